package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.client.zenkai.ClientMenuHandler;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Guia CONTEXTUAL do tutorial, sincronizado do servidor.
 *
 * Todos os campos de texto são ids normalizados por {@link #id(String, int)}
 * e limitados aos tetos {@code MAX_*}; o percentual fica em {@code [-1,100]}.
 */
public class TutorialGuideS2C {

    public static final int VERSAO = 1;
    public static final byte STATE_OFF = 0;
    public static final byte STATE_FIXO = 1;
    public static final byte STATE_DINAMICO = 2;
    public static final int MAX_STAGE = 64;
    public static final int MAX_GUIDE = 48;
    public static final int MAX_STAT = 8;
    public static final int MAX_TECNICA = 96;
    public static final int MAX_VARIANTE = 32;
    public static final int MAX_HINT = 48;
    public static final int MAX_DETALHE = 96;

    public final int version;
    /** Identidade da sessão do server; {@code null} vira o UUID zero. */
    public final UUID epoch;
    /** Versão deste estado, sempre ≥1. */
    public final long revision;

    /** Estado do tutorial (off, fixo ou dinâmico). */
    public final byte state;

    /** Etapa ativa. */
    public final String stageId;
    /** Código do guia. */
    public final String guideCode;

    /** Atributo lógico da etapa ("" quando não há). */
    public final String stat;

    /** Id da técnica selecionada ("" quando não há). */
    public final String techniqueId;
    /** Variante escolhida. */
    public final String variant;
    /** Percentual do atributo, -1 quando não há. */
    public final int percent;
    /** Código de dica ("" quando não há). */
    public final String hintCode;
    /** Detalhe da ação em foco ("" quando não há). */
    public final String detail;

    /**
     * Every field is normalized here, and decode goes through this same constructor, so received
     * values get the same treatment as locally built ones.
     */
    public TutorialGuideS2C(int version, UUID epoch, long revision, byte state, String stageId,
                            String guideCode, String stat, String techniqueId, String variant,
                            int percent, String hintCode, String detail) {
        this.version = version;
        this.epoch = epoch == null ? new UUID(0L, 0L) : epoch;
        // Revisions below 1 are raised, e.g. 0 or -5 become 1.
        this.revision = Math.max(1L, revision);
        this.state = state;
        // These caps equal the MAX_* constants and the limits used in encode and decode; all three
        // must change together.
        this.stageId = id(stageId, MAX_STAGE);
        this.guideCode = id(guideCode, MAX_GUIDE);
        this.stat = id(stat, MAX_STAT);
        this.techniqueId = id(techniqueId, MAX_TECNICA);
        this.variant = id(variant, MAX_VARIANTE);
        // Clamped to [-1,100], e.g. 150 becomes 100 and -7 becomes -1.
        this.percent = Math.max(-1, Math.min(100, percent));
        this.hintCode = id(hintCode, MAX_HINT);
        this.detail = id(detail, MAX_DETALHE);
    }

    /**
     * Mantém só caracteres de id (letras ASCII, dígitos e {@code _ . : / - #}),
     * até {@code max} caracteres. {@code null} ou vazio vira "".
     */
    static String id(String s, int max) {
        // Disallowed characters are dropped, not replaced, so "a b!" becomes "ab"; any non-ASCII
        // letter is dropped too.
        if (s == null || s.isEmpty()) return "";
        StringBuilder b = new StringBuilder(Math.min(s.length(), max));
        // The loop stops once max characters are kept, so max counts kept characters, not scanned
        // ones: id("ab!cd", 3) gives "abc".
        for (int i = 0; i < s.length() && b.length() < max; i++) {
            char c = s.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                || (c >= '0' && c <= '9') || c == '_' || c == '.' || c == ':'
                || c == '/' || c == '-' || c == '#';
            if (ok) b.append(c);
        }
        return b.toString();
    }

    public static void encode(TutorialGuideS2C m, FriendlyByteBuf buf) {
        buf.m_130130_(m.version);
        buf.m_130077_(m.epoch);
        buf.m_130103_(m.revision);
        buf.writeByte(m.state);
        buf.m_130072_(m.stageId, MAX_STAGE);
        buf.m_130072_(m.guideCode, MAX_GUIDE);
        buf.m_130072_(m.stat, MAX_STAT);
        buf.m_130072_(m.techniqueId, MAX_TECNICA);
        buf.m_130072_(m.variant, MAX_VARIANTE);
        // Shifted by +1 so -1 travels as 0; the wire range is 0..101.
        buf.m_130130_(m.percent + 1);
        buf.m_130072_(m.hintCode, MAX_HINT);
        buf.m_130072_(m.detail, MAX_DETALHE);
    }

    public static TutorialGuideS2C decode(FriendlyByteBuf buf) {
        // Leitura com os mesmos limites usados no encode.
        int version = buf.m_130242_();
        // Reads must follow exactly the order of the writes in encode.
        UUID epoch = buf.m_130259_();
        long revision = buf.m_130258_();
        byte state = buf.readByte();
        String stage = buf.m_130136_(MAX_STAGE);
        String guide = buf.m_130136_(MAX_GUIDE);
        String stat = buf.m_130136_(MAX_STAT);
        String tecnica = buf.m_130136_(MAX_TECNICA);
        String variante = buf.m_130136_(MAX_VARIANTE);
        // Undoes the +1 shift from encode.
        int percent = buf.m_130242_() - 1;
        String hint = buf.m_130136_(MAX_HINT);
        String detalhe = buf.m_130136_(MAX_DETALHE);
        return new TutorialGuideS2C(version, epoch, revision, state, stage, guide, stat, tecnica,
                variante, percent, hint, detalhe);
    }

    public static void handle(TutorialGuideS2C msg, CustomPayloadEvent.Context ctx) {
        // The work runs on the main thread, and only on the client dist, so the client handler
        // class is never touched on a dedicated server.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientMenuHandler.acceptTutorialGuide(msg)));
        ctx.setPacketHandled(true);
    }

    @Override
    public String toString() {
        // Empty stat and hint are left out of the text.
        return "TutorialGuideS2C{" + stageId + "/" + guideCode
            + (stat.isEmpty() ? "" : " " + stat)
            + (hintCode.isEmpty() ? "" : " !" + hintCode)
            + " #" + revision + " " + percent + "%}";
    }
}
