package com.brarato.yggdrasilremake.client.zenkai.cosmetics;

import com.dragonminez.client.gui.character.CharacterStatsScreen;
import com.dragonminez.client.gui.character.util.BaseMenuScreen;
import com.dragonminez.client.render.effects.AuraModeState;
import com.dragonminez.client.util.TextUtil;
import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.GeneralUserConfig;
import com.dragonminez.common.racial.impl.GlindDivinity;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;
import com.mojang.blaze3d.systems.RenderSystem;
import com.brarato.yggdrasilremake.client.zenkai.gui.PainelDoV;
import com.brarato.yggdrasilremake.client.zenkai.gui.RolagemDoV;
import com.brarato.yggdrasilremake.client.zenkai.halloween.ClientHalos;
import com.brarato.yggdrasilremake.client.zenkai.pets.BotaoPets;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientAuraHakaishin;
import com.brarato.yggdrasilremake.common.zenkai.cosmetics.Cosmetics;
import com.brarato.yggdrasilremake.common.zenkai.net.OpenCosmeticsS2C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

public class CosmeticsScreen extends BaseMenuScreen {
    private static final ResourceLocation MENU_SMALL = new ResourceLocation("dragonminez", "textures/gui/menu/menusmall.png");
    private static final ResourceLocation AURA_PADRAO = new ResourceLocation("dragonminez", "textures/entity/races/aura/kakarot_aura.png");

    // Tamanho, em pixeis, dos desenhos da pasta assets/zenkaiextra/textures/gui/cosmetics/ (nao sao da pack Dragon Minez).
    private static final int HALO_W = 56, HALO_H = 46;
    private static final int AURA_W = 23, AURA_H = 24;

    /**
     * The empty id marks the "None" halo and the "Default" aura. Code tells these rows apart with
     * isEmpty().
     */
    private static final String NENHUMA = "";

    private OpenCosmeticsS2C dados;
    /** Selecao de cada coluna (halo e aura). Guarda o id do item; null = segue o equipado do servidor. */
    private final String[] selecionado = {null, null};
    private final List<Hit> hits = new ArrayList<>();
    private boolean esperando;
    private String aviso = "";
    private boolean avisoErro;
    private long avisoAte;
    private final long abertaEm = System.currentTimeMillis();
    private BotaoPersonalizar botao;
    private BotaoPets botaoPets;
    /** Uma rolagem por coluna (halo e aura), cada uma com o proprio ponto de partida. */
    private final RolagemDoV[] rolagem = {new RolagemDoV(), new RolagemDoV()};
    /** Filtro para mostrar apenas as cosmeticas que o jogador ja possui. Uma escolha por painel. */
    private final boolean[] soTem = {false, false};
    /** Janela (x, y, largura, altura) de cada lista na ultima pintura, para a roda do mouse. */
    private final int[][] janela = new int[2][];
    /** Tamanho de cada lista na ultima pintura, para saber ate onde pode rolar. */
    private final int[] tamanho = {0, 0};
    /**
     * Depois que o servidor responde pela primeira vez, vai ate a linha equipada de cada
     * painel. Acontece uma vez so, para nao disputar a rolagem com o que o jogador escolhe
     * depois, e acontece aqui porque antes disso nada esta equipado.
     */
    private boolean rolouProEquipado;
    private int ticks;
    /** Caixinha de dica do item em baixo do mouse, ou null. Desenhada por ultimo, em cima de tudo. */
    private List<FormattedCharSequence> dica;
    private final Map<String, ResourceLocation> miniaturas = new HashMap<>();

    /** Prefixo de uma "aura" que nao vem do servidor e sim do renderizador 3D do cliente. */
    private static final String PREFIXO_3D = "3d:";

    public CosmeticsScreen() {
        super(Component.m_237113_("Customization"));
        // Starts from the last data the client received, so the lists can show at once before a
        // new reply.
        this.dados = ClientCosmetics.ultima();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.botao = this.m_142416_(new BotaoPersonalizar(true, () -> this.switchMenu(new CharacterStatsScreen())));
        this.botaoPets = this.m_142416_(new BotaoPets(false, () -> {
            com.brarato.yggdrasilremake.client.zenkai.pets.ClientPets.pedir();
            this.switchMenu(new com.brarato.yggdrasilremake.client.zenkai.pets.PetsScreen());
        }));
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        this.ticks++;
    }

    /** Chega do servidor. */
    public void receber(OpenCosmeticsS2C msg) {
        this.dados = msg;
        this.esperando = false;

        // Runs once, on the first reply, using the filter active at that moment. The 4 is the
        // number of visible rows passed to mostrar.
        if (!this.rolouProEquipado) {
            this.rolouProEquipado = true;
            for (byte kind = 0; kind < 2; kind++) {
                List<Linha> ls = this.visiveis(kind);
                for (int i = 0; i < ls.size(); i++) {
                    if (ls.get(i).equipada()) this.rolagem[kind].mostrar(i, 4);
                }
            }
        }

        // An empty notice keeps whatever message is already on screen. A non-empty one stays for
        // 1800 ms.
        if (!msg.notice.isEmpty()) {
            this.aviso = msg.notice;
            this.avisoErro = msg.noticeError;
            this.avisoAte = System.currentTimeMillis() + 1800L;
        }
    }

    // ---- Linhas de cada painel (catalogo + entrada do servidor) -------------------------

    private List<Linha> linhas(byte kind) {
        // Without server data, catalog rows are marked loading rather than locked, so they are not
        // shown as unowned.
        boolean carregando = this.dados == null;
        List<Linha> out = new ArrayList<>();
        boolean algumEquipado = false;

        // Mostra o catalogo mesmo sem o servidor responder.
        List<Linha> itens = new ArrayList<>();
        for (Cosmetics.Item it : Cosmetics.of(kind)) {
            OpenCosmeticsS2C.Entry e = this.entrada(kind, it.id());
            boolean tem = e != null && e.owned();
            boolean eq = e != null && e.equipped();
            algumEquipado |= eq;
            itens.add(new Linha(it.id(), it.name(), it.desc(), it.origin(), tem, eq, carregando));
        }

        if (kind == 0) {
            // O nada vem ANTES do catalogo: quem quer ficar sem halo pode escolher esta linha.
            boolean z = !carregando && !algumEquipado;
            out.add(new Linha(NENHUMA, "None", "No halo above your head.", "", true, z, false));
        } else {
            // A Aura comeca pela padrao e pelas auras 3D do cliente: Smooth e Sparking nascem
            // livres, e a God so aparece para a raca que a tem de graca. Quem renderiza isso e
            // o cliente, entao o servidor nao tem nada a dizer.
            List<String[]> auras3D = auras3D();
            // The local 3D style is read only when this player has any 3D aura. Otherwise
            // "Default" depends only on the server state.
            String estilo = auras3D.isEmpty() ? null : estilo3DAtual();

            // Default counts as equipped only when there is no server aura and no 3D style. With a
            // style set, the matching 3D row is the equipped one instead.
            out.add(new Linha(NENHUMA, "Default", "Your normal Dragon Ball aura.", "", true,
                    !carregando && !algumEquipado && estilo == null, false));

            for (String[] a : auras3D) {
                out.add(new Linha(PREFIXO_3D + a[0], a[1], a[2], "", true,
                        !carregando && !algumEquipado && a[0].equals(estilo), false));
            }
        }

        out.addAll(itens);
        return out;
    }

    /** As linhas do painel depois do filtro de "so o que tenho". */
    private List<Linha> visiveis(byte kind) {
        List<Linha> todas = this.linhas(kind);
        if (!this.soTem[kind]) return todas;
        List<Linha> out = new ArrayList<>();
        for (Linha l : todas) {
            if (l.tem()) out.add(l);
        }
        return out;
    }

    /** A aura 3D escolhida localmente pelo cliente, ou null. */
    private static String estilo3DAtual() {
        return AuraModeState.localPreference() ? AuraModeState.localStyle() : null;
    }

    /**
     * As auras 3D que ESTE jogador pode usar. Nenhuma sem jogador ou quando ele ja usa a
     * aura propria deste mod.
     */
    private static List<String[]> auras3D() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null || ClientAuraHakaishin.usaNossaAura(p))
            return List.of();

        List<String[]> out = new ArrayList<>();
        out.add(new String[]{"smooth", "Smooth Aura", "A smooth 3D aura with flames rising around your body. Free."});
        out.add(new String[]{"sparking", "Sparking Aura", "A spiky 3D flame with sparks crackling along its edge. Free."});

        String raca = StatsProvider.get(StatsCapability.INSTANCE, p)
                .map(stats -> stats.getCharacter().getRaceName()).orElse(null);
        if (raca != null && GlindDivinity.grantsGodAura(raca))
            out.add(new String[]{"god", "God Aura", "A layered divine 3D flame, only for your race. Free."});

        return out;
    }

    /** Guarda a escolha de aura 3D pessoal do cliente (null = sem aura 3D) e avisa o estado local. */
    private static void escolher3D(String estilo) {
        GeneralUserConfig cfg = ConfigManager.getUserConfig();
        if (cfg == null) return;
        // Turning the personal 3D aura off leaves the stored style as it was.
        cfg.setAura3DPersonal(estilo != null);
        if (estilo != null) cfg.setAura3DStyle(estilo);
        ConfigManager.saveGeneralUserConfig();
        AuraModeState.pushLocalPreference();
    }

    /** "smooth", para "3d:smooth"; null para as outras. */
    private static String estilo3D(Linha l) {
        return l.id().startsWith(PREFIXO_3D) ? l.id().substring(PREFIXO_3D.length()) : null;
    }

    private OpenCosmeticsS2C.Entry entrada(byte kind, String id) {
        if (this.dados == null) return null;
        for (OpenCosmeticsS2C.Entry e : this.dados.entries) {
            if (e.kind() == kind && e.id().equals(id)) return e;
        }
        return null;
    }

    /** Linha em foco numa coluna: a escolhida, ou (sem escolha) a equipada, ou a primeira. */
    private Linha selecao(byte kind) {
        List<Linha> ls = this.visiveis(kind);
        String s = this.selecionado[kind];
        if (s != null) {
            // A selection hidden by the filter, or no longer present, falls back to the equipped
            // row, then to the first.
            for (Linha l : ls) if (l.id().equals(s)) return l;
        }
        for (Linha l : ls) if (l.equipada()) return l;
        return ls.isEmpty() ? null : ls.get(0);
    }

    // ---- Render --------------------------------------------------------------------------

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (this.isNotAnimating()) this.m_280273_(g, mouseX, mouseY, partialTick);

        // Mouse positions are converted to the scaled UI space. Every hit test, and the call to
        // super, uses these coordinates.
        int mx = (int) Math.round(this.toUiX(mouseX));
        int my = (int) Math.round(this.toUiY(mouseY));
        this.hits.clear();
        this.dica = null;

        this.beginUiScale(g);
        this.applyZoom(g, partialTick);

        int left = this.getLeftPanelSwitchOffset(partialTick);
        int right = this.getRightPanelSwitchOffset(partialTick);
        int top = this.getTopPanelSwitchOffset(partialTick);
        int cy = this.getUiHeight() / 2;

        // Personagem no meio, com os dois paineis nas laterais.
        this.modelo(g, this.getUiWidth() / 2 + 5, cy + 70, mx, my, partialTick);

        this.painel(g, 12 + left, cy, "HALOS", (byte) 0, mx, my);
        this.painel(g, this.getUiWidth() - 158 + right, cy, "AURAS", (byte) 1, mx, my);
        this.cabecalho(g, top);

        if (this.dados == null) {
            // After 4 s without a reply, the screen stops showing "Loading..." and says the
            // feature is missing.
            String msg = (System.currentTimeMillis() - this.abertaEm > 4000L) ? "Not available on this server" : "Loading...";
            TextUtil.drawCenteredStringWithBorder(g, this.f_96547_, txt(msg), this.getUiWidth() / 2, cy - 40, 0xFFFFFF, 0x000000);
        }

        if (System.currentTimeMillis() < this.avisoAte) {
            Component c = txt(this.aviso);
            // The notice box is at least 80 px wide, with 8 px padding on each side.
            int w = Math.max(80, this.f_96547_.m_92852_(c) + 16);
            int x = this.getUiWidth() / 2 - w / 2;
            int y = this.getUiHeight() - 58;
            RenderSystem.enableBlend();
            g.m_280411_(MENU_SMALL, x, y, w, 16, 0.0F, 154.0F, 141, 32, 256, 256);
            TextUtil.drawCenteredStringWithBorder(g, this.f_96547_, c, this.getUiWidth() / 2, y + 4,
                    this.avisoErro ? 0xFF6060 : 0x7CFDD6, 0x000000);
        }

        // Widgets draw after the panels. The tooltip goes after them so it stays on top.
        super.m_88315_(g, mx, my, partialTick);

        // Por ultimo, em cima de tudo, fica a descricao do item que o mouse esta olhando.
        if (this.dica != null && !this.dica.isEmpty()) g.m_280245_(this.f_96547_, this.dica, mx, my);

        this.endUiScale(g);
    }

    private void cabecalho(GuiGraphics g, int top) {
        int cx = this.getUiWidth() / 2;
        RenderSystem.enableBlend();
        g.m_280163_(MENU_SMALL, cx - 70, 8 + top, 0.0F, 95.0F, 145, 58, 256, 256);

        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null) return;

        // O genero esta no personagem; sem ele assume homem.
        String genero = StatsProvider.get(StatsCapability.INSTANCE, p)
                .map(stats -> stats.getCharacter().getGender()).orElse("male");
        boolean homem = "male".equals(genero);
        int cor = homem ? 0x63FFFF : 0xFF69B4;
        String simbolo = " " + (homem ? "♂" : "♀");

        // O nome e o simbolo andam juntos, na mesma cor, e o conjunto fica centrado.
        Component nome = txt(p.m_7755_().getString()).m_130938_(s -> s.m_131136_(true));
        int total = this.f_96547_.m_92852_(nome) + this.f_96547_.m_92895_(simbolo);
        int sx = cx - total / 2;
        TextUtil.drawStringWithBorder(g, this.f_96547_, nome, sx, 19 + top, cor, 0x000000);
        TextUtil.drawStringWithBorder(g, this.f_96547_, simbolo, sx + this.f_96547_.m_92852_(nome), 19 + top, cor, 0x000000);

        if (this.botao != null) {
            // Both buttons move to follow the centred name. Their x depends on the name width each
            // frame.
            this.botao.m_252865_(sx + total + 3);
            this.botao.m_253211_(18 + top);
        }

        if (this.botaoPets != null) {
            this.botaoPets.m_252865_(sx + total + 15);
            this.botaoPets.m_253211_(18 + top);
        }

        TextUtil.drawCenteredStringWithBorder(g, this.f_96547_, txt("Customization"), cx, 46 + top, 0xFFFFFF, 0x000000);
    }

    private void painel(GuiGraphics g, int x, int cy, String titulo, byte kind, int mx, int my) {
        int y = cy - 105;
        PainelDoV.moldura(g, this.f_96547_, x, y, titulo);

        List<Linha> todas = this.linhas(kind);
        List<Linha> lista = this.visiveis(kind);
        Linha sel = this.selecao(kind);
        RolagemDoV rol = this.rolagem[kind];

        // Filtro: mostra so os itens que o jogador ja tem.
        // O titulo e a caixa sao clicaveis e ligam e desligam.
        String filtro = "Owned";
        int fw = 11 + this.f_96547_.m_92895_(filtro);
        // The filter is right-aligned inside the frame. fw is 11 px of checkbox plus the label
        // width.
        int fx = x + 141 - 10 - fw;
        // Contagem a esquerda; encurta se nao couber antes do filtro.
        String conta = this.contagem(kind, todas, false);
        // Available width runs from the left padding to 6 px before the filter. If the long text
        // does not fit, it falls back to the bare "n / m".
        if (this.f_96547_.m_92895_(conta) > (fx - 6) - (x + 10)) conta = this.contagem(kind, todas, true);
        PainelDoV.texto(g, this.f_96547_, conta, x + 10, y + 35, 0xFFA49B88);
        boolean sobreFiltro = PainelDoV.dentro(mx, my, fx - 2, y + 35 - 2, fw + 4, 12);
        PainelDoV.caixaMarcar(g, fx, y + 35, this.soTem[kind], sobreFiltro);
        PainelDoV.texto(g, this.f_96547_, filtro, fx + 11, y + 35, this.soTem[kind] || sobreFiltro ? 0xFFF5F1E7 : 0xFFA49B88);
        this.hits.add(new Hit(fx - 2, y + 35 - 2, fw + 4, 12, () -> this.soTem[kind] = !this.soTem[kind]));
        if (sobreFiltro) this.dica = this.dicaDe("Owned", "Show only what you can equip.");

        PainelDoV.fundoLista(g, x, y, 94);
        // Clamps the scroll top to the current list size with 4 visible rows. Window and size are
        // kept for the mouse wheel handler, which runs between frames.
        rol.limitar(lista.size(), 4);
        this.janela[kind] = new int[]{x + 9, y + 48, 126, 94};
        this.tamanho[kind] = lista.size();
        int rx = x + 9;

        // Four rows on a 24 px pitch: each row is 22 px high with a 2 px gap. The last row ends at
        // 3*24+22 = 94, the list height.
        for (int i = 0; i < 4; i++) {
            if (rol.topo() + i >= lista.size()) break;
            Linha l = lista.get(rol.topo() + i);
            int ry = y + 48 + i * 24;
            final String id = l.id();
            boolean s = (sel != null && l.id().equals(sel.id()));
            // Enquanto o jogador arrasta a barra, ou esta sobre ela, a linha nao fica destacada.
            boolean h = !rol.arrastando() && !rol.noTrilho(mx, my) && PainelDoV.dentro(mx, my, rx, ry, 118, 22);
            PainelDoV.fundoLinha(g, rx, ry, 118, 22, s, h);
            PainelDoV.poco(g, rx + 3, ry + 2, 22, 18);
            this.icone(g, kind, l, rx + 3 + 1, ry + 2 + 1, 20, 16);
            // Item bloqueado fica apagado; o layout e a posicao da linha nao mudam.
            boolean trancada = !l.tem() && !l.carregando();
            String nome = PainelDoV.cortar(this.f_96547_, l.nome(), 86);
            PainelDoV.texto(g, this.f_96547_, nome, rx + 29, ry + 3, trancada || l.carregando() ? 0xFFAAA18F : 0xFFF5F1E7);
            String estado = l.carregando() ? "Loading..." : (l.equipada() ? "Equipped" : (l.tem() ? "Owned" : "Locked"));
            PainelDoV.texto(g, this.f_96547_, estado, rx + 29, ry + 12, l.equipada() ? 0xFF8FDFBB : (trancada ? 0xFFA99062 : 0xFFA49B88));

            if (l.equipada()) PainelDoV.check(g, rx + 118 - 10, ry + 15, 0xFF8FDFBB);
            else if (trancada) PainelDoV.cadeado(g, rx + 118 - 11, ry + 11);

            // The tooltip shows only when the name was cut to fit.
            if (h && !nome.equals(l.nome())) this.dica = this.dicaDe(l.nome());
            // Clicking a row only selects it. Equipping happens through the button below.
            this.hits.add(new Hit(rx, ry, 118, 22, () -> this.selecionado[kind] = id));
        }

        if (lista.isEmpty()) {
            // O filtro pode ter esvaziado a lista.
            PainelDoV.textoCentro(g, this.f_96547_, "Nothing here yet", x + 70, y + 48 + 47 - 4, 0xFFA49B88);
        }

        rol.desenhar(g, x + 131, y + 48, 94, lista.size(), 4, mx, my);
        PainelDoV.detalhe(g, x, y);

        if (sel == null) return;
        String nomeSel = PainelDoV.cortar(this.f_96547_, sel.nome(), 121);
        PainelDoV.texto(g, this.f_96547_, nomeSel, x + 10, y + 151, 0xFFFFCA65);

        // The origin is shown only for locked, loaded items that have one. The description then
        // gets one line instead of two, so the block keeps its height.
        boolean comOrigem = !sel.tem() && !sel.carregando() && !sel.origem().isBlank();
        PainelDoV.Quebra desc = PainelDoV.quebrar(this.f_96547_, sel.desc(), 121, comOrigem ? 1 : 2);
        int dy = y + 162;
        for (String l : desc.linhas()) {
            PainelDoV.texto(g, this.f_96547_, l, x + 10, dy, 0xFFA49B88);
            dy += 10;
        }
        String origem = comOrigem ? PainelDoV.cortar(this.f_96547_, sel.origem(), 121) : "";
        if (comOrigem) PainelDoV.texto(g, this.f_96547_, origem, x + 10, dy, 0xFFFF9A3C);
        // Any truncated part of the detail block makes the whole area show the full text as a
        // tooltip.
        boolean cortou = !nomeSel.equals(sel.nome()) || desc.cortado() || !origem.equals(comOrigem ? sel.origem() : "");
        if (cortou && PainelDoV.dentro(mx, my, x + 4, y + 148, 133, 38)) {
            this.dica = comOrigem ? this.dicaDe(sel.nome(), sel.desc(), "§6" + sel.origem()) : this.dicaDe(sel.nome(), sel.desc());
        }

        int bx = x + 25, by = y + 187;
        // A aura 3D nao passa pelo servidor, entao nao conta como "aguardando" a resposta dele.
        boolean local = estilo3D(sel) != null;
        // 3D rows work without server data, so they skip the loading state that server items wait
        // on.
        if (sel.carregando() || (this.dados == null && !local)) {
            PainelDoV.botao(g, this.f_96547_, "Loading...", bx, by, 91, 16, PainelDoV.Botao.ESPERA, false);
        } else if (!sel.tem()) {
            PainelDoV.botao(g, this.f_96547_, "Locked", bx, by, 91, 16, PainelDoV.Botao.TRANCADO, false);
        } else if (sel.equipada()) {
            PainelDoV.botao(g, this.f_96547_, "Equipped", bx, by, 91, 16, PainelDoV.Botao.ATIVO, false);
        } else if (this.esperando) {
            PainelDoV.botao(g, this.f_96547_, "Equipping...", bx, by, 91, 16, PainelDoV.Botao.ESPERA, false);
        } else {
            boolean h = PainelDoV.dentro(mx, my, bx, by, 91, 16);
            PainelDoV.botao(g, this.f_96547_, "Equip", bx, by, 91, 16, PainelDoV.Botao.PRIMARIO, h);
            this.hits.add(new Hit(bx, by, 91, 16, () -> this.equipar(kind, sel)));
        }
    }

    /**
     * Returns "Loading..." until the server replies. Halos skip the "None" row. Auras count
     * Default and the 3D rows, which always count as owned. Example: Default, two 3D auras and
     * five catalog auras with one owned give "4 / 8 available".
     */
    private String contagem(byte kind, List<Linha> todas, boolean curta) {
        if (this.dados == null) return "Loading...";
        int tem = 0, total = 0;
        for (Linha l : todas) {
            // Nos halos, a linha "nada" nao conta como item da colecao.
            boolean doCatalogo = !l.id().isEmpty() && estilo3D(l) == null;
            if (kind == 0 && !doCatalogo) continue;
            total++;
            if (l.tem()) tem++;
        }
        String n = tem + " / " + total;
        return curta ? n : n + (kind == 0 ? " unlocked" : " available");
    }

    private void icone(GuiGraphics g, byte kind, Linha l, int x, int y, int w, int h) {
        boolean apagada = !l.tem() && !l.carregando();

        if (kind == 0) {
            if (l.id().isEmpty()) {
                // Quadrado riscado: o "nenhum".
                semAureola(g, x + (w - 12) / 2, y + (h - 12) / 2);
                return;
            }
            ResourceLocation rl = this.miniatura("halos/" + l.id());
            if (PainelDoV.existe(rl)) {
                PainelDoV.imagem(g, rl, HALO_W, HALO_H, x, y, w, h, apagada);
            } else {
                anel(g, x + (w - 12) / 2, y + (h - 6) / 2, apagada);
            }
            return;
        }

        // Auras: as 3D usam a miniatura do proprio estilo; sem miniatura, fica a da aura padrao.
        String estilo = estilo3D(l);
        // The thumbnail key is "default" for the empty id, the style name for 3D rows, else the
        // item id. If that texture is missing, the default one is used.
        ResourceLocation rl = this.miniatura("auras/" + (l.id().isEmpty() ? "default" : (estilo != null ? estilo : l.id())));
        if (!PainelDoV.existe(rl)) rl = this.miniatura("auras/default");
        PainelDoV.imagem(g, rl, AURA_W, AURA_H, x, y, w, h, apagada);
    }

    private ResourceLocation miniatura(String caminho) {
        // Caches one ResourceLocation per path so icons do not build a new one every frame.
        return this.miniaturas.computeIfAbsent(caminho, c -> ResourceLocation.m_135820_("zenkaiextra:textures/gui/cosmetics/" + c + ".png"));
    }

    /** Um quadrado riscado, para a linha "None" da coluna dos halos. */
    private static void semAureola(GuiGraphics g, int x, int y) {
        int cor = 0xFF706859;
        PainelDoV.borda(g, x, y, 12, 12, cor);
        // Draws the diagonal from the bottom-left pixel (0, 11) to the top-right (11, 0).
        for (int i = 0; i < 12; i++) PainelDoV.caixa(g, x + i, y + 11 - i, 1, 1, cor);
    }

    private static void anel(GuiGraphics g, int x, int y, boolean apagada) {
        int cor = apagada ? 0xFF8C7A52 : 0xFFFFCA65;
        PainelDoV.caixa(g, x + 3, y, 6, 1, cor);
        PainelDoV.caixa(g, x + 3, y + 5, 6, 1, cor);
        PainelDoV.caixa(g, x + 1, y + 1, 2, 1, cor);
        PainelDoV.caixa(g, x + 9, y + 1, 2, 1, cor);
        PainelDoV.caixa(g, x + 1, y + 4, 2, 1, cor);
        PainelDoV.caixa(g, x + 9, y + 4, 2, 1, cor);
        PainelDoV.caixa(g, x, y + 2, 1, 2, cor);
        PainelDoV.caixa(g, x + 11, y + 2, 1, 2, cor);
    }

    /**
     * Dica de um item: a primeira linha em amarelo, as outras em branco, quebradas para
     * nao passar de 170 pixeis. Linhas vazias ficam de fora.
     */
    private List<FormattedCharSequence> dicaDe(String... linhas) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (int i = 0; i < linhas.length; i++) {
            if (linhas[i] == null || linhas[i].isBlank()) continue;
            // Formatting codes colour the first line yellow and the rest white. Each line wraps at
            // 170 px.
            out.addAll(this.f_96547_.m_92923_(Component.m_237113_((i == 0 ? "§e" : "§f") + linhas[i]), 170));
        }
        return out;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double dx, double dy) {
        int mx = (int) Math.round(this.toUiX(mouseX));
        int my = (int) Math.round(this.toUiY(mouseY));

        // Roda do mouse so rola a lista que esta embaixo dela, halos com halos, auras com auras.
        for (byte kind = 0; kind < 2; kind++) {
            int[] j = this.janela[kind];
            if (j != null && PainelDoV.dentro(mx, my, j[0], j[1], j[2], j[3])) {
                // One row per wheel notch whatever the delta. Wheel up (dy > 0) moves toward the
                // top.
                this.rolagem[kind].rolar(-(int) Math.signum(dy), this.tamanho[kind], 4);
                return true;
            }
        }

        return super.m_6050_(mouseX, mouseY, dx, dy);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Segurar o botao e puxar leva a barra de uma das listas.
        if (button == 0) {
            int my = (int) Math.round(this.toUiY(mouseY));
            for (RolagemDoV r : this.rolagem) {
                // The first scrollbar that accepts the drag takes it.
                if (r.arrastar(my)) return true;
            }
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Both scrollbars must be released, so the non-short-circuit | calls soltar() on each even
        // when the first reports a drag. The && binds looser than |, so the test reads button == 0
        // && (a | b).
        boolean soltou = button == 0 && this.rolagem[0].soltar() | this.rolagem[1].soltar();
        return super.m_6348_(mouseX, mouseY, button) || soltou;
    }

    private void equipar(byte kind, Linha alvo) {
        // Only one aura can be active at once, either a server aura or a 3D style. Picking Default
        // or a 3D style first writes the local choice, then asks the server to remove any server
        // aura with action 2. When no server aura is equipped, no reply will come, so the notice
        // is shown here instead.
        if (kind == 1) {
            // Nao sobra lugar para duas auras ao mesmo tempo, servidor ou 3D.
            Linha s = null;
            for (Linha l : this.linhas(kind))
                if (l.equipada() && !l.id().isEmpty() && estilo3D(l) == null) s = l;
            if (estilo3D(alvo) != null || alvo.id().isEmpty()) {
                escolher3D(estilo3D(alvo));
                if (s != null) {
                    this.esperando = true;
                    ClientCosmetics.acao((byte) 2, kind, s.id());
                } else {
                    this.aviso = "EQUIPPED: " + alvo.nome().toUpperCase(java.util.Locale.ROOT);
                    this.avisoErro = false;
                    this.avisoAte = System.currentTimeMillis() + 1800L;
                }
                return;
            }
            // Trocou do estilo 3D para uma aura do servidor: o renderizador do cliente solta a dele.
            escolher3D(null);
        }
        // Set before the request. While true, the Equip button shows "Equipping..." and takes no
        // clicks. Only receber clears it, except in the nothing-to-unequip branch below.
        this.esperando = true;

        // Only halos reach here with an empty id, because the aura column returns earlier for it.
        // With nothing equipped, no request is sent and the wait is cancelled at once.
        if (alvo.id().isEmpty()) {
            // Desequipar: volta ao padrao. Acha o que estava equipado daquela coluna.
            Linha atual = null;
            for (Linha l : this.linhas(kind)) {
                if (l.equipada() && !l.id().isEmpty()) atual = l;
            }
            if (atual == null) {
                this.esperando = false;
                return;
            }
            ClientCosmetics.acao((byte) 2, kind, atual.id());
        } else {
            ClientCosmetics.acao((byte) 1, kind, alvo.id());
        }
    }

    // ---- Personagem em 3D, animado e seguindo o mouse ------------------------------------

    private void modelo(GuiGraphics g, int x, int y, int mx, int my, float partialTick) {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null) return;

        int scale = this.getAdjustedModelScale(62);
        float altura = scale * 1.85F;

        Linha aura = this.selecao((byte) 1);
        // Auras 3D sao renderizadas pelo cliente, nao como overlay 2D do servidor.
        String estilo3D = (aura == null) ? null : estilo3D(aura);
        // Aura cosmetica com versao 3D, ou null. A aura 2D so e desenhada quando nenhuma 3D foi escolhida.
        String cosmetica3D = (aura == null) ? null : Cosmetics.aura3D(aura.id());

        // The 2D aura is drawn only when neither a 3D style nor a 3D cosmetic applies. The empty
        // id uses the standard aura texture.
        if (aura != null && estilo3D == null && cosmetica3D == null) {
            ResourceLocation atlas = aura.id().isEmpty() ? AURA_PADRAO
                    : new ResourceLocation("dragonminez", "textures/entity/races/aura/" + Cosmetics.auraTexture(aura.id()) + "_aura.png");
            float[] cor = corDaAura(p);

            // Pintada com a cor da aura do personagem, em mistura aditiva.
            int lado = Math.round(altura * 2.05F);
            int ax = x - lado / 2;
            int ay = Math.round(y - altura * 0.84F - lado / 2f);

            // Troca entre dois quadros do atlas com mistura, sem o salto seco.
            float cel = (this.ticks + partialTick) * 0.5F;
            int k = (int) Math.floor(cel) % 4;
            float f = cel - (float) Math.floor(cel);

            RenderSystem.enableBlend();
            // Additive blend (SRC_ALPHA, ONE) makes the tinted aura glow. The shader colour and
            // blend func are reset right after, or every later draw would inherit the tint and
            // additive mode.
            RenderSystem.blendFunc(com.mojang.blaze3d.platform.GlStateManager.SourceFactor.SRC_ALPHA, com.mojang.blaze3d.platform.GlStateManager.DestFactor.ONE);
            for (int pass = 0; pass < 2; pass++) {
                int q = (k + pass) % 4;
                float a = pass == 0 ? 1.0F - f : f;
                g.m_280246_(cor[0], cor[1], cor[2], 0.85F * a);
                // The atlas is 1024x256 with four 256-pixel frames side by side, so u = q * 256
                // selects frame q.
                g.m_280411_(atlas, ax, ay, lado, lado, q * 256f, 0f, 256, 256, 1024, 256);
            }
            g.m_280246_(1f, 1f, 1f, 1f);
            RenderSystem.defaultBlendFunc();
        }

        // atan keeps the head turn bounded however far the mouse moves. 40 px of offset is about
        // 45 degrees of input.
        float xr = (float) Math.atan((y - altura * 0.6F - my) / 40.0F);
        float yr = (float) Math.atan((x - mx) / 40.0F);
        org.joml.Quaternionf pose = new org.joml.Quaternionf().rotateZ((float) Math.PI);
        pose.mul(new org.joml.Quaternionf().rotateX(xr * 20.0F * ((float) Math.PI / 180F)));

        float body = p.f_20883_, yRot = p.m_146908_(), xRot = p.m_146909_(), headO = p.f_20886_, head = p.f_20885_;

        // Mostra na previa o halo selecionado, sem esperar o servidor.
        Linha halo = this.selecao((byte) 0);
        // An empty id previews no halo, so "None" shows a bare head before the server confirms
        // anything.
        ClientHalos.beginPreview(p.m_20148_(), halo == null || halo.id().isEmpty() ? "" : halo.id());
        // Rotation fields are overwritten only to pose the preview. The finally restores them and
        // ends the halo preview even if rendering throws, so the real player and the other halos
        // are left untouched.
        try {
            p.f_20883_ = 180.0F + yr * 20.0F;
            p.m_146922_(180.0F + yr * 40.0F);
            p.m_146926_(-xr * 20.0F);
            p.f_20885_ = p.m_146908_();
            p.f_20886_ = p.m_146908_();
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0, 0, 100);
            com.brarato.yggdrasilremake.client.zenkai.gui.DungeonKit.renderEntitySafe(g, x, y, scale, pose, p);
            // A aura 3D escolhida, desenhada junto do personagem.
            if (estilo3D != null || cosmetica3D != null) aura3DNaPrevia(g, p, x, y, scale, estilo3D, cosmetica3D, partialTick);
            g.m_280168_().m_85849_();
        } finally {
            ClientHalos.endPreview();
            p.f_20883_ = body; p.m_146922_(yRot); p.m_146926_(xRot); p.f_20886_ = headO; p.f_20885_ = head;
        }
    }

    /**
     * Desenha a aura 3D escolhida trocando, so durante o desenho, a escolha guardada do
     * jogador, e devolve a original logo depois.
     */
    private static void aura3DNaPrevia(GuiGraphics g, LocalPlayer p, int x, int y, int scale, String estilo, String cosmetica, float partialTick) {
        GeneralUserConfig cfg = ConfigManager.getUserConfig();
        if (cfg == null) return;
        Boolean antes3D = cfg.getAura3DPersonal();
        String antesEstilo = cfg.getAura3DStyle();

        // Projecao ortografica do tamanho da janela, para o renderer 3D.
        var mc = Minecraft.m_91087_();
        // Orthographic projection over the window size. Passing bottom = height and top = 0 makes
        // y grow downward, like GUI coordinates.
        org.joml.Matrix4f projecao = new org.joml.Matrix4f().ortho(0.0F, mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_(), 0.0F, -10000.0F, 10000.0F);
        // Forces the stored 3D aura choice on just for this draw. The finally puts the saved
        // values back, so the preview never changes what the player has saved.
        cfg.setAura3DPersonal(true);
        if (estilo != null) cfg.setAura3DStyle(estilo);
        ClientAuras.previa3D(true);
        ClientAuras.previaCosmetica3D(cosmetica);
        try {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            com.dragonminez.client.render.effects.AuraRenderer.renderGuiAura(p, g.m_280168_(), projecao, x, y, scale, partialTick);
        } catch (Throwable ignored) {
        } finally {
            ClientAuras.previa3D(false);
            cfg.setAura3DPersonal(antes3D);
            cfg.setAura3DStyle(antesEstilo);
        }
    }

    private static float[] corDaAura(LocalPlayer p) {
        return StatsProvider.get(StatsCapability.INSTANCE, p).map(stats -> {
            com.dragonminez.common.stats.character.Character character = stats.getCharacter();
            float[] cor = character.getRgbAuraColor();
            if (character.hasActiveForm() && character.getActiveFormData() != null) {
                com.dragonminez.common.config.FormConfig.FormData fd = character.getActiveFormData();
                // A form's colour replaces the base one only when the form defines a non-empty
                // colour with RGB values.
                if (fd.getAuraColor() != null && !fd.getAuraColor().isEmpty() && fd.getRgbAuraColor() != null) {
                    cor = fd.getRgbAuraColor();
                }
            }
            // Falls back to a fixed blue when the colour is missing or has fewer than three
            // channels.
            return cor != null && cor.length >= 3 ? cor : new float[]{0.4F, 0.7F, 1.0F};
        }).orElse(new float[]{0.4F, 0.7F, 1.0F});
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        if (button != 0) return false;

        int mx = (int) Math.round(this.toUiX(mouseX));
        int my = (int) Math.round(this.toUiY(mouseY));

        // A barra leva o clique antes das linhas, que ficam embaixo de onde ela anda.
        for (RolagemDoV r : this.rolagem) {
            // The scrollbar is tested before the hits so its track wins over the rows beneath it.
            if (r.clicar(mx, my)) return true;
        }

        // Walks the hits backwards so the one added last (drawn on top) takes the click. The list
        // is rebuilt on every render, so clicks always match the last frame painted.
        for (int i = this.hits.size() - 1; i >= 0; i--) {
            Hit h = this.hits.get(i);
            if (PainelDoV.dentro(mx, my, h.x(), h.y(), h.w(), h.h())) {
                Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
                h.acao().run();
                return true;
            }
        }

        return false;
    }

    private record Linha(String id, String nome, String desc, String origem, boolean tem, boolean equipada, boolean carregando) {}

    private record Hit(int x, int y, int w, int h, Runnable acao) {}
}
