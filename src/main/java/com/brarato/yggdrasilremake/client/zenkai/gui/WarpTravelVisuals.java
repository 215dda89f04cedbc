/*
 * Paints the travel curtain in one pass from the values handed in: a layout from
 * WarpTravelLayout.fit, a zoomed photo or dark fill, a gradient and a progress-driven veil, then
 * the brand, title, status, progress bar and action button, all scaled by opacity. action()
 * returns the same layout's button rectangle, so click tests match where the button is drawn.
 * Nothing is kept between frames.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

/**
 * Fullscreen travel presentation drawn from the given photo, title, status,
 * progress and opacity.
 */
public final class WarpTravelVisuals{private WarpTravelVisuals(){} public static WarpsLayout.Rect action(int sw,int sh){return WarpTravelLayout.fit(sw,sh).action();}
 /**
  * Below 0.02 opacity nothing is drawn. The photo zooms around a point 42% down and is cropped
  * from a 1024x542 source by cover scaling: a 2048x542 area gives scale 2, crop 1024x271 and
  * vertical offset 135.5. Without a photo, a dark fill takes the opacity as alpha. The gradient
  * and the light veil then lie over it.
  */
 public static void draw(GuiGraphics g,int sw,int sh,String photo,String name,String status,String action,float p,float opacity,long elapsed){if(opacity<.02f)return;Minecraft c=Minecraft.m_91087_();WarpTravelLayout layout=WarpTravelLayout.fit(sw,sh);int w=layout.width(),h=layout.height();g.m_280262_();g.m_280168_().m_85836_();g.m_280168_().m_252880_(0,0,500);g.m_280588_(0,0,w,h);RenderSystem.enableBlend();g.m_280246_(1,1,1,opacity);float zoom=WarpTravelTimeline.zoom(p);g.m_280168_().m_85836_();g.m_280168_().m_252880_(w/2f,h*.42f,0);g.m_280168_().m_85841_(zoom,zoom,1);g.m_280168_().m_252880_(-w/2f,-h*.42f,0);if(!photo.isEmpty()){ResourceLocation r=WarpPhotoCache.foto(photo);float scale=Math.max(w/1024f,h/542f);int crop=Math.min(1024,Math.round(w/scale)),cropH=Math.min(542,Math.round(h/scale));g.m_280411_(r,0,0,w,h,(1024-crop)/2f,(542-cropH)/2f,crop,cropH,1024,542);}else g.m_280509_(0,0,w,h,(alpha(opacity)<<24)|0x181b15);g.m_280168_().m_85849_();g.m_280246_(1,1,1,1);float veil=WarpTravelTimeline.veil(p);g.m_280024_(0,0,w,h,alpha(.15f*opacity)<<24,alpha(.82f*opacity)<<24);g.m_280509_(0,0,w,h,(alpha(veil*opacity)<<24)|0xfff2d6);
 // Once the veil passes 0.5, ink, glow and bar colours switch to dark tones readable on the light
 // veil. Corner brackets move inward with progress; titles wider than max(20,(w-48)/2) are cut 15
 // units shorter and end in "...". The button appears only above 0.98 opacity, so it goes as the
 // fade begins.
 int ink=withOpacity(veil>.5f?0x342716:0xfff9e9,opacity),glow=withOpacity(veil>.5f?0x945405:0xffaf28,opacity);Component brand=Component.m_237113_("WARPS").m_130948_(Style.f_131099_.m_131150_(new ResourceLocation("zenkaiextra","menu_title")));centerLarge(g,brand,w/2,14,ink);int inset=Math.round(w*.06f+12*WarpTravelTimeline.smooth(p)),cornerY=Math.round(h*.22f);for(int side=0;side<2;side++){int x=side==0?inset:w-inset-1,dir=side==0?1:-1;g.m_280509_(Math.min(x,x+13*dir),cornerY,Math.max(x,x+13*dir)+1,cornerY+1,glow);g.m_280509_(x,cornerY,x+1,cornerY+15,glow);}String label=c.f_91062_.m_92895_(name)>Math.max(20,(w-48)/2)?c.f_91062_.m_92834_(name,Math.max(1,Math.max(20,(w-48)/2)-15))+"...":name;centerLarge(g,Component.m_237113_(label),w/2,layout.titleY(),ink);center(g,Component.m_237113_(status),w/2,layout.statusY(),ink);g.m_280509_(layout.barX(),layout.barY(),layout.barX()+layout.barWidth(),layout.barY()+2,withOpacity(veil>.5f?0xd1bfa1:0x5b5647,opacity));g.m_280509_(layout.barX(),layout.barY(),layout.barX()+Math.round(layout.barWidth()*p),layout.barY()+2,glow);if(opacity>.98f){WarpsLayout.Rect r=layout.action();OrangePixelUi.button(g,r.x(),r.y(),r.w(),r.h(),true,false,false);center(g,Component.m_237113_(action),w/2,r.y()+7,0xfffff9e9);}
 // Undoes the state set at the top of draw so later GUI drawing is unaffected.
 g.m_280618_();g.m_280168_().m_85849_();RenderSystem.disableBlend();}
 private static void center(GuiGraphics g,Component c,int cx,int y,int col){Font f=Minecraft.m_91087_().f_91062_;g.m_280614_(f,c,cx-f.m_92852_(c)/2,y,col,false);}
 /**
  * Text is drawn at scale 2, so shifting left by the full unscaled width centres the doubled text
  * on cx.
  */
 private static void centerLarge(GuiGraphics g,Component c,int cx,int y,int col){Font f=Minecraft.m_91087_().f_91062_;g.m_280168_().m_85836_();g.m_280168_().m_252880_(cx-f.m_92852_(c),y,0);g.m_280168_().m_85841_(2,2,1);g.m_280614_(f,c,0,0,col,false);g.m_280168_().m_85849_();}
 /**
  * alpha clamps to 0..255, so withOpacity(rgb, 0.5f) puts alpha 128 above the 24-bit colour.
  */
 private static int alpha(float value){return Math.max(0,Math.min(255,Math.round(value*255)));} private static int withOpacity(int rgb,float opacity){return (alpha(opacity)<<24)|rgb;}}
