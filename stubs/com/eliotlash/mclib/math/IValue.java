// Stand-in for GeckoLib's bundled MoLang math com.eliotlash.mclib.math.IValue (plain).
package com.eliotlash.mclib.math;



public interface IValue {
    double get();
}
