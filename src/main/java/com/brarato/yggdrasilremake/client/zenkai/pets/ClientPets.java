package com.brarato.yggdrasilremake.client.zenkai.pets;

import com.brarato.yggdrasilremake.common.zenkai.net.PetMenuC2S;
import com.brarato.yggdrasilremake.common.zenkai.net.PetMenuS2C;
import com.brarato.yggdrasilremake.common.zenkai.net.ZenkaiNet;

import net.minecraft.client.Minecraft;

/**
 * Ponte de rede da tela do DoV. Guarda a ultima resposta do servidor e a entrega a tela aberta, se houver.
 */
public final class ClientPets {

    private ClientPets() { }

    /**
     * Null until the first reply and again after esquecer. Callers of ultima() must handle that.
     */
    private static PetMenuS2C ultima;

    public static PetMenuS2C ultima() {
        return ultima;
    }

    /** Pede o estado completo ao servidor. */
    public static void pedir() {
        // Action 0 with an empty pet and form is the full-state request.
        ZenkaiNet.sendToServer(new PetMenuC2S((byte) 0, 0, "", ""));
    }

    public static void acao(byte acao, int vaga, String pet, String forma) {
        ZenkaiNet.sendToServer(new PetMenuC2S(acao, vaga, pet, forma));
    }

    /** Chamado no cliente, no recebimento: grava e avisa a tela aberta, se houver. */
    public static void accept(PetMenuS2C msg) {
        ultima = msg;
        // With no pet screen open the message is only stored. A screen opened later can read it
        // through ultima().
        if (Minecraft.m_91087_().f_91080_ instanceof PetsScreen tela) tela.receber(msg);
    }

    /** Saiu do servidor: a ultima resposta nao vale para o seguinte. */
    static void esquecer() {
        ultima = null;
    }
}
