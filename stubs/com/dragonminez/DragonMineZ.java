// Stand-in for DragonMineZ's mod entry point: registers DMZ's DeferredRegisters on the mod bus (as the loaded DMZ mod would).
package com.dragonminez;

import com.dragonminez.common.init.EntityAttributes;
import com.dragonminez.common.init.MainAttributes;
import com.dragonminez.common.init.MainEffects;
import com.dragonminez.common.init.MainEntities;
import com.dragonminez.common.init.MainItems;
import com.dragonminez.common.init.MainParticles;
import com.dragonminez.common.init.MainSounds;
import net.minecraftforge.eventbus.api.IEventBus;

public class DragonMineZ {
    public static final String MOD_ID = "dragonminez";

    /** Call once with the mod bus before RegisterEvent is posted, so MainSounds.X.get() etc. answer. */
    public static void register(IEventBus modBus) {
        MainSounds.register(modBus);
        MainParticles.register(modBus);
        MainEffects.register(modBus);
        MainAttributes.register(modBus);
        EntityAttributes.register(modBus);
        MainItems.register(modBus);
        MainEntities.register(modBus);
    }
}
