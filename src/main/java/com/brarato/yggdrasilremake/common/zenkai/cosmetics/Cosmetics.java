/*
 * Holds two fixed, immutable lists of cosmetic items, one for halos and one for auras, and answers
 * lookups over them by kind byte and id. Callers pick a list with of and find an item with find.
 * They use ownedKey and equippedKey to build the string keys under which ownership and the
 * equipped choice are stored elsewhere. An aura is drawn either from a texture or, when its
 * texture string starts with AURA_3D, from a model whose name follows that prefix; auraTexture and
 * aura3D separate the two cases.
 */
package com.brarato.yggdrasilremake.common.zenkai.cosmetics;

import java.util.List;

/** Catalog of equippable cosmetics: halos and auras. */
public final class Cosmetics {

    private Cosmetics() {}

    /**
     * Kind tags; every method here that takes a kind byte treats any value other than HALO as
     * AURA.
     */
    public static final byte HALO = 0;
    public static final byte AURA = 1;
    public static final String HALLOWEEN_CRATE = "From Halloween crates";

    /**
     * One catalog entry: kind matches the list it sits in, id is the lookup and storage key, and
     * texture is either a texture name or AURA_3D followed by a model name.
     */
    public record Item(byte kind, String id, String name, String desc,
                       String texture, String origin) {}

    public static final List<Item> HALOS = List.of(
            new Item(HALO, "halloween_halo_tier1", "Vestige Halo",
                    "A bright golden ring, like the ones worn in the Other World.",
                    "", "From Halloween crates"),
            new Item(HALO, "halloween_halo_blood", "Living Blood",
                    "A round crimson ring weeping drops of blood that fall and fade.",
                    "", "From Halloween crates"),
            new Item(HALO, "halloween_halo_tier2", "Curse",
                    "A darkened ring with four fangs and embers floating around it.",
                    "", "From Halloween crates"),
            new Item(HALO, "halloween_halo_tier3", "Demonic Pact",
                    "A red and black ring with two curved horns and blood crystals.",
                    "", "From Halloween crates"),
            new Item(HALO, "halloween_halo_tier4", "Infernal Crown",
                    "Two counter-spinning rings, four horns and swinging chains.",
                    "", "From Halloween crates"),
            new Item(HALO, "halloween_halo_tier5", "Abyssal Sovereign",
                    "Three rings, six horns, orbiting seals and a burning eye at its core.",
                    "", "From Halloween crates"),
            new Item(HALO, "mahoraga_halo_gold", "Mahoraga Gold",
                    "A golden wheel with eight glowing orbs.",
                    "", "S1 Battle Pass Lv 100"),
            new Item(HALO, "mahoraga_halo_black", "Mahoraga Onyx",
                    "A dark wheel traced with white light.",
                    "", "S1 Battle Pass Lv 80"),
            new Item(HALO, "mahoraga_halo_white", "Mahoraga Ivory",
                    "An ivory wheel with bold black edges.",
                    "", "S1 Battle Pass Lv 90"));

    // Texture prefix marking an aura rendered as a 3D model instead of a texture.
    public static final String AURA_3D = "3d:";

    public static final List<Item> AURAS = List.of(
            new Item(AURA, "flame", "Destroyer Flame",
                    "The burning aura of a God of Destruction, in your own aura color.",
                    "zenkai_flame", "From Halloween crates"),
            new Item(AURA, "cyclone", "Ki Cyclone",
                    "A whirlwind of flames spinning around you and twisting into a point overhead.",
                    AURA_3D + "cyclone", "Rebirth 4 reward"),
            new Item(AURA, "burst", "Heartbeat Burst",
                    "A calm aura that explodes into sharp flames with every heartbeat.",
                    AURA_3D + "burst", "Rebirth 3 reward"),
            new Item(AURA, "rampage", "Rampage Aura",
                    "A wide, wild aura with flames lashing out to the sides.",
                    AURA_3D + "rampage", "Rebirth 5 reward"),
            new Item(AURA, "instinct", "Silk Instinct",
                    "A slim, serene aura with long flames waving slowly like silk.",
                    AURA_3D + "instinct", "Rebirth 2 reward"),
            new Item(AURA, "classic", "Classic Aura",
                    "Sharp flames that snap between poses, like a hand-drawn anime aura.",
                    AURA_3D + "classic", "Rebirth 1 reward"));

    /**
     * Any kind other than HALO, for example 5, returns AURAS.
     */
    public static List<Item> of(byte kind) {
        return kind == HALO ? HALOS : AURAS;
    }

    /**
     * Linear scan with an exact, case-sensitive id match; a null id or an id absent from the
     * chosen list gives null.
     */
    public static Item find(byte kind, String id) {
        if (id == null) return null;
        for (Item i : of(kind)) if (i.id().equals(id)) return i;
        return null;
    }

    /**
     * Storage key for ownership, built from a per-kind prefix and the id; for example kind AURA
     * and id flame give cosaura_flame.
     */
    public static String ownedKey(byte kind, String id) {
        return (kind == HALO ? "hwhalo_" : "cosaura_") + id;
    }

    /**
     * The key depends only on the kind, never on an item id, so there is one equipped key for
     * halos and one for auras.
     */
    public static String equippedKey(byte kind) {
        return kind == HALO ? "hwhaloeq" : "cosauraeq";
    }

    /** Texture of the given aura, or null if it is unknown or a 3D aura. */
    public static String auraTexture(String id) {
        // For example flame gives zenkai_flame, while cyclone gives null because its texture
        // starts with AURA_3D.
        Item it = find(AURA, id);
        return (it != null && !is3D(it)) ? it.texture() : null;
    }

    // An aura is 3D when its texture carries the AURA_3D prefix.
    public static boolean is3D(Item it) {
        // Null-safe, and an item of kind HALO is never 3D whatever its texture holds.
        return it != null && it.kind() == AURA && it.texture().startsWith(AURA_3D);
    }

    /** Model name of a 3D aura (texture without the prefix), or null if the id is not a 3D aura. */
    public static String aura3D(String id) {
        // find gives null for an unknown id, which is3D turns into false; for cyclone, 3d:cyclone
        // loses its three-character prefix and yields cyclone.
        Item it = find(AURA, id);
        return is3D(it) ? it.texture().substring(AURA_3D.length()) : null;
    }
}
