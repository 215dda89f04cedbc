/*
 * Drawing helpers for the tutorial GUI: framed panels, a portrait box, a darkened spotlight around
 * a target, a pulsing outline and a flat button. Each call paints straight into the given
 * GuiGraphics using the shared colour constants and textures, and keeps no state between calls.
 */
package com.brarato.yggdrasilremake.client.zenkai.tutorial;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

public final class GokuTutorialUi {
    /**
     * Opaque ARGB colours: panel fill, one-pixel border and accent.
     */
    public static final int BG=0xFF12110F,LINE=0xFF322D25,ORANGE=0xFFFF9D00;
    private static final ResourceLocation BAR=new ResourceLocation("zenkaiextra","textures/gui/orbtrade/bar.png");
    private static final ResourceLocation TITLE=new ResourceLocation("zenkaiextra","textures/gui/tutorial/title-tutorial.png");
    private static final ResourceLocation CLOUD=new ResourceLocation("zenkaiextra","textures/gui/orbtrade/nimbus-top.png");
    private static final ResourceLocation PROFILE=new ResourceLocation("zenkaiextra","textures/gui/tutorial/goku-profile.png");
    private GokuTutorialUi(){}
    /**
     * Gives the text the menu_title font from the zenkaiextra namespace.
     */
    public static Component pixel(String text){ return Component.m_237113_(text).m_130948_(Style.f_131099_.m_131150_(new ResourceLocation("zenkaiextra","menu_title"))); }
    /**
     * Fills the whole rectangle with LINE and then the inset with BG, which leaves a one-pixel
     * border. A full frame adds a 17-pixel bar 8 pixels down and a 9-pixel bar at the bottom. It
     * also adds a cloud sprite overhanging the top right and a 130x34 title centred 8 pixels above
     * the top. Otherwise it adds a 2-pixel orange strip inside the top border.
     */
    public static void frame(GuiGraphics g,GokuTutorialLayout.Rect r,boolean full){
        g.m_280509_(r.x(),r.y(),r.right(),r.bottom(),LINE); g.m_280509_(r.x()+1,r.y()+1,r.right()-1,r.bottom()-1,BG);
        if(full){
            bar(g,r.x(),r.y()+8,r.w(),17); bar(g,r.x(),r.bottom()-9,r.w(),9);
            g.m_280163_(CLOUD,r.right()-36,r.y()-2,0,0,41,21,41,21); g.m_280163_(TITLE,r.x()+(r.w()-130)/2,r.y()-8,0,0,130,34,130,34);
        } else g.m_280509_(r.x()+1,r.y()+1,r.right()-1,r.y()+3,ORANGE);
    }
    /**
     * Three-slice bar from a 267x23 texture: fixed 6-pixel caps taken from u 0 and u 261, with the
     * 255-pixel middle stretched to w - 12. All three are stretched vertically to h.
     */
    private static void bar(GuiGraphics g,int x,int y,int w,int h){ g.m_280411_(BAR,x,y,6,h,0,0,6,23,267,23); g.m_280411_(BAR,x+6,y,w-12,h,6,0,255,23,267,23); g.m_280411_(BAR,x+w-6,y,6,h,261,0,6,23,267,23); }
    public static void portrait(GuiGraphics g,GokuTutorialLayout.Rect r){
        // The side is the smaller of 64, the width and the height, and nothing is drawn below 8.
        // The box is centred horizontally and aligned to the top, with the 64x64 image inset by 2
        // pixels.
        int s=Math.min(64,Math.min(r.w(),r.h())); if(s<8) return;
        int x=r.x()+(r.w()-s)/2,y=r.y();
        g.m_280509_(x,y,x+s,y+s,LINE); g.m_280509_(x+1,y+1,x+s-1,y+s-1,0xFF1D1A15);
        g.m_280411_(PROFILE,x+2,y+2,s-4,s-4,0,0,64,64,64,64);
    }
    /**
     * Dims everything outside the target with four bands (above, below, left, right), using
     * coordinates clamped to the screen. Nothing is drawn when the target is empty or wholly off
     * screen.
     */
    public static void spotLight(GuiGraphics g,int width,int height,GokuTutorialLayout.Rect target){
        if(target==null||target.w()<=0||target.h()<=0||target.right()<=0||target.bottom()<=0
                ||target.x()>=width||target.y()>=height)return;
        int left=Math.max(0,target.x()),top=Math.max(0,target.y());
        int right=Math.min(width,target.right()),bottom=Math.min(height,target.bottom());
        int shade=0xA6000000;
        g.m_285944_(RenderType.m_286086_(),0,0,width,top,shade);
        g.m_285944_(RenderType.m_286086_(),0,bottom,width,height,shade);
        g.m_285944_(RenderType.m_286086_(),0,top,left,bottom,shade);
        g.m_285944_(RenderType.m_286086_(),right,top,width,bottom,shade);
        // Flushes the batched shade fills so they are drawn before whatever is painted next.
        g.m_280262_();
    }
    public static void focus(GuiGraphics g,GokuTutorialLayout.Rect r){
        if(r==null)return;
        // Alpha swings between 125 and 255 around 190, repeating about every 1.38 seconds (2π·220
        // ms), while the RGB stays orange.
        int color=((int)(190+65*Math.sin(System.currentTimeMillis()/220.0)))<<24|0x00FF9D00;
        // The four fills draw a one-pixel outline with a one-pixel gap outside the rectangle.
        g.m_280509_(r.x()-2,r.y()-2,r.right()+2,r.y()-1,color);
        g.m_280509_(r.x()-2,r.bottom()+1,r.right()+2,r.bottom()+2,color);
        g.m_280509_(r.x()-2,r.y()-1,r.x()-1,r.bottom()+1,color);
        g.m_280509_(r.right()+1,r.y()-1,r.right()+2,r.bottom()+1,color);
    }
    public static void reset(){}
    public static void button(GuiGraphics g,GokuTutorialLayout.Rect r,String label,boolean enabled){
        g.m_280509_(r.x(),r.y(),r.right(),r.bottom(),LINE); g.m_280509_(r.x()+1,r.y()+1,r.right()-1,r.bottom()-1,enabled?ORANGE:0xFF28241C);
        g.m_280509_(r.x()+1,r.y()+1,r.right()-1,r.y()+2,enabled?0xFFFFCC66:LINE);
        // Trims the label to the inner width, at least 10 pixels, then centres it by its measured
        // width and centres an 8-pixel-high line vertically.
        Font f=Minecraft.m_91087_().f_91062_; String s=f.m_92834_(label,Math.max(10,r.w()-8));
        g.m_280056_(f,s,r.x()+(r.w()-f.m_92895_(s))/2,r.y()+(r.h()-8)/2,enabled?0xFFFFFFFF:0xFF9E9588,false);
    }
}
