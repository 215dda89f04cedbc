package com.brarato.yggdrasilremake.client.zenkai.treinoimagem;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCinema;
import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.kit.KitCenaClient;
import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.kit.KitCenaS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TreinoImagemPacotes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

// Client-side cutscenes of the image-training fights: framed camera (ClientCena), letterbox and shake
// (ClientCinema), flashes and screen effects (KitCenaClient), plus the fake moon in the sky and the
// diagonal cut drawn over the GUI.
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TreinoCenas {
    private TreinoCenas() {}

    private static final Object DONO = new Object(); // owner token for the ClientCena framing

    private static String cena = "";               // cena atual ("" = nenhuma)
    private static int t, total;
    private static Vec3 pos = Vec3.f_82478_;       // centro da cena (vem no pacote)
    private static Vec3 outro;                     // outro centro (troca de corpos; null = sintético)
    private static float yaw;
    private static boolean barras;

    private static Vec3 lua;                       // posição da lua falsa no céu (null = sem lua)
    private static float luaAlfa, luaAlfaAntes;
    private static boolean luaSaindo;

    private static int corte, relogio;             // corte diagonal na tela · relógio global (pulso da lua)

    // ── abertura (evento S2C) ────────────────────────────────────────────────────────────────────────────
    static void cena(TreinoImagemPacotes.EventoS2C e) {
        String qual = e.a();
        Vec3 p = new Vec3(e.f(0), e.f(1), e.f(2));
        // Seconds become ticks at 20 per second, with a floor of 10. For example, 2.5 s gives 50
        // ticks and 0.3 s gives 10 instead of 6.
        int ticks = Math.max(10, Math.round(e.f(4) * 20));
        switch (qual) {
            case "lua" -> {
                comecar(qual, p, e.f(3), ticks);
                ClientTreinoImagem.som(SoundEvents.f_11739_, 0.6F, 0.6F);
            }
            case "rabo-cortado" -> {
                comecar(qual, p, e.f(3), ticks);
                corte = 14;
                KitCenaClient.aceitar(KitCenaS2C.flash(0xFFFFFF, 0.7F, 8));
                ClientCinema.aceitar(CinemaS2C.tremor(22, 1.1F));
                ClientTreinoImagem.som(SoundEvents.f_12317_, 0.7F, 1.0F);
                luaSaindo = true; // the moon fades out
            }
            case "embate" -> {
                // The extra time is only a ceiling. An "embate-*" impact normally ends this scene
                // first, through impacto().
                comecar(qual, p, e.f(3), ticks + 40); // +40 ticks de folga
                // DragonMinez ki pose, only when that mod is loaded
                if (ModList.get().isLoaded("dragonminez"))
                    PoseTreino.segurar(e.b().contains("galick") ? "ki.galick_fire" : "ki.kameha_fire");
            }
            case "transformacao" -> {
                comecar(qual, p, e.f(3), ticks);
                // the flash itself comes later, in tickTransformacao()
                ClientTreinoImagem.som(SoundEvents.f_12376_, 0.5F, 0.8F);
            }
            // BODY CHANGE: both centres come in the packet; without the second one, outro stays null.
            case "troca-de-corpos" -> {
                // Indices 5 to 7 are read only when the packet carries at least 8 floats. outro is
                // set before comecar, which leaves it untouched.
                outro = (e.f().length >= 8) ? new Vec3(e.f(5), e.f(6), e.f(7)) : null;
                comecar(qual, p, e.f(3), ticks);
                ClientTreinoImagem.som(SoundEvents.f_11867_, 1.2F, 0.7F);
            }
            case "derrotado" -> golpe(p, false);
            case "golpe-final" -> golpe(p, true);
            default -> { }
        }
    }

    private static void comecar(String qual, Vec3 p, float y, int ticks) {
        cena = qual; t = 0; total = ticks; pos = p; yaw = y;
        // The barras flag keeps a second letterbox-on from being sent when one scene starts over
        // another. The camera is simply reframed.
        if (!barras) { ClientCinema.aceitar(CinemaS2C.letterbox(true)); barras = true; }
        // The opening frame passes true (corteSeco) and every later tick passes false.
        camera(true);
    }

    /** Está em cena agora? */
    static boolean emCena() { return !cena.isEmpty(); }

    private static void acabarCena() {
        cena = ""; outro = null;
        ClientCena.encerrarLocal(DONO); // gives the camera back
        if (barras) { ClientCinema.aceitar(CinemaS2C.letterbox(false)); barras = false; }
        // Only a ki pose is released. Any other pose the player holds is kept.
        if (PoseTreino.atual().startsWith("ki.")) PoseTreino.soltar(); // releases the ki pose
    }

    // ── juice: blow / hit / dodge ────────────────────────────────────────────────────────────────────────
    private static void golpe(Vec3 p, boolean ultimo) {
        KitCenaClient.aceitar(KitCenaS2C.pulso(
                new float[]{1, 1, 1, 0, 0.35F, 0, ultimo ? 0.16F : 0.10F, 0, 0, 0, 1.0F, 0.7F}, ultimo ? 10 : 6));
        KitCenaClient.aceitar(KitCenaS2C.flash(0xFFFFFF, ultimo ? 0.85F : 0.5F, ultimo ? 12 : 6));
        KitCenaClient.aceitar(KitCenaS2C.fovSoco(ultimo ? 9F : 5F, ultimo ? 14 : 8));
        KitCenaClient.aceitar(KitCenaS2C.linhas(ultimo ? 30 : 14, 0xFFFFFF));
        if (ultimo) KitCenaClient.aceitar(KitCenaS2C.lento(0.4F, 26));
        ClientCinema.aceitar(CinemaS2C.tremor(ultimo ? 26 : 12, ultimo ? 1.3F : 0.6F));
        vfx(8, p.m_82520_(0, 1.2, 0), 0xFFFFFF, ultimo ? 4.0F : 2.5F, ultimo ? 26 : 16);
        vfx(3, p, 0xFFFFFF, ultimo ? 12F : 7F, ultimo ? 30 : 20);
        vfx(6, p.m_82520_(0, 1.0, 0), 0xFFE36A, 1.4F, 24);
        TreinoVfx.onda(p, ultimo ? 1.0F : 0.8F); // shockwave from the impact point
        ClientTreinoImagem.som(SoundEvents.f_11913_, ultimo ? 0.7F : 1.1F, ultimo ? 0.8F : 0.45F);
        ClientTreinoImagem.som(SoundEvents.f_144050_, 0.6F, 0.8F);
    }

    static void vfx(int id, Vec3 p, int cor, float tamanho, int duracao) {
        KitCenaClient.aceitar(KitCenaS2C.vfx(id, "", p.f_82479_, p.f_82480_, p.f_82481_, 1.8F, cor, tamanho, duracao, relogio));
    }

    /** Screen feedback for a hit, scaled by its strength; an "embate-*" source ends the clash scene instead. */
    static void impacto(TreinoImagemPacotes.EventoS2C e) {
        // Strength is clamped to 0..1. At 0.5 the shake is 0.7 and the FOV punch is 2.
        float forca = Mth.m_14036_(e.f(0), 0F, 1F);
        String de = e.a();
        if (de.startsWith("embate-")) {
            boolean venceu = de.equals("embate-vencido");
            golpe(pos.m_82520_(0, 1.0, 0), false);
            if (venceu) ClientTreinoImagem.som(SoundEvents.f_12275_, 0.7F, 0.5F);
            acabarCena(); // camera back + letterbox off + pose released
            return;
        }
        KitCenaClient.aceitar(KitCenaS2C.pulso(new float[]{1, 1, 1, 0, 0.25F * forca, 0.5F * forca, 0, 0, 0, 0, 0.8F * forca, 0}, 5));
        KitCenaClient.aceitar(KitCenaS2C.fovSoco(4F * forca, 6));
        ClientCinema.aceitar(CinemaS2C.tremor(10, 0.4F + 0.6F * forca));
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) TreinoVfx.onda(mc.f_91074_.m_20182_(), 0.4F + 0.5F * forca);
        if ("pisao".equals(de) && mc.f_91074_ != null) vfx(1, mc.f_91074_.m_20182_(), 0xFFFFFFFF, 3.5F, 30);
        if ("raio-da-morte".equals(de) && mc.f_91074_ != null)
            vfx(6, mc.f_91074_.m_20182_().m_82520_(0, 1.1, 0), 0xFF7AC8, 1.1F, 14);
        if ("troca-de-corpos".equals(de)) {
            KitCenaClient.aceitar(KitCenaS2C.flash(0xFFF6D8, 0.8F, 10));
            KitCenaClient.aceitar(KitCenaS2C.lento(0.5F, 10));
            TreinoHud.pop("BODY CHANGED!", 0xFFFFF2C0);
            ClientTreinoImagem.som(SoundEvents.f_11852_, 0.6F, 0.9F);
        }
    }

    /** Dodge feedback: brief slow-down, cold speed lines and a ring around the player. */
    static void esquiva(TreinoImagemPacotes.EventoS2C e) {
        KitCenaClient.aceitar(KitCenaS2C.lento(0.45F, 12));
        KitCenaClient.aceitar(KitCenaS2C.linhas(12, 0xBFEFFF));
        ClientTreinoImagem.som(SoundEvents.f_12052_, 1.3F, 0.6F);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            vfx(5, mc.f_91074_.m_20182_(), 0x9EE8FF, 1.0F, 16);
            TreinoVfx.onda(mc.f_91074_.m_20182_(), 0.5F);
        }
    }

    /** Sounds for an opponent appearing. */
    static void surgir(TreinoImagemPacotes.EventoS2C e) {
        ClientTreinoImagem.som(SoundEvents.f_12376_, 0.7F, 0.6F);
        ClientTreinoImagem.som(SoundEvents.f_144243_, 0.6F, 0.8F);
    }

    /** Full white flash on entering the training space. */
    static void claraoEntrada() {
        KitCenaClient.aceitar(KitCenaS2C.flash(0xFFFFFF, 1.0F, 34));
        ClientTreinoImagem.som(SoundEvents.f_11700_, 1.2F, 0.6F);
        ClientTreinoImagem.som(SoundEvents.f_11736_, 1.4F, 0.5F);
    }

    /** Fim da luta: encerra a cena, a lua some e toca o som de vitória ou derrota. */
    static void fimDaLuta(boolean venceu) {
        acabarCena();
        luaSaindo = true;
        ClientTreinoImagem.som(venceu ? SoundEvents.f_12496_ : SoundEvents.f_11738_,
                1.0F, venceu ? 0.6F : 0.7F);
    }

    static void limpar() {
        // A running scene turns the letterbox off through acabarCena(). Otherwise the bars are
        // turned off here on their own.
        if (!cena.isEmpty()) acabarCena();
        else if (barras) { ClientCinema.aceitar(CinemaS2C.letterbox(false)); barras = false; }
        cena = ""; outro = null; lua = null; luaAlfaAntes = 0; luaAlfa = 0; luaSaindo = false; corte = 0;
        if (!PoseTreino.atual().isEmpty() && !ClientTreinoImagem.meditando()) PoseTreino.soltar(); // unless meditating
    }

    // ── tick + camera ────────────────────────────────────────────────────────────────────────────────────
    static void tick() {
        relogio++;
        if (corte > 0) corte--;
        // The previous alpha is saved before the update so ceu() can blend the two with the
        // partial tick. Without it the fade would step once per tick.
        luaAlfaAntes = luaAlfa;
        if (lua != null) { // fade in ~1s, fade out ~1.7s
            luaAlfa = luaSaindo ? Math.max(0F, luaAlfa - 0.03F) : Math.min(1F, luaAlfa + 0.05F);
            // The moon is dropped only once it has fully faded. luaSaindo then resets so the next
            // moon fades in.
            if (luaSaindo && luaAlfa <= 0F) { lua = null; luaSaindo = false; }
        }
        if (cena.isEmpty()) return;
        // t is raised before the cue checks, so the first scene tick sees t = 1. A cue that falls
        // on tick 0 never fires.
        t++;
        if ("lua".equals(cena)) tickLua();
        if ("transformacao".equals(cena)) tickTransformacao();
        if ("troca-de-corpos".equals(cena)) tickTroca();
        camera(false);
        // The end is checked after camera(false), so the last tick is still framed before the
        // camera is given back.
        if (t >= total) acabarCena();
    }

    /** Transformation: a small spark just before the midpoint, the burst at the midpoint. */
    private static void tickTransformacao() {
        // For example, total 60 puts the burst at tick 30 and the spark at 22. With total below 18
        // the spark tick is 0 or less and never fires.
        int troca = (int) (total * 0.5F);
        if (t == troca - 8) vfx(6, pos.m_82520_(0, 1.2, 0), 0xE6D0FF, 1.2F, 12);
        if (t != troca) return;
        KitCenaClient.aceitar(KitCenaS2C.flash(0xF2E6FF, 0.9F, 14));
        KitCenaClient.aceitar(KitCenaS2C.fovSoco(7F, 14));
        KitCenaClient.aceitar(KitCenaS2C.lento(0.5F, 10));
        ClientCinema.aceitar(CinemaS2C.tremor(26, 1.1F));
        vfx(7, pos, 0xE8D0FF, 2.2F, 40);
        vfx(3, pos, 0xD8B8FF, 11F, 30);
        vfx(1, pos, 0xFFFFFFFF, 4.0F, 50);
        vfx(6, pos.m_82520_(0, 1.2, 0), 0xFFFFFF, 1.6F, 26);
        ClientTreinoImagem.som(SoundEvents.f_12090_, 0.8F, 0.5F);
        ClientTreinoImagem.som(SoundEvents.f_11913_, 0.6F, 0.7F);
    }

    /** BODY CHANGE: the beam at 15% of the scene, the swap burst just before 55%. */
    private static void tickTroca() {
        // For example, total 100 puts the beam at 15, the slow-down at 49 and the burst at 54.
        // With total 10 the burst tick is 4 but the slow-down tick is -1 and never fires.
        int feixe = (int) (total * 0.15F);
        int troca = (int) (total * 0.55F);
        if (t == feixe) {
            KitCenaClient.aceitar(KitCenaS2C.pulso(new float[]{1, 1, 1, 0, 0.4F, 0, 0.06F, 0, 0, 0.25F, 0, 0}, 12));
            KitCenaClient.aceitar(KitCenaS2C.fovSoco(8F, 12));
            ClientCinema.aceitar(CinemaS2C.tremor(30, 0.9F));
            ClientTreinoImagem.som(SoundEvents.f_11736_, 1.6F, 0.6F);
        }
        if (t == troca - 6) KitCenaClient.aceitar(KitCenaS2C.lento(0.4F, 10));
        if (t == troca - 1) {
            vfx(8, pos.m_82520_(0, 1.0, 0), 0xFFF6D8, 2.0F, 10); // burst on both sides
            if (outro != null) vfx(8, outro.m_82520_(0, 1.0, 0), 0xFFF6D8, 2.0F, 10);
            KitCenaClient.aceitar(KitCenaS2C.flash(0xFFF6D8, 0.95F, 8));
            ClientTreinoImagem.som(SoundEvents.f_11852_, 0.6F, 0.9F);
        }
    }

    /** Moon scene: the ball is thrown at 35%, the moon appears at 60%, the ape roars 28% later. */
    private static void tickLua() {
        // For example, total 100 gives the throw at 35, the moon at 60 and the roar at 88. The
        // roar always falls before total, so it fires before the scene ends.
        int arremesso = (int) (total * 0.35F);
        int vira = (int) (total * 0.6F);
        int rugido = vira + (int) (total * 0.28F);
        if (t == arremesso) ClientTreinoImagem.som(SoundEvents.f_11932_, 0.6F, 0.8F);
        if (t == vira) {
            lua = luaNoCeu(); luaSaindo = false;
            KitCenaClient.aceitar(KitCenaS2C.flash(0xFFF4D6, 0.9F, 18)); // the moon comes into view
            ClientCinema.aceitar(CinemaS2C.tremor(18, 0.7F));
            ClientTreinoImagem.som(SoundEvents.f_215762_, 0.6F, 1.0F);
        }
        if (t == rugido) {
            ClientTreinoImagem.som(SoundEvent.m_262824_(
                    new ResourceLocation("zenkaismp", "cinema_ssj4gt_rugido_oozaru")), 1.0F, 1.0F);
            ClientCinema.aceitar(CinemaS2C.tremor(34, 1.4F));
            KitCenaClient.aceitar(KitCenaS2C.fovSoco(7F, 18));
            vfx(3, destinoDoMacaco(), 0xFFE6A0, 14F, 30); // at the ape's spot
        }
    }

    /** Where the ape stands: on the player→scene line, 5 blocks past the scene centre (at least 3 from the
     *  player), at the scene's height. */
    private static Vec3 destinoDoMacaco() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return pos;
        // Only the horizontal direction counts. For example, a player at the origin and pos at (0,
        // y, 10) give a distance of 15, so the ape stands at (0, y, 15).
        Vec3 d = pos.m_82546_(mc.f_91074_.m_20182_()).m_82542_(1, 0, 1);
        // A player standing on the centre would give a zero vector, which cannot be normalised, so
        // north (-Z) is used instead.
        if (d.m_82556_() < 1e-4) d = new Vec3(0, 0, -1);
        double dist = Math.sqrt(d.m_82556_()) + 5.0;
        return mc.f_91074_.m_20182_().m_82549_(d.m_82541_().m_82490_(Math.max(3.0, dist))).m_82542_(1, 0, 1).m_82520_(0, pos.f_82480_, 0);
    }

    /** The moon's spot: 26 blocks beyond the scene centre (away from the player) and 26 blocks up. */
    private static Vec3 luaNoCeu() {
        Minecraft mc = Minecraft.m_91087_();
        Vec3 d = (mc.f_91074_ == null) ? new Vec3(0, 0, -1) : pos.m_82546_(mc.f_91074_.m_20182_()).m_82542_(1, 0, 1);
        if (d.m_82556_() < 1e-4) d = new Vec3(0, 0, -1);
        // For the same example, with pos 10 blocks north of the player, the moon sits at pos + (0,
        // 26, 26).
        return pos.m_82549_(d.m_82541_().m_82490_(26.0)).m_82520_(0, 26.0, 0);
    }

    /** Framed camera for the current scene (nothing outside a scene). */
    private static void camera(boolean corteSeco) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        Vec3 eu = mc.f_91074_.m_20182_();
        Vec3 d = pos.m_82546_(eu).m_82542_(1, 0, 1);
        if (d.m_82556_() < 1e-4) d = new Vec3(0, 0, -1);
        Vec3 dir = d.m_82541_();
        // lado is dir turned 90° in the horizontal plane, (x, z) → (-z, x).
        Vec3 lado = new Vec3(-dir.f_82481_, 0, dir.f_82479_);
        // u is the scene's progress from 0 to 1. The guard keeps a zero total from dividing by
        // zero.
        float u = (total <= 0) ? 0F : Mth.m_14036_((float) t / total, 0F, 1F);

        Vec3 cam, alvo;
        switch (cena) {
            case "lua" -> {
                float abre = MeditacaoClient.suave(MeditacaoClient.faixa(u, 0.55F, 0.85F)); // pulls back to a wide view
                cam = eu.m_82546_(dir.m_82490_(2.6 + 4.0F * abre)).m_82549_(lado.m_82490_(1.4)).m_82520_(0, 1.9 + 2.5 * abre, 0);
                Vec3 mao = pos.m_82520_(0, 2.2, 0);   // the hand (the ball is born there)
                Vec3 ceu = luaNoCeu();                // the moon
                Vec3 macaco = destinoDoMacaco().m_82520_(0, 7, 0);
                float sobe = MeditacaoClient.suave(MeditacaoClient.faixa(u, 0.35F, 0.58F)); // the ball rises...
                // The moon's weight is multiplied by (1 - abre). As the view pulls back, the focus
                // leaves the moon's path and blends fully toward the ape.
                alvo = mao.m_165921_(ceu, sobe * (1F - abre))           // ...toward the moon only before pulling back
                        .m_165921_(macaco, abre);                       // then the focus moves to the ape
            }
            case "rabo-cortado" -> {
                cam = eu.m_82546_(dir.m_82490_(3.0)).m_82549_(lado.m_82490_(-1.8)).m_82520_(0, 2.2, 0);
                // The look-at height drops from 6 to 1.3 blocks above the centre as the scene
                // eases to its end.
                alvo = pos.m_82520_(0, Mth.m_14179_(MeditacaoClient.suave(u), 6.0F, 1.3F), 0); // looks down over the scene
            }
            // clash: side view of both fighters
            case "embate" -> {
                Vec3 meio = eu.m_82549_(pos).m_82490_(0.5);
                double dist = Math.sqrt(pos.m_82546_(eu).m_165925_());
                // The camera backs off sideways as the fighters separate. At a distance of 10 it
                // sits 9 blocks to the side.
                cam = meio.m_82549_(lado.m_82490_(4.5 + dist * 0.45)).m_82520_(0, 2.4, 0);
                alvo = meio.m_82520_(0, 1.2, 0);
            }
            // transformation: slow push-in, a short pull-back at the burst
            case "transformacao" -> {
                float tranco = MeditacaoClient.suave(MeditacaoClient.faixa(u, 0.5F, 0.6F));
                // The camera pushes in from 5.4 to 3.6 blocks over the scene. Between 50% and 60%
                // it jolts back by up to 1.4.
                cam = pos.m_82546_(dir.m_82490_(5.4 - 1.8 * u + 1.4 * tranco))
                        .m_82549_(lado.m_82490_(1.3)).m_82520_(0, 0.6, 0);
                alvo = pos.m_82520_(0, 1.5 + 0.3 * tranco, 0);
            }
            // body exchange: side view over both centres; without the second one it is placed 4 blocks behind
            case "troca-de-corpos" -> {
                Vec3 o = (outro == null) ? pos.m_82546_(dir.m_82490_(4.0)) : outro;
                Vec3 meio = pos.m_82549_(o).m_82490_(0.5);
                Vec3 eixo = o.m_82546_(pos).m_82542_(1, 0, 1);
                eixo = eixo.m_82556_() < 1e-4 ? dir : eixo.m_82541_();
                Vec3 perp = new Vec3(-eixo.f_82481_, 0, eixo.f_82479_);
                // The sign of the dot product tells which side the player is on, and perp is
                // flipped to match.
                if (perp.m_82526_(eu.m_82546_(meio)) < 0) perp = perp.m_82490_(-1); // same side as the player
                double dist = Math.sqrt(o.m_82546_(pos).m_165925_());
                cam = meio.m_82549_(perp.m_82490_(3.4 + dist * 0.55))
                        .m_82549_(eixo.m_82490_(-0.9 + 1.8 * u)) // drifts along the beam
                        .m_82520_(0, 0.9, 0);
                alvo = meio.m_82520_(0, 1.2, 0);
            }
            // With no scene or an unknown one, nothing is framed and the camera is left alone.
            default -> { return; }
        }
        ClientCena.enquadrarLocal(DONO, cam, alvo, corteSeco);
    }

    // ── lua no céu ───────────────────────────────────────────────────────────────────────────────────────
    static void ceu(PoseStack pose, Vec3 cam, float partial) {
        float a = Mth.m_14179_(partial, luaAlfaAntes, luaAlfa);
        // Below 0.01 alpha nothing visible would be drawn, so the draw is skipped.
        if (lua == null || a <= 0.01F) return;
        Matrix4f m = pose.m_85850_().m_252922_();
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        // Additive blending (source alpha, one) means the discs only brighten the sky behind them,
        // so overlapping core, glow and halo add up instead of covering each other.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        // With no depth test and no depth writes, the moon is drawn over everything already on
        // screen and hides nothing drawn after it. The state calls at the end put cull, depth and
        // blend back.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        // Culling is off so the triangles show whatever their winding order is.
        RenderSystem.disableCull();
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Vertices are taken relative to the camera because the pose matrix is camera-relative. A
        // moon 26 blocks away stays precise even at large world coordinates.
        Vec3 rel = lua.m_82546_(cam);
        // The flicker is a ±3% swing in the radius of the core and glow. The wide halo does not
        // pulse.
        float pulso = 1.0F + 0.03F * Mth.m_14031_((relogio + partial) * 0.15F); // flicker
        // three discs: core, glow, wide halo
        disco(buf, m, rel, 6.0F * pulso, 255, 246, 214, (int) (255 * a), 255, 230, 170, (int) (200 * a));
        // A rim alpha of 0 fades the glow and halo to nothing at their edges.
        disco(buf, m, rel, 13.0F * pulso, 255, 236, 180, (int) (70 * a), 255, 220, 160, 0);
        disco(buf, m, rel, 26.0F, 255, 230, 190, (int) (24 * a), 255, 220, 160, 0);
        Tesselator.m_85913_().m_85914_();
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /** The ball in the moon scene: grows in the hand, rises toward the moon's spot, gone from 60% on. */
    static void bola(BufferBuilder b, Matrix4f m, Vec3 cam, float partial) {
        if (!"lua".equals(cena)) return;
        // t + partial keeps the ball moving smoothly between ticks. max(1, total) guards against
        // dividing by zero.
        float u = Mth.m_14036_((t + partial) / Math.max(1F, total), 0F, 1F);
        if (u >= 0.6F) return; // the moon takes over at 0.6
        Vec3 mao = pos.m_82520_(0, 2.2, 0);
        float cresce = MeditacaoClient.faixa(u, 0.04F, 0.35F);
        float sobe = MeditacaoClient.suave(MeditacaoClient.faixa(u, 0.35F, 0.58F));
        Vec3 p = mao.m_165921_(luaNoCeu(), sobe);
        // The size starts at 0.08. With cresce and sobe both at 1 it reaches 2.58.
        float tam = 0.08F + 0.30F * cresce + 2.2F * sobe; // the ball swells as it rises

        TreinoMundo.brilho(b, m, cam, p, tam, 255, 246, 214, 255);
        TreinoMundo.brilho(b, m, cam, p, tam * 2.4F, 255, 230, 170, 90);
    }

    /** disc facing the camera (normal along c), centre colour → rim colour. */
    private static void disco(BufferBuilder b, Matrix4f m, Vec3 c, float r,
                              int ir, int ig, int ib, int ia, int er, int eg, int eb, int ea) {
        // A zero-length c falls back to +Z so normalising never divides by zero.
        Vec3 n = c.m_82556_() < 1e-6 ? new Vec3(0, 0, 1) : c.m_82541_();
        // The helper axis must not be parallel to n, or the cross product would be zero.
        Vec3 aux = Math.abs(n.f_82480_) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        // eixoU and eixoW are unit vectors perpendicular to n and to each other. They span the
        // plane the rim is drawn in.
        Vec3 eixoU = n.m_82537_(aux).m_82541_();
        Vec3 eixoW = n.m_82537_(eixoU).m_82541_();
        // 40 segments of 9° each.
        final int lados = 40;
        for (int i = 0; i < lados; i++) {
            double a0 = 2 * Math.PI * i / lados;
            double a1 = 2 * Math.PI * (i + 1) / lados;
            Vec3 p0 = c.m_82549_(eixoU.m_82490_(Math.cos(a0) * r)).m_82549_(eixoW.m_82490_(Math.sin(a0) * r));
            Vec3 p1 = c.m_82549_(eixoU.m_82490_(Math.cos(a1) * r)).m_82549_(eixoW.m_82490_(Math.sin(a1) * r));
            TreinoMundo.v(b, m, (float) c.f_82479_, (float) c.f_82480_, (float) c.f_82481_, ir, ig, ib, ia);     // centre repeated → the quad is a triangle
            TreinoMundo.v(b, m, (float) c.f_82479_, (float) c.f_82480_, (float) c.f_82481_, ir, ig, ib, ia);
            TreinoMundo.v(b, m, (float) p1.f_82479_, (float) p1.f_82480_, (float) p1.f_82481_, er, eg, eb, ea);
            TreinoMundo.v(b, m, (float) p0.f_82479_, (float) p0.f_82480_, (float) p0.f_82481_, er, eg, eb, ea);
        }
    }

    // ── diagonal cut over the GUI ────────────────────────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Post e) {
        // The cut is drawn only while counting down and only inside the training space.
        if (corte <= 0 || !ClientTreinoImagem.noEspaco()) return;
        GuiGraphics g = e.getGuiGraphics();
        int w = g.m_280182_(), h = g.m_280206_();
        // corte starts at 14 and drops by one each tick in tick().
        float k = corte / 14F; // 1 → 0 as the cut fades
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(w / 2F, h / 2F, 0);
        g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(-24F)); // diagonal
        // the cut sweeps: the bar grows over the first ticks
        int largura = (int) (w * 1.4F * Math.min(1F, (14 - corte + 1) / 3F));
        // The thickness goes from 5 down to a minimum of 1 pixel, so the bar never vanishes before
        // corte reaches 0.
        int esp = Math.max(1, (int) (5F * k));
        // The alpha from k goes into the top byte of the ARGB colour.
        g.m_280509_(-largura / 2, -esp, largura / 2, esp, ((int) (255 * k) << 24) | 0xFFFFFF);
        // A faint band four times as thick is drawn around the white core as a glow.
        g.m_280509_(-largura / 2, -esp * 4, largura / 2, esp * 4, ((int) (70 * k) << 24) | 0xFFF2C0);
        g.m_280168_().m_85849_();
    }
}
