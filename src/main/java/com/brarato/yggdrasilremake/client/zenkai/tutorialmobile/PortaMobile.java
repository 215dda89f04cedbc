package com.brarato.yggdrasilremake.client.zenkai.tutorialmobile;

import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.Locale;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A ponte pro mod mobile, por reflexao: a classe {@value #CLASSE} so existe
 * quando ele esta no classpath.
 */
@OnlyIn(Dist.CLIENT)
final class PortaMobile {

    /** Versao minima da guia que o mod mobile precisa expor. */
    static final int GUIA_MINIMO = 1;

    static final String CLASSE =
            "net.enixstudios.zenkaimobile.tutorial.TutorialMobilePort";

    private static boolean procurou;
    private static boolean quebrada;
    private static MethodHandle available;
    private static MethodHandle publish;
    private static MethodHandle pollStatus;
    private static MethodHandle clear;
    /** Opcionais: ausentes => guia mobile desligado. */
    private static MethodHandle presentationVersion;
    private static MethodHandle guideVersion;
    /** Idioma da UI do Launcher; ausente => propriedade zenkai.mobile.lang. */
    private static MethodHandle language;
    /**
     * Cached after the first read, including a failure stored as 0. reabrir does not clear it, so
     * a failed read keeps the mobile guide off.
     */
    private static int versaoApresentacao = -1; // -1 = ainda nao leu

    private PortaMobile() {
    }

    /** A porta foi encontrada e nao quebrou. */
    static boolean presente() {
        procurar();
        return available != null && !quebrada;
    }

    /** Presente, com versoes compativeis, e disponivel agora. */
    static boolean ativa() {
        if (!presente()) {
            return false;
        }
        // Versao de guia velha: nem tentar.
        if (versaoGuia() < GUIA_MINIMO) {
            return false;
        }
        // Only exactly 2 is accepted; a higher version is refused too.
        if (versaoApresentacao() != 2) {
            return false; // interface de outra geracao: guia mobile fica mudo
        }
        return disponivel();
    }

    static boolean disponivel() {
        if (!presente()) {
            return false;
        }
        try {
            // invokeExact needs the call-site type to match the handle exactly. The (boolean)
            // cast, and the String argument in publish, are what make it match ()boolean and
            // (String)boolean.
            return (boolean) available.invokeExact();
        } catch (Throwable t) {
            quebrar("available", t);
            return false;
        }
    }

    /** Publica um envelope. {@code false} = recusado ou sem porta. */
    static boolean publicar(String json) {
        if (!presente() || json == null) {
            return false;
        }
        try {
            return (boolean) publish.invokeExact(json);
        } catch (Throwable t) {
            quebrar("publish", t);
            return false;
        }
    }

    /** Status cru; vazio quando nao ha porta, nada novo ou falha. */
    static String status() {
        if (!presente()) {
            return "";
        }
        try {
            String s = (String) pollStatus.invokeExact();
            return s == null ? "" : s;
        } catch (Throwable t) {
            quebrar("pollStatus", t);
            return "";
        }
    }

    static void limpar() {
        if (!presente()) {
            return;
        }
        try {
            clear.invokeExact();
        } catch (Throwable t) {
            quebrar("clear", t);
        }
    }

    /** Rearma a ponte depois de quebrada. */
    static void reabrir() {
        quebrada = false;
    }

    /** Versao da guia do mod mobile; 0 = nao expoe ou falhou. */
    static int versaoGuia() {
        if (!presente() || guideVersion == null) {
            return 0;
        }
        try {
            return (int) guideVersion.invokeExact();
        } catch (Throwable t) {
            quebrar("guideVersion", t);
            return 0;
        }
    }

    /** Idioma da UI do Launcher (en/es/fr) ou "". Sem a porta, "". */
    static String idiomaDoLauncher() {
        if (!presente()) {
            return "";
        }
        // language() e opcional; sem ela, vale a propriedade do sistema.
        if (language != null) {
            // A failing language() falls back to the property without calling quebrar, so it never
            // disables the bridge.
            try {
                String s = (String) language.invokeExact();
                return normalizarIdioma(s);
            } catch (Throwable ignorado) {
                // falhou: cai na propriedade do sistema
            }
        }
        return normalizarIdioma(System.getProperty("zenkai.mobile.lang"));
    }

    /** en/es/fr ou "": qualquer coisa fora disso vira "". */
    static String normalizarIdioma(String s) {
        if (s == null) {
            return "";
        }
        String c = s.trim().toLowerCase(Locale.ROOT);
        // The underscore wins when both separators appear. Example: "es-419" becomes "es", and
        // "zh_cn" becomes "zh" and then "". With corte > 0, a value that starts with a separator
        // stays whole and fails the match.
        int corte = c.indexOf('_') >= 0 ? c.indexOf('_') : c.indexOf('-');
        if (corte > 0) {
            c = c.substring(0, corte); // "en_us"/"es-419"/"zh_cn" -> idioma
        }
        return "en".equals(c) || "es".equals(c) || "fr".equals(c) ? c : "";
    }

    private static int versaoApresentacao() {
        if (versaoApresentacao >= 0) {
            return versaoApresentacao;
        }
        if (presente() && presentationVersion != null) {
            try {
                versaoApresentacao = (int) presentationVersion.invokeExact();
            } catch (Throwable t) {
                versaoApresentacao = 0;
                ZenkaiCore.LOGGER.warn("[Tutorial/mobile] presentationVersion() falhou; "
                        + "guia mobile desligado: {}", t.toString());
            }
            return versaoApresentacao;
        }
        versaoApresentacao = 0; // mobile velho: nem pergunta
        return 0;
    }

    /**
     * The lookup runs once per process. A missing class or failed lookup is not retried, and
     * reabrir does not repeat it. The class is loaded without initialization, first through this
     * class's loader, then through the thread's context loader.
     */
    private static void procurar() {
        if (procurou) {
            return;
        }
        procurou = true;
        Class<?> c;
        try {
            c = Class.forName(CLASSE, false, PortaMobile.class.getClassLoader());
        } catch (Throwable e) {
            try {
                ClassLoader contexto = Thread.currentThread().getContextClassLoader();
                c = contexto == null ? null : Class.forName(CLASSE, false, contexto);
            } catch (Throwable e2) {
                c = null;
            }
        }
        if (c == null) {
            return;
        }
        try {
            // publicLookup only finds public static members of a public class.
            MethodHandles.Lookup l = MethodHandles.publicLookup();
            available = l.findStatic(c, "available", MethodType.methodType(boolean.class));
            publish = l.findStatic(c, "publish",
                    MethodType.methodType(boolean.class, String.class));
            pollStatus = l.findStatic(c, "pollStatus", MethodType.methodType(String.class));
            clear = l.findStatic(c, "clear", MethodType.methodType(void.class));
            // Opcionais: ausentes (mod antigo) viram null.
            presentationVersion = opcional(l, c, "presentationVersion");
            guideVersion = opcional(l, c, "guideVersion");
            try {
                language = l.findStatic(c, "language",
                        MethodType.methodType(String.class));
            } catch (Throwable ausente) {
                // Mobile sem porta de idioma: vale a propriedade do sistema.
                language = null;
            }
            ZenkaiCore.LOGGER.info("[Tutorial/mobile] porta do mod mobile encontrada "
                    + "(R2: {}, guia: {}, idioma: {})", presentationVersion != null,
                    guideVersion != null, language != null);
        } catch (Throwable t) {
            // Classe com o nome certo mas sem as assinaturas do contrato:
            // os handles obrigatorios sao zerados e a porta fica ausente.
            available = null;
            publish = null;
            pollStatus = null;
            clear = null;
            ZenkaiCore.LOGGER.warn("[Tutorial/mobile] {} existe mas nao tem as assinaturas do "
                    + "contrato: {}", CLASSE, t.toString());
        }
    }

    /**
     * Handle de metodo opcional do mobile. Ausencia nao e erro: vira null e o
     * chamador trata como "nao oferece".
     */
    private static MethodHandle opcional(MethodHandles.Lookup l, Class<?> c, String nome) {
        try {
            return l.findStatic(c, nome, MethodType.methodType(int.class));
        } catch (Throwable ausente) {
            return null;
        }
    }

    /**
     * A failure in any call disables every method of the bridge, not just the one that failed,
     * until reabrir.
     */
    private static void quebrar(String metodo, Throwable t) {
        if (quebrada) {
            return; // uma vez so, ou o log vira metralhadora
        }
        quebrada = true;
        ZenkaiCore.LOGGER.warn("[Tutorial/mobile] a porta do mod mobile falhou em {} e foi "
                + "desligada ate o proximo login: {}", metodo, t.toString());
    }
}
