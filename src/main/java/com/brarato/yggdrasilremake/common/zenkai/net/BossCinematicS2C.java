package com.brarato.yggdrasilremake.common.zenkai.net;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/**
 * Cinematografia do boss (camera, narracao, shake, letterbox, fade, flash), servidor -> CLIENTE.
 */
public class BossCinematicS2C {

  // ---- tipos ----
  public static final byte STOP = 0;
  public static final byte START = 1;
  public static final byte RETARGET = 2;
  public static final byte NARRATE = 3;
  public static final byte SHAKE = 4;
  public static final byte LETTERBOX = 5;
  public static final byte FADE = 6;
  public static final byte FLASH = 7;

  // ---- modos de take ----
  public static final byte MODE_ORBIT = 0;
  public static final byte MODE_REVEAL = 1;
  public static final byte MODE_FRONT = 2;
  public static final byte MODE_BEAM = 3;
  public static final byte MODE_AFTERMATH = 4;
  public static final byte MODE_TRIPOD = 5;
  public static final byte MODE_SKY = 6;

  public final byte type;
  /** id da ancora (entity id) — alvo da camera (START/RETARGET). -1 se nao usar. */
  public final int entityId;
  /** duracao em ticks (NARRATE = tempo na tela; LETTERBOX: 1 = liga, 0 = desliga). */
  public final int ticks;
  /** START: parametro do take. SHAKE/FLASH: intensidade. FADE: 1=cobre de preto, 0=limpa. */
  public final float force;
  /** NARRATE: texto da legenda. START: ponto fixo ("x y z"); vazio = sem ponto. */
  public final String text;
  /** START: modo de take (MODE_*). */
  public final byte mode;
  /** START: entity id da segunda ancora. -1 = sem. */
  public final int entityB;

  /**
   * One shape serves every type; fields a type does not use hold neutral values (-1 ids, 0 ticks,
   * "" text, MODE_ORBIT).
   */
  public BossCinematicS2C(byte type, int entityId, int ticks, float force, String text, byte mode, int entityB) {
    this.type = type;
    this.entityId = entityId;
    this.ticks = ticks;
    this.force = force;
    this.text = text == null ? "" : text;
    this.mode = mode;
    this.entityB = entityB;
  }

  /**
   * STOP carries only its type; every other field is neutral.
   */
  public static BossCinematicS2C stop() { return new BossCinematicS2C(STOP, -1, 0, 0F, "", MODE_ORBIT, -1); }

  /** Inicia o take no modo dado (MODE_*), entre a ancora A e a ancora B. */
  public static BossCinematicS2C start(byte mode, int entityId, int entityB, int ticks, float param) {
    // The take parameter travels in force; text stays empty, so point() returns null for this
    // start.
    return new BossCinematicS2C(START, entityId, ticks, param, "", mode, entityB);
  }

  /** Inicia o take com um PONTO FIXO do mundo (text = "x y z"). */
  public static BossCinematicS2C startAt(byte mode, int entityId, int entityB, int ticks, net.minecraft.world.phys.Vec3 point) {
    // Locale.ROOT keeps "." as the decimal separator so point() can parse the text back. Example:
    // (1.5, 64, -3.25) becomes "1.50 64.00 -3.25", rounded to 2 decimals.
    String p = point == null ? "" : String.format(java.util.Locale.ROOT, "%.2f %.2f %.2f", point.f_82479_, point.f_82480_, point.f_82481_);
    return new BossCinematicS2C(START, entityId, ticks, 0F, p, mode, entityB);
  }

  /** Ponto fixo do take, se o START veio com ponto. null = sem ponto. */
  public net.minecraft.world.phys.Vec3 point() {
    // Returns null for blank text, anything other than exactly three tokens, or a token that is
    // not a number, so a malformed point means no point.
    if (text == null || text.isBlank()) return null;
    String[] p = text.trim().split("\\s+");
    if (p.length != 3) return null;
    try { return new net.minecraft.world.phys.Vec3(Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2])); }
    catch (NumberFormatException e) { return null; }
  }
  /** Reaponta a camera pra outra ancora sem recomecar. */
  public static BossCinematicS2C retarget(int entityId) { return new BossCinematicS2C(RETARGET, entityId, 0, 0F, "", MODE_ORBIT, -1); }
  public static BossCinematicS2C narrate(String text, int ticks) { return new BossCinematicS2C(NARRATE, -1, ticks, 0F, text, MODE_ORBIT, -1); }
  public static BossCinematicS2C shake(int ticks, float force) { return new BossCinematicS2C(SHAKE, -1, ticks, force, "", MODE_ORBIT, -1); }
  /**
   * LETTERBOX reuses ticks as the on/off flag: 1 on, 0 off.
   */
  public static BossCinematicS2C letterbox(boolean on) { return new BossCinematicS2C(LETTERBOX, -1, on ? 1 : 0, 0F, "", MODE_ORBIT, -1); }
  /** Transicao: {@code toBlack} escurece; senao clareia. */
  public static BossCinematicS2C fade(int ticks, boolean toBlack) {
    return new BossCinematicS2C(FADE, -1, ticks, toBlack ? 1F : 0F, "", MODE_ORBIT, -1);
  }
  /** Flash com intensidade de pico {@code peak}. */
  public static BossCinematicS2C flash(int ticks, float peak) {
    return new BossCinematicS2C(FLASH, -1, ticks, peak, "", MODE_ORBIT, -1);
  }

  public static void encode(BossCinematicS2C msg, FriendlyByteBuf buf) {
    buf.writeByte(msg.type);
    buf.writeInt(msg.entityId);
    // ticks is written and read through a paired call (here and in decode). Keep the pair matched
    // or every later field shifts.
    buf.m_130130_(msg.ticks);
    buf.writeFloat(msg.force);
    // Text is cut to 256 characters, matching the 256 limit in decode; a point string is far
    // shorter.
    buf.m_130072_(msg.text.length() <= 256 ? msg.text : msg.text.substring(0, 256), 256);
    buf.writeByte(msg.mode);
    buf.writeInt(msg.entityB);
  }

  public static BossCinematicS2C decode(FriendlyByteBuf buf) {
    byte type = buf.readByte();
    int entityId = buf.readInt();
    int ticks = buf.m_130242_();
    float force = buf.readFloat();
    String text = buf.m_130136_(256);
    // campos opcionais: valores padrao se ausentes no pacote
    byte mode = buf.isReadable() ? buf.readByte() : MODE_ORBIT;
    int entityB = buf.isReadable() ? buf.readInt() : -1;
    return new BossCinematicS2C(type, entityId, ticks, force, text, mode, entityB);
  }

  public static void handle(BossCinematicS2C msg, CustomPayloadEvent.Context ctx) {
    // The client class is reached only inside the CLIENT-side lambda, so a dedicated server never
    // calls it.
    ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
        () -> () -> com.brarato.yggdrasilremake.client.zenkai.bosses.BossCinematicClient.accept(msg)));
    ctx.setPacketHandled(true);
  }
}
