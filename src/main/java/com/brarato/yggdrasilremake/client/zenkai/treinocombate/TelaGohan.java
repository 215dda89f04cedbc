/*
 * Gohan's screen has two tabs, a grid of lessons and a scrolling list of online players to invite.
 * The current tab decides what montar builds, so switching tabs, or a new TelaS2C arriving through
 * atualizar, re-runs the layout. The player list arrives through amigos. Code here never requests
 * it directly; instead it sets pedirEm, a clock time at which the tick sends a request carrying
 * the search filter, which spaces out requests while typing and refreshes the list after an
 * invite. Drawing sets each invite button's label, visibility and enabled state from that list and
 * from the local set of names already invited.
 */
package com.brarato.yggdrasilremake.client.zenkai.treinocombate;

import com.brarato.yggdrasilremake.client.zenkai.kit.BotaoKit;
import com.brarato.yggdrasilremake.client.zenkai.kit.CampoBuscaKit;
import com.brarato.yggdrasilremake.client.zenkai.kit.Kit;
import com.brarato.yggdrasilremake.common.zenkai.net.TreinoCombatePacotes;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.common.zenkai.treinocombate.TreinoLicoes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;

/** Tela do Gohan: as lições e o treino com amigos. */
final class TelaGohan extends TelaTreino {

    private static final int ABA_LICOES = 0;
    private static final int ABA_AMIGOS = 1;
    /**
     * Number of invite rows visible at once; rolagem scrolls the list past them one row at a time.
     */
    private static final int LINHAS = 4;
    private static final int LINHA_H = 24;
    /**
     * Top y of both the lesson grid and the first player row.
     */
    private static final int LISTA_Y = 72;

    private int modo;
    /**
     * Bit mask of finished lessons: bit i set means lesson i is done, as tested when the check
     * marks are drawn.
     */
    private int licoes;
    /**
     * Largest group size, taken from the strength field of TelaS2C and never below 2, so the
     * 'invite up to' text always shows at least 1.
     */
    private int grupoMax;
    private List<String> grupo;

    private TreinoCombatePacotes.AmigosS2C lista;
    /**
     * Lower-cased nicks invited from this screen since the last list arrived; they show as INVITED
     * until a new list replaces them with the server's states.
     */
    private final Set<String> chamados = new HashSet<>();
    /**
     * Index of the nick in the first visible row, kept between 0 and maxRolagem().
     */
    private int rolagem;
    private CampoBuscaKit busca;
    private String filtroPedido = "";
    /**
     * Clock time from Util.m_137550_ at which the tick sends the next list request; -1 means none
     * is pending.
     */
    private long pedirEm = -1L;

    /**
     * The invite row buttons, rebuilt by each montar; button i always sits in row i, and chamar
     * maps it to a nick through rolagem.
     */
    private final List<BotaoKit> convidar = new ArrayList<>();

    private BotaoKit abaLicoes;
    private BotaoKit abaAmigos;
    private BotaoKit parar;
    private BotaoKit sairGrupo;
    /**
     * One button per lesson, indexed like TreinoLicoes.de and like the bits of licoes.
     */
    private final BotaoKit[] botoesLicao = new BotaoKit[TreinoLicoes.quantas()];

    /** {@code aba}: 1 abre nos amigos, qualquer outro valor nas lições. */
    TelaGohan(TreinoCombatePacotes.TelaS2C m, int aba) {
        // The height fits a lesson grid of two per row: with 7 lessons, (7 + 1) / 2 = 4 rows give
        // 70 + 88 + 6 = 164.
        super("Gohan", 340, 70 + ((TreinoLicoes.quantas() + 1) / 2) * 22 + 6);
        atualizarDados(m);
        this.modo = aba == 1 ? ABA_AMIGOS : ABA_LICOES;
    }

    private void atualizarDados(TreinoCombatePacotes.TelaS2C m) {
        this.licoes = m.licoes();
        this.grupoMax = Math.max(2, m.forca());
        this.grupo = m.grupo();
    }

    /** Pra uma resposta do servidor mudar os botões sem fechar a tela. */
    void atualizar(TreinoCombatePacotes.TelaS2C m) {
        atualizarDados(m);
        // Unlike the constructor, the tab here comes from the message's config (1 means friends).
        // The layout is re-run so the buttons are rebuilt from the new group and lesson data.
        this.modo = m.config() == 1 ? ABA_AMIGOS : ABA_LICOES;
        m_6575_(f_96541_, f_96543_, f_96544_);
    }

    void amigos(TreinoCombatePacotes.AmigosS2C m) {
        this.lista = m;
        // Local invite marks are dropped because the new list carries the server's states. The
        // scroll is clamped, so a list of only 6 nicks while at row 5 moves back to row 2.
        chamados.clear();
        rolagem = Math.max(0, Math.min(rolagem, maxRolagem()));
    }

    @Override
    protected int[] lugar(int largura, int altura, int w, int h) {
        // Centred horizontally and raised 12 units above the bottom of the screen.
        return new int[]{(largura - w) / 2, altura - h - 12};
    }

    @Override
    protected void montar() {
        // The rows are cleared before rebuilding, so repeated layouts do not leave old buttons in
        // the list that desenhar and chamar index.
        convidar.clear();

        // As duas abas no topo, presentes nos dois modos.
        abaLicoes = new BotaoKit(BotaoKit.Estilo.ESCURO, "LESSONS", () -> trocarAba(ABA_LICOES)).pos(12, 24, 110);
        abaAmigos = new BotaoKit(BotaoKit.Estilo.ESCURO, "TRAIN WITH A FRIEND", () -> trocarAba(ABA_AMIGOS)).pos(126, 24, 150);
        botoes.add(abaLicoes);
        botoes.add(abaAmigos);

        if (modo == ABA_LICOES) {
            parar = new BotaoKit(BotaoKit.Estilo.ESCURO, "STOP", () -> {
                ZenkaiNet.sendToServer(new TreinoCombatePacotes.TreinoC2S((byte) 4, 0, 0, ""));
                m_7379_();
            }).pos(jw - 62, 24, 50);
            parar.visivel = TreinoCombateClient.licaoAtiva();
            botoes.add(parar);

            for (int i = 0; i < botoesLicao.length; i++) {
                int qual = i;
                botoesLicao[i] = new BotaoKit(BotaoKit.Estilo.ESCURO,
                        TreinoLicoes.de(i).nome(), () -> comecar(qual))
                        .pos(12 + (i % 2) * 160, LISTA_Y - 2 + (i / 2) * 22, 156);
                botoes.add(botoesLicao[i]);
            }
            // The lessons tab returns here, so the search field, the leave button and the invite
            // rows exist only once the friends tab has been laid out. The input handlers check the
            // tab and busca for that reason.
            return;
        }

        // The field is recreated on every layout, so the typed text is carried over from the
        // previous field.
        String antes = busca == null ? "" : busca.valor();
        busca = new CampoBuscaKit(f_96547_, "Search name...", v -> {
            filtroPedido = v;
            // Each edit pushes the request 300 ms further ahead, so typing sends one request with
            // the final text after a pause instead of one request per key.
            pedirEm = Util.m_137550_() + 300L;
        }).limite(16).pos(12, 46, 150);
        busca.valor(antes);

        // Só aparece enquanto se está num grupo.
        sairGrupo = new BotaoKit(BotaoKit.Estilo.ESCURO, "LEAVE GROUP", () -> {
            ZenkaiNet.sendToServer(new TreinoCombatePacotes.TreinoC2S((byte) 7, 0, 0, ""));
            m_7379_();
        }).pos(jw - 104, 46, 92);
        // A group of one member, or none, counts as being alone, so the leave button stays hidden.
        sairGrupo.visivel = grupo != null && grupo.size() >= 2;
        botoes.add(sairGrupo);

        for (int i = 0; i < LINHAS; i++) {
            int linha = i;
            BotaoKit b = new BotaoKit(BotaoKit.Estilo.LARANJA, "INVITE", () -> chamar(linha))
                    .pos(jw - 102, LISTA_Y + 2 + i * LINHA_H, 90);
            convidar.add(b);
            botoes.add(b);
        }

        if (lista == null) {
            // Usa a última lista já recebida, se houver.
            lista = TreinoCombateClient.amigos;
        }
        // When no list has been received yet, the request is made due at once, and the next tick
        // sends it with the current filter.
        if (lista == null) {
            pedirEm = Util.m_137550_();
        }
    }

    /** Trocar de aba refaz os botões: o que monta depende do {@code modo}. */
    private void trocarAba(int aba) {
        // Clicking the tab that is already active skips the rebuild.
        if (modo == aba) {
            return;
        }
        modo = aba;
        m_6575_(f_96541_, f_96543_, f_96544_);
    }

    private void comecar(int licao) {
        // Closes this screen first, then opens Gohan's hint dialogue for the lesson; the server
        // hears of it only when that dialogue is concluded.
        m_7379_();
        FalaGohan.licao(licao);
    }

    private void chamar(int linha) {
        // Row plus scroll gives the list index; clicking a row past the end of the list does
        // nothing.
        int i = rolagem + linha;
        if (lista == null || i >= lista.nicks().size()) {
            return;
        }
        String nick = lista.nicks().get(i);
        // Stored in lower case so the check in desenhar matches the nick regardless of case, which
        // turns the button to INVITED at once.
        chamados.add(nick.toLowerCase(Locale.ROOT));
        ZenkaiNet.sendToServer(new TreinoCombatePacotes.TreinoC2S((byte) 6, 0, 0, nick));
        // Pede a lista de novo daqui a pouco, para ver o estado atualizado.
        pedirEm = Util.m_137550_() + 1500L;
    }

    private int maxRolagem() {
        // Highest first-row index: 10 nicks with 4 rows gives 6, and fewer nicks than rows gives
        // 0.
        return lista == null ? 0 : Math.max(0, lista.nicks().size() - LINHAS);
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Requests go out only on the friends tab, so a time set while on the other tab waits
        // until the friends tab is shown again. pedirEm is reset first, so each due time sends a
        // single code 5 request carrying the filter.
        if (modo == ABA_AMIGOS && pedirEm >= 0 && Util.m_137550_() >= pedirEm) {
            pedirEm = -1L;
            ZenkaiNet.sendToServer(new TreinoCombatePacotes.TreinoC2S(
                    (byte) 5, 0, 0, filtroPedido));
        }
    }

    @Override
    protected void desenhar(GuiGraphics g, int mx, int my) {
        Kit.texto(g, f_96547_, "GOHAN", 14, 10, -612836);
        // The finished count comes from TreinoLicoes.feitas applied to the bit mask.
        Kit.textoDireita(g, f_96547_, TreinoLicoes.feitas(licoes) + "/"
                + TreinoLicoes.quantas() + " LESSONS", jw - 40, 10, -6580596);

        escolhido(abaLicoes, modo == ABA_LICOES);
        escolhido(abaAmigos, modo == ABA_AMIGOS);

        if (modo == ABA_LICOES) {
            Kit.texto(g, f_96547_, "PICK A LESSON", 14, LISTA_Y - 18, -6580596);
            // Marca as lições já feitas.
            for (int i = 0; i < botoesLicao.length; i++) {
                BotaoKit b = botoesLicao[i];
                // A set bit places a 9 by 9 check icon near the right edge of that lesson's
                // button.
                if ((licoes & (1 << i)) != 0) {
                    g.m_280163_(Kit.icone("confirmar"), b.x + b.w - 18, b.y + 6, 0, 0, 9, 9, 9, 9);
                }
            }
            return;
        }

        busca.draw(g, mx, my);
        // Free places reported by the server with the list; INVITE is enabled only while this is
        // above 0.
        int vagas = lista == null ? 0 : lista.vagas();
        // With grupoMax 4 and no group this reads ALONE (INVITE UP TO 3); with 2 members it reads
        // GROUP 2/4.
        String g1 = grupo == null || grupo.size() < 2
                ? "ALONE (INVITE UP TO " + (grupoMax - 1) + ")"
                : "GROUP " + grupo.size() + "/" + grupoMax;
        if (!sairGrupo.visivel) {
            Kit.textoDireita(g, f_96547_, g1, jw - 14, 52, -6580596);
        } else {
            // O "LEAVE GROUP" ocupa o canto, então o contador vai pra esquerda dele.
            Kit.texto(g, f_96547_, "GROUP " + grupo.size() + "/" + grupoMax, 168, 52, -6580596);
        }

        if (lista == null) {
            Kit.texto(g, f_96547_, "Looking for who is online...", 14, LISTA_Y + 8, -6580596);
            // The invite buttons are hidden while waiting, because otherwise their visibility is
            // set only in the row loop below.
            for (BotaoKit b : convidar) {
                b.visivel = false;
            }
            return;
        }
        if (lista.nicks().isEmpty()) {
            Kit.texto(g, f_96547_, "Nobody online with that name.", 14, LISTA_Y + 8, -6580596);
        }

        // Visibility, labels and enabled state are set here each frame from the list, so they
        // follow scrolling and new lists without a rebuild.
        for (int i = 0; i < LINHAS; i++) {
            int idx = rolagem + i;
            BotaoKit b = convidar.get(i);
            if (idx >= lista.nicks().size()) {
                b.visivel = false;
                continue;
            }
            int y = LISTA_Y + i * LINHA_H;
            Kit.painel(g, 12, y, jw - 24, LINHA_H - 2);

            String nick = lista.nicks().get(idx);
            Kit.texto(g, f_96547_, Kit.truncar(f_96547_, nick, 96), 20, y + 8, -1645604);
            Kit.texto(g, f_96547_, Kit.truncar(f_96547_,
                    lista.servidores().get(idx).toUpperCase(Locale.ROOT), 100), 120, y + 8, -6580596);

            byte estado = lista.estados().get(idx);
            // Estado 2 shows IN GROUP, and estado 1 or a local invite shows INVITED, both
            // disabled; any other value offers INVITE.
            boolean chamado = estado == 1
                    || chamados.contains(nick.toLowerCase(Locale.ROOT));
            b.visivel = true;
            if (estado == 2) {
                b.rotulo = "IN GROUP";
                b.ativo = false;
            } else if (chamado) {
                b.rotulo = "INVITED";
                b.ativo = false;
            } else {
                b.rotulo = "INVITE";
                b.ativo = vagas > 0;
            }
        }

        // Contador de posição quando a lista não cabe na tela.
        if (maxRolagem() > 0) {
            // Shows the visible range: scrolled to 2 with 10 nicks, it reads 3-6 DE 10.
            Kit.textoDireita(g, f_96547_, (rolagem + 1) + "-" + Math.min(lista.nicks().size(), rolagem + LINHAS)
                    + " DE " + lista.nicks().size(), jw - 14, jh - 10, -9738401);
        }
    }

    @Override
    public boolean m_6375_(double mx, double my, int botao) {
        // The search field gets the click first, in window coordinates; busca is null if only the
        // lessons tab has ever been laid out.
        if (modo == ABA_AMIGOS && busca != null && busca.mouseClicked(vx(mx), vy(my), botao)) {
            return true;
        }
        return super.m_6375_(mx, my, botao);
    }

    @Override
    public boolean m_6050_(double mx, double my, double dx, double dy) {
        if (modo == ABA_AMIGOS && lista != null) {
            // On the friends tab, any wheel movement scrolls one row, up for positive dy and down
            // otherwise, clamped between 0 and maxRolagem().
            rolagem = Math.max(0, Math.min(maxRolagem(), rolagem + (dy > 0 ? -1 : 1)));
            return true;
        }
        return super.m_6050_(mx, my, dx, dy);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // While the field has focus it takes every key except 256, GLFW's Escape, and its result
        // is returned directly, so those keys never reach the superclass even when unhandled.
        if (busca != null && modo == ABA_AMIGOS && busca.focada() && key != 256) {
            return busca.keyPressed(key, scan, mods);
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        // On the friends tab, typed characters go to the field first, whether or not it has focus;
        // any it declines go on to the superclass.
        if (busca != null && modo == ABA_AMIGOS && busca.charTyped(c, mods)) {
            return true;
        }
        return super.m_5534_(c, mods);
    }
}
