/*
 * Drives a scripted camera sequence from a scene time t in seconds, with keyframes running to
 * 22.2s, and is active only when ativo() passes. Most methods are pure functions of t. They give
 * the rendered time of day, FOV kicks, screen shake, a 25-channel post-process array, white flash
 * intensity and a 2D overlay of rays and black fades. The recurring marks (3.33, 7.58, 10.47,
 * 17.0, 18.34, 20.09) appear in several tables, so effects from separate methods land together.
 * eventos is the only method that needs the previous tick's t.
 */
package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

final class TransformCinemaDaimaKuu {

    private TransformCinemaDaimaKuu(){}

    static boolean ativo(){
        // Every condition must hold; superforms variant 33 selects this scene.
        return TransformCinemaClient.ativa() && TransformCinemaClient.arcos()
            && TransformCinemaArcos.superforms() && TransformCinemaSuperforms.variante()==33;
    }

    // Hora local de cada keyframe: antes de 10.47s a tarde/noite, depois o amanhecer seguinte.
    static float horaCena(float t){
        // At t=10.47 the first test fails, so the value jumps from 18000 to 23180 instead of
        // rolling through midnight.
        return t<10.47F ? curva(t, new float[][]{
            {0F,12150F},{3.33F,12450F},{4.09F,12650F},{7.58F,16600F},{9.0F,17700F},{10.47F,18000F}})
            : curva(t, new float[][]{
            {10.47F,23180F},{10.74F,23290F},{12.93F,23540F},{22.2F,24300F}});
    }

    /**
     * Hora de renderização: mantém o dia do mundo real e troca só a hora pela da cena.
     */
    static long hora(long dayTimeReal, float t){
        // floorDiv keeps negative times on the correct day. For example, 50000 gives day 2, and
        // the result is 48000 plus the scene hour.
        long dia = Math.floorDiv(dayTimeReal, 24000L);
        return dia*24000L + Math.round(horaCena(t));
    }

    // FOV guiado: socos nas marcas de impacto (negativo = recuo).
    static float fov(float t){
        // Kicks are summed, not maxed, so overlapping marks add up. Because of the negative term
        // at 11.84, d can drop below zero.
        float d=0;
        d+=+4.0F*soco(t,3.33F,0.4F);
        d+=+3.0F*soco(t,7.58F,0.5F);
        d+=-2.5F*soco(t,11.84F,0.6F);
        d+=+4.0F*soco(t,17.0F,0.5F);
        d+=+2.5F*(soco(t,17.88F,0.35F)+soco(t,18.11F,0.35F)
            +soco(t,18.34F,0.4F));
        d+=+5.0F*soco(t,20.09F,0.5F);
        return d;
    }

    // (marca, janela, força máxima): golpes/impactos que sacodem a tela.
    private static final float[][] TREMORES={
        {3.33F,0.35F,0.5F},{5.79F,0.25F,0.35F},{6.06F,0.25F,0.3F},{6.48F,0.3F,0.45F},
        {6.93F,0.25F,0.3F},
        {7.58F,0.7F,1.1F},{8.45F,0.35F,0.6F},{8.91F,0.4F,0.7F},
        {12.93F,0.3F,0.3F},
        {17.0F,0.5F,0.9F},{17.88F,0.45F,1.0F},{18.11F,0.45F,1.0F},
        {18.34F,0.55F,1.3F},{20.09F,0.6F,1.3F},
        {20.79F,0.2F,0.15F}};

    // Maior tremor ativo; antes de 10.47s sobe uma rampa contínua.
    static float tremor(float t){
        float s=0;
        // Overlapping shakes take the strongest one, not their sum.
        for(float[] m:TREMORES) s=Math.max(s,soco(t,m[0],m[1])*m[2]);
        if(t>=9.6F&&t<10.47F)
            s=Math.max(s,0.5F*suave((t-9.6F)/0.8699999F));
        return s;
    }

    // Sons disparados quando t cruza cada marca.
    static void eventos(float t, float anterior){
        // Each sound fires once per forward crossing. If a tick jumps past several marks, all of
        // them fire, and going back in time fires none.
        if(passou(t,anterior,3.33F)) som(SoundEvents.f_12388_,0.7F,0.6F);
        if(passou(t,anterior,10.47F)) som(SoundEvents.f_12388_,0.9F,0.5F);
        if(passou(t,anterior,17.0F)) som(SoundEvents.f_11930_,0.9F,0.6F);
        if(passou(t,anterior,20.09F)){
            som(SoundEvents.f_11913_,0.5F,0.8F);
            // The target's aura turns on at the final blow, together with its sound.
            TransformCinemaArcosActor.ligarAuraDoAlvo();
        }
    }

    private static boolean passou(float atual, float anterior, float marca){
        // The interval (anterior, atual] must contain the mark.
        return marca>=0 && atual>=marca && anterior<marca;
    }

    private static void som(SoundEvent s, float volume, float tom){
        TransformCinemaAudio.efeito(s,volume,tom);
    }

    // (marca, força, janela): picos de aberração cromática.
    private static final float[][] ABERRA={
        {3.33F,2F,0.3F},{7.58F,4F,0.45F},{8.45F,2F,0.3F},{8.91F,3F,0.3F},
        {11.84F,2F,0.4F},{17.0F,4F,0.4F},{17.88F,3F,0.3F},{18.11F,3F,0.3F},{18.34F,4F,0.35F},
        {20.09F,5F,0.45F}};
    // (marca, força, janela): borrão radial nos impactos.
    private static final float[][] RADIAL={{7.58F,0.08F,0.4F},{17.0F,0.12F,0.45F},{18.34F,0.08F,0.35F},{20.09F,0.14F,0.5F}};
    // Etapas do impacto após 10.47s (segundos).
    private static final float IMPACTO0=0.02F;
    private static final float IMPACTO1=0.1F;
    private static final float IMPACTO2=0.19F;

    /**
     * Parâmetros de pós-processo por tick (25 canais).
     */
    static float[] parametros(float t){
        // Only channels 0-3, 7, 8, 9, 14 and 17-19 are written, and the rest stay 0.
        float[] p = new float[25];
        TransformCinemaDaimaKuuPalco.Ceu c = TransformCinemaDaimaKuuPalco.ceu(t);
        float noite=1f-c.brilho, al=c.por[3];
        float[] modalidade = {0.62F, 0.74F, 1.0F}, quente = {1.0F, 0.78F, 0.6F};
        for(int k=0;k<3;k++){
            // azulado à noite, aquecido pelo pôr do sol
            float tk=1f-noite*0.35f+modalidade[k]*noite*0.35f;
            // At full night with no sunset (noite=1, al=0), channel 0 is 1-0.35+0.62*0.35=0.867.
            // At full day it stays 1.
            p[k]=tk*(1f-al*0.3f)+quente[k]*al*0.3f;
        }
        p[3]=0.12F;
        float ab=0.25F;
        for(float[] m:ABERRA) ab+=m[1]*soco(t,m[0],m[2]);
        float tr=tremor(t);
        // With strong shake, aberration flickers through |sin(23t)| and is never lower than the
        // summed peaks.
        if(tr>0.3F) ab=Math.max(ab,0.5F+1.6F*tr*Math.abs((float)Math.sin(t*23.0)));
        p[8]=ab;
        p[9]=0.4F+0.25F*noite;
        float rad=0; for(float[] m:RADIAL) rad=Math.max(rad,m[1]*soco(t,m[0],m[2]));
        // The strongest radial blur in the table is 0.14, so the 0.2 cap only matters if the table
        // grows.
        p[14]=Math.min(0.2F,rad);
        p[17]=branco(t);
        float i=t-10.47F;
        // These are one-tick style flags. Channel 18 is on for i in [0.02,0.1) and channel 19 for
        // [0.1,0.19), and they never overlap.
        if(i>=IMPACTO0 && i<IMPACTO1) p[18]=1F;
        else if(i>=IMPACTO1 && i<IMPACTO2) p[19]=1F;
        // A near-instant window that ramps 0.01s on each side, from 12.929s to 13.6s.
        float s=janela(t,12.929F,13.6F,0.01F,0.01F);
        if(s>0) p[7]=s;
        return p;
    }

    // Intensidade do branco: flashes nos golpes, rampa até 10.47s, corte e dreno depois.
    static float branco(float t){
        float b=Math.max(Math.max(0.35F*soco(t,17.0F,0.3F),0.12F*soco(t,17.88F,0.2F)),
            Math.max(Math.max(0.12F*soco(t,18.11F,0.2F),0.15F*soco(t,18.34F,0.25F)),0.2F*soco(t,20.09F,0.25F)));
        // rampa convexa até o pico
        float ini=9.79F;
        // At the midpoint t=10.13 this gives 0.95*0.5^1.6, about 0.31.
        if(t>=ini && t<10.47F) b=Math.max(b,0.95F*(float)Math.pow((t-ini)/(10.47F-ini),1.6));
        // o impacto: flash curto, corte para zero e dreno quadrático
        float i=t-10.47F;
        // These branches assign directly, so during the cut b is forced to 0 even if a flash is
        // active.
        if(i>=0F && i<IMPACTO0) b=0.95F;
        else if(i>=IMPACTO0 && i<IMPACTO2) b=0F;
        else if(i>=IMPACTO2 && i<0.69F) b=Math.max(b,0.5F*(float)Math.pow(1F-(i-IMPACTO2)/0.5F,2));
        return Math.min(1F,b);
    }

    static void tela(GuiGraphics g, int w, int h, float t){
        float bate=Math.max(Math.max(soco(t,7.58F,0.45F),soco(t,17.0F,0.5F)),
            Math.max(soco(t,18.34F,0.45F),soco(t,20.09F,0.55F)));
        // The seed changes every 1/12 s, so the ray pattern jitters during a hit.
        linhasTela(g,w,h,0.5F*bate,170+(int)(t*12));
        // preto de abertura e de fechamento
        float preto=Math.max(t<0.2F?1F-t/0.2F:0F, t>21.75F?Math.min(1F,(t-22.2F+0.45F)/0.45F):0F);
        // The 0-255 opacity goes into the top byte, giving a black color with that alpha.
        if(preto>0) g.m_280509_(0,0,w,h,Math.round(255F*Math.min(1F,preto))<<24);
    }

    /**
     * Linhas de concentração: 24 raios escuros da borda para o centro, com variação pseudoaleatória pela semente.
     */
    private static void linhasTela(GuiGraphics g,int w,int h,float forca,int semente){
        // Weak strength or an empty screen skips all GL state changes.
        if(forca<=0.05F||w<=0||h<=0) return;
        var jan=Minecraft.m_91087_().m_91268_();
        double esc=Math.max(0.001,jan.m_85449_());
        double hpx=h*esc;
        // meia is the full diagonal, so the outer end of each ray lies beyond the screen corners.
        double meia=Math.hypot(w,h), cx=w/2.0, cy=h/2.0;
        g.m_280262_();
        Matrix4f m=g.m_280168_().m_85850_().m_252922_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder bb=Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS,DefaultVertexFormat.f_85815_);
        for(int i=0;i<24;i++){
            // A sin-based hash. Java's % keeps the sign, so the second step maps s into [0,1).
            var s=(Math.sin(i*12.9898+3.7+semente*78.233)*43758.5453)%1.0; s=(s+1)%1.0;
            // Alpha goes up to 170*forca/255, scaled between half and full by s.
            float a=Math.round(170*forca*(0.5+0.5*s))/255F;
            double esp=Math.max(1.0,hpx*(0.003+0.006*s))/esc; // piso 1px DEPOIS do esc
            // Base angles step 15° around the full circle, each with up to 9° of jitter.
            double ang=Math.toRadians(i*15+s*9);
            double c=Math.cos(ang), sn=Math.sin(ang);
            // Rays begin 42-52% of the diagonal out from the center, leaving the middle clear.
            double r0=meia*(0.42+0.10*s);
            double x0=cx+c*r0, y0=cy+sn*r0;
            double x1=cx+c*meia, y1=cy+sn*meia;
            double nx=-sn*esp, ny=c*esp; // perpendicular
            // quad afinando em direção ao centro
            bb.m_252986_(m,(float)(x0+nx*0.3),(float)(y0+ny*0.3),0).m_85950_(0,0,0,a).m_5752_();
            bb.m_252986_(m,(float)(x1+nx),(float)(y1+ny),0).m_85950_(0,0,0,a).m_5752_();
            bb.m_252986_(m,(float)(x1-nx),(float)(y1-ny),0).m_85950_(0,0,0,a).m_5752_();
            bb.m_252986_(m,(float)(x0-nx*0.3),(float)(y0-ny*0.3),0).m_85950_(0,0,0,a).m_5752_();
        }
        BufferUploader.m_231202_(bb.m_231175_());
        // State is restored after the upload so later GUI drawing gets culling, depth and normal
        // blending back.
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    // Partículas/efeitos do mundo — em TransformCinemaDaimaKuuFx.
    static void efeitos(RenderLevelStageEvent e){
        TransformCinemaDaimaKuuFx.desenhar(e);
    }

    // ── utilidades puras (sem estado) ──

    static float curva(float t, float[][] p){
        // Hermite cúbica monotônica: pontos (t,v), constante fora do intervalo.
        int n=p.length;
        // Needs at least two points with strictly increasing times, otherwise h is zero or the
        // segment search fails.
        if(t<=p[0][0]) return p[0][1]; if(t>=p[n-1][0]) return p[n-1][1];
        // Stops at n-2, so i+1 is always a valid index.
        int i=0; while(i<n-2 && t>p[i+1][0]) i++;
        float h=p[i+1][0]-p[i][0],u=(t-p[i][0])/h,u2=u*u,u3=u2*u;
        return (2*u3-3*u2+1)*p[i][1]+(u3-2*u2+u)*h*inclinacao(p,i)
            +(-2*u3+3*u2)*p[i+1][1]+(u3-u2)*h*inclinacao(p,i+1);
    }
    private static float inclinacao(float[][] p, int i){
        // Endpoint slopes are 0, so the curve flattens at the first and last keys.
        if(i==0||i==p.length-1) return 0;
        float h0=p[i][0]-p[i-1][0], h1=p[i+1][0]-p[i][0];
        float d0=(p[i][1]-p[i-1][1])/h0, d1=(p[i+1][1]-p[i][1])/h1;
        // At a local peak or a flat step the slope is forced to 0, which keeps the curve monotone
        // between keys.
        if(d0*d1<=0) return 0;
        float w1=2*h1+h0, w2=h1+2*h0; // Fritsch-Carlson: sem overshoot
        // A weighted harmonic mean of the two neighbouring secant slopes.
        return (w1+w2)/(w1/d0+w2/d1);
    }

    // smoothstep entre kfs, constante fora.
    static float curvaSuave(float t, float[][] p){
        if(t<=p[0][0]) return p[0][1];
        for(int i=0;i<p.length-1;i++) if(t<=p[i+1][0])
            return p[i][1]+(p[i+1][1]-p[i][1])*suave((t-p[i][0])/(p[i+1][0]-p[i][0]));
        return p[p.length-1][1];
    }
    /**
     * An integer hash reduced to 16 bits, giving values in [0,1] with both ends reachable.
     */
    static float hh(int i, int s){ long x=(i*73856093L^s*19349663L)&0xFFFFFFFFL;
        x=(x^(x>>>13))*1274126177L&0xFFFFFFFFL; x^=x>>>16; return (x&0xFFFF)/65535F; }
    /**
     * Based on floor, so negative inputs wrap: frac(-0.25)=0.75.
     */
    static double frac(double x){ return x-Math.floor(x); }
    /**
     * Clamps to [0,1] first, then applies 3x²-2x³. suave(0.5)=0.5.
     */
    static float suave(float x){ x=Math.max(0,Math.min(1,x)); return x*x*(3-2*x); }

    // ── delegação para TransformCinemaSuperforms
    static float soco(float t, float marca, float dur){ return TransformCinemaSuperforms.soco(t,marca,dur); }
    /**
     * Each beat decays quadratically over dur, and overlapping beats take the maximum. Halfway
     * through a beat it gives 0.25.
     */
    static float pulso(float t, float[] batidas, float dur){ float p=0;
        for(float b:batidas){ float i=t-b; if(i>=0&&i<dur) p=Math.max(p,(1-i/dur)*(1-i/dur)); } return p; }
    static float janela(float t, float inicio, float fim, float entrada, float saida){
        // Both ends are exclusive. The 1e-6 floor keeps a zero ramp from dividing by zero.
        if(t<=inicio||t>=fim) return 0;
        return Math.max(0,Math.min(1,Math.min((t-inicio)/Math.max(1e-6f,entrada),(fim-t)/Math.max(1e-6f,saida)))); }
    static float[] mistura(float[] inicio,float[] fim,float k){
        // A linear blend of the first three components. k is not clamped, so values outside [0,1]
        // extrapolate.
        return new float[]{inicio[0]+(fim[0]-inicio[0])*k,inicio[1]+(fim[1]-inicio[1])*k,inicio[2]+(fim[2]-inicio[2])*k}; }
}
