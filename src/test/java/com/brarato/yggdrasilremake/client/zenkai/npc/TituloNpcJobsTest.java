/*
 * Tests NPC title stamps. A name built by montar makes the render-name-tag handler deny the
 * vanilla tag, while plain names leave the result at DEFAULT. ler parses a stamp back with clamped
 * height, a default scale and '|' removed from text fields, and returns null for values it
 * rejects. semCarimbo removes the stamp and leaves the surrounding text.
 */
package com.brarato.yggdrasilremake.client.zenkai.npc;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.common.zenkai.npcs.TituloNpcMarca;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.UUID;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import org.junit.jupiter.api.Test;

/** A stamped NPC name trades its vanilla tag for the drawn title; plain names keep theirs. */
class TituloNpcJobsTest extends Hosted {

    private static Event.Result tag(String name) {
        // An anonymous subclass reports the given name, so the handler sees exactly that string.
        RemotePlayer npc = new RemotePlayer(host.mc.f_91073_, new GameProfile(UUID.randomUUID(), "npc")) {
            @Override public Component m_7770_() { return Component.m_237113_(name); }
        };
        // The event carries the entity's reported name, and its result records the handler's
        // decision.
        RenderNameTagEvent e = new RenderNameTagEvent(npc, npc.m_7770_(), null, new PoseStack(), null, 0xF000F0, 0f);
        MinecraftForge.EVENT_BUS.post(e);
        return e.getResult();
    }

    @Test
    void stampedNameReplacesVanillaTag() {
        assertEquals(Event.Result.DENY, tag(TituloNpcMarca.montar("Hakaishin", 2.5, 0, "Boss", "Beerus")));
        assertEquals(Event.Result.DEFAULT, tag("Beerus"));
    }

    @Test
    void stampReadsBackWithinItsLimits() {
        String s = TituloNpcMarca.montar("Ouro", 100, 0, "R|x", "Oi", "use | me");
        TituloNpcMarca.Titulo t = TituloNpcMarca.ler(s);
        // The first field reads back lower-cased, height 100 comes back as 64, scale 0 becomes
        // ESCALA_PADRAO, and every '|' is removed from the text fields.
        assertEquals(new TituloNpcMarca.Titulo("ouro", 64f, TituloNpcMarca.ESCALA_PADRAO, "Rx", "Oi", "use  me"), t);
        // With no field after "T", dica reads back empty; the negative height of -3 reads back as
        // 0.
        assertEquals("", TituloNpcMarca.ler(TituloNpcMarca.montar("a", -3, 0.5, "", "T")).dica());
        assertEquals(0f, TituloNpcMarca.ler(TituloNpcMarca.montar("a", -3, 0.5, "", "T")).altura());
        // Stamps written by hand test ler's own checks: scale 2 is above 1, NaN height, blank text
        // and a non-numeric height all give null.
        assertNull(TituloNpcMarca.ler(TituloNpcMarca.MARCA + "a|1|2|r|t"), "scale above 1");
        assertNull(TituloNpcMarca.ler(TituloNpcMarca.MARCA + "a|NaN|0.1|r|t"));
        assertNull(TituloNpcMarca.ler(TituloNpcMarca.MARCA + "a|1|0.1|r| "), "blank text");
        assertNull(TituloNpcMarca.ler(TituloNpcMarca.MARCA + "a|x|0.1|r|t"));
        // Text before the stamp is kept, and the stamp is replaced by its display text.
        assertEquals("Lv 5 Beerus", TituloNpcMarca.semCarimbo("Lv 5 " + TituloNpcMarca.montar("a", 1, 0.1, "", "Beerus")));
        assertEquals("plain", TituloNpcMarca.semCarimbo("plain"));
    }
}
