/*
 * Plays the client side of an Ultra Instinct dodge sent by the server: a numbered note sound bound
 * to the player and a short GeckoLib dodge animation. receber finds the player, and animar records
 * the dodge in ATIVAS with a 450 ms deadline, adding the controller once per player. predicado,
 * run by that controller on each update, reads ATIVAS to pick the clip and stops once the deadline
 * passes.
 */
package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.brarato.yggdrasilremake.common.zenkai.net.UltraInstintoS2C;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.EntityBoundSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

public final class UltraInstintoClient {

    private UltraInstintoClient() {}

    private static final String ID = "warriors_ultra_instinto";

    /**
     * Indexed by the packet's animation number modulo 4: 0 is front, 1 back, 2 left and 3 right.
     */
    private static final RawAnimation[] CLIPES = {
            RawAnimation.begin().thenPlay("base.dodge_front"),
            RawAnimation.begin().thenPlay("base.dodge_back"),
            RawAnimation.begin().thenPlay("base.dodge_left"),
            RawAnimation.begin().thenPlay("base.dodge_right"),
    };

    private static final long DURACAO_MS = 450L;

    /**
     * One pending dodge: the clip index, the wall-clock deadline in milliseconds, and whether the
     * clip still has to be restarted.
     */
    private static final class Esquiva {
        final int animacao;
        final long ateMs;
        boolean nova = true;

        Esquiva(int animacao, long ateMs) {
            this.animacao = animacao;
            this.ateMs = ateMs;
        }
    }

    private static final Map<Integer, Esquiva> ATIVAS = new ConcurrentHashMap<>();

    public static void receber(UltraInstintoS2C pacote) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        if (!(mc.f_91073_.m_6815_(pacote.entidade()) instanceof AbstractClientPlayer p)) return;

        // The packet carries volume as a percentage, so 50 becomes 0.5, and zero or less plays
        // nothing.
        tocarNota(mc, p, pacote.nota(), pacote.volume() / 100.0F);

        animar(p, pacote.animacao());
    }

    private static void tocarNota(Minecraft mc, AbstractClientPlayer p, int nota, float volume) {
        if (volume <= 0.0F) return;
        // Sound ids are one-based and zero-padded: nota 0 gives ultra_instinto.nota_01, and nota
        // 11 gives nota_12.
        ResourceLocation som = new ResourceLocation("zenkaismp", String.format("ultra_instinto.nota_%02d", nota + 1));
        mc.m_91106_().m_120367_(new EntityBoundSoundInstance(
                SoundEvent.m_262824_(som), SoundSource.PLAYERS, volume, 1.0F,
                p, p.m_217043_().m_188505_()));
    }

    private static void animar(AbstractClientPlayer p, int animacao) {
        if (!(p instanceof GeoAnimatable animavel)) return;
        // Entries are keyed by entity id and removed only by predicado after expiry, so the map is
        // wiped once it grows past 64 to keep it bounded.
        if (ATIVAS.size() > 64) ATIVAS.clear();
        ATIVAS.put(p.m_19879_(), new Esquiva(animacao, System.currentTimeMillis() + DURACAO_MS));
        AnimatableManager<GeoAnimatable> manager = animavel.getAnimatableInstanceCache()
                .getManagerForId(p.m_19879_());
        // The controller is added once per player's animation manager, so later dodges only
        // replace the ATIVAS entry.
        if (manager.getAnimationControllers().get(ID) == null) {
            manager.addController(new AnimationController<>(animavel, ID, 0,
                    UltraInstintoClient::predicado));
        }
    }

    private static PlayState predicado(AnimationState<GeoAnimatable> estado) {
        if (!(estado.getAnimatable() instanceof AbstractClientPlayer p)) return PlayState.STOP;
        Esquiva e = ATIVAS.get(p.m_19879_());
        if (e == null) return PlayState.STOP;
        if (System.currentTimeMillis() > e.ateMs) {
            // The two-argument remove leaves in place a newer dodge stored for the same player.
            ATIVAS.remove(p.m_19879_(), e);
            return PlayState.STOP;
        }
        // Restart the clip once when a new dodge arrives.
        if (e.nova) {
            e.nova = false;
            estado.getController().forceAnimationReset();
        }
        // floorMod keeps any index valid; for example, 5 selects dodge_back and -1 selects
        // dodge_right.
        return estado.setAndContinue(CLIPES[Math.floorMod(e.animacao, CLIPES.length)]);
    }
}
