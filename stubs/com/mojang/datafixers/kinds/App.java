// Stand-in for Mojang DataFixerUpper's com.mojang.datafixers.kinds.App (plain).
package com.mojang.datafixers.kinds;

public interface App<F extends K1, A> {
}
