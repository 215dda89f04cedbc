// Stand-in for DragonMineZ's com.dragonminez.common.init.MainSounds (a DeferredRegister; holds what is registered into it).
package com.dragonminez.common.init;


import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class MainSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "dragonminez");

    public static final RegistryObject<SoundEvent> ABSORB1 = sound("absorb1");
    public static final RegistryObject<SoundEvent> ABSORB2 = sound("absorb2");
    public static final RegistryObject<SoundEvent> AURA_START = sound("aura_start");
    public static final RegistryObject<SoundEvent> EVASION1 = sound("evasion1");
    public static final RegistryObject<SoundEvent> EVASION2 = sound("evasion2");
    public static final RegistryObject<SoundEvent> GOLPE6 = sound("golpe6");
    public static final RegistryObject<SoundEvent> KIBLAST_ATTACK = sound("kiblast_attack");
    public static final RegistryObject<SoundEvent> KI_BEAM_FIRE = sound("ki_beam_fire");
    public static final RegistryObject<SoundEvent> KI_BURNING_CHARGE = sound("ki_burning_charge");
    public static final RegistryObject<SoundEvent> KI_CHARGE_LOOP = sound("ki_charge_loop");
    public static final RegistryObject<SoundEvent> KI_DISK_FIRE = sound("ki_disk_fire");
    public static final RegistryObject<SoundEvent> KI_EXPLOSION_CHARGE = sound("ki_explosion_charge");
    public static final RegistryObject<SoundEvent> KI_EXPLOSION_IMPACT = sound("ki_explosion_impact");
    public static final RegistryObject<SoundEvent> KI_FINALFLASH_CHARGE = sound("ki_finalflash_charge");
    public static final RegistryObject<SoundEvent> KI_KAME_FIRE = sound("ki_kame_fire");
    public static final RegistryObject<SoundEvent> KI_LASER = sound("ki_laser");
    public static final RegistryObject<SoundEvent> KI_SPARKS = sound("ki_sparks");
    public static final RegistryObject<SoundEvent> KI_SPIRITBOMB_CHARGE = sound("ki_spiritbomb_charge");
    public static final RegistryObject<SoundEvent> KI_SUPERNOVA_CHARGE = sound("ki_supernova_charge");
    public static final RegistryObject<SoundEvent> KI_SUPERNOVA_FIRE = sound("ki_supernova_fire");
    public static final RegistryObject<SoundEvent> MAJIN_ABSORB = sound("majin_absorb");
    public static final RegistryObject<SoundEvent> OOZARU_GROWL_PLAYER = sound("oozaru_growl_player");
    public static final RegistryObject<SoundEvent> OOZARU_HEARTBEAT = sound("oozaru_heartbeat");
    public static final RegistryObject<SoundEvent> TRANSFORM_OFF = sound("transform_off");
    public static final RegistryObject<SoundEvent> TRANSFORM_ON = sound("transform_on");
    public static final RegistryObject<SoundEvent> ZANZOKEN = sound("zanzoken");
    private static RegistryObject<SoundEvent> sound(String name) {
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("dragonminez", name)));
    }

    public static void register(IEventBus bus) {
        SOUND_EVENTS.register(bus);
    }
}
