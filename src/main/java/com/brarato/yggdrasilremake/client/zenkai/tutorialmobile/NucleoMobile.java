package com.brarato.yggdrasilremake.client.zenkai.tutorialmobile;

import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.ApresentacaoR2.Dono;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.ApresentacaoR2.Pedido;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.EnvelopeTutorial.PedidoR2;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.EnvelopeTutorial.Quadro;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.EnvelopeTutorial.RespostaR2;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.EnvelopeTutorial.Status;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.RoteiroMobile.Entrada;
import com.brarato.yggdrasilremake.client.zenkai.tutorialmobile.RoteiroMobile.Rota;

import java.util.Locale;
import java.util.Set;

/**
 * Transforma a guia recebida do servidor em quadros publicados pro Launcher,
 * e traduz as respostas (status) na apresentacao R2.
 */
public final class NucleoMobile {

    /** Versao da guia aceita. */
    public static final int VERSAO_GUIA = 1;

    /** Espera antes de tentar de novo quando a porta recusa a publicacao. */
    static final long PUBLICAR_DE_NOVO_MS = 1000L;

    // Motivos de status em que o Launcher segura a apresentacao;
    // PAUSED_LOCAL tambem marca a pausa no Launcher.
    static final String MOTIVO_PAUSA_LOCAL = "PAUSED_LOCAL";
    static final java.util.Set<String> MOTIVOS_DE_ESPERA = Set.of(
            MOTIVO_PAUSA_LOCAL,
            "SUSPENDED_INPUT",
            "UNAVAILABLE");

    /** Saida pro Launcher: publica envelopes e le o status. */
    public interface Porta {
        boolean publicar(String json);

        String status();
    }

    /** Traduz uma chave ou texto pro idioma atual. */
    public interface Tradutor {
        String t(String chave);
    }

    /** Guia do tutorial como o servidor a envia. */
    public record Guia(int versao, String epoch, long revisao, int estado, String stageId, String guideCode,
            String stat, String tecnica, String variante, int percent, String hint, String detalhe) {
    }

    /** Textos da aba Curso que acompanham a guia. */
    public record CopiaCurso(String titulo, String texto, String rodape, String botao) {
    }

    private Guia guia;
    private CopiaCurso copiaCurso;

    private String epochServidor;
    private long maiorRevisaoServidor;
    private Quadro quadro;
    private long revisaoLocal;
    private String assinaturaQuadro = "";
    private String chaveEntrada = "";
    private boolean publicar;
    private long publicarDepois;

    private final ApresentacaoR2 r2 = new ApresentacaoR2();
    private boolean ativo;
    private int recusas;

    /** O Launcher respondeu PAUSED_LOCAL para o quadro vigente. */
    private boolean pausaNoLauncher;

    /** A rota atual so vale no Minecraft: o dono desejado vira MINECRAFT. */
    private boolean soMinecraft;

    // ---- fontes: aoGuia e aoCurso ----

    public void aoGuia(Guia m, long agora) {
        if (receberGuia(m, agora, false)) {
            copiaCurso = null; // a copia antiga nao vale pra guia nova
        }
    }

    public void aoCurso(Guia m, CopiaCurso copia, long agora) {
        if (receberGuia(m, agora, true)) {
            copiaCurso = m.estado() == 0 ? null : copia;
            return;
        }
        // Mesma guia ja recebida: so a copia do curso e atualizada.
        if (m != null && m.equals(guia)) {
            copiaCurso = m.estado() == 0 ? null : copia;
        }
    }

    /**
     * Accepts a guide only at VERSAO_GUIA with a non-null epoch. Within one epoch, revisions only
     * move forward. A course message may reuse the highest revision if it carries a different
     * guide. Example: with the highest revision at 5, aoGuia at revision 5 is dropped, aoCurso
     * with a changed guide at revision 5 is taken, and revision 4 is always dropped.
     */
    private boolean receberGuia(Guia m, long agora, boolean curso) {
        if (m == null || m.versao() != VERSAO_GUIA || m.epoch() == null) {
            return false;
        }
        // The first guide after startup or novaConexao always lands here because epochServidor is
        // null. The frame and the R2 session are reset before anything is published.
        if (!m.epoch().equals(epochServidor)) {
            epochServidor = m.epoch();
            maiorRevisaoServidor = 0;
            zerarQuadro();
            r2.aoTrocaDeSessao(agora);
        }
        boolean complementoCurso = curso && !m.equals(guia);
        if (m.revisao() < maiorRevisaoServidor
                || (m.revisao() == maiorRevisaoServidor && !complementoCurso)) {
            return false;
        }
        maiorRevisaoServidor = m.revisao();
        guia = m;
        return true;
    }

    /**
     * Unlike an epoch change, this also forgets the guide, so tick does nothing until the next
     * guide arrives.
     */
    public void novaConexao(long agora) {
        guia = null;
        copiaCurso = null;
        epochServidor = null;
        maiorRevisaoServidor = 0;
        zerarQuadro();
        recusas = 0;
        soMinecraft = false;
        r2.aoTrocaDeSessao(agora);
    }

    // ---- o tick unico do coordenador ----

    /** A porta do Launcher caiu. */
    public void aoPortaCaiu(long agora) {
        // Only a core that was ticking clears R2 and schedules republication. The frame is kept,
        // so the next tick resends it once publicarDepois has passed.
        if (ativo) {
            r2.aoLimpo(agora);
            publicar = true;
            pausaNoLauncher = false;
        }
        ativo = false;
    }

    public void tick(long agora, Dono desejadoNaTela, int slot, int forma,
                     int travado, String idioma, Porta porta, Tradutor tr) {
        Guia g = guia;
        if (g == null) {
            return; // ainda nem recebemos uma guia do servidor
        }
        // Any tick with a guide marks the core active, which is what lets aoFrame, aoTrocarTela
        // and the render queries consult R2.
        ativo = true;
        Quadro q = montarQuadro(g, slot, forma, travado, idioma, tr);
        boolean ativoNoQuadro = q != null && q.modo() == 1;
        // Quadro inativo ou rota so-Minecraft: a tela fica com o Minecraft.
        Dono desejado = ativoNoQuadro && !soMinecraft ? desejadoNaTela : Dono.MINECRAFT;
        r2.atualizar(q == null ? null : q.carimbo(), !ativoNoQuadro, desejado, agora);
        // A pending R2 request cancels the refusal backoff so it goes out on this tick.
        if (r2.aPublicar()) {
            publicar = true;
            publicarDepois = 0;
        }
        if (q != null && publicar && agora >= publicarDepois) {
            entregar(q, agora, porta);
        }
        lerStatus(agora, porta);
    }

    /** Chamado a cada frame. */
    public void aoFrame() {
        if (ativo) {
            r2.aoFrame();
        }
    }

    public void aoTrocarTela(long agora) {
        if (ativo) {
            r2.novaChance(agora);
        }
    }

    // ---- consultas pra render ----

    /** Se o cartao do Minecraft deve sair da tela. */
    public boolean cartaoMinecraftSai() {
        return ativo && guia != null && !r2.podeDesenharCartaoMinecraft();
    }

    /**
     * Se a tela do jogo pode abrir. Com guia ativa, a apresentacao negociada
     * decide; fora dela, sempre pode.
     */
    public boolean telaDoJogoPodeAbrir() {
        return !ativo || guia == null || r2.telaDoJogoPodeAbrir();
    }

    // ---- leitores ----

    public Guia guia() { return guia; }

    public boolean ativo() { return ativo; }

    public boolean pausaNoLauncher() { return pausaNoLauncher; }

    public Quadro quadro() { return quadro; }

    public ApresentacaoR2 r2() { return r2; }

    public int recusas() { return recusas; }

    // ---- internos ----

    private Quadro montarQuadro(Guia g, int slot, int forma, int travado,
                                String idioma, Tradutor tr) {
        // Input key: when nothing feeding the route or texts changed, the cached frame is reused
        // without calling the router or translator. copiaCurso enters through the record's
        // toString, so a change in any of its fields changes the key.
        String chave = g.revisao() + "|" + g.estado() + "|" + g.guideCode()
                + "|" + nz(g.hint()) + "|" + nz(g.detalhe()) + "|" + nz(g.stat())
                + "|" + nz(g.tecnica()) + "|" + nz(g.variante()) + "|" + g.stageId() + "|" + copiaCurso
                + "|" + idioma + "|" + slot + "|" + forma + "|" + travado;
        if (chave.equals(chaveEntrada) && quadro != null) {
            return quadro; // nenhum insumo mudou
        }
        chaveEntrada = chave;

        Entrada ent = new Entrada(g.stageId(), g.guideCode(), nz(g.stat()),
                nz(g.tecnica()), nz(g.variante()), nz(g.hint()), nz(g.detalhe()),
                slot, forma, travado);
        // Sessao inativa (estado 0) nao tem rota; sem rota mas com copia do
        // curso, o quadro cai no HUD.
        Rota rota = g.estado() == 0 ? null : RoteiroMobile.rota(ent);
        // An active session the router cannot place still shows the course copy, anchored on the
        // HUD.
        if (rota == null && g.estado() != 0 && copiaCurso != null) {
            rota = new Rota("HUD", "", nz(g.detalhe()), "", "");
        }

        boolean semRota = rota == null;
        int modo = semRota ? 0 : 1;
        String titulo;
        String texto;
        if (semRota) {
            titulo = "";
            texto = "";
            rota = new Rota("", "", "", "", "");
            // Without a route, a MINECRAFT owner forced by an earlier frame must not linger.
            soMinecraft = false;
        } else {
            soMinecraft = RoteiroMobile.soMinecraft(rota);
            titulo = tr.t(RoteiroMobile.titulo(ent));
            String corpo = tr.t(RoteiroMobile.texto(ent))
                    // o *nome* do stat, nao o codigo
                    .replace("{stat}", tr.t(nz(g.stat()).toUpperCase(Locale.ROOT)))
                    .replace("{biome}", RoteiroMobile.nomeDoBioma(g.detalhe()));
            texto = corpo;
            if (copiaCurso != null) {
                String contextual = RoteiroMobile.tituloContextual(ent);
                titulo = tr.t(!contextual.isEmpty() ? contextual
                        : nz(copiaCurso.titulo()));
                texto = tr.t(nz(copiaCurso.texto()));
            }
        }

        String rodape = modo == 1 && copiaCurso != null
                ? tr.t(nz(copiaCurso.rodape())) : "";
        String botao = modo == 1 && copiaCurso != null
                ? tr.t(nz(copiaCurso.botao())) : "";

        String etapa = g.estado() == 0 ? "" : nz(g.stageId());
        // Content signature: new inputs that give the same visible frame keep the old frame and
        // stamp, so the Launcher sees no new revision.
        String sig = modo + "|" + etapa + "|" + rota.intent() + "|" + rota.acao()
                + "|" + rota.ancora() + "|" + rota.alvo() + "|" + rota.aviso()
                + "|" + titulo + "|" + texto + "|" + rodape + "|" + botao;
        if (sig.equals(assinaturaQuadro) && quadro != null) {
            return quadro; // a chave mudou mas o conteudo nao: sem quadro novo
        }
        assinaturaQuadro = sig;
        // revisaoLocal returns to 0 on every epoch change or new connection, so epoch plus
        // revision names one frame content. The first frame of an epoch is revision 1.
        revisaoLocal++;
        quadro = new Quadro(new Carimbo(epochServidor, 0, revisaoLocal,
                "zenkai_onboarding",
                etapa),
                modo, rota.intent(), rota.acao(), rota.ancora(), rota.alvo(),
                rota.aviso(), titulo, texto, rodape, botao,
                0);
        publicar = true;
        publicarDepois = 0;
        return quadro;
    }

    private void entregar(Quadro q, long agora, Porta porta) {
        // Cleared before the attempt. An envelope over 16384 UTF-16 chars is not resent until a
        // new frame, R2 request or clear sets publicar again.
        publicar = false;
        Pedido p = r2.pedido();
        PedidoR2 pedido = p == null ? null : new PedidoR2(r2.geracao(), p);
        String json = EnvelopeTutorial.montar(q, pedido);
        if (json.length() > 16384) {
            return; // envelope grande demais: nao publica nada
        }
        // A refusal retries after PUBLICAR_DE_NOVO_MS. Example: refused at 5000 ms, the next
        // attempt is on the first tick at 6000 ms or later. recusas counts consecutive refusals
        // and resets on success.
        if (!porta.publicar(json)) {
            recusas++;
            publicar = true;
            publicarDepois = agora + PUBLICAR_DE_NOVO_MS;
        } else {
            recusas = 0;
            // R2 is told only when its request actually went out inside the envelope.
            if (pedido != null) {
                r2.publicado();
            }
        }
    }

    private void lerStatus(long agora, Porta porta) {
        String s = porta.status();
        if (s == null || s.isEmpty()) {
            return;
        }
        Status st = EnvelopeTutorial.lerStatus(s);
        if (st == null) {
            return;
        }
        // Runs before the R2 response below, so a clear in the same status restarts the session
        // first and the response then applies to the new session.
        if (st.limpo() != null) {
            // o Launcher limpou: recomeca a sessao R2 e publica de novo
            r2.aoTrocaDeSessao(agora);
            pausaNoLauncher = false;
            publicar = true;
            publicarDepois = 0;
        }
        Quadro q = quadro;
        boolean doQuadro = q != null && st.carimbo() != null
                && st.carimbo().mesmo(q.carimbo());
        RespostaR2 rr = st.apresentacao();
        // Only version 2 responses with a stamp reach R2.
        if (rr != null && rr.versao() == 2 && rr.carimbo() != null) {
            r2.aoResposta(rr.fase(), rr.carimbo(), rr.geracao(), agora);
        }
        // A status about an older frame never changes the pause or waiting state.
        if (doQuadro) {
            // Motivo e sinal so contam quando o status e do quadro vigente.
            pausaNoLauncher = MOTIVO_PAUSA_LOCAL.equals(st.motivo());
            r2.aoEsperaDoLauncher(st.motivo() != null && MOTIVOS_DE_ESPERA.contains(st.motivo()), agora);
            if (st.apresentado() && "ANDROID".equals(st.dono())) {
                r2.aoSinal(q.carimbo(), agora);
            }
        }
    }

    /**
     * Also drops the course copy. aoCurso sets the copy after receberGuia returns, so a course
     * message that opens a new epoch keeps its copy.
     */
    private void zerarQuadro() {
        copiaCurso = null;
        quadro = null;
        revisaoLocal = 0;
        assinaturaQuadro = "";
        chaveEntrada = "";
        publicar = false;
        publicarDepois = 0;
        pausaNoLauncher = false;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** Resumo curto pra depuracao. */
    public String diagnostico() {
        Quadro q = quadro;
        return "ativo=" + ativo
                + " pausaLauncher=" + pausaNoLauncher
                + " soMinecraft=" + soMinecraft
                + " r2=" + r2.fase() + "/" + r2.alvo() + "#" + r2.geracao()
                + " quadro=" + (q == null ? "-" : q.carimbo() + " modo " + q.modo() + " " + q.intent());
    }
}
