/*
 * Classifies a GeckoLib player rig into a profile by checking exact bone pivots, then poses the
 * rig with an idle tablet clip read from JSON assets, plus a procedural tail sway. Pose data is
 * loaded lazily into a static map keyed by profile and rebuilt when the resource manager instance
 * changes or after invalidate. HUMAN and OOZARU get their own clip, mount and grips from the
 * assets. The other six rig profiles reuse the human channels, with grips computed by rotating
 * their own hand locator about their own shoulder and a mount fitted between those grips. apply
 * restores every bone to its initial snapshot before adding sampled offsets, so calling it each
 * frame does not accumulate.
 */
package com.brarato.yggdrasilremake.client.zenkai.esc;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/** Resolved ESC tablet pose data per player rig profile. */
public final class EscTabletPose {
    /**
     * NONE marks a rig that matched no known pivot layout; ensureLoaded never stores data for it.
     */
    public enum Profile {
        HUMAN,
        SLIM,
        MAJIN,
        MAJIN_CLASSIC,
        BROAD,
        BROAD_CLASSIC,
        SMALL_HANDS,
        OOZARU,
        NONE
    }

    /**
     * Tablet mount with origin, rotation and prop scale; for loaded profiles the rotation is in
     * radians, converted from the degrees in the asset.
     */
    public record Mount(double x, double y, double z, double rotX, double rotY, double rotZ, double scale) {}

    /**
     * Keyframes sorted by time, one array per channel; a channel absent from the clip is an empty
     * array rather than null.
     */
    private record Channels(EscTabletMotion.Key[] rotation, EscTabletMotion.Key[] position) {}

    /**
     * Clip channels keyed by bone name, together with the tablet mount and the right and left grip
     * points.
     */
    private record ProfileData(
            Map<String, Channels> channels,
            Mount mount,
            EscTabletMotion.Vector rightGrip,
            EscTabletMotion.Vector leftGrip) {}

    /**
     * After a successful ensureLoaded this holds eight entries: HUMAN, OOZARU and the six derived
     * profiles.
     */
    private static final EnumMap<Profile, ProfileData> DATA = new EnumMap<>(Profile.class);
    /**
     * The manager that DATA was built from; invalidate sets it to null so the next call rebuilds.
     */
    private static ResourceManager resources;

    private EscTabletPose() {}

    /**
     * Classifies the player rig by the exact pivots of its waist, arm and hand bones.
     */
    public static Profile detect(BakedGeoModel model) {
        var waist = (GeoBone) model.getBone("waist").orElse(null);
        var right = (GeoBone) model.getBone("right_arm").orElse(null);
        var left = (GeoBone) model.getBone("left_arm").orElse(null);
        // The head must exist, but its pivot is never checked.
        var head = model.getBone("head");
        if (waist == null || right == null || left == null || head.isEmpty()) {
            return Profile.NONE;
        }
        // The Oozaru test comes first because it does not need hand locators: waist at Y 36, right
        // shoulder at (21.5, 74) and left shoulder at X -21.
        if (near(waist.getPivotY(), 36.0D)
                && near(right.getPivotY(), 74.0D)
                && near(right.getPivotX(), 21.5D)
                && near(left.getPivotX(), -21.0D)) {
            return Profile.OOZARU;
        }

        var rightHand = (GeoBone) model.getBone("right_hand_item").orElse(null);
        var leftHand = (GeoBone) model.getBone("left_hand_item").orElse(null);
        // Every later profile needs both hand locators as direct children of their arms and both
        // shoulders at Y 22.
        if (rightHand == null
                || leftHand == null
                || rightHand.getParent() != right
                || leftHand.getParent() != left
                || !near(right.getPivotY(), 22.0D)
                || !near(left.getPivotY(), 22.0D)) {
            return Profile.NONE;
        }
        // A waist at 9 with shoulders 5 and -5.5 whose hands match neither Majin layout falls
        // through to the waist-12 test and returns NONE.
        if (near(waist.getPivotY(), 9.0D)
                && near(right.getPivotX(), 5.0D)
                && near(left.getPivotX(), -5.5D)) {
            if (handsAt(rightHand, leftHand, 6.5D, 11.0D)) {
                return Profile.MAJIN;
            }
            if (handsAt(rightHand, leftHand, 6.0D, 14.0D)) {
                return Profile.MAJIN_CLASSIC;
            }
        }
        if (!near(waist.getPivotY(), 12.0D)) {
            return Profile.NONE;
        }
        // Shoulders at ±5.5 are tested before the human-like layouts; hands at ±6.5 give BROAD and
        // hands at ±6.0 give BROAD_CLASSIC.
        if (near(right.getPivotX(), 5.5D)
                && near(left.getPivotX(), -5.5D)) {
            if (handsAt(rightHand, leftHand, 6.5D, 14.0D)) {
                return Profile.BROAD;
            }
            if (handsAt(rightHand, leftHand, 6.0D, 14.0D)) {
                return Profile.BROAD_CLASSIC;
            }
        }
        // SMALL_HANDS is the only layout with asymmetric hands: right at 5.25, left at -5.75, both
        // at Y 14.
        if (near(right.getPivotX(), 5.0D)
                && near(left.getPivotX(), -5.0D)
                && near(rightHand.getPivotX(), 5.25D)
                && near(leftHand.getPivotX(), -5.75D)
                && near(rightHand.getPivotY(), 14.0D)
                && near(leftHand.getPivotY(), 14.0D)
                && near(rightHand.getPivotZ(), 0.0D)
                && near(leftHand.getPivotZ(), 0.0D)) {
            return Profile.SMALL_HANDS;
        }
        // SLIM and HUMAN both need the standard hands at (±6, 14, 0).
        if (!handsAt(rightHand, leftHand, 6.0D, 14.0D)) {
            return Profile.NONE;
        }
        if (near(right.getPivotX(), 4.75D) && near(left.getPivotX(), -4.75D)) {
            return Profile.SLIM;
        }
        // Example: waist 12, shoulders ±5 and hands (±6, 14, 0) give HUMAN; shoulders ±4.75 give
        // SLIM; shoulders ±5.5 with the same hands were already caught as BROAD_CLASSIC.
        return near(right.getPivotX(), 5.0D)
                && near(left.getPivotX(), -5.0D)
                ? Profile.HUMAN : Profile.NONE;
    }

    /**
     * The X test is mirrored: the right hand must sit at +x and the left hand at -x, both at
     * height y and Z 0.
     */
    private static boolean handsAt(
            GeoBone right, GeoBone left, double x, double y) {
        return near(right.getPivotX(), x) && near(left.getPivotX(), -x)
                && near(right.getPivotY(), y) && near(left.getPivotY(), y)
                && near(right.getPivotZ(), 0.0D) && near(left.getPivotZ(), 0.0D);
    }

    /**
     * Absolute tolerance of 0.001, so 5.0005 matches 5.0 but 5.002 does not.
     */
    private static boolean near(double value, double expected) {
        return Math.abs(value - expected) < 0.001D;
    }

    /** Describes the detected profile and the key bones' pivots and parents for diagnostics. */
    public static String describeRig(BakedGeoModel model) {
        if (model == null) {
            return "modelo ausente";
        }
        // Runs the same detect that callers use, so the reported profile matches the pivots
        // printed after it.
        var description = new StringBuilder("perfil=" + detect(model));
        String[] names = {
            "root", "waist", "head", "right_arm", "left_arm",
            "right_hand_item", "left_hand_item"
        };
        for (var name : names) {
            var bone = (GeoBone) model.getBone(name).orElse(null);
            description.append("; ").append(name).append('=');
            if (bone == null) {
                description.append("ausente");
            } else {
                // Prints the pivot triple, then the parent's name, or a placeholder for a
                // top-level bone.
                description.append('(').append(bone.getPivotX())
                        .append(',').append(bone.getPivotY())
                        .append(',').append(bone.getPivotZ())
                        .append(") pai=")
                        .append(bone.getParent() == null ? "nenhum" : bone.getParent().getName());
            }
        }
        return description.toString();
    }

    /** Resets the model to its rest pose and applies the idle tablet clip at the given time. */
    public static void apply(Profile profile, BakedGeoModel model, double seconds) {
        // The reset happens before the NONE check, so an unrecognised rig is left in its rest
        // pose.
        for (var bone : model.topLevelBones()) {
            resetPose(bone);
        }
        if (profile == Profile.NONE) {
            return;
        }
        ensureLoaded();
        var data = DATA.get(profile);
        // Only bones present in both the clip and the model are moved; clip bones missing from the
        // model are skipped without error.
        data.channels.forEach((name, channel) -> model.getBone(name).ifPresent(bone -> {
            // Tail bones are driven procedurally by applyTailPose.
            if (isTailChannel(name)) {
                return;
            }
            var rest = bone.getInitialSnapshot();
            // Sampled values are added to the rest snapshot rather than to the current pose, so
            // the result depends only on the time and not on earlier frames.
            var rotation = EscTabletMotion.bedrockRotation(EscTabletMotion.sample(channel.rotation, seconds));
            var position = EscTabletMotion.bedrockPosition(EscTabletMotion.sample(channel.position, seconds));
            bone.setRotX(rest.getRotX() + (float) rotation.x());
            bone.setRotY(rest.getRotY() + (float) rotation.y());
            bone.setRotZ(rest.getRotZ() + (float) rotation.z());
            bone.setPosX(rest.getOffsetX() + (float) position.x());
            bone.setPosY(rest.getOffsetY() + (float) position.y());
            bone.setPosZ(rest.getOffsetZ() + (float) position.z());
        }));
        // The tail runs after the clip because the clip loop skips tail channels.
        applyTailPose(profile, model, seconds);
    }

    /**
     * "tail3" and "tail1m" count as tail channels; "tail" and "tailfin" do not, and the length
     * check keeps charAt(4) in range.
     */
    private static boolean isTailChannel(String name) {
        if (name.equals("cola")) {
            return true;
        }
        return name.startsWith("tail")
                && name.length() >= 5
                && Character.isDigit(name.charAt(4));
    }

    /**
     * Procedural tail sway, in degrees, looping once per 3.6 s cycle. Pitch and yaw travel along
     * the chain as waves with different per-segment lags.
     */
    static void applyTailPose(Profile profile, BakedGeoModel model, double seconds) {
        if (profile == Profile.NONE) {
            return;
        }
        // Maps the 3.6 s phase onto one full sine turn; for example, a phase of 0.9 s gives t =
        // π/2.
        double t = (EscTabletMotion.phase(seconds) / 3.6D) * Math.PI * 2.0D;
        // The single "cola" bone gets a small sway: 1.2° of pitch and 3° of yaw lagging 0.3 rad
        // behind.
        model.getBone("cola").ifPresent(bone -> tailRotation(
                bone, 1.2D * Math.sin(t), 3.0D * Math.sin(t - 0.3D), 0.0D));

        // Two independent chains are posed: tail1 to tail9, and tail1m to tail9m.
        tailChain(profile, model, "", t);
        tailChain(profile, model, "m", t);
    }

    private static void tailChain(Profile profile, BakedGeoModel model, String suffix, double t) {
        var first = (GeoBone) model.getBone("tail1" + suffix).orElse(null);
        if (first == null) {
            return;
        }
        // Counts up to nine consecutive segments, each of which must be a direct child of the one
        // before; for example, a tail3 parented to tail1 stops the count at 2.
        int segments = 1;
        for (var previous = first; segments < 9; segments++) {
            var next = (GeoBone) model.getBone("tail" + (segments + 1) + suffix).orElse(null);
            if (next == null || next.getParent() != previous) {
                break;
            }
            previous = next;
        }
        // A lone segment gets a plain sway, which also keeps the (segments - 1) divisor below away
        // from zero.
        if (segments == 1) {
            tailRotation(first, 1.5D * Math.sin(t), 5.0D * Math.sin(t - 0.3D), 0.0D);
            return;
        }

        double previousPitch = 0.0D, previousYaw = 0.0D;
        double intensity = profile == Profile.OOZARU ? 0.8D : 1.0D;
        for (int i = 1; i <= segments; i++) {
            // u runs from 0 at the root to 1 at the tip; five segments give 0, 0.25, 0.5, 0.75 and
            // 1.
            double u = (i - 1.0D) / (segments - 1.0D);
            // The rest curve is 20° at u = 0, 21.75° at u = 0.5 and -45° at u = 1, scaled by 0.8
            // for Oozaru.
            double basePitch = intensity * (20.0D + 18.0D * Math.sin(Math.PI * u) - 65.0D * u * u);
            // The wave amplitude grows from 1° to 3° along the chain and lags by 1.1u rad, so the
            // motion travels toward the tip.
            double pitch = basePitch + (1.0D + 2.0D * u) * Math.sin(t - 1.1D * u);
            double yaw = 8.0D * u + (5.0D + 7.0D * u) * Math.sin(t - 1.4D * u);
            // pitch and yaw are target angles for the whole chain; each bone receives only the
            // difference from its parent because rotations add through the hierarchy, so targets
            // of 20° and 21.75° give the second bone 1.75°.
            tailRotation(
                    (GeoBone) model.getBone("tail" + i + suffix).orElseThrow(),
                    pitch - previousPitch,
                    yaw - previousYaw,
                    0.0D);
            previousPitch = pitch;
            previousYaw = yaw;
        }
    }

    /**
     * Takes degrees, stores radians added to the rest rotation, and puts the position back to
     * rest; a bone without a snapshot is left untouched.
     */
    private static void tailRotation(GeoBone bone, double x, double y, double z) {
        var rest = bone.getInitialSnapshot();
        if (rest == null) {
            return;
        }
        bone.setRotX(rest.getRotX() + (float) Math.toRadians(x));
        bone.setRotY(rest.getRotY() + (float) Math.toRadians(y));
        bone.setRotZ(rest.getRotZ() + (float) Math.toRadians(z));
        bone.setPosX(rest.getOffsetX());
        bone.setPosY(rest.getOffsetY());
        bone.setPosZ(rest.getOffsetZ());
    }

    /**
     * A bone without a snapshot keeps its current values, but its children are still reset.
     */
    private static void resetPose(GeoBone bone) {
        var rest = bone.getInitialSnapshot();
        if (rest != null) {
            bone.setRotX(rest.getRotX());
            bone.setRotY(rest.getRotY());
            bone.setRotZ(rest.getRotZ());
            bone.setPosX(rest.getOffsetX());
            bone.setPosY(rest.getOffsetY());
            bone.setPosZ(rest.getOffsetZ());
        }
        for (var child : bone.getChildBones()) {
            resetPose(child);
        }
    }

    /**
     * Returns the raw sampled vector without the bedrock conversion; "rotation" selects the
     * rotation keys and any other string selects position. Gives zero for a profile without data
     * or a bone missing from the clip.
     */
    public static EscTabletMotion.Vector sampleBedrock(
            Profile profile, String bone, String channel, double seconds) {
        ensureLoaded();
        var data = DATA.get(profile);
        if (data == null) {
            return EscTabletMotion.Vector.ZERO;
        }
        var channels = data.channels.get(bone);
        return channels == null ? EscTabletMotion.Vector.ZERO
                : EscTabletMotion.sample("rotation".equals(channel) ? channels.rotation : channels.position, seconds);
    }

    /**
     * Returns the mount stored for the profile at load time.
     */
    public static Mount mount(Profile profile) {
        ensureLoaded();
        return DATA.get(profile).mount;
    }

    /**
     * Returns the stored right or left grip point for the profile.
     */
    public static EscTabletMotion.Vector grip(Profile profile, boolean right) {
        ensureLoaded();
        return right ? DATA.get(profile).rightGrip : DATA.get(profile).leftGrip;
    }

    /**
     * Point where the arm meets the tablet. For Oozaru the native grip is carried back into the
     * arm's unrotated frame; other profiles use the hand locator.
     */
    public static EscTabletMotion.Vector armContactPoint(Profile profile, boolean right) {
        // For non-Oozaru profiles the result is the unrotated hand locator pivot, not the posed
        // grip.
        if (profile != Profile.OOZARU) {
            return handPoint(profile, right);
        }
        ensureLoaded();
        var data = DATA.get(profile);
        // These shoulder pivots are the same constants that detect uses to recognise Oozaru.
        var shoulder = new EscTabletMotion.Vector(right ? 21.5D : -21.0D, 74.0D, 0.0D);
        var point = right ? data.rightGrip : data.leftGrip;
        // The arm's rotation at time 0 is undone with inverseRotate, which is the reverse of what
        // posedGrip does for the other rigs.
        var rest = EscTabletMotion.sample(data.channels.get(right ? "right_arm" : "left_arm").rotation, 0.0D);
        var rotation = EscTabletMotion.bedrockRotation(rest);
        return shoulder.add(EscTabletMotion.inverseRotate(point.subtract(shoulder), rotation));
    }

    /** Clears the cached pose data and the tablet prop so both reload on next use. */
    public static void invalidate() {
        // The prop is cleared too, so it reloads alongside the pose data.
        DATA.clear();
        resources = null;
        EscTabletProp.invalidate();
    }

    private static void ensureLoaded() {
        // The cache is checked by identity, so any different manager instance triggers a full
        // rebuild.
        ResourceManager manager = Minecraft.m_91087_().m_91098_();
        if (manager == resources && !DATA.isEmpty()) {
            return;
        }
        // tablet-poses.json must contain "human" and "oozaru" objects, each with a tabletMount and
        // grips.
        var mounts = read(manager, "player/tablet-poses.json");
        var human = load(manager, mounts.getAsJsonObject("human"), "player/dmz-player-tablet.animation.json");
        var oozaru = load(manager, mounts.getAsJsonObject("oozaru"), "player/dmz-oozaru-tablet.animation.json");
        DATA.put(Profile.HUMAN, human);
        DATA.put(Profile.OOZARU, oozaru);
        for (var profile : new Profile[] {
                Profile.SLIM, Profile.MAJIN, Profile.MAJIN_CLASSIC,
                Profile.BROAD, Profile.BROAD_CLASSIC, Profile.SMALL_HANDS
        }) {
            // These rigs reuse the human clip; their grips are posed from their own shoulder and hand
            // pivots and the mount is refit between them.
            var rotRight = EscTabletMotion.bedrockRotation(
                    EscTabletMotion.sample(human.channels.get("right_arm").rotation, 0.0D));
            var rotLeft = EscTabletMotion.bedrockRotation(
                    EscTabletMotion.sample(human.channels.get("left_arm").rotation, 0.0D));
            var posedRight = posedGrip(profile, true, rotRight);
            var posedLeft = posedGrip(profile, false, rotLeft);
            // Derived profiles keep the human mount's X tilt but get an origin and scale fitted to
            // their own grips.
            DATA.put(profile, new ProfileData(
                    human.channels,
                    fitMount(posedRight, posedLeft, human.mount.rotX),
                    posedRight,
                    posedLeft));
        }
        // Stored last, so a load that throws leaves the old manager in place and the next call
        // tries again.
        resources = manager;
    }

    /** Hand locator pivot of the profile's rig. */
    static EscTabletMotion.Vector handPoint(Profile profile, boolean right) {
        // Mirrors the hand constants in detect: SMALL_HANDS 5.25 or 5.75, MAJIN and BROAD 6.5,
        // others 6.0; height is 11 for MAJIN and 14 otherwise.
        double forward = profile == Profile.SMALL_HANDS
                ? (right ? 5.25D : 5.75D)
                : profile == Profile.MAJIN || profile == Profile.BROAD ? 6.5D : 6.0D;
        double height = profile == Profile.MAJIN ? 11.0D : 14.0D;
        return new EscTabletMotion.Vector(right ? forward : -forward, height, 0.0D);
    }

    /**
     * Rotates the profile's hand locator about its shoulder pivot by the given arm rotation.
     */
    static EscTabletMotion.Vector posedGrip(
            Profile profile, boolean right, EscTabletMotion.Vector armRotation) {
        // Shoulder X values match detect; Majin is the only asymmetric one, at 5.0 right and 5.5
        // left.
        double shoulderX = switch (profile) {
            case SLIM -> 4.75D;
            case MAJIN, MAJIN_CLASSIC -> right ? 5.0D : 5.5D;
            case BROAD, BROAD_CLASSIC -> 5.5D;
            default -> 5.0D;
        };
        var shoulder = new EscTabletMotion.Vector(right ? shoulderX : -shoulderX, 22.0D, 0.0D);
        var point = handPoint(profile, right);
        // The hand's offset from the shoulder is rotated, then moved back into model space.
        return shoulder.add(EscTabletMotion.rotate(point.subtract(shoulder), armRotation));
    }

    /** Fits a tablet mount between both grip points at the given tilt. */
    static Mount fitMount(
            EscTabletMotion.Vector right, EscTabletMotion.Vector left, double baseTilt) {
        var fit = EscTabletMotion.contactMount(right, left, baseTilt);
        return new Mount(
                fit.origin().x(),
                fit.origin().y(),
                fit.origin().z(),
                fit.rotation().x(),
                fit.rotation().y(),
                fit.rotation().z(),
                fit.scale());
    }

    private static ProfileData load(ResourceManager manager, JsonObject profile, String export) {
        var animations = read(manager, export).getAsJsonObject("animations");
        var idle = animations.getAsJsonObject("animation.zenkai.menu_tablet_idle");
        // The clip must loop and last 3.6 s, within 1e-9, the same cycle the tail sway uses;
        // otherwise loading fails.
        if (Math.abs(idle.get("animation_length").getAsDouble() - 3.6D) > 1.0E-9D
                || !idle.get("loop").getAsBoolean()) {
            throw new IllegalStateException("Clip do ESC precisa conservar o ciclo de 3,6 segundos");
        }
        var channels = new HashMap<String, Channels>();
        // Every bone in the clip becomes a Channels entry, even one that has only rotation or only
        // position.
        idle.getAsJsonObject("bones").entrySet().forEach(entry -> {
            var bone = entry.getValue().getAsJsonObject();
            channels.put(entry.getKey(), new Channels(
                    channel(bone.get("rotation")), channel(bone.get("position"))));
        });
        var mountJson = profile.getAsJsonObject("tabletMount");
        var origin = vector(mountJson.get("origin"));
        // The mount rotation is authored in degrees.
        var rotationDegrees = vector(mountJson.get("rotation"));
        var rotation = new EscTabletMotion.Vector(
                Math.toRadians(rotationDegrees.x()),
                Math.toRadians(rotationDegrees.y()),
                Math.toRadians(rotationDegrees.z()));
        var grips = profile.getAsJsonObject("grips");
        // Map.copyOf makes the channel map unmodifiable before derived profiles share it.
        return new ProfileData(
                Map.copyOf(channels),
                new Mount(origin.x(), origin.y(), origin.z(),
                        rotation.x(), rotation.y(), rotation.z(), mountJson.get("propScale").getAsDouble()),
                vector(grips.get("nativeRight")),
                vector(grips.get("nativeLeft")));
    }

    /**
     * Accepts three forms: no element gives no keys, a bare array gives one constant key at time
     * 0, and an object keyed by time strings gives one key per entry.
     */
    private static EscTabletMotion.Key[] channel(JsonElement element) {
        if (element == null) {
            return new EscTabletMotion.Key[0];
        }
        if (element.isJsonArray()) {
            var value = vector(element);
            return new EscTabletMotion.Key[] {new EscTabletMotion.Key(0.0D, value, value, false)};
        }
        // Sorting parses the keys as numbers, so "0.5" comes before "10.0" even though string
        // order would differ.
        return element.getAsJsonObject().entrySet().stream()
                .sorted(Comparator.comparingDouble(e -> Double.parseDouble(e.getKey())))
                .map(entry -> {
                    var time = Double.parseDouble(entry.getKey());
                    var value = entry.getValue();
                    if (value.isJsonArray()) {
                        var vector = vector(value);
                        return new EscTabletMotion.Key(time, vector, vector, false);
                    }
                    // An object keyframe has separate pre and post values, and is flagged for
                    // Catmull-Rom interpolation only when lerp_mode is "catmullrom".
                    var keyframe = value.getAsJsonObject();
                    return new EscTabletMotion.Key(
                            time,
                            vector(keyframe.get("pre")),
                            vector(keyframe.get("post")),
                            keyframe.has("lerp_mode") && "catmullrom".equals(keyframe.get("lerp_mode").getAsString()));
                })
                .toArray(EscTabletMotion.Key[]::new);
    }

    /**
     * Reads only the first three array elements, in x, y, z order.
     */
    private static EscTabletMotion.Vector vector(JsonElement element) {
        JsonArray values = element.getAsJsonArray();
        return new EscTabletMotion.Vector(
                values.get(0).getAsDouble(), values.get(1).getAsDouble(), values.get(2).getAsDouble());
    }

    private static JsonObject read(ResourceManager manager, String file) {
        // Assets are resolved under the "esc/" folder of the zenkaiextra namespace.
        var location = new ResourceLocation("zenkaiextra", "esc/" + file);
        try (BufferedReader reader = manager.m_215597_(location)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException exception) {
            // The IOException is wrapped in an unchecked exception, so a missing asset stops the
            // load.
            throw new IllegalStateException("Asset de pose do ESC indisponível: " + file, exception);
        }
    }
}
