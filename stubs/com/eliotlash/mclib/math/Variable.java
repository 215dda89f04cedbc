// Stand-in for GeckoLib's bundled MoLang math com.eliotlash.mclib.math.Variable (plain).
package com.eliotlash.mclib.math;



public class Variable implements IValue {
    private final String name;
    private double value;

    public Variable(String name, double value) {
        this.name = name;
        this.value = value;
    }

    public void set(double value) {
        this.value = value;
    }

    @Override
    public double get() {
        return value;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
