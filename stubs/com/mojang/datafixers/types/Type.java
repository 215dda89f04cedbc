// Stand-in for Mojang DataFixerUpper's com.mojang.datafixers.types.Type (plain; no logic).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
