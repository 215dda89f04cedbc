/*
 * Builds owner-bound rebirth crystals with RebirthChargeData, puts them on armour with the
 * equipment crafting recipe and takes them off with the removal recipe. The first test follows one
 * crystal through three steps: applying it, having a second crystal refused, and removing it so
 * the crystal comes back as a remaining item. The second test needs no world. It checks how
 * charges are read from and written to a stack's tag, how type names parse, and the numbers
 * returned by the RebirthRegras formulas.
 */
package com.brarato.yggdrasilremake.common.zenkai.rebirth;

import static org.junit.jupiter.api.Assertions.*;

import com.brarato.yggdrasilremake.Hosted;
import com.brarato.yggdrasilremake.common.zenkai.charges.ChargeJobsTest.Grid;
import com.brarato.yggdrasilremake.common.zenkai.charges.ChargeRecipe;
import com.brarato.yggdrasilremake.common.zenkai.charges.ChargeRemoveRecipe;
import com.brarato.yggdrasilremake.common.zenkai.items.ZenkaiItems;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import org.junit.jupiter.api.Test;

/** An owner-bound rebirth crystal goes onto armour once and comes back with its owner; the per-level and per-copy rules. */
class RebirthChargeJobsTest extends Hosted {

    @Test
    void crystalGoesOnArmourOnceAndComesBack() {
        var level = host.serverPlayer.m_9236_();
        ChargeRecipe apply = new ChargeRecipe(CraftingBookCategory.EQUIPMENT);
        ChargeRemoveRecipe remove = new ChargeRemoveRecipe(CraftingBookCategory.EQUIPMENT);
        ItemStack crystal = RebirthChargeData.criarCristal(RebirthChargeData.Tipo.MURALHA, host.serverPlayer.m_20148_(), "Dev");
        // The crystal is made for the host player's UUID, so the charge read back from the result
        // must carry that owner as well as the MURALHA type.
        ItemStack armour = apply.m_5874_(new Grid(new ItemStack(ZenkaiItems.BULMA_SUIT.get("legs").get()), crystal), null);
        RebirthChargeData.Charge on = RebirthChargeData.read(armour);
        assertEquals(RebirthChargeData.Tipo.MURALHA, on.tipo());
        assertTrue(on.valePara(host.serverPlayer.m_20148_()));
        // A second crystal with the same owner but another type is still refused by m_5818_, so
        // the limit is one rebirth charge per piece whatever the type.
        assertFalse(apply.m_5818_(new Grid(armour, RebirthChargeData.criarCristal(RebirthChargeData.Tipo.VAMPIRO, on.dono(), "Dev")), level),
                "one rebirth charge per piece");

        Grid g = new Grid(armour, new ItemStack(ZenkaiItems.CHARGE_REMOVER.get()));
        assertFalse(RebirthChargeData.has(remove.m_5874_(g, null)));
        // m_7457_ gives the items left in the grid; the first holds the crystal, and record
        // equality on Charge checks that both type and owner survive apply and removal.
        RebirthChargeData.Charge back = RebirthChargeData.read(remove.m_7457_(g).get(0));
        assertEquals(on, back, "the crystal comes back with its type and owner");
    }

    @Test
    void crystalIdentityAndCopyRules() {
        ItemStack stack = new ItemStack(ZenkaiItems.CHARGES.get(RebirthChargeData.Tipo.CRITICO.item).get());
        CompoundTag c = new CompoundTag();
        // A known type with an owner that is not a UUID makes has() true but read() null: has()
        // looks only for the tag, while read() also needs an owner it can parse.
        c.m_128359_("Tipo", "critico");
        c.m_128359_("Dono", "not-a-uuid");
        stack.m_41784_().m_128365_(RebirthChargeData.TAG, c);
        assertTrue(RebirthChargeData.has(stack));
        assertNull(RebirthChargeData.read(stack), "a bad owner is no crystal");
        // parse accepts the name with spaces around it and a space where the constant has an
        // underscore, but not an English name such as Eternal Ki.
        assertEquals(RebirthChargeData.Tipo.KI_ETERNO, RebirthChargeData.Tipo.parse(" ki eterno "));
        assertNull(RebirthChargeData.Tipo.parse("Eternal Ki"));
        ItemStack crystal = RebirthChargeData.criarCristal(RebirthChargeData.Tipo.CRITICO, java.util.UUID.randomUUID(), null);
        // Writing back what was just read keeps the charge; writing null removes the tag, so has()
        // turns false.
        RebirthChargeData.write(crystal, RebirthChargeData.read(crystal));
        RebirthChargeData.write(crystal, null);
        assertFalse(RebirthChargeData.has(crystal));
        // A null player never matches a crystal's owner here, so valePara(null) is false.
        assertFalse(RebirthChargeData.read(RebirthChargeData.criarCristal(RebirthChargeData.Tipo.VAMPIRO, java.util.UUID.randomUUID(), "x")).valePara(null));

        assertEquals(2, RebirthRegras.copiasQueValem(3));
        assertEquals(0.0, RebirthRegras.critChance(0, false));
        assertEquals(0.21, RebirthRegras.critChance(5, false), 1e-9);
        assertEquals(0.13, RebirthRegras.critChance(2, true), 1e-9);
        assertEquals(1.168, RebirthRegras.critMedio(2, false), 1e-9);
        assertEquals(0.9025, RebirthRegras.muralha(2, false), 1e-9);
        assertEquals(0.81, RebirthRegras.kiCusto(2), 1e-9);
        assertEquals(1.5, RebirthRegras.kiRegen(4), 1e-9);
        assertEquals(0.01, RebirthRegras.vampiro(2, true), 1e-9);
        // dinheiro(1234, 4, 10) gives 1727; the next line passes half of Long.MAX_VALUE and still
        // expects a larger result, which holds only because the division is done before the
        // multiplication.
        assertEquals(1727, RebirthRegras.dinheiro(1234, 4, 10));
        assertTrue(RebirthRegras.dinheiro(Long.MAX_VALUE / 2, 1, 10) > Long.MAX_VALUE / 2, "divides first: no overflow");
        // With the default points table, level 1 is worth 300 points and level 6 none.
        assertEquals(300, RebirthRegras.pontosDoNivel(RebirthRegras.PONTOS_PADRAO, 1));
        assertEquals(0, RebirthRegras.pontosDoNivel(RebirthRegras.PONTOS_PADRAO, 6));
        assertEquals(0.75, RebirthRegras.bonusTp(9, 0.15), 1e-9);
        assertEquals(List.of(), RebirthRegras.sagasPuladasPadrao(1));
        assertEquals(5, RebirthRegras.sagasPuladasPadrao(9).size());
        // With prices 200 and 350, precoDaProxima gives 350 for 1 and -1 for 2.
        assertEquals(350, RebirthRegras.precoDaProxima(1, 200, 350));
        assertEquals(-1, RebirthRegras.precoDaProxima(2, 200, 350));
    }
}
