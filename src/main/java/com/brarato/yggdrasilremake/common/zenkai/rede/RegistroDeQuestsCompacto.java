package com.brarato.yggdrasilremake.common.zenkai.rede;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.netty.buffer.ByteBufUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.VarInt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * O registro de quests (texto das sagas e texto das quests) no pacote.
 *
 * Formato:
 * - cru: varint(comprimento) + bytes UTF-8 de cada texto, enquanto o registro couber em
 *   {@link #TETO_CRU} bytes e cada texto em {@link #TETO_TEXTO_DMZ} caracteres;
 * - comprimido: varint(comprimento) + zlib das sagas, varint(comprimento) + zlib das quests.
 *
 * Na leitura os dois formatos se distinguem pelo cabeçalho zlib logo depois do varint.
 */
public final class RegistroDeQuestsCompacto {

    private RegistroDeQuestsCompacto() {}

    private static final Logger LOG = LoggerFactory.getLogger("ZenkaiExtra/Rede");

    /** Maior texto, em caracteres, que sai no formato cru. */
    public static final int TETO_TEXTO_DMZ = 1 << 20;

    /** Teto do registro comprimido no pacote, em bytes. */
    public static final int TETO_PAYLOAD = 1_048_576;

    /** Maior registro, em bytes, que sai no formato cru. */
    public static final int TETO_CRU = 1_000_000;

    /** Teto do texto descomprimido na leitura, em bytes. */
    public static final int TETO_DESCOMPRIMIDO = 64 << 20;

    /** Gson compacto, sem escape de HTML. */
    public static final Gson JSON_COMPACTO = new GsonBuilder().disableHtmlEscaping().create();

    public enum Modo {
        /** Cru até o teto, comprimido acima — o funcionamento normal. */
        AUTO,
        /** Comprimido sempre. */
        COMPRIMIDO,
        /** Cru sempre. */
        CRU,
    }

    /** Lido uma vez por processo, da propriedade de sistema {@code zenkaiextra.registroQuests}. */
    private static final Modo MODO = lerModo(System.getProperty("zenkaiextra.registroQuests"));

    static Modo lerModo(String valor) {
        if (valor == null) return Modo.AUTO;
        // Locale.ROOT keeps the match independent of the default locale, so "RAW" still matches in
        // locales with other casing rules.
        return switch (valor.trim().toLowerCase(Locale.ROOT)) {
            case "comprimido", "compressed", "zlib" -> Modo.COMPRIMIDO;
            case "cru", "raw" -> Modo.CRU;
            default -> Modo.AUTO;
        };
    }

    public static Modo modo() {
        return MODO;
    }

    /**
     * Escreve o registro no formato do modo configurado.
     *
     * @return {@code true} se o registro já foi escrito aqui; {@code false} se ele deve sair no formato cru.
     */
    public static boolean escrever(FriendlyByteBuf buf, String sagas, String quests) {
        return escrever(buf, sagas, quests, MODO);
    }

    /**
     * @param modo modo a usar; a sobrecarga pública passa o lido da propriedade de sistema.
     */
    static boolean escrever(FriendlyByteBuf buf, String sagas, String quests, Modo modo) {
        // A null text or the CRU mode writes nothing here, and the caller then sends both texts in
        // the raw format.
        if (modo == Modo.CRU || sagas == null || quests == null) {
            return false;
        }
        // The size starts at the buffer's current writer index, so TETO_CRU limits the whole
        // packet up to the end of the registry, not the two texts alone.
        int cru = tamanhoCru(buf.writerIndex(), sagas, quests);
        if (modo == Modo.AUTO && cabeCru(sagas, quests, cru)) {
            registrar("cru", sagas, quests, cru, -1);
            return false;
        }
        // The caches compare the full text, so resending an unchanged registry reuses the earlier
        // zlib bytes instead of deflating again.
        byte[] zSagas = CACHE_SAGAS.comprimido(sagas);
        byte[] zQuests = CACHE_QUESTS.comprimido(quests);
        int comprimido = buf.writerIndex()
                + VarInt.m_294521_(zSagas.length) + zSagas.length
                + VarInt.m_294521_(zQuests.length) + zQuests.length;
        if (comprimido > TETO_PAYLOAD) {
            LOG.error(
                    "[Rede] Registro de quests nao cabe nem comprimido ({} bytes, teto {}). "
                            + "Os clients recebem um registro vazio ate o registro diminuir.",
                    comprimido, TETO_PAYLOAD);
            // Two "{}" texts keep the two-text layout, and the reader takes them as raw. After the
            // length 2 comes 0x7B, whose low nibble is 0xB, not 8, so it fails the zlib check.
            buf.m_130072_("{}", TETO_PAYLOAD);
            buf.m_130072_("{}", TETO_PAYLOAD);
            return true;
        }
        buf.m_130087_(zSagas);
        buf.m_130087_(zQuests);
        registrar("comprimido", sagas, quests, cru, comprimido);
        return true;
    }

    /** Posição final do buffer com os dois textos no formato cru, limitada a {@link Integer#MAX_VALUE}. */
    static int tamanhoCru(int prefixo, String sagas, String quests) {
        long total = prefixo;
        int bs = ByteBufUtil.utf8Bytes(sagas);
        int bq = ByteBufUtil.utf8Bytes(quests);
        total += (long) VarInt.m_294521_(bs) + bs + VarInt.m_294521_(bq) + bq;
        // Clamping keeps huge texts from wrapping to a negative int. A clamped value is always
        // above TETO_CRU, so AUTO then compresses.
        return (int) Math.min(Integer.MAX_VALUE, total);
    }

    static boolean cabeCru(String sagas, String quests, int bytesCru) {
        return sagas.length() <= TETO_TEXTO_DMZ && quests.length() <= TETO_TEXTO_DMZ && bytesCru <= TETO_CRU;
    }

    /**
     * Lê um texto do registro: cru (varint + utf8) ou comprimido (varint + zlib).
     *
     * @param tetoCru maior cru aceito; o zlib é fixo em {@link #TETO_DESCOMPRIMIDO}.
     */
    public static String ler(FriendlyByteBuf buf, int tetoCru) {
        int inicio = buf.readerIndex();
        int tamanho;
        try {
            tamanho = buf.m_130242_();
        } catch (RuntimeException e) {
            // On a length that cannot be read, rewind and let the raw string read handle or reject
            // the same bytes.
            buf.readerIndex(inicio);
            return buf.m_130136_(tetoCru);
        }
        // Comprimido só se os dois primeiros bytes depois do varint formam um cabeçalho zlib válido
        boolean zlib = tamanho >= 2 && buf.readableBytes() >= 2 && cabecalhoZlib(
                buf.getUnsignedByte(buf.readerIndex()), buf.getUnsignedByte(buf.readerIndex() + 1));
        if (!zlib) {
            buf.readerIndex(inicio);
            return buf.m_130136_(tetoCru);
        }
        // TETO_PAYLOAD also caps the array allocated below. On a bad length the rest of the buffer
        // is skipped, so nothing after it is read out of step.
        if (tamanho > buf.readableBytes() || tamanho > TETO_PAYLOAD) {
            LOG.error("[Rede] Registro de quests comprimido truncado ({} bytes anunciados, {} no pacote).",
                    tamanho, buf.readableBytes());
            buf.readerIndex(buf.writerIndex());
            return "{}";
        }
        byte[] dados = new byte[tamanho];
        buf.readBytes(dados);
        try {
            return descomprimir(dados, TETO_DESCOMPRIMIDO);
        } catch (DataFormatException | RuntimeException e) {
            LOG.error("[Rede] Registro de quests comprimido ilegivel: {}", e.toString());
            return "{}";
        }
    }

    /** Método deflate, janela até 32K e FCHECK múltiplo de 31. */
    static boolean cabecalhoZlib(int cmf, int flg) {
        // Example: 0x78 0x9C has method 8 and window value 7, and 0x789C = 30876 = 31 × 996.
        return (cmf & 0x0F) == 8 && (cmf >> 4) <= 7 && ((cmf << 8) | flg) % 31 == 0;
    }

    public static byte[] comprimir(String json) {
        byte[] entrada = json.getBytes(StandardCharsets.UTF_8);
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        try {
            deflater.setInput(entrada);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, entrada.length / 6));
            byte[] bloco = new byte[8192];
            while (!deflater.finished()) {
                int n = deflater.deflate(bloco);
                out.write(bloco, 0, n);
            }
            return out.toByteArray();
        } finally {
            deflater.end();
        }
    }

    public static String descomprimir(byte[] dados, int teto) throws DataFormatException {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(dados);
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, Math.min(dados.length * 8, teto)));
            byte[] bloco = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(bloco);
                // Without this, a stream that ends early would make inflate return 0 forever and
                // the loop would never end.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("registro de quests truncado");
                }
                out.write(bloco, 0, n);
                // The size is checked after each block, so the output may go past teto by up to
                // 8192 bytes before it is rejected.
                if (out.size() > teto) {
                    throw new DataFormatException("registro de quests maior que " + teto + " bytes");
                }
            }
            return out.toString(StandardCharsets.UTF_8);
        } finally {
            inflater.end();
        }
    }

    /** Guarda o último texto comprimido para não recomprimir o mesmo registro. */
    private static final class CacheZlib {
        private String texto;
        private byte[] dados;

        /**
         * Synchronized so that texto and dados always belong to the same text when callers on
         * different threads use the cache.
         */
        synchronized byte[] comprimido(String novo) {
            if (dados == null || !novo.equals(texto)) {
                dados = comprimir(novo);
                texto = novo;
            }
            return dados;
        }
    }

    private static final CacheZlib CACHE_SAGAS = new CacheZlib();
    private static final CacheZlib CACHE_QUESTS = new CacheZlib();

    private static String ultimoRegistro;

    /** Loga uma linha só quando o formato ou os tamanhos mudam. */
    private static synchronized void registrar(
            String formato, String sagas, String quests, int cru, int comprimido) {
        // The key holds lengths, not content, so a change that keeps every size the same logs
        // nothing.
        String chave = formato + ":" + sagas.length() + ":" + quests.length() + ":" + cru + ":" + comprimido;
        if (chave.equals(ultimoRegistro)) {
            return;
        }
        ultimoRegistro = chave;
        if (comprimido < 0) {
            LOG.info(
                    "[Rede] Registro de quests: {} bytes no formato cru (teto do cru {}, texto das sagas {} caracteres, das quests {}).",
                    cru, TETO_CRU, sagas.length(), quests.length());
        } else {
            LOG.info(
                    "[Rede] Registro de quests: {} bytes comprimido ({} cru). Client sem o ZenkaiExtra novo fica sem quests.",
                    comprimido, cru);
        }
    }
}
