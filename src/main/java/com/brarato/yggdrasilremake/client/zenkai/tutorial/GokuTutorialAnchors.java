/*
 * Watches the open screen and the active tutorial frame to report the player's progress, and
 * measures the on-screen rectangles the tutorial points at and must keep clear. observe runs each
 * frame: it classifies the screen, keeps static state between calls (previous screen and kind, a
 * recently closed kind, the session nonce and the last sent signature), and sends at most one UI
 * message through GokuTutorialClient.sendUi. target and avoid build rectangles from the mod's
 * screen widgets, the HUD zones and the texts and faces recorded by GokuTutorialCapture. Private
 * members of other screens are read through cached reflection, so a missing member yields null
 * instead of an exception.
 */
package com.brarato.yggdrasilremake.client.zenkai.tutorial;

import com.dragonminez.client.gui.buttons.TexturedTextButton;
import com.dragonminez.client.gui.quest.QuestTreeLayoutHelper;
import com.dragonminez.common.quest.Quest;
import com.dragonminez.common.quest.Saga;
import com.mojang.blaze3d.platform.Window;
import com.brarato.yggdrasilremake.client.zenkai.gui.DungeonBuyScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.DungeonMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.FarmMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.OrbTradeScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.ShopMenuScreen;
import com.brarato.yggdrasilremake.client.zenkai.hud.TargetHudClientConfig;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZonasHud;
import com.brarato.yggdrasilremake.client.zenkai.questui.ZenkaiQuestScreen;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenShopMenuS2C;
import com.brarato.yggdrasilremake.common.zenkai.tutorialcourse.TutorialCourseNet;
import com.brarato.yggdrasilremake.mixin.client.zenkai.QuestTreeAccess;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Static-only helper that cannot be instantiated; all its state lives in the static fields below
 * and is cleared by reset.
 */
@OnlyIn(Dist.CLIENT)
public final class GokuTutorialAnchors {
    /**
     * Reflection caches keyed by "runtimeClass#name" for fields and "runtimeClass#name()" for
     * methods, so each subclass gets its own entry.
     */
    private static final Map<String,Field> FIELDS = new HashMap<>();
    private static final Map<String,Method> METHODS = new HashMap<>();
    /**
     * Keys whose lookup already failed, so a missing member costs one hierarchy search per runtime
     * class rather than one per frame.
     */
    private static final Set<String> ABSENT = new HashSet<>();
    /**
     * Screen and kind seen on the previous observe call, used to notice the frame on which a known
     * screen was closed.
     */
    private static Screen previousScreen;
    /**
     * closedType holds the kind of a screen closed within the last 5000 ms, and lastNotice holds
     * the signature of the last message sent, for de-duplication.
     */
    private static String previousType = "", closedType = "", lastNotice = "";
    private static long closedAt, noticeAt;
    /**
     * Nonce of the tutorial session being observed; when it changes, lastNotice is cleared so an
     * identical signature from a new session is not suppressed.
     */
    private static UUID session;
    private static final GokuTutorialUiAnnouncements ANNOUNCEMENTS = new GokuTutorialUiAnnouncements();
    private GokuTutorialAnchors(){}
    /**
     * Clears the per-frame capture data that the text and face lookups below read from.
     */
    public static void beginFrame(){ GokuTutorialCapture.limpar(); }
    public static void reset(){ previousScreen=null;lastNotice="";
        closedType="";previousType="";noticeAt=0L;closedAt=0L;session=null;
        ANNOUNCEMENTS.reset();GokuTutorialCapture.limpar(); }
    /**
     * Walks from the concrete class up through its superclasses and returns the kind of the
     * nearest known ancestor, so subclasses of these screens are recognised too; null or unknown
     * screens give "".
     */
    public static String type(Screen screen){
        for(Class<?> c=screen==null?null:screen.getClass();c!=null;c=c.getSuperclass()){
            String n=c.getName();if(n.equals("com.dragonminez.client.gui.character.CharacterStatsScreen"))return"stats";
            if(n.equals("com.dragonminez.client.gui.character.SkillsMenuScreen"))return"skills";
            if(n.equals("com.dragonminez.client.gui.UtilityMenuScreen"))return"radial";
            if(n.equals("com.dragonminez.client.gui.character.util.BaseMenuScreen"))return"menu";}
        return"";
    }
    /**
     * Sends at most one UI message per call and returns early whenever the frame's requirement is
     * not yet met, so it is safe to call every frame.
     */
    public static void observe(Screen screen,TutorialCourseNet.Frame frame){
        String kind=type(screen);long now=System.currentTimeMillis();
        boolean active=frame!=null&&frame.active()&&GokuTutorialClient.active();
        // An inactive frame counts as a null nonce, so deactivating the tutorial also resets the
        // de-duplication signature.
        UUID nonce=active?frame.nonce():null;if(!Objects.equals(session,nonce)){session=nonce;lastNotice="";}
        // A close is remembered for only 5000 ms; after that, a ".fechar" stage no longer accepts
        // it.
        if(now-closedAt>5000L)closedType="";
        // Records a close only on the first frame without a screen, and only if the tutorial is
        // active and the previous screen had a known kind.
        if(active&&screen==null&&previousScreen!=null&&!previousType.isEmpty()){
            closedType=previousType;closedAt=now;}
        // Opening any known screen cancels a pending close, so closing and reopening does not
        // satisfy a close stage.
        if(!kind.isEmpty())closedType="";previousScreen=screen;previousType=kind;
        // While inactive, no message is sent and the announcement state is dropped, but the screen
        // tracking above still runs.
        if(!active){ANNOUNCEMENTS.reset();return;}
        // During the attribute practice stages, a stats screen whose tpMultiplier is anything but
        // 1 gets m_6574_ called with the client and its own f_96543_ and f_96544_, and the frame
        // reports nothing else.
        if(kind.equals("stats")&&statPractice(frame.stage())
                &&field(screen,"tpMultiplier")instanceof Number n&&n.intValue()!=1){
            screen.m_6574_(Minecraft.m_91087_(),screen.f_96543_,screen.f_96544_);return;}
        // With no screen open, the announcement tracker is told so with an empty nonce and kind.
        if(screen==null)ANNOUNCEMENTS.observe(null,"","",now);
        // On the GUI channel, the announcement tracker decides first for stats, skills and radial
        // screens: OPEN sends "open" with the kind, WAIT stops this frame, and any other decision
        // falls through to the stage checks.
        if("GUI".equals(frame.channel())&&Set.of("stats","skills","radial").contains(kind)){
            GokuTutorialUiAnnouncements.Decision decision=ANNOUNCEMENTS.observe(
                    screen,frame.nonce().toString(),kind,now);
            if(decision==GokuTutorialUiAnnouncements.Decision.OPEN){
                GokuTutorialClient.sendUi("open",kind);return;}
            if(decision==GokuTutorialUiAnnouncements.Decision.WAIT)return;}
        String action="",value="",expected=expectedPanel(frame.stage());
        // Lock-on succeeds only when the target id is positive and equals the entity currently
        // locked; the value reported is "lock_on:" plus that id.
        if(frame.stage().equals("lockon.focar")){
            int lockedId=observedLockedTarget();
            if(frame.targetEntityId()<=0||lockedId!=frame.targetEntityId())return;
            action="panel";value="lock_on:"+lockedId;}
        else if(!expected.isEmpty()){if(!"skills".equals(kind))return;boolean strike=frame.stage().startsWith("golpe.");
            boolean category=(strike?"STRIKE":"KI").equalsIgnoreCase(String.valueOf(field(screen,"currentCategory")));
            boolean selected=category&&selected(screen,frame.target());
            boolean binding=selected&&Boolean.TRUE.equals(field(screen,"isBinding"));
            // The tab stages need only the category; "skills.bind.*" needs category, selection and
            // isBinding; any other expected panel needs category and selection. For example,
            // "tecnica.vincular" maps to "skills.bind.kamehameha" and passes only while the KI
            // list shows kamehameha selected and binding is on.
            boolean matches=!expected.equals("skills.ki")&&!expected.equals("skills.strike")
                    ?(expected.startsWith("skills.bind.")?binding:selected):category;
            if(!matches)return;action="panel";value=expected;}
        else if(frame.stage().endsWith(".fechar")){if(screen!=null||closedType.isEmpty()||now-closedAt>5000L)return;
            action="closed";value=closedType;}
        else if(expectsOpen(frame.stage())){if(kind.isEmpty())return;action="open";value=kind;}
        // The signature combines nonce, stage, action and value; a repeat within 400 ms is
        // dropped. For example, sends at t=1000 and t=1300 yield one message, and a repeat at
        // t=1450 is sent again.
        if(action.isEmpty())return;String signature=frame.nonce()+"|"+frame.stage()+"|"+action+"|"+value;
        if(signature.equals(lastNotice)&&now-noticeAt<400L)return;lastNotice=signature;
        noticeAt=now;GokuTutorialClient.sendUi(action,value);
    }
    /**
     * Stages completed merely by opening any known screen; the kind that was opened is reported as
     * the value.
     */
    private static boolean expectsOpen(String stage){
        return stage.equals("atributos.abrir")||stage.equals("arma.abrir")||stage.equals("tecnica.abrir")
                ||stage.equals("tecnica.aba_habilidades")||stage.equals("golpe.abrir")
                ||stage.equals("golpe.aba_habilidades")||stage.equals("forma.abrir");
    }
    /**
     * Attribute stages during which the stats screen's tpMultiplier must stay at 1 (see observe).
     */
    private static boolean statPractice(String stage){switch(stage){case"atributos.recompensa":
            case"atributos.principal":case"atributos.vit":case"atributos.terciario":case"atributos.quarto":
            case"atributos.quinto":case"atributos.sexto":return true;default:return false;}}
    /**
     * Maps a skills-panel stage to the panel value observe reports; other stages map to "", which
     * makes observe try the lock-on, close and open rules instead.
     */
    private static String expectedPanel(String stage){switch(stage){case"tecnica.aba_ki":return"skills.ki";
        case"golpe.aba":return"skills.strike";case"tecnica.escolher":return"skills.kamehameha";
        case"golpe.escolher":return"skills.dragon_fist";case"tecnica.vincular":return"skills.bind.kamehameha";
        case"golpe.vincular":return"skills.bind.dragon_fist";default:return"";}}
    /**
     * Reads the lock-on target through reflection and returns its m_19879_ id, or -1 if the class
     * or method is missing, if the value is not a LivingEntity, or if the entity fails the
     * m_6084_, m_213877_ or level checks.
     */
    private static int observedLockedTarget(){
        try{Object value=Class.forName("com.dragonminez.client.events.LockOnEvent").getMethod("getLockedTarget").invoke(null);
            if(!(value instanceof LivingEntity target)||!target.m_6084_()||target.m_213877_()
                    ||target.m_9236_()!=Minecraft.m_91087_().f_91073_)return -1;return target.m_19879_();
        }catch(ReflectiveOperationException|LinkageError ignored){return -1;}
    }
    /**
     * Public entry for the pointer rectangle; the measured rectangle is clipped by
     * GokuTutorialTextRows.clip to the two window dimensions.
     */
    public static GokuTutorialLayout.Rect target(Screen screen,TutorialCourseNet.Frame frame){
        Window window=Minecraft.m_91087_().m_91268_();
        return GokuTutorialTextRows.clip(measuredTarget(screen,frame),
                window.m_85445_(),window.m_85446_());
    }
    /**
     * Priority order: orb trade lesson, then dungeon lesson, then "hud." anchors (which need no
     * screen), then anchors on the open screen. It returns null while isNotAnimating reports
     * false; a screen without that method is still measured.
     */
    private static GokuTutorialLayout.Rect measuredTarget(Screen screen,TutorialCourseNet.Frame frame){
        if(frame==null||!frame.active())return null;
        if(orbTradeLesson(screen,frame))
            return rect(((OrbTradeScreen)screen).tutorialTradeButtonBounds());
        if(dungeonLesson(screen,frame)){
            if(screen instanceof DungeonBuyScreen buy)
                return rect(buy.tutorialStartButtonBounds());
            return rect(((DungeonMenuScreen)screen).tutorialJoinButtonBounds());}
        String a=frame.anchor();if(a.startsWith("hud."))return hud(a);
        if(screen==null||Boolean.FALSE.equals(method(screen,"isNotAnimating")))return null;
        // A non-finite scale means neither getUiScale nor uiScale gave a value above 0.01, so no
        // widget coordinates can be converted.
        if(!Float.isFinite(scale(screen)))return null;String kind=type(screen);boolean stats="stats".equals(kind),skills="skills".equals(kind);
        // Stats anchors measure the line when the stats screen is open; otherwise they point at
        // the STATS tab, guiding the player to open it first.
        switch(a){case"stats.tp":return stats?tpLine(screen):tab(screen,GokuTutorialTabs.Aba.STATS);
            case"stats.uc":return stats?ucLine(screen):tab(screen,GokuTutorialTabs.Aba.STATS);
            case"stats.stat":return stats?statLine(screen,frame.target().toLowerCase(Locale.ROOT)):tab(screen,GokuTutorialTabs.Aba.STATS);
            // Info rows are found by the translated label, falling back to the English literal
            // when the translation is not drawn.
            case"stats.info.melee":return stats?textPrefix("gui.dragonminez.character_stats.melee_damage","Melee"):tab(screen,GokuTutorialTabs.Aba.STATS);
            case"stats.info.strike":return stats?textPrefix("gui.dragonminez.character_stats.strike_damage","Strike"):tab(screen,GokuTutorialTabs.Aba.STATS);
            case"stats.info.health":return stats?textPrefix("gui.dragonminez.character_stats.health","Health"):tab(screen,GokuTutorialTabs.Aba.STATS);
            case"stats.info.defense":return stats?textPrefix("gui.dragonminez.character_stats.defense","Defense"):tab(screen,GokuTutorialTabs.Aba.STATS);
            case"stats.info.ki":return stats?textPrefix("gui.dragonminez.character_stats.ki_damage","Ki Damage"):tab(screen,GokuTutorialTabs.Aba.STATS);
            case"stats.info.max_ki":return stats?textPrefix("gui.dragonminez.character_stats.max_energy","Max Ki"):tab(screen,GokuTutorialTabs.Aba.STATS);
            // "skills.aba" has no target once the skills screen is open, because opening it
            // completes the step.
            case"skills.aba":return skills?null:tab(screen,GokuTutorialTabs.Aba.SKILLS);case"skills.aba_ki":return skills?category(screen,"kiButton"):tab(screen,GokuTutorialTabs.Aba.SKILLS);
            case"skills.aba_golpe":return skills?category(screen,"stacksButton"):tab(screen,GokuTutorialTabs.Aba.SKILLS);
            case"skills.tecnica":case"skills.vincular":case"skills.slot1":case"skills.golpe":case"skills.golpe_vincular":case"skills.slot2":
                return skills?technique(screen,a,frame.target()):tab(screen,GokuTutorialTabs.Aba.SKILLS);
            // Weapon faces fall back in order: the node whose type equals the target, then the
            // weapons group node, then the actions node.
            case"radial.arma":{if(!kind.equals("radial"))return null;GokuTutorialLayout.Rect face=
                    GokuTutorialCapture.face(n->named(n,"KiWeaponNode")&&frame.target().equalsIgnoreCase(String.valueOf(field(n,"type"))));
                if(face==null)face=GokuTutorialCapture.face(n->named(n,"KiWeaponsNode"));
                return face!=null?face:GokuTutorialCapture.face(n->named(n,"ActionsNode"));}
            case"radial.forma":{
                return kind.equals("radial")
                        ?form(frame.target())
                        :null;}case"kits.member":case"kits.claim":return kits(screen);
            // Farm lesson points at the "saiyan_1" node if the farm screen exposes it, otherwise
            // at the left arrow, presumably to page toward it.
            case"quest.raditz":case"quest.start":return quest(screen);case"farm.saibaman":
                if(screen instanceof FarmMenuScreen farm){int[]actual=farm.rectDoNo("saiyan_1");
                    return actual!=null?rect(actual):rect(farm.rectSetaEsquerda());}return null;
            // The fourth entry of tabRects holds x, y, width and height in unscaled units; it is
            // converted to corners before scaling.
            case"missions.goals":{Object tabs=field(screen,"tabRects");
                if(!(tabs instanceof int[][]boxes)||boxes.length<=3||boxes[3]==null)return null;int[]box=boxes[3];
                return box.length<4?null:scaled(box[0],box[1],box[0]+box[2],box[1]+box[3],scale(screen));}default:return null;}
    }
    /**
     * Rectangle that tutorial text should keep clear of; it is usually the target itself, widened
     * for HUD bars, radial labels and skill binding.
     */
    public static GokuTutorialLayout.Rect avoid(Screen screen,TutorialCourseNet.Frame frame){
        if(orbTradeLesson(screen,frame))
            return rect(((OrbTradeScreen)screen).tutorialTradeRowBounds());
        if(dungeonLesson(screen,frame)){
            if(screen instanceof DungeonBuyScreen buy)
                return rect(buy.tutorialControlsBounds());
            return rect(((DungeonMenuScreen)screen).tutorialControlsBounds());}
        GokuTutorialLayout.Rect focus=target(screen,frame);if(focus==null||frame==null)return focus;
        // HUD bar anchors reserve the whole player or target HUD zone, while the senzu and empty
        // hotbar anchors keep just the slot.
        if(frame.anchor().startsWith("hud.")&&!frame.anchor().equals("hud.senzu")&&!frame.anchor().equals("hud.hotbar.empty")){
            GokuTutorialLayout.Rect zone=hudZone(frame.anchor().equals("hud.alvo_vida")?ZonasHud.TARGET:ZonasHud.PLAYER);return zone!=null?zone:focus;}
        if(frame.anchor().startsWith("radial."))return GokuTutorialCapture.comRotulo(focus);
        // While binding, the union of slot buttons 1 to 8 is kept clear, so text does not cover
        // the slots the player may click.
        if(frame.anchor().startsWith("skills.")&&Boolean.TRUE.equals(field(screen,"isBinding"))){List<GokuTutorialLayout.Rect>grid=new ArrayList<>();for(int n=1;n<=8;n++){GokuTutorialLayout.Rect rect=widget(screen,slot(screen,n));if(rect!=null)grid.add(rect);}if(!grid.isEmpty())return GokuTutorialSkills.uniao(grid);}
        return focus;
    }
    public static boolean orbTradeLesson(Screen screen,TutorialCourseNet.Frame frame){
        return frame!=null&&GokuTutorialOrbTrade.active(
                screen instanceof OrbTradeScreen,frame.active(),
                frame.stage(),frame.guideCode());}
    /**
     * Because && binds tighter than ||, any DungeonMenuScreen qualifies, while a DungeonBuyScreen
     * qualifies only for the "dungeonredribbon" dungeon.
     */
    public static boolean dungeonLesson(Screen screen,TutorialCourseNet.Frame frame){
        boolean correct=screen instanceof DungeonMenuScreen||
                screen instanceof DungeonBuyScreen buy
                        &&"dungeonredribbon".equals(buy.tutorialDungeonId());
        return frame!=null&&GokuTutorialDungeon.active(
                correct,frame.active(),frame.stage(),frame.guideCode());}
    /**
     * Gives the buy screen's own action, "JOIN" when the menu exposes a join button, or ""
     * otherwise.
     */
    public static String dungeonAction(Screen screen){
        if(screen instanceof DungeonBuyScreen buy)return buy.tutorialAction();
        if(screen instanceof DungeonMenuScreen menu
                &&menu.tutorialJoinButtonBounds()!=null)return "JOIN";
        return "";}
    private static GokuTutorialLayout.Rect textPrefix(String key,String fallback){GokuTutorialLayout.Rect value=GokuTutorialCapture.textoComecando(I18n.m_118938_(key));return value!=null?value:GokuTutorialCapture.textoComecando(fallback);}
    /**
     * Needs the shop's current menu and its esq/topo origin; each button box is offset by that
     * origin. A free-open button wins at once; otherwise the daily, weekly and monthly member kit
     * buttons are merged into one rectangle.
     */
    private static GokuTutorialLayout.Rect kits(Screen screen){
        if(!kitsMenu(screen)||!(field(screen,"atual")instanceof OpenShopMenuS2C.Menu menu)||!(field(screen,"esq")instanceof Number left)||!(field(screen,"topo")instanceof Number top))return null;
        List<GokuTutorialLayout.Rect>claims=new ArrayList<>();for(OpenShopMenuS2C.Botao button:menu.botoes()){String action=button.acao();GokuTutorialLayout.Rect box=new GokuTutorialLayout.Rect(left.intValue()+button.x(),top.intValue()+button.y(),button.largura(),button.altura());
            if("abrir:free".equals(action))return box;if(Set.of("comando:kit member_daily","comando:kit member_weekly","comando:kit member_monthly").contains(action))claims.add(box);}
        return claims.isEmpty()?null:GokuTutorialSkills.uniao(claims);
    }
    /**
     * A shop screen counts as a kits menu if any button in any of its menus runs a "comando:kit "
     * command.
     */
    public static boolean kitsMenu(Screen screen){
        if(!(screen instanceof ShopMenuScreen)||!(field(screen,"dados")instanceof OpenShopMenuS2C data))return false;
        for(OpenShopMenuS2C.Menu menu:data.menus)for(OpenShopMenuS2C.Botao button:menu.botoes())
            if(button.acao().startsWith("comando:kit "))return true;
        return false;
    }
    /**
     * On the quest screen it steers in order: the saiyan_saga entry if another saga is shown, then
     * the start button once main quest 1 is selected, then quest 1's node in the tree. Other
     * screens get the QUESTS tab.
     */
    private static GokuTutorialLayout.Rect quest(Screen screen){
        if(screen instanceof ZenkaiQuestScreen actual){
            if(!(screen instanceof QuestTreeAccess nativeUi))return null;
            ZenkaiQuestScreen.TutorialGeometry geometry=actual.tutorialGeometry();
            // No target while the tree is being dragged, since node positions are changing.
            if(geometry==null||geometry.dragging())return null;
            List<Saga>sagas=nativeUi.zenkai$sagas();int index=nativeUi.zenkai$sagaIndex();
            if(index<0||index>=sagas.size()||!"saiyan_saga".equals(sagas.get(index).getId()))
                return scaledBounds(actual.tutorialSagaBounds("saiyan_saga"),geometry.scale());
            Quest selected=nativeUi.zenkai$selected();TexturedTextButton button=nativeUi.zenkai$action();
            // The start button qualifies only with both f_93624_ and f_93623_ set and a message
            // whose translation key is the quest start key.
            if(selected!=null&&selected.getId()==1&&!selected.isSideQuest()&&button!=null&&button.f_93624_&&
                    button.f_93623_&&button.m_6035_().m_214077_()instanceof TranslatableContents text&&
                    "gui.dragonminez.quests.start".equals(text.m_237508_()))
                return scaledBounds(geometry.action(),geometry.scale());
            QuestTreeLayoutHelper.TreeLayout layout=nativeUi.zenkai$layout();if(layout==null)return null;
            for(QuestTreeLayoutHelper.NodePosition node:layout.getNodes())
                if(node.getQuest().getId()==1&&!node.getQuest().isSideQuest())
                    return scaledBounds(actual.tutorialNodeBounds(node),geometry.scale());
            return null;
        }
        return tab(screen,GokuTutorialTabs.Aba.QUESTS);
    }
    /**
     * Takes corner coordinates (x0, y0, x1, y1), unlike rect, which takes width and height.
     */
    private static GokuTutorialLayout.Rect scaledBounds(float[] box,float scale){
        return box==null||box.length<4?null:scaled(box[0],box[1],box[2],box[3],scale);
    }
    /**
     * Measures a stat row from its "<stat>Button" field. Label text is searched only when no
     * button is found, first translated and then by the raw stat name; the line height passed is 9
     * scaled, for example 14 at scale 1.5.
     */
    private static GokuTutorialLayout.Rect statLine(Screen screen,String stat){
        GokuTutorialLayout.Rect button=widget(screen,field(screen,stat+"Button"));
        GokuTutorialLayout.Rect label=button==null?GokuTutorialCapture.textoIgualMaisAEsquerda(
                I18n.m_118938_("gui.dragonminez.character_stats."+stat)):null;
        if(button==null&&label==null)label=GokuTutorialCapture.textoIgualMaisAEsquerda(stat);
        List<GokuTutorialLayout.Rect>texts=new ArrayList<>();
        for(GokuTutorialCapture.Texto text:GokuTutorialCapture.lista())texts.add(text.rect());
        float scale=scale(screen);
        return GokuTutorialStatLine.medir(button,label,texts,scale,Math.round(9.0f*scale));
    }
    /**
     * Rectangles of every text captured in the current frame.
     */
    private static List<GokuTutorialLayout.Rect> drawnTexts(){
        List<GokuTutorialLayout.Rect> texts=new ArrayList<>();
        for(GokuTutorialCapture.Texto text:GokuTutorialCapture.lista())
            texts.add(text.rect());
        return texts;
    }
    /**
     * The TP label is tried as the translated key, then "TP", then "TPs".
     */
    private static GokuTutorialLayout.Rect tpLine(Screen screen){
        GokuTutorialLayout.Rect label=GokuTutorialCapture.textoIgual(
                I18n.m_118938_("gui.dragonminez.character_stats.tps"));
        if(label==null)label=GokuTutorialCapture.textoIgual("TP");
        if(label==null)label=GokuTutorialCapture.textoIgual("TPs");
        return GokuTutorialTextRows.linha(label,drawnTexts(),scale(screen),123);
    }
    /**
     * Needs a numeric tpMultiplier; the cost texts (TPC and AP) and the "x<multiplier>" text, for
     * example "x10", are passed with the multiplier button to GokuTutorialTextRows.uc.
     */
    private static GokuTutorialLayout.Rect ucLine(Screen screen){
        if(!(field(screen,"tpMultiplier")instanceof Number multiplier))return null;
        GokuTutorialLayout.Rect button=widget(screen,field(screen,"multiplierButton"));
        List<GokuTutorialLayout.Rect> costs=new ArrayList<>(GokuTutorialCapture.textosIguais(
                I18n.m_118938_("gui.dragonminez.character_stats.tpc")));
        costs.addAll(GokuTutorialCapture.textosIguais(
                I18n.m_118938_("gui.dragonminez.character_stats.ap")));
        return GokuTutorialTextRows.uc(button,costs,GokuTutorialCapture.textosIguais(
                "x"+multiplier.intValue()),drawnTexts(),scale(screen));
    }
    /**
     * The steps run in order. If the wrong category is shown, it points at the category button.
     * For the choose anchor, or while the technique is unselected, it points at the list row.
     * While binding, it points at slot 1 for KI or slot 2 for STRIKE. Otherwise it points at the
     * bind-to-slot button.
     */
    private static GokuTutorialLayout.Rect technique(Screen screen,String anchor,String id){id=GokuTutorialSkills.techniqueId(id);
        boolean strike=anchor.startsWith("skills.golpe")||anchor.equals("skills.slot2");String category=strike?"STRIKE":"KI";
        if(!category.equalsIgnoreCase(String.valueOf(field(screen,"currentCategory"))))return category(screen,strike?"stacksButton":"kiButton");
        if(anchor.equals(strike?"skills.golpe":"skills.tecnica")||!selected(screen,id)){
            return techniqueRow(screen,id);}
        if(Boolean.TRUE.equals(field(screen,"isBinding"))){GokuTutorialLayout.Rect slot=widget(screen,slot(screen,strike?2:1));if(slot!=null)return slot;}
        return widget(screen,translated(screen,"gui.dragonminez.skills.bind_to_slot"));
    }
    /**
     * Compares the screen's selectedSkill to the normalised technique id, ignoring case; a null or
     * blank id never matches.
     */
    private static boolean selected(Object screen,String id){id=GokuTutorialSkills.techniqueId(id);return id!=null&&!id.isBlank()&&field(screen,"selectedSkill")instanceof String s&&s.equalsIgnoreCase(id);}
    /**
     * Uses the row index of the id among the visible skill names to compute its row, or the whole
     * list area if that row cannot be placed. If the reflected values are unavailable or the id is
     * not listed, it falls back to the technique's translated name in the captured text.
     */
    private static GokuTutorialLayout.Rect techniqueRow(Screen screen,String id){
        Object names=method(screen,"getVisibleSkillNames");Object left=field(screen,"currentLeftX");Object scroll=field(screen,"currentScroll");Object height=method(screen,"getUiHeight");
        if(names instanceof List<?>list&&left instanceof Number x&&scroll instanceof Number offset&&height instanceof Number h)
            for(int i=0;i<list.size();i++)if(id.equalsIgnoreCase(String.valueOf(list.get(i)))){GokuTutorialLayout.Rect row=GokuTutorialSkills.item(i,x.intValue(),offset.floatValue(),h.intValue(),scale(screen));return row!=null?row:GokuTutorialSkills.lista(x.intValue(),h.intValue(),scale(screen));}
        return GokuTutorialCapture.textoIgual(I18n.m_118938_("technique.dragonminez."+id));
    }
    /**
     * Visible category buttons are measured as the open category area starting at currentLeftX;
     * otherwise the plain widget bounds are used.
     */
    private static GokuTutorialLayout.Rect category(Screen screen,String name){
        Object button=field(screen,name);Object left=field(screen,"currentLeftX");
        if(button instanceof AbstractWidget widget&&widget.f_93624_&&left instanceof Number x)
            return GokuTutorialSkills.categoriaAberta(x.intValue(),widget.m_252907_(),widget.m_5711_(),widget.m_93694_(),scale(screen));
        return widget(screen,button);
    }
    /**
     * The target is split on ":" with limit -1, so empty parts are kept; part 1 is the group, part
     * 2 the form and part 3 the category, which defaults to "superforms". For example, "a:g:f"
     * looks for group g and form f among the non-stacked nodes, then for g's head node, then for
     * the SuperFormNode.
     */
    private static GokuTutorialLayout.Rect form(String target){String[]parts=target.split(":",-1);String group=parts.length>1?parts[1]:"",form=parts.length>2?parts[2]:"",category=parts.length>3?parts[3]:"superforms";
        GokuTutorialLayout.Rect rect=GokuTutorialCapture.face(n->(named(n,"FormGroupHeadNode")||named(n,"FormSelectNode"))&&!Boolean.TRUE.equals(field(n,"stack"))&&group.equalsIgnoreCase(String.valueOf(field(n,"group")))&&form.equalsIgnoreCase(String.valueOf(field(n,"form"))));if(rect==null&&!group.isEmpty())rect=GokuTutorialCapture.face(n->named(n,"FormGroupHeadNode")&&!Boolean.TRUE.equals(field(n,"stack"))&&group.equalsIgnoreCase(String.valueOf(field(n,"group"))));
        return rect!=null?rect:GokuTutorialCapture.face(n->named(n,category.equals("extraforms")?"MoreFormsNode":"SuperFormNode"));
    }
    /**
     * Picks the hotbar slot nearest the selected one that holds a senzu bean, or that is empty;
     * ties keep the lower index. For example, on a 480-wide window, slot 2 gives x = 240 - 90 + 40
     * = 190, a 20 by 20 box 21 pixels above the bottom.
     */
    private static GokuTutorialLayout.Rect hotbar(String anchor){
        Minecraft mc=Minecraft.m_91087_();if(mc.f_91074_==null||(!anchor.equals("hud.senzu")&&!anchor.equals("hud.hotbar.empty")))return null;
        Item senzu=BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("dragonminez","senzu_bean"));
        if(anchor.equals("hud.senzu")&&(senzu==null||senzu==Items.f_41852_))return null;
        int selected=mc.f_91074_.m_150109_().f_35977_,best=-1;
        for(int n=0;n<9;n++){ItemStack item=mc.f_91074_.m_150109_().f_35974_.get(n);boolean match=anchor.equals("hud.senzu")?item.m_150930_(senzu):item.m_41619_();if(match&&(best<0||Math.abs(n-selected)<Math.abs(best-selected)))best=n;}
        return best<0?null:new GokuTutorialLayout.Rect(mc.m_91268_().m_85445_()/2-90+best*20,mc.m_91268_().m_85446_()-21,20,20);
    }
    /**
     * Box of a HUD zone as corners, or null when ZonasHud.caixa reports no box.
     */
    private static GokuTutorialLayout.Rect hudZone(int id){float[] box=new float[4];if(!ZonasHud.caixa(id,box))return null;return bounds(box[0],box[1],box[2],box[3]);}
    /**
     * Computes the bar inside the player or target HUD zone. The target health bar uses
     * TargetHudClientConfig.scale; at scale 2 it spans x+10 to x+270 and y+30 to y+42 from the
     * zone origin. The player bars read the mod's user config through reflection for the xenoverse
     * or alternative layout.
     */
    private static GokuTutorialLayout.Rect hud(String anchor){
        if(anchor.equals("hud.senzu")||anchor.equals("hud.hotbar.empty"))return hotbar(anchor);
        GokuTutorialLayout.Rect frame=hudZone(anchor.equals("hud.alvo_vida")?ZonasHud.TARGET:ZonasHud.PLAYER);
        if(frame==null)return null;GokuTutorialLayout.Rect bar;
        if(anchor.equals("hud.alvo_vida")){float scale=TargetHudClientConfig.scale();
            bar=bounds(frame.x()+5.0f*scale,frame.y()+15.0f*scale,frame.x()+135.0f*scale,frame.y()+21.0f*scale);}
        else try{Object config=Class.forName("com.dragonminez.common.config.ConfigManager").getMethod("getUserConfig").invoke(null);
            Object alternative=method(config,"getAlternativeHud");if(!(alternative instanceof Boolean alternate))return null;
            Window window=Minecraft.m_91087_().m_91268_();int width=window.m_85445_(),height=window.m_85446_();
            if(!alternate){Object scale=method(config,"getXenoverseHudScale"),px=method(config,"getXenoverseHudPosX"),py=method(config,"getXenoverseHudPosY");
                if(!(scale instanceof Number s)||!(px instanceof Number x)||!(py instanceof Number y))return null;
                bar=GokuTutorialHudGeometry.xenoverse(anchor,width,s.floatValue(),x.intValue(),y.intValue());}
            else{String prefix=switch(anchor){case"hud.vida"->"Health";case"hud.ki","hud.poder"->"Energy";
                case"hud.stamina"->"Stamina";default->"";};Object px=method(config,"get"+prefix+"BarPosX"),py=method(config,"get"+prefix+"BarPosY");
                if(!(px instanceof Number x)||!(py instanceof Number y))return null;
                bar=GokuTutorialHudGeometry.alternative(anchor,width,height,x.intValue(),y.intValue());}
        }catch(ReflectiveOperationException|LinkageError ignored){return null;}
        // A bar that extends more than 2 pixels beyond its zone on any side is rejected.
        return bar==null||bar.x()<frame.x()-2||bar.y()<frame.y()-2||bar.right()>frame.right()+2||bar.bottom()>frame.bottom()+2?null:bar;
    }
    /**
     * Rounds each corner separately and keeps width and height at least 1.
     */
    private static GokuTutorialLayout.Rect bounds(float x0,float y0,float x1,float y1){return new GokuTutorialLayout.Rect(Math.round(x0),Math.round(y0),Math.max(1,Math.round(x1)-Math.round(x0)),Math.max(1,Math.round(y1)-Math.round(y0)));}
    /**
     * Reads x, y, width and height; a missing array or a non-positive size gives null.
     */
    private static GokuTutorialLayout.Rect rect(int[] box){
        return box==null||box.length<4||box[2]<=0||box[3]<=0?null:
                new GokuTutorialLayout.Rect(box[0],box[1],box[2],box[3]);
    }
    /**
     * Finds the slot button for a number as a 10 by 10 widget with both f_93624_ and f_93623_ set,
     * whose trimmed message is that number.
     */
    private static AbstractWidget slot(Screen screen,int number){for(GuiEventListener child:screen.m_6702_())if(child instanceof AbstractWidget widget&&widget.f_93624_&&widget.f_93623_&&widget.m_5711_()==10&&widget.m_93694_()==10&&Integer.toString(number).equals(widget.m_6035_().getString().trim()))return widget;return null;}
    /**
     * Matches a widget by its message's translation key, or by its text equal to the key's current
     * translation, covering buttons built either way.
     */
    private static AbstractWidget translated(Screen screen,String key){for(GuiEventListener child:screen.m_6702_())if(child instanceof AbstractWidget widget&&widget.f_93624_&&widget.f_93623_){Component message=widget.m_6035_();if(message.m_214077_()instanceof TranslatableContents t&&key.equals(t.m_237508_()))return widget;if(I18n.m_118938_(key).equals(message.getString().trim()))return widget;}return null;}
    /**
     * Collects children that expose texture, normalU and normalV, and lets GokuTutorialTabs.achar
     * pick the button for the wanted tab.
     */
    private static GokuTutorialLayout.Rect tab(Screen screen,GokuTutorialTabs.Aba tab){List<GokuTutorialTabs.Botao>buttons=new ArrayList<>();for(GuiEventListener child:screen.m_6702_()){Object texture=field(child,"texture"),u=field(child,"normalU"),v=field(child,"normalV");if(texture!=null&&u instanceof Number x&&v instanceof Number y)buttons.add(new GokuTutorialTabs.Botao(child,texture.toString(),x.intValue(),y.intValue()));}return widget(screen,GokuTutorialTabs.achar(buttons,tab));}
    /**
     * Converts a widget with f_93624_ set to scaled screen pixels; any other value gives null.
     */
    private static GokuTutorialLayout.Rect widget(Screen screen,Object value){if(!(value instanceof AbstractWidget widget)||!widget.f_93624_)return null;return scaled(widget.m_252754_(),widget.m_252907_(),widget.m_252754_()+widget.m_5711_(),widget.m_252907_()+widget.m_93694_(),scale(screen));}
    /**
     * Scales corner coordinates and rounds the left and top; width and height come from the
     * rounded right and bottom. For example, 10,20 to 30,25 at scale 1.5 gives left 15, top 30,
     * width 30 and height 8 (37.5 rounds to 38).
     */
    private static GokuTutorialLayout.Rect scaled(float x0,float y0,float x1,float y1,float scale){if(!Float.isFinite(scale)||scale<=.01f||!Float.isFinite(x0)||!Float.isFinite(y0)||!Float.isFinite(x1)||!Float.isFinite(y1)||x1<=x0||y1<=y0)return null;int left=Math.round(x0*scale),top=Math.round(y0*scale);return new GokuTutorialLayout.Rect(left,top,Math.max(1,Math.round(x1*scale)-left),Math.max(1,Math.round(y1*scale)-top));}
    /**
     * Tries getUiScale, then the uiScale field, and defaults to 1; a result that is not finite or
     * is at most 0.01 becomes NaN, which callers treat as unusable.
     */
    private static float scale(Screen screen){Object value=method(screen,"getUiScale");if(!(value instanceof Number))value=field(screen,"uiScale");float scale=value instanceof Number n?n.floatValue():1f;return Float.isFinite(scale)&&scale>.01f?scale:Float.NaN;}
    private static boolean named(Object value,String name){return value!=null&&value.getClass().getSimpleName().equals(name);}
    /**
     * Searches declared fields from the runtime class up through its superclasses, caching the
     * first hit with access forced; any failure, including a field read error, returns null.
     */
    private static Object field(Object instance,String name){if(instance==null)return null;String key=instance.getClass().getName()+"#"+name;if(ABSENT.contains(key))return null;try{Field found=FIELDS.get(key);if(found==null){for(Class<?>c=instance.getClass();c!=null&&found==null;c=c.getSuperclass())try{found=c.getDeclaredField(name);}catch(NoSuchFieldException ignored){}if(found==null){ABSENT.add(key);return null;}found.setAccessible(true);FIELDS.put(key,found);}return found.get(instance);}catch(ReflectiveOperationException|RuntimeException ignored){return null;}}
    /**
     * Same lookup for zero-argument declared methods only; exceptions thrown by the invoked method
     * also give null.
     */
    private static Object method(Object instance,String name){if(instance==null)return null;String key=instance.getClass().getName()+"#"+name+"()";if(ABSENT.contains(key))return null;try{Method found=METHODS.get(key);if(found==null){for(Class<?>c=instance.getClass();c!=null&&found==null;c=c.getSuperclass())try{found=c.getDeclaredMethod(name);}catch(NoSuchMethodException ignored){}if(found==null){ABSENT.add(key);return null;}found.setAccessible(true);METHODS.put(key,found);}return found.invoke(instance);}catch(ReflectiveOperationException|RuntimeException ignored){return null;}}
}
