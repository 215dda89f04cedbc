/*
 * Runs the client side of one warp trip. begin creates a Session and sends a watch request and the
 * teleport request through its WarpTravelRequest, so each session sends them once. accept then
 * folds matching server states into the session's WarpTravelTimeline, and the END-phase tick
 * decides when the curtain fades and ends. The single static session is shared by every handler,
 * and finish clearing it stops both the logic and the drawing. If no server state ever arrives,
 * the tick judges success from the player's own movement and terrain instead. Drawing goes through
 * draw, either in TravelScreen or on top of other screens and the HUD, while clicks and Escape go
 * to action, which only dismisses the presentation.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

import com.mojang.logging.LogUtils;
import com.brarato.yggdrasilremake.common.zenkai.net.WarpTeleportC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.WarpTravelNet;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client-only owner of the travel overlay. It sends the warp request, receives
 * source-server states and reveals the game once the destination is ready.
 */
@Mod.EventBusSubscriber(modid="zenkaiextra", value=Dist.CLIENT, bus=Mod.EventBusSubscriber.Bus.FORGE)
public final class WarpTravelClient { private WarpTravelClient(){} private static Session session; private static final class Session { final UUID attempt=UUID.randomUUID(); final long started=Util.m_137550_(); final String photo,title; final WarpTravelTimeline timeline; final Vec3 origin; final Object originalLevel; final WarpTravelRequest request=new WarpTravelRequest(); boolean expectedTransfer,observed; long transferAt,arrivalAt,lastResume; int stableTicks; WarpTravelNet.State arrival,target; String failure=""; Session(String p,String t,boolean x){photo=p; title=t; expectedTransfer=x; timeline=new WarpTravelTimeline(started); Minecraft c=Minecraft.m_91087_(); origin=c.f_91074_.m_20182_(); originalLevel=c.f_91073_;}} public static boolean active(){return session!=null;} public static boolean supported(){Minecraft c=Minecraft.m_91087_(); return c.m_91403_()!=null&&WarpTravelNet.CHANNEL!=null&&WarpTravelNet.CHANNEL.isRemotePresent(c.m_91403_().m_104910_());} public static void begin(String route,String photo,String title,boolean crossServer){Minecraft c=Minecraft.m_91087_(); if(session!=null||c.f_91074_==null||c.m_91403_()==null)return; Session s=new Session(photo,title,crossServer); session=s; try{s.request.dispatch(()->{if(supported())WarpTravelNet.CHANNEL.send(new WarpTravelNet.Watch(s.attempt,route),PacketDistributor.SERVER.noArg());},()->ZenkaiNet.sendToServer(new WarpTeleportC2S(route)));}catch(RuntimeException e){LogUtils.getLogger().warn("Could not send warp request for {}",route,e); finish("Could not send your travel request. Please try again.");}}
    /** Applies a server state for the current attempt to the timeline; only session data is touched here. */
public static void accept(WarpTravelNet.State state){Session s=session; if(s==null||!s.attempt.equals(state.attempt())||s.timeline.revealing())return; long now=Util.m_137550_(); WarpTravelTimeline.Stage stage=WarpTravelTimeline.Stage.valueOf(state.phase().name()); s.observed=true; s.timeline.accept(stage,state.elapsedTicks(),state.totalTicks(),now); if(s.timeline.stage()==stage){if(stage==WarpTravelTimeline.Stage.TRANSFERRING){s.expectedTransfer=true; s.target=state; if(s.transferAt==0)s.transferAt=now;} else if(stage==WarpTravelTimeline.Stage.ARRIVED){s.arrival=state; if(s.arrivalAt==0)s.arrivalAt=now;} else if(stage==WarpTravelTimeline.Stage.CANCELLED||stage==WarpTravelTimeline.Stage.REJECTED){s.failure=state.message().isBlank()?"Travel cancelled.":state.message(); s.timeline.reveal(now);}}}
    /** Dismisses only this presentation and never cancels travel. */
public static void action(){if(session!=null)finish("");}
    /** Closes the active presentation and shows the message in chat when it is not blank. */
private static void finish(String message){session=null; Minecraft client=Minecraft.m_91087_(); if(client.f_91080_ instanceof WarpsScreen warps)warps.travelFinished(); else if(client.f_91080_ instanceof TravelScreen)client.m_91152_(null); if(!message.isBlank()&&client.f_91074_!=null)client.f_91074_.m_5661_(Component.m_237113_(message),false);}
    /**
     * Checks run in order each END tick: a disconnected or server-list screen ends silently, a
     * finished fade ends with any failure text, and with no screen open a TravelScreen is
     * supplied. With no server state, reveal needs 60 ticks at 50 ms each (1200 ms gives 24 and
     * resets stableTicks), movement past 64 via m_82557_ or a changed f_91073_, and ready terrain
     * on three consecutive ticks; this fallback fails after 30 s, or 90 s if a transfer was
     * expected. Otherwise Resume is resent at most every 1000 ms until arrival, and arrival needs
     * three ready ticks in its dimension within 8 on x and z.
     */
    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent event){if(event.phase!=TickEvent.Phase.END||session==null)return; Session s=session; Minecraft c=Minecraft.m_91087_(); long now=Util.m_137550_(); if(c.f_91080_ instanceof DisconnectedScreen||c.f_91080_ instanceof JoinMultiplayerScreen){finish("");return;} if(s.timeline.finished(now)){finish(s.failure);return;} if(c.f_91080_==null&&c.f_91074_!=null&&c.f_91073_!=null)c.m_91152_(new TravelScreen()); if(!s.observed&&!s.timeline.revealing()){int ticks=(int)Math.min(60,(now-s.started)/50); boolean moved=c.f_91074_!=null&&(c.f_91073_!=s.originalLevel||c.f_91074_.m_20182_().m_82557_(s.origin)>64); if(ticks>=60&&moved&&terrainReady())s.stableTicks++; else s.stableTicks=0; if(s.stableTicks>=3)s.timeline.reveal(now); else if(now-s.started>(s.expectedTransfer?90000:30000)){s.failure="Travel status unavailable. Check your position."; s.timeline.reveal(now);} return;} if(supported()&&s.arrival==null&&s.target!=null&&now-s.lastResume>=1000){s.lastResume=now; WarpTravelNet.State t=s.target; WarpTravelNet.CHANNEL.send(new WarpTravelNet.Resume(s.attempt,t.dimension(),t.x(),t.y(),t.z()),PacketDistributor.SERVER.noArg());} if(s.arrival!=null&&!s.timeline.revealing()){WarpTravelNet.State a=s.arrival; boolean done=c.f_91074_!=null&&c.f_91073_!=null&&c.f_91073_.m_46472_().m_135782_().toString().equals(a.dimension())&&Math.abs(c.f_91074_.m_20185_()-a.x())<=8&&Math.abs(c.f_91074_.m_20189_()-a.z())<=8&&terrainReady(); s.stableTicks=done?s.stableTicks+1:0; if(s.stableTicks>=3)s.timeline.reveal(now);} if(!s.timeline.revealing()&&s.timeline.timedOut(now,s.started,s.transferAt,s.arrivalAt,s.request.sent())){s.failure="Travel status unavailable. Check your position."; s.timeline.reveal(now);}}
    /** True once the chunk under the player is loaded and ready to render. */
private static boolean terrainReady(){Minecraft c=Minecraft.m_91087_(); if(c.f_91074_==null||c.f_91073_==null)return false; BlockPos p=c.f_91074_.m_20183_(); return c.f_91073_.m_7726_().m_7587_(p.m_123341_()>>4,p.m_123343_()>>4,ChunkStatus.f_62326_,false)!=null&&c.f_91060_.m_292727_(p);}
    /**
     * Logging out ends the presentation only when no server switch is expected; after begin(…,
     * true) or a TRANSFERRING state, the session outlives the logout and the tick's longer timeout
     * applies.
     */
    @SubscribeEvent public static void logout(ClientPlayerNetworkEvent.LoggingOut event){if(session!=null&&!session.expectedTransfer)finish("");}
    /**
     * Before any server state, progress is a 3000 ms countdown from start, so 1500 ms gives 0.5
     * and "Preparing travel  1.5s"; afterwards the timeline supplies it. Status priority is
     * failure, blank while revealing, arrival loading, warmup countdown, transferring, then
     * loading at 0.99 or above. overlay() holds only with a live session while the open screen is
     * none of WarpsScreen, TravelScreen, DisconnectedScreen or JoinMultiplayerScreen, so those
     * screens are left alone.
     */
    public static void draw(GuiGraphics g,int sw,int sh){Session s=session; if(s==null)return; long now=Util.m_137550_(); float progress=s.observed?s.timeline.progress(now):Math.min(1,Math.max(0,now-s.started)/3000f); String status=!s.failure.isBlank()?"Travel interrupted":s.timeline.revealing()?"":s.arrival!=null?"Loading terrain..."
        :(s.timeline.stage()==WarpTravelTimeline.Stage.WARMUP||!s.observed&&progress<1)?String.format(Locale.ROOT,"Preparing travel  %.1fs",Math.max(0,3*(1-progress))):s.timeline.stage()==WarpTravelTimeline.Stage.TRANSFERRING?"Connecting to destination...":progress>=.99f?"Loading destination...":"Preparing travel..."; String action="Show game"; WarpTravelVisuals.draw(g,sw,sh,s.photo,s.title,status,action,progress,s.timeline.opacity(now),now-s.started);} private static boolean overlay(){Minecraft c=Minecraft.m_91087_(); return session!=null&&!(c.f_91080_ instanceof WarpsScreen)&&!(c.f_91080_ instanceof TravelScreen)&&!((c.f_91080_ instanceof DisconnectedScreen)||(c.f_91080_ instanceof JoinMultiplayerScreen));}
    /**
     * Paints the curtain after any other screen renders, sized to that screen's f_96543_ and
     * f_96544_.
     */
    @SubscribeEvent public static void screen(ScreenEvent.Render.Post event){if(overlay())draw(event.getGuiGraphics(),event.getScreen().f_96543_,event.getScreen().f_96544_);}
    /**
     * With no screen open, covers the HUD instead, sized from m_280182_ and m_280206_ of the same
     * GuiGraphics.
     */
    @SubscribeEvent public static void hud(RenderGuiEvent.Post event){Minecraft c=Minecraft.m_91087_(); if(overlay()&&c.f_91080_==null)draw(event.getGuiGraphics(),event.getGuiGraphics().m_280182_(),event.getGuiGraphics().m_280206_());}
    /**
     * Every mouse press is cancelled while the overlay shows, so nothing underneath can be
     * clicked; only button 0 inside the shared action rectangle dismisses.
     */
    @SubscribeEvent public static void click(ScreenEvent.MouseButtonPressed.Pre event){if(!overlay())return; if(event.getButton()==0&&WarpTravelVisuals.action(event.getScreen().f_96543_,event.getScreen().f_96544_).contains(event.getMouseX(),event.getMouseY()))action(); event.setCanceled(true);}
    /**
     * Every other key is cancelled as well, so the screen underneath receives no key input.
     */
    @SubscribeEvent public static void key(ScreenEvent.KeyPressed.Pre event){if(!overlay())return;
        // Escape leaves the overlay without interrupting travel.
        if(event.getKeyCode()==256)action(); event.setCanceled(true);}
    /**
     * Holds the curtain when no other screen is open: it draws through WarpTravelClient.draw,
     * reports all clicks and keys as handled, and sends button 0 on the action area, key 256 and
     * m_7379_ to action, which clears the session.
     */
    private static final class TravelScreen extends Screen { TravelScreen(){super(Component.m_237113_("Warp travel"));} @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){WarpTravelClient.draw(g,f_96543_,f_96544_);} @Override public boolean m_6375_(double x,double y,int b){if(b==0&&WarpTravelVisuals.action(f_96543_,f_96544_).contains(x,y))WarpTravelClient.action(); return true;} @Override public boolean m_7933_(int k,int s,int m){if(k==256)WarpTravelClient.action();return true;} @Override public void m_7379_(){WarpTravelClient.action();} @Override public boolean m_7043_(){return false;}}
}
