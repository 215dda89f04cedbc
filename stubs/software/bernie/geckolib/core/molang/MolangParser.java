// Stand-in for GeckoLib 4's software.bernie.geckolib.core.molang.MolangParser (plain; rendering is a no-op).
package software.bernie.geckolib.core.molang;

import java.util.HashMap;
import java.util.Map;
import java.util.function.DoubleSupplier;

/** Keeps the variables set through {@link #setValue} so that code reading them back gets them. */
public class MolangParser {
    public static final Map<String, LazyVariable> VARIABLES = new HashMap<>();
    public static final MolangParser INSTANCE = new MolangParser();

    protected MolangParser() {
    }

    public void setValue(String name, DoubleSupplier value) {
        LazyVariable variable = getVariable(name);
        variable.set(value);
    }

    public LazyVariable getVariable(String name) {
        return VARIABLES.computeIfAbsent(name, n -> new LazyVariable(n, 0));
    }
}
