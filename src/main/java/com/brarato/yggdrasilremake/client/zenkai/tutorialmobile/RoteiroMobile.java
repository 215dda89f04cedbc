/*
 * Turns one tutorial stage, given as an Entrada, into three things the client shows: a Rota
 * telling the UI where to point the player, a short English title, and an English instruction
 * sentence. The route, title and text methods all read the same Entrada and branch mainly on its
 * guide code, with hint, stat, technique slot, selected form and lock state picking variants.
 * Guide codes with the CHARACTER_ prefix get their own route table. Small helpers classify guide
 * codes and routes and turn biome ids into display names. The class holds no state, so calls can
 * happen in any order.
 */
package com.brarato.yggdrasilremake.client.zenkai.tutorialmobile;

import java.util.Locale;
import java.util.Set;

/**
 * Rotas de navegação, títulos e textos das etapas do tutorial, por guide-code.
 */
public final class RoteiroMobile {
    /** Id do tutorial inaugural. */
    public static final String TUTORIAL = "zenkai_onboarding";

    /**
     * The private constructor blocks instantiation, because every member is static.
     */
    private RoteiroMobile() {}

    /** Ids de comando conhecidos pelo roteiro. */
    public static final Set<String> COMANDOS = Set.of(
            "tutorial", "claimstart", "claim_create", "dungeon_join", "keyforge",
            "home_base");

    /**
     * The only input to the route, title and text methods. Any String component may be null and
     * each method guards for that. slotTecnica is treated as a hotbar slot only when it is 0 to 7,
     * formaSelecionada only matters as zero or non-zero, and travado is read as 0, 1 or anything
     * else.
     */
    public record Entrada(String stageId, String guideCode, String stat, String tecnica,
                          String variante, String hint, String detalhe, int slotTecnica,
                          int formaSelecionada, int travado) {
    }

    /**
     * The output of rota: intent picks the kind of guidance, while acao, ancora and alvo add the
     * button, anchor and target when they apply. Every route built in this class gives the last
     * component as an empty string.
     */
    public record Rota(String intent, String acao, String ancora, String alvo, String aviso) {}

    /**
     * A rota que guia o jogador até a ação da etapa. Para {@code CHARACTER_*}, usa-se
     * {@link #rotaPersonagem}. {@code null} quando a etapa não tem rota.
     */
    public static Rota rota(Entrada e) {
        // A missing entry or guide code gives no route, matching the null returned for unknown
        // codes.
        if (e == null || e.guideCode() == null) return null;
        // CHARACTER_ codes are sent away before the main switch, so none of them ever reaches the
        // cases below.
        if (e.guideCode().startsWith("CHARACTER_")) return rotaPersonagem(e);
        // Locale.ROOT keeps lowercasing the same on every device locale, so the anchor built from
        // the stat stays stable.
        String valor = e.stat() == null ? "" : e.stat().toLowerCase(Locale.ROOT);
        // A null hint becomes empty because a Java switch on a null String throws
        // NullPointerException, and the nested switches below branch on this value.
        String razao = e.hint() == null ? "" : e.hint();
        return switch (e.guideCode()) {
            case "READ" -> comando("tutorial");
            // The NO_TP hint wins over the stat. Without it, an empty stat opens the stats screen
            // in general, and a stat such as "Power" gives a GUI route anchored at "stats.power".
            case "STAT" -> "NO_TP".equals(razao) ? texto()
                    : valor.isEmpty() ? new Rota("OPEN_STATS", "status", "", "", "")
                    : new Rota("GUI", "status", "stats." + valor, "", "");
            case "CHARGE" -> new Rota("CHARGE", "ki_carregar", "", "", "");
            case "KI_WEAPON" -> new Rota(
                    "OPEN_RADIAL", "utilidades", "radial.ki_weapon", "ki_claw_lance", "");
            case "KI_BLAST" -> new Rota("KI_SIMPLE", "ki_blast", "", "", "");
            case "FARM_MENU" , "FARM_ENTER" -> atalho("act.farm.abrir_mapa");
            case "ORB_COLLECT" -> new Rota("HUD", "", "mundo.orb", "", "");
            case "ORB_USE" -> item("orb");
            case "MISSIONS" -> atalho("missions");
            case "WARPS" -> atalho("act.navegacao.abrir_warps");
            case "OVERWORLD" -> atalho("act.navegacao.rtp");
            case "FLY" -> new Rota("FLY", "voar", "", "", "");
            case "KITS" -> atalho("act.kits.abrir");
            case "SENZU_EAT" -> item("senzu_bean");
            case "QUEST_START" -> new Rota("GUI", "status", "stats.quests", "saiyan_saga:1", "");
            case "QUEST_LOCATION" -> switch (razao) {
                case "WRONG_WORLD" -> atalho("act.navegacao.rtp");
                // The biome detail loses its leading '#' here, so "#minecraft:is_forest" becomes
                // the target "minecraft:is_forest".
                case "WRONG_BIOME" -> new Rota("HUD", "", "mundo.biome", semTag(e.detalhe()), "");
                default -> texto();
            };
            // These three fight codes are the ones deLuta reports. Only travado == 1 asks for an
            // attack, and 0 or any other value asks the player to lock on first.
            case "QUEST_FIGHT" , "DUNGEON_MINIONS" , "DUNGEON_BOSS" ->
                    e.travado() == 1 ? new Rota("ATTACK", "atacar", "", "", "")
                            : new Rota("FOCUS", "lock_on", "", "", "");
            case "TECHNIQUE_BIND" , "MOON_BIND" -> vincular(e.tecnica());
            // The slot must be 0 to 7, eight slots. For example, slot 3 gives the target "3",
            // while -1 or 8 falls back to opening the Ki attacks skills page to bind the
            // technique.
            case "TECHNIQUE_FIRE" , "MOON_FIRE" -> e.slotTecnica() >= 0 && e.slotTecnica() <= 7
                    ? new Rota("TECHNIQUE_SLOT", "", "", Integer.toString(e.slotTecnica()), "")
                    : vincular(e.tecnica());
            case "CLAIM_AUTO" -> texto();
            case "CLAIM_START" -> switch (razao) {
                // While the shovel is on its way or used up, only text is shown. Any other hint,
                // including an empty one, sends the player to the claimstart command.
                case "SHOVEL_COMING", "SHOVEL_EXHAUSTED" -> texto();
                default -> comando("claimstart");
            };
            case "CLAIM_CORNER_1" , "CLAIM_CORNER_2" -> item("golden_shovel");
            case "CLAIM_CREATE" -> comando("claim_create");
            case "INVENTORY_SPACE" -> atalho("inventory");
            case "HOME" -> atalho("act.navegacao.definir_casa");
            case "HOME_RETURN" -> atalho("act.navegacao.ir_casa");
            case "VAULT" -> atalho("player.chest");
            // Matching is case-sensitive, so only this exact lowercase code reaches this route.
            case "claim_easy" -> new Rota("GUI", "", "zenkai.tutorial.claim_easy", "", "");
            case "SENZU_TILL" -> item("iron_hoe");
            case "SENZU_PLANT" -> item("senzu_sprout");
            case "DUNGEON_TRAVEL" -> atalho("act.navegacao.dungeons");
            // A busy dungeon sends the player to the dungeon_join command instead of the pod in
            // the world.
            case "DUNGEON_ENTER" -> "DUNGEON_BUSY".equals(razao) ? comando("dungeon_join")
                    : new Rota(
                    "GUI", "", "mundo.red_ribbon_pod", "dungeonredribbon", "");
            case "LIMIT" -> atalho("act.progressao.limit_break");
            case "KEYFORGE" -> comando("keyforge");
            // KEY_FORGE is a separate code from KEYFORGE and has only a text route.
            case "KEY_FORGE" -> texto();
            // Sem forma selecionada, abre o radial de formas; com forma, transforma.
            case "KAIOKEN_UP" , "RACIAL_UP" -> e.formaSelecionada() == 0
                    ? new Rota("OPEN_RADIAL", "utilidades", "radial.forms", "", "")
                    : new Rota("TRANSFORM", "acao_forma", "", "", "");
            case "MOON_LOOK" -> new Rota("HUD", "", "mundo.fake_moon", "", "");
            case "INSTANT" -> atalho("teleport");
            case "DONE" -> texto();
            // Unknown guide codes have no route, and soMinecraft treats that null as true.
            default -> null;
        };
    }

    /**
     * Strips the prefix and branches on what is left, so "CHARACTER_OPEN_STATS" becomes
     * "OPEN_STATS". The stage's detail serves as the anchor for most results.
     */
    private static Rota rotaPersonagem(Entrada e) {
        String codigo = e.guideCode().substring("CHARACTER_".length());
        String ancora = e.detalhe() == null ? "" : e.detalhe();
        String valor = e.stat() == null ? "" : e.stat();
        // The dialogue check comes before the HUD check, so a "DIALOG" hint wins even when the
        // code is HUD. Comparing with the constant first is safe against a null hint.
        if ("DIALOG".equals(e.hint()) || "CONFIRM".equals(codigo) || "DIALOGUE".equals(codigo))
            return new Rota("DIALOGUE", "", ancora, "", "");
        if ("HUD".equals(e.hint()) || "HUD".equals(codigo)) return new Rota("HUD", "", ancora, "", "");
        // Unlike the main switch, any code left over here falls to the HUD route at the default
        // instead of giving null.
        return switch (codigo) {
            case "OPEN_STATS" -> new Rota("OPEN_STATS", "status", ancora, valor.toLowerCase(Locale.ROOT), "");
            case "OPEN_SKILLS" -> new Rota("OPEN_SKILLS", "", ancora, e.tecnica(), "");
            case "OPEN_RADIAL" -> new Rota("OPEN_RADIAL", "utilidades", ancora, valor, "");
            case "GUI" -> new Rota("GUI", "", ancora, valor, "");
            case "CLOSE" -> new Rota("CLOSE", "", ancora, "", "");
            case "CHARGE" -> new Rota("CHARGE", "ki_carregar", ancora, "", "");
            // USE always selects the senzu_bean item and ignores the anchor and stat.
            case "USE" -> item("senzu_bean");
            case "KI_SIMPLE" -> new Rota("KI_SIMPLE", "ki_blast", ancora, "", "");
            // The slot check from 0 to 7 comes first. Without a valid slot, dragon_fist opens its
            // own skills tab and any other technique opens the Ki attacks page to bind it.
            case "KI1", "KI2" -> e.slotTecnica() >= 0 && e.slotTecnica() <= 7
                    ? new Rota("TECHNIQUE_SLOT", "", "", Integer.toString(e.slotTecnica()), "")
                    : "dragon_fist".equals(e.tecnica())
                    ? new Rota("OPEN_SKILLS", "", "skills.aba_golpe", e.tecnica(), "")
                    : vincular(e.tecnica());
            case "FOCUS" -> new Rota("FOCUS", "lock_on", ancora, valor, "");
            case "DASH" -> new Rota("DASH", "dash", ancora, "", "");
            case "FLY" -> new Rota("FLY", "voar", ancora, "", "");
            case "LAND" -> new Rota("LAND", "voar", ancora, "", "");
            default -> new Rota("HUD", "", ancora, "", "");
        };
    }

    /** {@code True} quando a etapa ensina a disparar uma técnica. */
    public static boolean deTecnica(String guideCode) {
        // Matches exactly the fire codes that rota and rotaPersonagem send to a TECHNIQUE_SLOT
        // route when a slot is known.
        return "TECHNIQUE_FIRE".equals(guideCode) ||
                "MOON_FIRE".equals(guideCode)
                || "CHARACTER_KI1".equals(guideCode) || "CHARACTER_KI2".equals(guideCode);
    }

    /** Frase do claim automático conforme o estado e o motivo do erro. */
    private static String textoClaimAutomatico(String hint, String razao) {
        // The hint is the claim state and is never null here, because texto passes it already
        // turned empty. Any state other than CREATING, CREATED or ERROR, including empty, gives
        // the "finding a safe place" sentence.
        return switch (hint) {
            case "CREATING" -> "Creating your protected land. Please wait.";
            case "CREATED" -> "Your land is protected. The golden border shows its limits.";
            // Only the ERROR state reads the reason, and a null reason falls to the generic
            // failure sentence.
            case "ERROR" -> switch (razao == null ? "" : razao) {
                case "loading" -> "Land protection is starting up. Please wait.";
                case "offline" , "disabled" -> "Land protection is temporarily unavailable.";
                case "blocks" -> "Not enough claim blocks to create your land.";
                case "overlap" -> "This area is already protected. Move to another area.";
                case "world" -> "Open RTP and choose Overworld to create your protected land.";
                case "unsafe" -> "No safe place was found nearby. Move to another area.";
                case "funds" -> "You don't have enough money to create this claim.";
                case "used" -> "This tutorial has already created a claim for you.";
                case "remote" -> "Your starter land is on another server. Ask staff to help you return.";
                case "size" -> "The starter land size needs a server configuration update. Ask staff for help.";
                case "aborted" -> "Claim creation was interrupted.";
                default -> "Your land could not be protected yet.";
            };
            default -> "Finding a safe place for your protected land. Please wait.";
        };
    }

    /**
     * Matches exactly the three codes whose route and text depend on travado.
     */
    public static boolean deLuta(String guideCode) {
        return "QUEST_FIGHT".equals(guideCode) || "DUNGEON_MINIONS".equals(guideCode)
                || "DUNGEON_BOSS".equals(guideCode);
    }

    /** {@code True} quando a rota não aponta para nenhuma tela própria do app (stats, skills, radial). */
    public static boolean soMinecraft(Rota r) {
        // A missing route counts as game-only, and so do plain HUD and dialogue routes.
        if (r == null) return true;
        if ("HUD".equals(r.intent()) || "DIALOGUE".equals(r.intent())) return true;
        // Any intent other than GUI, for example OPEN_STATS or OPEN_SKILLS, counts as an app
        // screen and returns false.
        if (!"GUI".equals(r.intent())) return false;
        String ancora = r.ancora();
        // A GUI route is game-only unless its anchor has an app screen prefix:
        // "mundo.red_ribbon_pod" gives true, "stats.quests" gives false.
        return !ancora.startsWith("stats.") && !ancora.startsWith("skills.") && !ancora.startsWith("radial.");
    }

    /** Remove o '#' inicial de uma tag. */
    private static String semTag(String valor) {
        // Null gives an empty target, so a route's target is never null when it comes from here.
        if (valor == null) return "";
        return valor.startsWith("#") ? valor.substring(1) : valor;
    }

    /**
     * The id goes into the target, and the intent alone tells the UI which kind of panel to open.
     * The same holds for the three helpers below.
     */
    private static Rota comando(String id) {
        return new Rota("OPEN_COMPOSER", "", "", id, "");
    }
    private static Rota atalho(String id) {
        return new Rota("OPEN_SHORTCUT", "", "", id, "");
    }
    private static Rota item(String id) {
        return new Rota("SELECT_ITEM", "usar", "", id, "");
    }
    /**
     * Always anchors at the Ki attacks skills page, with a null technique becoming an empty
     * target.
     */
    private static Rota vincular(String tecnica) {
        return new Rota("OPEN_SKILLS", "", "skills.ki_attacks", tecnica == null ? "" : tecnica, "");
    }
    /**
     * A bare HUD route with every field empty, used when the stage has only instruction text to
     * show.
     */
    private static Rota texto() {
        return new Rota("HUD", "", "", "", "");
    }

    /**
     * Título curto de uma etapa; "Tutorial" para etapas desconhecidas.
     */
    public static String titulo(String stageId) {
        // A null stage id and any id not listed below both give "Tutorial".
        if (stageId == null) return "Tutorial";
        return switch (stageId) {
            case "comece_aqui" -> "Start here";
            case "stats" -> "Your power";
            case "carregar_ki" -> "Charge your Ki";
            case "arma_de_ki" -> "Ki weapon";
            case "bolinha_de_ki" -> "Your first Ki blast";
            case "ir_pra_farm" -> "The farms";
            case "orb_e_tp" -> "Orbs and TP";
            case "missoes" -> "Daily missions";
            case "navegacao" -> "Getting around";
            case "ir_pro_mundo" -> "Into the world";
            case "voar" -> "Take flight";
            case "kits" -> "Your starter kit";
            case "senzu_uso" -> "Use a Senzu Bean";
            case "quest_aceitar" -> "Start the story";
            case "quest_completar" -> "Defeat Raditz";
            case "tecnicas" -> "Kamehameha";
            case "claim" -> "Protect your land";
            case "homes" -> "Save your home";
            case "vault" -> "Your personal vault";
            case "senzu" -> "Grow Senzu";
            case "dungeon_raid" -> "Your first raid";
            case "limit_break" -> "Break your limit";
            case "chave_dungeon" -> "Forge a key";
            case "kaioken" -> "Kaioken";
            case "forma_racial" -> "Your race's form";
            case "instant_transmission" -> "Instant transmission";
            case "__done__" -> "Tutorial complete";
            default -> "Tutorial";
        };
    }

    /**
     * Título que depende do guide e do hint; vazio quando não há.
     */
    public static String tituloContextual(Entrada e) {
        // Only two guide and hint pairs have a contextual title. The null checks let
        // titulo(Entrada) pass a null entry through.
        if (e != null && "CLAIM_AUTO".equals(e.guideCode()) && "CREATED".equals(e.hint()))
            return "Land protected";
        if (e != null && "QUEST_LOCATION".equals(e.guideCode())
                && "WRONG_WORLD".equals(e.hint())) return "Travel to the Overworld";
        return "";
    }

    /** Título da etapa, com o título contextual vencendo o canônico. */
    public static String titulo(Entrada e) {
        String contextual = tituloContextual(e);
        // An empty contextual title falls back to the stage title, so a null entry ends as
        // "Tutorial".
        return contextual.isEmpty() ? titulo(e == null ? null : e.stageId()) : contextual;
    }

    /** A frase de instrução de um guide-code. */
    public static String texto(Entrada e) {
        // A missing entry or guide code gives empty text, as unknown codes do at the default.
        if (e == null || e.guideCode() == null) return "";
        String razao = e.hint() == null ? "" : e.hint();
        return switch (e.guideCode()) {
            case "READ" -> "Open Chat / Commands, choose Command, type tutorial without the /,"
                    + " then tap Enter. The app adds the / for you.";
            // NO_TP comes first, then a null or empty stat gives the generic sentence. Otherwise
            // the text keeps the literal {stat} token, which this method does not replace.
            case "STAT" -> "NO_TP".equals(razao) ? "You have no TP left to raise stats. Earn more at the farms,"
                    + " then come back."
                    : (e.stat() == null || e.stat().isEmpty()) ? "Open Upgrade stats and follow the class lesson on screen."
                    : "Open Upgrade stats and tap + next to {stat}."
                    + " The class lesson on screen shows the order for your class.";
            case "CHARGE" -> "Hold Charge Ki until your Ki bar fills. With no Ki you deal no damage.";
            case "KI_WEAPON" -> "Open Abilities & forms. Inside it, the guide circles one button at a time,"
                    + " starting with Actions.";
            case "KI_BLAST" -> "Select an empty hotbar slot, then fire a Ki blast. Holding any item blocks"
                    + " every Ki attack.";
            case "FARM_MENU" -> "Open the Farm map and choose the first farm: SAIBAMAN.";
            case "FARM_ENTER" -> "Choose the first farm, SAIBAMAN, and enter the room. The farms below it"
                    + " are for much later.";
            case "ORB_COLLECT" -> "Defeat a Saibaman and pick up the orb it drops. AFK farming is allowed here.";
            case "ORB_USE" -> "Select the orb in your hotbar and tap Use to trade it for TP.";
            case "MISSIONS" -> "Open Missions and read the DAILY tab. Come back to it every day.";
            case "WARPS" -> "Open Warps: every important place is one tap away.";
            // The same code reads differently on the "claim" stage, telling the player that land
            // can't be claimed where they are.
            case "OVERWORLD" -> "claim".equals(e.stageId()) ? "You cannot claim land here."
                    + " Open RTP and go to the Overworld first."
                    : "Open RTP (random teleport) and choose the Overworld.";
            case "FLY" -> "Choose Fly / land to take off. Flying costs Ki. Fast flight is optional.";
            case "KITS" -> "Open Kits and take the kit your rank allows.";
            case "SENZU_EAT" -> "This lesson lowered your health and stamina."
                    + " A Senzu Bean restores them. Hold Use until you finish eating.";
            case "QUEST_START" -> "Open Upgrade stats, go to Quests, choose Defeat Raditz and tap Start quest.";
            case "QUEST_LOCATION" -> switch (razao) {
                case "WRONG_WORLD" -> "The story only starts in a survival Overworld."
                        + " Open RTP and choose the Overworld.";
                // The {biome} token is left in the text as written. nomeDoBioma can produce a
                // readable name for it.
                case "WRONG_BIOME" -> "This quest only starts in a {biome} biome."
                        + " The story tracker marks the nearest one.";
                default -> "This quest needs a specific place. The story tracker shows what is missing.";
            };
            // Uses the same travado values as the route: 0 asks to lock on, 1 asks to attack, and
            // any other value gives the general sentence.
            case "QUEST_FIGHT" -> switch (e.travado()) {
                case 0 -> "Find Raditz and lock on to him.";
                case 1 -> "Tap Attack to hit Raditz. Keep attacking until he falls.";
                default -> "Lock on to Raditz and defeat him. Eat a Senzu Bean if your bars run low.";
            };
            case "TECHNIQUE_BIND" -> "Open Upgrade stats, then Skills, Ki attacks, Kamehameha, and tap Bind to slot.";
            case "TECHNIQUE_FIRE" -> "Select Kamehameha, then hold and release to fire."
                    + " Your main hand must be empty.";
            // The hint goes in as the claim state and the detail as the error reason, the reverse
            // of how other codes use detalhe.
            case "CLAIM_AUTO" -> textoClaimAutomatico(razao, e.detalhe());
            case "CLAIM_START" -> switch (razao) {
                case "SHOVEL_COMING" -> "The golden shovel is on its way. Keep a free slot in your inventory.";
                case "SHOVEL_EXHAUSTED" -> "You have no golden shovel and no refills left."
                        + " Ask a staff member for one.";
                default -> "Open Chat / Commands, choose Command, type claimstart without the /,"
                        + " then tap Enter."
                        + " The glowing square is the land you can claim.";
            };
            case "CLAIM_CORNER_1" -> "Select the golden shovel and tap Use on the first corner of your land.";
            case "CLAIM_CORNER_2" -> "Now tap Use with the golden shovel on the opposite corner.";
            case "CLAIM_CREATE" -> "Open Chat / Commands, choose Command, type claim create without the /,"
                    + " then tap Enter. It protects your land.";
            case "INVENTORY_SPACE" -> "Free an inventory slot: the golden shovel is coming.";
            case "HOME" -> "Save a home here. Choose any name, or send /sethome"
                    + " in chat to use the default name.";
            case "HOME_RETURN" -> "Open Menu, then Homes, then Go home. Type the name you saved,"
                    + " confirm and wait for the teleport.";
            case "VAULT" -> "Open Menu, then Backpacks, or send /vault in chat. Store items"
                    + " there without going back to your base. Your first vault is free.";
            case "SENZU_TILL" -> "Select the iron hoe and tap Use on a dirt or grass block to till it.";
            case "SENZU_PLANT" -> "Now select the Senzu Sprout and tap Use on the tilled block.";
            case "DUNGEON_TRAVEL" -> "Open Dungeons to reach the dungeon hub.";
            case "DUNGEON_ENTER" -> "DUNGEON_BUSY".equals(razao) ? "Every room is busy. Open Chat / Commands,"
                    + " choose Command, type dungeon without the /, then tap Enter,"
                    + " and JOIN a run that is already going."
                    : "Talk to the NPC next to the Red Ribbon statue and press START.";
            case "DUNGEON_MINIONS" -> switch (e.travado()) {
                case 0 -> "Lock on to a minion.";
                case 1 -> "Tap Attack to hit the minion. The boss comes next.";
                default -> "Clear the minions first. The boss comes next.";
            };
            case "DUNGEON_BOSS" -> switch (e.travado()) {
                case 0 -> "Lock on to the boss.";
                case 1 -> "Tap Attack to hit the boss. Keep attacking until it falls.";
                default -> "Defeat the boss. If you fall, this lesson still completes when the run ends.";
            };
            case "LIMIT" -> "After taking damage in a real fight, open Limit Break to break your stat limit.";
            case "KEYFORGE" -> "Open Chat / Commands, choose Command, type keyforge without the /,"
                    + " then tap Enter. It shows the key recipes.";
            case "KEY_FORGE" -> "Mine the ores, then forge the key.";
            case "KAIOKEN_UP" -> e.formaSelecionada() == 0
                    ? "Open Abilities & forms and select Kaioken in the radial menu."
                    : "Use Transform to activate Kaioken, and again to go higher. Revert form lowers it.";
            case "RACIAL_UP" -> e.formaSelecionada() == 0
                    ? "Open Abilities & forms and select your race's form in the radial menu."
                    : "Use Transform to reach your race's form.";
            case "MOON_BIND" -> "Bind Fake Moon: Upgrade stats, Skills, Ki attacks, Fake Moon, Bind to slot.";
            case "MOON_FIRE" -> "Select Fake Moon with your main hand empty, then hold and release to launch it.";
            case "MOON_LOOK" -> "Look straight up at your Fake Moon and hold still."
                    + " The transformation starts on its own.";
            case "INSTANT" -> "Use Instant Transmission to teleport to what you are looking at.";
            case "DONE" -> "Tutorial complete. Good luck out there!";
            // Codes with a route but no case here, such as claim_easy, give empty text.
            default -> "";
        };
    }

    /**
     * Nome legível de um id ou tag de bioma.
     */
    public static String nomeDoBioma(String identidade) {
        // A null or blank id gives an empty name.
        if (identidade == null || identidade.isBlank()) return "";
        String caminho = identidade.startsWith("#") ? identidade.substring(1) : identidade;
        // O nome começa depois do namespace.
        caminho = caminho.substring(caminho.indexOf(':') + 1);
        // Tags adicionam o prefixo `is_` (ex.: `is_windswept_hills`).
        if (caminho.startsWith("is_")) caminho = caminho.substring(3);
        // Underscores and slashes both become word breaks. Worked example:
        // "#minecraft:is_windswept_hills" loses the '#', then the namespace, then "is_", and
        // becomes "windswept hills".
        caminho = caminho.replace('_', ' ').replace('/', ' ').trim();
        StringBuilder nome = new StringBuilder();
        // Empty pieces left by runs of spaces are skipped. Each word gets an upper-case first
        // letter and keeps the rest, so the example ends as "Windswept Hills". An id with no ':'
        // keeps its whole path, because indexOf returns -1 and the substring starts at 0.
        for (String palavra : caminho.split(" ")) {
            if (palavra.isEmpty()) continue;
            if (nome.length() > 0) nome.append(' ');
            nome.append(palavra.substring(0, 1).toUpperCase(Locale.ROOT));
            nome.append(palavra.substring(1));
        }
        return nome.toString();
    }

}
