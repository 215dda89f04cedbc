package com.brarato.yggdrasilremake.client.zenkai.pets;

import com.brarato.yggdrasilremake.common.zenkai.net.PetSyncS2C;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.fml.ModList;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Estado de renderização de UM pet: segue o dono caminhando até um
 * ponto-alvo calculado por {@link PetPasso}, escolhe a animação pela
 * velocidade e guarda a luz do ponto onde está.
 */
final class PetVisual implements GeoAnimatable
{
    /** Ticks consecutivos sem apoio a partir dos quais o dono conta como voando. */
    private static final int TICKS_NO_AR = 8;

    enum Estado { IDLE, WALK, RUN, FLY, FLY_FAST }

    /**
     * This is read once, when the class loads. When it is false, EscalaDoDono is never called and
     * the owner's scale stays at 1.
     */
    private static final boolean TEM_DMZ = ModList.get().isLoaded("dragonminez");

    final int vaga;
    private final boolean previa;      // pet de prévia (tempo de animação pelo relógio)
    private PetSyncS2C.Pet pet;
    private ResourceLocation geo, textura, animacao;
    private RawAnimation idle, walk, run, fly, flyFast;

    // ── Movimento (coords absolutas no mundo) ──
    final PetPasso.Estado pos = new PetPasso.Estado();
    float yaw, yawO;                   // graus
    double distCam;
    private int idade;                 // ticks desde a criação
    private int noAr;                  // ticks consecutivos sem apoio
    /**
     * This packed value is used until the first seguir samples real light.
     */
    private int luz = 15728880;        // luz máxima (FULL_BRIGHT)
    private Estado estado = Estado.IDLE;

    // ── GeckoLib ──
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * vaga is passed to PetPasso.alvo. Preview pets always use slot 0.
     */
    PetVisual(int vaga, PetSyncS2C.Pet pet)
    {
        this(vaga, pet, false);
    }

    private PetVisual(int vaga, PetSyncS2C.Pet pet, boolean previa)
    {
        this.vaga = vaga;
        this.previa = previa;
        definir(pet);
    }

    static PetVisual previa(PetSyncS2C.Pet pet)
    {
        return new PetVisual(0, pet, true);
    }

    /**
     * This can be called again on a live pet. It rebuilds the resources and animations but keeps
     * the position, age and animation state.
     */
    void definir(PetSyncS2C.Pet novo)
    {
        this.pet = novo;
        this.geo = ResourceLocation.m_135820_(novo.geo());
        this.textura = ResourceLocation.m_135820_(novo.textura());
        this.animacao = ResourceLocation.m_135820_(novo.animacao());
        this.idle = RawAnimation.begin().thenLoop(novo.idle());
        this.walk = RawAnimation.begin().thenLoop(novo.walk());
        this.run = RawAnimation.begin().thenLoop(novo.run());
        this.fly = RawAnimation.begin().thenLoop(novo.fly());
        this.flyFast = RawAnimation.begin().thenLoop(novo.flyFast());
    }

    PetSyncS2C.Pet pet() { return pet; }

    ResourceLocation geo() { return geo; }
    ResourceLocation textura() { return textura; }
    ResourceLocation animacao() { return animacao; }

    float escala() { return pet.escala(); }

    boolean posicionado() { return pos.posicionado; }

    /** Invalida a posição — o próximo {@link #seguir} reposiciona o pet. */
    void desposicionar() { pos.posicionado = false; }

    int luz() { return luz; }

    /**
     * Passo comportamental (client tick): o pet caminha até um ponto-alvo
     * junto ao dono, calculado por {@link PetPasso#alvo}; estado de animação
     * e orientação derivam do deslocamento real do pet.
     */
    void seguir(Player dono, Level level)
    {
        yawO = yaw;
        idade++;
        // The counter goes up on every tick where all four checks on the owner fail, and drops to
        // zero as soon as any one holds.
        noAr = !dono.m_20096_() && !dono.m_20069_() && !dono.m_20159_()
            && !dono.m_6147_() ? noAr + 1 : 0;

        // Because this uses a strict greater-than, a plain air spell must last 9 consecutive ticks
        // to count as flying. Shorter hops keep the ground animations.
        boolean voando = dono.m_150110_().f_35935_ || dono.m_21255_()
            || noAr > TICKS_NO_AR;
        float escalaDono = TEM_DMZ ? EscalaDoDono.de(dono) : 1f;
        PetPasso.Mundo mundo = new PetPasso.Mundo()
        {
            @Override public boolean livre(double nx, double ny, double nz) { return PetVisual.livre(level, nx, ny, nz); }
            @Override public double chao(double nx, double em, double nz) { return PetVisual.chao(level, nx, em, nz); }
        };
        double[] alvo = PetPasso.alvo(mundo, dono.m_20185_(), dono.m_20186_(),
            dono.m_20189_(), dono.f_20883_, voando, escalaDono, vaga, idade);
        // Setting yawO as well makes the first frame start at the owner's heading, without
        // interpolating from the old yaw.
        if (PetPasso.andar(pos, alvo[0], alvo[1], alvo[2]))
            yaw = yawO = dono.f_20883_; // 1º passo: nasce virada como o dono

        // vh is the horizontal distance moved this tick. For example, 0.10 gives WALK, 0.20 gives
        // RUN, and 0.60 while flying gives FLY_FAST.
        double vh = Math.hypot(pos.x - pos.xo, pos.z - pos.zo);
        estado = voando ? vh > 0.55 ? Estado.FLY_FAST : Estado.FLY
            : vh < 0.025 ? Estado.IDLE : vh < 0.17 ? Estado.WALK : Estado.RUN;

        // yaw segue a direção do movimento real do pet, com o dono como
        // fallback quando o pet está parado.
        float alvoYaw = vh > 0.03
            ? (float) Math.toDegrees(Math.atan2(-(pos.x - pos.xo), pos.z - pos.zo))
            : dono.f_20883_;
        // Each tick closes 35% of the remaining gap, so a 40° difference turns 14° on the first
        // tick and less on each tick after.
        yaw += Mth.m_14177_(alvoYaw - yaw) * 0.35f;

        // The pet is sampled half a block above its feet, and the owner at eye height.
        int noPet = LevelRenderer.m_109541_(level, BlockPos.m_274561_(pos.x, pos.y + 0.5, pos.z));
        int noDono = LevelRenderer.m_109541_(level,
            BlockPos.m_274561_(dono.m_20185_(), dono.m_20188_(), dono.m_20189_()));
        // Sky and block light are each maximised separately before being repacked. This keeps a
        // pet clipped into a dark block from being drawn black.
        luz = LightTexture.m_109885_(
            Math.max(LightTexture.m_109883_(noPet), LightTexture.m_109883_(noDono)),
            Math.max(LightTexture.m_109894_(noPet), LightTexture.m_109894_(noDono)));
    }

    /** O bloco naquele ponto não tem colisão? */
    private static boolean livre(Level level, double nx, double ny, double nz)
    {
        BlockPos cel = BlockPos.m_274561_(nx, ny, nz);
        return level.m_8055_(cel).m_60812_(level, cel).m_83281_();
    }

    /** Topo do sólido sob a coluna (x,z), de um bloco acima até dois abaixo
     * de eyeDono. Devolve eyeDono se nada foi achado. */
    private static double chao(Level level, double x, double eyeDono, double z)
    {
        var mut = new BlockPos.MutableBlockPos();
        int bx = Mth.m_14107_(x), bz = Mth.m_14107_(z);
        int baseBlock = Mth.m_14107_(eyeDono);
        // The scan goes top-down over four blocks. For example, with eye 64.6 it checks 65 down to
        // 62. A full block at 65 (top 66) is skipped because it is above 65.65.
        for (int b = baseBlock + 1; b >= baseBlock - 2; b--)
        {
            mut.m_122178_(bx, b, bz);
            BlockState state = level.m_8055_(mut);
            // Air and blocks with an empty collision shape do not count as ground.
            if (state.m_60795_()) continue;
            VoxelShape forma = state.m_60812_(level, mut);
            if (forma.m_83281_()) continue;
            double topo = b + forma.m_83297_(Direction.Axis.Y);
            if (topo <= eyeDono + 1.05) return topo;
        }
        return eyeDono; // vazio → cai pro nível do dono
    }

    // ── GeckoLib ──
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers)
    {
        // Switching between animations blends over 4 ticks.
        controllers.add(new AnimationController<>(this, "pet", 4, state ->
        {
            RawAnimation anim = switch (estado)
            {
                case IDLE -> idle;
                case WALK -> walk;
                case RUN -> run;
                case FLY -> fly;
                case FLY_FAST -> flyFast;
            };
            return state.setAndContinue(anim);
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    @Override
    public double getTick(Object animatable)
    {
        // A preview takes its time from the wall clock: milliseconds divided by 50 gives 20 ticks
        // per second. It therefore animates even though seguir never advances idade.
        if (previa) return Util.m_137550_() / 50.0;
        return idade + Minecraft.m_91087_().m_91296_();
    }
}
