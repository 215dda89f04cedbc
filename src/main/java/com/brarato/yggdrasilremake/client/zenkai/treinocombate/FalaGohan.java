package com.brarato.yggdrasilremake.client.zenkai.treinocombate;

import com.brarato.yggdrasilremake.client.zenkai.dialogo.TelaDialogo;
import com.brarato.yggdrasilremake.common.zenkai.net.DialogoS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.TreinoCombatePacotes;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;
import com.brarato.yggdrasilremake.common.zenkai.treinocombate.TreinoLicoes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

/** As falas do Gohan, abertas na janela de diálogo local. */
final class FalaGohan {

    private static final String NOME = "Gohan";

    private FalaGohan() {}

    private static DialogoS2C.Pagina pagina(String texto) {
        // Only the speaker name is filled in; the last two page fields are always empty.
        return new DialogoS2C.Pagina(texto, NOME, "", "");
    }

    /** Conversa inicial com o Gohan: as duas primeiras opções abrem a tela dele,
     *  e "Stop the lesson" (só com lição ativa) encerra a lição. */
    static void oi(TreinoCombatePacotes.TelaS2C m) {
        // Read once, when the dialog opens, so the option indices in escolheu match the list built
        // here even if the lesson ends later.
        boolean ativa = TreinoCombateClient.licaoAtiva();
        List<String> opcoes = new ArrayList<>(List.of("I want a lesson", "Train with a friend"));
        if (ativa) {
            opcoes.add("Stop the lesson");
        }
        opcoes.add("See you");
        String fala = m.fala() == null || m.fala().isBlank() ? "Shall we train?" : m.fala();

        TelaDialogo.abrirLocal(NOME, List.of(pagina(fala)), opcoes, new TelaDialogo.Local() {
            @Override
            public void escolheu(int i) {
                // Indices 0 and 1 become TelaGohan's tab (1 opens friends, 0 lessons). Without an
                // active lesson, index 2 is "See you" and sends nothing.
                if (i == 0 || i == 1) {
                    Minecraft.m_91087_().m_91152_(new TelaGohan(m, i));
                } else if (ativa && i == 2) {
                    ZenkaiNet.sendToServer(new TreinoCombatePacotes.TreinoC2S((byte) 4, 0, 0, ""));
                }
                // "See you" só fecha.
            }
        });
    }

    /** Mostra a dica da lição; ao concluir a conversa, avisa o servidor. */
    static void licao(int indice) {
        TreinoLicoes.Licao l = TreinoLicoes.de(indice);
        // An unknown lesson index opens nothing and sends nothing.
        if (l == null) {
            return;
        }
        TelaDialogo.abrirLocal(NOME, List.of(pagina(l.dica())), List.of(), new TelaDialogo.Local() {
            @Override
            public void concluiu() {
                // Code 3 carries the lesson index back to the server.
                ZenkaiNet.sendToServer(new TreinoCombatePacotes.TreinoC2S((byte) 3, indice, 0, ""));
            }
        });
    }

    /** Entrega a lição inteira, uma página por bloco de linhas. */
    static void serve(TreinoCombatePacotes.TelaS2C m, TreinoLicoes.Licao l) {
        List<DialogoS2C.Pagina> paginas = new ArrayList<>();
        // A blank opening line is skipped, so the lesson then starts on its first block.
        if (m.fala() != null && !m.fala().isBlank()) {
            paginas.add(pagina(m.fala()));
        }
        for (List<String> linhas : l.serve()) {
            // Each block's lines are joined with single spaces into one page.
            paginas.add(pagina(String.join(" ", linhas)));
        }
        TelaDialogo.abrirLocal(NOME, paginas, List.of(), null);
    }

    /** Uma fala solta do Gohan; texto vazio não abre nada. */
    static void falar(String texto) {
        if (texto == null || texto.isBlank()) {
            return;
        }
        TelaDialogo.abrirLocal(NOME, List.of(pagina(texto)), List.of(), null);
    }
}
