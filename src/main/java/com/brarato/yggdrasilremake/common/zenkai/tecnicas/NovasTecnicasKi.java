/*
 * Adds eight damage ki techniques to the shared PredefinedTechniques registry during common setup.
 * onCommonSetup queues registrar. registrar passes one fixed row of stats per technique to the
 * private overload, which builds a KiAttackData and stores it under its id. Ids already in the
 * registry are skipped, so entries placed there earlier are kept and a repeated call changes
 * nothing. IDS holds the same eight ids in registration order.
 */
package com.brarato.yggdrasilremake.common.zenkai.tecnicas;

import com.dragonminez.common.stats.techniques.KiAttackData;
import com.dragonminez.common.stats.techniques.PredefinedTechniques;

import java.util.List;

import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

public final class NovasTecnicasKi {
    public static final String HEAT_DOME = "heat_dome";
    public static final String KIKOHO = "kikoho";
    public static final String NEO_KIKOHO = "neo_kikoho";
    public static final String DODONPA = "dodonpa";
    public static final String ASSAULT_RAIN = "assault_rain";
    public static final String BLASTER_METEOR = "blaster_meteor";
    public static final String KILL_DRIVER = "kill_driver";
    public static final String HELLZONE_GRENADE = "hellzone_grenade";

    /**
     * Immutable list built with List.of. Nothing ties it to the registrar rows, so the list and
     * the registrations must be kept in step by hand.
     */
    public static final List<String> IDS = List.of(
            HEAT_DOME,
            KIKOHO,
            NEO_KIKOHO,
            DODONPA,
            ASSAULT_RAIN,
            BLASTER_METEOR,
            KILL_DRIVER,
            HELLZONE_GRENADE
    );

    private NovasTecnicasKi() {
    }

    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // The work is queued through enqueueWork rather than run in the handler itself, so the
        // registry map is written from the queued work and not from the parallel setup thread.
        event.enqueueWork(NovasTecnicasKi::registrar);
    }

    static void registrar() {
        // Arguments in each row are: id, author, ki type, damage multiplier, the interior,
        // exterior and outline colours, size, speed, cooldown and animation key.
        registrar(HEAT_DOME, "Trunks", KiAttackData.KiType.WAVE, 2.25F,
                0xFFF6C2, 0xFFD23F, 0xF29E0C, 1.0F, 1.8F, 12, "ki.cupula");
        registrar(KIKOHO, "Tien", KiAttackData.KiType.LASER, 2.0F,
                0xFFFBD6, 0xFFE45C, 0xF2A900, 0.9F, 1.8F, 12, "ki.kikohu");
        registrar(NEO_KIKOHO, "Tien", KiAttackData.KiType.MEDIUM_BALL, 2.5F,
                0xFFF4B0, 0xFFB22E, 0xFF6F00, 0.9F, 1.6F, 15, "ki.neo_kikohu");
        registrar(DODONPA, "Tien", KiAttackData.KiType.LASER, 1.0F,
                0xFFF7B0, 0xFFE657, 0xF5B800, 0.5F, 2.5F, 8, "ki.dodonpa");
        registrar(ASSAULT_RAIN, "Super Buu", KiAttackData.KiType.BARRAGE, 0.7F,
                0xFFB8F4, 0x8A2BE2, 0xFF38D4, 0.4F, 1.5F, 15, "ki.assault_rain");
        registrar(BLASTER_METEOR, "Broly", KiAttackData.KiType.BARRAGE, 0.7F,
                0x9DFF8A, 0x3DF54A, 0x0FBF1B, 0.4F, 1.5F, 15, "ki.blaster_meteor");
        registrar(KILL_DRIVER, "Turles", KiAttackData.KiType.DISK, 2.25F,
                0xFFF3A0, 0xFFC400, 0xE08A00, 1.0F, 1.2F, 12, "ki.kill_driver");
        registrar(HELLZONE_GRENADE, "Piccolo", KiAttackData.KiType.BARRAGE, 2.5F,
                0xFFF6B8, 0xFFB52E, 0xFF5A14, 0.8F, 1.5F, 15, "ki.hellzone_grenade");
    }

    private static void registrar(String id, String autor, KiAttackData.KiType tipo, float multDano,
                                  int corDentro, int corBorda, int corContorno,
                                  float tamanho, float velocidade, int cooldownSeg, String animacao) {
        // The first registration wins: when an id is already present, nothing is built or
        // replaced.
        if (PredefinedTechniques.REGISTRY.containsKey(id)) return;

        KiAttackData d = new KiAttackData();
        d.setId(id);
        // The display name is a key built from the id, for example technique.dragonminez.kikoho.
        d.setName("technique.dragonminez." + id);
        d.setAuthor(autor);
        d.setKiType(tipo);
        d.setUtility(KiAttackData.Utility.DAMAGE);
        d.setDamageMultiplier(multDano);
        d.setColorInterior(corDentro);
        d.setColorExterior(corBorda);
        d.setColorOutline(corContorno);
        d.setSize(tamanho);
        d.setSpeed(velocidade);
        d.setArmorPenetration(0);
        d.getAllowedRaces().add("ALL");
        d.setAnimation(animacao);
        d.setCastTime(100);
        d.setCooldown(cooldownSeg);
        // Called after every setter, so whatever it derives sees the final values.
        d.calculateDerivedValues();

        PredefinedTechniques.REGISTRY.put(id, d);
    }
}
