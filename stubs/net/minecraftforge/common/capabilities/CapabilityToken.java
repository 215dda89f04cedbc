// Stand-in for Forge's net.minecraftforge.common.capabilities.CapabilityToken (subclass captures the type).
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CapabilityToken<T> {
    protected CapabilityToken() {
    }

    Class<?> getType() {
        Type t = getClass().getGenericSuperclass();
        if (t instanceof ParameterizedType pt) {
            Type a = pt.getActualTypeArguments()[0];
            if (a instanceof ParameterizedType ap) a = ap.getRawType();
            if (a instanceof Class<?> c) return c;
        }
        return Object.class;
    }
}
