package com.brarato.yggdrasilremake.client.gecko;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

/**
 * Detecta, via reflexão + MethodHandle, se o Iris está renderizando a PASSAGEM DE SOMBRA.
 * Sem import direto do Iris: fora dele a checagem simplesmente responde falso.
 */
public final class IrisShadowPassCheck {
	private IrisShadowPassCheck() {}

	/** MethodHandle para {@code IrisApi.getInstance().isRenderingShadowPass()}. */
	private static final MethodHandle CHECK = resolve();

	/**
	 * Runs once at class load and binds the instance obtained then; the lookup is never retried.
	 */
	private static MethodHandle resolve() {
		try {
			Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
			Object instance = api.getMethod("getInstance").invoke(null);
			Method method = api.getMethod("isRenderingShadowPass");
			return MethodHandles.lookup().unreflect(method).bindTo(instance);
		} catch (Throwable absent) {
			return null; // Iris ausente ou assinatura divergente
		}
	}

	/**
	 * {@code true} quando o Iris está renderizando a passagem de sombra. Falso fora do Iris ou se a chamada
	 * falhar.
	 */
	public static boolean isShadowPass() {
		// Null here means Iris was absent or its API did not match at load time.
		if (CHECK == null) return false;
		try {
			return (boolean) CHECK.invoke();
		} catch (Throwable absent) {
			return false;
		}
	}
}
