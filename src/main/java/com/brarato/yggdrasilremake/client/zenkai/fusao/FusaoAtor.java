package com.brarato.yggdrasilremake.client.zenkai.fusao;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.gecko.IrisGrupoDeEntidade;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoNet;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoTempos;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * O boneco da cena da fusão, só de render (não entra no Level). Dois tipos:
 * <ul>
 *   <li><b>NPC</b> ({@link Ator} + stats do DMZ), montado do NBT do NPC;</li>
 *   <li><b>mob</b> pelo id do campo "modelo" do NBT, desenhado pelo próprio renderer.</li>
 * </ul>
 */
final class FusaoAtor {
    /** Começo da faixa de ids reservada aos atores; os ids descem a partir daqui. */
    private static final int PRIMEIRO_ID = -310_000_001;

    /** Se a entidade é um ator nosso: da classe {@link Ator} ou com id na faixa reservada. */
    static boolean eh(net.minecraft.world.entity.Entity e) {
        // The reserved range runs from -310,000,001 down to -320,000,000, which is ten million
        // ids. A mob boneco is recognised only by its id.
        return e instanceof Ator || (e != null && e.m_19879_() <= PRIMEIRO_ID
                && e.m_19879_() > -320_000_001);
    }

    /**
     * This counter is shared by every Ator and mob boneco and only goes down.
     */
    private static int proximoId = PRIMEIRO_ID;

    /** A entidade do boneco: {@link Ator} ou um mob reconstruído. */
    private final LivingEntity ator;
    /** A âncora da cena. */
    private final Vec3 pos;
    private final float yaw;
    private final int tipo;
    /** Onde o ator está de fato no último tick. */
    private Vec3 agora;

    private FusaoAtor(LivingEntity ator, Vec3 pos, float yaw, int tipo) {
        this.ator = ator;
        this.pos = pos;
        this.yaw = yaw;
        this.tipo = tipo;
        this.agora = pos;
    }

    LivingEntity ator() { return ator; }

    /** O boneco da fusão, montado da cena recebida da rede. */
    static FusaoAtor criar(ClientLevel level, FusaoNet.Cena cena) {
        FusaoAtor a = criar(level, cena.npc(), new Vec3(cena.x(), cena.y(), cena.z()),
                cena.yaw(), cena.tipo());
        // Starting at the scene's position for time 0 keeps the first tick from interpolating out
        // of the anchor.
        a.agora = a.posEm(0);
        return a;
    }

    /** Boneco parado, sem tipo de cena. */
    static FusaoAtor criar(ClientLevel level, CompoundTag npc, Vec3 pos, float yaw) {
        return criar(level, npc, pos, yaw, -1);
    }

    private static FusaoAtor criar(ClientLevel level, CompoundTag npc, Vec3 pos, float yaw, int tipo) {
        LivingEntity e = boneco(level, npc);
        // Position and yaw are set before the first tick, so the boneco already faces the scene's
        // yaw on its first frame.
        e.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0.0F);
        e.m_146867_();
        e.f_20886_ = yaw; e.f_20885_ = yaw; e.f_20884_ = yaw;
        e.f_20883_ = yaw;
        return new FusaoAtor(e, pos, yaw, tipo);
    }

    /** Constrói o boneco do NBT do NPC: um mob se o campo "modelo" tiver um id de entidade
     *  válido, senão um {@link Ator} com os stats e a armadura do NPC. */
    static LivingEntity boneco(ClientLevel level, CompoundTag npc) {
        String nome = npc.m_128461_("nome");
        // Every unnamed NPC shares the name "NPC", and therefore the same UUID and profile.
        if (nome.isEmpty()) nome = "NPC";
        LivingEntity mob = modelo(level, npc.m_128461_("modelo"));
        if (mob != null) return mob;
        // UUID estável por nome; o nome do perfil é limitado a 16 caracteres
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(
                ("zenkai-fusao:" + nome).getBytes(StandardCharsets.UTF_8)),
                nome.length() > 16 ? nome.substring(0, 16) : nome);
        Ator ator = new Ator(level, profile);
        // The id comes from the reserved range so that eh() recognises the boneco.
        ator.m_20234_(proximoId--);
        ator.stats.getCharacter().load(npc.m_128469_("char"));
        ator.stats.getStatus().setHasCreatedCharacter(true);
        // só peças que são ArmorItem são vestidas
        ListTag pecas = npc.m_128437_("armadura", 8);
        for (int i = 0; i < pecas.size(); i++) {
            Item peca = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(pecas.m_128778_(i)));
            if (peca instanceof ArmorItem armadura) {
                // Each piece goes into the slot its ArmorItem declares. A later piece for the same
                // slot replaces an earlier one.
                ator.m_8061_(armadura.m_40402_(), new ItemStack(peca));
            }
        }
        return ator;
    }

    /** O mob do id reconstruído para servir de boneco, ou {@code null} se o id for vazio,
     *  inválido, não for de entidade viva ou a criação falhar. */
    private static LivingEntity modelo(ClientLevel level, String id) {
        if (id == null || id.isBlank()) return null;
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        // Checking containsKey first makes an unknown id return null instead of whatever getValue
        // gives for a missing key.
        if (rl == null || !ForgeRegistries.ENTITY_TYPES.containsKey(rl)) return null;
        Entity e;
        try {
            e = ForgeRegistries.ENTITY_TYPES.getValue(rl).m_20615_(level);
        } catch (Throwable t) {
            return null;
        }
        if (!(e instanceof LivingEntity le)) {
            // A non-living entity that was created is discarded before giving up on it.
            if (e != null) e.m_146870_();
            return null;
        }
        le.m_20234_(proximoId--);
        le.m_20225_(true);            // silencioso
        if (le instanceof Mob mob) mob.m_21557_(true);   // sem IA
        return le;
    }

    Vec3 pos() {
        return agora;
    }

    /** Onde o boneco deve estar no instante da cena: fora da potara é a âncora fixa. */
    Vec3 posEm(double segundos) {
        if (!FusaoNet.potara(tipo)) return pos;
        double yawRad = Math.toRadians(yaw);
        // This vector points to the scene's right. For yaw 0 it is (1, 0, 0), so the left point is
        // 1.5 blocks along -X from the anchor.
        Vec3 direita = new Vec3(Math.cos(yawRad), 0.0, Math.sin(yawRad));
        Vec3 esquerda = pos.m_82546_(direita.m_82490_(1.5D));
        return FusaoTempos.potaraPonto(pos, esquerda, yaw, segundos);
    }

    /** Avança o boneco para o instante da cena, guardando a posição anterior para a interpolação. */
    void tick(double segundos) {
        // The previous position becomes the starting point for interpolation, so rendering moves
        // smoothly between ticks.
        Vec3 anterior = agora;
        agora = posEm(segundos);
        ator.f_19797_++;
        ator.f_19854_ = anterior.f_82479_;
        ator.f_19855_ = anterior.f_82480_;
        ator.f_19856_ = anterior.f_82481_;
        ator.m_146884_(agora);
        ator.f_19859_ = yaw;
        ator.m_146922_(yaw);
        ator.f_20883_ = ator.f_20884_ = ator.f_20885_ = ator.f_20886_ = yaw;
        ator.m_6853_(true); // no chão
    }

    /** Desenha o boneco na posição da cena; nada sem cena ou depois do fim da dança. */
    void desenhar(RenderLevelStageEvent evento) {
        var cena = ClientFusao.cenaDe(ator);
        double segundos = cena == null ? 0 : ClientFusao.segundos(cena);
        // Drawing stops 0.2 s after the dance length. This cutoff also applies to potara scenes.
        if (cena == null || segundos > FusaoTempos.DANCA_TICKS / 20.0 + 0.2) return;
        desenharEm(evento, posEm(segundos));
    }

    /** Desenha o boneco onde ele está agora. */
    void desenharParado(RenderLevelStageEvent ev) {
        desenharEm(ev, agora);
    }

    /** Desenha o boneco na posição dada, relativa à câmera, pelo renderer da entidade. */
    private void desenharEm(RenderLevelStageEvent evento, Vec3 alvo) {
        Minecraft mc = Minecraft.m_91087_();
        PoseStack pose = evento.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();

        Vec3 camera = evento.getCamera().m_90583_();
        // The push and pop are in try/finally so the pose stack stays balanced even if the render
        // throws.
        pose.m_85836_();
        try {
            // The translation is relative to the camera, so the entity is then rendered at 0, 0,
            // 0.
            pose.m_85837_(alvo.f_82479_ - camera.f_82479_,
                          alvo.f_82480_ - camera.f_82480_,
                          alvo.f_82481_ - camera.f_82481_);
            IrisGrupoDeEntidade.desenhar(buffers, () -> mc.m_91290_()
                    .m_114384_(ator, 0, 0, 0, yaw, evento.getPartialTick(), pose, buffers,
                            mc.m_91290_().m_114394_(ator, evento.getPartialTick())));
        } finally {
            pose.m_85849_();
        }
    }

    void limpar() {
        limpar(ator);
    }

    /** Solta o boneco: invalida a capability do {@link Ator} ou descarta o mob. */
    static void limpar(LivingEntity boneco) {
        // The Ator only has its capability invalidated. Mobs are discarded.
        if (boneco instanceof Ator ator) {
            ator.cap.invalidate();
        } else if (boneco != null) {
            boneco.m_146870_();
        }
    }

    /** Jogador remoto só de render, com os stats do DMZ expostos pela capability. */
    static final class Ator extends RemotePlayer {
        final StatsData stats;
        final LazyOptional<StatsData> cap;

        Ator(ClientLevel level, GameProfile profile) {
            super(level, profile);
            this.stats = new StatsData(this);
            this.cap = LazyOptional.of(() -> stats);
        }

        // cap pode ainda ser null se consultada durante o construtor da superclasse
        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            if (cap == StatsCapability.INSTANCE && this.cap != null) return this.cap.cast();
            return super.getCapability(cap, side);
        }

        @Override
        public boolean m_6052_() {
            return false;
        }
    }
}
