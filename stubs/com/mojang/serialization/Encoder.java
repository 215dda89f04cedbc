// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.Encoder (plain).
package com.mojang.serialization;

public interface Encoder<A> {
}
