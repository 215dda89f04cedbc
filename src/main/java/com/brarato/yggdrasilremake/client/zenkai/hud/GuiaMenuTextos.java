/*
 * Maps each menu-guide step to its instruction text, with separate wording for phone and desktop.
 * texto always gives a full sentence, and returns an empty string for a null step. curto gives a
 * short form only for some steps, and returns null both for a null step and for steps without one.
 * Placeholders such as {technique}, {button}, {n} and {list} come back as literal text.
 */
package com.brarato.yggdrasilremake.client.zenkai.hud;

public final class GuiaMenuTextos {
    private GuiaMenuTextos() {}

    /** Passos do guia de menus; cada um tem seu texto de instrução. */
    public enum Passo {
        ABA_SKILLS, ABA_QUESTS, ABA_STATS, CATEGORIA, LINHA, LISTA_ROLAR, BIND, SLOT_ALTO,
        SLOT_LIVRE, SLOTS_OCUPADOS, SLOT_ESCOLHER, ESPERAR, FECHAR, NAO_DESBLOQUEADA,
        SAGA_ABRIR_LISTA, SAGA_ESCOLHER, QUEST_NO, QUEST_ARRASTAR, QUEST_START
    }

    /**
     * The switch has no default, so a new Passo constant will not compile until it gets a case
     * here.
     */
    public static String texto(Passo p, boolean celular) {
        if (p == null) return "";
        return switch (p) {
            case ABA_SKILLS -> "Open Skills.";
            case ABA_QUESTS -> "Open Quests.";
            case ABA_STATS -> "Open Stats.";
            case CATEGORIA -> celular ? "Tap {tab}." : "Click {tab}.";
            case LINHA -> "Select {technique} in this list.";
            case LISTA_ROLAR -> "Scroll to {technique}.";
            case BIND, QUEST_START -> celular ? "Tap {button}." : "Click {button}.";
            // On phones only slots 1 to 4 can be fired, so the phone text explains the problem,
            // while the desktop text only asks for the button.
            case SLOT_ALTO -> celular
                    ? "{technique} is in slot {n}, but the phone fires slots 1 to 4 only. Tap {button} and choose one of them."
                    : "Click {button}.";
            case SLOT_LIVRE -> celular
                    ? "Choose a technique slot from 1 to 4. Slot {n} is free."
                    : "Choose a technique slot. Slot {n} is free.";
            // The phone wording limits the choice to slots 1 to 4, matching SLOT_LIVRE and
            // SLOT_ESCOLHER.
            case SLOTS_OCUPADOS -> celular
                    ? "Slots 1 to 4 are taken: {list}. Tap the one you want to replace."
                    : "Every slot is taken: {list}. Click the one you want to replace.";
            case SLOT_ESCOLHER -> celular ? "Choose a technique slot from 1 to 4." : "Choose a technique slot.";
            case ESPERAR -> "Wait for the technique to be equipped.";
            case FECHAR -> celular ? "Close this menu to try {technique}." : "Press Esc to close this menu and try {technique}.";
            case NAO_DESBLOQUEADA -> "{technique} is not unlocked on this character yet.";
            case SAGA_ABRIR_LISTA -> celular
                    ? "Tap the strip on the left to open the quest list, then choose {saga}."
                    : "Move the mouse to the strip on the left to open the quest list, then choose {saga}.";
            case SAGA_ESCOLHER -> "Choose {saga} in this list.";
            case QUEST_NO -> "Select {quest} on the map.";
            case QUEST_ARRASTAR -> "Drag the quest map to find {quest}.";
        };
    }

    /**
     * null means there is no short form; even SLOT_ALTO has one only on phones.
     */
    public static String curto(Passo p, boolean celular) {
        if (p == null) return null;
        return switch (p) {
            case SLOT_ALTO -> celular ? "Tap {button}." : null;
            case SLOT_LIVRE -> celular ? "Tap slot {n}." : "Click slot {n}.";
            case SLOTS_OCUPADOS -> celular ? "Tap the slot to replace." : "Click the slot to replace.";
            case FECHAR -> "Close this menu.";
            case SAGA_ABRIR_LISTA -> "Open the quest list on the left.";
            // Unlike texto, new constants fall into this default and get null without any change
            // here.
            default -> null;
        };
    }
}
