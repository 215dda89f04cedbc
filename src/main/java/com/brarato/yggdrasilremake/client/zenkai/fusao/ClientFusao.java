package com.brarato.yggdrasilremake.client.zenkai.fusao;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCinema;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaClient;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoLook;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoNet;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoTempos;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * A fusão no cliente. Cada cena que o servidor anuncia vira uma "cena" viva aqui,
 * com o ator do NPC parceiro quando houver. Esta classe recebe as mensagens, sabe
 * quem está numa cena, mantém o ator vivo enquanto ela rola, toca o filme da
 * câmera pra quem dança e libera tudo quando a cena acaba (ou ao sair do mundo).
 */
public final class ClientFusao {

    private ClientFusao() {}

    /** Quem está fundido agora, do visual que o servidor mandou. */
    private static final Map<UUID, FusaoLook> VISUAIS = new HashMap<>();
    /** Os nomes que o servidor mandou junto, por jogador. */
    private static final Map<UUID, String> NOMES = new HashMap<>();
    /** As cenas vivas (id da cena -> a cena com seu ator). */
    private static final Map<Integer, Cena> CENAS = new HashMap<>();
    /** Em que tempo chegou o fim de cada cena que ainda espera a animação acabar. */
    private static final Map<Integer, Long> FINS = new HashMap<>();
    public static String osso;

    /** Uma dança viva: o que o servidor mandou + o NPC falso + a rota até lá. */
    record Cena(FusaoNet.Cena msg, FusaoAtor ator, Vec3 origem, Vec3 meio) {}

    /** O servidor mandou quem está fundido agora: grava. */
    public static void visuais(FusaoNet.Visuais m) {
        // A full message replaces everything. A partial one only changes the listed players.
        if (m.cheio()) { VISUAIS.clear(); NOMES.clear(); }
        for (FusaoNet.Visual v : m.lista()) {
            FusaoLook l = FusaoLook.ler(v.look());
            // A look that cannot be read removes that player's visual and name.
            if (l == null) { VISUAIS.remove(v.jogador()); NOMES.remove(v.jogador()); continue; }
            VISUAIS.put(v.jogador(), l);
            NOMES.put(v.jogador(), v.nome());
        }
    }

    /** Este jogador tem um visual de fusão mandado pelo servidor? */
    public static boolean fundidoComNpc(Player p) {
        return p != null && VISUAIS.containsKey(p.m_20148_());
    }

    /** A cor da aura que este jogador escolheu (RGB de 0 a 1). Se não sabe, branco. */
    public static float[] corAura(Player p) {
        StatsData d = StatsProvider.get(StatsCapability.INSTANCE, p).orElse(null);
        return d == null ? new float[]{1f, 1f, 1f} : d.getCharacter().getRgbAuraColor();
    }

    /**
     * A aparência deste jogador. Primeiro tenta o visual vindo do servidor; se não
     * vier, cai pra guardada nos próprios dados do líder da fusão.
     */
    public static FusaoLook look(Player p) {
        if (p == null) return null;
        FusaoLook l = VISUAIS.get(p.m_20148_());
        if (l != null) return l;
        StatsData d = StatsProvider.get(StatsCapability.INSTANCE, p).orElse(null);
        // The fallback applies only to the fusion leader. Other fused players get null.
        if (d != null && d.getStatus().isFused() && d.getStatus().isFusionLeader()) {
            net.minecraft.nbt.CompoundTag orig = d.getStatus().getOriginalAppearance();
            return (orig != null && orig.m_128441_("ZenkaiFusao"))
                    ? FusaoLook.ler(orig.m_128469_("ZenkaiFusao")) : null;
        }
        return null;
    }

    private static final Map<CompoundTag, net.minecraft.world.item.ItemStack> PECAS = new HashMap<>();
    private static final double CINE_DIST = 7.0;
    private static final double CINE_ALTURA = 1.45;
    private static final double CINE_FOCO = 1.0;
    private static final double CINE_LADO = 0.5;
    private static final float CINE_FOV = 55.0F;

    /** A peça do outro personagem neste slot, tirada do visual da fusão. */
    public static net.minecraft.world.item.ItemStack pecaDoOutro(FusaoLook look,
            net.minecraft.world.entity.EquipmentSlot slot) {
        if (look.pecas() == null || !look.pecas().m_128441_(slot.m_20751_()))
            return net.minecraft.world.item.ItemStack.f_41583_;
        CompoundTag t = look.pecas().m_128469_(slot.m_20751_());
        // guarda os itens já lidos; esvazia o cache se ele crescer demais
        if (PECAS.size() > 64) PECAS.clear();
        return PECAS.computeIfAbsent(t, net.minecraft.world.item.ItemStack::m_41712_);
    }

    /**
     * O servidor anunciou uma cena: monta o ator (se for com NPC), o caminho,
     * prepara a animação dos dois, os efeitos e o filme.
     */
    public static void cena(FusaoNet.Cena m) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // a mesma cena de novo: o ator velho sai, o caminho dela fica
        Cena velha = CENAS.remove(m.id());
        if (velha != null && velha.ator() != null) velha.ator().limpar();
        FusaoAtor ator = FusaoNet.comNpc(m.tipo()) ? FusaoAtor.criar(mc.f_91073_, m) : null;
        // The path array always has two entries. Both are null when there is no route, and
        // andarNaPotara then does nothing.
        Vec3[] caminho = velha != null ? new Vec3[]{velha.origem(), velha.meio()} : caminho(mc, m);
        CENAS.put(m.id(), new Cena(m, ator, caminho[0], caminho[1]));
        // prepara a animação dos dois que dançam (e do ator, se houver)
        for (int id : new int[]{m.esquerda(), m.direita()}) {
            var e = mc.f_91073_.m_6815_(id);
            if (e instanceof net.minecraft.client.player.AbstractClientPlayer p) FusaoAnim.preparar(p);
        }
        if (ator != null) FusaoAnim.preparar(ator.ator());
        FusaoVfx.comecar(m);
        aquecer(m);
        cinemaComecar(m);
    }

    /** Deixa prontas as texturas das duas camadas da roupa da fusão. */
    private static void aquecer(FusaoNet.Cena m) {
        String roupa = FusaoNet.potara(m.tipo()) ? "vegetto" : "gogeta";
        for (String camada : new String[]{"_layer1", "_layer2"})
            com.brarato.yggdrasilremake.client.zenkai.fusao.FusaoPele.pronta(
                    new net.minecraft.resources.ResourceLocation("dragonminez",
                            "textures/armor/" + roupa + camada + ".png"));
    }

    /**
     * O caminho de quem corre para a fusão: o ponto de partida e o do meio. Só
     * vale em dança de potara, pra quem está nela; onde não há caminho, os dois
     * ficam nulos.
     */
    private static Vec3[] caminho(Minecraft mc, FusaoNet.Cena m) {
        LocalPlayer p = mc.f_91074_;
        if (p == null || !FusaoNet.potara(m.tipo())
                || (m.esquerda() != p.m_19879_() && m.direita() != p.m_19879_()))
            return new Vec3[2];
        // tipo 3: parte de um ponto ao lado do NPC e vai até a metade do caminho
        if (m.tipo() == 3) {
            // For type 3, with yaw 0, the route starts 3 blocks toward -X from the NPC point and
            // its middle point is 1.5 blocks toward -X.
            double r = Math.toRadians(m.yaw());
            Vec3 esquerda = new Vec3(Math.cos(r), 0.0, Math.sin(r));
            Vec3 npc = new Vec3(m.x(), m.y(), m.z());
            return new Vec3[]{
                npc.m_82546_(esquerda.m_82490_(3.0)),  // origem
                npc.m_82546_(esquerda.m_82490_(1.5))   // meio
            };
        }
        // o servidor pediu o meio: sai de onde o jogador está até o ponto mandado
        if (m.npc() != null && m.npc().m_128471_("meio"))
            return new Vec3[]{p.m_20182_(), new Vec3(m.x(), m.y(), m.z())};
        return new Vec3[2];
    }

    /** O servidor anunciou que a cena acabou. */
    public static void fim(FusaoNet.Fim m) {
        // na potara, um fim que chega no meio da luz espera a animação acabar
        Cena c = CENAS.get(m.id());
        // A potara end that arrives between 3.95 s and 5.03 s (ticks 79 to 100.6 after the start)
        // is only noted here. The scene keeps playing, and the client tick finishes it later.
        if (c != null && FusaoNet.potara(c.msg().tipo())
                && segundos(c) >= 3.95
                && segundos(c) < 5.03) {
            // putIfAbsent keeps the time of the first end. A repeated end message therefore cannot
            // push back the 20-tick limit.
            FINS.putIfAbsent(m.id(), (long) FusaoRelogio.agora());
            return;
        }
        acabar(m.id());
    }

    private static void acabar(int id) {
        Cena c = CENAS.remove(id);
        FINS.remove(id);
        if (c != null && c.ator() != null) c.ator().limpar();
        FusaoVfx.fim(id);
        // se acabou antes do fim da dança, fecha a tela das teclas junto
        Minecraft mc = Minecraft.m_91087_();
        // The key-prompt screen is closed only when the scene ends more than 6 ticks before the
        // dance length is over.
        if (c != null && mc.f_91073_ != null
                && FusaoRelogio.agora() < c.msg().inicio() + FusaoTempos.DANCA_TICKS - 6)
            FusaoQteHud.fim(id);
    }

    /** Na potara, leva o jogador pelo caminho até o meio, no tempo do relógio local. */
    private static void andarNaPotara(Minecraft mc) {
        LocalPlayer p = mc.f_91074_;
        Cena c = cenaDe(p);
        // The walk stops as soon as an end is pending for this scene.
        if (c == null || c.origem() == null || p.m_20159_()
                || FINS.containsKey(c.msg().id())) return;
        // The walk looks 0.05 s (one tick) ahead of the scene clock. Velocity is cleared so
        // nothing drifts the player off the route. Only X and Z follow the route, and Y is kept.
        Vec3 alvo = FusaoTempos.potaraPonto(c.origem(), c.meio(), c.msg().yaw(),
                segundos(c) + 0.05);
        p.m_20256_(Vec3.f_82478_);
        p.m_6034_(alvo.f_82479_, p.m_20186_(), alvo.f_82481_);
    }

    /** Este NPC está numa cena de fusão (ou no filme) agora? */
    static boolean npcEmCena(String id) {
        if (cineId >= 0 && id.equals(cineNpc)) return true;
        for (Cena c : CENAS.values())
            if (FusaoNet.comNpc(c.msg().tipo()) && c.msg().npc() != null
                    && id.equals(c.msg().npc().m_128461_("id")))
                return true;
        return false;
    }

    /** A cena em que esta entidade é parte (pelo id dela, ou pelo do ator). */
    static Cena cenaDe(Entity e) {
        if (e == null) return null;
        // The first match wins. If an entity were in more than one scene, HashMap order decides
        // which one is returned.
        for (Cena c : CENAS.values())
            if (c.msg().esquerda() == e.m_19879_() || c.msg().direita() == e.m_19879_()) return c;
            else if (c.ator() != null && c.ator().ator() == e) return c;
        return null;
    }

    /** É o lado esquerdo da cena? */
    static boolean esquerda(Cena c, Entity e) {
        return c.msg().esquerda() == e.m_19879_();
    }

    /** Segundos e frações desde que a cena começou (o eixo do filme inteiro). */
    static double segundos(Cena c) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return 0;
        // With no level loaded this returns 0, so every time window reads as the very start of the
        // scene.
        return (FusaoRelogio.agora() - c.msg().inicio()) / 20.0;
    }

    /** O jogador local está preso numa cena? (Na dança comum, só com o QTE ativo.) */
    public static boolean travado() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        Cena c = cenaDe(p);
        // Any type other than 0 always locks the player. Type 0 locks only while the QTE is
        // active.
        return c != null && (c.msg().tipo() != 0 || FusaoQteHud.ativa());
    }

    /** Na potara, esconde o brinco até a hora de ele estar na mão passar. */
    public static boolean escondeBrinco(Player p) {
        Cena c = cenaDe(p);
        // The earring is hidden for the first 2.62 s. From 1.9 s up to that point, brincoNaMao
        // reports it as in the hand.
        return c != null && FusaoNet.potara(c.msg().tipo()) && segundos(c) < 2.62;
    }

    /** O brinco está na mão agora? */
    static boolean brincoNaMao(Player p) {
        Cena c = cenaDe(p);
        return c != null && FusaoNet.potara(c.msg().tipo())
                && segundos(c) >= 1.9 && segundos(c) < 2.62;
    }

    // ==================== CINEMA (o filminho na sua tela) ====================

    private static int cineId = -1;
    private static net.minecraft.world.phys.Vec3 cineMeio;
    private static float cineYaw;
    private static long cineComeco;
    private static long cineFim = -1;
    private static boolean cineFundiu;
    private static int cineTipo;
    private static long cineFusao;
    private static long cineClarao;
    private static long cineDesce = -1;
    /** Já cortou pro plano da revelação? */
    private static boolean cineRevelou;
    private static String cineNpc = "";

    /** A posição de uma entidade do mundo pelo id. */
    private static net.minecraft.world.phys.Vec3 posDe(int id) {
        Minecraft mc = Minecraft.m_91087_();
        Entity e = mc.f_91073_ == null || id < 0 ? null : mc.f_91073_.m_6815_(id);
        return e == null ? null : e.m_20182_();
    }

    /** O meio entre os dois da cena (contra NPC, o ator ou o ponto mandado). */
    private static net.minecraft.world.phys.Vec3 meio(Cena c) {
        FusaoNet.Cena m = c.msg();
        var a = posDe(m.esquerda());
        var b = c.ator() != null ? c.ator().pos()
                : FusaoNet.comNpc(m.tipo()) ? new Vec3(m.x(), m.y(), m.z()) : posDe(m.direita());
        // This is the midpoint of both ends. It is null if either end is unknown, and then the
        // film is not opened at all.
        return a == null || b == null ? null : a.m_82549_(b).m_82490_(0.5);
    }

    /** Abre o filme na sua tela quando você é um dos dois da cena. */
    private static void cinemaComecar(FusaoNet.Cena m) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || TransformCinemaClient.ativa()
                || cineId == m.id()) return;
        if (m.esquerda() != mc.f_91074_.m_19879_() && m.direita() != mc.f_91074_.m_19879_()) return;
        Cena cena = CENAS.get(m.id());
        net.minecraft.world.phys.Vec3 c = cena == null ? null : meio(cena);
        if (c == null) return;
        cineId = m.id();
        cineMeio = c;
        cineYaw = m.yaw();
        cineComeco = (long) FusaoRelogio.agora();
        cineFim = -1;
        cineFundiu = false;
        boolean potara = FusaoNet.potara(m.tipo());
        cineTipo = m.tipo();
        // This is the fusion tick that the revelation shot, the insert and the release timing are
        // all measured from.
        cineFusao = m.inicio() + (potara ? FusaoTempos.POT_FUSAO : FusaoTempos.DANCA_TICKS);
        cineRevelou = false;
        // round(86.6) is 87, so the white flash starts 87 ticks after the scene start.
        cineClarao = m.inicio() + java.lang.Math.round(86.6);
        cineDesce = -1;
        cineNpc = FusaoNet.comNpc(m.tipo()) && m.npc() != null ? m.npc().m_128461_("id") : "";
        ClientCinema.aceitar(com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C.letterbox(true));
        enquadrar(true);
    }

    /** Aponta a câmera pro meio da cena, de frente pela direção da dança.
     *  O corte só vale pra primeira foto do filme. */
    private static void enquadrar(boolean corte) { enquadrar(cineMeio, CINE_DIST, CINE_ALTURA, CINE_FOCO, CINE_LADO, corte); }

    private static void enquadrar(net.minecraft.world.phys.Vec3 meio, double dist, double altura, double foco, double ladoD, boolean corte) {
        double r = java.lang.Math.toRadians(cineYaw);
        // This is the facing direction for cineYaw. With yaw 0, frente is (0, 0, 1) and lado is
        // (-1, 0, 0). The default camera then sits at meio + (-0.5, 1.45, 7) and looks at meio
        // raised by 1.
        Vec3 frente = new Vec3(-java.lang.Math.sin(r), 0, java.lang.Math.cos(r));
        Vec3 lado = new Vec3(-frente.f_82481_, 0, frente.f_82479_);
        Vec3 cam = meio.m_82549_(frente.m_82490_(dist))
                .m_82549_(lado.m_82490_(ladoD)).m_82520_(0, altura, 0);
        ClientCena.enquadrarLocal(cam, meio.m_82520_(0, foco, 0), corte);
    }

    /** Na dança, depois da fusão, enquadra o fundido de perto e aproxima aos poucos. */
    private static void enquadrarRevelacao(Minecraft mc, long agora) {
        net.minecraft.world.entity.player.Player p = mc.f_91074_;
        if (p == null) return;
        // When the local player is mounted on the fused body, the shot follows that vehicle
        // instead of the player.
        Entity fundido = p.m_20159_() && p.m_20202_() != null ? p.m_20202_() : p;
        float f = (agora - cineFusao) / 20f;
        // chega ramps from 0 to 1 between 2.45 s and 5.5 s after the fusion tick. Over that span
        // the camera distance closes from 4.6 to 3.8.
        double chega = java.lang.Math.max(0, java.lang.Math.min(1, (f - 2.45f) / 3.05f));
        cineMeio = fundido.m_20182_();
        // Only the first revelation frame is a hard cut. Later frames reuse the same shot without
        // cutting.
        enquadrar(cineMeio, 4.6 - 0.8 * chega, 0.55, 1.25, 1.4, !cineRevelou);
        cineRevelou = true;
    }

    /** Solta a câmera e tira a tarja da tela. */
    private static void cinemaParar() {
        if (cineId < 0) return;
        cineId = -1;
        cineFim = -1L;
        cineFundiu = false;
        cineNpc = "";
        cineRevelou = false;
        cineDesce = -1;
        ClientCena.encerrar();
        ClientCinema.aceitar(com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C.letterbox(false));
    }

    /** O fundido está de pé DE VERDADE agora (visual de servidor ou dados seus). */
    private static boolean fundidoAgora(Player p) {
        if (p == null) return false;
        if (fundidoComNpc(p)) return true;
        com.dragonminez.common.stats.StatsData d = com.dragonminez.common.stats.StatsProvider
                .get(com.dragonminez.common.stats.StatsCapability.INSTANCE, p).orElse(null);
        return d != null && d.getStatus().isFused();
    }

    private static void cinemaTick(Minecraft mc) {
        if (cineId < 0) return;
        if (mc.f_91073_ == null || mc.f_91074_ == null || TransformCinemaClient.ativa()) { cinemaParar(); return; }
        long agora = (long) FusaoRelogio.agora();
        // enquanto a cena existe, a câmera segue o meio dela
        Cena c = CENAS.get(cineId);
        if (c != null) {
            net.minecraft.world.phys.Vec3 m = meio(c);
            if (m != null) cineMeio = m;
        } else {
            // a cena acabou: espera um pouco pela fusão; sem ela, solta a câmera
            if (cineFim < 0) cineFim = agora;
            // This |= latches the flag: once the fused body has been seen, it stays true until
            // cinemaParar resets it.
            cineFundiu |= fundidoAgora(mc.f_91074_);
            long t = agora - cineFim;
            boolean danca = !FusaoNet.potara(cineTipo);
            // In the dance, the camera is held until 110 ticks after the fusion tick, and never
            // less than 20 ticks. For example, a scene that ends 30 ticks before the fusion tick
            // gets 140 ticks. The potara always gets 90.
            long solta = danca ? java.lang.Math.max(20, cineFusao + 110 - cineFim) : 90;
            // If no fusion shows up within 20 ticks of the scene ending, the camera is released
            // early.
            if ((t >= 20 && !cineFundiu) || t >= solta) { cinemaParar(); return; }
            // na dança, com o fundido de pé, passa pro plano da revelação
            if (danca && cineFundiu && agora - cineFusao >= 8) { enquadrarRevelacao(mc, agora); return; }
        }
        // na potara, marca a hora em que o clarão começa a descer
        if (FusaoNet.potara(cineTipo) && cineDesce < 0 && agora >= cineClarao + 14) {
            cineFundiu |= fundidoAgora(mc.f_91074_);
            // The flash starts fading 14 ticks after it peaks if the scene is gone and the fusion
            // happened. Otherwise the fade is forced at 40 ticks.
            if ((c == null && cineFundiu) || agora >= cineClarao + 40) cineDesce = agora;
        }
        // This is a hard cap. After 900 ticks (45 s) from the film start, the camera is released
        // whatever the state.
        if (agora - cineComeco > 900) { cinemaParar(); return; }
        enquadrar(false);
    }

    /** O giro do jogador fica preso durante o filme ou enquanto ele está numa cena. */
    public static boolean travarGiro() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        return p != null && (cineId >= 0 || cenaDe(p) != null);
    }

    /** Vira o corpo do jogador pra direção da cena e zera o olhar pra cima e pra baixo. */
    private static void alinhar(Minecraft mc) {
        LocalPlayer p = mc.f_91074_;
        if (p == null) return;
        Cena c = cenaDe(p);
        float yaw;
        if (c != null) yaw = c.msg().yaw();
        else if (cineId >= 0 && !p.m_20159_()) yaw = cineYaw;
        else return;
        // The previous-frame values are set as well as the current ones so rendering interpolates
        // nothing between old and new angles.
        p.m_146922_(yaw); p.f_19859_ = yaw;
        p.m_146926_(0f);  p.f_19860_ = 0f;
        p.f_20885_ = yaw; p.f_20886_ = yaw;
        p.f_20883_ = yaw; p.f_20884_ = yaw;
    }

    @SubscribeEvent
    public static void aoQuadro(TickEvent.RenderTickEvent e) {
        // This runs at the start of each frame so the locked angles apply before anything is
        // drawn.
        if (e.phase == TickEvent.Phase.START && travarGiro())
            alinhar(Minecraft.m_91087_());
    }
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void aoNome(net.minecraftforge.client.event.RenderNameTagEvent e) {
        if (com.brarato.yggdrasilremake.client.zenkai.fusao.FusaoAtor.eh(e.getEntity()))
            e.setResult(Event.Result.DENY);
    }

    public static boolean naCena(Entity e) {
        // A squared distance below 64 means within 8 blocks of the scene centre.
        return cineId >= 0 && e instanceof Player && cineMeio != null
                && e.m_20182_().m_82557_(cineMeio) < 64;
    }
    /** Durante o filme, o FOV fica fixo. */
    @SubscribeEvent
    public static void aoFov(net.minecraftforge.client.event.ViewportEvent.ComputeFov e) {
        if (cineId >= 0 && ClientCena.ativa()) e.setFOV(CINE_FOV);
    }

    /** Na potara, desenha o clarão branco por cima da tela: sobe em 3 ticks e desce em 14. */
    @SubscribeEvent
    public static void aoDesenharTela(RenderGuiEvent.Post e) {
        Minecraft mc = Minecraft.m_91087_();
        if (cineId < 0 || mc.f_91073_ == null || !FusaoNet.potara(cineTipo)
                || (cineFim >= 0 && cineFim < cineClarao)) return;
        double agora = FusaoRelogio.agora();
        float t = (float) (agora - cineClarao);
        if (t <= 0) return;
        // The alpha rises linearly over 3 ticks, holds at 1 until cineDesce is set, then falls
        // over 14 ticks. At t = 1.5 it is 0.5.
        float a = t < 3 ? t / 3f
                : cineDesce < 0 ? 1f : java.lang.Math.max(0, 1f - (float) (agora - cineDesce) / 14f);
        if (a <= 0.01f) return;
        GuiGraphics g = e.getGuiGraphics();
        // The colour is ARGB white, with the alpha capped at 90%. At full strength the alpha byte
        // is (int)(0.9 * 255) = 229.
        g.m_280509_(0, 0, g.m_280182_(), g.m_280206_(), (int) (a * 0.9f * 255) << 24 | 0xffffff);
    }

    /** Na dança, desenha o inserto da fusão perto da hora em que ela acontece. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void aoDesenharInserto(RenderGuiEvent.Post e) {
        Minecraft mc = Minecraft.m_91087_();
        if (cineId < 0 || FusaoNet.potara(cineTipo) || mc.f_91073_ == null || mc.f_91074_ == null) return;
        float f = (float) ((FusaoRelogio.agora() - cineFusao) / 20.0);
        // The insert is shown only from -0.25 s to 3.4 s around the fusion tick, which is -5 to 68
        // ticks.
        if (f < -0.25f || f > 3.4f) return;
        net.minecraft.world.entity.player.Player p = mc.f_91074_;
        net.minecraft.world.entity.player.Player fundido = p.m_20159_() && p.m_20202_() instanceof net.minecraft.world.entity.player.Player v ? v : p;
        FusaoLook l = look(fundido);
        // A failure counts if the local QTE failed or if the fused look carries a nonzero failure
        // value.
        boolean falha = FusaoQteHud.falhou() || (l != null && l.falha() != 0);
        com.brarato.yggdrasilremake.client.zenkai.fusao.FusaoInserto.desenhar(
                e.getGuiGraphics(), f, falha, cineFundiu || fundidoAgora(p));
    }

    /** Desenha as teclas do QTE. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void aoDesenharTeclas(RenderGuiEvent.Post e) {
        FusaoQteHud.desenhar(e.getGuiGraphics(), e.getPartialTick());
    }

    /** Passa as teclas apertadas pro QTE. */
    @SubscribeEvent
    public static void aoTeclar(InputEvent.Key e) {
        FusaoQteHud.tecla(e.getKey(), e.getScanCode(), e.getAction());
    }

    /** Desenha os efeitos da fusão no mundo. */
    @SubscribeEvent
    public static void aoDesenharEfeitos(RenderLevelStageEvent e) {
        FusaoVfx.desenhar(e);
    }

    /** O servidor mandou os dados do menu: atualiza a tela aberta ou abre uma nova. */
    public static void menu(FusaoNet.Menu m) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof FusaoMenuScreen s) s.dados(m);
        else mc.m_91152_(new FusaoMenuScreen(m));
    }

    /** Entrou no servidor: limpa tudo e pergunta quem está fundido agora. */
    @SubscribeEvent
    public static void aoEntrar(ClientPlayerNetworkEvent.LoggingIn e) {
        limpar();
        FusaoNet.aoServidor(new FusaoNet.Ola(4));
    }

    @SubscribeEvent
    public static void aoMudarDeMundo(net.minecraftforge.event.entity.EntityJoinLevelEvent e) {
        // The question is asked again whenever the local player joins a level, because the stored
        // visuals may belong to the previous level.
        if (e.getLevel().m_5776_() && e.getEntity() == Minecraft.m_91087_().f_91074_)
            FusaoNet.aoServidor(new FusaoNet.Ola(4));
    }

    /** Saiu do mundo: derruba tudo que era ligado a ele. */
    @SubscribeEvent
    public static void aoSair(ClientPlayerNetworkEvent.LoggingOut e) {
        limpar();
    }

    private static void limpar() {
        cinemaParar();
        FusaoVfx.limpar();
        FusaoQteHud.limpar();
        // Actors are cleaned up before the map is cleared so none are left behind.
        for (Cena c : CENAS.values()) if (c.ator() != null) c.ator().limpar();
        CENAS.clear();
        FINS.clear();
        VISUAIS.clear();
        NOMES.clear();
    }

    /** Tem visual de fusão desenhável agora. */
    private static boolean roupa;
    private static int ticks;

    /** Algum jogador do mundo está com visual de fusão? (conferido a cada 10 ticks) */
    public static boolean roupaNaTela() { return roupa; }

    @SubscribeEvent
    public static void aoTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            roupa = false;
            // Without a level, any leftover scenes or film are torn down so actors and the camera
            // do not linger.
            if (!CENAS.isEmpty() || cineId >= 0) limpar();
            return;
        }
        // lê o relógio uma vez no começo do tick
        FusaoRelogio.agora();
        // fins adiados: acabam quando a animação passa ou depois de 20 ticks
        if (!FINS.isEmpty()) {
            // The keys are copied first because acabar removes entries from FINS while this loop
            // runs.
            for (int id : java.util.List.copyOf(FINS.keySet())) {
                Cena c = CENAS.get(id);
                // A deferred end is carried out once the animation passes 5.03 s, once more than
                // 20 ticks have gone by since it arrived, or when its scene is already gone.
                if (c == null || segundos(c) >= 5.03
                        || FusaoRelogio.agora() - FINS.get(id) > 20)
                    acabar(id);
            }
        }
        andarNaPotara(mc);
        cinemaTick(mc);
        FusaoVfx.tick(mc);
        vigiarTravadas(mc);
        if (travarGiro()) alinhar(mc);
        ticks++;
        // The outfit check runs every 10 ticks, so roupaNaTela can lag by up to 10 ticks.
        if (ticks % 10 == 0) {
            boolean achou = false;
            for (Player p : mc.f_91073_.m_6907_()) if (look(p) != null) { achou = true; break; }
            roupa = achou;
        }
        if (CENAS.isEmpty()) return;
        CENAS.values().removeIf(c -> {
            // A scene older than 30 s is dropped even without an end message.
            boolean velha = segundos(c) > 30;
            if (velha && c.ator() != null) c.ator().limpar();   // cena velha demais: o ator sai junto
            return velha;
        });
        // This drops pending ends whose scenes were just purged.
        FINS.keySet().retainAll(CENAS.keySet());
        for (Cena c : CENAS.values())
            if (c.ator() != null) c.ator().tick(segundos(c));
    }

    /**
     * Liga a vigia de travadas enquanto houver cena, filme ou transformação, e
     * anota em que momento ela está.
     */
    private static void vigiarTravadas(Minecraft mc) {
        boolean transforma = com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaClient.ativa();
        if (CENAS.isEmpty() && cineId < 0 && !transforma) return;
        FusaoTravadas.vigiar(8.0);
        // For example, 30 ticks after the fusion tick this reads "fusao +1.50 s".
        if (cineId >= 0) FusaoTravadas.momento = String.format("fusao %+.2f s",
                (FusaoRelogio.agora() - cineFusao) / 20.0);
        else if (transforma) FusaoTravadas.momento = "transformacao";
        else FusaoTravadas.momento = "danca vista de fora";
    }

    @SubscribeEvent
    public static void aoDesenhar(RenderLevelStageEvent e) {
        // Actors are drawn only in the after-entities stage, once per frame.
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || CENAS.isEmpty()) return;
        for (Cena c : CENAS.values())
            if (c.ator() != null) c.ator().desenhar(e);
    }
}
