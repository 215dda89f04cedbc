/*
 * Runs one of seven short skill games on a client screen and reports whether the player won or
 * lost. Nothing moves until the player presses space or key 257, or clicks; comecar then resets
 * the state of every game and sends a start message. From then on each render call first advances
 * the chosen game through atualizar, using real elapsed time, and then draws it inside a
 * fixed-size canvas. The key and mouse handlers write the same shared fields (held keys, the hold
 * flag, hit and miss counters) that the update methods read. When a game reaches its win or loss
 * count, terminar freezes it through fim and sends the result; closing returns to the previous
 * screen.
 */
package com.brarato.yggdrasilremake.client.zenkai.treino;

import com.brarato.yggdrasilremake.client.kit.KitCanvas;
import com.brarato.yggdrasilremake.client.kit.KitUi;
import com.brarato.yggdrasilremake.client.zenkai.lang.ClientLang;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Os 7 mini-jogos do Treinamento Divino. Cada um devolve um único
 * resultado ao servidor: vitória ou derrota. Os do Hakaishin (esfera,
 * destruir e controle) ficam no tema roxo.
 *
 * Tudo é desenhado em coordenadas de um canvas fixo, para não se encolher
 * nem atravessar a moldura em telas pequenas.
 */
public final class TreinoMinigameScreen extends Screen {
    /**
     * The canvas is 340x240. The frame (GX, GY, GW, GH) sits inside it, and the play arena (AX,
     * AY, AW, AH) sits inside the frame. Game positions such as jx, jy, strikes, targets and food
     * are stored relative to the arena's top-left corner, and drawing adds AX and AY to them.
     */
    private static final int CANVAS_W = 340;
    private static final int CANVAS_H = 240;
    private static final int GX = 10;
    private static final int GY = 18;
    private static final int GW = 320;
    private static final int GH = 208;
    private static final int AX = 30;
    private static final int AY = 64;
    private static final int AW = 280;
    private static final int AH = 120;

    private static final int ROXO = KitUi.c(180, 107, 255);
    private static final int CIANO = KitUi.c(111, 216, 255);
    private static final int VERDE = KitUi.c(124, 232, 124);

    /** Tempo mínimo de cada partida; uma vitória só é enviada depois dele. */
    private static final Map<String, Long> MINIMO_MS = Map.of(
            "esfera", 3500L, "reflexo", 4500L, "destruir", 6500L,
            "controle", 8500L, "memoria", 8500L, "banquete", 10500L);

    /** Se a tarefa é um dos mini-jogos desta tela. */
    public static boolean eMinigame(String id) {
        // Accepts exactly the seven ids that the update and draw switches handle; any other string
        // returns false.
        return switch (id) {
            case "esfera", "esquiva", "reflexo", "destruir", "controle",
                 "memoria", "banquete" -> true;
            default -> false;
        };
    }

    /**
     * Game id that every switch in this class dispatches on; it is fixed for the life of the
     * screen.
     */
    private final String tarefa;
    /** Tela de origem, para onde volta ao fechar. */
    private final Screen voltar;

    private final KitCanvas tf = new KitCanvas(CANVAS_W, CANVAS_H);

    private final Random rnd = new Random();
    /** Espera o primeiro input do jogador antes de começar.
     *  Nada se move sem o jogador tocar em algo. */
    private boolean esperando = true;
    /**
     * inicioNs is set once per attempt by comecar; ultimoNs is the previous frame's time, used to
     * derive dt.
     */
    private long inicioNs, ultimoNs;
    /**
     * The hit and miss counters are shared by all seven games, and each game decides what counts
     * as a hit; three misses lose in every game.
     */
    private int acertos, erros, fim; // 0 rodando, 1 venceu, 2 perdeu
    /**
     * These three ids are drawn in purple, the rest in cyan.
     */
    private static boolean doHakaishin(String id) {
        return "esfera".equals(id) || "destruir".equals(id) || "controle".equals(id);
    }

    // esfera
    private float zona, larguraZona = 44f;
    /**
     * Angle fed to a sine to place the sphere marker; it only grows, so the marker sweeps back and
     * forth.
     */
    private float fase;
    // esquiva
    private float jx, jy;
    /**
     * Held state for W, A, S and D, in the same order as NOMES; only esquiva and banquete set it,
     * and any release clears it.
     */
    private final boolean[] teclas = new boolean[4];
    /** {x, y, vx, vy, w, h} em coordenadas da arena */
    private final List<float[]> golpes = new ArrayList<>();
    /**
     * Seconds left until the next staff strike spawns.
     */
    private float proximoGolpe;
    /**
     * Wall-clock milliseconds until which strikes pass through the player.
     */
    private long invulAte;
    // reflexo
    private int teclaPedida = -1; // 0 W, 1 A, 2 S, 3 D
    private long prazoTecla;
    /**
     * Each row lists two key codes that count as the same direction; the row index matches NOMES
     * and teclas.
     */
    private static final int[][] TECLAS = {{87, 265}, {65, 263}, {83, 264}, {68, 262}};
    private static final String[] NOMES = {"W", "A", "S", "D"};
    // destruir os planetas: alvos {x, y, nascimentoMs, vidaMs, indicePlaneta}
    private final List<long[]> alvos = new ArrayList<>();
    private long proximoAlvo;
    private long flashAte; // tela pisca ao errar um planeta

    // sprites dos planetas e o tamanho de cada textura
    private static final ResourceLocation[] PLANETAS = {
            planeta("planet_earth"), planeta("planet_namek"), planeta("planet_mars"),
            planeta("planet_jupiter"), planeta("planet_sacredkai"), planeta("planet_neptune")};
    /**
     * Pixel width and height of each planet texture, in PLANETAS order, needed to pick one frame
     * out of it.
     */
    private static final int[][] ATLAS = {{36, 24}, {36, 24}, {33, 22}, {42, 28}, {36, 24}, {36, 24}};
    private static final ResourceLocation PUDIM =
            new ResourceLocation("zenkaismp", "textures/item/pudding.png");
    private static ResourceLocation planeta(String nome) {
        return new ResourceLocation("zenkaismp", "textures/galaxy/" + nome + ".png");
    }
    // controle de ki
    private float ki = 0.3f, kiVel;
    /**
     * Positions on the 0-to-1 ki bar: zonaC is the zone centre now, zonaAlvo is where it is
     * drifting, and trocaZona is the seconds left before a new target is picked.
     */
    private float zonaC = 0.5f, zonaAlvo = 0.5f, trocaZona;
    /**
     * Seconds the ki marker has spent inside the zone and outside it, both accumulated across the
     * whole attempt.
     */
    private float progresso, fora;
    private boolean segurando;
    // sequência do Anjo
    private final List<Integer> sequencia = new ArrayList<>();
    private int rodada;
    private int mostrando; // -1 quando o jogador está repetindo
    /**
     * Wall-clock time at which the next step of the sequence is shown.
     */
    private long proximoPasso;
    /**
     * How many steps of the current sequence the player has repeated correctly.
     */
    private int digitado;
    /**
     * Index of the block drawn lit, or -1; acesaAte says when it goes dark.
     */
    private int acesa = -1;
    private long acesaAte;
    // festim: itens comestíveis
    private final List<float[]> comidas = new ArrayList<>(); // {x, y, índice em PRATOS}
    private float proximaComida;
    private static final net.minecraft.world.item.ItemStack[] PRATOS = {
            new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42502_),
            new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42572_),
            new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42687_),
            new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42406_),
            new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42780_),
            new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42787_),
            new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42436_)};

    /**
     * Only stores the task and the return screen; game state stays unset until comecar runs on the
     * first input.
     */
    public TreinoMinigameScreen(String tarefa, Screen voltar) {
        super(Component.m_237113_("Divine Training"));
        this.tarefa = tarefa;
        this.voltar = voltar;
    }

    @Override
    public boolean m_7043_() { return false; }

    /** Sem fundo padrão; o escurecimento é desenhado no render. */
    @Override
    public void m_280273_(GuiGraphics g, int mouseX, int mouseY, float partialTick) { }

    /**
     * Zera o estado de todos os mini-jogos, começa a partida e avisa o servidor.
     */
    private void comecar() {
        this.esperando = false;
        this.acertos = 0; this.erros = 0; this.fim = 0;
        // Setting both times to the same instant makes the first frame's dt close to zero.
        this.inicioNs = ultimoNs = System.nanoTime();
        // The sphere zone centre starts somewhere between 0.2 and 0.8 of the bar.
        zona = 0.2f + rnd.nextFloat() * 0.6f;
        larguraZona = 44f;
        // 140 is the arena's horizontal centre; esquiva starts the player mid-arena, and banquete
        // starts lower, where the plate sits.
        jx = 140; jy = "banquete".equals(tarefa) ? 112 : 60;
        golpes.clear(); proximoGolpe = 1f;
        invulAte = 0;
        teclaPedida = -1;
        // The first planet appears 600 ms after the start.
        alvos.clear(); proximoAlvo = System.currentTimeMillis() + 600;
        ki = 0.3f; kiVel = 0f; zonaAlvo = 0.5f; zonaC = 0.5f; trocaZona = 1.2f;
        progresso = 0f; fora = 0f;
        // The sequence starts at three steps, and novaRodada fills it.
        sequencia.clear(); rodada = 3; novaRodada();
        comidas.clear(); proximaComida = 0.8f;
        // Sent on every start, including each retry after a loss.
        com.brarato.yggdrasilremake.client.zenkai.treino
                .TreinoScreen.enviar((byte) 4, tarefa, 0);
    }

    /**
     * Seconds since comecar; several games scale difficulty from it.
     */
    private float segundos() { return (System.nanoTime() - inicioNs) / 1e9f; }

    private void atualizar() {
        long agora = System.nanoTime();
        // Capping dt at 0.1 s means a stalled frame, for example one of two seconds, moves
        // everything only a tenth of a second.
        float dt = Math.min(0.1f, (agora - ultimoNs) / 1e9f);
        ultimoNs = agora;
        // ultimoNs is refreshed before this early return, so a game that starts after a long wait
        // does not get a huge first dt.
        if (esperando || fim != 0) return;
        switch (tarefa) {
            // Sweep speed rises with each hit: 2.2 rad/s at first, 3.6 after two hits.
            case "esfera" -> fase += dt * (2.2f + acertos * 0.7f);
            case "esquiva" -> atualizarEsquiva(dt);
            case "reflexo" -> atualizarReflexo();
            case "destruir" -> atualizarDestruir();
            case "controle" -> atualizarControle(dt);
            case "memoria" -> atualizarMemoria();
            case "banquete" -> atualizarBanquete(dt);
        }
    }

    private void atualizarEsquiva(float dt) {
        // The player moves 130 arena units per second on each held axis; opposite keys cancel.
        float v = 130f * dt;
        if (teclas[0]) jy -= v;
        if (teclas[1]) jx -= v;
        if (teclas[2]) jy += v;
        if (teclas[3]) jx += v;
        // Clamping the centre 4 units from each edge keeps the whole 8x8 player box inside the
        // arena.
        jx = Math.max(4, Math.min(AW - 4, jx));
        jy = Math.max(4, Math.min(AH - 4, jy));

        float s = segundos();
        proximoGolpe -= dt;
        if (proximoGolpe <= 0f) {
            // The spawn interval shrinks with time: 1.1 s at the start, 0.74 s at 30 s and 0.38 s
            // at 60 s, never below 0.35 s.
            proximoGolpe = Math.max(0.35f, 1.1f - s * 0.012f);
            float vel = 90 + s * 1.5f + rnd.nextFloat() * 40;
            // Picks a side at random: a horizontal bar from the left or right, or a vertical bar
            // from above or below.
            switch (rnd.nextInt(4)) {
                case 0 -> golpes.add(new float[]{-60, rnd.nextFloat() * (AH - 8), vel, 0, 60, 6});
                case 1 -> golpes.add(new float[]{AW, rnd.nextFloat() * (AH - 8), -vel, 0, 60, 6});
                case 2 -> golpes.add(new float[]{rnd.nextFloat() * (AW - 8), -40, 0, vel, 6, 40});
                // The strike from below is aimed at the player's current x, since jx - 3 centres
                // the 6-wide bar on jx.
                default -> golpes.add(new float[]{jx - 3, AH, 0, -vel, 6, 40});
            }
        }
        long ms = System.currentTimeMillis();
        // The loop walks backwards, so removing an element does not skip the next one.
        for (int i = golpes.size() - 1; i >= 0; i--) {
            float[] gp = golpes.get(i);
            gp[0] += gp[2] * dt;
            gp[1] += gp[3] * dt;
            // Strikes are dropped once they are well past the arena edges; they spawn up to 60
            // units outside, so the margins leave room for them to enter first.
            if (gp[0] > AW + 80 || gp[0] < -100 || gp[1] > AH + 60 || gp[1] < -60) {
                golpes.remove(i);
                continue;
            }
            // Axis-aligned overlap between the 8x8 player box centred on (jx, jy) and the strike
            // rectangle.
            boolean toca = jx + 4 > gp[0] && jx - 4 < gp[0] + gp[4]
                    && jy + 4 > gp[1] && jy - 4 < gp[1] + gp[5];
            // During the one-second window a touching strike stays in the list and keeps flying;
            // only a hit that counts removes it.
            if (toca && ms >= invulAte) {
                erros++;
                invulAte = ms + 1000; // 1s de invulnerabilidade após o golpe
                golpes.remove(i);
                if (erros >= 3) terminar(false);
            }
        }
        // Lasting 60 seconds with fewer than three hits wins.
        if (fim == 0 && s >= 60) terminar(true);
    }

    private void atualizarReflexo() {
        long ms = System.currentTimeMillis();
        // When no key is pending, picks one and sets its deadline: 1300 ms at first, 760 ms after
        // nine correct keys, never below 650 ms.
        if (teclaPedida < 0) {
            teclaPedida = rnd.nextInt(4);
            prazoTecla = ms + Math.max(650, 1300 - acertos * 60);
        } else if (ms > prazoTecla) {
            errou();
        }
    }

    /**
     * Aparecem planetas na arena e o jogador clica neles antes que sumam; o
     * pudim do Beerus, entre eles, custa um erro se clicado.
     */
    private void atualizarDestruir() {
        long ms = System.currentTimeMillis();
        for (int i = alvos.size() - 1; i >= 0; i--) {
            long[] al = alvos.get(i);
            // A target expires when its age exceeds its lifetime; al[4] < 0 marks the pudding.
            if (ms - al[2] > al[3]) {
                alvos.remove(i);
                // pudim não clicado é o comportamento certo, não conta contra
                if (al[4] >= 0) {
                    erros++;
                    flashAte = ms + 250;
                    if (erros >= 3) {
                        terminar(false);
                        return;
                    }
                }
            }
        }
        // At most three targets are on screen at once.
        if (ms >= proximoAlvo && alvos.size() < 3) {
            // The pudding can only appear after two planets are cleared, and then with a 25%
            // chance per spawn.
            boolean pudim = acertos >= 2 && rnd.nextFloat() < 0.25f;
            // Lifetime shrinks with hits: 1700 ms at first, 1095 ms after eleven hits, never below
            // 950 ms.
            long vida = Math.max(950, 1700L - acertos * 55L);
            // The position keeps a 14-unit margin from the arena edges, so a full-size sprite
            // stays inside.
            alvos.add(new long[]{14 + rnd.nextInt(AW - 28), 14 + rnd.nextInt(AH - 28),
                    ms, vida, pudim ? -1 : rnd.nextInt(PLANETAS.length)});
            // The spawn gap shrinks the same way: 850 ms at first, 520 ms after eleven hits, never
            // below 420 ms.
            proximoAlvo = ms + Math.max(420, 850L - acertos * 30L);
        }
    }

    private void clicouAlvo(int lx, int ly) {
        // Scans from the newest target, so where targets overlap the one spawned last takes the
        // click, and only that one is removed.
        for (int i = alvos.size() - 1; i >= 0; i--) {
            long[] al = alvos.get(i);
            // A click counts inside a 24x24 square around the target centre, a little larger than
            // the sprite, which shrinks from 22 to about 14 units.
            if (Math.abs(lx - al[0]) <= 12 && Math.abs(ly - al[1]) <= 12) {
                alvos.remove(i);
                if (al[4] < 0) {
                    erros++;
                    flashAte = System.currentTimeMillis() + 250;
                    if (erros >= 3) terminar(false);
                } else if (++acertos >= 12) {
                    terminar(true);
                }
                return;
            }
        }
    }

    /**
     * Controle de ki: alinhar a barra do jogador à zona móvel. A zona muda
     * de posição de vez em quando e encolhe com o tempo. Segurar no botão sobe a
     * barra, soltar deixa cair. Precisa ficar dentro por 8 segundos somados antes que
     * 5 segundos acumulados fora o derrubem.
     */
    private void atualizarControle(float dt) {
        // After the countdown ends, the zone gets a new target between 0.18 and 0.82 and the next
        // change comes 0.8 to 1.7 s later.
        trocaZona -= dt;
        if (trocaZona <= 0) {
            trocaZona = 0.8f + rnd.nextFloat() * 0.9f;
            zonaAlvo = 0.18f + rnd.nextFloat() * 0.64f;
        }
        // The centre eases toward the target, covering 1.6 times dt of the remaining gap per
        // frame, so it glides instead of jumping.
        zonaC += (zonaAlvo - zonaC) * Math.min(1f, dt * 1.6f);

        // Holding accelerates the marker up at 2.6 per second squared; releasing pulls it down at
        // 2.2.
        kiVel += (segurando ? 2.6f : -2.2f) * dt;
        // Damping scales velocity by 0.25 per second whatever the frame rate, since pow(0.25, dt)
        // compounds to that over a second.
        kiVel *= (float) Math.pow(0.25, dt); // freio
        ki += kiVel * dt;
        // At an edge the marker stops and keeps only 30% of any velocity pointing back into the
        // bar, which softens the bounce.
        if (ki < 0) { ki = 0; kiVel = Math.max(0, kiVel) * 0.3f; }
        if (ki > 1) { ki = 1; kiVel = Math.min(0, kiVel) * 0.3f; }

        float meia = meiaZona();
        // Inside means within the current half-width of the zone centre.
        boolean dentro = Math.abs(ki - zonaC) <= meia;
        if (dentro) progresso += dt;
        else if (segundos() > 1.5f) fora += dt;

        if (progresso >= 8) terminar(true);
        else if (fora >= 5) terminar(false);
    }

    /** A zona encolhe com o tempo. */
    private float meiaZona() {
        // Half-width starts at 0.15 and shrinks by 0.003 per second, reaching its 0.09 floor at 20
        // s.
        return Math.max(0.09f, 0.15f - segundos() * 0.003f);
    }

    /**
     * O Anjo pisca uma sequência de teclas e o jogador repete na mesma ordem.
     * Acertar a sequência toda sobe a rodada, com uma a mais do que a anterior.
     */
    private void novaRodada() {
        while (sequencia.size() < rodada) sequencia.add(rnd.nextInt(4));
        // Steps already in the list are kept, so each round adds one new step to the end, and a
        // retry after a mistake replays the same sequence.
        mostrando = 0;
        digitado = 0;
        // A 700 ms pause comes before the first step flashes.
        proximoPasso = System.currentTimeMillis() + 700;
        acesa = -1;
    }

    private void atualizarMemoria() {
        long ms = System.currentTimeMillis();
        // Turns the lit block off once its time runs out, whether the sequence or the player lit
        // it.
        if (acesa >= 0 && ms >= acesaAte) acesa = -1;
        // Each step stays lit for 420 ms, and the next starts 600 ms later; after the last step,
        // mostrando becomes -1 and the player's turn begins.
        if (mostrando >= 0 && ms >= proximoPasso) {
            if (mostrando < rodada) {
                acesa = sequencia.get(mostrando);
                acesaAte = ms + 420;
                proximoPasso = ms + 600;
                mostrando++;
            } else {
                mostrando = -1;
            }
        }
    }

    private void teclaMemoria(int i) {
        // Input while the sequence is still playing is ignored, not counted as a mistake.
        if (mostrando >= 0) return; // ainda mostrando, não vale repetir
        acesa = i;
        acesaAte = System.currentTimeMillis() + 200;
        // digitado indexes the next expected step, and it is always less than rodada here, because
        // reaching rodada starts a new round.
        if (i == sequencia.get(digitado)) {
            if (++digitado >= rodada) {
                acertos++;
                // Rounds run at lengths 3, 4, 5 and 6, so clearing the six-step round is the
                // fourth and winning one.
                if (rodada >= 6) { terminar(true); return; }
                rodada++;
                novaRodada();
            }
        } else {
            // A mistake shows the whole current round again from the start.
            erros++;
            if (erros >= 3) terminar(false);
            else novaRodada(); // recomeça a sequência
        }
    }

    /**
     * O jogador move o prato com A/D e pega as comidas que caem.
     */
    private void atualizarBanquete(float dt) {
        // The plate moves only sideways, at 170 units per second, and its centre stays 18 units
        // from the edges.
        float v = 170f * dt;
        if (teclas[1]) jx -= v;
        if (teclas[3]) jx += v;
        jx = Math.max(18, Math.min(AW - 18, jx));

        proximaComida -= dt;
        if (proximaComida <= 0) {
            // The drop interval shrinks from 1.15 s by 0.04 s per catch, giving 0.59 s after
            // fourteen catches, never below 0.55 s.
            proximaComida = Math.max(0.55f, 1.15f - acertos * 0.04f);
            comidas.add(new float[]{10 + rnd.nextFloat() * (AW - 20), -8,
                    rnd.nextInt(PRATOS.length)});
        }

        // o prato fica perto da base da arena
        float queda = (42f + acertos * 3.2f) * dt;
        float pratoY = AH - 10;
        for (int i = comidas.size() - 1; i >= 0; i--) {
            float[] c = comidas.get(i);
            c[1] += queda;
            // A catch needs the food's centre within 22 units of the plate horizontally and in an
            // 8-unit band from 104 to 112, since pratoY is 110.
            if (c[1] >= pratoY - 6 && c[1] <= pratoY + 2
                    && Math.abs(c[0] - jx) <= 22) {
                comidas.remove(i);
                if (++acertos >= 15) { terminar(true); return; }
            } else if (c[1] > AH + 4) {
                comidas.remove(i);
                if (++erros >= 3) { terminar(false); return; }
            }
        }
    }

    /**
     * Used by the reflex game for both a timeout and a wrong key; clearing teclaPedida makes the
     * next update pick a new key.
     */
    private void errou() {
        erros++;
        teclaPedida = -1;
        if (erros >= 3) terminar(false);
    }

    /**
     * Marca o fim da partida e envia o resultado. Uma vitória antes do tempo
     * mínimo da tarefa só é enviada quando ele passa; a derrota vai na hora.
     */
    private void terminar(boolean venceu) {
        // Setting fim first stops atualizar and the input handlers at once, even while a win
        // message waits.
        fim = venceu ? 1 : 2;
        // Tasks missing from the table, such as esquiva, get a minimum of 0, so their result is
        // never delayed.
        long minimo = MINIMO_MS.getOrDefault(tarefa, 0L);
        // Example: an esfera win at 2.0 s leaves 3500 - 2000 = 1500 ms to wait.
        long falta = minimo - (long) (segundos() * 1000);
        final Runnable manda = () -> com.brarato.yggdrasilremake.client
                .zenkai.treino.TreinoScreen.enviar((byte) 5, tarefa, venceu ? 1 : 0);
        if (falta > 0 && venceu) {
            // The wait runs on a daemon thread so the screen keeps drawing, and the thread does
            // not hold the game open.
            Thread t = new Thread(() -> {
                try { Thread.sleep(falta); } catch (InterruptedException ignored) { }
                // The send is handed back to the Minecraft client to run, not run on the sleeping
                // thread.
                net.minecraft.client.Minecraft.m_91087_().execute(manda);
            }, "treino-minigame");
            t.setDaemon(true);
            t.start();
        } else {
            // A loss, or a win after the minimum time, is sent at once.
            manda.run();
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        // The game advances once per drawn frame, with dt taken from the real clock.
        atualizar();
        // The dimming covers the whole window before the canvas is set up.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, KitUi.c(0, 0, 0, 180));
        // The canvas transform is recomputed every frame from the window size, so resizing takes
        // effect at once.
        tf.compute(this.f_96543_, this.f_96544_);
        tf.begin(g);

        TreinoScreen.moldura(g, GX, GY, GW, GH);
        int cor = doHakaishin(tarefa) ? ROXO : CIANO;
        KitUi.strC(g, this.f_96547_, titulo(), GX + GW / 2, GY + 22, cor);

        g.m_280509_(AX - 1, AY - 1, AX + AW + 1, AY + AH + 1, KitUi.BORDER_DIM);
        g.m_280509_(AX, AY, AX + AW, AY + AH, KitUi.PANEL_DARK);

        // Instructions replace the game until the first input; the reflex game is the default
        // branch.
        if (esperando) {
            instrucoes(g, cor);
        } else {
            switch (tarefa) {
                case "esfera" -> desenharEsfera(g, cor);
                case "esquiva" -> desenharEsquiva(g, cor);
                case "destruir" -> desenharDestruir(g, cor);
                case "controle" -> desenharControle(g, cor);
                case "memoria" -> desenharMemoria(g, cor);
                case "banquete" -> desenharBanquete(g, cor);
                default -> desenharReflexo(g, cor);
            }
        }

        // The footer shows the start prompt, the win or loss message, or the live score, in that
        // order of priority.
        String rodape = esperando ? ClientLang.t("PRESS SPACE OR CLICK TO START")
                : fim == 1 ? ClientLang.t("COMPLETE! CLOSE TO RETURN")
                : fim == 2 ? ClientLang.t("FAILED - CLICK TO TRY AGAIN") : placar();
        KitUi.strC(g, this.f_96547_, rodape, GX + GW / 2, AY + AH + 10,
                esperando ? KitUi.AMARELO : fim == 1 ? VERDE
                        : fim == 2 ? KitUi.VERMELHO_CLA : KitUi.TEXT_SECONDARY);
        tf.end(g);
        // Drawn after tf.end, so the superclass output is not scaled by the canvas.
        super.m_88315_(g, mouseX, mouseY, delta);
    }

    private String titulo() {
        return switch (tarefa) {
            case "esfera" -> ClientLang.t("HAKAI SPHERE");
            case "esquiva" -> ClientLang.t("STAFF DODGE");
            case "destruir" -> ClientLang.t("ERASE THE PLANETS");
            case "controle" -> ClientLang.t("KI CONTROL");
            case "memoria" -> ClientLang.t("ANGEL'S SEQUENCE");
            case "banquete" -> ClientLang.t("WHIS'S FEAST");
            default -> ClientLang.t("REFLEX");
        };
    }

    private String placar() {
        return switch (tarefa) {
            case "esfera" -> ClientLang.t("HITS ") + acertos + "/3" + ClientLang.t(" - MISSES ") + erros + "/3";
            // Shows whole seconds left out of 60, never going below zero.
            case "esquiva" -> Math.max(0, 60 - (int) segundos()) + ClientLang.t("S LEFT - HITS TAKEN ") + erros + "/3";
            case "destruir" -> ClientLang.t("PLANETS ") + acertos + "/12" + ClientLang.t(" - MISTAKES ") + erros + "/3";
            case "controle" -> ClientLang.t("HOLD SPACE OR THE MOUSE TO RAISE YOUR KI");
            case "memoria" -> (mostrando >= 0 ? ClientLang.t("WATCH... ") : ClientLang.t("YOUR TURN! "))
                    + ClientLang.t("ROUND ") + (rodada - 2) + "/4" + ClientLang.t(" - MISTAKES ") + erros + "/3";
            case "banquete" -> ClientLang.t("CAUGHT ") + acertos + "/15" + ClientLang.t(" - DROPPED ") + erros + "/3";
            default -> ClientLang.t("PRESS THE KEY - ") + acertos + "/10" + ClientLang.t(" - MISSES ") + erros
                    + "/3";
        };
    }

    private void instrucoes(GuiGraphics g, int cor) {
        String[] l = switch (tarefa) {
            case "esfera" -> new String[]{"The Hakai Sphere swings across the bar.",
                    "Press SPACE or click while it is inside the zone.",
                    "3 hits win. 3 misses lose."};
            case "destruir" -> new String[]{"Planets appear for a moment.",
                    "Click them to erase them.",
                    "Never click Beerus's pudding!",
                    "12 planets win. 3 mistakes lose."};
            case "controle" -> new String[]{"Hold SPACE (or the mouse) to raise your ki.",
                    "Release it to let your ki fall.",
                    "Keep it inside the moving zone",
                    "until the green bar fills."};
            case "esquiva" -> new String[]{"Move with WASD.",
                    "Dodge Whis's staff for 60 seconds.",
                    "3 hits lose."};
            case "memoria" -> new String[]{"Whis lights up a sequence of keys.",
                    "Repeat it with WASD.",
                    "4 rounds, each one longer. 3 mistakes lose."};
            case "banquete" -> new String[]{"Move the plate with A and D.",
                    "Catch the food Whis drops.",
                    "15 catches win. 3 drops lose."};
            default -> new String[]{"A key appears in the middle.",
                    "Press it before the timer runs out.",
                    "10 correct keys win. 3 misses lose."};
        };
        // Lines are 12 units apart, and the block starts half its height above the arena centre,
        // so it is vertically centred.
        int y = AY + AH / 2 - l.length * 6;
        for (String s : l) {
            KitUi.strC(g, this.f_96547_, ClientLang.t(s), AX + AW / 2, y, KitUi.TEXT_PRIMARY);
            y += 12;
        }
        // A short accent line in the theme colour near the top of the arena.
        g.m_280509_(AX + AW / 2 - 40, AY + 6, AX + AW / 2 + 40, AY + 7,
                KitUi.shade(cor, 0.7f));
    }

    private float marcador() {
        // Maps the sine to 0 to 1, the same scale as zona.
        return (float) (Math.sin(fase) + 1.0) / 2.0f;
    }

    private void desenharEsfera(GuiGraphics g, int cor) {
        int bx = AX + 20, bw = AW - 40, by = AY + AH / 2 - 6;
        g.m_280509_(bx, by, bx + bw, by + 12, KitUi.PRETO);
        // zona is a fraction of the 240-wide bar, and larguraZona is in arena units, so the zone
        // rectangle is centred on zona times 240.
        int zx = bx + (int) (zona * bw - larguraZona / 2f);
        g.m_280509_(zx, by + 1, zx + (int) larguraZona, by + 11, KitUi.shade(cor, 0.7f));
        // The marker uses the same bar width that apertou divides by, so what is drawn matches
        // what is judged.
        int px = bx + (int) (marcador() * bw);
        g.m_280509_(px - 6, by - 6, px + 6, by + 18, KitUi.c(42, 16, 58));
        g.m_280509_(px - 5, by - 5, px + 5, by + 17, cor);
        g.m_280509_(px - 2, by + 2, px + 2, by + 10, KitUi.c(244, 230, 255));
    }

    private void desenharEsquiva(GuiGraphics g, int cor) {
        for (float[] gp : golpes) {
            // Strikes start outside the arena, so each rectangle is clipped to it, and ones fully
            // outside are skipped.
            int x0 = AX + (int) gp[0], y0 = AY + (int) gp[1];
            int x1 = x0 + (int) gp[4], y1 = y0 + (int) gp[5];
            x0 = Math.max(AX, x0); y0 = Math.max(AY, y0);
            x1 = Math.min(AX + AW, x1); y1 = Math.min(AY + AH, y1);
            if (x1 > x0 && y1 > y0) g.m_280509_(x0, y0, x1, y1, KitUi.AMARELO);
        }
        // While invulnerable, the player box blinks, hidden every other 100 ms.
        boolean pisca = System.currentTimeMillis() < invulAte
                && (System.currentTimeMillis() / 100) % 2 == 0;
        if (!pisca) {
            g.m_280509_(AX + (int) jx - 4, AY + (int) jy - 4, AX + (int) jx + 4,
                    AY + (int) jy + 4, cor);
        }
    }

    private void desenharReflexo(GuiGraphics g, int cor) {
        if (fim != 0 || teclaPedida < 0) return;
        long resta = Math.max(0, prazoTecla - System.currentTimeMillis());
        int cx = AX + AW / 2, cy = AY + AH / 2;
        g.m_280509_(cx - 18, cy - 18, cx + 18, cy + 18, KitUi.PRETO);
        g.m_280509_(cx - 17, cy - 17, cx + 17, cy + 17, KitUi.shade(cor, 0.6f));
        KitUi.strC(g, this.f_96547_, NOMES[teclaPedida], cx, cy - 3, KitUi.BRANCO);
        // The timer bar is 168 units wide at 1300 ms remaining and shrinks to zero at the
        // deadline; with shorter deadlines it starts narrower.
        int w = (int) (168 * (resta / 1300f));
        g.m_280509_(cx - w / 2, cy + 26, cx + w / 2, cy + 30, cor);
    }

    private void desenharDestruir(GuiGraphics g, int cor) {
        long ms = System.currentTimeMillis();
        // um erro pisca a arena em vermelho
        if (ms < flashAte) g.m_280509_(AX, AY, AX + AW, AY + AH, KitUi.c(210, 50, 40, 70));
        for (long[] al : alvos) {
            // Age runs from 0 at spawn to 1 at expiry.
            float idade = (float) (ms - al[2]) / al[3]; // 0 a 1
            // The sprite shrinks from 22 units to about 14 over its life, never below 10.
            int lado = Math.max(10, (int) (22f * (1f - 0.35f * idade)));
            int x = AX + (int) al[0] - lado / 2, y = AY + (int) al[1] - lado / 2;
            if (al[4] < 0) {
                g.m_280411_(PUDIM, x, y, lado, lado, 0, 0, 16, 16, 16, 16);
            } else {
                int k = (int) al[4];
                // Treats each texture as 3 columns by 2 rows and samples the frame at column
                // offset cw in the top row.
                int cw = ATLAS[k][0] / 3, ch = ATLAS[k][1] / 2;
                // um quadro da textura do planeta
                g.m_280411_(PLANETAS[k], x, y, lado, lado, cw, 0f, cw, ch,
                        ATLAS[k][0], ATLAS[k][1]);
            }
            // barra de tempo, encolhe enquanto o alvo dura
            int w = (int) (lado * (1f - idade));
            // The yellow bar marks the pudding, which should be left alone.
            g.m_280509_(x, y + lado + 2, x + w, y + lado + 3, al[4] < 0 ? KitUi.AMARELO : cor);
        }
    }

    /** Barra vertical do controle de ki. Os objetivos
     *  ficam à ESQUERDA e à DIREITA, para a barra nunca cobri-los. */
    private void desenharControle(GuiGraphics g, int cor) {
        // A vertical bar 24 wide, with ki 1 at the top and 0 at the bottom.
        int mx = AX + 128, mw = 24, my = AY + 6, mh = AH - 12;
        g.m_280509_(mx - 1, my - 1, mx + mw + 1, my + mh + 1, KitUi.BORDER_DIM);
        g.m_280509_(mx, my, mx + mw, my + mh, KitUi.PRETO);
        float meia = meiaZona();
        // The zone edges are flipped to screen y, then clamped to the bar so a zone near 0 or 1 is
        // not drawn outside it.
        int zy0 = my + (int) ((1f - (zonaC + meia)) * mh);
        int zy1 = my + (int) ((1f - (zonaC - meia)) * mh);
        g.m_280509_(mx, Math.max(my, zy0), mx + mw, Math.min(my + mh, zy1),
                KitUi.shade(cor, 0.65f));
        int ky = my + (int) ((1f - ki) * mh);
        g.m_280509_(mx - 4, ky - 2, mx + mw + 4, ky + 2, KitUi.BRANCO);

        // objetivos ao lado: cada barra enche na proporção valor/limite
        int bx = AX + 24, bw = 70;
        KitUi.str(g, this.f_96547_, ClientLang.t("FOCUS"), bx, my + 20, VERDE);
        g.m_280509_(bx, my + 32, bx + bw, my + 40, KitUi.PRETO);
        // The focus bar fills over the 8 s needed to win, and the unstable bar over the 5 s that
        // lose.
        g.m_280509_(bx, my + 32, bx + (int) (bw * Math.min(1f, progresso / 8f)),
                my + 40, VERDE);
        int rx = AX + AW - 24 - bw;
        String unstable = ClientLang.t("UNSTABLE");
        KitUi.str(g, this.f_96547_, unstable, rx, my + 20, KitUi.VERMELHO_CLA);
        g.m_280509_(rx, my + 32, rx + bw, my + 40, KitUi.PRETO);
        g.m_280509_(rx, my + 32, rx + (int) (bw * Math.min(1f, fora / 5f)),
                my + 40, KitUi.VERMELHO_CLA);
    }

    /**
     * Quatro blocos em cruz, cada um com uma letra. O bloco certo acende na
     * ordem do Anjo; abaixo, uma barrinha por passo da sequência, ficando verde
     * conforme o jogador acerta.
     */
    private void desenharMemoria(GuiGraphics g, int cor) {
        int cx = AX + AW / 2, cy = AY + AH / 2;
        // The offsets put W up, A left, S down and D right, matching the indices of NOMES and
        // TECLAS.
        int[][] pos = {{0, -1}, {-1, 0}, {0, 1}, {1, 0}};
        for (int i = 0; i < 4; i++) {
            int x = cx + pos[i][0] * 34 - 14, y = cy + pos[i][1] * 34 - 14;
            boolean acesaAgora = (acesa == i);
            g.m_280509_(x, y, x + 28, y + 28, acesaAgora ? KitUi.BRANCO : KitUi.BORDER_DIM);
            g.m_280509_(x + 1, y + 1, x + 27, y + 27, acesaAgora ? cor : KitUi.PANEL_BG);
            KitUi.strC(g, this.f_96547_, NOMES[i], x + 14, y + 10,
                    acesaAgora ? KitUi.PRETO : KitUi.TEXT_SECONDARY);
        }
        int total = rodada;
        // Each step indicator takes 10 units, so starting total * 5 left of centre centres the
        // row.
        int bx = cx - total * 5;
        for (int i = 0; i < total; i++) {
            // While the sequence plays, all indicators stay dim; afterwards the correctly typed
            // steps turn green.
            int c = (mostrando >= 0) ? KitUi.BORDER_DIM
                    : (i < digitado ? VERDE : KitUi.TEXT_MUTED);
            g.m_280509_(bx + i * 10, AY + AH - 10, bx + i * 10 + 6, AY + AH - 4, c);
        }
    }

    /** Comida caindo e um prato na base. */
    private void desenharBanquete(GuiGraphics g, int cor) {
        // cada comida é desenhada como item 16x16
        for (float[] c : comidas) {
            int x = AX + (int) c[0] - 8, y = AY + (int) c[1] - 8;
            // Food just spawned at y = -8 is skipped until it nears the top edge, so icons do not
            // draw above the arena.
            if (y < AY - 4) continue;
            // c[2] holds the PRATOS index stored as a float.
            g.m_280480_(PRATOS[(int) c[2]], x, y);
        }
        int py = AY + AH - 10;
        // The plate is drawn 40 wide, while a catch accepts food up to 22 units from its centre.
        g.m_280509_(AX + (int) jx - 20, py, AX + (int) jx + 20, py + 4, KitUi.BRANCO);
        g.m_280509_(AX + (int) jx - 16, py + 4, AX + (int) jx + 16, py + 6, KitUi.shade(cor, 0.8f));
    }

    private void apertou() {
        if (fim != 0 || !"esfera".equals(tarefa)) return;
        float m = marcador();
        // Converts half the zone width to a fraction of the 240-wide bar: 22 / 240 is about 0.092
        // at the start.
        float meia = (larguraZona / 2f) / (AW - 40);
        if (Math.abs(m - zona) <= meia) {
            acertos++;
            // The zone narrows from 44 to 34 to 24 with each hit, never below 18, and moves to a
            // new spot between 0.15 and 0.85.
            larguraZona = Math.max(18, larguraZona - 10); // a zona encolhe a cada acerto
            zona = 0.15f + rnd.nextFloat() * 0.7f;
            if (acertos >= 3) terminar(true);
        } else {
            erros++;
            if (erros >= 3) terminar(false);
        }
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Key 256 always goes to the superclass, in every state.
        if (key == 256) return super.m_7933_(key, scan, mods);
        if (esperando) {
            // Before the start only key 32 or 257 starts the game; other keys pass to the
            // superclass.
            if (key == 32 || key == 257) {
                comecar();
                return true;
            }
            return super.m_7933_(key, scan, mods);
        }
        // After a win or loss, game keys are ignored; a loss is retried only by clicking.
        if (fim != 0) return super.m_7933_(key, scan, mods);
        if (key == 32) {
            if ("esfera".equals(tarefa)) { apertou(); return true; }
            // Space sets the hold flag for the ki game; the matching release handler clears it.
            if ("controle".equals(tarefa)) { segurando = true; return true; }
        }
        for (int i = 0; i < TECLAS.length; i++) {
            // Either code in a TECLAS row maps to the same direction index.
            if (key == TECLAS[i][0] || key == TECLAS[i][1]) {
                switch (tarefa) {
                    case "esquiva", "banquete" -> teclas[i] = true;
                    case "memoria" -> teclaMemoria(i);
                    case "reflexo" -> {
                        // A key pressed in the moment between a correct answer and the next
                        // update, when no key is pending, is ignored.
                        if (teclaPedida >= 0) {
                            if (i == teclaPedida) {
                                acertos++;
                                teclaPedida = -1;
                                if (acertos >= 10) terminar(true);
                            } else {
                                errou();
                            }
                        }
                    }
                }
                // A direction key is consumed even in games that do not use it.
                return true;
            }
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public boolean m_7920_(int key, int scan, int mods) {
        for (int i = 0; i < TECLAS.length; i++) {
            // Releases clear held state in every state, so a key held across the end of a game
            // does not stay stuck.
            if (key == TECLAS[i][0] || key == TECLAS[i][1]) teclas[i] = false;
        }
        if (key == 32) segurando = false;
        return super.m_7920_(key, scan, mods);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            if (esperando) { comecar(); return true; }
            // A click after a loss resets everything through comecar and sends a new start
            // message.
            if (fim == 2) { comecar(); return true; } // derrota recomeça com um clique só
            if (fim != 0) return super.m_6375_(mouseX, mouseY, button);
            switch (tarefa) {
                case "esfera" -> { apertou(); return true; }
                case "controle" -> { segurando = true; return true; }
                case "destruir" -> {
                    tf.compute(this.f_96543_, this.f_96544_);
                    // Mouse coordinates are converted to canvas units and then made relative to
                    // the arena, the same space the targets are stored in.
                    clicouAlvo(tf.localXi(mouseX) - AX, tf.localYi(mouseY) - AY);
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Releasing the left button stops raising ki, matching the press that set it.
        if (button == 0) segurando = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public void m_7379_() {
        // Closing goes back to the screen this one was opened from, then sends message code 1 with
        // an empty task.
        Minecraft.m_91087_().m_91152_(voltar);
        TreinoScreen.enviar((byte) 1, "", 0);
    }
}
