// Stand-in for Minecraft's net.minecraft.client.player.RemotePlayer (plain; no game logic).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;

/** Carries the animatable interfaces DragonMineZ mixes into client players, as {@link LocalPlayer} does. */
public class RemotePlayer extends AbstractClientPlayer implements software.bernie.geckolib.core.animatable.GeoAnimatable, com.dragonminez.client.animation.IPlayerAnimatable {
    public RemotePlayer(ClientLevel level, GameProfile profile) { super(level, profile); }
}
