// Stand-in for GeckoLib 4's software.bernie.geckolib.core.molang.LazyVariable (plain; rendering is a no-op).
package software.bernie.geckolib.core.molang;

import com.eliotlash.mclib.math.Variable;

import java.util.function.DoubleSupplier;

public class LazyVariable extends Variable {
    private DoubleSupplier valueSupplier;

    public LazyVariable(String name, double value) {
        this(name, () -> value);
    }

    public LazyVariable(String name, DoubleSupplier valueSupplier) {
        super(name, 0);
        this.valueSupplier = valueSupplier;
    }

    @Override
    public void set(double value) {
        this.valueSupplier = () -> value;
    }

    public void set(DoubleSupplier valueSupplier) {
        this.valueSupplier = valueSupplier;
    }

    @Override
    public double get() {
        try {
            return valueSupplier.getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
