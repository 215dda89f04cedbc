package com.brarato.yggdrasilremake.client.zenkai.tutorialmobile;

/**
 * Carimbo do frame de tutorial: não apenas a etapa, mas a instância e a versão
 * inteiras da figura que o jogador olhou.
 */
public record Carimbo(String epoch, long ciclo, long revisao, String tutorial, String etapa) {

    /** Dois carimbos só batem quando TODOS os seus campos são iguais. */
    public boolean mesmo(Carimbo outro) {
        // A null epoch, tutorial or etapa on this record throws; a null outro just fails to match.
        return outro != null && epoch.equals(outro.epoch) && ciclo == outro.ciclo
            && revisao == outro.revisao
            && tutorial.equals(outro.tutorial) && etapa.equals(outro.etapa);
    }

    /**
     * Leaves out the epoch, so different carimbos can print alike; use mesmo() to compare.
     */
    @Override
    public String toString() { return tutorial + "/" + etapa + "#" + ciclo + "." + revisao; }
}
