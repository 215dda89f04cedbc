/*
 * Checks server-to-client message encoding by round trip: a message with distinct field values
 * goes through the loopback channel, the client's decoded copy is located, and the two are
 * compared deeply. arrives does the send, the error check and the lookup. The copy is either the
 * holder itself, when the holder is of the message's class, or a field of exactly that class that
 * fieldOfType finds on the open screen or another holder. same recurses through arrays,
 * collections, maps and the mod's own classes down to plain values. Some tests send an empty or
 * off message after the checked ones, or in a finally block, to reset client state.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.zenkai.colony.ClientColony;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientAstroRadar;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientConquest;
import com.brarato.yggdrasilremake.client.zenkai.galaxy.ClientGalaxyState;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiDungeonHud;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiTutorialClaimPreview;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiTutorialHud;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.Loopback;
import org.junit.jupiter.api.Test;

/**
 * The rule every server-message job rests on: what a server message carries arrives on the client
 * field for field (decode reads what encode writes, in the same order). Each message is built with
 * distinct values, sent over the channel, and the copy the client kept is compared with it.
 */
class WireJobsTest extends Hosted {

    /**
     * Shorthand for a literal text component; same compares components by their text.
     */
    static Component c(String s) {
        return Component.m_237113_(s);
    }

    /** Sends msg to the client, then compares it with the copy held by holder (a screen's field of msg's type, or the object itself). */
    static void arrives(Object msg, java.util.function.Supplier<Object> holder) {
        ZenkaiNet.sendTo(host.serverPlayer, msg);
        // Handler errors are checked before the lookup, so a failed decode is reported as such
        // rather than as "kept nowhere".
        assertTrue(Loopback.errors().isEmpty(), Loopback.errors().toString());
        Object h = holder.get();
        assertNotNull(h, msg.getClass().getSimpleName() + " kept nowhere");
        // If the holder is itself an instance of the message's class it is the copy, as with
        // ClientGalaxyState::get; otherwise the holder's first non-static field of exactly that
        // class is.
        Object got = msg.getClass().isInstance(h) ? h : fieldOfType(h, msg.getClass());
        // A copy identical to the sent object would make the comparison pass trivially, so the
        // decoded value must be a different instance.
        assertNotSame(msg, got, "a decoded copy");
        same(msg.getClass().getSimpleName(), msg, got);
    }

    /**
     * Looks in whatever screen the client has open at that moment; with no screen open,
     * fieldOfType throws a NullPointerException on getClass.
     */
    static Object screenCopy(Class<?> type) {
        return fieldOfType(host.mc.f_91080_, type);
    }

    /**
     * Walks the holder's class, then its superclasses, and returns the first non-static field
     * whose declared type equals type exactly; a field declared as a supertype or interface does
     * not match, and finding none ends in an AssertionError naming both types.
     */
    static Object fieldOfType(Object holder, Class<?> type) {
        for (Class<?> k = holder.getClass(); k != null; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (f.getType() == type && !Modifier.isStatic(f.getModifiers())) {
                    try {
                        f.setAccessible(true);
                        return f.get(holder);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        throw new AssertionError(holder.getClass().getSimpleName() + " has no field of " + type.getSimpleName());
    }

    /** Deep field comparison: arrays, collections, maps, components by text, the mod's types field by field. */
    static void same(String path, Object a, Object b) {
        // Two nulls pass; a null against a value fails, with the path as the message.
        if (a == null || b == null) {
            assertEquals(a, b, path);
            return;
        }
        // Components match on getString alone, so styles are not compared.
        if (a instanceof Component ca) {
            assertEquals(ca.getString(), ((Component) b).getString(), path);
        } else if (a.getClass().isArray()) {
            assertEquals(Array.getLength(a), Array.getLength(b), path + ".length");
            for (int i = 0; i < Array.getLength(a); i++) same(path + "[" + i + "]", Array.get(a, i), Array.get(b, i));
        } else if (a instanceof Set<?> sa) {
            assertEquals(List.copyOf(sa), List.copyOf((Set<?>) b), path);
        } else if (a instanceof Collection<?> ca) {
            // Other collections must have the same size and are then walked pairwise in iteration
            // order.
            Collection<?> cb = (Collection<?>) b;
            assertEquals(ca.size(), cb.size(), path + ".size");
            Iterator<?> ia = ca.iterator(), ib = cb.iterator();
            for (int i = 0; ia.hasNext(); i++) same(path + "[" + i + "]", ia.next(), ib.next());
        } else if (a instanceof Map<?, ?> ma) {
            // Maps need equal key sets; then each value is compared under its key.
            assertEquals(ma.keySet(), ((Map<?, ?>) b).keySet(), path + ".keys");
            for (Object k : ma.keySet()) same(path + "[" + k + "]", ma.get(k), ((Map<?, ?>) b).get(k));
        } else if (a.getClass().getName().startsWith("com.brarato.")) {
            assertEquals(a.getClass(), b.getClass(), path);
            for (Class<?> k = a.getClass(); k != null && k != Object.class && k != Record.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                    try {
                        f.setAccessible(true);
                        same(path + "." + f.getName(), f.get(a), f.get(b));
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        } else {
            // Anything else falls to equals: strings, UUIDs and boxed numbers. Doubles go through
            // Double.equals, so 0.0 and -0.0 differ while NaN matches NaN.
            assertEquals(a, b, path);
        }
    }

    /** Limit break, orbs, regen warning, wishes, codes, missions, goals. */
    @Test
    void menuMessagesArriveWhole() {
        // Every snapshot field differs, including two large longs, so a swapped or truncated field
        // shows; only the snapshot is compared, found on the menu screen by its type.
        MenuSnapshot snap = new MenuSnapshot(7, true, 1100, 2200, 33.5, 99.25, 123456789L, 987654321L, false, true);
        ZenkaiNet.sendTo(host.serverPlayer, new OpenMenuS2C(snap));
        same("OpenMenuS2C.snapshot", snap, screenCopy(MenuSnapshot.class));
        MenuSnapshot next = new MenuSnapshot(8, false, 3, 4, 5.5, 6.5, 7, 8, true, false);
        // The break result must leave next as the snapshot the open screen holds.
        ZenkaiNet.sendTo(host.serverPlayer, new BreakResultS2C(true, next));
        same("BreakResultS2C.snapshot", next, screenCopy(MenuSnapshot.class));
        // The empty middle line checks that an empty string keeps its place in the list.
        arrives(new OpenRegenWarningS2C("Title", List.of("one", "", "three"), "Go", 12), () -> host.mc.f_91080_);
        arrives(new OpenUpdateS2C("Upd", 0x123456, "foot", List.of("x", "y"), false, "9.9"), () -> host.mc.f_91080_);
        OpenMissionsS2C.Entry e1 = new OpenMissionsS2C.Entry("d1", "Daily", c("desc d"), 1, 5, false, true);
        OpenMissionsS2C.Entry e2 = new OpenMissionsS2C.Entry("w1", "Weekly", c("desc w"), 6, 6, true, false);
        OpenMissionsS2C.Entry e3 = new OpenMissionsS2C.Entry("m1", "Monthly", c("desc m"), 0, 30, false, false);
        // Three groups with different ids, counts and flags, so a group decoded into the wrong
        // slot fails.
        arrives(new OpenMissionsS2C(new OpenMissionsS2C.Group("1h", List.of(e1)), new OpenMissionsS2C.Group("2d", List.of(e2)),
                new OpenMissionsS2C.Group("3w", List.of(e3)), 4), () -> host.mc.f_91080_);
        OpenGoalsS2C.Entry g = new OpenGoalsS2C.Entry("g1", "Goal", c("goal desc"), OpenGoalsS2C.TYPE_STAT_REACH, "minecraft:apple",
                3, 9, false, true, List.of("r1", "r2"), "cat", c("Category"), List.of("d1"), true);
        arrives(new OpenGoalsS2C(List.of(g), true, false), () -> host.mc.f_91080_);
    }

    /** Dungeon menu, purchase card, prompt, HUD, victory, shop, X1 menu, match and challenges. */
    @Test
    void dungeonAndX1MessagesArriveWhole() {
        OpenDungeonBuyS2C.Enemy en = new OpenDungeonBuyS2C.Enemy("dmz:raditz", "Raditz", OpenDungeonBuyS2C.ROLE_BOSS, 1000.5, 20.25, 30.75, 2);
        arrives(new OpenDungeonBuyS2C("d1", "Dun", "desc", "icon", "Key", true, 3, 5, List.of("top1", "top2"), List.of("m1"),
                List.of(new OpenDungeonBuyS2C.Card("ic", "badge", "Card", "line", true)), 1.5e6, 2.5e5, List.of(en), "hard", true),
                () -> host.mc.f_91080_);
        arrives(new DungeonPromptS2C("d2", "Boss!", "Enter?"), () -> host.mc.f_91080_);
        // The dungeon HUD keeps its message outside any screen; it is read through
        // ZenkaiDungeonHud::current.
        arrives(new DungeonHudS2C(DungeonHudS2C.MODE_COUNTDOWN, 11, 22, "bar", 0.25f, "hp", 33, 1.75f,
                List.of(new DungeonHudS2C.Line(DungeonHudS2C.LINE_GOLD, "gold line")), List.of(new DungeonHudS2C.Giant(44, 2.5f)),
                0.5f, "charge", 0.75f, "tank", 5, 6, 7, "phase 2"), ZenkaiDungeonHud::current);
        // A mode 0 message with empty fields follows unchecked, after the comparison has run.
        ZenkaiNet.sendTo(host.serverPlayer, new DungeonHudS2C((byte) 0, 0, 0, "", 0f, "", -1, 1f, List.of()));
        arrives(new DungeonVictoryS2C(List.of(new DungeonVictoryS2C.TopEntry("Dev", 12.5), new DungeonVictoryS2C.TopEntry("Bob", 3.25)),
                List.of(), 77, 88, "gems", 99), () -> host.mc.f_91080_);
        arrives(new OpenDungeonShopS2C(11, 22, List.of(new OpenDungeonShopS2C.Entry("i", "cat", "tier", "Item", "ic", 33, true, List.of("l1"), "money")),
                List.of("locked1"), false, "xenoshop", "XENO", false), () -> host.mc.f_91080_);
        arrives(new OpenX1MenuS2C(true, 3, 45, 2, 10, 4, List.of(new OpenX1MenuS2C.Entry("Goku", 9, 1))), () -> host.mc.f_91080_);
        // One fixed id serves the list row, the selected row and the info message, which must
        // agree.
        UUID u = UUID.fromString("11111111-2222-3333-4444-555555555555");
        arrives(new X1ChallengeListS2C(List.of(new X1ChallengeListS2C.Row(u, "Rival", X1ChallengeListS2C.STATUS_PENDING)), List.of(250L)),
                () -> host.mc.f_91080_);
        // setField finds selected only among fields declared on the screen's own class.
        setField(host.mc.f_91080_, "selected", u);   // the row a click selects
        arrives(new X1ChallengeInfoS2C(u, "Rival", "2M", new int[]{1, 2, 3, 4, 5, 6}, "SSJ", 1.5f, 7, 8, X1ChallengeListS2C.STATUS_DUELING),
                () -> host.mc.f_91080_);
        arrives(new X1MatchFoundS2C("m9", 17,
                new X1MatchFoundS2C.Side(u, "Me", "val", "sig", "1M", new int[]{1, 2, 3, 4, 5, 6}, "Base", 1.25f),
                new X1MatchFoundS2C.Side(new UUID(1, 2), "You", "v2", "s2", "2M", new int[]{6, 5, 4, 3, 2, 1}, "SSJ2", 2.5f)),
                () -> host.mc.f_91080_);
        host.mc.f_91080_.m_7861_();
    }

    /** Galaxy orbits, astro radar, conquest, colony. */
    @Test
    void galaxyMessagesArriveWhole() {
        // Galaxy state is read from ClientGalaxyState::get, whose value is itself a GalaxyStateS2C
        // and so is compared directly.
        arrives(new GalaxyStateS2C(List.of(new GalaxyStateS2C.Planet("p", "P", GalaxyStateS2C.STYLE_KAI, GalaxyStateS2C.SUNS_TRIPLE,
                1.5, 2, 3.5f, 4.5, 5, 6.5f, 7.5f)), false, 8.5, 9.5, 10.5, 11.5), ClientGalaxyState::get);
        // An empty galaxy state follows, unchecked.
        ZenkaiNet.sendTo(host.serverPlayer, new GalaxyStateS2C(List.of(), false, 0, 0, 0, 0));
        // The second inner stack list is empty, so an empty nested list must survive too.
        arrives(new AstroRadarOpenS2C(false, 4, List.of("a", "b"), List.of(List.of(new AstroRadarOpenS2C.Stack("iron", 2)), List.of()),
                List.of(new AstroRadarOpenS2C.Drop("p", List.of(new AstroRadarOpenS2C.Stack("gold", 3))))), ClientAstroRadar::get);
        arrives(new ConquestOpenS2C(false, "pid", "PName", "style", "Owner", false, 1.5, 2.5, 3.5, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
                List.of(new AstroRadarOpenS2C.Stack("a", 1)), List.of(new AstroRadarOpenS2C.Stack("b", 2)), 15, 16, 17, 18, 19, 20, 21,
                List.of(new ConquestOpenS2C.Villain("v", "Vil", "dmz:v", 22, 23, true, 24, 25.5, 26.5)),
                List.of(new ConquestOpenS2C.Unit("u", "dmz:u", 27.5, 28.5, 29, 30, 31, true)), "Custom"), ClientConquest::get);
        try {
            // The colony message sits in a try, so the finally sends ColonyOpenS2C.nenhuma() even
            // when a comparison fails.
            arrives(new ColonyOpenS2C("pid", "PName", 1, 2, 3, ColonyOpenS2C.EM_CERCO, 4, 5, 6, "Dono", "Cla",
                    false, true, 7.5f, 8L, 9L, 10, 11, 12, 13, "novo", List.of(new ColonyOpenS2C.Producao("iron", 14, 15, 16)),
                    17, 18, 19, List.of(new ColonyOpenS2C.Recurso("gold", 20)), 21, 22, "G1", "G2", "dmz:g", 23L, 24L,
                    List.of(new ColonyOpenS2C.Defensor("d", "Def", "dmz:d", 25, 26, 27, 28, 29, true, 30)), 31, 32, 33, 34, 35,
                    "p1", "p2", false, ColonyOpenS2C.ABA_NIVEL, true, false, true), ClientColony::get);
        } finally {
            ZenkaiNet.sendTo(host.serverPlayer, ColonyOpenS2C.nenhuma());
        }
    }

    /** Key forge, skins, dragon balls, leaderboards, tutorial stage and claim preview. */
    @Test
    void serviceMessagesArriveWhole() throws Exception {
        arrives(new OpenKeyForgeS2C(List.of(new OpenKeyForgeS2C.Entry("k", "Key", "ic", "tier", true, "locked",
                List.of(new OpenKeyForgeS2C.Ing("it", "Item", 2, 1)), List.of("lore")))), () -> host.mc.f_91080_);
        // The hidden set has one element, so the ordered list comparison in same cannot fail on
        // order.
        arrives(new OpenSkinsS2C("T", "S", "Held", "sword", "cur", true, List.of(new OpenSkinsS2C.Entry("s", "Skin", "ic", "sword", "epic",
                true, false, true, List.of("l1", "l2"), "col", "src")), Set.of("hidden1")), () -> host.mc.f_91080_);
        arrives(new OpenDballsS2C(List.of(new OpenDballsS2C.Entry(1, 2, 3, 4, "dim", "world", "srv")), 5, 6, false, "here", true,
                List.of(new OpenDballsS2C.Shadow(7, true, 8, 9, 10, "dim2", "zone", "srv2", 11)), true, 12,
                List.of(new OpenDballsS2C.Makai(13, "Guard", "Region", 14))), () -> host.mc.f_91080_);
        arrives(new OpenLeaderboardsS2C(List.of(new OpenLeaderboardsS2C.BoardData("k", "Title", "red",
                List.of(new OpenLeaderboardsS2C.Row("A", "1"), new OpenLeaderboardsS2C.Row("B", "2")))), 15, OpenLeaderboardsS2C.HIDDEN_NO),
                () -> host.mc.f_91080_);
        try {
            TutorialSyncS2C sync = new TutorialSyncS2C(TutorialSyncS2C.STATE_DINAMICO, "stage", c("Title"), c("Sum"), "", 55, true);
            // The tutorial HUD keeps its copy in the private static data field of
            // ZenkaiTutorialHud; that value is of the message's class, so it is compared directly.
            arrives(sync, () -> staticField(ZenkaiTutorialHud.class, "data"));
            TutorialClaimPreviewS2C p = new TutorialClaimPreviewS2C(true, 1, 2, 3, 4, 5, 6, false, "why", true, (byte) 0);
            // The claim preview's copy sits in the static dados field of
            // ZenkaiTutorialClaimPreview.
            arrives(p, () -> staticField(ZenkaiTutorialClaimPreview.class, "dados"));
        } finally {
            // Cleanup turns the preview off and sends an OFF sync, so HUD state does not reach
            // other tests.
            ZenkaiNet.sendTo(host.serverPlayer, TutorialClaimPreviewS2C.DESLIGA);
            ZenkaiNet.sendTo(host.serverPlayer, new TutorialSyncS2C(TutorialSyncS2C.STATE_OFF, "", c(""), c(""), "", 0));
        }
    }

    /**
     * Sets a field declared on the object's runtime class only and turns any reflection failure
     * into an AssertionError.
     */
    static void setField(Object o, String name, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads a declared static field by passing null as the instance; reflection failures become an
     * AssertionError.
     */
    static Object staticField(Class<?> k, String name) {
        try {
            Field f = k.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
