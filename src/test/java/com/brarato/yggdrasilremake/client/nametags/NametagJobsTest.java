/*
 * Sends nametag payloads through NametagsNet.send and reads the result back from ClientNametags,
 * which keeps tags and voice glyphs per UUID. Rows and Voice set the entries for one UUID, Clear
 * drops both entries for one UUID, and ClearAll empties everything. The finally blocks send
 * ClearAll because these tables outlive a test.
 */
package com.brarato.yggdrasilremake.client.nametags;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.common.nametags.NametagsNet;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;

/** The server pushes nametag rows and voice glyphs; Clear/ClearAll remove them. */
class NametagJobsTest extends Hosted {
    /**
     * Fixed UUIDs keep the two entities' keys stable and distinct across tests.
     */
    static final UUID A = UUID.fromString("00000000-0000-0000-0000-0000000000aa");
    static final UUID B = UUID.fromString("00000000-0000-0000-0000-0000000000bb");

    /**
     * Builds a row from a JSON text component with fixed remaining fields; the first test expects
     * 0x40000000 back as the row's background colour.
     */
    static NametagsNet.Row text(String json) {
        return new NametagsNet.Row(json, "", 1f, 0.25f, 0x40000000, 0f, 0f);
    }

    @Test
    void rowsAndVoiceArriveAndAreCleared() {
        try {
            NametagsNet.send(host.serverPlayer, new NametagsNet.Rows(A, 2.5f, true, List.of(text("{\"text\":\"Leader\"}"))));
            NametagsNet.send(host.serverPlayer, new NametagsNet.Voice(A, "\uE001", "zenkaiextra:voice", 1.5f, 2.2f));
            NametagsNet.send(host.serverPlayer, new NametagsNet.Rows(B, 2f, false, List.of(text("{\"text\":\"B\"}"))));
            ClientNametags.Tag tag = ClientNametags.tag(A);
            assertNotNull(tag);
            assertEquals(2.5f, tag.baseY());
            assertTrue(tag.showToSelf());
            // The JSON is parsed into a component, so its plain string is only the text value.
            assertEquals("Leader", tag.rows().get(0).text().getString());
            assertEquals(0x40000000, tag.rows().get(0).bgArgb());
            assertEquals("\uE001", ClientNametags.voice(A).glyph().getString());
            NametagsNet.send(host.serverPlayer, new NametagsNet.Clear(A));
            assertNull(ClientNametags.tag(A));
            assertNull(ClientNametags.voice(A));
            assertNotNull(ClientNametags.tag(B), "Clear removes only its target");
            NametagsNet.send(host.serverPlayer, new NametagsNet.ClearAll());
            assertNull(ClientNametags.tag(B));
        } finally {
            NametagsNet.send(host.serverPlayer, new NametagsNet.ClearAll());
        }
    }

    @Test
    void emptyRowsOrEmptyGlyphRemoveWhatWasThere() {
        try {
            NametagsNet.send(host.serverPlayer, new NametagsNet.Rows(A, 2f, false, List.of(text("{\"text\":\"x\"}"))));
            NametagsNet.send(host.serverPlayer, new NametagsNet.Voice(A, "\uE002", "minecraft:default", 1f, 2f));
            // Replacing A's rows with an empty list, and its glyph with an empty string, must
            // remove each entry rather than store an empty one.
            NametagsNet.send(host.serverPlayer, new NametagsNet.Rows(A, 2f, false, List.of()));
            NametagsNet.send(host.serverPlayer, new NametagsNet.Voice(A, "", "minecraft:default", 1f, 2f));
            assertNull(ClientNametags.tag(A));
            assertNull(ClientNametags.voice(A));
        } finally {
            NametagsNet.send(host.serverPlayer, new NametagsNet.ClearAll());
        }
    }
}
