package com.brarato.yggdrasilremake.common.zenkai.items;

import com.dragonminez.common.init.MainItems;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.ForgeEventFactory;

import org.jetbrains.annotations.Nullable;

/**
 * A Senzu Bag. Carrega até 64 Senzu Beans.
 *
 * A barra dela mostra quantos estão carregados. A conta é um
 * inteiro só no NBT ({@link SenzuBagConta}).
 *
 *  - clique direito com a bolsa num slot vazio despeja uma pilha de Senzu;
 *    num slot com Senzu, guarda o que couber.
 *  - clique direito num slot com a bolsa, tendo Senzu no cursor, guarda;
 *    com o cursor vazio, tira uma pilha pro cursor.
 *  - usar a bolsa descarrega uma pilha no inventário.
 *  - shift+usar come um Senzu da bolsa.
 */
public class SenzuBagItem extends Item {

    public static final int MAX = SenzuBagConta.MAX;
    /**
     * The bar color is packed from the RGB floats 0.4, 0.8 and 0.4.
     */
    private static final int COR_DA_BARRA = Mth.m_14159_(0.4f, 0.8f, 0.4f);

    public SenzuBagItem(Properties propriedades) {
        super(propriedades);
    }

    /* ---------- contagem, guardada na pilha ---------- */

    public static int quantidade(ItemStack bolsa) {
        return SenzuBagConta.quantidade(bolsa.m_41783_());
    }

    private static void definir(ItemStack bolsa, int quantos) {
        bolsa.m_41751_(SenzuBagConta.comQuantidade(bolsa.m_41783_(), quantos));
    }

    private static int quantoCabe(int naBolsa, int oferecido) {
        return SenzuBagConta.quantoCabe(naBolsa, oferecido);
    }

    public static boolean aceita(ItemStack pilha) {
        // Only plain Senzu with no NBT is accepted, because the bag stores a bare count and would
        // drop any extra data.
        return !pilha.m_41619_()
                && pilha.m_150930_(MainItems.SENZU_BEAN.get())
                && !pilha.m_41782_();
    }

    private static ItemStack senzus(int quantos) {
        return new ItemStack(MainItems.SENZU_BEAN.get(), quantos);
    }

    /** O tamanho de pilha natural do Senzu, limitado a 1..MAX. */
    private static int pilhaDeSenzu() {
        // The natural stack size is clamped so every transfer moves at least 1 and never more than
        // the bag holds.
        return Math.max(1, Math.min(MAX, new ItemStack(MainItems.SENZU_BEAN.get()).m_41741_()));
    }

    /** As trocas da bolsa só valem em slots do próprio inventário do jogador. */
    private static boolean doProprioInventario(Slot slot, Player jogador) {
        // Slots belonging to any other container are refused.
        return slot.f_40218_ == jogador.m_150109_();
    }

    /* ---------- interações no slot ---------- */

    /**
     * Clique direito com a bolsa num slot. Com o slot vazio a bolsa despeja uma pilha
     * inteira por clique; com Senzu dentro, ele entra na bolsa até onde couber.
     */
    @Override
    public boolean m_142207_(ItemStack bolsa, Slot slot, ClickAction acao, Player jogador) {
        // Only a right click with exactly one bag works. The count lives on the stack, so several
        // bags would share one count.
        if (acao != ClickAction.SECONDARY || bolsa.m_41613_() != 1) return false;
        if (!doProprioInventario(slot, jogador)) return false;

        // True still consumes the click while blocked, so the default slot handling does not run
        // instead.
        if (SenzuBagHooks.bloqueado(jogador)) return true; // sem despejar nem "puxar" nada
        ItemStack outro = slot.m_7993_();
        if (outro.m_41619_()) {
            // Uma pilha por clique.
            int naBolsa = quantidade(bolsa);
            int tirar = Math.min(naBolsa, pilhaDeSenzu());
            if (tirar <= 0) return true;
            // The slot may accept less than offered, and only what actually went in leaves the
            // bag. With 40 in the bag and 16 placed, 24 remain.
            ItemStack sobra = slot.m_150659_(senzus(tirar)); // o que não coube no slot
            int foi = tirar - sobra.m_41613_();
            if (foi > 0) {
                definir(bolsa, naBolsa - foi);
                somDeTirar(jogador);
                SenzuBagHooks.depoisDeMexer(jogador);
            }
            return true;
        }
        if (aceita(outro)) {
            int naBolsa = quantidade(bolsa);
            int cabe = quantoCabe(naBolsa, outro.m_41613_());
            if (cabe > 0) {
                // At most cabe is taken from the slot, and the count grows by what was actually
                // taken.
                ItemStack pego = slot.m_150647_(outro.m_41613_(), cabe, jogador);
                if (!pego.m_41619_()) {
                    definir(bolsa, naBolsa + pego.m_41613_());
                    somDeGuardar(jogador);
                    SenzuBagHooks.depoisDeMexer(jogador);
                }
            }
            return true;
        }
        // False for any other item lets the normal click handling run.
        return false;
    }

    /**
     * Clique direito no slot da bolsa com algo no cursor. Senzu no cursor entra na bolsa;
     * com o cursor vazio, uma pilha de Senzu sai da bolsa pro cursor.
     */
    @Override
    public boolean m_142305_(ItemStack bolsa, ItemStack outro, Slot slot,
                             ClickAction acao, Player jogador, SlotAccess cursor) {
        if (acao != ClickAction.SECONDARY || bolsa.m_41613_() != 1) return false;
        // The slot must allow taking items, because the bag may change or be moved.
        if (!slot.m_150651_(jogador)) return false;
        if (!doProprioInventario(slot, jogador)) return false;

        if (SenzuBagHooks.bloqueado(jogador)) return true; // sem "puxar" nem encaixar nada
        if (outro.m_41619_()) {
            // Uma pilha inteira por clique, ou o que restar na bolsa.
            int naBolsa = quantidade(bolsa);
            int tirar = Math.min(naBolsa, pilhaDeSenzu());
            if (tirar <= 0) return true;
            definir(bolsa, naBolsa - tirar);
            // The cursor is empty on this branch, so it is simply set to the new stack.
            cursor.m_142104_(senzus(tirar));
            somDeTirar(jogador);
            SenzuBagHooks.depoisDeMexer(jogador);
            return true;
        }
        if (aceita(outro)) {
            int naBolsa = quantidade(bolsa);
            int cabe = quantoCabe(naBolsa, outro.m_41613_());
            if (cabe > 0) {
                // Only what fits leaves the cursor. With 60 in the bag and 10 on the cursor, 4 go
                // in and 6 stay.
                outro.m_41774_(cabe);
                definir(bolsa, naBolsa + cabe);
                somDeGuardar(jogador);
                SenzuBagHooks.depoisDeMexer(jogador);
            }
            return true;
        }
        return false;
    }

    /* ---------- uso: comer, descarregar ---------- */

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level nivel, Player jogador, InteractionHand mao) {
        ItemStack bolsa = jogador.m_21120_(mao);

        // Shift segurado come o Senzu da bolsa.
        if (jogador.m_6144_()) return comer(nivel, jogador, bolsa);

        if (nivel.m_5776_()) {
            // No cliente, só conta se há Senzu pra descarregar.
            return quantidade(bolsa) > 0
                    ? InteractionResultHolder.m_19090_(bolsa) : InteractionResultHolder.m_19100_(bolsa);
        }
        if (SenzuBagHooks.bloqueado(jogador)) {
            return InteractionResultHolder.m_19100_(bolsa);
        }

        int naBolsa = quantidade(bolsa);
        int tirar = Math.min(naBolsa, pilhaDeSenzu());
        if (tirar <= 0) return InteractionResultHolder.m_19100_(bolsa);

        // O Senzu volta pro inventário em pilhas do tamanho natural.
        int foi = guardarNoInventario(jogador.m_150109_(), tirar);
        if (foi <= 0) return InteractionResultHolder.m_19100_(bolsa); // inventário cheio, bolsa não muda
        // Only what fit is removed; anything that did not fit stays in the bag.
        definir(bolsa, naBolsa - foi);

        nivel.m_5594_(null, jogador.m_20183_(), SoundEvents.f_184216_, SoundSource.PLAYERS,
                0.8f, 0.8f + nivel.m_213780_().m_188501_() * 0.4f);
        jogador.m_36246_(Stats.f_12982_.m_12902_(this));
        SenzuBagHooks.depoisDeMexer(jogador);
        return InteractionResultHolder.m_19096_(bolsa);
    }

    /** Come um Senzu da bolsa: um Senzu real é criado e consumido pelo jogador. */
    private InteractionResultHolder<ItemStack> comer(Level nivel, Player jogador, ItemStack bolsa) {
        Item senzu = MainItems.SENZU_BEAN.get();
        // Eating needs a non-empty bag, the player check to pass, and no cooldown on the Senzu
        // item.
        boolean pode = quantidade(bolsa) > 0 && jogador.m_36391_(true)
                && !jogador.m_36335_().m_41519_(senzu); // não se come o que está em cooldown
        if (nivel.m_5776_()) {
            return pode ? InteractionResultHolder.m_19090_(bolsa) : InteractionResultHolder.m_19100_(bolsa);
        }
        if (!pode || SenzuBagHooks.bloqueado(jogador)) return InteractionResultHolder.m_19100_(bolsa);
        // Dispara o evento antes do decremento: quem cancelar o uso cancela antes da conta sair.
        ItemStack prova = senzus(1);
        // A negative duration means the use-start event was cancelled, so the count is left
        // untouched.
        if (ForgeEventFactory.onItemUseStart(jogador, prova, prova.m_41779_()) < 0) {
            return InteractionResultHolder.m_19100_(bolsa);
        }
        // One bean leaves the bag before a temporary bean is eaten in its place.
        definir(bolsa, quantidade(bolsa) - 1);
        ItemStack feijao = senzus(1);
        // The event gets a copy taken before eating, because finishing the use may change feijao.
        ItemStack comido = feijao.m_41777_();
        ItemStack resto = feijao.m_41671_(nivel, jogador);
        ForgeEventFactory.onItemUseFinish(jogador, comido, 0, resto);
        jogador.m_36246_(Stats.f_12982_.m_12902_(this));
        SenzuBagHooks.depoisDeMexer(jogador);
        return InteractionResultHolder.m_19096_(bolsa);
    }

    /**
     * Guarda {@code quantos} Senzu no inventário: primeiro completa pilhas de Senzu sem NBT
     * já existentes, depois ocupa slots livres com pilhas de tamanho natural. Devolve
     * quanto coube.
     */
    private static int guardarNoInventario(Inventory inventario, int quantos) {
        int faltam = quantos;
        // First pass: top up existing plain Senzu stacks to their own max size before using free
        // slots.
        for (int i = 0; i < inventario.f_35974_.size() && faltam > 0; i++) {
            ItemStack pilha = inventario.f_35974_.get(i);
            if (aceita(pilha) && pilha.m_41613_() < pilha.m_41741_()) {
                int cabe = Math.min(faltam, pilha.m_41741_() - pilha.m_41613_());
                pilha.m_41769_(cabe);
                faltam -= cabe;
            }
        }
        // This stops when no free slot is left; whatever did not fit is left uncounted for the
        // caller.
        while (faltam > 0) {
            int livre = inventario.m_36062_(); // slot livre, não o selecionado
            if (livre < 0) break;
            int poe = Math.min(faltam, pilhaDeSenzu());
            inventario.f_35974_.set(livre, senzus(poe));
            faltam -= poe;
        }
        // The inventory is marked changed only if at least one bean moved.
        if (faltam != quantos) inventario.m_6596_();
        return quantos - faltam;
    }

    /* ---------- a barra do item ---------- */

    @Override
    public boolean m_142522_(ItemStack bolsa) {
        return quantidade(bolsa) > 0;
    }

    /** A barra enche conforme a contagem gravada. */
    @Override
    public int m_142158_(ItemStack bolsa) {
        // The bar width runs from 1 to 13. 32 beans give 1 + 12·32/64 = 7, and 64 give 13.
        return Math.min(1 + 12 * quantidade(bolsa) / MAX, 13);
    }

    @Override
    public int m_142159_(ItemStack bolsa) {
        return COR_DA_BARRA;
    }

    /** A bolsa não é encantável. */
    @Override
    public boolean m_8120_(ItemStack bolsa) {
        return false;
    }

    /**
     * Quando a entidade da bolsa é destruída, os Senzu guardados no NBT
     * caem como itens de verdade.
     */
    @Override
    public void m_142023_(ItemEntity entidade) {
        int quantos = quantidade(entidade.m_32055_());
        if (quantos > 0) {
            ItemUtils.m_150952_(entidade, Stream.of(senzus(quantos)));
        }
    }

    /* ---------- tooltip ---------- */

    @Override
    public void m_7373_(ItemStack bolsa, @Nullable Level nivel, List<Component> linhas, TooltipFlag flag) {
        int quantos = quantidade(bolsa);
        if (quantos <= 0) {
            linhas.add(Component.m_237115_("item.zenkaismp.senzu_bag.empty")
                    .m_130940_(ChatFormatting.GRAY));
        } else {
            linhas.add(Component.m_237110_("item.zenkaismp.senzu_bag.entry",
                            Component.m_237115_("item.dragonminez.senzu_bean"), quantos)
                    .m_130940_(ChatFormatting.GRAY));
        }
        // The fullness line is shown even when the bag is empty.
        linhas.add(Component.m_237110_("item.zenkaismp.senzu_bag.fullness", quantos, MAX)
                .m_130940_(ChatFormatting.GRAY));
        linhas.add(Component.m_237115_("item.zenkaismp.senzu_bag.usage_store")
                .m_130940_(ChatFormatting.DARK_GRAY));
        linhas.add(Component.m_237115_("item.zenkaismp.senzu_bag.usage_unload")
                .m_130940_(ChatFormatting.DARK_GRAY));
        linhas.add(Component.m_237115_("item.zenkaismp.senzu_bag.usage_eat")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    /* ---------- sons ---------- */

    private static void somDeTirar(Player jogador) {
        jogador.m_5496_(SoundEvents.f_184216_, 0.8f,
                0.8f + jogador.m_9236_().m_213780_().m_188501_() * 0.4f);
    }

    private static void somDeGuardar(Player jogador) {
        jogador.m_5496_(SoundEvents.f_184215_, 0.8f,
                0.8f + jogador.m_9236_().m_213780_().m_188501_() * 0.4f);
    }
}
