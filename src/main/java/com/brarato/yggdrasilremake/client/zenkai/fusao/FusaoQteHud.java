package com.brarato.yggdrasilremake.client.zenkai.fusao;

import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoNet;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoTempos;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

/**
 * Renderiza o minigame de sincronia e captura as teclas, no cliente.
 *
 * A sequência de teclas e o prazo chegam em {@link FusaoNet.Sequencia}; cada tecla apertada vai
 * para o servidor. O andamento de cada fusionista chega em {@link FusaoNet.Qte}, e o do outro
 * aparece ao lado da linha, na marca PARTNER.
 */
public final class FusaoQteHud {

    private FusaoQteHud() {}

    /** Id da cena ativa; -1 quando não há sequência correndo. */
    private static int cena = -1;
    private static byte[] teclas = new byte[0];
    private static long abre;
    private static long prazo;
    private static long inicio;

    /** Progresso local (teclas certas) e estado que o servidor confirmou por último. */
    private static int progresso;
    private static int estado;
    /** Resultado informado pelo servidor; -1 enquanto não há. */
    private static int falha = -1;

    /** Último progresso/estado do outro fusionista, vindo de FusaoNet.Qte. */
    private static int parceiroProg = -1;
    private static int parceiroEstado = -1;

    /** Instante até o qual a linha treme, depois de uma tecla errada. */
    private static long tremeAte = -1L;
    /** Instante da última tecla aceita, para a caixa dela crescer. */
    private static long acertoEm = -1L;

    /** Lado de cada quadrado da tecla e espaço entre eles, em pixels da GUI. */
    private static final int CAIXA = 20;
    private static final int VAO = 5;

    public static void sequencia(FusaoNet.Sequencia m) {
        Minecraft mc = Minecraft.m_91087_();
        cena = m.cena();
        teclas = m.teclas();
        abre = m.abre();
        prazo = m.prazo();
        // The dance is taken to start 15 ticks before the window opens. ativa() and desenhar()
        // measure its end as inicio + DANCA_TICKS.
        inicio = abre - 15L;
        progresso = 0;
        estado = 0;
        falha = -1;
        parceiroProg = -1;
        parceiroEstado = -1;
        acertoEm = -1L;
        tremeAte = -1L;
        // Without a world, the sequence just received is dropped at once.
        if (mc.f_91073_ == null) {
            cena = -1;
        }
    }

    public static void qte(FusaoNet.Qte m) {
        Minecraft mc = Minecraft.m_91087_();
        // Packets for any other scene, including ones after limpar() set cena to -1, are ignored.
        if (m.cena() != cena || mc.f_91074_ == null) {
            return;
        }
        if (m.entidade() == mc.f_91074_.m_19879_()) {
            // O progresso só sobe: um pacote atrasado não desfaz teclas já aceitas.
            if (m.estado() != 0) {
                estado = m.estado();
            }
            progresso = Math.max(progresso, m.progresso());
        } else {
            parceiroProg = m.progresso();
            parceiroEstado = m.estado();
        }
        // Only a result of 0 or more replaces falha, so packets without a result keep the one
        // already shown.
        if (m.falha() >= 0) {
            falha = m.falha();
        }
    }

    /** Encerra a sequência atual. */
    static void limpar() {
        cena = -1;
        // Only cena and teclas are reset. The other fields stay as they are until the next
        // sequencia() resets them.
        teclas = new byte[0];
    }

    /** Fecha a sequência se o id for o da cena atual. */
    static void fim(int id) {
        if (id == cena) {
            limpar();
        }
    }

    static boolean ativa() {
        Minecraft mc = Minecraft.m_91087_();
        return cena >= 0 && mc.f_91073_ != null
                && FusaoRelogio.agora() <= inicio + FusaoTempos.DANCA_TICKS;
    }

    /** Quem errou foi o parceiro, então a fusão caiu sem culpa do jogador local. */
    static boolean falhou() {
        return falha == 1 || falha == 2;
    }

    private static boolean aceitando(long agora) {
        // The window includes both abre and prazo. Requiring progresso < teclas.length keeps
        // teclas[progresso] in range in tecla().
        return cena >= 0 && estado == 0
                && progresso < teclas.length
                && agora >= abre && agora <= prazo;
    }

    /** Trata uma tecla apertada durante a sequência. */
    static void tecla(int key, int scancode, int acao) {
        Minecraft mc = Minecraft.m_91087_();
        // Com uma tela de Minecraft aberta (inventário, chat) a tecla tem outro dono.
        if (acao != 1 || mc.f_91080_ != null
                || mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }
        int k = qual(mc, key, scancode);
        if (k < 0 || !aceitando((long) FusaoRelogio.agora())) {
            return;
        }
        // The index is read before any increment, and every accepted press is sent with it, right
        // or wrong. The local check below only drives feedback.
        int i = progresso;
        FusaoNet.aoServidor(new FusaoNet.Tecla(cena, i, k));
        if (teclas[i] == k) {
            progresso++;
            acertoEm = (long) FusaoRelogio.agora();
            boolean fechou = progresso >= teclas.length;
            // A última tecla já fecha o estado localmente, sem esperar o servidor.
            if (fechou) {
                estado = 1;
            }
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                    fechou ? SoundEvents.f_12275_ : SoundEvents.f_12215_.get(),
                    fechou ? 1.4f : 1.0f + progresso * 0.12f, fechou ? 0.5f : 0.7f));
        } else {
            estado = 2;
            // The row shakes for 8 ticks after a wrong key.
            tremeAte = (long) FusaoRelogio.agora() + 8L;
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                    SoundEvents.f_12209_.get(), 0.6f, 1.0f));
        }
    }

    /**
     * Índice da ação (frente, trás, esquerda, direita) ligada a essa tecla, seguindo os atalhos
     * do jogador. Devolve -1 para qualquer outra tecla.
     */
    private static int qual(Minecraft mc, int key, int scancode) {
        // Array order must match the indices 0 to 3 that rotulo() maps back to the same four key
        // mappings.
        KeyMapping[] k = {
                mc.f_91066_.f_92085_, mc.f_91066_.f_92086_,
                mc.f_91066_.f_92087_, mc.f_91066_.f_92088_
        };
        for (int i = 0; i < k.length; i++) {
            if (k[i].m_90832_(key, scancode)) {
                return i;
            }
        }
        return -1;
    }

    /** Desenha o título, a linha de teclas, a barra de tempo, o parceiro e o status. */
    static void desenhar(GuiGraphics g, float pt) {
        Minecraft mc = Minecraft.m_91087_();
        if (cena < 0 || mc.f_91073_ == null || teclas.length == 0) {
            return;
        }
        float agora = (float) FusaoRelogio.agora();
        // Só aparece perto da janela de entrada e até pouco antes do fim da dança.
        if (agora < abre - 8 || agora > inicio + FusaoTempos.DANCA_TICKS - 4) {
            return;
        }
        // Entra com um deslize curto.
        float entra = Mth.m_14036_((agora - (abre - 8)) / 8f, 0f, 1f);
        Font fonte = mc.f_91062_;
        int w = g.m_280182_();
        int h = g.m_280206_();
        // With 4 keys this is 4*20 + 3*5 = 95 px.
        int larguraTotal = teclas.length * CAIXA + (teclas.length - 1) * VAO;
        int barra = Math.round(h * 0.115f);
        int y = h - barra - CAIXA - 18 + Math.round((1f - entra) * 12f);
        int x0 = (w - larguraTotal) / 2;

        // Treme para os dois lados quando o jogador erra.
        if (tremeAte >= 0 && agora < tremeAte) {
            // Offsets the row by at most 3 px either way.
            x0 += (int) (Math.sin(agora * 2.7) * 3);
        }

        int alfa = Math.round(255f * entra);
        g.m_280168_().m_85836_();
        // Matched by the pop at the end of the method. The z shift of 400 places this HUD in front
        // of what was drawn at lower z.
        g.m_280168_().m_252880_(0, 0, 400);

        // Título centralizado acima da linha.
        String titulo = "FU... SION... HA!";
        g.m_280056_(fonte, titulo, (w - fonte.m_92895_(titulo)) / 2, y - 12, cor(0xFFB347, alfa), true);

        // State 2 is a wrong key and 3 is too slow, the same values the status text below uses.
        boolean perdeu = estado == 2 || estado == 3;

        for (int i = 0; i < teclas.length; i++) {
            int x = x0 + i * (CAIXA + VAO);
            // Acertadas ficam verdes, a atual pulsa em laranja, o resto escuro.
            int fundo;
            int borda;
            int letra;
            if (i < progresso) {
                fundo = 0x2FBF4F;
                borda = 0xB8FFC4;
                letra = 0xFFFFFF;
            } else if (perdeu && i == progresso) {
                fundo = 0xD63A3A;
                borda = 0xFFB0B0;
                letra = 0xFFFFFF;
            } else if (perdeu) {
                fundo = 0x2A2A30;
                borda = 0x55555E;
                letra = 0x77777F;
            } else if (i == progresso) {
                float pulso = 0.5f + 0.5f * (float) Math.sin(agora * 0.6);
                fundo = mistura(0xC25A10, 0xFF8A1E, pulso);
                borda = 0xFFFFFF;
                letra = 0xFFFFFF;
            } else {
                fundo = 0x15151C;
                borda = 0x5A5A6E;
                letra = 0xC8C8D0;
            }
            // A tecla que acabou de ser acertada cresce um pouco e volta ao tamanho normal.
            float pop = (i == progresso - 1 && acertoEm >= 0)
                    ? Math.max(0f, 1f - (agora - acertoEm) / 4f) : 0f;
            int cresce = Math.round(pop * 3f);
            g.m_280509_(x - 1 - cresce, y - 1 - cresce, x + CAIXA + 1 + cresce, y + CAIXA + 1 + cresce, cor(borda, alfa));
            g.m_280509_(x - cresce, y - cresce, x + CAIXA + cresce, y + CAIXA + cresce, cor(fundo, Math.round(alfa * 0.85f)));
            String rot = rotulo(mc, teclas[i]);
            g.m_280056_(fonte, rot, x + (CAIXA - fonte.m_92895_(rot)) / 2 + 1, y + 6, cor(letra, alfa), true);
        }

        // Barra de tempo: laranja contando para baixo, vermelha no último quarto da janela.
        float resta = Mth.m_14036_((prazo - agora) / (float) (prazo - abre), 0f, 1f);
        // The bar shows only while this player is still typing and the window is open.
        if (estado == 0 && agora >= abre) {
            g.m_280509_(x0, y + CAIXA + 4, x0 + larguraTotal, y + CAIXA + 6,
                    cor(0x101014, Math.round(alfa * 0.7f)));
            g.m_280509_(x0, y + CAIXA + 4, x0 + Math.round(larguraTotal * resta), y + CAIXA + 6,
                    cor(resta < 0.25f ? 0xFF4040 : 0xFF9A2E, alfa));
        }

        // Ao lado, o andamento do parceiro, para o par ver que o outro está na dele.
        if (parceiroEstado >= 0 || parceiroProg >= 0) {
            int px = x0 + larguraTotal + 12;
            int py = y + 3;
            g.m_280056_(fonte, "PARTNER", px, py, cor(0xC8C8D0, alfa), true);
            boolean pErrou = parceiroEstado == 2
                    || parceiroEstado == 3;
            // The partner's progress is drawn as one box per key in teclas.
            for (int i = 0; i < teclas.length; i++) {
                int c = i < Math.max(0, parceiroProg) ? 0x2FBF4F
                        : pErrou && i == Math.max(0, parceiroProg) ? 0xD63A3A : 0x3A3A44;
                g.m_280509_(px + i * 7, py + 11, px + i * 7 + 5, py + 16, cor(c, alfa));
            }
        }

        String msg = null;
        int c = 0xFFFFFF;
        if (estado == 2) {
            msg = "WRONG KEY!";
            c = 0xFF5050;
        } else if (estado == 3) {
            msg = "TOO SLOW!";
            c = 0xFF5050;
        } else if (falha == 0) {
            msg = "PERFECT SYNC!";
            c = 0xFFD54A;
        } else if (falhou()) {
            msg = "YOUR PARTNER MISSED!";
            c = 0xFF5050;
        } else if (estado == 1) {
            msg = "NICE! WAIT FOR YOUR PARTNER";
            c = 0x9CFFB0;
        }
        if (msg != null) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(w / 2f, y - 34, 0);
            // Centered at w/2 before scaling, so -width/2 keeps it centered at 1.6x.
            g.m_280168_().m_85841_(1.6f, 1.6f, 1f);
            g.m_280056_(fonte, msg, -fonte.m_92895_(msg) / 2, 0, cor(c, alfa), true);
            g.m_280168_().m_85849_();
        }

        g.m_280168_().m_85849_();
    }

    /** Rótulo curto (até 3 letras) da tecla ligada à ação, seguindo os atalhos do jogador. */
    private static String rotulo(Minecraft mc, byte k) {
        KeyMapping alvo = switch (k) {
            case 0 -> mc.f_91066_.f_92085_;
            case 1 -> mc.f_91066_.f_92086_;
            case 2 -> mc.f_91066_.f_92087_;
            default -> mc.f_91066_.f_92088_;
        };
        // Any code outside 0 to 2 falls to the fourth mapping. Labels are cut to 3 characters.
        String s = alvo.m_90863_().getString().toUpperCase();
        return s.length() > 3 ? s.substring(0, 3) : s;
    }

    private static int cor(int rgb, int alfa) {
        // Alpha is clamped to 0 to 255 and placed in the top byte. Any high bits in rgb are masked
        // off.
        return (Mth.m_14045_(alfa, 0, 255) << 24) | (rgb & 0xFFFFFF);
    }

    private static int mistura(int a, int b, float k) {
        // Each channel is interpolated linearly: k = 0 gives a and k = 1 gives b. For the red of
        // 0xC25A10 to 0xFF8A1E at k = 0.5, that is 194 + 61*0.5 = 224.5, which rounds to 225.
        int r = Math.round(((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * k);
        int g = Math.round(((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * k);
        int bl = Math.round((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * k);
        return (r << 16) | (g << 8) | bl;
    }
}
