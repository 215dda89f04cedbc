// Stand-in for DragonMineZ's com.dragonminez.client.animation.IPlayerAnimatable (mixed into client players by DMZ; default no-op methods so a player stand-in can implement it).
package com.dragonminez.client.animation;

public interface IPlayerAnimatable {
    default String dragonminez$getCurrentPlayingAnimation() { return ""; }
    default boolean dragonminez$isFlying() { return false; }
    default boolean dragonminez$isPlayingCombatAnimation() { return false; }
    default boolean dragonminez$isShootingKi() { return false; }
    default void dragonminez$playKiAnimation(String animation, boolean loop) { }
    default void dragonminez$stopKiAnimation() { }

    default void dragonminez$smoothActionBones(software.bernie.geckolib.core.animatable.model.CoreGeoBone a0, software.bernie.geckolib.core.animatable.model.CoreGeoBone a1, software.bernie.geckolib.core.animatable.model.CoreGeoBone a2, software.bernie.geckolib.core.animatable.model.CoreGeoBone a3, software.bernie.geckolib.core.animatable.model.CoreGeoBone a4, software.bernie.geckolib.core.animatable.model.CoreGeoBone a5) { }

}
