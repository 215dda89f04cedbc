/*
 * Drives the camera, sky time, sound cues, screen shakes and overlay of the fourth transformation
 * cinematic. Before the burst (b below zero), the camera either frames the moon or follows the PRE
 * keyframe table sampled at t seconds. During the burst, vislumbre selects one of four eased shots
 * by burst seconds. tick converts ticks to seconds and calls camera each tick; ultimoVislumbre is
 * the state shared between calls that forces a cut whenever the burst shot changes.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCinema;
import com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TransformCinemaSsj4Script;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.phys.Vec3;

public final class TransformCinemaSsj4 {
    // keyframes: time, distance, height, angle, fov
    private static final float[][] PRE = {{0,4.7F,1.65F,18,44},{9,2.7F,1.65F,0,28},{12,4.5F,2.0F,15,42},{18,8.0F,4.5F,30,55},{22,12.0F,5.6F,25,60},{28,13.0F,5.0F,60,60},{31,8.0F,6.4F,10,40},{36,13.0F,5.5F,-30,58},{45,15.0F,6.0F,-55,63},{48.5F,7.5F,5.8F,0,35},{50,7.5F,5.8F,0,35},{54,8.0F,4.0F,12,45},{59,5.5F,2.5F,15,42},{63.05F,4.2F,1.7F,0,38}};
    /**
     * One burst shot: etapa is its index (0 to 3), angulo is in degrees around the actor, and
     * focoY/focoZ give the look point in the actor's local frame.
     */
    public record Vislumbre(int etapa, float distancia, float altura, float angulo, float focoY, float focoZ, float fov) {}
    /**
     * Thresholds at 3.5, 7.2 and 10.7 burst seconds pick the shot; each shot eases its distance
     * (and shot 1 its angle) over its own span.
     */
    public static Vislumbre vislumbre(float b) {
        if (b < 3.5F) { float k = TransformCinemaSsj4Script.ease(b, 0.6F, 3.5F); return new Vislumbre(0, 2.2F - .3F*k, .5F, 15, .25F, 0, 28); }
        if (b < 7.2F) { float k = TransformCinemaSsj4Script.ease(b, 3.5F, 7.2F); return new Vislumbre(1, 2.5F - .3F*k, .9F, 155 + 20*k, .82F, -.25F, 32); }
        if (b < 10.7F) { float k = TransformCinemaSsj4Script.ease(b, 7.2F, 10.7F); return new Vislumbre(2, 3.2F - .4F*k, 1.25F, 180, 1.23F, 0, 32); }
        float k = TransformCinemaSsj4Script.ease(b, 10.7F, 14.95F); return new Vislumbre(3, 2.8F - .4F*k, 1.72F, 8*(1-k), 1.65F, 0, 25);
    }
    /**
     * Reset to -1 before the burst, so the first burst shot always counts as a change and cuts.
     */
    private static int ultimoVislumbre = -1;

    /**
     * During the burst, the shot's fov is widened by 10, and this extra eases away over the first
     * 0.7 seconds.
     */
    public static double fov(float t, float b) { if (TransformCinemaSsj4Script.moon(t) && b < 0) return 20; return b < 0 ? TransformCinemaSsj2Motion.sample(PRE, t, 4) : vislumbre(b).fov() + 10*(1-TransformCinemaSsj4Script.ease(b, 0, .7F)); }
    // night during the build-up, then eases back to the real time along the shortest way around the day
    public static long hora(long real, float b) { if (b < 0) return 18000; float k = TransformCinemaSsj4Script.ease(b, 0, 90); long alvo = Math.floorMod(real, 24000), delta = Math.floorMod(alvo - 18000 + 12000, 24000) - 12000; return b >= 90 ? real : Math.floorDiv(real, 24000) * 24000 + 18000 + Math.round(delta*k); }
    public static Vec3 focoLua(Vec3 cam) { return cam.m_82549_(new Vec3(.1,157.8,.1).m_82541_().m_82490_(16)); }
    public static void camera(float t, float b, boolean corte) {
        Vec3 ator = TransformCinemaSsj4Actor.origin(); if (ator == null) return;
        if (b < 0 && TransformCinemaSsj4Script.moon(t)) { Vec3 c = ator.m_82520_(0,2.2,0); ClientCena.enquadrarLocal(c, focoLua(c), corte); return; }
        // Before the burst, the look height is 1.45 times the script scale until t 22, then 5.6
        // times it; the camera sits at sin(angle)·d and cos(angle)·d in the actor's local frame.
        Vec3 alvo = TransformCinemaSsj4Actor.position(t); float d, y, a, foco, z = 0; if (b < 0) { ultimoVislumbre = -1; d = TransformCinemaSsj2Motion.sample(PRE,t,1); y = TransformCinemaSsj2Motion.sample(PRE,t,2); a = TransformCinemaSsj2Motion.sample(PRE,t,3); foco = t < 22 ? 1.45F*TransformCinemaSsj4Script.scale(t,false) : 5.6F*TransformCinemaSsj4Script.scale(t,false); } else { Vislumbre v = vislumbre(b); corte |= ultimoVislumbre != v.etapa(); ultimoVislumbre = v.etapa(); d=v.distancia(); y=v.altura(); a=v.angulo(); foco=v.focoY(); z=v.focoZ(); } double r = Math.toRadians(a); Vec3 pos = alvo.m_82549_(TransformCinemaSsj4Actor.local(Math.sin(r)*d,y,Math.cos(r)*d)); ClientCena.enquadrarLocal(pos, alvo.m_82549_(TransformCinemaSsj4Actor.local(0,foco,z)), corte); }
    /**
     * The fixed ticks 48, 96, 128 and 168 force hard cuts. A light shake fires on each beat after
     * bases 8.95 s and 50 s. Before the burst, from 14 s to 48 s, a longer shake fires once a
     * second and grows stronger from 22 s.
     */
    public static void tick(int tick, int burst) { float t = tick/20F; boolean corte = tick == 48 || tick == 96 || tick == 128 || tick == 168; camera(t, burst < 0 ? -1 : burst/20F, corte); if (tick == 440) TransformCinemaAudio.ssj4Som("roar",.85F); if (tick == 179 || tick == 1000) TransformCinemaAudio.ssj4Som("heart",1F); if (tick == 1000) TransformCinemaAudio.corteSsj2(); if (tick == 500 || tick == 780 || tick == 880) TransformCinemaAudio.ssj4Disparo(); for (float base : new float[]{8.95F,50}) for (float beat : TransformCinemaSsj4Script.BEATS) if (tick == (int)Math.ceil((base+beat)*20F)) ClientCinema.aceitar(CinemaS2C.tremor(5,.28F)); if (burst < 0 && t >= 14 && t < 48 && tick%20 == 0) ClientCinema.aceitar(CinemaS2C.tremor(16,t >= 22 ? .4F : .12F)); }
    /**
     * Bars take 11.5% of the height at top and bottom; a 720-pixel screen gives bars of 83 and a
     * gold pulse frame 7 thick just inside them. The bars are drawn last, so they cover the flash.
     */
    public static void overlay(GuiGraphics g, float t, float b) { int w=g.m_280182_(), h=g.m_280206_(), barra=Math.round(h*.115F), branco=b >= 0 ? TransformCinemaSsj3.flash(b,.7F) : Math.max(TransformCinemaSsj3.flash(t-22,.35F), TransformCinemaSsj3.flash(t-36,.4F)); if (branco>0) g.m_280509_(0,0,w,h,(branco<<24)|0xFFFFFF); float pulso=TransformCinemaSsj4Script.pulse(t); if(pulso>0){int alfa=(int)(pulso*85),e=Math.max(2,h/100);g.m_280509_(0,barra,w,barra+e,(alfa<<24)|0xEEB947);g.m_280509_(0,h-barra-e,w,h-barra,(alfa<<24)|0xEEB947);g.m_280509_(0,barra,e,h-barra,(alfa<<24)|0xEEB947);g.m_280509_(w-e,barra,w,h-barra,(alfa<<24)|0xEEB947);} g.m_280509_(0,0,w,barra,0xFF000000); g.m_280509_(0,h-barra,w,h,0xFF000000); }
}
