/*
 * Encodes and decodes the messages passed between server and client for the claim screens: four
 * server-to-client payloads under S2C and twenty-two client requests under C2S. Each top-level
 * message starts with a constant from a private action enum, followed by that payload's fields.
 * Nested records such as ClaimEntry and ClaimDetailData each pair a package-private write with a
 * static read, and the encoders and decoders call those for list elements. The format carries no
 * field names, so every read must consume exactly the fields its write produced, in the same
 * order, with each list preceded by an int count.
 */
package com.brarato.yggdrasilremake.common.claim;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

/** Shared wire format for the claim GUI packets. */
public final class ClaimPayloads {
    /**
     * Private and empty so the class only serves as a holder for the nested types and static codec
     * methods.
     */
    private ClaimPayloads() {
    }

    /** Summary of one claim for the claim list. */
    public record ClaimEntry(
            UUID id,
            String name,
            String type,
            String ownerName,
            int minX,
            int minZ,
            int maxX,
            int maxZ,
            String worldName,
            boolean isOwner,
            int managerCount,
            int builderCount,
            int containerCount,
            int accessorCount,
            int residentCount,
            String scope,
            String clanId,
            String clanName,
            String clanTag,
            boolean isMyClan
    ) {
        /**
         * A blank name (empty or whitespace only) falls back to the corner coordinates, so
         * minX=10, minZ=-5, maxX=40, maxZ=20 shows as "10,-5 → 40,20".
         */
        public String displayName() {
            return name.isBlank() ? minX + "," + minZ + " → " + maxX + "," + maxZ : name;
        }

        /**
         * Bounds are inclusive, hence the +1 on each side; the 1L makes the sum and product long
         * so a large claim does not wrap the multiplication. Example: x 10..40 and z -5..20 gives
         * 31 * 26 = 806.
         */
        public long area() {
            return (maxX - minX + 1L) * (maxZ - minZ + 1L);
        }

        /**
         * The write order here defines the layout that read consumes; reordering, adding or
         * removing a field needs the same change in read, or every later field is misread.
         */
        void write(FriendlyByteBuf buf) {
            buf.m_130077_(id);
            buf.m_130070_(name);
            buf.m_130070_(type);
            buf.m_130070_(ownerName);
            buf.writeInt(minX);
            buf.writeInt(minZ);
            buf.writeInt(maxX);
            buf.writeInt(maxZ);
            buf.m_130070_(worldName);
            buf.writeBoolean(isOwner);
            buf.writeInt(managerCount);
            buf.writeInt(builderCount);
            buf.writeInt(containerCount);
            buf.writeInt(accessorCount);
            buf.writeInt(residentCount);
            buf.m_130070_(scope);
            buf.m_130070_(clanId);
            buf.m_130070_(clanName);
            buf.m_130070_(clanTag);
            buf.writeBoolean(isMyClan);
        }

        /**
         * Java evaluates constructor arguments left to right, so these calls consume the buffer in
         * parameter order, which matches the order written by write.
         */
        static ClaimEntry read(FriendlyByteBuf buf) {
            return new ClaimEntry(
                    buf.m_130259_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_(),
                    buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(),
                    buf.m_130277_(), buf.readBoolean(),
                    buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(),
                    buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_(),
                    buf.readBoolean()
            );
        }
    }

    /** Ownership state of a single chunk position. */
    public record ChunkMapEntry(
            int chunkX,
            int chunkZ,
            int state,
            String ownerName,
            String claimName,
            String claimId,
            String scope,
            String clanId,
            String clanName,
            String clanTag,
            int minX, int minZ, int maxX, int maxZ,
            String claimType
    ) {
        /**
         * Shorter constructor for entries without a rectangle: bounds become all zero and the type
         * becomes "BASIC", so hasRect returns false for them.
         */
        public ChunkMapEntry(int chunkX, int chunkZ, int state, String ownerName, String claimName,
                String claimId, String scope, String clanId, String clanName, String clanTag) {
            this(chunkX, chunkZ, state, ownerName, claimName, claimId, scope, clanId, clanName, clanTag,
                    0, 0, 0, 0, "BASIC");
        }

        /**
         * All-zero bounds mean no rectangle, so a claim whose four bounds are all exactly 0 cannot
         * be told apart from an entry built with the short constructor.
         */
        public boolean hasRect() {
            return minX != 0 || minZ != 0 || maxX != 0 || maxZ != 0;
        }

        /**
         * state goes out through writeByte, which keeps only the low 8 bits, and read uses
         * readByte, which is signed; values 0..127 round-trip unchanged, while 200 would come back
         * as -56.
         */
        void write(FriendlyByteBuf buf) {
            buf.writeInt(chunkX);
            buf.writeInt(chunkZ);
            buf.writeByte(state);
            buf.m_130070_(ownerName);
            buf.m_130070_(claimName);
            buf.m_130070_(claimId);
            buf.m_130070_(scope);
            buf.m_130070_(clanId);
            buf.m_130070_(clanName);
            buf.m_130070_(clanTag);
            buf.writeInt(minX);
            buf.writeInt(minZ);
            buf.writeInt(maxX);
            buf.writeInt(maxZ);
            buf.m_130070_(claimType);
        }

        /**
         * The signed byte from readByte widens to int for the state parameter; the strings follow
         * in the order write used.
         */
        static ChunkMapEntry read(FriendlyByteBuf buf) {
            return new ChunkMapEntry(
                    buf.readInt(), buf.readInt(), buf.readByte(),
                    buf.m_130277_(), buf.m_130277_(), buf.m_130277_(),
                    buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_(),
                    buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.m_130277_()
            );
        }
    }

    /**
     * Summary of one subdivision, listed in ClaimDetailData.subdivisions. Its blank-name fallback
     * uses an ASCII "->", unlike the arrow in the other displayName methods.
     */
    public record ClaimChildEntry(String claimId, String name, int minX, int minZ, int maxX, int maxZ) {
        public String displayName() {
            return name.isBlank() ? minX + "," + minZ + " -> " + maxX + "," + maxZ : name;
        }

        void write(FriendlyByteBuf buf) {
            buf.m_130070_(claimId);
            buf.m_130070_(name);
            buf.writeInt(minX);
            buf.writeInt(minZ);
            buf.writeInt(maxX);
            buf.writeInt(maxZ);
        }

        static ClaimChildEntry read(FriendlyByteBuf buf) {
            return new ClaimChildEntry(buf.m_130277_(), buf.m_130277_(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt());
        }
    }

    /**
     * Member identity travels as plain strings: the uuid as text, then the name, then the rank
     * name.
     */
    public record ClaimMemberEntry(String uuid, String name, String rank) {
        void write(FriendlyByteBuf buf) {
            buf.m_130070_(uuid);
            buf.m_130070_(name);
            buf.m_130070_(rank);
        }

        static ClaimMemberEntry read(FriendlyByteBuf buf) {
            return new ClaimMemberEntry(buf.m_130277_(), buf.m_130277_(), buf.m_130277_());
        }
    }

    /**
     * Strings and booleans are interleaved on the wire, so read must alternate in the same
     * pattern: name, displayName, enabled, iconItem, mutable.
     */
    public record ClaimPermissionEntry(String name, String displayName, boolean enabled, String iconItem, boolean mutable) {
        void write(FriendlyByteBuf buf) {
            buf.m_130070_(name);
            buf.m_130070_(displayName);
            buf.writeBoolean(enabled);
            buf.m_130070_(iconItem);
            buf.writeBoolean(mutable);
        }

        static ClaimPermissionEntry read(FriendlyByteBuf buf) {
            return new ClaimPermissionEntry(buf.m_130277_(), buf.m_130277_(), buf.readBoolean(), buf.m_130277_(), buf.readBoolean());
        }
    }

    /**
     * Nested list: after the two strings, an int count precedes the permission entries, and each
     * entry is encoded by ClaimPermissionEntry.write.
     */
    public record ClaimRankPermissions(String rankName, String rankDisplayName, List<ClaimPermissionEntry> permissions) {
        void write(FriendlyByteBuf buf) {
            buf.m_130070_(rankName);
            buf.m_130070_(rankDisplayName);
            buf.writeInt(permissions.size());
            for (ClaimPermissionEntry p : permissions) p.write(buf);
        }

        /**
         * The list is pre-sized from the received count; a negative count makes the ArrayList
         * constructor throw IllegalArgumentException before any entry is read.
         */
        static ClaimRankPermissions read(FriendlyByteBuf buf) {
            String rank = buf.m_130277_();
            String display = buf.m_130277_();
            int n = buf.readInt();
            List<ClaimPermissionEntry> list = new ArrayList<>(n);
            for (int i = 0; i < n; i++) list.add(ClaimPermissionEntry.read(buf));
            return new ClaimRankPermissions(rank, display, list);
        }
    }

    /**
     * Four fields, two strings followed by two booleans, in the order read expects.
     */
    public record ClaimSettingEntry(String name, String displayName, boolean enabled, boolean mutable) {
        void write(FriendlyByteBuf buf) {
            buf.m_130070_(name);
            buf.m_130070_(displayName);
            buf.writeBoolean(enabled);
            buf.writeBoolean(mutable);
        }

        static ClaimSettingEntry read(FriendlyByteBuf buf) {
            return new ClaimSettingEntry(buf.m_130277_(), buf.m_130277_(), buf.readBoolean(), buf.readBoolean());
        }
    }

    /**
     * Full state of one claim for the detail view, sent inside SyncClaimDetail. It combines
     * scalars, five name lists, member, rank-permission and setting lists, clan fields and
     * subdivisions, all in one fixed sequence.
     */
    public record ClaimDetailData(
            String claimId,
            String name,
            String type,
            String ownerName,
            String ownerUuid,
            String worldName,
            int minX,
            int minZ,
            int maxX,
            int maxZ,
            boolean isOwner,
            List<String> managers,
            List<String> builders,
            List<String> containers,
            List<String> accessors,
            List<String> residents,
            boolean denyMessages,
            boolean resizable,
            String dateCreated,
            List<ClaimMemberEntry> members,
            List<ClaimRankPermissions> rankPermissions,
            List<ClaimSettingEntry> settings,
            String scope,
            String clanId,
            String clanName,
            String clanTag,
            boolean clanFound,
            String parentId,
            boolean inheritParent,
            List<ClaimChildEntry> subdivisions,
            boolean canAdmin
    ) {
        public String displayName() {
            return name.isBlank() ? minX + "," + minZ + " → " + maxX + "," + maxZ : name;
        }

        public long area() {
            return (maxX - minX + 1L) * (maxZ - minZ + 1L);
        }

        /**
         * Takes the block midpoint, then shifts right by 4, which floors to the 16-block chunk
         * index. Example: x 10..40 gives 50/2 = 25 and 25 >> 4 = 1. Example with negatives: x
         * -40..-10 gives -25, and -25 >> 4 = -2. Integer division truncates toward zero before the
         * shift.
         */
        public int centerChunkX() {
            return (minX + maxX) / 2 >> 4;
        }

        /**
         * Same midpoint-then-shift calculation as centerChunkX, applied to the z bounds.
         */
        public int centerChunkZ() {
            return (minZ + maxZ) / 2 >> 4;
        }

        /**
         * Count first, then each string, so readStrList knows how many strings to consume.
         */
        private static void writeStrList(FriendlyByteBuf buf, List<String> list) {
            buf.writeInt(list.size());
            for (String s : list) buf.m_130070_(s);
        }

        /**
         * Inverse of writeStrList; the count is read first and sizes the list before the strings
         * are read.
         */
        private static List<String> readStrList(FriendlyByteBuf buf) {
            int n = buf.readInt();
            List<String> out = new ArrayList<>(n);
            for (int i = 0; i < n; i++) out.add(buf.m_130277_());
            return out;
        }

        /**
         * After the scalars come the five string lists and the flags. Then come three counted
         * lists: members, rank permissions and settings. The clan and parent fields and the
         * counted subdivisions follow, and canAdmin is last. read mirrors this exact sequence.
         */
        void write(FriendlyByteBuf buf) {
            buf.m_130070_(claimId);
            buf.m_130070_(name);
            buf.m_130070_(type);
            buf.m_130070_(ownerName);
            buf.m_130070_(ownerUuid);
            buf.m_130070_(worldName);
            buf.writeInt(minX);
            buf.writeInt(minZ);
            buf.writeInt(maxX);
            buf.writeInt(maxZ);
            buf.writeBoolean(isOwner);
            writeStrList(buf, managers);
            writeStrList(buf, builders);
            writeStrList(buf, containers);
            writeStrList(buf, accessors);
            writeStrList(buf, residents);
            buf.writeBoolean(denyMessages);
            buf.writeBoolean(resizable);
            buf.m_130070_(dateCreated);
            // Each member entry writes its own three strings after the count.
            buf.writeInt(members.size());
            for (ClaimMemberEntry m : members) m.write(buf);
            // Per-rank permission states.
            buf.writeInt(rankPermissions.size());
            for (ClaimRankPermissions r : rankPermissions) r.write(buf);
            buf.writeInt(settings.size());
            for (ClaimSettingEntry s : settings) s.write(buf);
            buf.m_130070_(scope);
            buf.m_130070_(clanId);
            buf.m_130070_(clanName);
            buf.m_130070_(clanTag);
            buf.writeBoolean(clanFound);
            buf.m_130070_(parentId);
            buf.writeBoolean(inheritParent);
            buf.writeInt(subdivisions.size());
            for (ClaimChildEntry c : subdivisions) c.write(buf);
            // canAdmin is the final field; read takes it only after every subdivision has been
            // consumed.
            buf.writeBoolean(canAdmin);
        }

        /**
         * Uses locals rather than one constructor expression so the counted loops can run between
         * scalar reads; each local is read in the order write produced it.
         */
        static ClaimDetailData read(FriendlyByteBuf buf) {
            String claimId = buf.m_130277_();
            String name = buf.m_130277_();
            String type = buf.m_130277_();
            String ownerName = buf.m_130277_();
            String ownerUuid = buf.m_130277_();
            String worldName = buf.m_130277_();
            int minX = buf.readInt();
            int minZ = buf.readInt();
            int maxX = buf.readInt();
            int maxZ = buf.readInt();
            boolean isOwner = buf.readBoolean();
            List<String> managers = readStrList(buf);
            List<String> builders = readStrList(buf);
            List<String> containers = readStrList(buf);
            List<String> accessors = readStrList(buf);
            List<String> residents = readStrList(buf);
            boolean denyMessages = buf.readBoolean();
            boolean resizable = buf.readBoolean();
            String dateCreated = buf.m_130277_();
            int nm = buf.readInt();
            List<ClaimMemberEntry> members = new ArrayList<>(nm);
            for (int i = 0; i < nm; i++) members.add(ClaimMemberEntry.read(buf));
            int nr = buf.readInt();
            List<ClaimRankPermissions> ranks = new ArrayList<>(nr);
            for (int i = 0; i < nr; i++) ranks.add(ClaimRankPermissions.read(buf));
            int ns = buf.readInt();
            List<ClaimSettingEntry> settings = new ArrayList<>(ns);
            for (int i = 0; i < ns; i++) settings.add(ClaimSettingEntry.read(buf));
            String scope = buf.m_130277_();
            String clanId = buf.m_130277_();
            String clanName = buf.m_130277_();
            String clanTag = buf.m_130277_();
            boolean clanFound = buf.readBoolean();
            String parentId = buf.m_130277_();
            boolean inheritParent = buf.readBoolean();
            int nc = buf.readInt();
            List<ClaimChildEntry> subs = new ArrayList<>(nc);
            for (int i = 0; i < nc; i++) subs.add(ClaimChildEntry.read(buf));
            boolean canAdmin = buf.readBoolean();
            return new ClaimDetailData(
                    claimId, name, type, ownerName, ownerUuid, worldName,
                    minX, minZ, maxX, maxZ, isOwner,
                    managers, builders, containers, accessors, residents,
                    denyMessages, resizable, dateCreated, members, ranks, settings, scope,
                    clanId, clanName, clanTag, clanFound, parentId, inheritParent, subs, canAdmin
            );
        }
    }

    /**
     * Tag written ahead of every server-to-client payload; decodeS2C switches on it to know which
     * fields follow, so both sides must share this constant set.
     */
    private enum S2CAction {
        OPEN_SCREEN,
        ACTION_RESULT,
        SYNC_CHUNK_MAP,
        SYNC_CLAIM_DETAIL
    }

    /**
     * Sealed to exactly these four records, so every S2C value matches one of the four instanceof
     * branches in encodeS2C.
     */
    public sealed interface S2C permits OpenClaimScreen, ClaimActionResult, SyncChunkMap, SyncClaimDetail {
    }

    /** Opens the claim screen with the claim list and block allowance. */
    public record OpenClaimScreen(int defaultBlocks, int bonusBlocks, int usedBlocks, List<ClaimEntry> claims)
            implements S2C {
    }

    /**
     * Outcome of a client request: a success flag and a message, written in that order.
     */
    public record ClaimActionResult(boolean success, String message) implements S2C {
    }

    /** Chunk ownership around the player's chunk. */
    public record SyncChunkMap(int playerChunkX, int playerChunkZ, List<ChunkMapEntry> chunks) implements S2C {
    }

    /**
     * Wraps ClaimDetailData so it can travel as an S2C payload; all of its fields are encoded by
     * ClaimDetailData.write.
     */
    public record SyncClaimDetail(ClaimDetailData detail) implements S2C {
    }

    /**
     * Writes the matching action tag, then that payload's fields. The decoder relies on this
     * tag-then-body order.
     */
    public static void encodeS2C(S2C payload, FriendlyByteBuf buf) {
        if (payload instanceof OpenClaimScreen open) {
            buf.m_130068_(S2CAction.OPEN_SCREEN);
            buf.writeInt(open.defaultBlocks());
            buf.writeInt(open.bonusBlocks());
            buf.writeInt(open.usedBlocks());
            // The claim count goes out before the entries so decodeS2C can pre-size its list and
            // loop the right number of times.
            buf.writeInt(open.claims().size());
            for (ClaimEntry e : open.claims()) e.write(buf);
        } else if (payload instanceof ClaimActionResult result) {
            buf.m_130068_(S2CAction.ACTION_RESULT);
            buf.writeBoolean(result.success());
            buf.m_130070_(result.message());
        } else if (payload instanceof SyncChunkMap chunkMap) {
            buf.m_130068_(S2CAction.SYNC_CHUNK_MAP);
            buf.writeInt(chunkMap.playerChunkX());
            buf.writeInt(chunkMap.playerChunkZ());
            // Same count-then-entries pattern; each ChunkMapEntry writes its own fields.
            buf.writeInt(chunkMap.chunks().size());
            for (ChunkMapEntry e : chunkMap.chunks()) e.write(buf);
        } else if (payload instanceof SyncClaimDetail detail) {
            buf.m_130068_(S2CAction.SYNC_CLAIM_DETAIL);
            detail.detail().write(buf);
        }
    }

    /**
     * The switch expression covers all four S2CAction constants, and each case reads its fields in
     * the order encodeS2C wrote them.
     */
    public static S2C decodeS2C(FriendlyByteBuf buf) {
        return switch (buf.m_130066_(S2CAction.class)) {
            case OPEN_SCREEN -> {
                int def = buf.readInt();
                int bonus = buf.readInt();
                int used = buf.readInt();
                int n = buf.readInt();
                // Pre-sized from the received count; each ClaimEntry.read consumes exactly one
                // entry's fields.
                List<ClaimEntry> claims = new ArrayList<>(n);
                for (int i = 0; i < n; i++) claims.add(ClaimEntry.read(buf));
                yield new OpenClaimScreen(def, bonus, used, claims);
            }
            // Left-to-right evaluation reads the boolean before the message, matching the encoder.
            case ACTION_RESULT -> new ClaimActionResult(buf.readBoolean(), buf.m_130277_());
            case SYNC_CHUNK_MAP -> {
                int px = buf.readInt();
                int pz = buf.readInt();
                int n = buf.readInt();
                List<ChunkMapEntry> chunks = new ArrayList<>(n);
                // Reads one ChunkMapEntry per counted element after the player chunk coordinates.
                for (int i = 0; i < n; i++) chunks.add(ChunkMapEntry.read(buf));
                yield new SyncChunkMap(px, pz, chunks);
            }
            case SYNC_CLAIM_DETAIL -> new SyncClaimDetail(ClaimDetailData.read(buf));
        };
    }

    /**
     * One constant for each of the twenty-two C2S records; encodeC2S writes it first and decodeC2S
     * switches on it.
     */
    private enum C2SAction {
        CLOSE,
        DELETE_CLAIM,
        OPEN_BLOCK_SHOP,
        REQUEST_REFRESH,
        REQUEST_CHUNK_MAP,
        REQUEST_CLAIM_DETAIL_BY_ID,
        REQUEST_CLAIM_DETAIL_BY_CHUNK,
        RENAME_CLAIM,
        ADD_MEMBER,
        REMOVE_MEMBER,
        BAN_MEMBER,
        SET_MEMBER_RANK,
        TOGGLE_SETTING,
        TOGGLE_PERMISSION,
        VISUALIZE_CLAIM,
        TELEPORT_CLAIM,
        SET_CLAIM_SPAWN,
        TRANSFER_CLAIM_TO_CLAN,
        CREATE_SUBDIVISION,
        RESIZE_CLAIM,
        TRANSFER_CLAIM_OWNER,
        ADMIN_SEARCH_CLAIMS
    }

    /**
     * Sealed to exactly these twenty-two request records, each handled by one branch in encodeC2S
     * and one case in decodeC2S.
     */
    public sealed interface C2S permits CloseClaimScreen, DeleteClaim, OpenBlockShop, RequestRefresh, RequestChunkMap,
            RequestClaimDetailById, RequestClaimDetailByChunk, RenameClaim,
            AddClaimMember, RemoveClaimMember, BanClaimMember, SetClaimMemberRank,
            ToggleClaimSetting, ToggleClaimPermission, VisualizeClaim, TeleportClaim, SetClaimSpawn,
            TransferClaimToClan, CreateSubdivision, ResizeClaim, TransferClaimOwner, AdminSearchClaims {
    }

    /**
     * Carries no fields; only the action tag goes on the wire.
     */
    public record CloseClaimScreen() implements C2S {
    }

    /**
     * Unlike the other claim requests, which carry the claim id as a String, this one holds a
     * UUID, so a different buffer call encodes and decodes it.
     */
    public record DeleteClaim(UUID claimId) implements C2S {
    }

    public record OpenBlockShop() implements C2S {
    }

    public record RequestRefresh() implements C2S {
    }

    /**
     * Center chunk plus radius, written as three ints in this order.
     */
    public record RequestChunkMap(int chunkX, int chunkZ, int radius) implements C2S {
    }

    public record RequestClaimDetailById(String claimId) implements C2S {
    }

    public record RequestClaimDetailByChunk(int chunkX, int chunkZ) implements C2S {
    }

    public record RenameClaim(String claimId, String newName) implements C2S {
    }

    public record AddClaimMember(String claimId, String playerName, String rank) implements C2S {
    }

    public record RemoveClaimMember(String claimId, String memberUuid) implements C2S {
    }

    public record BanClaimMember(String claimId, String playerName) implements C2S {
    }

    public record SetClaimMemberRank(String claimId, String memberUuid, String rank) implements C2S {
    }

    public record ToggleClaimSetting(String claimId, String setting) implements C2S {
    }

    public record ToggleClaimPermission(String claimId, String rank, String permission) implements C2S {
    }

    public record VisualizeClaim(String claimId) implements C2S {
    }

    public record TeleportClaim(String claimId) implements C2S {
    }

    public record SetClaimSpawn(String claimId) implements C2S {
    }

    public record TransferClaimToClan(String claimId) implements C2S {
    }

    /**
     * On the wire the parent id comes first, then the four ints, then the name last, which is not
     * the order a reader might expect from the field grouping.
     */
    public record CreateSubdivision(String parentClaimId, int minX, int minZ, int maxX, int maxZ, String name) implements C2S {
    }

    public record ResizeClaim(String claimId, int minX, int minZ, int maxX, int maxZ) implements C2S {
    }

    public record TransferClaimOwner(String claimId, String playerName) implements C2S {
    }

    public record AdminSearchClaims(String query) implements C2S {
    }

    /**
     * Every C2S record has one branch here. Field-less records write only their tag, and the rest
     * follow the tag with their fields in declaration order.
     */
    public static void encodeC2S(C2S payload, FriendlyByteBuf buf) {
        if (payload instanceof CloseClaimScreen) {
            buf.m_130068_(C2SAction.CLOSE);
        } else if (payload instanceof DeleteClaim delete) {
            buf.m_130068_(C2SAction.DELETE_CLAIM);
            // The UUID is written with its own buffer call, and decodeC2S reads it back the same
            // way for DELETE_CLAIM.
            buf.m_130077_(delete.claimId());
        } else if (payload instanceof OpenBlockShop) {
            buf.m_130068_(C2SAction.OPEN_BLOCK_SHOP);
        } else if (payload instanceof RequestRefresh) {
            buf.m_130068_(C2SAction.REQUEST_REFRESH);
        } else if (payload instanceof RequestChunkMap chunkMap) {
            buf.m_130068_(C2SAction.REQUEST_CHUNK_MAP);
            buf.writeInt(chunkMap.chunkX());
            buf.writeInt(chunkMap.chunkZ());
            buf.writeInt(chunkMap.radius());
        } else if (payload instanceof RequestClaimDetailById detailById) {
            buf.m_130068_(C2SAction.REQUEST_CLAIM_DETAIL_BY_ID);
            buf.m_130070_(detailById.claimId());
        } else if (payload instanceof RequestClaimDetailByChunk detailByChunk) {
            buf.m_130068_(C2SAction.REQUEST_CLAIM_DETAIL_BY_CHUNK);
            buf.writeInt(detailByChunk.chunkX());
            buf.writeInt(detailByChunk.chunkZ());
        } else if (payload instanceof RenameClaim rename) {
            buf.m_130068_(C2SAction.RENAME_CLAIM);
            buf.m_130070_(rename.claimId());
            buf.m_130070_(rename.newName());
        } else if (payload instanceof AddClaimMember addMember) {
            buf.m_130068_(C2SAction.ADD_MEMBER);
            buf.m_130070_(addMember.claimId());
            buf.m_130070_(addMember.playerName());
            buf.m_130070_(addMember.rank());
        } else if (payload instanceof RemoveClaimMember removeMember) {
            buf.m_130068_(C2SAction.REMOVE_MEMBER);
            buf.m_130070_(removeMember.claimId());
            buf.m_130070_(removeMember.memberUuid());
        } else if (payload instanceof BanClaimMember banMember) {
            buf.m_130068_(C2SAction.BAN_MEMBER);
            buf.m_130070_(banMember.claimId());
            buf.m_130070_(banMember.playerName());
        } else if (payload instanceof SetClaimMemberRank setRank) {
            buf.m_130068_(C2SAction.SET_MEMBER_RANK);
            buf.m_130070_(setRank.claimId());
            buf.m_130070_(setRank.memberUuid());
            buf.m_130070_(setRank.rank());
        } else if (payload instanceof ToggleClaimSetting toggleSetting) {
            buf.m_130068_(C2SAction.TOGGLE_SETTING);
            buf.m_130070_(toggleSetting.claimId());
            buf.m_130070_(toggleSetting.setting());
        } else if (payload instanceof ToggleClaimPermission togglePermission) {
            buf.m_130068_(C2SAction.TOGGLE_PERMISSION);
            buf.m_130070_(togglePermission.claimId());
            buf.m_130070_(togglePermission.rank());
            buf.m_130070_(togglePermission.permission());
        } else if (payload instanceof VisualizeClaim visualize) {
            buf.m_130068_(C2SAction.VISUALIZE_CLAIM);
            buf.m_130070_(visualize.claimId());
        } else if (payload instanceof TeleportClaim teleport) {
            buf.m_130068_(C2SAction.TELEPORT_CLAIM);
            buf.m_130070_(teleport.claimId());
        } else if (payload instanceof SetClaimSpawn setSpawn) {
            buf.m_130068_(C2SAction.SET_CLAIM_SPAWN);
            buf.m_130070_(setSpawn.claimId());
        } else if (payload instanceof TransferClaimToClan transferToClan) {
            buf.m_130068_(C2SAction.TRANSFER_CLAIM_TO_CLAN);
            buf.m_130070_(transferToClan.claimId());
        } else if (payload instanceof CreateSubdivision subdivision) {
            buf.m_130068_(C2SAction.CREATE_SUBDIVISION);
            buf.m_130070_(subdivision.parentClaimId());
            buf.writeInt(subdivision.minX());
            buf.writeInt(subdivision.minZ());
            buf.writeInt(subdivision.maxX());
            buf.writeInt(subdivision.maxZ());
            // The name is written after the four bounds, so the decoder reads it last.
            buf.m_130070_(subdivision.name());
        } else if (payload instanceof ResizeClaim resize) {
            buf.m_130068_(C2SAction.RESIZE_CLAIM);
            buf.m_130070_(resize.claimId());
            buf.writeInt(resize.minX());
            buf.writeInt(resize.minZ());
            buf.writeInt(resize.maxX());
            buf.writeInt(resize.maxZ());
        } else if (payload instanceof TransferClaimOwner transferOwner) {
            buf.m_130068_(C2SAction.TRANSFER_CLAIM_OWNER);
            buf.m_130070_(transferOwner.claimId());
            buf.m_130070_(transferOwner.playerName());
        } else if (payload instanceof AdminSearchClaims search) {
            buf.m_130068_(C2SAction.ADMIN_SEARCH_CLAIMS);
            buf.m_130070_(search.query());
        }
    }

    /**
     * The switch covers every C2SAction constant; constructor arguments are evaluated left to
     * right, so each case consumes fields in the order encodeC2S wrote them.
     */
    public static C2S decodeC2S(FriendlyByteBuf buf) {
        return switch (buf.m_130066_(C2SAction.class)) {
            case CLOSE -> new CloseClaimScreen();
            case DELETE_CLAIM -> new DeleteClaim(buf.m_130259_());
            case OPEN_BLOCK_SHOP -> new OpenBlockShop();
            case REQUEST_REFRESH -> new RequestRefresh();
            case REQUEST_CHUNK_MAP -> new RequestChunkMap(buf.readInt(), buf.readInt(), buf.readInt());
            case REQUEST_CLAIM_DETAIL_BY_ID -> new RequestClaimDetailById(buf.m_130277_());
            case REQUEST_CLAIM_DETAIL_BY_CHUNK -> new RequestClaimDetailByChunk(buf.readInt(), buf.readInt());
            case RENAME_CLAIM -> new RenameClaim(buf.m_130277_(), buf.m_130277_());
            case ADD_MEMBER -> new AddClaimMember(buf.m_130277_(), buf.m_130277_(), buf.m_130277_());
            case REMOVE_MEMBER -> new RemoveClaimMember(buf.m_130277_(), buf.m_130277_());
            case BAN_MEMBER -> new BanClaimMember(buf.m_130277_(), buf.m_130277_());
            case SET_MEMBER_RANK -> new SetClaimMemberRank(buf.m_130277_(), buf.m_130277_(), buf.m_130277_());
            case TOGGLE_SETTING -> new ToggleClaimSetting(buf.m_130277_(), buf.m_130277_());
            case TOGGLE_PERMISSION -> new ToggleClaimPermission(buf.m_130277_(), buf.m_130277_(), buf.m_130277_());
            case VISUALIZE_CLAIM -> new VisualizeClaim(buf.m_130277_());
            case TELEPORT_CLAIM -> new TeleportClaim(buf.m_130277_());
            case SET_CLAIM_SPAWN -> new SetClaimSpawn(buf.m_130277_());
            case TRANSFER_CLAIM_TO_CLAN -> new TransferClaimToClan(buf.m_130277_());
            // Reads the parent id, then minX, minZ, maxX, maxZ, then the name, matching the
            // encoder's order.
            case CREATE_SUBDIVISION -> new CreateSubdivision(buf.m_130277_(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.m_130277_());
            // Claim id first, then the four bounds in min-then-max order, the same as
            // CreateSubdivision but without a trailing name.
            case RESIZE_CLAIM -> new ResizeClaim(buf.m_130277_(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt());
            case TRANSFER_CLAIM_OWNER -> new TransferClaimOwner(buf.m_130277_(), buf.m_130277_());
            case ADMIN_SEARCH_CLAIMS -> new AdminSearchClaims(buf.m_130277_());
        };
    }
}
