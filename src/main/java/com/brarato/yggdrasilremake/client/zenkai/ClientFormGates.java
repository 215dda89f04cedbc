package com.brarato.yggdrasilremake.client.zenkai;

import com.brarato.yggdrasilremake.common.zenkai.net.FormGatesS2C;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Cache do bloqueio por forma, recebido do servidor. */
public final class ClientFormGates {

    private ClientFormGates() {}

    // (grupo:forma) -> linhas de bloqueio da forma
    private static volatile Map<String, List<String>> byGroupForm = Map.of();
    // (skill:nível) das formas recebidas
    private static volatile Map<String, Boolean> bySkillLevel = Map.of();
    // (grupo:forma) -> o que destrava a forma
    private static volatile Map<String, String> unlockedBy = Map.of();

    /**
     * New maps are filled and then swapped in, so readers never see a half-built map. The three
     * fields are written one by one, though, so a reader can briefly see new gates next to old
     * unlockedBy.
     */
    public static void accept(FormGatesS2C msg) {
        Map<String, List<String>> groupForm = new HashMap<>();
        Map<String, Boolean> skillLevel = new HashMap<>();
        for (FormGatesS2C.Entry e : msg.entries) {
            // If group:form repeats, the last entry's lines win.
            groupForm.put(key(e.group(), e.form()), e.denyLines());
            // The value is always TRUE; isDenied only checks that the key exists.
            skillLevel.put(key(e.skillName(), String.valueOf(e.unlockLevel())), Boolean.TRUE);
        }
        byGroupForm = groupForm;
        bySkillLevel = skillLevel;
        // Stored as received. Lookups go through key(), so they only hit if these keys are
        // lowercase "group:form".
        unlockedBy = msg.unlockedBy;
    }

    public static void clear() {
        byGroupForm = Map.of();
        bySkillLevel = Map.of();
        unlockedBy = Map.of();
    }

    /** O que destrava a forma (grupo:forma), ou null. */
    public static String unlockedByFor(String group, String form) {
        return unlockedBy.get(key(group, form));
    }

    /** Linhas de bloqueio da forma, ou null se não houver. */
    public static List<String> denyFor(String group, String form) {
        return byGroupForm.get(key(group, form));
    }

    /** Se a habilidade {@code (skill, nível)} está entre as formas bloqueadas recebidas. */
    public static boolean isDenied(String skillName, int unlockLevel) {
        return bySkillLevel.containsKey(key(skillName, String.valueOf(unlockLevel)));
    }

    private static String key(String a, String b) {
        // Keys ignore case: ("Saiyan", "SSJ") gives "saiyan:ssj". A null argument throws
        // NullPointerException.
        return a.toLowerCase(Locale.ROOT) + ":" + b.toLowerCase(Locale.ROOT);
    }
}
