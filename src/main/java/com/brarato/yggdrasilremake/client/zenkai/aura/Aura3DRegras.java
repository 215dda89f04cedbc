package com.brarato.yggdrasilremake.client.zenkai.aura;

import com.brarato.yggdrasilremake.client.zenkai.cosmetics.AuraCosmetica3D;
import com.brarato.yggdrasilremake.client.zenkai.cosmetics.ClientAuras;
import com.brarato.yggdrasilremake.client.zenkai.racas.ClientAuraHakaishin;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaAnimation;
import com.brarato.yggdrasilremake.client.zenkai.treinoimagem.ClientTreinoImagem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * A decisão entre a aura 2D clássica e a aura 3D num lugar só, para que os dois renderers concordem.
 */
public final class Aura3DRegras {

    private Aura3DRegras() {
    }

    /**
     * Se a aura 2D deve ser forçada: sempre em cena ou treino, nunca quando a 3D está pronta, e fora disso quando
     * o jogador usa a aura Hakaishin ou tem uma textura de aura própria.
     */
    public static boolean forca2D(Player jogador) {
        if (jogador == null) {
            return false;
        }
        // Scene or training is checked first, so it forces 2D even when a 3D aura is ready.
        if (cenaOuTreino(jogador)) {
            return true;
        }
        // A ready 3D aura takes priority over the Hakaishin aura and a custom aura texture.
        if (forca3D(jogador)) {
            return false;
        }
        if (ClientAuraHakaishin.usaNossaAura(jogador)) {
            return true;
        }
        return ClientAuras.texturaDe(jogador) != null;
    }

    /** Se a aura 3D do jogador está pronta e pode ser usada (nunca em cena ou treino). */
    public static boolean forca3D(Player jogador) {
        if (jogador == null || cenaOuTreino(jogador)) {
            return false;
        }
        return AuraCosmetica3D.pronta(ClientAuras.aura3DDe(jogador));
    }

    /**
     * Jogador local meditando no treino de imagem, ou jogador em animação de transformação.
     */
    private static boolean cenaOuTreino(Player jogador) {
        // o treino só conta para o jogador local
        if (jogador == Minecraft.m_91087_().f_91074_ && ClientTreinoImagem.meditando()) {
            return true;
        }
        // The transformation animation counts for any client player, not only the local one.
        if (jogador instanceof AbstractClientPlayer cliente && TransformCinemaAnimation.usa(cliente)) {
            return true;
        }
        return false;
    }
}
