package com.brarato.yggdrasilremake.common.zenkai.rebirth;

import com.brarato.yggdrasilremake.common.zenkai.charges.ChargeAttribute;
import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;

/**
 * Cristais de Rebirth Charge, ligados a um dono. O tipo define dois eixos:
 *
 *   EFEITO: o buff concedido.
 *   REGRA : quantas cópias valem e a redução contra jogadores; ver {@link RebirthRegras}.
 *
 * NBT no ItemStack:
 * <pre>
 *   "ZenkaiRebirthCharge": {Tipo: "CRITICO" | "VAMPIRO" | "MURALHA" | "KI_ETERNO",
 *                           Dono: "uuid", DonoNome: "nome" (informativo)}
 * </pre>
 * Lore exposta via {@link #rebuildLore}, que preserva as linhas de lore alheias.
 */
public final class RebirthChargeData {

    public static final String TAG = "ZenkaiRebirthCharge";
    /**
     * isOurLine recognizes lore by this text with § codes stripped ("Rebirth Charge ➡ "). Change
     * both together, or old lines will pile up on each rewrite.
     */
    private static final String LORE_PREFIX = "§dRebirth Charge §7➡ ";
    /**
     * The same coupling applies here: once stripped, this becomes "Rebirth Charge: ", the second
     * prefix that isOurLine checks.
     */
    private static final String LORE_REGRA = "§8Rebirth Charge: ";

    private RebirthChargeData() {
    }

    /**
     * Catálogo de cristais: EFEITO (buff) + REGRA (valor) + atributo do item base.
     */
    public enum Tipo {
        CRITICO("Critical", ChargeAttribute.CRIT_CHANCE, 0xFF5555, true),
        VAMPIRO("Vampire", ChargeAttribute.VIT, 0xAA0000, true),
        MURALHA("Wall", ChargeAttribute.RES, 0x55AAFF, true),
        KI_ETERNO("Eternal Ki", ChargeAttribute.ENE, 0x55FFFF, true);

        public final String nome;
        /** Atributo cujo item de charge serve de base ao cristal. */
        public final ChargeAttribute item;
        public final int cor;
        /** Disponível na loja. */
        public final boolean loja;

        Tipo(String nome, ChargeAttribute item, int cor, boolean loja) {
            this.nome = nome;
            this.item = item;
            this.cor = cor;
            this.loja = loja;
        }

        /** O EFEITO (o buff concedido) descrito por completo para a lore. */
        public String efeito() {
            return switch (this) {
                case CRITICO -> "Crits hit the whole blow: +8% crit chance and +0.15 crit damage";
                case VAMPIRO -> "Each landed hit heals 1% of max HP (at most once per second)";
                case MURALHA -> "-5% of all damage taken, on top of defense";
                case KI_ETERNO -> "+25% ki regeneration and -10% ki spent on techniques";
            };
        }

        /** A REGRA (o valor) descrita por completo para a lore. */
        public String regra() {
            // The text is the same for every type, because the copy cap and the halving against
            // players apply to all types.
            return "up to " + RebirthRegras.MAX_COPIAS + " copies count, half vs players";
        }

        public static Tipo parse(String raw) {
            if (raw == null) return null;
            // This matches enum names, not nome: " ki eterno " gives KI_ETERNO, while "Eternal Ki"
            // gives null.
            String n = raw.trim().toUpperCase(java.util.Locale.ROOT).replace(" ", "_");
            for (Tipo t : values()) if (t.name().equals(n)) return t;
            return null;
        }

        /** Tipos disponíveis na loja. */
        public static List<Tipo> daLoja() {
            List<Tipo> out = new ArrayList<>();
            // Declaration order is kept. Every type currently has loja = true.
            for (Tipo t : values()) if (t.loja) out.add(t);
            return out;
        }
    }

    /** Identidade lida do NBT do ItemStack: tipo + dono. */
    public record Charge(Tipo tipo, UUID dono, String donoNome) {

        public boolean valePara(UUID jogador) {
            // A null player never matches. Ownership is by UUID only, never by name.
            return jogador != null && jogador.equals(dono);
        }
    }

    /** Lê a identidade do cristal do ItemStack; {@code null} se for outro item. */
    public static Charge read(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        CompoundTag tag = stack.m_41783_();
        // 10 = tag composta
        if (tag == null || !tag.m_128425_(TAG, 10)) return null;
        CompoundTag c = tag.m_128469_(TAG);
        Tipo tipo = Tipo.parse(c.m_128461_("Tipo"));
        // An unknown Tipo makes the stack read as no crystal, even though has() still returns true
        // for it.
        if (tipo == null) return null;
        UUID dono;
        try {
            // A Dono that is not a valid UUID fails the whole read to null, rather than giving an
            // ownerless charge.
            dono = UUID.fromString(c.m_128461_("Dono"));
        } catch (IllegalArgumentException e) {
            return null;
        }
        return new Charge(tipo, dono, c.m_128461_("DonoNome"));
    }

    /** É um cristal (do dono que for). */
    public static boolean has(ItemStack stack) {
        // This only checks that the tag exists, not that it parses, so read() can still return
        // null for the same stack.
        CompoundTag tag = stack == null || stack.m_41619_() ? null : stack.m_41783_();
        return tag != null && tag.m_128425_(TAG, 10);
    }

    /** Escreve (ou remove, com {@code null}) a identidade no NBT e atualiza a lore do stack. */
    public static void write(ItemStack stack, Charge charge) {
        if (charge == null) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null) {
                tag.m_128473_(TAG);
                // Once the charge tag is gone, an otherwise empty tag is dropped so the stack
                // becomes a plain item again.
                if (tag.m_128456_()) stack.m_41751_(null);
            }
        } else {
            CompoundTag c = new CompoundTag();
            c.m_128359_("Tipo", charge.tipo().name());
            c.m_128359_("Dono", charge.dono().toString());
            // A null name is stored as "", which linhas shows as "its owner".
            c.m_128359_("DonoNome", charge.donoNome() == null ? "" : charge.donoNome());
            stack.m_41784_().m_128365_(TAG, c);
        }
        // The lore is rebuilt on both paths, so removing the charge also removes its lore lines.
        rebuildLore(stack, charge);
    }

    /** Cria o cristal do tipo para o dono (item + identidade + nome); vazio se o item não está registrado. */
    public static ItemStack criarCristal(Tipo tipo, UUID dono, String donoNome) {
        RegistryObject<Item> ro = ZenkaiItems.CHARGES.get(tipo.item);
        // The empty stack is returned when no charge item is registered for tipo.item, so callers
        // should check for it.
        if (ro == null || !ro.isPresent()) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(ro.get());
        // write runs first, and the custom name is set on top of its result.
        write(stack, new Charge(tipo, dono, donoNome));
        stack.m_41714_(Component.m_237113_(tipo.nome + " Charge")
                .m_130938_(s -> s.m_131155_(false).m_131136_(true).m_178520_(tipo.cor)));
        return stack;
    }

    // ------------------------------------------------------------------
    // Lore enxuta: uma linha de EFEITO + uma de REGRA.
    // ------------------------------------------------------------------

    /** As duas linhas que descrevem o cristal: o efeito (buff) e a regra (valor). */
    private static List<Component> linhas(Charge c) {
        List<Component> out = new ArrayList<>(3);
        out.add(Component.m_237113_(LORE_PREFIX + "§f" + c.tipo().nome + "§7: " + c.tipo().efeito())
                .m_130938_(s -> s.m_131155_(false)));
        // Blank names fall back to "its owner".
        String nome = c.donoNome() == null || c.donoNome().isBlank() ? "its owner" : c.donoNome();
        out.add(Component.m_237113_(LORE_REGRA + "bound to " + nome + ", " + c.tipo().regra())
                .m_130938_(s -> s.m_131155_(false)));
        return out;
    }

    /**
     * Reconstrói a seção de lore própria, preservando as linhas alheias. Procura as linhas
     * próprias pelo prefixo de texto (não por posição).
     */
    private static void rebuildLore(ItemStack stack, Charge ch) {
        ListTag oldLore = null;
        CompoundTag display = stack.m_41737_("display");
        // 9 = lista, 8 = string
        if (display != null && display.m_128425_("Lore", 9)) {
            oldLore = display.m_128437_("Lore", 8);
        }
        ListTag newLore = new ListTag();
        if (oldLore != null) {
            for (int i = 0; i < oldLore.size(); i++) {
                String raw = oldLore.m_128778_(i);
                // Our previous lines are dropped before the new ones are added, so repeated writes
                // do not duplicate them. Foreign lines keep their order and come first.
                if (!isOurLine(raw)) newLore.add(StringTag.m_129297_(raw));
            }
        }
        if (ch != null) {
            for (Component l : linhas(ch)) {
                // Lines are stored as JSON text, which isOurLine parses back when matching.
                newLore.add(StringTag.m_129297_(Component.Serializer.m_130703_(l)));
            }
        }
        // When nothing is left, Lore is removed, then display if it is empty, then the whole tag
        // if it is empty, rather than storing an empty list.
        if (newLore.isEmpty()) {
            if (display != null) {
                display.m_128473_("Lore");
                if (display.m_128456_()) {
                    CompoundTag tag = stack.m_41783_();
                    if (tag != null) {
                        tag.m_128473_("display");
                        if (tag.m_128456_()) stack.m_41751_(null);
                    }
                }
            }
            return;
        }
        stack.m_41698_("display").m_128365_("Lore", newLore);
    }

    private static boolean isOurLine(String rawJson) {
        try {
            Component c = Component.Serializer.m_130701_(rawJson);
            // § codes are stripped before comparing, so styling changes do not hide our lines. A
            // null parse reads as "".
            String plano = c == null ? "" : c.getString().replaceAll("§.", "");
            return plano.startsWith("Rebirth Charge ➡ ") || plano.startsWith("Rebirth Charge: ");
        } catch (Exception e) {
            // Lines that are not valid JSON are kept as foreign lines.
            return false;
        }
    }
}
