package com.brarato.yggdrasilremake.client.zenkai.tutorial;

import com.brarato.yggdrasilremake.client.zenkai.hud.PosicaoSegura;
import com.brarato.yggdrasilremake.client.zenkai.hud.TutorialTelaObrigatoria;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiTutorialHud;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZonasHud;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.ClientTutorialMobile;
import com.brarato.yggdrasilremake.common.zenkai.tutorialcourse.TutorialCourseNet;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.OptionsSubScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.ModListScreen;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

/** Client state for the lesson sent by the server. It sends only user actions. */
public final class GokuTutorialClient {
    private static final Pattern KEY = Pattern.compile("\\{tecla:([A-Z0-9_]+)\\}");
    private static final ResourceLocation CONTROLS_FONT = new ResourceLocation("zenkaiextra", "tutorial_controls");
    /** Lição atual recebida do servidor. */
    private static TutorialCourseNet.Frame frame;
    /** Sequência monotônica do último evento deste lado do canal de rede. */
    private static long sequence;
    /** Momento do último pedido hello. */
    private static long helloAt;
    private static int helloAttempts;
    private static final Set<String> dismissed = new HashSet<>();
    private static GokuTutorialLayout.Rect confirmation;
    private static String pending = "";
    /** Evita duas confirmações seguidas. */
    private static long confirmAt;
    private static final ArrayDeque<TutorialCourseNet.Frame> notices = new ArrayDeque<>();
    private static final Set<String> noticed = new HashSet<>();
    private static int page;
    private static boolean more;
    private static String readingCopy = "";
    /** True once the server has sent any tutorial frame. */
    private static boolean courseServer;

    private GokuTutorialClient() {
    }

    public static TutorialCourseNet.Frame frame() {
        return frame;
    }

    public static boolean active() {
        return frame != null && frame.active();
    }

    public static boolean courseServer() {
        return courseServer;
    }

    public static boolean inventoryOpen(Screen screen) {
        return screen instanceof AbstractContainerScreen;
    }

    /** Known mod-settings screens, compared by class name, never imported. */
    private static final Set<String> MOD_SETTINGS = Set.of(
            "me.jellysquid.mods.sodium.client.gui.SodiumOptionsGUI",
            "net.irisshaders.iris.gui.screen.ShaderPackScreen",
            "me.shedaniel.clothconfig2.gui.AbstractConfigScreen");

    /** Pause, options, resource packs, mod list and known mod settings screens. */
    public static boolean settingsOpen(Screen screen) {
        if (screen == null) {
            return false;
        }
        if (screen instanceof PauseScreen || screen instanceof OptionsScreen
                || screen instanceof OptionsSubScreen || screen instanceof PackSelectionScreen
                || screen instanceof ModListScreen) {
            return true;
        }
        for (Class<?> c = screen.getClass(); c != null && c != Screen.class; c = c.getSuperclass()) {
            if (MOD_SETTINGS.contains(c.getName())) {
                return true;
            }
        }
        return false;
    }

    /** The coach card stands down while an inventory or settings screen is open. */
    public static boolean cardSuspended(Screen screen) {
        return inventoryOpen(screen) || settingsOpen(screen);
    }

    /** Touch client gets touch copy. */
    public static boolean touched() {
        return ClientTutorialMobile.noCelular();
    }

    /** True while a notice or an unseen dialog lesson is waiting to open. */
    public static boolean pendingDialog() {
        return !notices.isEmpty() || active() && pending.equals(key(frame))
                && !dismissed.contains(key(frame)) && dialog(frame);
    }

    private static boolean dialog(TutorialCourseNet.Frame f) {
        return "DIALOG".equals(f.channel()) || "HUD".equals(f.channel()) && f.confirmable()
                || "claim_easy".equals(f.guideCode());
    }

    /** Translates the lesson copy; key hints remain dynamic and platform-aware here. */
    public static String text(TutorialCourseNet.Frame f) {
        String source = GokuTutorialLanguage.t(touched() ? f.touchText() : f.text())
                + (f.footer().isBlank() ? "" : "\n\n" + GokuTutorialLanguage.t(f.footer()));
        Matcher m = KEY.matcher(source);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(ZenkaiTutorialHud.teclaDoSimbolo(m.group(1))));
        }
        m.appendTail(out);
        return out.toString().replace('\u0001', '\uE000');
    }

    /** Applies Zenkai controls glyph font to displayed tutorial text only. */
    public static Component component(TutorialCourseNet.Frame f) {
        return component(text(f));
    }

    private static Component component(String text) {
        return Component.m_237113_(text).m_130948_(Style.f_131099_.m_131150_(CONTROLS_FONT));
    }

    private static String key(TutorialCourseNet.Frame f) {
        return f.nonce() + "/" + f.stage() + "/" + f.guideCode();
    }

    public static void dismiss(TutorialCourseNet.Frame f) {
        dismissed.add(key(f));
    }

    public static void accept(TutorialCourseNet.Frame incoming) {
        if (incoming == null) {
            return;
        }
        courseServer = true;
        if ("NOTICE".equals(incoming.channel())) {
            if (!incoming.active()) {
                notices.removeIf(n -> key(n).equals(key(incoming)));
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91080_ instanceof GokuLessonScreen lesson
                        && lesson.isNotice() && lesson.sameIdentity(incoming)) {
                    mc.m_91152_(null);
                }
                return;
            }
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91080_ instanceof GokuLessonScreen lesson && lesson.acceptNotice(incoming)) {
                return;
            }
            if ("KEYFORGE_ACK".equals(incoming.guideCode())) {
                notices.removeIf(n -> "KEYFORGE_ACK".equals(n.guideCode())
                        && n.stage().equals(incoming.stage())
                        || "notice_chave_dungeon".equals(n.guideCode()));
            }
            if (notices.size() < 8 && noticed.add(key(incoming))) {
                notices.add(incoming);
            }
            return;
        }
        // Nonce groups one logical lesson; revision drops late packets after a newer snapshot.
        if (frame != null && frame.nonce().equals(incoming.nonce())
                && incoming.revision() < frame.revision()) {
            return;
        }
        boolean changed = frame == null || !frame.nonce().equals(incoming.nonce())
                || !frame.stage().equals(incoming.stage()) || !frame.guideCode().equals(incoming.guideCode());
        frame = incoming;
        if (changed) {
            page = 0;
            readingCopy = "";
        }
        pending = changed ? key(incoming) : pending;
        confirmation = null;
        ClientTutorialMobile.aoCurso(incoming);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof GokuLessonScreen lesson && !lesson.isNotice()) {
            if (incoming.active() && (incoming.confirmable() || "DIALOG".equals(incoming.channel())
                    || lesson.readingGameplay(incoming))) {
                // The open lesson screen is only updated when the lesson or its copy changed.
                if (changed || !lesson.sameCopy(incoming)) {
                    lesson.update(incoming);
                }
            } else {
                mc.m_91152_(null);
            }
        }
    }

    /** Sends a UI action for the current lesson and revision. */
    public static void sendUi(String action, String value) {
        Minecraft mc = Minecraft.m_91087_();
        if (!active() || mc.m_91403_() == null) {
            return;
        }
        TutorialCourseNet.CHANNEL.send(new TutorialCourseNet.Event(
                        frame.nonce(), frame.revision(), frame.stage(), ++sequence, action, value),
                PacketDistributor.SERVER.noArg());
    }

    public static boolean sendConfirm(TutorialCourseNet.Frame lesson) {
        Minecraft mc = Minecraft.m_91087_();
        if (lesson == null || !lesson.active() || !lesson.confirmable() || mc.m_91403_() == null) {
            return false;
        }
        // Carry the exact nonce and revision of the card the player saw.
        TutorialCourseNet.CHANNEL.send(new TutorialCourseNet.Event(
                        lesson.nonce(), lesson.revision(), lesson.stage(), ++sequence, "confirm", ""),
                PacketDistributor.SERVER.noArg());
        return true;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.m_91403_() == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // Ask for the current lesson until one arrives; an empty nonce requests a fresh one.
        if (frame == null && helloAttempts < 8 && now - helloAt > 2500L) {
            helloAt = now;
            helloAttempts++;
            TutorialCourseNet.CHANNEL.send(new TutorialCourseNet.Event(TutorialCourseNet.EMPTY_NONCE, 0L, "",
                            ++sequence, "hello", touched() ? "touch" : "pc"),
                    PacketDistributor.SERVER.noArg());
        }
        GokuTutorialAnchors.observe(mc.f_91080_, frame);
        // Nothing opens while the mandatory tutorial screen is showing.
        if (TutorialTelaObrigatoria.ativa()) {
            return;
        }
        if (!notices.isEmpty() && mc.f_91080_ == null && ClientTutorialMobile.telaDoJogoPodeAbrir()
                && !ClientTutorialMobile.cartaoMinecraftSai()) {
            mc.m_91152_(new GokuLessonScreen(notices.remove()));
            return;
        }
        if (!active()) {
            return;
        }
        if (dialog(frame) && mc.f_91080_ == null && !dismissed.contains(key(frame))
                && pending.equals(key(frame)) && ClientTutorialMobile.telaDoJogoPodeAbrir()
                && !ClientTutorialMobile.cartaoMinecraftSai()) {
            pending = "";
            mc.m_91152_(new GokuLessonScreen(frame));
        }
    }

    /** Resets target collection and removes the previous frame's hitboxes before a vanilla screen draws. */
    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGHEST)
    public static void beforeScreen(ScreenEvent.Render.Pre event) {
        GokuTutorialAnchors.beginFrame();
        confirmation = null;
    }

    /** Draws the spotlight and coach card over open screens. */
    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.LOWEST)
    public static void screen(ScreenEvent.Render.Post event) {
        if (!active()
                || cardSuspended(event.getScreen()) || event.getScreen() instanceof GokuLessonScreen
                || TutorialTelaObrigatoria.ativa() || Minecraft.m_91087_().m_293199_().m_294516_()) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        GokuTutorialLayout.Rect focus = GokuTutorialAnchors.target(event.getScreen(), frame);
        g.m_280262_();
        g.m_280168_().m_85836_();
        try {
            g.m_280168_().m_252880_(0.0F, 0.0F, 500.0F);
            GokuTutorialUi.spotLight(g, event.getScreen().f_96543_, event.getScreen().f_96544_, focus);
            GokuTutorialUi.focus(g, focus);
            if (!ClientTutorialMobile.cartaoMinecraftSai()) {
                coach(g, event.getScreen().f_96543_, event.getScreen().f_96544_,
                        GokuTutorialAnchors.avoid(event.getScreen(), frame));
            }
        } finally {
            g.m_280262_();
            g.m_280168_().m_85849_();
        }
    }

    /** In-world overlay for the active lesson while no screen is open. */
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("goku_tutorial", (gui, g, partial, w, h) -> {
            Minecraft mc = Minecraft.m_91087_();
            if (!active() || mc.f_91080_ != null || mc.f_91066_.f_92062_
                    || TutorialTelaObrigatoria.ativa() || mc.m_293199_().m_294516_()) {
                return;
            }
            GokuTutorialLayout.Rect focus = GokuTutorialAnchors.target(null, frame);
            g.m_280262_();
            g.m_280168_().m_85836_();
            try {
                g.m_280168_().m_252880_(0.0F, 0.0F, 500.0F);
                // Only HUD lessons darken the world around the target.
                if ("HUD".equals(frame.channel())) {
                    GokuTutorialUi.spotLight(g, w, h, focus);
                }
                GokuTutorialUi.focus(g, focus);
                if (!ClientTutorialMobile.cartaoMinecraftSai()) {
                    coach(g, w, h, focus);
                }
            } finally {
                g.m_280262_();
                g.m_280168_().m_85849_();
            }
        });
    }

    private static void coach(GuiGraphics g, int width, int height, GokuTutorialLayout.Rect avoid) {
        Minecraft mc = Minecraft.m_91087_();
        boolean orbTrade = GokuTutorialAnchors.orbTradeLesson(mc.f_91080_, frame);
        boolean dungeon = GokuTutorialAnchors.dungeonLesson(mc.f_91080_, frame);
        String dungeonAction = dungeon ? GokuTutorialAnchors.dungeonAction(mc.f_91080_) : "";
        // Orb trade draws nothing until its target can be found.
        if (orbTrade && GokuTutorialAnchors.target(mc.f_91080_, frame) == null) {
            return;
        }
        // Dungeon entry draws nothing until its action is known.
        if (dungeon && dungeonAction.isEmpty()) {
            return;
        }
        GokuTutorialLayout.Rect desired = orbTrade ? GokuTutorialOrbTrade.coach(width, height, avoid)
                : dungeon ? GokuTutorialDungeon.coach(width, height, avoid)
                : GokuTutorialLayout.coach(width, height, avoid);
        // With no screen open, a confirmable lesson tells the player how to reopen it.
        String body = mc.f_91080_ == null && frame.confirmable()
                ? GokuTutorialLanguage.t(touched()
                ? "Open Menu, then Tutorial to reopen this lesson and continue."
                : "Type /tutorial to reopen this lesson and continue.")
                : text(frame);
        if (orbTrade) {
            body = GokuTutorialLanguage.t(GokuTutorialOrbTrade.instruction(touched()));
        }
        if (dungeon) {
            body = GokuTutorialLanguage.t(GokuTutorialDungeon.instruction(dungeonAction, touched()));
        }
        if (mc.f_91080_ == null && "GUI".equals(frame.channel())) {
            String keySymbol = "radial".equals(frame.family()) ? "RADIAL" : "STATS_MENU";
            body = touched()
                    ? GokuTutorialLanguage.t("radial".equals(frame.family())
                    ? "Open Menu, then Character and the radial."
                    : "Open Menu, then Character and Attributes and skills.")
                    : GokuTutorialLanguage.t("Press {key} to reopen your character menu.")
                            .replace("{key}", ZenkaiTutorialHud.teclaDoSimbolo(keySymbol));
            if ("CLOSE".equals(frame.guideCode())) {
                body += GokuTutorialLanguage.t(touched() ? " Then tap Close." : " Then close it with Esc.");
            } else if ("skills".equals(frame.family())) {
                body += GokuTutorialLanguage.t(touched() ? " Tap the Skills tab." : " Choose the Skills tab.");
            }
        }
        // A menu that is open but not the one this step needs replaces the copy with a hint.
        String fechar = GokuTutorialStaleMenu.hint(mc.f_91080_, frame, touched());
        if (fechar != null) {
            body = GokuTutorialLanguage.t(fechar);
        }
        int cap = Math.min(260, desired.w());
        int capAvatar = cap >= 180 ? 36 : 0;
        List<FormattedCharSequence> wrapped = mc.f_91062_.m_92923_(component(body), Math.max(30, cap - capAvatar - 18));
        int contentWidth = Math.min(cap - capAvatar - 18, mc.f_91062_.m_92895_(GokuTutorialLanguage.t(frame.title())));
        for (FormattedCharSequence line : wrapped) {
            contentWidth = Math.max(contentWidth, mc.f_91062_.m_92724_(line));
        }
        int contentCap = Math.min(cap, Math.max(Math.min(180, cap), contentWidth + capAvatar + 18));
        PosicaoSegura safe = new PosicaoSegura();
        if (avoid != null && avoid.w() > 0 && avoid.h() > 0) {
            // Keep a four pixel margin around the target.
            safe.proibir(avoid.x() - 4, avoid.y() - 4, avoid.right() + 4, avoid.bottom() + 4);
        }
        // HUD zones are avoided except in orb trade and dungeon lessons.
        if (!orbTrade && !dungeon) {
            for (float[] zone : ZonasHud.proibidas(4.0F)) {
                safe.proibir(zone[0], zone[1], zone[2], zone[3]);
            }
        }
        float[] place = new float[2];
        GokuTutorialLayout.Rect r = null;
        for (int w : new int[]{contentCap, Math.min(220, contentCap), Math.min(190, contentCap), Math.min(150, contentCap)}) {
            int avatar = w >= 180 ? 36 : 0;
            int count = mc.f_91062_.m_92923_(component(body), Math.max(30, w - avatar - 18)).size();
            int h = Math.min(frame.confirmable() && mc.f_91080_ != null ? 86 : 78,
                    Math.min(desired.h(), Math.max(52, 28 + Math.min(5, count) * 10
                            + (frame.confirmable() && mc.f_91080_ != null ? 26 : 0))));
            if (safe.calcular(4.0F, 4.0F, width - 4, height - 25, w, h,
                    desired.x() + (desired.w() - w) / 2, desired.bottom() - h, place)) {
                r = new GokuTutorialLayout.Rect(Math.round(place[0]), Math.round(place[1]), w, h);
                break;
            }
        }
        // No button remains from a card that has not been drawn in this frame.
        confirmation = null;
        if (r == null) {
            return;
        }
        GokuTutorialUi.frame(g, r, false);
        int portrait = r.w() >= 180 ? 36 : 0;
        if (portrait > 0) {
            GokuTutorialUi.portrait(g, new GokuTutorialLayout.Rect(r.x() + 4, r.y() + 8, portrait, r.h() - 12));
        }
        int x = r.x() + portrait + 9;
        int limit = r.w() - portrait - 18;
        List<FormattedCharSequence> lines = mc.f_91062_.m_92923_(component(body), Math.max(30, limit));
        int y = r.y() + 24;
        int max = Math.max(1, (r.h() - (frame.confirmable() && mc.f_91080_ != null ? 50 : 28)) / 10);
        if (!body.equals(readingCopy)) {
            page = 0;
            readingCopy = body;
        }
        // Paging only applies to confirmable cards.
        page = frame.confirmable() ? TutorialReading.clamp(page, lines.size(), max) : 0;
        int pages = TutorialReading.pages(lines.size(), max);
        String status = frame.confirmable() && pages > 1 ? (page + 1) + "/" + pages : "";
        int statusWidth = status.isEmpty() ? 0 : mc.f_91062_.m_92895_(status) + 6;
        g.m_280056_(mc.f_91062_,
                mc.f_91062_.m_92834_(GokuTutorialLanguage.t(frame.title()), Math.max(1, limit - statusWidth)),
                x, r.y() + 9, 0xFFFF9D00, false);
        if (!status.isEmpty()) {
            g.m_280056_(mc.f_91062_, status, r.right() - 9 - mc.f_91062_.m_92895_(status), r.y() + 9, 0xFFA99E8A, false);
        }
        more = TutorialReading.more(page, lines.size(), max);
        for (int i = page * max; i < Math.min(lines.size(), (page + 1) * max); i++) {
            FormattedCharSequence line = lines.get(i);
            g.m_280649_(mc.f_91062_, line, x, y, 0xFFE8E3D9, false);
            y += 10;
        }
        if (frame.confirmable() && mc.f_91080_ != null) {
            confirmation = new GokuTutorialLayout.Rect(x, r.bottom() - 24, Math.min(110, limit), 18);
            GokuTutorialUi.button(g, confirmation,
                    GokuTutorialLanguage.t(more ? "NEXT PAGE" : frame.button().isBlank() ? "GOT IT" : frame.button()),
                    true);
        }
    }

    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGHEST)
    public static void click(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!active() || !frame.confirmable() || confirmation == null
                || event.getButton() != 0 || cardSuspended(event.getScreen())
                || Minecraft.m_91087_().m_293199_().m_294516_()
                || ClientTutorialMobile.cartaoMinecraftSai()
                || TutorialTelaObrigatoria.ativa()
                || event.getScreen() instanceof GokuLessonScreen
                || !confirmation.contains(event.getMouseX(), event.getMouseY())) {
            return;
        }
        if (System.currentTimeMillis() - confirmAt > 250L) {
            if (more) {
                // Next page is local; the server is not told.
                page++;
            } else {
                sendUi("confirm", "");
            }
            confirmAt = System.currentTimeMillis();
        }
        // Swallowing the click keeps it from reaching the screen below.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void login(ClientPlayerNetworkEvent.LoggingIn e) {
        clear();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut e) {
        clear();
    }

    private static void clear() {
        frame = null;
        sequence = 0L;
        helloAt = 0L;
        helloAttempts = 0;
        dismissed.clear();
        pending = "";
        courseServer = false;
        confirmation = null;
        GokuTutorialUi.reset();
        notices.clear();
        noticed.clear();
        page = 0;
        readingCopy = "";
        GokuTutorialAnchors.reset();
    }
}
