// Stand-in for Forge EventBus's net.minecraftforge.eventbus.api.Event (cancel flag, result, phase).
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class Event {
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface HasResult {
    }

    public enum Result {
        DENY, DEFAULT, ALLOW
    }

    private boolean isCanceled;
    private Result result = Result.DEFAULT;
    private EventPriority phase;

    public Event() {
    }

    /** True when this class or a superclass carries {@link Cancelable}. */
    public boolean isCancelable() {
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(Cancelable.class)) return true;
        }
        return false;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException(
                    "Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getName());
        }
        isCanceled = cancel;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result value) {
        result = value;
    }

    /**
     * Any value is stored here, null included; Forge rejects null and any phase earlier than the
     * current one.
     */
    public void setPhase(EventPriority value) {
        phase = value;
    }
}
