// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.Decoder (plain).
package com.mojang.serialization;

public interface Decoder<A> {
}
