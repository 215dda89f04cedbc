/*
 * Shows a pet ("minion") menu built entirely from the last PetMenuS2C snapshot. The left panel
 * lists minions with their slot status and equip or remove buttons, the centre draws the selected
 * pet in its chosen form above a plate of slot boxes and a toggle button, and the right panel
 * lists that pet's forms with a set-active button. Every frame rebuilds the list of clickable Hit
 * rectangles and the tooltip, and a click runs the topmost matching Hit. Requests go through
 * pedir, which allows one at a time until receber delivers a new snapshot or ESPERA_MAX_MS runs
 * out. Only petSel and formaSel are chosen locally.
 */
package com.brarato.yggdrasilremake.client.zenkai.pets;

import com.dragonminez.client.gui.character.CharacterStatsScreen;
import com.dragonminez.client.gui.character.util.BaseMenuScreen;
import com.dragonminez.client.util.TextUtil;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;
import com.mojang.blaze3d.systems.RenderSystem;
import com.brarato.yggdrasilremake.client.zenkai.cosmetics.BotaoPersonalizar;
import com.brarato.yggdrasilremake.client.zenkai.cosmetics.ClientCosmetics;
import com.brarato.yggdrasilremake.client.zenkai.cosmetics.CosmeticsScreen;
import com.brarato.yggdrasilremake.client.zenkai.gui.PainelDoV;
import com.brarato.yggdrasilremake.client.zenkai.gui.RolagemDoV;
import com.brarato.yggdrasilremake.common.zenkai.net.PetMenuS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.PetSyncS2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

/**
 * Menu de Minions: o Pet inspecionado fica no centro, a lista de minions à esquerda e as formas
 * do Pet à direita. Todo o estado exibido vem do servidor; a tela só pede ações.
 */
public class PetsScreen extends BaseMenuScreen {

    /**
     * One texture sheet serves both the header background and the notice banner; each draw cuts
     * its own region out by UV offset.
     */
    private static final ResourceLocation MENU_SMALL =
            new ResourceLocation("dragonminez", "textures/gui/menu/menusmall.png");

    /**
     * Index into rolagem, janela and tamanho for the minion list; LISTA_FORMAS below is the index
     * for the form list.
     */
    private static final int LISTA_MINIONS = 0;

    private static final int LISTA_FORMAS = 1;

    /**
     * Height of one form row, in UI pixels.
     */
    private static final int FORMA_H = 28;

    /**
     * Row stride, which leaves a 4 px gap between rows; three rows take 2*32+28 = 92 px, the same
     * as FORMAS_H.
     */
    private static final int FORMA_PASSO = 32;

    /** Formas visíveis de uma vez. */
    private static final int FORMAS = 3;

    /** Altura da janela da lista de formas. */
    private static final int FORMAS_H = 92;

    /** Miniatura inline ao lado do nome da forma, no painel de formas. */
    private static final int FORMA_POCO_W = 20;

    /**
     * The well starts 3 px into the row and is 20 px wide, so it ends at +23; the thumbnail is
     * drawn with its feet one pixel above the well's bottom.
     */
    private static final int FORMA_POCO_H = 24;

    /**
     * Form name text starts 4 px after the well ends; at 88 px wide it ends at +115, inside the
     * 118 px row.
     */
    private static final int FORMA_NOME_X = 27;

    private static final int FORMA_NOME_W = 88;

    /** Escala do bicho no centro. */
    private static final float ESCALA_PREVIA = 80.0F;

    /**
     * Scale for the form thumbnails, kept much smaller than the centre preview's 80.
     */
    private static final float ESCALA_MINI = 22.0F;

    /**
     * Size of the plate under the centre preview, which holds the pet name, the form name, a
     * divider, the two slot boxes and the toggle button.
     */
    private static final int PLACA_W = 138;

    private static final int PLACA_H = 47;

    /**
     * ARGB colour for an owned form's name on the plate; a form that is not owned uses a dull grey
     * instead.
     */
    private static final int COR_FORMA = 0xFFDFA5BD;

    /**
     * Por quanto tempo a tela espera a resposta do servidor. Se ele engolir o pacote, os botões
     * voltam sozinhos em vez de a tela ficar muda para sempre.
     */
    private static final long ESPERA_MAX_MS = 2500;


    /** O que o servidor mandou pela última vez. */
    private PetMenuS2C dados;

    /**
     * Id of the inspected pet. It may name a pet that is absent from a newer snapshot; petAtual
     * then falls back to the first pet.
     */
    private String petSel;

    /** Null enquanto o jogador não mexe: mostra a forma ativa do Pet selecionado. */
    private String formaSel;

    /** Barras de rolagem das duas listas: dados visuais, a verdade continua no servidor. */
    private final RolagemDoV[] rolagem = {new RolagemDoV(), new RolagemDoV()};

    /** Onde cada lista está desenhada neste frame — a roda só vale em cima dela. */
    private final int[][] janela = new int[2][];

    /** Quantas linhas cada lista tem hoje, para limitar a roda dentro do fim da lista. */
    private final int[] tamanho = {0, 0};

    /** A primeira foto do menu preenche a seleção; as seguintes não voltam a mexer nela. */
    private boolean primeiraFoto = true;

    /**
     * Set by pedir and cleared by aplicar, or by render once esperandoAte passes. While it is set,
     * pedir drops requests and the action buttons show "...".
     */
    private boolean esperando;

    /**
     * Wall-clock deadline in milliseconds, compared against System.currentTimeMillis at the start
     * of each render.
     */
    private long esperandoAte;

    /**
     * Banner text shown until avisoAte; avisoErro selects red rather than teal.
     */
    private String aviso = "";

    private boolean avisoErro;

    /**
     * Set to 1800 ms after the avisar call that last wrote the notice.
     */
    private long avisoAte;

    /**
     * estado uses this to switch from "Loading..." to "Not available on this server" when no
     * snapshot has arrived after 4000 ms.
     */
    private final long abertaEm = System.currentTimeMillis();

    /**
     * The three header buttons are null until m_7856_ builds them, which is why render, cabecalho
     * and centro check for null first.
     */
    private BotaoPersonalizar botaoCustom;

    private BotaoPets botaoPets;

    private BotaoMostrar botaoMostrar;

    /**
     * Clickable targets in the order they were drawn this frame. The list is cleared at the start
     * of each render, and m_6375_ scans it backwards so that a later-drawn target wins.
     */
    private final List<Hit> hits = new ArrayList<>();

    /**
     * Tooltip for this frame. The last panel that assigns it wins, and it is drawn after the
     * widgets so it sits on top.
     */
    private List<FormattedCharSequence> dica;

    /** Um visual de prévia por Pet, reaproveitado entre frames. */
    private final Map<String, PetVisual> previas = new HashMap<>();

    /**
     * Thumbnail cache keyed by "petId/formId", so each form keeps its own visual.
     */
    private final Map<String, PetVisual> miniaturas = new HashMap<>();


    /**
     * Applies the last cached snapshot without a notice, so a reopened screen shows its state at
     * once and does not replay an old message.
     */
    public PetsScreen() {
        super(Component.m_237113_("Minions"));
        // ClientPets.ultima may be null before any snapshot has arrived; the screen then shows
        // "Loading..." until receber is called.
        PetMenuS2C u = ClientPets.ultima();
        if (u != null) {
            aplicar(u, false);
        }
    }

    /**
     * Builds the header buttons. The cosmetics button asks ClientCosmetics for data before it
     * switches screens, the pets button switches to the character stats screen, and the toggle
     * sends action 5 when the snapshot is escondido and 4 otherwise, doing nothing before the
     * first snapshot.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        botaoCustom = m_142416_(new BotaoPersonalizar(false, () -> {
            ClientCosmetics.pedir();
            switchMenu(new CosmeticsScreen());
        }));
        botaoPets = m_142416_(new BotaoPets(true, () -> switchMenu(new CharacterStatsScreen())));
        botaoMostrar = m_142416_(new BotaoMostrar(() -> {
            if (dados != null) {
                pedir(dados.escondido ? (byte) 5 : (byte) 4, 0, "", "");
            }
        }));
        // The toggle starts with this flag off; render clears it every frame and only centro turns
        // it back on, so the toggle exists only while a pet is drawn.
        botaoMostrar.f_93624_ = false;
    }


    /**
     * Entry point for live snapshots; unlike the constructor, it shows the snapshot's notice.
     */
    public void receber(PetMenuS2C msg) {
        aplicar(msg, true);
    }

    /**
     * Replacing the snapshot ends any pending request. The selection is picked only once, from the
     * first loaded snapshot that has pets: the first non-empty slot that names a known pet, else
     * the first owned pet, else the first pet. For example, slots ["", "b"] with pet b listed
     * selects b.
     */
    private void aplicar(PetMenuS2C msg, boolean comAviso) {
        dados = msg;
        esperando = false;

        if (msg.carregado && primeiraFoto && !msg.pets.isEmpty()) {
            primeiraFoto = false;
            String alvo = null;
            for (String s : msg.slots) {
                if (!s.isEmpty() && pet(s) != null) {
                    alvo = s;
                    break;
                }
            }
            if (alvo == null) {
                for (PetMenuS2C.Pet p : msg.pets) {
                    if (p.tem()) {
                        alvo = p.id();
                        break;
                    }
                }
            }
            selecionarPet(alvo != null ? alvo : msg.pets.get(0).id());
        }

        // A notice from the cached snapshot in the constructor is never shown; only live messages
        // raise one.
        if (comAviso && !msg.aviso.isEmpty()) {
            avisar(msg.aviso, msg.avisoErro);
        }
    }


    /**
     * Returns an empty list before any snapshot, so lookups and loops simply find nothing.
     */
    private List<PetMenuS2C.Pet> pets() {
        return dados == null ? List.of() : dados.pets;
    }

    /**
     * Linear search by id; returns null when no pet matches.
     */
    private PetMenuS2C.Pet pet(String id) {
        for (PetMenuS2C.Pet p : pets()) {
            if (p.id().equals(id)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Falls back to the first pet when nothing is selected or the selected id is gone; null only
     * when the list is empty.
     */
    private PetMenuS2C.Pet petAtual() {
        PetMenuS2C.Pet p = petSel == null ? null : pet(petSel);
        return p != null ? p : (pets().isEmpty() ? null : pets().get(0));
    }

    private static PetMenuS2C.Forma forma(PetMenuS2C.Pet p, String id) {
        for (PetMenuS2C.Forma f : p.formas()) {
            if (f.id().equals(id)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Resolution order: the form the user picked, then the pet's active form, then its first form,
     * and null only if the pet has no forms.
     */
    private PetMenuS2C.Forma formaAtual(PetMenuS2C.Pet p) {
        PetMenuS2C.Forma f = formaSel == null ? null : forma(p, formaSel);
        if (f == null) {
            f = forma(p, p.ativa());
        }
        return f != null ? f : (p.formas().isEmpty() ? null : p.formas().get(0));
    }

    /** Em que vaga (a partir de 1) o Pet está hoje, ou 0 se não está em nenhuma. Lê a foto do servidor. */
    private int vagaDe(String id) {
        if (dados == null) {
            return 0;
        }
        // Returns the first slot holding the id, numbered from 1.
        for (int i = 0; i < dados.slots.size(); i++) {
            if (dados.slots.get(i).equals(id)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Quantos botões de vaga oferecer: um ou dois, conforme as vagas normais e premium. As vagas
     * sem acesso são desenhadas trancadas, e clicar avisa qual é.
     */
    private int botoesDeVaga() {
        // Counts both normal and premium slots, clamped to between 1 and 2. For example, vagas 0
        // and vagasPremium 3 give min(2, 3) = 2 buttons, and 0 and 0 give 1. Reads dados directly,
        // so it is called only once a pet is shown.
        return Math.max(1, Math.min(2, Math.max(dados.vagas, dados.vagasPremium)));
    }

    /**
     * Clearing formaSel makes the form panel show the pet's active form. The minion list scrolls
     * so the pet is inside its 4-row window, and the form list resets to the top and then scrolls
     * to the active form.
     */
    private void selecionarPet(String id) {
        petSel = id;
        formaSel = null;
        // Traz o Pet selecionado para dentro da janela da lista.
        List<PetMenuS2C.Pet> todos = pets();
        for (int i = 0; i < todos.size(); i++) {
            if (todos.get(i).id().equals(id)) {
                // The window of 4 rows matches the row count drawn in painelMinions.
                rolagem[LISTA_MINIONS].mostrar(i, 4);
            }
        }
        PetMenuS2C.Pet p = pet(id);
        rolagem[LISTA_FORMAS].irPara(0);
        if (p != null) {
            for (int i = 0; i < p.formas().size(); i++) {
                if (p.formas().get(i).id().equals(p.ativa())) {
                    rolagem[LISTA_FORMAS].mostrar(i, FORMAS);
                }
            }
        }
    }

    /** A estrutura só aparece com a foto completa do servidor na mão. */
    private boolean pronto() {
        // All three conditions must hold; a loaded but empty snapshot is not ready and shows its
        // own message.
        return dados != null && dados.carregado && !dados.pets.isEmpty();
    }

    /**
     * Counts a form only if both the pet and the form are owned, so a pet that is not owned
     * reports 0 even if its forms are flagged.
     */
    private static int formasQueTem(PetMenuS2C.Pet p) {
        int n = 0;
        for (PetMenuS2C.Forma f : p.formas()) {
            if (p.tem() && f.tem()) {
                n++;
            }
        }
        return n;
    }


    /**
     * Only one request is in flight at a time: a call with no snapshot or during a wait is dropped
     * silently. vaga is the slot number from 1, or 0 when the action has no slot.
     */
    private void pedir(byte acao, int vaga, String pet, String forma) {
        if (dados == null || esperando) {
            return;
        }
        esperando = true;
        esperandoAte = System.currentTimeMillis() + ESPERA_MAX_MS;
        ClientPets.acao(acao, vaga, pet, forma);
    }

    /**
     * Each call overwrites the previous notice and restarts its 1800 ms timer.
     */
    private void avisar(String texto, boolean erro) {
        aviso = texto;
        avisoErro = erro;
        avisoAte = System.currentTimeMillis() + 1800;
    }


    /**
     * The frame order matters: background, clearing last frame's hits and tooltip, ending an
     * expired wait, UI scaling, the three panels shifted by the panel-switch animation offsets,
     * the centre message, the notice banner, the widgets, and finally the tooltip on top.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (isNotAnimating()) {
            m_280273_(g, mouseX, mouseY, partialTick);
        }

        // The mouse is converted into UI space, the same space the scaled drawing and every stored
        // Hit use.
        int mx = (int) Math.round(toUiX(mouseX));
        int my = (int) Math.round(toUiY(mouseY));
        hits.clear();
        dica = null;

        // Lets the buttons work again if the server never answers.
        if (esperando && System.currentTimeMillis() > esperandoAte) {
            esperando = false;
        }

        beginUiScale(g);
        applyZoom(g, partialTick);

        int left = getLeftPanelSwitchOffset(partialTick);
        int right = getRightPanelSwitchOffset(partialTick);
        int top = getTopPanelSwitchOffset(partialTick);

        int cx = getUiWidth() / 2;
        int cy = getUiHeight() / 2;

        // pet is null until the snapshot is ready, and the panels then draw their placeholders.
        PetMenuS2C.Pet pet = pronto() ? petAtual() : null;
        // Hides the toggle by default; centro shows it again only when a pet and form are drawn.
        if (botaoMostrar != null) {
            botaoMostrar.f_93624_ = false;
        }

        if (pet != null) {
            centro(g, cx, cy, pet, mx, my);
        }
        painelMinions(g, 12 + left, cy, pet, mx, my);
        // The right panel starts 158 px from the right edge; the panel body spans 141 px, as the
        // x+141-10 right-aligned text shows.
        painelFormas(g, getUiWidth() - 158 + right, cy, pet, mx, my);
        cabecalho(g, top);

        // A mensagem do centro só aparece enquanto não há Pet para mostrar.
        String estado = estado();
        if (estado != null) {
            TextUtil.drawCenteredStringWithBorder(g, f_96547_, txt(estado), cx, cy - 40, 0xFFFFFF, 0);
        }

        if (System.currentTimeMillis() < avisoAte) {
            Component c = txt(aviso);
            // The banner is at least 80 px wide, and otherwise the text width plus 16 px of
            // padding, centred on cx.
            int w = Math.max(80, f_96547_.m_92852_(c) + 16);
            int x = cx - w / 2;
            int y = 70;
            RenderSystem.enableBlend();
            g.m_280411_(MENU_SMALL, x, y, w, 16, 0.0F, 154.0F, 141, 32, 256, 256);
            TextUtil.drawCenteredStringWithBorder(g, f_96547_, c, cx, y + 4,
                    avisoErro ? 0xFF6060 : 0x7CFDD6, 0);
        }

        // The widgets receive the UI-space mouse position, not the raw one.
        super.m_88315_(g, mx, my, partialTick);

        if (dica != null && !dica.isEmpty()) {
            g.m_280245_(f_96547_, dica, mx, my);
        }

        endUiScale(g);
    }

    /**
     * Returns null exactly when pronto is true, so the centre message and the pet preview never
     * show together.
     */
    private String estado() {
        if (dados == null) {
            return System.currentTimeMillis() - abertaEm > 4000
                    ? "Not available on this server" : "Loading...";
        }
        if (!dados.carregado) {
            return "Loading your minions...";
        }
        if (dados.pets.isEmpty()) {
            return "No minions on this server yet";
        }
        return null;
    }

    /**
     * Draws the header frame and the player's name with a gender symbol, and places the cosmetics
     * and pets buttons right after the name.
     */
    private void cabecalho(GuiGraphics g, int top) {
        int cx = getUiWidth() / 2;
        RenderSystem.enableBlend();
        g.m_280163_(MENU_SMALL, cx - 70, 8 + top, 0.0F, 95.0F, 145, 58, 256, 256);

        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null) {
            return;
        }
        // Defaults to "male" when the stats capability is absent.
        String genero = StatsProvider.get(StatsCapability.INSTANCE, p)
                .map(stats -> stats.getCharacter().getGender()).orElse("male");
        boolean homem = "male".equals(genero);
        int cor = homem ? 0x63FFFF : 0xFF69B4;
        String simbolo = " " + (homem ? "♂" : "♀");
        Component nome = txt(p.m_7755_().getString()).m_130938_(s -> s.m_131136_(true));
        // Name and symbol are centred as one unit; for a 40 px name and an 8 px symbol, sx = cx -
        // 24.
        int total = f_96547_.m_92852_(nome) + f_96547_.m_92895_(simbolo);
        int sx = cx - total / 2;
        TextUtil.drawStringWithBorder(g, f_96547_, nome, sx, 19 + top, cor, 0);
        TextUtil.drawStringWithBorder(g, f_96547_, simbolo, sx + f_96547_.m_92852_(nome), 19 + top, cor, 0);
        if (botaoCustom != null) {
            // The buttons follow the name's width, so they are repositioned every frame.
            botaoCustom.m_252865_(sx + total + 3);
            botaoCustom.m_253211_(18 + top);
        }
        if (botaoPets != null) {
            botaoPets.m_252865_(sx + total + 15);
            botaoPets.m_253211_(18 + top);
        }
        TextUtil.drawCenteredStringWithBorder(g, f_96547_, txt("Minions"), cx, 46 + top, 0xFFFFFF, 0);
    }

    /**
     * The preview turns toward the mouse. Each angle is atan of the mouse offset divided by 40, so
     * it grows quickly near the model and levels off far away.
     */
    private void centro(GuiGraphics g, int cx, int cy, PetMenuS2C.Pet pet, int mx, int my) {
        PetMenuS2C.Forma f = formaAtual(pet);
        if (f == null) {
            return;
        }
        // A form counts as owned only if the pet is owned too; otherwise the preview is drawn at
        // 0.32 alpha.
        boolean tem = pet.tem() && f.tem();
        int pe = cy + 34;
        float h = 72.0F;

        // Pitch uses the vertical distance from the mouse to a point 60% of 72 px above the feet.
        // A mouse 40 px above that point gives atan(1), about 0.785, which is then scaled by 12.
        float xr = (float) Math.atan((pe - h * 0.6F - my) / 40.0F);
        float yr = (float) Math.atan((cx - mx) / 40.0F);

        // A false return means the pet could not be drawn, and a grey text takes its place.
        boolean desenhou = PetRenderer.desenharNaTela(g, previa(pet, f), cx, pe,
                ESCALA_PREVIA, -yr * 25.0F, xr * 12.0F, tem ? 1.0F : 0.32F);
        if (!desenhou) {
            TextUtil.drawCenteredStringWithBorder(g, f_96547_, txt("Preview unavailable"),
                    cx, pe - 40, 0x7A7A7A, 0);
        }

        // Placa: o nome do Pet e da forma.
        int x = cx - PLACA_W / 2;
        // The plate starts 4 px below the feet.
        int y = pe + 4;
        PainelDoV.caixa(g, x, y, PLACA_W, PLACA_H, 0xFF12110F);
        PainelDoV.borda(g, x, y, PLACA_W, PLACA_H, 0xFF514127);
        String nome = PainelDoV.cortar(f_96547_, pet.nome(), PLACA_W - 10);
        String nomeForma = PainelDoV.cortar(f_96547_, f.nome(), PLACA_W - 10);
        PainelDoV.textoCentro(g, f_96547_, nome, cx, y + 4, 0xFFF5F1E7);
        PainelDoV.textoCentro(g, f_96547_, nomeForma, cx, y + 14, tem ? COR_FORMA : 0xFFAAA18F);
        if (!tem) {
            // The lock sits 3 px past the right edge of the centred form name.
            PainelDoV.cadeado(g, cx + f_96547_.m_92895_(nomeForma) / 2 + 3, y + 13);
        }

        PainelDoV.caixa(g, x + 6, y + 24, PLACA_W - 12, 1, 0xFF383125);
        PainelDoV.texto(g, f_96547_, "Slots", x + 5, y + 32, 0xFFA49B88);
        // The plate always shows two slot boxes, whatever botoesDeVaga returns.
        for (int i = 0; i < 2; i++) {
            vaga(g, x + 33 + i * 22, y + 27, i + 1, pet, mx, my);
        }

        PainelDoV.caixa(g, x + 78, y + 28, 1, 16, 0xFF383125);
        // The toggle is positioned on the plate, disabled while a request is pending, and given
        // !escondido as its state.
        if (botaoMostrar != null) {
            botaoMostrar.f_93624_ = true;
            botaoMostrar.f_93623_ = !esperando;
            botaoMostrar.definir(!dados.escondido);
            botaoMostrar.m_252865_(x + 82);
            botaoMostrar.m_253211_(y + 30);
        }
    }

    /**
     * vaga is numbered from 1. A slot is accessible when its number is at most dados.vagas. Its
     * border shows, in order: locked, holding the inspected pet (orange), holding another pet, or
     * empty.
     */
    private void vaga(GuiGraphics g, int x, int y, int vaga, PetMenuS2C.Pet escolhido, int mx, int my) {
        // A slot number beyond the snapshot's slot list counts as empty.
        String id = vaga - 1 < dados.slots.size() ? dados.slots.get(vaga - 1) : "";
        PetMenuS2C.Pet nela = id.isEmpty() ? null : pet(id);
        boolean acesso = vaga <= dados.vagas;
        boolean sobre = PainelDoV.dentro(mx, my, x, y, 20, 18);

        // Sem acesso, o slot é desenhado como bloqueado.
        int borda = !acesso ? 0xFF4A4030
                : nela != null && nela.id().equals(escolhido.id()) ? 0xFFFC9C00
                : nela != null ? 0xFF8F6A31 : 0xFF574936;
        PainelDoV.caixa(g, x, y, 20, 18,
                !acesso ? 0xFF201D17 : nela != null ? 0xFF221E17 : 0xFF1B1915);
        // The hover highlight appears only on boxes that react to a click, that is occupied or
        // locked ones.
        PainelDoV.borda(g, x, y, 20, 18, sobre && (nela != null || !acesso) ? 0xFFC3A667 : borda);

        if (nela != null) {
            if (!acesso) {
                // Darkens the icon of a saved pet in a slot the player no longer has; the tint is
                // reset right after the icon is drawn.
                g.m_280246_(0.5F, 0.5F, 0.5F, 1.0F);
            }
            icone(g, nela, x + 2, y + 1);
            g.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
            if (!acesso) {
                PainelDoV.cadeado(g, x + 11, y + 7);
            }
        } else if (!acesso) {
            PainelDoV.cadeado(g, x + 6, y + 4);
        }
        PainelDoV.caixa(g, x + 1, y + 1, 6, 9, 0xFF12110F);
        PainelDoV.texto(g, f_96547_, String.valueOf(vaga), x + 1, y + 2, 0xFFFFCA65);

        // An occupied box selects its pet, a locked empty box only raises a Premium notice, and an
        // open empty box gets a tooltip but no click target.
        if (nela != null) {
            String alvo = nela.id();
            hits.add(new Hit(x, y, 20, 18, () -> selecionarPet(alvo)));
            if (sobre) {
                PetMenuS2C.Forma f = forma(nela, nela.ativa());
                dica = dicaDe("Slot " + vaga, nela.nome() + (f == null ? "" : " (" + f.nome() + ")"),
                        acesso ? "Click to inspect."
                                : "§6You no longer have this slot: it stays saved, but the minion is not shown.");
            }
        } else if (!acesso) {
            hits.add(new Hit(x, y, 20, 18,
                    () -> avisar("Slot " + vaga + " is a Premium slot.", true)));
            if (sobre) {
                dica = dicaDe("Slot " + vaga, "Premium slot.");
            }
        } else if (sobre) {
            dica = dicaDe("Slot " + vaga, "Empty.");
        }
    }


    /**
     * Draws a scrolling list of 4 rows, 24 px apart, with an owned/total count, then a detail area
     * and slot buttons for the selected pet.
     */
    private void painelMinions(GuiGraphics g, int x, int cy, PetMenuS2C.Pet sel, int mx, int my) {
        int y = cy - 105;
        PainelDoV.moldura(g, f_96547_, x, y, "MINIONS");
        PainelDoV.fundoLista(g, x, y, 94);
        PainelDoV.detalhe(g, x, y);
        // Cleared before anything is drawn, so the wheel is ignored whenever the list is not drawn
        // this frame.
        janela[LISTA_MINIONS] = null;

        if (sel == null) {
            PainelDoV.texto(g, f_96547_, dados != null && dados.carregado
                    ? "Your collection" : "Loading...", x + 10, y + 35, 0xFFA49B88);
            return;
        }

        List<PetMenuS2C.Pet> todos = pets();
        int tem = 0;
        for (PetMenuS2C.Pet p : todos) {
            if (p.tem()) {
                tem++;
            }
        }
        PainelDoV.texto(g, f_96547_, "Your collection", x + 10, y + 35, 0xFFA49B88);
        PainelDoV.textoDireita(g, f_96547_, tem + " / " + todos.size(),
                x + 141 - 10, y + 35, 0xFFA49B88);

        RolagemDoV rol = rolagem[LISTA_MINIONS];
        // Clamps the scroll top to the current list size with a window of 4 rows.
        rol.limitar(todos.size(), 4);
        // The wheel area is 126 px wide, which covers both the 118 px rows and the scrollbar drawn
        // at x+131.
        janela[LISTA_MINIONS] = new int[]{x + 9, y + 48, 126, 94};
        tamanho[LISTA_MINIONS] = todos.size();

        int rx = x + 9;
        // Stops early when fewer than 4 rows remain below the scroll top.
        for (int i = 0; i < 4 && rol.topo() + i < todos.size(); i++) {
            PetMenuS2C.Pet p = todos.get(rol.topo() + i);
            int ry = y + 48 + i * 24;
            boolean s = p.id().equals(sel.id());
            // Rows are not highlighted while the scrollbar is dragged or the mouse is over its
            // track.
            boolean h = !rol.arrastando() && !rol.noTrilho(mx, my)
                    && PainelDoV.dentro(mx, my, rx, ry, 118, 22);
            PainelDoV.fundoLinha(g, rx, ry, 118, 22, s, h);

            PainelDoV.poco(g, rx + 3, ry + 2, 22, 18);
            if (!p.tem()) {
                g.m_280246_(0.55F, 0.55F, 0.55F, 1.0F);
            }
            icone(g, p, rx + 3 + 3, ry + 2 + 1);
            g.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);

            String nome = PainelDoV.cortar(f_96547_, p.nome(), 86);
            PainelDoV.texto(g, f_96547_, nome, rx + 29, ry + 3,
                    p.tem() ? 0xFFF5F1E7 : 0xFFAAA18F);

            // Status text: "Locked" if not owned, the slot number when it is accessible,
            // "(inactive)" for a slot beyond vagas, and otherwise "Owned". For example, vagas 1
            // with the pet in slot 2 gives "Slot 2 (inactive)".
            int vaga = vagaDe(p.id());
            boolean acesso = vaga > 0 && vaga <= dados.vagas;
            String estado;
            int cor;
            if (!p.tem()) {
                estado = "Locked";
                cor = 0xFFA99062;
            } else if (acesso) {
                estado = "Slot " + vaga;
                cor = 0xFF8FDFBB;
            } else if (vaga > 0) {
                estado = "Slot " + vaga + " (inactive)";
                cor = 0xFFA99062;
            } else {
                estado = "Owned";
                cor = 0xFFA49B88;
            }
            PainelDoV.texto(g, f_96547_, estado, rx + 29, ry + 12, cor);

            if (p.tem() && acesso) {
                PainelDoV.check(g, rx + 118 - 10, ry + 15, 0xFF8FDFBB);
            } else if (!p.tem()) {
                PainelDoV.cadeado(g, rx + 118 - 11, ry + 11);
            }

            // The full name appears as a tooltip only when the row truncated it.
            if (h && !nome.equals(p.nome())) {
                dica = dicaDe(p.nome());
            }
            String id = p.id();
            hits.add(new Hit(rx, ry, 118, 22, () -> selecionarPet(id)));
        }
        rol.desenhar(g, x + 131, y + 48, 94, todos.size(), 4, mx, my);

        // Detalhe + ação
        String nomeSel = PainelDoV.cortar(f_96547_, sel.nome(), 121);
        PainelDoV.texto(g, f_96547_, nomeSel, x + 10, y + 151, 0xFFFFCA65);

        int vaga = vagaDe(sel.id());
        boolean acesso = vaga > 0 && vaga <= dados.vagas;
        List<String> textos = new ArrayList<>();
        if (sel.tem()) {
            textos.add(formasQueTem(sel) + " / " + sel.formas().size() + " forms unlocked.");
            textos.add(acesso ? "Equipped in slot " + vaga + "."
                    : vaga > 0 ? "In slot " + vaga + " (no access)." : "Not equipped.");
        } else {
            textos.addAll(linhasDesbloqueio(sel.desbloqueio(), false));
        }
        linhasDoDetalhe(g, x, y, sel.nome(), nomeSel, textos, mx, my);

        int by = y + 187;
        // A pet that is not owned gets only a disabled button with no click target.
        if (!sel.tem()) {
            PainelDoV.botao(g, f_96547_, "Locked", x + 25, by, 91, 16,
                    PainelDoV.Botao.TRANCADO, false);
            return;
        }

        int n = botoesDeVaga();
        for (int i = 0; i < n; i++) {
            int v = i + 1;
            // With one button it sits at x+25 and is 91 px wide; with two they sit at x+10 and
            // x+73 and are 58 px each.
            int bx = n == 1 ? x + 25 : x + (i == 0 ? 10 : 73);
            int bw = n == 1 ? 91 : 58;
            boolean h = PainelDoV.dentro(mx, my, bx, by, bw, 16);

            // A button for a slot beyond vagas is drawn as Premium and only raises a notice.
            if (v > dados.vagas) {
                PainelDoV.botao(g, f_96547_, "Premium", bx, by, bw, 16,
                        PainelDoV.Botao.TRANCADO, false);
                hits.add(new Hit(bx, by, bw, 16,
                        () -> avisar("Slot " + v + " is a Premium slot.", true)));
                if (h) {
                    dica = dicaDe("Slot " + v, "Premium slot.");
                }
                continue;
            }

            // Checks whether button i's slot already holds the selected pet; if so the button
            // offers removal instead of equipping.
            boolean nela = i < dados.slots.size() && dados.slots.get(i).equals(sel.id());
            String id = sel.id();

            if (nela) {
                // Remove sends action 2 with the slot number. No target is registered while
                // waiting, so the "..." button does nothing.
                PainelDoV.botao(g, f_96547_, esperando ? "..." : "Remove", bx, by, bw, 16,
                        esperando ? PainelDoV.Botao.ESPERA : PainelDoV.Botao.ESCURO, h);
                if (!esperando) {
                    hits.add(new Hit(bx, by, bw, 16,
                            () -> pedir((byte) 2, v, id, "")));
                }
                if (h) {
                    dica = dicaDe("Remove from slot " + v,
                            sel.nome() + " stays in your collection with its forms.");
                }
                continue;
            }

            // Equip sends action 1 with the target slot; the server decides what happens to any
            // pet already in it.
            PainelDoV.botao(g, f_96547_, esperando ? "..." : n == 1 ? "Equip" : "Equip " + v,
                    bx, by, bw, 16,
                    esperando ? PainelDoV.Botao.ESPERA : PainelDoV.Botao.PRIMARIO, h);
            if (!esperando) {
                hits.add(new Hit(bx, by, bw, 16,
                        () -> pedir((byte) 1, v, id, "")));
            }
            if (h) {
                dica = dicaDe("Equip slot " + v, explicarEquipar(sel, v, vaga));
            }
        }
    }

    /**
     * Builds the equip tooltip. For example, Rex in slot 1 equipping slot 2, which holds Ace,
     * reads "Moves Rex in slot 2 and replaces Ace, who stays in your collection. Slot 1 becomes
     * empty."
     */
    private String explicarEquipar(PetMenuS2C.Pet sel, int vaga, int vagaAtual) {
        String id = vaga - 1 < dados.slots.size() ? dados.slots.get(vaga - 1) : "";
        PetMenuS2C.Pet ocupante = id.isEmpty() ? null : pet(id);
        StringBuilder s = new StringBuilder(vagaAtual > 0 ? "Moves " : "Puts ")
                .append(sel.nome()).append(" in slot ").append(vaga);
        if (ocupante != null) {
            s.append(" and replaces ").append(ocupante.nome()).append(", who stays in your collection");
        }
        s.append('.');
        if (vagaAtual > 0) {
            s.append(" Slot ").append(vagaAtual).append(" becomes empty.");
        }
        return s.toString();
    }

    /**
     * Draws the form list of the shown pet, FORMAS rows at a time, with its detail area and a
     * single action button.
     */
    private void painelFormas(GuiGraphics g, int x, int cy, PetMenuS2C.Pet pet, int mx, int my) {
        int y = cy - 105;
        PainelDoV.moldura(g, f_96547_, x, y, "FORMS");
        PainelDoV.fundoLista(g, x, y, FORMAS_H);
        PainelDoV.detalhe(g, x, y);
        janela[LISTA_FORMAS] = null;

        if (pet == null) {
            return;
        }

        PetMenuS2C.Forma sel = formaAtual(pet);
        List<PetMenuS2C.Forma> todas = pet.formas();
        String conta = formasQueTem(pet) + " / " + todas.size();
        // The pet name is cut to leave room for the right-aligned count plus 6 px.
        PainelDoV.texto(g, f_96547_, PainelDoV.cortar(f_96547_, pet.nome(),
                121 - f_96547_.m_92895_(conta) - 6),
                x + 10, y + 35, 0xFFA49B88);
        PainelDoV.textoDireita(g, f_96547_, conta, x + 141 - 10, y + 35, 0xFFA49B88);

        // A pet with no forms shows only its header.
        if (sel == null) {
            return;
        }

        RolagemDoV rol = rolagem[LISTA_FORMAS];
        rol.limitar(todas.size(), FORMAS);
        janela[LISTA_FORMAS] = new int[]{x + 9, y + 48, 126, FORMAS_H};
        tamanho[LISTA_FORMAS] = todas.size();

        int rx = x + 9;
        for (int i = 0; i < FORMAS && rol.topo() + i < todas.size(); i++) {
            PetMenuS2C.Forma f = todas.get(rol.topo() + i);
            int ry = y + 48 + i * FORMA_PASSO;
            boolean s = f.id().equals(sel.id());
            boolean h = !rol.arrastando() && !rol.noTrilho(mx, my)
                    && PainelDoV.dentro(mx, my, rx, ry, 118, FORMA_H);
            boolean tem = pet.tem() && f.tem();
            boolean ativa = pet.tem() && f.id().equals(pet.ativa());

            PainelDoV.fundoLinha(g, rx, ry, 118, FORMA_H, s, h);

            PainelDoV.poco(g, rx + 3, ry + 2, FORMA_POCO_W, FORMA_POCO_H);
            miniaturaForma(g, pet, f, rx + 3, ry + 2, tem);

            // A name wraps to at most two 9 px lines, so the status line at +19 sits just below
            // the second.
            PainelDoV.Quebra nome = PainelDoV.quebrar(f_96547_, f.nome(), FORMA_NOME_W, 2);
            for (int k = 0; k < nome.linhas().size(); k++) {
                PainelDoV.texto(g, f_96547_, nome.linhas().get(k), rx + FORMA_NOME_X, ry + 2 + 9 * k,
                        tem ? 0xFFF5F1E7 : 0xFFAAA18F);
            }
            PainelDoV.texto(g, f_96547_, ativa ? "Active" : tem ? "Unlocked" : "Locked",
                    rx + FORMA_NOME_X, ry + 19,
                    ativa ? 0xFF8FDFBB : tem ? 0xFFA49B88 : 0xFFA99062);

            if (ativa) {
                PainelDoV.check(g, rx + 118 - 10, ry + 21, 0xFF8FDFBB);
            } else if (!tem) {
                PainelDoV.cadeado(g, rx + 118 - 11, ry + 17);
            }

            if (h && nome.cortado()) {
                dica = dicaDe(f.nome());
            }
            String id = f.id();
            // Clicking a form only changes the local selection; no request is sent.
            hits.add(new Hit(rx, ry, 118, FORMA_H, () -> formaSel = id));
        }
        rol.desenhar(g, x + 131, y + 48, FORMAS_H, todas.size(), FORMAS, mx, my);

        // Descrição da selecionada + ação
        boolean base = "base".equals(sel.id());
        boolean tem = pet.tem() && sel.tem();
        boolean ativa = pet.tem() && sel.id().equals(pet.ativa());
        String nomeSel = PainelDoV.cortar(f_96547_, sel.nome(), 121);
        PainelDoV.texto(g, f_96547_, nomeSel, x + 10, y + 151, 0xFFFFCA65);

        List<String> textos = new ArrayList<>();
        if (tem && ativa) {
            textos.add("Unlocked. Current form for " + pet.nome() + ".");
        } else if (tem && base) {
            textos.add("Unlocked. Comes with the minion.");
        } else if (tem) {
            textos.add("Unlocked. Available for " + pet.nome() + ".");
        } else {
            textos.addAll(linhasDesbloqueio(sel.desbloqueio(), base));
        }
        linhasDoDetalhe(g, x, y, sel.nome(), nomeSel, textos, mx, my);

        int bx = x + 25;
        int by = y + 187;
        // Button priority: locked, then already active, then waiting, and only otherwise a
        // clickable "Set Active".
        if (!tem) {
            PainelDoV.botao(g, f_96547_, "Locked", bx, by, 91, 16,
                    PainelDoV.Botao.TRANCADO, false);
        } else if (ativa) {
            PainelDoV.botao(g, f_96547_, "Active", bx, by, 91, 16,
                    PainelDoV.Botao.ATIVO, false);
        } else if (esperando) {
            PainelDoV.botao(g, f_96547_, "...", bx, by, 91, 16,
                    PainelDoV.Botao.ESPERA, false);
        } else {
            boolean h = PainelDoV.dentro(mx, my, bx, by, 91, 16);
            PainelDoV.botao(g, f_96547_, "Set Active", bx, by, 91, 16,
                    PainelDoV.Botao.PRIMARIO, h);
            String petId = pet.id();
            String formaId = sel.id();
            hits.add(new Hit(bx, by, 91, 16,
                    () -> pedir((byte) 3, 0, petId, formaId)));
            if (h) {
                dica = dicaDe("Set Active", sel.nome() + " becomes the form of "
                        + pet.nome() + ". It does not equip the minion.");
            }
        }
    }

    /**
     * A faixa de detalhe cabe duas linhas. Se o texto não couber, a última linha vira reticências
     * e a dica do hover leva o texto inteiro.
     */
    private void linhasDoDetalhe(GuiGraphics g, int x, int y, String nome, String nomeCortado,
                                 List<String> textos, int mx, int my) {
        // Keeps the first two wrapped lines across all texts. Any line beyond those, any wrap that
        // cut text, or a truncated name marks the area as cut. For example, two texts that each
        // wrap to two lines leave only the first text visible, with an ellipsis on its second
        // line.
        List<String> linhas = new ArrayList<>();
        boolean cortado = !nome.equals(nomeCortado);
        for (String t : textos) {
            PainelDoV.Quebra q = PainelDoV.quebrar(f_96547_, t, 121, 2);
            for (String l : q.linhas()) {
                if (linhas.size() < 2) {
                    linhas.add(l);
                } else {
                    cortado = true;
                }
            }
            cortado |= q.cortado();
        }
        // The ellipsis replaces the end of the second line only when two lines are shown.
        if (cortado && linhas.size() == 2) {
            linhas.set(1,
                    PainelDoV.comReticencias(f_96547_, linhas.get(1), 121));
        }
        int dy = y + 162;
        for (String l : linhas) {
            PainelDoV.texto(g, f_96547_, l, x + 10, dy, 0xFFA49B88);
            dy += 10;
        }
        // The hover box spans the name and both lines (y+148 to y+186); its tooltip lists the full
        // name and every text.
        if (cortado && PainelDoV.dentro(mx, my, x + 4, y + 148, 133, 38)) {
            List<String> tudo = new ArrayList<>();
            tudo.add(nome);
            tudo.addAll(textos);
            dica = dicaDe(tudo.toArray(new String[0]));
        }
    }

    /**
     * An empty list gives one grey line whose wording depends on base. Type 1 entries show their
     * text, and every other type shows a Battle Pass level with a Premium or Free tag and an
     * optional "with" text. The § sequences are Minecraft formatting codes.
     */
    static List<String> linhasDesbloqueio(List<PetMenuS2C.Desbloqueio> lista, boolean base) {
        if (lista.isEmpty()) {
            return List.of(base ? "§7Comes with the minion." : "§7Not obtainable right now.");
        }
        List<String> out = new ArrayList<>();
        for (PetMenuS2C.Desbloqueio d : lista) {
            if (d.tipo() == 1) {
                out.add("§7" + d.texto());
            } else {
                out.add("§eBattle Pass §fLv. " + d.nivel()
                        + " " + (d.premium() ? "§6(Premium)" : "§a(Free)")
                        + (d.texto().isEmpty() ? "" : " §7with " + d.texto()));
            }
        }
        return out;
    }


    /**
     * Ícone do Pet, buscado no namespace da animação. Sem textura, desenha a inicial do nome.
     */
    private void icone(GuiGraphics g, PetMenuS2C.Pet p, int x, int y) {
        // The icon path takes its namespace from the animation resource, using "zenkaismp" when
        // that is null; the 32x32 texture is drawn at 16x16.
        ResourceLocation anim = ResourceLocation.m_135820_(p.animacao());
        ResourceLocation rl = ResourceLocation.m_135820_(
                (anim != null ? anim.m_135827_() : "zenkaismp")
                        + ":textures/pet/" + p.id() + "/icon.png");
        if (PainelDoV.existe(rl)) {
            RenderSystem.enableBlend();
            g.m_280411_(rl, x, y, 16, 16, 0.0F, 0.0F, 32, 32, 32, 32);
        } else {
            // Without a texture the icon falls back to the name's first letter in upper case, or
            // "?" for an empty name.
            String inicial = p.nome().isEmpty() ? "?" : p.nome().substring(0, 1).toUpperCase(Locale.ROOT);
            PainelDoV.textoCentro(g, f_96547_, inicial, x + 8, y + 4, 0xFFF5F1E7);
        }
    }

    /**
     * Miniatura da forma, recortada ao poço da linha.
     */
    private void miniaturaForma(GuiGraphics g, PetMenuS2C.Pet p, PetMenuS2C.Forma f,
                                int x, int y, boolean tem) {
        // The finally block runs whether or not the renderer throws, so the call it guards is
        // never skipped.
        PainelDoV.recortar(g, x, y, FORMA_POCO_W, FORMA_POCO_H);
        boolean desenhou;
        try {
            // The feet sit one pixel above the well's bottom at a fixed angle of -24 and 4, with
            // 0.42 alpha for a form that is not owned.
            desenhou = PetRenderer.desenharNaTela(g, miniatura(p, f),
                    x + FORMA_POCO_W / 2.0F, y + FORMA_POCO_H - 1, ESCALA_MINI, -24.0F, 4.0F,
                    tem ? 1.0F : 0.42F);
        } finally {
            g.m_280618_();
        }
        if (!desenhou) {
            PainelDoV.textoCentro(g, f_96547_, "?", x + FORMA_POCO_W / 2, y + FORMA_POCO_H / 2 - 4,
                    0xFFA49B88);
        }
    }


    /**
     * As miniaturas têm cache próprio, um visual por Pet e forma; a prévia do centro é uma por Pet.
     */
    private PetVisual miniatura(PetMenuS2C.Pet p, PetMenuS2C.Forma f) {
        // Keyed per pet and form, so every visible row keeps its own visual across frames.
        return visual(miniaturas, p.id() + "/" + f.id(), p, f);
    }

    private PetVisual previa(PetMenuS2C.Pet p, PetMenuS2C.Forma f) {
        // Keyed by pet only, so choosing another form updates the same visual instead of creating
        // a new one.
        return visual(previas, p.id(), p, f);
    }

    /** Monta a definição da forma com a animação de repouso do Pet e reaproveita o visual do cache. */
    private static PetVisual visual(Map<String, PetVisual> cache, String chave,
                                    PetMenuS2C.Pet p, PetMenuS2C.Forma f) {
        // The idle animation fills all five animation arguments of the definition.
        String idle = p.idle();
        PetSyncS2C.Pet def = new PetSyncS2C.Pet(p.id(), f.id(), f.geo(), f.textura(), p.animacao(),
                p.escala(), idle, idle, idle, idle, idle);
        PetVisual v = cache.get(chave);
        if (v == null) {
            v = PetVisual.previa(def);
            cache.put(chave, v);
        } else if (!v.pet().equals(def)) {
            v.definir(def);
        }
        return v;
    }


    /**
     * Null and blank lines are skipped. The line at index 0 is yellow and the rest white, each
     * wrapped at 170 px. The colour goes by position, so for dicaDe(null, "x") the "x" is white.
     */
    private List<FormattedCharSequence> dicaDe(String... linhas) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (int i = 0; i < linhas.length; i++) {
            if (linhas[i] == null || linhas[i].isBlank()) {
                continue;
            }
            out.addAll(f_96547_.m_92923_(Component.m_237113_((i == 0 ? "§e" : "§f") + linhas[i]), 170));
        }
        return out;
    }

    /**
     * The wheel scrolls a list only while the mouse is over the window it drew this frame, one row
     * per event, against the sign of dy: dy = 1 gives rolar(-1).
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double dx, double dy) {
        int mx = (int) Math.round(toUiX(mouseX));
        int my = (int) Math.round(toUiY(mouseY));
        for (int l = 0; l < 2; l++) {
            int[] j = janela[l];
            if (j != null && PainelDoV.dentro(mx, my, j[0], j[1], j[2], j[3])) {
                rolagem[l].rolar(-(int) Math.signum(dy), tamanho[l], l == LISTA_MINIONS ? 4 : FORMAS);
                return true;
            }
        }
        return super.m_6050_(mouseX, mouseY, dx, dy);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // With the left button held, each scrollbar is offered the drag before the parent screen.
        if (button == 0) {
            int my = (int) Math.round(toUiY(mouseY));
            for (RolagemDoV r : rolagem) {
                if (r.arrastar(my)) {
                    return true;
                }
            }
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // | binds tighter than &&, so when the button is 0 both soltar calls run and neither
        // scrollbar stays stuck dragging.
        boolean soltou = button == 0 && rolagem[LISTA_MINIONS].soltar() | rolagem[LISTA_FORMAS].soltar();
        // The parent's release is called first, so a scrollbar release cannot cause it to be
        // skipped.
        return super.m_6348_(mouseX, mouseY, button) || soltou;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Widgets such as the header buttons take the click before scrollbars and hits.
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        if (button != 0) {
            return false;
        }
        int mx = (int) Math.round(toUiX(mouseX));
        int my = (int) Math.round(toUiY(mouseY));

        // A click on a scrollbar is consumed before any row or button underneath it.
        for (RolagemDoV r : rolagem) {
            if (r.clicar(mx, my)) {
                return true;
            }
        }
        // Scans backwards so the most recently drawn target wins where targets overlap, and plays
        // a click sound before running its action.
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit h = hits.get(i);
            if (PainelDoV.dentro(mx, my, h.x(), h.y(), h.w(), h.h())) {
                Minecraft.m_91087_().m_91106_().m_120367_(
                        SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
                h.acao().run();
                return true;
            }
        }
        return false;
    }

    /**
     * Um alvo clicável desenhado neste frame.
     */
    private record Hit(int x, int y, int w, int h, Runnable acao) {
    }
}
