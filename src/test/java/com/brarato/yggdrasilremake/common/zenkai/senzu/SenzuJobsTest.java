/*
 * Drives SenzuCropBlock in the host server level: planting it, running scheduled ticks until full
 * age, and reading its drops. It also checks how SenzuConfig reads senzu.yml from the config
 * directory. withConfig swaps the file for a test YAML, reloads, runs the body, then writes the
 * original back and reloads. Each test therefore leaves the shared config as it found it.
 */
package com.brarato.yggdrasilremake.common.zenkai.senzu;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.common.zenkai.items.SenzuCropBlock;
import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiItems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;

/** The Senzu sprout planted, grown stage by stage on scheduled ticks, harvested; senzu.yml. */
class SenzuJobsTest extends Hosted {
    /**
     * Both tests use this position; the first sets it back to Blocks.f_50016_ at the end.
     */
    private static final BlockPos POS = new BlockPos(40, 64, -40);

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("zenkaismpcore/senzu.yml");
    }

    /** Writes senzu.yml, loads it, runs the body, then puts the original back. */
    private static void withConfig(String yml, Runnable body) throws Exception {
        // The original is read before anything is written, so a missing file throws with nothing
        // overwritten; the finally restores it even when load() or the body fails.
        String original = Files.readString(file());
        try {
            Files.writeString(file(), yml);
            // Asserting on load() makes a YAML that load rejects fail the test before the body
            // runs.
            assertTrue(SenzuConfig.load());
            body.run();
        } finally {
            Files.writeString(file(), original);
            SenzuConfig.load();
        }
    }

    @Test
    void sproutGrowsStageByStageAndIsHarvested() throws Exception {
        ServerLevel level = host.serverPlayer.m_284548_();
        SenzuCropBlock crop = (SenzuCropBlock) ZenkaiItems.SENZU_CROP.get();
        BlockState state = crop.m_52289_(0);
        level.m_7731_(POS, state, 3);
        // m_6807_ is called directly with false as its last argument; the assertion checks that it
        // put a scheduled tick for the crop at POS.
        crop.m_6807_(state, level, POS, Blocks.f_50016_.m_49966_(), false);
        assertTrue(level.m_183326_().m_183582_(POS, crop), "planting schedules the first stage");
        // Each m_213897_ call raises the age by one, from 0 to 3; a fourth call leaves it at 3.
        for (int age = 1; age <= 3; age++) {
            crop.m_213897_(level.m_8055_(POS), level, POS, level.m_213780_());
            assertEquals(age, crop.m_52305_(level.m_8055_(POS)));
        }
        crop.m_213897_(level.m_8055_(POS), level, POS, level.m_213780_());
        assertEquals(3, crop.m_52305_(level.m_8055_(POS)), "stops at full age");

        // At a harvest chance of 100 a full-age crop always adds a Senzu Sprout, while an age-2
        // state returns an empty drop list.
        withConfig("settings:\n  harvest-sprout-chance: 100\n", () -> {
            List<ItemStack> drops = crop.m_49635_(level.m_8055_(POS), new LootParams.Builder(level));
            assertTrue(drops.stream().anyMatch(s -> s.m_150930_(ZenkaiItems.SENZU_SPROUT.get())), "bonus sprout at 100%");
            assertTrue(crop.m_49635_(crop.m_52289_(2), new LootParams.Builder(level)).isEmpty(), "no bonus before full age");
        });
        level.m_7731_(POS, Blocks.f_50016_.m_49966_(), 3);
    }

    @Test
    void senzuYmlClampsAndFallbacks() throws Exception {
        // Out-of-range chances are clamped, 150 to 100 and '-5' to 0, and growth-ticks 5 is raised
        // to 20. The string 'yes' does not enable bonemeal, and a messages section given as a list
        // falls back to the default text.
        withConfig("settings:\n  karin-sprout-chance: 150\n  harvest-sprout-chance: '-5'\n  growth-ticks: 5\n"
                + "  allow-bonemeal: 'yes'\nmessages: [x]\n", () -> {
            SenzuConfig c = SenzuConfig.get();
            assertEquals(100.0, c.karinSproutChance);
            assertEquals(0.0, c.harvestSproutChance);
            assertEquals(20, c.growthTicks, "at least one second");
            assertFalse(c.allowBonemeal);
            assertTrue(c.sproutDropMsg.contains("Senzu Sprout"), "a non-map section gives the default message");
        });
        // An unreadable growth-ticks falls back to 24000 and a missing karin-sprout-chance to 15.
        // A YAML true allows bonemeal at age 1 but not at full age.
        withConfig("settings:\n  growth-ticks: lots\n  allow-bonemeal: true\n", () -> {
            SenzuConfig c = SenzuConfig.get();
            assertEquals(24000, c.growthTicks);
            assertEquals(15.0, c.karinSproutChance);
            SenzuCropBlock crop = (SenzuCropBlock) ZenkaiItems.SENZU_CROP.get();
            ServerLevel level = host.serverPlayer.m_284548_();
            assertTrue(crop.m_7370_(level, POS, crop.m_52289_(1)), "bonemeal allowed below full age");
            assertFalse(crop.m_7370_(level, POS, crop.m_52289_(3)));
            try {
                // The file is emptied inside the body so the restore in withConfig still runs;
                // load() then fails and get() keeps the same config object.
                Files.writeString(file(), "");
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            assertFalse(SenzuConfig.load(), "an empty file is not a map");
            assertSame(c, SenzuConfig.get(), "a failed load keeps the previous config");
        });
        // After withConfig restores and reloads the original file, bonemeal is off again.
        assertFalse(SenzuConfig.get().allowBonemeal);
    }
}
