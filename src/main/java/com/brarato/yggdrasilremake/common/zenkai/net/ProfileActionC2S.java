/*
 * Carries one profile action from client to server. The action can open one's own or another
 * profile, give or remove a star or like, or page through the reputation ranking or the lore
 * library. The factory methods fill only the fields their action uses. encode writes a presence
 * flag before the optional target, and decode clamps the page. handle checks the inbound rate and
 * requires dragonminez. On the work queue it then picks a cooldown key and limiter type for the
 * action before passing the message to ProfileService.onAction.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.server.db.Db;
import com.brarato.yggdrasilremake.server.zenkai.profile.ProfileService;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.ModList;

public class ProfileActionC2S {
    /**
     * Action codes on the wire; any other byte decodes fine but is dropped in handle.
     */
    public static final byte OPEN_SELF = 0, OPEN = 1, STAR = 2, LIKE = 3, LIST_REP = 4, LIST_LORES = 5;

    public final byte action;
    public final UUID target;
    public final int page;
    public final byte sort;
    /**
     * Give (true) or remove (false) for STAR and LIKE; every other factory leaves it false.
     */
    public final boolean on;

    public ProfileActionC2S(byte action, UUID target, int page, byte sort, boolean on) {
        this.action = action; this.target = target; this.page = page; this.sort = sort; this.on = on;
    }

    public static ProfileActionC2S abrirProprio() { return new ProfileActionC2S(OPEN_SELF, null, 0, (byte) 0, false); }
    public static ProfileActionC2S abrir(UUID alvo) { return new ProfileActionC2S(OPEN, alvo, 0, (byte) 0, false); }
    public static ProfileActionC2S estrela(UUID alvo, boolean dar) { return new ProfileActionC2S(STAR, alvo, 0, (byte) 0, dar); }
    public static ProfileActionC2S like(UUID alvo, boolean dar) { return new ProfileActionC2S(LIKE, alvo, 0, (byte) 0, dar); }
    public static ProfileActionC2S ranking(int pagina) { return new ProfileActionC2S(LIST_REP, null, pagina, (byte) 0, false); }
    public static ProfileActionC2S biblioteca(int pagina, byte ordem) { return new ProfileActionC2S(LIST_LORES, null, pagina, ordem, false); }

    public static void encode(ProfileActionC2S m, FriendlyByteBuf buf) {
        buf.writeByte(m.action);
        // The boolean prefix lets a null target travel; decode reads the UUID only when the flag
        // is true.
        buf.writeBoolean(m.target != null);
        if (m.target != null) buf.m_130077_(m.target);
        // Negative pages are written as 0, so ranking(-3) sends page 0.
        buf.m_130130_(Math.max(0, m.page));
        buf.writeByte(m.sort);
        buf.writeBoolean(m.on);
    }

    public static ProfileActionC2S decode(FriendlyByteBuf buf) {
        byte action = buf.readByte();
        UUID target = buf.readBoolean() ? buf.m_130259_() : null;
        // Forces the page into 0..100000 whatever the sender wrote, so 250000 becomes 100000.
        int page = ProfileWire.clamp(buf.m_130242_(), 0, 100_000);
        byte sort = buf.readByte();
        boolean on = buf.readBoolean();
        return new ProfileActionC2S(action, target, page, sort, on);
    }

    public static void handle(ProfileActionC2S msg, CustomPayloadEvent.Context ctx) {
        if (!PacketRate.inbound(ctx)) return;
        if (!ModList.get().isLoaded("dragonminez")) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // If the database is not ready, the request ends before any cooldown is spent.
            if (sender == null || !Db.ready()) return;
            String chave; boolean navegacao;
            switch (msg.action) {
                case OPEN_SELF, OPEN -> { chave = "profile_open"; navegacao = true; }
                case STAR -> { chave = "profile_star"; navegacao = false; }
                case LIKE -> { chave = "profile_like"; navegacao = false; }
                case LIST_REP -> { chave = "profile_list_rep"; navegacao = true; }
                case LIST_LORES -> { chave = "profile_list_lores"; navegacao = true; }
                default -> { return; } // action desconhecido: nao consome cooldown
            }
            // Opening and listing go through the menu limiter, star and like through the action
            // limiter; OPEN_SELF and OPEN share the key profile_open.
            if (navegacao ? !PacketRate.menu(sender, chave) : !PacketRate.acao(sender, chave)) return;
            ProfileService.onAction(sender, msg);
        });
        ctx.setPacketHandled(true);
    }
}
