/*
 * Sets the host player's active form and stack form on its Character and calls
 * RitualStack.limparIncompativel. That call returns true only when it clears a stack form the god
 * form does not allow. The finally block clears both forms, so later tests on the same player
 * start without them.
 */
package com.brarato.yggdrasilremake.common.zenkai.ritual;

import static org.junit.jupiter.api.Assertions.*;

import com.dragonminez.common.stats.character.Character;
import com.brarato.yggdrasilremake.Hosted;
import com.dragonminez.common.stats.StatsProvider;
import org.junit.jupiter.api.Test;

/** A god form keeps only a kaioken stack; any other stack form is cleared. */
class RitualJobsTest extends Hosted {

    @Test
    void godFormClearsIncompatibleStacks() {
        Character ch = StatsProvider.of(host.serverPlayer).getCharacter();
        try {
            ch.setActiveForm(RitualGod.GROUP, "god");
            ch.setActiveStackForm("KaioKen", "x2");
            assertFalse(RitualStack.limparIncompativel(ch), "kaioken stays");
            assertTrue(ch.hasActiveStackForm());
            ch.setActiveStackForm("super_saiyan", "ssj");
            assertTrue(RitualStack.limparIncompativel(ch));
            assertFalse(ch.hasActiveStackForm());

            ch.setActiveForm("super_saiyan", "ssj");
            ch.setActiveStackForm("majin", "m");
            assertFalse(RitualStack.limparIncompativel(ch), "other forms stack freely");
            // permite allows the ZENKAIGOD group with an empty stack form but not with ultra; a
            // null character makes limparIncompativel return false instead of throwing.
            assertTrue(RitualStack.permite("ZENKAIGOD", ""));
            assertFalse(RitualStack.permite("zenkaigod", "ultra"));
            assertFalse(RitualStack.limparIncompativel(null));
        } finally {
            ch.clearActiveStackForm();
            ch.clearActiveForm();
        }
    }
}
