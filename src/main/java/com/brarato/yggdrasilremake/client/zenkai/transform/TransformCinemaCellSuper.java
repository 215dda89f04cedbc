/*
 * Drives the client-side timeline of Cell's Super transformation scene, in scene seconds. `tick`
 * advances the clock, fires one-shot sounds and tremors in `eventos`, and moves the camera from
 * the keyframe plans. `fov`, `roll`, `hora` and `overlay` read the same `cena()` time for lens,
 * world time and screen effects. The timeline holds at 19.820 s, adding to the `pausa` tick count,
 * until `confirmar` is called; the reveal then runs to 25.600 s.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.dragonminez.common.init.MainSounds;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCena;
import com.brarato.yggdrasilremake.client.zenkai.palco.ClientCinema;
import com.brarato.yggdrasilremake.common.zenkai.net.CinemaS2C;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;

/**
 * Cena da transformação Super de Cell.
 */
final class TransformCinemaCellSuper {
    static final float SOME_BALAO = 14.9279995F;
    /**
     * `RAIOS` are the flash instants read by `raio` and by `eventos`, where the last entry,
     * 19.762, gets louder sounds and a stronger tremor. `PULSOS` are the pulse instants that
     * `pulso` feeds into `fov`.
     */
    static final float[] RAIOS = {18.531F,18.950F,19.320F,19.762F}, PULSOS = {4.980F,6.188F,7.415F,8.060F,8.675F,9.290F,10.250F,10.650F,11.050F,12.294F,12.900F,13.300F};
    /**
     * `pausa` counts the ticks spent held at 19.820 s. Both clocks subtract it, so the scene
     * resumes from the hold point instead of jumping ahead. `ultimo` is the previous event time
     * used for crossing detection.
     */
    private static boolean confirmado, revelado, pausado; private static int pausa; private static int plano=-1; private static float ultimo=-1;
    private TransformCinemaCellSuper(){}

    static void iniciar(){pausado=revelado=confirmado=false;pausa=0;plano=-1;ultimo=-1;camera(0);}
    static void limpar(){pausado=revelado=confirmado=false;pausa=0;plano=-1;}
    static void confirmar(){confirmado=true;}
    static boolean revelado(){return revelado;} static boolean pausado(){return pausado;}
    /**
     * Held ticks are removed before the pacing curve is applied. Until confirmation the result
     * never exceeds 19.820, so every reader sees the frozen frame.
     */
    static float cena(){float t=TransformCinemaRitmo.cena(TransformCinemaClient.segundos()-pausa/20F);return confirmado?t:Math.min(t,19.820F);} 
    /**
     * `rev` gives seconds since the reveal, or -1 before it. For example, a scene time of 21.0
     * gives 1.18.
     */
    static float rev(){return revelado?Math.max(0,cena()-19.820F):-1;} static boolean completa(){return revelado&&cena()>=25.600F;}
    static boolean isolarCenario(){return false;}
    static int estagio(float t){if(revelado)return 4;if(t<2.506F)return 0;if(t<9.889F)return 1;if(t<SOME_BALAO)return 2;return 3;}
    /**
     * Samples the `ESCALA_BALAO` table at 0.1 s steps from 9.889 s with linear blending. For
     * example, t=10.0 gives x=1.11, i=1 and u=0.11. Before 9.889 the result is e[0]. Past the
     * table, i stops at length-2 and u at 1, so the last entry holds.
     */
    static float escalaBalao(float t){float[] e=TransformCinemaCellSuperPlanos.ESCALA_BALAO;float x=Math.max(0,(t-9.889F)*10);int i=Math.min((int)x,e.length-2);float u=Math.min(1,x-i);return e[i]+(e[i+1]-e[i])*u;}
    /**
     * Each pulse decays quadratically over 0.28 s, and the strongest wins. For example, 0.14 s
     * after 4.980 the value is (1-0.5)²=0.25.
     */
    static float pulso(float t){float p=0;for(float b:PULSOS){float a=t-b;if(a>=0&&a<.28F)p=Math.max(p,(1-a/.28F)*(1-a/.28F));}return p;}
    /**
     * Each flash decays linearly to zero over 0.18 s.
     */
    static float raio(float t){float p=0;for(float r:RAIOS){float a=t-r;if(a>=0&&a<.18F)p=Math.max(p,1-a/.18F);}return p;}

    /**
     * While unconfirmed and past 19.820, each tick adds one to `pausa` and pins t. This keeps
     * (tick-pausa) steady, so the hold lasts until confirmation.
     */
    static void tick(int tick){float t=TransformCinemaRitmo.cena((tick-pausa)/20F);pausado=!confirmado&&t>19.820F;if(pausado){pausa++;t=19.820F;}
        // The reveal fires once, on the first tick that is both confirmed and at or past 19.820.
        if(!revelado&&confirmado&&t>=19.820F){revelado=true;TransformCinemaArcosActor.revelar();}camera(t);eventos(t);
    }
    /**
     * True only on the call where time first reaches b. While t is pinned at 19.820, a equals t,
     * so no event repeats.
     */
    private static boolean passou(float t,float a,float b){return t>=b&&a<b;}
    private static void eventos(float t){float a=ultimo;ultimo=t;
        if(passou(t,a,.051F)){TransformCinemaAudio.efeito(MainSounds.GOLPE6.get(),.75F,.70F);ClientCinema.aceitar(CinemaS2C.tremor(10,.8F));}
        if(passou(t,a,.900F)){TransformCinemaAudio.efeito(MainSounds.OOZARU_HEARTBEAT.get(),.6F,.85F);}
        if(passou(t,a,1.264F)){TransformCinemaAudio.efeito(MainSounds.OOZARU_HEARTBEAT.get(),.8F,.80F);ClientCinema.aceitar(CinemaS2C.tremor(8,.6F));}
        if(passou(t,a,1.900F)){TransformCinemaAudio.efeito(MainSounds.KI_SPARKS.get(),.45F,.8F);}
        if(passou(t,a,2.506F)){TransformCinemaAudio.efeito(MainSounds.TRANSFORM_OFF.get(),1,.85F);TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(),.7F,.8F);ClientCinema.aceitar(CinemaS2C.tremor(12,1));}
        if(passou(t,a,3.778F)){TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_CHARGE.get(),.5F,.75F);}
        if(passou(t,a,4.980F)){TransformCinemaAudio.efeito(MainSounds.AURA_START.get(),.8F,.85F);TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_CHARGE.get(),.7F,.7F);ClientCinema.aceitar(CinemaS2C.tremor(10,.7F));}
        if(passou(t,a,6.188F)){TransformCinemaAudio.efeito(MainSounds.EVASION1.get(),.6F,.8F);} for(float g:new float[]{7.415F,8.000F}) if(passou(t,a,g)){TransformCinemaAudio.efeito(MainSounds.EVASION2.get(),.5F,1.2F);} if(passou(t,a,8.675F)){TransformCinemaAudio.efeito(MainSounds.KI_SUPERNOVA_CHARGE.get(),.85F,.8F);ClientCinema.aceitar(CinemaS2C.tremor(14,.9F));}
        if(passou(t,a,9.889F)){TransformCinemaAudio.efeito(MainSounds.TRANSFORM_ON.get(),.9F,.7F);TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(),.8F,.7F);ClientCinema.aceitar(CinemaS2C.tremor(14,1.2F));}
        for(float b:new float[]{10.250F,10.650F,11.050F,12.900F,13.300F}) if(passou(t,a,b)){TransformCinemaAudio.efeito(MainSounds.OOZARU_HEARTBEAT.get(),.7F,.7F+(b-10)*.05F);} if(passou(t,a,11.106F)){TransformCinemaAudio.efeito(MainSounds.KI_BURNING_CHARGE.get(),.6F,.8F);} if(passou(t,a,12.294F)){TransformCinemaAudio.efeito(MainSounds.KI_SPARKS.get(),.75F,.9F);} if(passou(t,a,13.603F)){TransformCinemaAudio.efeito(MainSounds.KI_FINALFLASH_CHARGE.get(),.9F,.9F);ClientCinema.aceitar(CinemaS2C.tremor(24,.9F));}
        if(passou(t,a,14.808F)){TransformCinemaAudio.efeito(MainSounds.KI_SUPERNOVA_FIRE.get(),1,.8F);TransformCinemaAudio.efeito(SoundEvents.f_11913_,1,.5F);TransformCinemaAudio.efeito(SoundEvents.f_12090_,.8F,.6F);ClientCinema.aceitar(CinemaS2C.tremor(30,2));}
        if(passou(t,a,15.300F)){TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(),.9F,.5F);} if(passou(t,a,17.277F)){TransformCinemaAudio.efeito(SoundEvents.f_12090_,.35F,.55F);} for(float r:RAIOS)if(passou(t,a,r)){TransformCinemaAudio.efeito(SoundEvents.f_12089_,r==19.762F?1:.8F,r==19.762F?.7F:.9F);TransformCinemaAudio.efeito(SoundEvents.f_12090_,r==19.762F?1:.7F,.8F);ClientCinema.aceitar(CinemaS2C.tremor(r==19.762F?20:8,r==19.762F?1.4F:.6F));}
        if(passou(t,a,19.762F)){TransformCinemaAudio.efeito(MainSounds.KI_EXPLOSION_IMPACT.get(),1,.6F);TransformCinemaAudio.efeito(MainSounds.AURA_START.get(),1,.7F);} if(passou(t,a,19.820F)){TransformCinemaAudio.efeito(MainSounds.TRANSFORM_ON.get(),1,.8F);} if(passou(t,a,20.645F)){TransformCinemaArcosActor.ligarAuraDoAlvo();} if(passou(t,a,20.875F)){TransformCinemaAudio.efeito(MainSounds.KI_LASER.get(),.9F,.9F);} if(passou(t,a,20.995F)){TransformCinemaAudio.efeito(MainSounds.KI_SPARKS.get(),.6F,1.1F);} if(passou(t,a,22.073F)){TransformCinemaAudio.efeito(MainSounds.AURA_START.get(),.6F,1.15F);TransformCinemaAudio.centelha();}
        // Steady rumbles with t rounded to ticks: every 5th tick during the charge window, and
        // every 4th tick from 13.603 s with strength rising from 0.4 towards 1.0 before 14.808.
        int tick=Math.round(t*20);if(t>8.675F&&t<9.889F&&tick%5==0) ClientCinema.aceitar(CinemaS2C.tremor(5,.3F)); if(t>13.603F&&t<14.808F&&tick%4==0) ClientCinema.aceitar(CinemaS2C.tremor(5,.4F+.6F*(t-13.603F)));
    }

    /**
     * Picks the last plan whose first keyframe time is at or below t, so `PLANOS` must be ordered
     * by start time. Before the first plan it returns 0.
     */
    private static int indice(float t){float[][][] p=TransformCinemaCellSuperPlanos.PLANOS;int i=0;for(int q=0;q<p.length;q++)if(t>=p[q][0][0])i=q;return i;}
    /**
     * `camera` returns early without an origin, leaving `plano` unchanged. A change of plan index
     * is passed as a hard cut. Lens (columns 1–3) and target (4–6) are scaled by `escalaVisual/16`
     * and placed in actor-local space.
     */
    private static float coluna(float t,int c){return TransformCinemaSsj2Motion.sample(TransformCinemaCellSuperPlanos.PLANOS[indice(t)],t,c);}    private static void camera(float t){if(TransformCinemaArcosActor.origem()==null)return;int i=indice(t);boolean corte=i!=plano;plano=i;float k=TransformCinemaArcosActor.escalaVisual(t)/16F;Vec3 lente=TransformCinemaArcosActor.local(coluna(t,1)*k,coluna(t,2)*k,coluna(t,3)*k),alvo=TransformCinemaArcosActor.local(coluna(t,4)*k,coluna(t,5)*k,coluna(t,6)*k);ClientCena.enquadrarLocal(lente,alvo,corte);}
    /**
     * Gives a kick of 1 at time q that fades quadratically to 0 after d seconds.
     */
    private static float soco(float t,float q,float d){float u=t-q;if(u<0||u>=d)return 0;u=1-u/d;return u*u;}
    /**
     * `fov` adds these kicks to the plan's column 7. For example, 0.225 s after 2.506 gives
     * 8×0.25=2 extra. `hora` eases world time towards 18000 by the shortest signed distance d in
     * [-12000,12000); real=1000 gives d=-7000. The weight u follows the scene envelope and is
     * smoothstepped, so 0.75 becomes about 0.84.
     */
    static double fov(){float t=cena();double z=coluna(t,7);z+=(double)(5*soco(t,.051F,.35F)+8*soco(t,2.506F,.45F)+5*soco(t,4.980F,.40F)+6*soco(t,8.675F,.50F));z+=(double)(9*soco(t,9.889F,.45F)+14*soco(t,14.808F,.60F)+5*soco(t,18.531F,.30F)+12*soco(t,19.762F,.60F));z+=6*soco(t,20.995F,.40F)+2.5*pulso(t);return z;} static float roll(){return coluna(cena(),8);}    static long hora(long real){float t=cena(),u=t<8.675F?0:t<9.889F?.75F*(t-8.675F)/1.2139997F:t<14.808F?.75F:t<16.600F?.75F*Math.max(0,1-(t-14.808F)/.6F):t<17.277F?0:t<18.531F?(t-17.277F)/1.2539997F:t<20.995F?1:Math.max(.15F,1-(t-20.995F)/2.5F);u=u*u*(3-2*u);long d=Math.floorMod(18000-Math.floorMod(real,24000)+12000,24000)-12000;return real+Math.round(d*u);} 
    /**
     * Returns an empty string outside the two subtitle windows.
     */
    static String legenda(float t){if(t>=12.394F&&t<13.5529995F)return"If I am going down, I am taking this planet with me!";if(t>=22.223F&&t<24.198F)return"Surprised? I am back, more perfect than ever.";return"";}
    /**
     * The rays run over 14.808–15.350 s, with u going from 0 to 1 across that 0.542 s span.
     */
    static void overlay(GuiGraphics g){int w=g.m_280182_(),h=g.m_280206_();float t=cena(); if(t>=14.808F&&t<15.350F) raiosDeLuz(g,w,h,(t-14.808F)/.5420008F); TransformCinemaArcos.legenda(g,w,h,legenda(t));}
    /**
     * Draws 18 rays 20° apart from the screen centre, each as long as the diagonal so it reaches
     * the corners. A sine hash gives each ray a fixed jitter s in [0,1) for angle and thickness.
     * Thickness is at least 1 px and alpha rises from half towards full, with every third ray
     * warm-tinted. The try/finally keeps the pose stack balanced.
     */
    private static void raiosDeLuz(GuiGraphics g,int w,int h,float u){PoseStack p=g.m_280168_();int l=(int)Math.hypot(w,h);for(int i=0;i<18;i++){float s=(float)((Math.sin(i*12.9898+4.1)*43758.5453%1+1)%1);float e=Math.max(1,h*(.006F+.020F*s)*(.4F+1.6F*u));int c=Math.round(255*Math.min(1,.5F+u));p.m_85836_();try{p.m_252880_(w/2F,h/2F,0);p.m_252781_(Axis.f_252403_.m_252977_(i*20+s*14+u*25));g.m_280509_(0,Math.round(-e),l,Math.round(e),c<<24|(i%3==0?0xFFE9A0:0xFFFFFF));}finally{p.m_85849_();}}}
}
