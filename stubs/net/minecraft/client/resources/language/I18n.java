// Stand-in for Minecraft's net.minecraft.client.resources.language.I18n (looks keys up in the current Language).
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public class I18n {
    private I18n() {
    }

    /** get */
    public static String m_118938_(String key, Object... args) {
        String s = Language.m_128107_().m_6834_(key);
        try {
            return args.length == 0 ? s : String.format(s, args);
        } catch (java.util.IllegalFormatException e) {
            return "Format error: " + s;
        }
    }

    /** exists */
    public static boolean m_118936_(String key) { return Language.m_128107_().m_6722_(key); }
}
