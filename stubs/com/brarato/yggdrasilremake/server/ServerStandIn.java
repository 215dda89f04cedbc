// Stand-in for the game server's start (absent from this code base): installs, in the hooks the mod's common code leaves for its server, handlers that record what reaches them in server.ServerLog.
package com.brarato.yggdrasilremake.server;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link #start()} fills each server hook of the mod with a recording handler. Stubs must compile
 * without the mod's classes, so the hooks are found by name and filled by reflection; each handler
 * is a proxy of the hook's own interface. A call reaching a handler is logged as
 * {@code <hook>.<method>(args...)}, e.g. {@code ClaimNet.serverHandler.handle(player Dev, DeleteClaim[claimId=3])}
 * (arguments as received, i.e. the decoded payload). Handlers that must answer give the answer that
 * lets the caller go on (guards: not blocked / not protected; the Titan cannon trigger: fired).
 */
public final class ServerStandIn {
    private static final String C = "com.brarato.yggdrasilremake.common.";

    /** Hook fields: class, static field, log label. */
    private static final String[][] FIELDS = {
        {C + "claim.ClaimNet", "serverHandler", "ClaimNet.serverHandler"},
        {C + "clan.ClanNet", "serverHandler", "ClanNet.serverHandler"},
        {C + "market.MarketNet", "serverHandler", "MarketNet.serverHandler"},
        {C + "market.MarketNet", "adsHandler", "MarketNet.adsHandler"},
        {C + "market.MarketNet", "onScreenOpened", "MarketNet.onScreenOpened"},
        {C + "zenkai.net.TreinoAcaoC2S", "tratador", "TreinoAcaoC2S.tratador"},
        {C + "zenkai.net.NeoTriBeamTiroC2S", "tratador", "NeoTriBeamTiroC2S.tratador"},
        {C + "zenkai.net.TransformCinemaReadyC2S", "tratador", "TransformCinemaReadyC2S.tratador"},
        {C + "zenkai.net.TransformCinemaPularC2S", "tratador", "TransformCinemaPularC2S.tratador"},
        {C + "zenkai.net.RedeHelloC2S", "aoAnunciar", "RedeHelloC2S.aoAnunciar"},
        {C + "zenkai.net.DivinoHelloC2S", "aoAnunciar", "DivinoHelloC2S.aoAnunciar"},
        {C + "zenkai.tecnicas.TriBeamEntity", "aoDispararNeo", "TriBeamEntity.aoDispararNeo"},
        {C + "zenkai.colony.CentralColoniaEntity", "aoClicar", "CentralColoniaEntity.aoClicar"},
    };

    /** Hook installers: class, static method, log label per parameter. */
    private static final String[][] INSTALLERS = {
        {C + "zenkai.items.TitanCannonItem", "install", "TitanCannonItem.trigger"},
        {C + "zenkai.items.SenzuBagHooks", "instalar", "SenzuBagHooks.bloqueado", "SenzuBagHooks.depois"},
        {C + "zenkai.rift.RiftPortalHooks", "install", "RiftPortalHooks.handler"},
        {C + "zenkai.rift.RiftPortalHooks", "installSweeper", "RiftPortalHooks.sweeper"},
        {C + "zenkai.colony.ColonyField", "guarda", "ColonyField.guarda"},
        {C + "zenkai.colony.ColonyField", "guardaExtra", "ColonyField.guardaExtra"},
    };

    private static final List<String> INSTALLED = new ArrayList<>();
    private static final List<String> MISSING = new ArrayList<>();
    private static boolean started;

    private ServerStandIn() {}

    /** Installs every hook once; later calls do nothing. */
    public static synchronized void start() {
        if (started) return;
        started = true;
        for (String[] f : FIELDS) {
            try {
                Field field = load(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, handler(field.getType(), f[2]));
                INSTALLED.add(f[2]);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                MISSING.add(f[2] + " (" + e + ")");
            }
        }
        for (String[] m : INSTALLERS) {
            try {
                Method method = null;
                for (Method x : load(m[0]).getDeclaredMethods()) {
                    if (x.getName().equals(m[1]) && Modifier.isStatic(x.getModifiers())
                            && x.getParameterCount() == m.length - 2) method = x;
                }
                if (method == null) throw new NoSuchMethodException(m[0] + "." + m[1]);
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) args[i] = handler(types[i], m[i + 2]);
                method.setAccessible(true);
                method.invoke(null, args);
                for (int i = 2; i < m.length; i++) INSTALLED.add(m[i]);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                MISSING.add(m[1] + " of " + m[0] + " (" + e + ")");
            }
        }
        ServerLog.record("ServerStandIn.start", List.copyOf(INSTALLED));
    }

    /** Labels of the hooks that were filled. */
    public static synchronized List<String> installed() {
        return List.copyOf(INSTALLED);
    }

    /** Hooks that could not be filled, with the reason. */
    public static synchronized List<String> missing() {
        return List.copyOf(MISSING);
    }

    private static Class<?> load(String name) throws ClassNotFoundException {
        return Class.forName(name, true, ServerStandIn.class.getClassLoader());
    }

    /** A proxy of the hook's interface that records each call under {@code label.method}. */
    static Object handler(Class<?> iface, String label) {
        if (!iface.isInterface()) throw new IllegalArgumentException(label + ": " + iface + " is not an interface");
        InvocationHandler h = (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "toString": return "ServerStandIn handler " + label;
                    case "hashCode": return System.identityHashCode(proxy);
                    case "equals": return proxy == args[0];
                    default: return null;
                }
            }
            if (method.isDefault()) return InvocationHandler.invokeDefault(proxy, method, args);
            ServerLog.record(label + "." + method.getName(), args == null ? new Object[0] : args);
            return answer(method.getReturnType(), label);
        };
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] {iface}, h);
    }

    private static Object answer(Class<?> type, String label) {
        if (type == void.class) return null;
        if (type == boolean.class) return label.equals("TitanCannonItem.trigger");
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == byte.class) return (byte) 0;
        if (type == short.class) return (short) 0;
        if (type == char.class) return (char) 0;
        return null;
    }
}
