package com.brarato.yggdrasilremake.client.zenkai.armas;

import com.dragonminez.common.init.MainItems;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Decide qual arma aparece nas costas do jogador e, quando a arma com bainha está na mão, esconde o osso da arma
 * para que nas costas fique só a bainha.
 * <p>É só um efeito visual: nunca mexe no inventário, apenas esconde um osso durante o desenho.</p>
 */
public final class BainhaNasCostas {

    /**
     * Quanto tempo a última arma com bainha vista na mão continua valendo depois de sair dela.
     */
    static final long MEMORIA_MS = 1000L;

    private BainhaNasCostas() {
    }

    /**
     * A arma a desenhar nas costas e se só a bainha aparece (a arma está na mão).
     */
    public record Estado(String armaNasCostas, boolean soBainha) {

        static final Estado NADA = new Estado("", false);
    }

    /** A última arma com bainha vista na mão do jogador e até quando ela vale. */
    private record Lembranca(Item item, long ateMs) {
    }

    private static final Map<UUID, Lembranca> MEMORIA = new HashMap<>();

    /** O osso escondido agora e a visibilidade que ele tinha antes, para devolvê-lo do jeito que estava. */
    private static GeoBone escondido;
    private static boolean estavaEscondido;

    /**
     * Calcula o estado das costas do jogador.
     * <p>{@code daFork} é o nome da arma vindo do fork, {@code ""} quando não há nenhum.</p>
     */
    public static Estado calcular(AbstractClientPlayer jogador, String daFork) {
        // A null fork name is treated as "" so the checks below never see null. A null player
        // still gets the fork value, never sheath only.
        String forkValor = daFork == null ? "" : daFork;
        if (jogador == null) {
            return new Estado(forkValor, false);
        }
        Item bastao = MainItems.POWER_POLE.get();
        Item brave = MainItems.BRAVE_SWORD.get();
        Item espadaZ = MainItems.Z_SWORD.get();
        UUID id = jogador.m_20148_();
        long agora = Util.m_137550_();
        // Pruning runs before this frame's entry is written, so the entry about to be stored is
        // never dropped here.
        limparVelhos(agora);

        // The second stack is read only when the first holds neither sheathed weapon, so the first
        // stack wins when both do.
        Item naMao = comBainha(jogador.m_21205_(), bastao, brave);
        if (naMao == null) {
            naMao = comBainha(jogador.m_21206_(), bastao, brave);
        }
        if (naMao != null) {
            // a arma está na mão: nas costas fica só a bainha. Lembra-se dela.
            MEMORIA.put(id, new Lembranca(naMao, agora + MEMORIA_MS));
            return new Estado(naMao.m_5524_(), true);
        }

        if (!forkValor.isEmpty()) {
            // A fork value takes priority and discards any memory for this player.
            MEMORIA.remove(id);
            // a Z Sword que o jogador segura de fato não vai para as costas
            if (forkValor.equals(espadaZ.m_5524_()) && segura(jogador, espadaZ)) {
                return Estado.NADA;
            }
            return new Estado(forkValor, false);
        }

        Lembranca lembranca = MEMORIA.get(id);
        if (lembranca == null) {
            return Estado.NADA;
        }
        // The comparison is strict, so the entry still counts at exactly ateMs.
        boolean expirou = agora > lembranca.ateMs();
        // o inventário só é conferido para o jogador local; nos outros vale apenas o limite de tempo
        boolean saiuDoInventario = jogador == Minecraft.m_91087_().f_91074_
                && !jogador.m_150109_().m_18949_(Set.of(lembranca.item()));
        if (expirou || saiuDoInventario) {
            MEMORIA.remove(id);
            return Estado.NADA;
        }
        return new Estado(lembranca.item().m_5524_(), false);
    }

    /**
     * Esconde o osso da arma no modelo quando só a bainha deve aparecer. Chamar antes de desenhar o modelo;
     * {@link #devolver()} desfaz o que foi escondido.
     */
    public static void antesDeDesenhar(Estado estado, BakedGeoModel modelo, String ancora) {
        // Restoring first means a bone hidden by the previous call never stays hidden when this
        // call returns early. Only one bone is tracked at a time.
        devolver();
        if (estado == null || !estado.soBainha() || modelo == null || ancora == null) {
            return;
        }
        // Other anchors have no bone to hide.
        String osso = switch (ancora) {
            case "baculo" -> "palo";
            case "espadatrunks" -> "espada";
            default -> null;
        };
        if (osso == null) {
            return;
        }
        GeoBone alvo = modelo.getBone(osso).orElse(null);
        if (alvo == null) {
            return; // modelo sem esse osso: nada a esconder
        }
        escondido = alvo;
        // The prior visibility is saved so devolver puts back what the model had, including a bone
        // that was already hidden.
        estavaEscondido = alvo.isHidden();
        alvo.setHidden(true);
    }

    public static void devolver() {
        if (escondido == null) {
            return;
        }
        escondido.setHidden(estavaEscondido);
        // Clearing the field makes repeated devolver calls do nothing.
        escondido = null;
    }

    private static Item comBainha(ItemStack pilha, Item bastao, Item brave) {
        if (pilha == null || pilha.m_41619_()) {
            return null;
        }
        if (pilha.m_150930_(bastao)) {
            return bastao;
        }
        if (pilha.m_150930_(brave)) {
            return brave;
        }
        return null;
    }

    /**
     * Se o jogador segura o item em qualquer das duas mãos.
     */
    private static boolean segura(AbstractClientPlayer jogador, Item item) {
        return jogador.m_21205_().m_150930_(item) || jogador.m_21206_().m_150930_(item);
    }

    /** Remove as lembranças vencidas quando a tabela chega a 64 entradas. */
    private static void limparVelhos(long agora) {
        // Below 64 entries nothing is pruned. Until then, an entry is dropped only when calcular
        // runs for its own player after it expires.
        if (MEMORIA.size() < 64) {
            return;
        }
        Iterator<Lembranca> it = MEMORIA.values().iterator();
        while (it.hasNext()) {
            if (agora > it.next().ateMs()) {
                it.remove();
            }
        }
    }
}
