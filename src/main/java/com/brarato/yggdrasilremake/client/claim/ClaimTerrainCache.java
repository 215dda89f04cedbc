/*
 * Builds small per-chunk color tiles for the map and keeps them in a bounded cache. pixelsOrQueue
 * returns a stored 8×8 tile or queues the chunk on a miss. processBudget, called repeatedly,
 * drains that queue within a count and time limit, samples each chunk's surface into colors and
 * stores the result. All state is static, shared by every method with no locking, and clear resets
 * it, including cacheVersion.
 */
package com.brarato.yggdrasilremake.client.claim;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

/**
 * Cache mínimo de textura de mapa por chunk, evitando recomputar tudo todo frame.
 */
final class ClaimTerrainCache {
    /**
     * Tile edge in pixels: 8×8 samples per 16-block chunk, one every second block.
     */
    private static final int SAMPLE = 8;
    /**
     * Cap on stored tiles; evictIfNeeded removes the oldest inserted tiles before a new one would
     * pass it.
     */
    private static final int MAX_ENTRIES = 2048;
    /**
     * Cap on pending requests; enqueue drops the oldest request to make room.
     */
    private static final int MAX_QUEUE = 512;
    /**
     * At most 4 chunks and about 1.5 ms per processBudget call; time is checked only between
     * chunks, so one slow sample can overrun it.
     */
    private static final int MAX_CHUNKS_PER_FRAME = 4;
    private static final long MAX_FRAME_NANOS = 1_500_000L;

    /**
     * Tiles keyed by ClaimMapData.chunkKey; each value holds SAMPLE*SAMPLE ARGB colors in
     * row-major order, index tz * 8 + tx.
     */
    private static final HashMap<Long, int[]> chunks = new HashMap<>(MAX_QUEUE);
    /**
     * Insertion order of stored keys, used as the FIFO for eviction; a key enters here only when
     * it is put into chunks.
     */
    private static final ArrayDeque<Long> evictOrder = new ArrayDeque<>();
    /**
     * Mirrors the contents of queue for quick duplicate checks, so the two must always change
     * together.
     */
    private static final HashSet<Long> queued = new HashSet<>();
    private static final ArrayDeque<Long> queue = new ArrayDeque<>();
    /**
     * Goes up by one per stored tile and back to 0 on clear, so a reader can compare it with a
     * remembered value to notice new tiles.
     */
    static int cacheVersion = 0;
    private ClaimTerrainCache() {}

    static void clear() {
        chunks.clear();
        evictOrder.clear();
        queued.clear();
        queue.clear();
        cacheVersion = 0;
    }

    /**
     * On a miss the chunk is queued at most once and null is returned; a later call finds the tile
     * once processBudget has sampled it.
     */
    static int[] pixelsOrQueue(int cx, int cz) {
        long key = ClaimMapData.chunkKey(cx, cz);
        int[] pixels = chunks.get(key);
        if (pixels != null) return pixels;
        enqueue(key);
        return null;
    }

    /** Samples a limited number of queued chunks per frame, within a time budget. */
    static void processBudget() {
        long started = System.nanoTime();
        int generated = 0;
        while (!queue.isEmpty()
                && generated < MAX_CHUNKS_PER_FRAME
                && System.nanoTime() - started < MAX_FRAME_NANOS) {
            long key = queue.removeFirst();
            // The key must leave queued as soon as it leaves queue, or enqueue would refuse it
            // from then on.
            queued.remove(key);
            if (chunks.containsKey(key)) continue;
            // Evicting before the put keeps chunks at no more than MAX_ENTRIES; this runs even
            // when the sample then fails.
            evictIfNeeded();
            // Decoding expects cx in the upper 32 bits and cz in the lower 32: (3L << 32) |
            // 0xFFFFFFFFL gives cx 3, cz -1.
            int cx = (int) (key >> 32);
            int cz = (int) key;
            int[] pixels = sampleChunk(cx, cz);
            // A failed sample goes back to the tail and still counts toward MAX_CHUNKS_PER_FRAME,
            // so a chunk that keeps failing cannot spin the loop within one call.
            if (pixels == null) { enqueue(key); generated++; continue; }
            chunks.put(key, pixels);
            evictOrder.addLast(key);
            cacheVersion++;
            generated++;
        }
    }

    static String debugStats() {
        return "tiles=" + chunks.size() + " q=" + queue.size() + " ver=" + cacheVersion;
    }

    private static void evictIfNeeded() {
        while (chunks.size() >= MAX_ENTRIES) {
            Long victim = evictOrder.pollFirst();
            if (victim == null) break;
            chunks.remove(victim);
        }
    }

    private static void enqueue(long key) {
        // Duplicate and already-stored keys are ignored, so repeated misses for one chunk cost
        // nothing.
        if (queued.contains(key) || chunks.containsKey(key)) return;
        // When full, the oldest request is dropped, so the most recent lookups are kept.
        if (queue.size() >= MAX_QUEUE) {
            long dropped = queue.removeFirst();
            queued.remove(dropped);
        }
        queue.addLast(key);
        queued.add(key);
    }

    private static int[] sampleChunk(int cx, int cz) {
        ClientLevel world = Minecraft.m_91087_().f_91073_;
        if (world == null) return fallback(cx, cz);
        // A chunk the client has not loaded yet is not cached, so it is sampled again once loaded.
        if (!world.m_7232_(cx, cz)) return null;
        int[] out = new int[SAMPLE * SAMPLE];
        for (int tz = 0; tz < SAMPLE; tz++) {
            for (int tx = 0; tx < SAMPLE; tx++) {
                // Takes the odd block of each 2-block step: for cx = 2, x runs 33, 35, … 47 across
                // the chunk's blocks 32–47.
                int x = (cx << 4) + tx * 2 + 1;
                int z = (cz << 4) + tz * 2 + 1;
                out[tz * SAMPLE + tx] = colorAt(world, x, z);
            }
        }
        return out;
    }

    /**
     * y is the WORLD_SURFACE heightmap value minus one, raised to m_141937_() if lower; listed
     * blocks get fixed colors, any other takes its MapColor value, and the result is shaded by
     * height.
     */
    private static int colorAt(ClientLevel world, int x, int z) {
        try {
            int y = world.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
            if (y < world.m_141937_()) y = world.m_141937_();
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = world.m_8055_(pos);
            Block b = state.m_60734_();
            int base;
            if (state.m_60713_(Blocks.f_49990_)) base = rgb(42, 76, 205);
            else if (state.m_60713_(Blocks.f_50126_) || state.m_60713_(Blocks.f_50354_) || state.m_60713_(Blocks.f_50568_)) base = rgb(135, 190, 230);
            else if (b == Blocks.f_49992_ || b == Blocks.f_49993_) base = rgb(222, 207, 127);
            else if (b == Blocks.f_50440_ || b == Blocks.f_50035_ || b == Blocks.f_50034_ || b == Blocks.f_50359_) base = rgb(74, 164, 54);
            else if (b == Blocks.f_50493_ || b == Blocks.f_50546_ || b == Blocks.f_152549_) base = rgb(118, 82, 48);
            else if (b == Blocks.f_50069_ || b == Blocks.f_50334_ || b == Blocks.f_49994_) base = rgb(110, 112, 108);
            else if (b == Blocks.f_50127_ || b == Blocks.f_50125_) base = rgb(230, 238, 238);
            else if (b == Blocks.f_50050_ || b == Blocks.f_50052_ || b == Blocks.f_50051_ || b == Blocks.f_50053_
                    || b == Blocks.f_50054_ || b == Blocks.f_50055_ || b == Blocks.f_220838_ || b == Blocks.f_271115_) base = rgb(40, 130, 42);
            else {
                MapColor mapColor = state.m_284242_(world, pos);
                int c = mapColor.f_283871_;
                base = rgb((c >> 16) & 255, (c >> 8) & 255, c & 255);
            }
            return shade(base, y);
        } catch (Throwable ignored) {
            return fallbackColor(x, z);
        }
    }

    /**
     * Used when there is no client level; it samples even offsets 0, 2, … 14 rather than odd ones,
     * and never returns null, so its tile is stored.
     */
    private static int[] fallback(int cx, int cz) {
        int[] out = new int[SAMPLE * SAMPLE];
        for (int i = 0; i < out.length; i++) {
            int x = (cx << 4) + (i % SAMPLE) * 2;
            int z = (cz << 4) + (i / SAMPLE) * 2;
            out[i] = fallbackColor(x, z);
        }
        return out;
    }

    private static int fallbackColor(int x, int z) {
        // Coordinate hash with wrapping int multiplication, so the same (x, z) always gives the
        // same color.
        int n = x * 73428767 ^ z * 91227131;
        // Water when the low 4 bits are 0–4 (5 of 16 values); otherwise red 55–86, green 130 plus
        // a bit mask of at most 45, blue 45.
        boolean water = (n & 15) < 5;
        return water ? rgb(45, 70, 195) : rgb(55 + (n & 31), 130 + ((n >>> 5) & 45), 45);
    }

    private static int shade(int color, int y) {
        // (y - 64) / 12 truncated toward zero, clamped to [-18, 28], added to each channel: y =
        // 124 gives +5, y = 0 gives -5, y = -200 gives -18.
        int boost = Math.max(-18, Math.min(28, (y - 64) / 12));
        int r = Math.max(0, Math.min(255, ((color >> 16) & 255) + boost));
        int g = Math.max(0, Math.min(255, ((color >> 8) & 255) + boost));
        int b = Math.max(0, Math.min(255, (color & 255) + boost));
        return rgb(r, g, b);
    }

    private static int rgb(int r, int g, int b) {
        // Clamps each channel to 0–255 and sets full alpha, giving an opaque ARGB int.
        return 0xFF000000 | (Math.max(0, Math.min(255, r)) << 16) | (Math.max(0, Math.min(255, g)) << 8) | Math.max(0, Math.min(255, b));
    }
}
