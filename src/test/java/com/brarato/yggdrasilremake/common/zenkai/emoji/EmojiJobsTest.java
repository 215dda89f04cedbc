/*
 * Checks EmojiTable, read from the shipped table, and EmojiText, which expands :name: shortcodes
 * into glyphs and caps or filters emoji in a message. The glyph constants are built from code
 * points, so every assertion compares exact strings. Covered rules: the table's listing order,
 * lookups by name and glyph, search that puts prefix matches before substring matches and obeys a
 * limit, and the expand, enforce, count, strip and apply rules.
 */
package com.brarato.yggdrasilremake.common.zenkai.emoji;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;

/**
 * Emoji in chat: the table the picker and ":name" suggestions read, and the
 * shortcode/limit rules a message goes through. Uses the shipped emoji.tsv (smile, thumbsup/+1 and the
 * picker's own grinning, slightly_smiling_face, star).
 */
class EmojiJobsTest {
    /**
     * Character.toChars turns a supplementary code point into a surrogate pair, so these strings
     * hold two chars each.
     */
    private static final String SMILE = new String(Character.toChars(0x1F604));
    private static final String THUMBS = new String(Character.toChars(0x1F44D));
    private static final String GRIN = new String(Character.toChars(0x1F600));
    private static final String SLIGHT = new String(Character.toChars(0x1F642));
    private static final String STAR = new String(Character.toChars(0x2B50));

    @Test
    void tableFeedsPickerAndSuggestions() {
        assertTrue(EmojiTable.available());
        assertEquals(List.of("Smileys"), EmojiTable.categories());
        assertEquals(List.of(SMILE, THUMBS, GRIN, SLIGHT, STAR), EmojiTable.all().stream().map(EmojiTable.Entry::glyph).toList(), "picker order: category, sort");
        assertEquals(THUMBS, EmojiTable.byName("+1").glyph(), "every name of a row finds it");
        assertEquals(SMILE, EmojiTable.byName("SMILE").glyph(), "lookup lower-cases the query");
        assertEquals("thumbsup", EmojiTable.byGlyph(0x1F44D).name());
        assertEquals(GRIN, EmojiTable.byName("grinning").glyph(), "the chat toggle's face");
        assertEquals(SLIGHT, EmojiTable.byName("slightly_smiling_face").glyph());
        assertEquals(STAR, EmojiTable.byName("star").glyph(), "the recent tab's icon");
        // 'sm' matches by the start of a name; 'up' matches only inside a name, and such matches
        // rank after prefix matches. A limit of 1 cuts the result to one entry, and an empty query
        // returns nothing.
        assertEquals(List.of(SMILE, SLIGHT), EmojiTable.search("sm", 5, false).stream().map(EmojiTable.Entry::glyph).toList());
        assertEquals(List.of(THUMBS), EmojiTable.search("up", 5, false).stream().map(EmojiTable.Entry::glyph).toList(), "contains after starts");
        assertEquals(1, EmojiTable.search("s", 1, false).size(), "limit");
        assertTrue(EmojiTable.search("", 5, false).isEmpty());
        assertNull(EmojiTable.bySequence(SMILE), "a single code point is no sequence");
    }

    @Test
    void shortcodesExpandAndMessagesAreCapped() {
        assertEquals("hi " + SMILE + "!", EmojiText.expand("hi :smile:!", null, null));
        // In 'a:b c:+1:' the span ':b c:' names nothing, so it stays text. Its closing colon then
        // opens ':+1:', which still expands.
        assertEquals("a:b c" + THUMBS, EmojiText.expand("a:b c:+1:", null, null), "a failed pair does not hide the next code");
        assertEquals(":smile:", EmojiText.expand(":smile:", null, Set.of("smile")), "blocked name stays text");
        // A custom map keyed by the full ':smile:' is consulted before the blocked-name set, so it
        // wins even for a blocked name.
        assertEquals("X", EmojiText.expand(":smile:", Map.of(":smile:", "X"), Set.of("smile")), "custom wins before the block");
        // The four-argument form with false leaves every shortcode as written.
        assertEquals(":smile:", EmojiText.expand(":smile:", null, null, false));
        // A clock time, a bare '::' and an unknown name all pass through unchanged.
        assertEquals("12:30 :: :nope:", EmojiText.expand("12:30 :: :nope:", null, null));

        // A cap of 2 keeps the first two emoji and drops the third, while plain text is kept. A
        // cap of -1 means no cap, and a blocked glyph is removed anyway.
        assertEquals(SMILE + THUMBS + "x", EmojiText.enforce(SMILE + THUMBS + SMILE + "x", 2, null));
        assertEquals(THUMBS, EmojiText.enforce(SMILE + THUMBS, -1, Set.of("smile")), "blocked glyphs dropped, no cap");
        assertEquals(2, EmojiText.count("a" + SMILE + THUMBS));
        assertEquals("ok ", EmojiText.strip("ok " + SMILE + "\u200D"));
        assertTrue(EmojiText.hasEmoji("x" + THUMBS) && !EmojiText.hasEmoji("plain"));
        // apply expands both codes and then caps the result at 1. Only one glyph remains, and trim
        // removes the space left beside it.
        assertEquals(SMILE, EmojiText.apply(":smile: :smile:", null, 1, null).trim());
    }
}
