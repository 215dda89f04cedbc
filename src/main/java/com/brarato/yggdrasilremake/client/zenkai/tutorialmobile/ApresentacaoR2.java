package com.brarato.yggdrasilremake.client.zenkai.tutorialmobile;

/**
 * Máquina de estados pura do handshake R2 do cartão nativo. Cada pedido leva a
 * geração atual, e respostas de geração ou carimbo antigos são ignoradas.
 */
public final class ApresentacaoR2 {
    public static final int VERSAO = 2;

    /**
     * dono() names the side that should show the card once the request is done.
     */
    public enum Pedido { PREPARE, COMMIT, REVOKE; public String dono() { return this == REVOKE ? "MINECRAFT" : "ANDROID";} }
    public enum Dono { ANDROID, MINECRAFT }
    public enum Fase { MINECRAFT, PREPARANDO, RETIRANDO, CONFIRMANDO, ANDROID, REVOGANDO }

    static final long PRAZO_READY_MS = 1_500L;
    static final long PRAZO_FRAME_MS = 1_500L;
    static final long PRAZO_VISIBLE_MS = 2_000L;
    static final long PRAZO_WATCHDOG_MS = 3_000L;
    static final long PRAZO_SINAL_MS = 3_000L;
    static final int FRAMES_ANTES_DO_COMMIT = 2;

    // Esperas crescentes antes de uma nova tentativa após falhas seguidas; a última se repete.
    static final long[] ESPERA_NOVA_TENTATIVA_MS = {5_000L, 10_000L, 20_000L, 30_000L};

    private Carimbo carimbo;
    private Dono alvo = Dono.MINECRAFT;
    private long geracao;
    private Fase fase = Fase.MINECRAFT;
    // Se o cartão do Minecraft continua desenhado durante o preparo (nenhum
    // cartão nativo estava na tela quando o preparo começou).
    private boolean cartaoDuranteOPreparo = true;
    /**
     * Instant the current phase began; phase deadlines are measured from it.
     */
    private long desde;
    private long ultimoSinal;
    private int frames;
    private Pedido pedido;
    /**
     * A request set by pedir() that has not been sent yet; publicado() clears it.
     */
    private boolean aPublicar;
    // Tentativas consecutivas que não confirmaram. A próxima espera é um dos
    // degraus acima, depois volta ao mínimo quando o Android mostra o cartão.
    private int falhasSeguidas;
    // Instante da próxima renegociação; -1 quando nenhuma está agendada.
    private long tentarDeNovoEm = -1;
    // Enquanto o launcher espera, nenhuma renegociação começa; ao fim da espera
    // há uma nova chance.
    private boolean esperaLauncher;
    // Nova chance pedida fora da fase MINECRAFT; usada na próxima falha.
    private boolean chancePendente;

    public void atualizar(Carimbo novo, boolean desligado, Dono querido, long agora) {
        // With no carimbo or when switched off, the target is always Minecraft.
        if (novo == null || desligado) querido = Dono.MINECRAFT;
        boolean mudouTudo = !mesmo(carimbo, novo) || querido != alvo;
        // Mesmo carimbo e dono: renegocia quando a espera agendada termina.
        boolean renegociar = !mudouTudo && querido == Dono.ANDROID && fase == Fase.MINECRAFT
            && !esperaLauncher && tentarDeNovoEm >= 0 && agora >= tentarDeNovoEm;
        if (!mudouTudo && !renegociar) {
            // Nada mudou: só verifica os prazos da fase atual.
            switch (fase) {
                case PREPARANDO -> { if (agora - desde >= PRAZO_READY_MS) falhar(agora); }
                case RETIRANDO -> {
                    // Frames are counted by aoFrame(), but the commit is only sent on the next
                    // call here.
                    if (frames >= FRAMES_ANTES_DO_COMMIT) { entrar(Fase.CONFIRMANDO, agora); pedir(Pedido.COMMIT); }
                    else if (agora - desde >= PRAZO_FRAME_MS) falhar(agora);
                }
                case CONFIRMANDO -> { if (agora - desde >= PRAZO_VISIBLE_MS) falhar(agora); }
                case ANDROID -> { if (agora - ultimoSinal >= PRAZO_SINAL_MS) falhar(agora); }
                case REVOGANDO -> { if (agora - desde >= PRAZO_WATCHDOG_MS) entrar(Fase.MINECRAFT, agora); }
                default -> { }
            }
            return;
        }
        // Carimbo ou dono novo zera as falhas e a chance pendente.
        if (mudouTudo) {
            falhasSeguidas = 0;
            chancePendente = false;
        }
        tentarDeNovoEm = -1;
        // Every new request bumps the generation, so acks for earlier requests fail the check in
        // aoResposta.
        geracao++; carimbo = novo; alvo = querido;
        // True when the native card may already be on screen.
        boolean nativoEstabelecido = fase == Fase.RETIRANDO || fase == Fase.CONFIRMANDO
            || fase == Fase.ANDROID || fase == Fase.REVOGANDO
            || fase == Fase.PREPARANDO && !cartaoDuranteOPreparo;
        if (querido == Dono.ANDROID) {
            // With the native card already shown, READY skips RETIRANDO and commits at once.
            cartaoDuranteOPreparo = !nativoEstabelecido;
            entrar(Fase.PREPARANDO, agora); pedir(Pedido.PREPARE);
        } else if (nativoEstabelecido) {
            entrar(Fase.REVOGANDO, agora); pedir(Pedido.REVOKE);
        } else {
            entrar(Fase.MINECRAFT, agora);
            // Com carimbo, o lado nativo ainda recebe um REVOKE.
            if (novo != null) pedir(Pedido.REVOKE);
        }
    }

    /** Aplica um ack ignorando geração/carimbo velhos. */
    public void aoResposta(String estado, Carimbo dele, long gerDele, long agora) {
        // Stale generation or carimbo: ignored.
        if (estado == null || gerDele != geracao || !mesmo(carimbo, dele)) return;
        switch (estado) {
            case "READY" -> {
                if (fase == Fase.PREPARANDO) {
                    if (cartaoDuranteOPreparo) { frames = 0; entrar(Fase.RETIRANDO, agora); }
                    else { entrar(Fase.CONFIRMANDO, agora); pedir(Pedido.COMMIT); }
                }
            }
            case "VISIBLE" -> {
                // Confirmation clears the failure count. The next line then also runs in ANDROID
                // and refreshes the signal.
                if (fase == Fase.CONFIRMANDO) { entrar(Fase.ANDROID, agora); falhasSeguidas = 0; }
                if (fase == Fase.ANDROID) ultimoSinal = agora;
            }
            case "HIDDEN" -> { if (fase == Fase.REVOGANDO) entrar(Fase.MINECRAFT, agora); }
            // Unavailable drops to MINECRAFT without sending a REVOKE and schedules a retry.
            case "UNAVAILABLE" -> { if (fase == Fase.PREPARANDO || fase == Fase.RETIRANDO
                || fase == Fase.CONFIRMANDO || fase == Fase.ANDROID) { entrar(Fase.MINECRAFT, agora); agendarNovaTentativa(agora); } }
            default -> { }
        }
    }

    /** Sinal de vida do cartão nativo; só conta na fase ANDROID com o mesmo carimbo. */
    public void aoSinal(Carimbo carimbo, long agora) {
        if (fase == Fase.ANDROID && mesmo(this.carimbo, carimbo)) ultimoSinal = agora;
    }

    /** Marca o início ou o fim da espera do launcher; repetir o mesmo estado não
     * muda nada, e o fim da espera dá uma nova chance. */
    public void aoEsperaDoLauncher(boolean esperando, long agora) {
        if (esperando == esperaLauncher) return;
        esperaLauncher = esperando;
        if (!esperando) novaChance(agora);
    }

    /** Zera as falhas; em MINECRAFT antecipa a tentativa já agendada, nas outras
     * fases guarda a chance para a próxima falha. */
    public void novaChance(long agora) {
        falhasSeguidas = 0;
        if (fase == Fase.MINECRAFT) {
            // Only brings forward an attempt that is already scheduled; with none scheduled
            // nothing changes.
            if (alvo == Dono.ANDROID && tentarDeNovoEm >= 0) tentarDeNovoEm = agora;
        } else chancePendente = true;
    }

    public void aoFrame() { if (fase == Fase.RETIRANDO) frames++; }

    public void aoLimpo(long agora) {
        // Volta tudo ao estado inicial, exceto a geração.
        entrar(Fase.MINECRAFT, agora); carimbo = null; alvo = Dono.MINECRAFT; pedido = null; aPublicar = false;
        falhasSeguidas = 0; tentarDeNovoEm = -1; esperaLauncher = false; chancePendente = false;
    }

    /** Nova sessão: esquece carimbo, pedido e esperas; a fase e a geração ficam,
     * então respostas antigas continuam rejeitadas. */
    public void aoTrocaDeSessao(long agora) {
        carimbo = null; pedido = null; aPublicar = false;
        falhasSeguidas = 0; tentarDeNovoEm = -1; esperaLauncher = false; chancePendente = false;
    }

    public boolean podeDesenharCartaoMinecraft() {
        // The Minecraft card shows in MINECRAFT, or while preparing when no native card was on
        // screen.
        return fase == Fase.MINECRAFT || fase == Fase.PREPARANDO && cartaoDuranteOPreparo;
    }

    public boolean telaDoJogoPodeAbrir() { return fase == Fase.MINECRAFT; }

    public boolean aPublicar() { return aPublicar; }
    public Pedido pedido() { return pedido; }
    public void publicado() { aPublicar = false; }
    public long geracao() { return geracao; }
    public Dono alvo() { return alvo; }
    public Fase fase() { return fase; }
    public Carimbo carimbo() { return carimbo; }
    public boolean esperaLauncher() { return esperaLauncher; }

    private void falhar(long agora) {
        // Sem cartão nativo na tela, volta direto ao Minecraft.
        if (fase == Fase.PREPARANDO && cartaoDuranteOPreparo) { entrar(Fase.MINECRAFT, agora); pedir(Pedido.REVOKE); }
        else { entrar(Fase.REVOGANDO, agora); pedir(Pedido.REVOKE); }
        agendarNovaTentativa(agora);
    }

    // Espera crescente com teto de 30 s; uma chance pendente tenta de imediato.
    private void agendarNovaTentativa(long agora) {
        // With Minecraft as the target, no retry is scheduled and a pending chance stays pending.
        if (alvo != Dono.ANDROID) return;
        if (chancePendente) { chancePendente = false; tentarDeNovoEm = agora; return; }
        // Failure counts 0, 1, 2 and 3 or more wait 5, 10, 20 and 30 s; the count rises after each
        // schedule.
        int grau = Math.min(falhasSeguidas, ESPERA_NOVA_TENTATIVA_MS.length - 1);
        tentarDeNovoEm = agora + ESPERA_NOVA_TENTATIVA_MS[grau];
        falhasSeguidas++;
    }

    /**
     * Entering ANDROID starts the signal deadline from now.
     */
    private void entrar(Fase novaFase, long agora) { fase = novaFase; desde = agora; if (novaFase == Fase.ANDROID) ultimoSinal = agora; }
    private void pedir(Pedido novoPedido) { pedido = novoPedido; aPublicar = true; }
    /**
     * Two null carimbos count as the same.
     */
    private static boolean mesmo(Carimbo a, Carimbo b) { return a == null ? b == null : a.mesmo(b); }
}
