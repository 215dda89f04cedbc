/*
 * Tests the help book screen by drawing a frame, reading the click targets that frame registered
 * through reflection, and clicking their centres in screen pixels. Command lines either close the
 * book and send the command or open the chat with the command filled in. Typed search text selects
 * the section whose page contains it, and Esc closes the book afterwards. Every test sets the
 * screen through the shared host, so the host's sent-command list keeps growing, and counts are
 * taken relative to a size recorded first.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenHelpS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenHelpS2C.Linha;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenHelpS2C.Pagina;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenHelpS2C.Secao;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import org.junit.jupiter.api.Test;

/**
 * The help book's own logic: command lines run (close, then send) or prefill the chat,
 * and the search box finds a page by its text. Click targets are the ones the screen registered
 * while drawing its last frame.
 */
class HelpBookJobsTest extends Hosted {

    /**
     * Two sections with one page each. The first page holds a command that runs on click (last
     * flag false) and one that is only suggested (flag true). The second section's page holds the
     * text the search test types. "START" names the section to open on.
     */
    private static OpenHelpS2C book() {
        return new OpenHelpS2C(List.of(
                new Secao("start", "Getting started", "", List.of(new Pagina("p1", "Travel", List.of(
                        new Linha(OpenHelpS2C.COMANDO, List.of("/warps", "Open warps"), List.of(), false),
                        new Linha(OpenHelpS2C.COMANDO, List.of("sethome", "Set home"), List.of(), true))))),
                new Secao("farm", "Farming", "", List.of(new Pagina("p2", "Senzu", List.of(
                        Linha.de(OpenHelpS2C.TEXTO, List.of("Plant a senzu sprout on tilled dirt."))))))),
                "Guide", "footer", "START");
    }

    /** Draws one frame, then clicks the centre of the {@code n}-th target of kind {@code acao} whose data is {@code dado} (null = any). */
    private static void click(HelpScreen s, int acao, String dado) throws Exception {
        // The target list is filled while drawing, so a frame has to be drawn before any target
        // can be looked up.
        s.m_88315_(new GuiGraphics(host.mc, null), -1, -1, 0f);
        Field alvosF = HelpScreen.class.getDeclaredField("alvos");
        alvosF.setAccessible(true);
        Field canvasF = HelpScreen.class.getDeclaredField("canvas");
        canvasF.setAccessible(true);
        KitCanvas canvas = (KitCanvas) canvasF.get(s);
        // Targets are records with private accessors, so each accessor is found and invoked by
        // name on the element's own class.
        for (Object a : (List<?>) alvosF.get(s)) {
            Method m = a.getClass().getDeclaredMethod("acao");
            m.setAccessible(true);
            Method d = a.getClass().getDeclaredMethod("dado");
            d.setAccessible(true);
            // Skips targets of another kind, and also targets whose data differs when a specific
            // data value was asked for; a null dado accepts the first target of that kind.
            if ((int) m.invoke(a) != acao || (dado != null && !dado.equals(d.invoke(a)))) continue;
            int[] r = new int[4];
            String[] names = {"x1", "y1", "x2", "y2"};
            for (int i = 0; i < 4; i++) {
                Method g = a.getClass().getDeclaredMethod(names[i]);
                g.setAccessible(true);
                r[i] = (int) g.invoke(a);
            }
            // Converts the target's canvas centre to a screen rectangle, for example corners
            // (10,20)-(30,40) give canvas point (20,30). The extra 0.5 lands the click in the
            // middle of that pixel.
            int[] px = canvas.screenRect((r[0] + r[2]) / 2, (r[1] + r[3]) / 2, 1, 1);
            assertTrue(s.m_6375_(px[0] + 0.5, px[1] + 0.5, 0));
            return;
        }
        // Reached only when no target matched, so a target the screen never registered fails the
        // test instead of passing silently.
        fail("no target " + acao + " " + dado);
    }

    private static int field(HelpScreen s, String name) throws Exception {
        Field f = HelpScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return (int) f.get(s);
    }

    @Test
    void commandLinesRunOrPrefillChat() throws Exception {
        host.mc.m_91152_(new HelpScreen(book()));
        HelpScreen s = (HelpScreen) host.mc.f_91080_;
        // Taken before clicking, because other tests may already have sent commands through the
        // same host.
        int before = host.mc.m_91403_().sentCommands().size();
        click(s, 2, "/warps");
        assertNull(host.mc.f_91080_, "running a command closes the book");
        // The command is expected without its leading slash: "/warps" arrives as "warps".
        assertEquals("warps", host.mc.m_91403_().sentCommands().get(before));

        // Reopens the same screen instance, whose targets are rebuilt by the next draw inside
        // click.
        host.mc.m_91152_(s);
        click(s, 2, "sethome");
        assertInstanceOf(ChatScreen.class, host.mc.f_91080_, "a suggested command waits in the chat");
        // before + 1 counts the command sent by the first click; the suggested command adds
        // nothing.
        assertEquals(before + 1, host.mc.m_91403_().sentCommands().size(), "nothing sent");
    }

    @Test
    void commandScrolledOutOfViewTakesNoClick() throws Exception {
        List<Linha> linhas = new java.util.ArrayList<>();
        // Twenty-six text lines push the command line past the visible page area.
        for (int i = 0; i < 26; i++) linhas.add(Linha.de(OpenHelpS2C.TEXTO, List.of("line")));
        linhas.add(new Linha(OpenHelpS2C.COMANDO, List.of("/warps", "Open warps"), List.of(), false));
        host.mc.m_91152_(new HelpScreen(new OpenHelpS2C(List.of(new Secao("start", "Start", "",
                List.of(new Pagina("p1", "Long", linhas)))), "Guide", "footer", "START")));
        HelpScreen s = (HelpScreen) host.mc.f_91080_;
        s.m_88315_(new GuiGraphics(host.mc, null), -1, -1, 0f);
        Field canvasF = HelpScreen.class.getDeclaredField("canvas");
        canvasF.setAccessible(true);
        // The 26 lines end at canvas y 376, under the footer that starts at 373: the command there is hidden.
        int[] px = ((KitCanvas) canvasF.get(s)).screenRect(160, 380, 1, 1);
        int before = host.mc.m_91403_().sentCommands().size();
        // The click's return value is not checked; only its effects on the screen and the sent
        // commands are.
        s.m_6375_(px[0] + 0.5, px[1] + 0.5, 0);
        assertSame(s, host.mc.f_91080_, "the book stays open");
        assertEquals(before, host.mc.m_91403_().sentCommands().size(), "nothing sent");
    }

    @Test
    void searchFindsAPageAndEnterOpensIt() throws Exception {
        host.mc.m_91152_(new HelpScreen(book()));
        HelpScreen s = (HelpScreen) host.mc.f_91080_;
        // Section 0 has the id "start", which the book's "START" argument selects.
        assertEquals(0, field(s, "secAtual"), "opens on the section named by abrirEm, any case");
        click(s, 4, null); // ACAO_BUSCA: focus the search box
        // Upper-case "SPROUT" still has to find "sprout" in the second section's text.
        for (char c : "SPROUT".toCharArray()) s.m_5534_(c, 0);
        // 257 is the GLFW Enter key code.
        s.m_7933_(257, 0, 0);
        assertEquals(1, field(s, "secAtual"), "Enter opens the first match");
        assertSame(s, host.mc.f_91080_);
        // 256 is the GLFW Escape key code; after Enter has opened the match, the test expects it
        // to close the screen.
        s.m_7933_(256, 0, 0);
        assertNull(host.mc.f_91080_, "with no search left, Esc closes");
    }
}
