package com.brarato.yggdrasilremake.client.zenkai;

import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.lang.reflect.Constructor;
import java.util.function.Consumer;

/**
 * Ponte reflexiva para {@code ConfigMenuScreen$ConfigOption} do DMZ.
 *
 * <p>A opção é montada só por reflexão, com a assinatura
 * {@code ConfigOption(String, ConfigType, float, float, float, Consumer<Float>)}. Se um
 * update do DMZ mexer nessa assinatura, o catch abaixo pega e logamos um warn uma vez só.
 */
public final class DmzConfigOption {

    private DmzConfigOption() {}

    private static Constructor<?> optionCtor;
    private static Object boolType;
    private static Object floatType;
    private static Object intType;
    private static boolean broken;

    /** Opção booleana (alterna com 0 ↔ 1). */
    public static Object newBoolean(final String key, final boolean initial,
                                    final Consumer<Boolean> setter) {
        // A boolean is a 0–1 range, and the setter sees true for any value above 0.
        return newOption(key, "BOOLEAN", initial ? 1.0f : 0.0f, 0.0f, 1.0f,
                v -> setter.accept(v > 0.0f));
    }

    /** Opção de seletor de valor decimal (Float). */
    public static Object newFloat(final String key, final float initial, final float min,
                                  final float max, final Consumer<Float> setter) {
        return newOption(key, "FLOAT", initial, min, max, setter);
    }

    /** Opção de seletor de valor (Int). */
    public static Object newInt(final String key, final int initial, final int min,
                                final int max, final Consumer<Float> setter) {
        // Int bounds are widened to float, and the setter still receives a Float.
        return newOption(key, "INT", initial, min, max, setter);
    }

    /**
     * Synchronized so the constructor and enum constants are looked up once, even if options are
     * built from several threads. Returns null when the bridge is disabled or the type constant is
     * absent, so callers must handle null.
     */
    private static synchronized Object newOption(final String key, final String type,
                                                 final float initial, final float min,
                                                 final float max,
                                                 final Consumer<Float> setter) {
        // Depois que um update do DMZ quebra a ponte reflexiva, para de tentar de novo (e
        // de logar o mesmo aviso) para o resto da sessão.
        if (broken) {
            return null;
        }
        try {
            if (optionCtor == null) {
                final Class<?> clazz = Class.forName(
                        "com.dragonminez.client.gui.character.ConfigMenuScreen$ConfigOption");
                final Class<?> typeEnum = Class.forName(
                        "com.dragonminez.client.gui.character.ConfigMenuScreen$ConfigType");
                optionCtor = clazz.getDeclaredConstructor(String.class, typeEnum,
                        float.class, float.class, float.class, Consumer.class);
                optionCtor.setAccessible(true);
                for (final Object c : typeEnum.getEnumConstants()) {
                    final String name = ((Enum<?>) c).name();
                    if ("BOOLEAN".equals(name)) {
                        boolType = c;
                    }
                    if ("FLOAT".equals(name)) {
                        floatType = c;
                    }
                    if ("INT".equals(name)) {
                        intType = c;
                    }
                }
                // INT is not required here. Without it only newInt returns null, at the check
                // below, and the bridge stays usable for BOOLEAN and FLOAT.
                if (boolType == null || floatType == null) {
                    throw new IllegalStateException("ConfigType sem BOOLEAN/FLOAT");
                }
            }
            Object t;
            switch (type) {
                case "BOOLEAN":
                    t = boolType;
                    break;
                case "INT":
                    t = intType;
                    break;
                // Any type string other than BOOLEAN or INT falls back to FLOAT.
                default:
                    t = floatType;
                    break;
            }
            if (t == null) {
                return null;
            }
            // Argument order must match the constructor resolved above. The floats are boxed for
            // newInstance.
            return optionCtor.newInstance(key, t, initial, min, max, setter);
        } catch (Throwable t) {
            // Uma vez só: um aviso, sem crash.
            broken = true;
            // Any Throwable disables the bridge for the rest of the session. That includes a
            // missing class and an exception thrown by the constructor itself.
            ZenkaiCore.LOGGER.warn("[ZenkaiOptions] ConfigOption do DMZ mudou — as opcoes do Zenkai"
                    + " nao vao aparecer no menu Options.", t);
            return null;
        }
    }
}
