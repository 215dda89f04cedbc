package com.brarato.yggdrasilremake.client.zenkai.voo;

import com.dragonminez.client.gui.radial.RadialNode;
import com.dragonminez.client.gui.radial.nodes.CategoryNode;
import com.dragonminez.common.stats.StatsData;

import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Hub "Configurações de Voo" do radial — agrupa os 3 ajustes de voo.
 */
public class VooNode extends CategoryNode {

    /** Exige as habilidades "fly" e "kicontrol" com nível acima de zero. */
    public static boolean podeVoar(StatsData data) {
        // Both levels must be above zero; null data hides every child node that uses this check.
        return data != null && data.getSkills().getSkillLevel("fly") > 0
                && data.getSkills().getSkillLevel("kicontrol") > 0;
    }

    public VooNode() {
        super(Component.m_237115_("gui.zenkaismp.radial.flight_settings"), icon("fly"));
    }

    @Override
    protected List<RadialNode> buildChildren(StatsData data) {
        // New child instances are built on every call, so no state is shared between builds.
        return List.of(new VooModoNode(), new VooVelocidadeNode(), new VooTravaNode());
    }
}
