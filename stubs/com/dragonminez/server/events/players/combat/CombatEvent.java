// Stand-in for DragonMineZ's com.dragonminez.server.events.players.combat.CombatEvent (plain; no game logic).
package com.dragonminez.server.events.players.combat;

public class CombatEvent {
}
