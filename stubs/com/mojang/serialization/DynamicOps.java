// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.DynamicOps (plain).
package com.mojang.serialization;

public interface DynamicOps<T> {
}
