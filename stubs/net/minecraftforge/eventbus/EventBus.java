// Stand-in for Forge EventBus's net.minecraftforge.eventbus.EventBus (working: register/addListener/post by priority, cancel).
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * In-process event bus. {@code register(Class)} binds public static {@code @SubscribeEvent} methods,
 * {@code register(Object)} public instance ones; {@code addListener} takes lambdas and method references
 * (the event type of a lambda is learned from the cast its body does, once per event class).
 * {@code post} calls, in priority order (HIGHEST first, registration order within a priority), every
 * listener whose type is the event's class or a supertype, skipping canceled events for listeners
 * without receiveCanceled.
 */
public class EventBus implements IEventBus {
    private static final AtomicLong SEQ = new AtomicLong();

    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        /** Declared event type, or null when it must be learned (lambda). */
        final Class<?> type;
        /** Generic filter for GenericEvent listeners, or null. */
        final Type genericFilter;
        final Object owner;
        final Method method;
        final Object target;
        final Consumer<Event> consumer;
        final long seq = SEQ.incrementAndGet();
        final Map<Class<?>, Boolean> learned = new ConcurrentHashMap<>();

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Type genericFilter, Object owner,
                Method method, Object target, Consumer<Event> consumer) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.genericFilter = genericFilter;
            this.owner = owner;
            this.method = method;
            this.target = target;
            this.consumer = consumer;
        }
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>() {
        @Override
        public boolean add(Listener l) {
            sorted = null;
            return super.add(l);
        }

        @Override
        public boolean removeIf(java.util.function.Predicate<? super Listener> filter) {
            sorted = null;
            return super.removeIf(filter);
        }
    };
    /** Listeners by priority then registration order; rebuilt after a change. */
    private volatile List<Listener> sorted;
    private volatile boolean shutdown;

    public EventBus() {
    }

    @Override
    public void register(Object target) {
        if (target instanceof Class<?> clazz) {
            for (Method m : clazz.getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) && m.isAnnotationPresent(SubscribeEvent.class)) {
                    addMethod(target, m, null);
                }
            }
        } else {
            for (Method m : target.getClass().getMethods()) {
                if (!Modifier.isStatic(m.getModifiers()) && m.isAnnotationPresent(SubscribeEvent.class)) {
                    addMethod(target, m, target);
                }
            }
        }
    }

    private void addMethod(Object owner, Method m, Object instance) {
        Class<?>[] params = m.getParameterTypes();
        if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
            throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires "
                    + params.length + " arguments. Event handler methods must require a single argument of type Event.");
        }
        Type filter = null;
        if (GenericEvent.class.isAssignableFrom(params[0])) {
            Type g = m.getGenericParameterTypes()[0];
            if (g instanceof ParameterizedType pt) {
                Type arg = pt.getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType inner) arg = inner.getRawType();
                if (arg instanceof Class<?>) filter = arg;
            }
        }
        m.trySetAccessible();
        SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
        listeners.add(new Listener(sub.priority(), sub.receiveCanceled(), params[0], filter, owner, m, instance, null));
    }

    @SuppressWarnings("unchecked")
    private <T extends Event> void addConsumer(EventPriority priority, boolean receiveCancelled, Class<?> type,
            Type filter, Consumer<T> consumer) {
        // Forge works out a lambda's event type when the listener is added and refuses one it
        // cannot resolve; here the type can stay null, and post learns it separately for each
        // event class.
        if (type == null) type = resolveConsumerType(consumer);
        listeners.add(new Listener(priority, receiveCancelled, type, filter, consumer, null, null,
                (Consumer<Event>) consumer));
    }

    /** The event type of a Consumer written as a class; null for lambdas (learned on post). */
    private static Class<?> resolveConsumerType(Consumer<?> consumer) {
        Class<?> c = consumer.getClass();
        if (c.isSynthetic() || c.isHidden()) return null;
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Type t : k.getGenericInterfaces()) {
                if (t instanceof ParameterizedType pt && pt.getRawType() == Consumer.class) {
                    Type a = pt.getActualTypeArguments()[0];
                    if (a instanceof ParameterizedType inner) a = inner.getRawType();
                    if (a instanceof Class<?> ac && Event.class.isAssignableFrom(ac)) return ac;
                }
            }
        }
        return null;
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addConsumer(EventPriority.NORMAL, false, null, null, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addConsumer(priority, false, null, null, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        addConsumer(priority, receiveCancelled, null, null, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType,
            Consumer<T> consumer) {
        addConsumer(priority, receiveCancelled, eventType, null, consumer);
    }

    @Override
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter,
            Consumer<T> consumer) {
        addConsumer(EventPriority.NORMAL, false, null, genericClassFilter, consumer);
    }

    @Override
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter,
            EventPriority priority, Consumer<T> consumer) {
        addConsumer(priority, false, null, genericClassFilter, consumer);
    }

    @Override
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter,
            EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        addConsumer(priority, receiveCancelled, eventType, genericClassFilter, consumer);
    }

    @Override
    public void unregister(Object object) {
        listeners.removeIf(l -> l.owner == object || l.consumer == object);
    }

    @Override
    public boolean post(Event event) {
        if (shutdown) return false;
        List<Listener> order = sorted;
        if (order == null) {
            order = new ArrayList<>(listeners);
            order.sort(Comparator.<Listener>comparingInt(l -> l.priority.ordinal()).thenComparingLong(l -> l.seq));
            sorted = order;
        }
        Class<?> ec = event.getClass();
        boolean cancelable = event.isCancelable();
        for (Listener l : order) {
            if (l.type != null && !l.type.isAssignableFrom(ec)) continue;
            if (l.genericFilter != null) {
                if (!(event instanceof GenericEvent<?> ge) || !l.genericFilter.equals(ge.getGenericType())) continue;
            }
            if (cancelable && event.isCanceled() && !l.receiveCanceled) continue;
            event.setPhase(l.priority);
            if (l.method != null) {
                invokeMethod(l, event);
            } else if (l.type != null) {
                l.consumer.accept(event);
            } else {
                // Unlike Forge, which only hands a listener events of its own type, a lambda whose
                // type is still unknown is called with the event; a ClassCastException raised at
                // its argument cast marks that event class as not matching, and it is skipped from
                // then on.
                Boolean ok = l.learned.get(ec);
                if (Boolean.FALSE.equals(ok)) continue;
                if (ok == null) {
                    try {
                        dispatchLearning(l, event);
                        l.learned.put(ec, Boolean.TRUE);
                    } catch (ClassCastException cce) {
                        if (isLambdaArgumentCast(cce)) {
                            l.learned.put(ec, Boolean.FALSE);
                            continue;
                        }
                        l.learned.put(ec, Boolean.TRUE);
                        throw cce;
                    }
                } else {
                    l.consumer.accept(event);
                }
            }
        }
        return cancelable && event.isCanceled();
    }

    /** Separate frame so a cast failing at the lambda's own argument shows this method on top. */
    private static void dispatchLearning(Listener l, Event event) {
        l.consumer.accept(event);
    }

    private static boolean isLambdaArgumentCast(ClassCastException cce) {
        StackTraceElement[] st = cce.getStackTrace();
        if (st.length == 0) return true;
        StackTraceElement top = st[0];
        if (top.getClassName().contains("$$Lambda")) return true;
        return top.getClassName().equals(EventBus.class.getName()) && top.getMethodName().equals("dispatchLearning");
    }

    private static void invokeMethod(Listener l, Event event) {
        try {
            l.method.invoke(l.target, event);
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            if (c instanceof RuntimeException re) throw re;
            if (c instanceof Error er) throw er;
            throw new RuntimeException(c);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot call event handler " + l.method, e);
        }
    }

    @Override
    public void start() {
        shutdown = false;
    }

    @Override
    public void shutdown() {
        shutdown = true;
    }
}
