/*
 * Tests the client half of language switching. The picker screen is clicked at computed button
 * centres; choosing sets ClientLang's code and the game's own locale, and the server answers with
 * a system message. Translation is checked in three layers: the bundled table, a gzipped JSON
 * dictionary from the server that overrides it, and per-line matching that keeps leading colour
 * codes. Each test restores English and the original locale in finally because both are shared
 * state.
 */
package com.brarato.yggdrasilremake.client.zenkai.lang;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.gui.LanguageScreen;
import com.brarato.yggdrasilremake.common.zenkai.net.PacketRate;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.Test;

/** Language, client half: the picker switches the game and the server, then live translation by table, server dict and line rules. */
class ClientLangJobsTest extends Hosted {

    /** Clicks choice {@code i} (0 en, 1 es, 2 fr) of the open picker, at the button's centre. */
    private static void pick(int i) {
        Screen s = host.mc.f_91080_;
        // The picker panel is 264×196 and centred, so on a 400×300 screen its origin is (68,52).
        int winX = (s.f_96543_ - 264) / 2, winY = (s.f_96544_ - 196) / 2;
        PacketRate.liberar(host.serverPlayer, "LangC2S");
        // Buttons start 44 below the panel top and are 34 apart; +11 and 132 hit each button's
        // centre, so choice 1 is clicked at y = winY + 89.
        assertTrue(s.m_6375_(winX + 132, winY + 44 + i * 34 + 11, 0));
    }

    private static byte[] gzip(String json) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream before toByteArray writes the gzip trailer, so the blob is complete.
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) { out.write(json.getBytes(StandardCharsets.UTF_8)); }
        return bytes.toByteArray();
    }

    @Test
    void pickingSpanishTranslatesGameAndTextsAndEnglishRestores() throws Exception {
        String original = host.mc.f_91066_.f_92075_;
        try {
            host.mc.m_91152_(new LanguageScreen(false));
            pick(1);
            assertNull(host.mc.f_91080_, "picker closes");
            assertEquals("es", ClientLang.code());
            assertEquals("es_es", host.mc.f_91066_.f_92075_, "vanilla UI follows");
            var told = host.serverPlayer.systemMessages();
            assertTrue(told.get(told.size() - 1).getString().contains("Idioma cambiado"), "server told through LangC2S, announced");
            assertEquals("EQUIPAR", ClientLang.t("EQUIP"), "jar table");

            // The third key uses & for its colour code while the line below uses §, showing that &
            // keys are matched as §.
            ClientLang.acceptServerDict("es", gzip("{\"EQUIP\":\"PONER\",\"Hello there\":\"Hola\",\"&cDamage dealt: \":\"&cDaño hecho: \"}"));
            assertEquals("PONER", ClientLang.t("EQUIP"), "server dict wins over the jar");
            // The key matches only a prefix of the line; the unmatched rest, "12", is kept after
            // the translated part.
            assertEquals("§cDaño hecho: 12", ClientLang.translateLine("§cDamage dealt: 12"), "& key indexed as §, longest prefix");
            assertEquals("§eHola", ClientLang.translateLine("§eHello there"), "colourless equality keeps the line's lead codes");
            assertEquals("Unknown line", ClientLang.translateLine("Unknown line"));
            // Bytes that are not gzip must leave the previous dictionary in place.
            ClientLang.acceptServerDict("es", new byte[] {1, 2, 3});
            assertEquals("Hola", ClientLang.t("Hello there"), "a broken blob keeps the last dict");

            host.mc.m_91152_(new LanguageScreen(false));
            pick(0);
            assertEquals("en", ClientLang.code());
            // Going back to English restores the locale saved before Spanish, not a default.
            assertEquals(original, host.mc.f_91066_.f_92075_, "the player's own locale comes back");
            assertEquals("Hello there", ClientLang.t("Hello there"), "English skips every lookup");
        } finally {
            if (!"en".equals(ClientLang.code())) ClientLang.choose("en", false);
            host.mc.f_91066_.f_92075_ = original;
        }
    }

    @Test
    void pickingTheSameLanguageTwiceStillRestoresTheOwnLocale() {
        String original = host.mc.f_91066_.f_92075_;
        try {
            // Choosing Spanish twice must not save es_es as the player's own locale, or the final
            // English pick would leave it set.
            for (int i : new int[] {1, 1, 0}) {
                host.mc.m_91152_(new LanguageScreen(false));
                pick(i);
            }
            assertEquals(original, host.mc.f_91066_.f_92075_);
        } finally {
            if (!"en".equals(ClientLang.code())) ClientLang.choose("en", false);
            host.mc.f_91066_.f_92075_ = original;
        }
    }

    @Test
    void clickOffPanelClosesWithoutChoosing() {
        host.mc.m_91152_(new LanguageScreen(true));
        // (1,1) lies outside the centred panel on any screen large enough to hold it.
        host.mc.f_91080_.m_6375_(1, 1, 0);
        assertNull(host.mc.f_91080_);
        assertEquals("en", ClientLang.code());
    }
}
