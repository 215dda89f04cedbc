/*
 * Decides whether a stack form may stay active alongside the current form, and clears it when not.
 */
package com.brarato.yggdrasilremake.common.zenkai.ritual;

public final class RitualStack {

    private RitualStack() {}

    /**
     * Outside the god group, or with no stack group, anything passes; inside it only "kaioken", in
     * any case.
     */
    public static boolean permite(String formaGrupo, String stackGrupo) {
        if (!RitualGod.isGroup(formaGrupo)) return true;
        if (stackGrupo == null || stackGrupo.isEmpty()) return true;
        return "kaioken".equalsIgnoreCase(stackGrupo);
    }

    /**
     * Returns true only when it actually cleared a stack form.
     */
    public static boolean limparIncompativel(com.dragonminez.common.stats.character.Character st) {
        if (st == null || !st.hasActiveForm() || !st.hasActiveStackForm()) return false;
        if (permite(st.getActiveFormGroup(), st.getActiveStackFormGroup())) return false;
        st.clearActiveStackForm();
        return true;
    }
}
