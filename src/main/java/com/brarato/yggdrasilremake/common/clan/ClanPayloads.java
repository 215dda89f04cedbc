/*
 * Defines the clan network messages in both directions and turns them to and from a
 * FriendlyByteBuf. Server-to-client messages implement S2C and client-to-server messages implement
 * C2S. encodeS2C and encodeC2S first write a constant of a private action enum naming the message
 * kind, then the record's fields, and decodeS2C and decodeC2S read that constant back and switch
 * on it to rebuild the matching record. Nested value records carry their own package-private write
 * and static read pairs, which the codec methods call, and lists go out as an int count followed
 * by that many entries. Every reader must consume exactly the fields its writer produced, in the
 * same order, or every later field in the buffer is misread.
 */
package com.brarato.yggdrasilremake.common.clan;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

/** Sealed S2C/C2S packets for clans (all serialized via FriendlyByteBuf). */
public final class ClanPayloads {
    /**
     * The class only groups nested types and static codec methods, so the private constructor
     * keeps it from ever being instantiated.
     */
    private ClanPayloads() {}

    // ── Data records ─────────────────────────────────────────────────────
    /** One roster entry. The short constructor leaves the skin fields blank. */
    public record MemberEntry(UUID uuid, String name, String role, boolean online,
                               String skinValue, String skinSignature) {
        /**
         * Delegates with empty strings for skinValue and skinSignature, so write still emits both
         * fields and read returns them as empty strings.
         */
        public MemberEntry(UUID uuid, String name, String role, boolean online) {
            this(uuid, name, role, online, "", "");
        }
        /**
         * Writes uuid, name, role, online, skinValue, skinSignature in declaration order, and read
         * pulls them back in that order; changing one side alone shifts every following field.
         * MemberEntry blocks are embedded in both ClanData and ClanProfile, so a change here
         * alters both of those layouts.
         */
        void write(FriendlyByteBuf b) {
            b.m_130077_(uuid); b.m_130070_(name); b.m_130070_(role); b.writeBoolean(online);
            b.m_130070_(skinValue); b.m_130070_(skinSignature);
        }
        static MemberEntry read(FriendlyByteBuf b) {
            // Java evaluates constructor arguments left to right, which is what lets the reads sit
            // directly in the argument list and still match the write order.
            return new MemberEntry(b.m_130259_(), b.m_130277_(), b.m_130277_(), b.readBoolean(),
                    b.m_130277_(), b.m_130277_());
        }
    }

    public record InviteEntry(String clanId, String clanName, String clanTag,
                               String clanTagColor, long expiresAt) {
        /**
         * Four calls of the same kind for the strings, then expiresAt as an 8-byte long; read
         * mirrors exactly this order.
         */
        void write(FriendlyByteBuf b) {
            b.m_130070_(clanId); b.m_130070_(clanName); b.m_130070_(clanTag);
            b.m_130070_(clanTagColor); b.writeLong(expiresAt);
        }
        static InviteEntry read(FriendlyByteBuf b) {
            return new InviteEntry(b.m_130277_(), b.m_130277_(), b.m_130277_(),
                    b.m_130277_(), b.readLong());
        }
    }

    public record LeaderboardEntry(int rank, String clanId, String name, String tag,
                                    String tagColor, int members, int capacity,
                                    int upgrade, boolean isOwnClan) {
        /**
         * Order is rank as an int, four strings, then members, capacity and upgrade as ints, and
         * isOwnClan last. The three trailing ints share a type, so reordering them here without
         * the same change in read would silently swap their values rather than fail.
         */
        void write(FriendlyByteBuf b) {
            b.writeInt(rank); b.m_130070_(clanId); b.m_130070_(name); b.m_130070_(tag);
            b.m_130070_(tagColor); b.writeInt(members); b.writeInt(capacity);
            b.writeInt(upgrade); b.writeBoolean(isOwnClan);
        }
        static LeaderboardEntry read(FriendlyByteBuf b) {
            return new LeaderboardEntry(b.readInt(), b.m_130277_(), b.m_130277_(), b.m_130277_(),
                    b.m_130277_(), b.readInt(), b.readInt(), b.readInt(), b.readBoolean());
        }
    }

    /**
     * Carried by both OpenScreen and SyncData, so those two messages share this one layout; empty
     * builds an instance with hasClan false.
     */
    public record ClanData(boolean hasClan, String clanId, String clanName, String clanTag,
                            String clanTagColor, int upgrade, int capacity,
                            List<MemberEntry> members, UUID ownerUuid, UUID selfUuid,
                            String selfRole, long goldBalance, long nextUpgradeCost,
                            String description, boolean recruiting) {
        void write(FriendlyByteBuf b) {
            b.writeBoolean(hasClan);
            b.m_130070_(clanId); b.m_130070_(clanName); b.m_130070_(clanTag);
            b.m_130070_(clanTagColor); b.writeInt(upgrade); b.writeInt(capacity);
            // The member count goes before the entries so read knows how many MemberEntry blocks
            // to consume; an empty list writes 0 and comes back as an empty ArrayList. With two
            // members the stream is a boolean, four strings, two ints, the int 2, two MemberEntry
            // blocks, then two UUIDs, selfRole, two longs, description and recruiting.
            b.writeInt(members.size());
            for (MemberEntry m : members) m.write(b);
            b.m_130077_(ownerUuid); b.m_130077_(selfUuid); b.m_130070_(selfRole);
            b.writeLong(goldBalance); b.writeLong(nextUpgradeCost);
            // description is written with argument 256 and read with m_130136_(256); the two
            // numbers must stay equal.
            b.m_130072_(description, 256); b.writeBoolean(recruiting);
        }
        static ClanData read(FriendlyByteBuf b) {
            boolean has = b.readBoolean();
            // The leading fields go into locals first because the member list sits between
            // capacity and ownerUuid in the stream and has to be consumed at exactly that point.
            String id = b.m_130277_(), name = b.m_130277_(), tag = b.m_130277_(), col = b.m_130277_();
            int up = b.readInt(), cap = b.readInt();
            int n = b.readInt();
            // A negative count read from the buffer makes the ArrayList constructor throw
            // IllegalArgumentException, so such input fails decoding here.
            List<MemberEntry> list = new ArrayList<>(n);
            for (int i = 0; i < n; i++) list.add(MemberEntry.read(b));
            // The trailing fields are read inline; left-to-right argument evaluation keeps them in
            // the order ownerUuid, selfUuid, selfRole, goldBalance, nextUpgradeCost, description,
            // recruiting.
            return new ClanData(has, id, name, tag, col, up, cap, list,
                    b.m_130259_(), b.m_130259_(), b.m_130277_(), b.readLong(), b.readLong(),
                    b.m_130136_(256), b.readBoolean());
        }
        /**
         * Only selfUuid comes from the caller; every other field is blank, zero, false or the
         * immutable List.of(), with "&e" as tag color and a UUID built from two zero longs as
         * owner, the same defaults ClanProfile.vazio uses.
         */
        public static ClanData empty(UUID self) {
            return new ClanData(false, "", "", "", "&e", 0, 0, List.of(),
                    new UUID(0, 0), self, "", 0L, 0L, "", false);
        }
    }

    // ── S → C ────────────────────────────────────────────────────────────
    public sealed interface S2C permits OpenScreen, SyncData, SyncPlayerNames,
            SyncLeaderboard, SyncInvites, ActionResult, Feedback, SyncProfile,
            SyncRecruit, SyncApplications {}

    /**
     * Feedback goes out as its message string alone, with no success flag, which is what separates
     * it from ActionResult on the wire.
     */
    public record Feedback(String message) implements S2C {}

    public record RecruitClan(String clanId, String name, String tag, String tagColor,
                              int upgrade, int members, int capacity, String description) {
        /**
         * Fields follow the record header order: four strings, then upgrade, members and capacity
         * as ints, then description with argument 256, which read matches with m_130136_(256).
         */
        void write(FriendlyByteBuf b) {
            b.m_130070_(clanId); b.m_130070_(name); b.m_130070_(tag); b.m_130070_(tagColor);
            b.writeInt(upgrade); b.writeInt(members); b.writeInt(capacity);
            b.m_130072_(description, 256);
        }
        static RecruitClan read(FriendlyByteBuf b) {
            return new RecruitClan(b.m_130277_(), b.m_130277_(), b.m_130277_(), b.m_130277_(),
                    b.readInt(), b.readInt(), b.readInt(), b.m_130136_(256));
        }
    }

    /** Public recruit ad posted by a player. */
    public record RecruitAd(UUID uuid, String player, String race, String stats, long statValue,
                            long playSeconds, String text, long postedAt) {
        /**
         * stats and text are written with arguments 64 and 128, matched by m_130136_(64) and
         * m_130136_(128) in read. statValue and playSeconds sit between them as longs, and
         * postedAt closes the entry.
         */
        void write(FriendlyByteBuf b) {
            b.m_130077_(uuid); b.m_130070_(player); b.m_130070_(race); b.m_130072_(stats, 64);
            b.writeLong(statValue); b.writeLong(playSeconds); b.m_130072_(text, 128); b.writeLong(postedAt);
        }
        static RecruitAd read(FriendlyByteBuf b) {
            return new RecruitAd(b.m_130259_(), b.m_130277_(), b.m_130277_(), b.m_130136_(64),
                    b.readLong(), b.readLong(), b.m_130136_(128), b.readLong());
        }
    }

    /** Clan profile with its roster. */
    public record ClanProfile(String clanId, String name, String tag, String tagColor, int upgrade, int capacity,
                              String description, boolean recruiting, UUID ownerUuid, java.util.List<MemberEntry> roster) {
        /**
         * Writes four strings, upgrade, capacity, description (argument 256), recruiting and
         * ownerUuid, then the roster as a count and MemberEntry blocks; a roster of three ends the
         * entry with the int 3 and three member blocks.
         */
        void write(FriendlyByteBuf b) {
            b.m_130070_(clanId); b.m_130070_(name); b.m_130070_(tag); b.m_130070_(tagColor);
            b.writeInt(upgrade); b.writeInt(capacity); b.m_130072_(description, 256);
            b.writeBoolean(recruiting); b.m_130077_(ownerUuid); b.writeInt(roster.size());
            for (MemberEntry m : roster) m.write(b);
        }
        static ClanProfile read(FriendlyByteBuf b) {
            String id = b.m_130277_(), name = b.m_130277_(), tag = b.m_130277_(), col = b.m_130277_();
            // Locals are filled in write order; the roster is read last because write appended it
            // after ownerUuid.
            int up = b.readInt(), cap = b.readInt(); String desc = b.m_130136_(256);
            boolean rec = b.readBoolean(); UUID owner = b.m_130259_();
            int n = b.readInt(); java.util.List<MemberEntry> roster = new java.util.ArrayList<>(n);
            for (int i = 0; i < n; i++) roster.add(MemberEntry.read(b));
            return new ClanProfile(id, name, tag, col, up, cap, desc, rec, owner, roster);
        }
        /**
         * Returns blank strings, zero counts, recruiting false, "&e" as tag color, a UUID from two
         * zero longs and an immutable empty roster.
         */
        public static ClanProfile vazio() {
            return new ClanProfile("", "", "", "&e", 0, 0, "", false, new UUID(0, 0), java.util.List.of());
        }
    }

    /** Recruiting clans, public ads and the player's own ad text. */
    public record SyncRecruit(java.util.List<RecruitClan> clans, java.util.List<RecruitAd> ads,
                              String myAd) implements S2C {}

    /** Join application to a clan. */
    public record Application(UUID uuid, String player, String race, String stats, long statValue,
                              String text, long createdAt) {
        /**
         * Same layout as RecruitAd minus playSeconds: uuid, player, race, stats (64), statValue,
         * text (128), createdAt. Because of that missing long, the two entry types cannot be read
         * with each other's read method.
         */
        void write(FriendlyByteBuf b) {
            b.m_130077_(uuid); b.m_130070_(player); b.m_130070_(race); b.m_130072_(stats, 64);
            b.writeLong(statValue); b.m_130072_(text, 128); b.writeLong(createdAt);
        }
        static Application read(FriendlyByteBuf b) {
            return new Application(b.m_130259_(), b.m_130277_(), b.m_130277_(), b.m_130136_(64),
                    b.readLong(), b.m_130136_(128), b.readLong());
        }
    }

    public record SyncApplications(java.util.List<Application> applications) implements S2C {}
    public record SyncProfile(ClanProfile profile) implements S2C {}
    public record OpenScreen(ClanData data) implements S2C {}
    public record SyncData(ClanData data) implements S2C {}
    public record SyncPlayerNames(List<String> names) implements S2C {}
    public record SyncLeaderboard(List<LeaderboardEntry> entries) implements S2C {}
    public record SyncInvites(List<InviteEntry> invites) implements S2C {}
    public record ActionResult(boolean success, String message) implements S2C {}

    /**
     * Tags each S2C message kind; encodeS2C writes one constant before the body and decodeS2C
     * reads it to choose the record, so both ends need this same constant set.
     */
    private enum S2CAction { OPEN_SCREEN, SYNC_DATA, SYNC_PLAYER_NAMES, SYNC_LEADERBOARD, SYNC_INVITES, ACTION_RESULT, FEEDBACK, SYNC_PROFILE, SYNC_RECRUIT, SYNC_APPLICATIONS }

    /**
     * Each branch writes the action constant, then the body. The ten branches cover the ten
     * permitted S2C types; a type with no branch would have nothing written, so a new S2C record
     * needs a constant, a branch here and a decode case.
     */
    public static void encodeS2C(S2C m, FriendlyByteBuf b) {
        if (m instanceof OpenScreen o) {
            b.m_130068_(S2CAction.OPEN_SCREEN); o.data().write(b);
        } else if (m instanceof SyncData s) {
            b.m_130068_(S2CAction.SYNC_DATA); s.data().write(b);
        } else if (m instanceof SyncPlayerNames s) {
            b.m_130068_(S2CAction.SYNC_PLAYER_NAMES); writeStrList(b, s.names());
        } else if (m instanceof SyncLeaderboard s) {
            b.m_130068_(S2CAction.SYNC_LEADERBOARD);
            // Lists held directly by a message are written inline here as a count and entries, and
            // decodeS2C rebuilds them the same way.
            b.writeInt(s.entries().size());
            for (LeaderboardEntry e : s.entries()) e.write(b);
        } else if (m instanceof SyncInvites s) {
            b.m_130068_(S2CAction.SYNC_INVITES);
            b.writeInt(s.invites().size());
            for (InviteEntry e : s.invites()) e.write(b);
        } else if (m instanceof ActionResult r) {
            b.m_130068_(S2CAction.ACTION_RESULT);
            b.writeBoolean(r.success()); b.m_130070_(r.message());
        } else if (m instanceof Feedback fb) {
            b.m_130068_(S2CAction.FEEDBACK); b.m_130070_(fb.message());
        } else if (m instanceof SyncProfile sp) {
            b.m_130068_(S2CAction.SYNC_PROFILE); sp.profile().write(b);
        } else if (m instanceof SyncRecruit sr) {
            // Two lists in sequence, then myAd: for one clan and no ads the body is the int 1, one
            // RecruitClan block, the int 0, then myAd with argument 128, which decode reads with
            // m_130136_(128) only after both lists.
            b.m_130068_(S2CAction.SYNC_RECRUIT);
            b.writeInt(sr.clans().size());
            for (RecruitClan c : sr.clans()) c.write(b);
            b.writeInt(sr.ads().size());
            for (RecruitAd a : sr.ads()) a.write(b);
            b.m_130072_(sr.myAd(), 128);
        } else if (m instanceof SyncApplications sa) {
            b.m_130068_(S2CAction.SYNC_APPLICATIONS);
            b.writeInt(sa.applications().size());
            for (Application a : sa.applications()) a.write(b);
        }
    }

    public static S2C decodeS2C(FriendlyByteBuf b) {
        // The switch expression must cover every S2CAction constant, so adding one without a case
        // fails compilation. Case order is free; what matters is that each case reads the same
        // fields its encode branch wrote.
        return switch (b.m_130066_(S2CAction.class)) {
            case OPEN_SCREEN -> new OpenScreen(ClanData.read(b));
            case SYNC_DATA -> new SyncData(ClanData.read(b));
            case SYNC_PLAYER_NAMES -> new SyncPlayerNames(readStrList(b));
            case SYNC_LEADERBOARD -> {
                int n = b.readInt(); List<LeaderboardEntry> l = new ArrayList<>(n);
                for (int i = 0; i < n; i++) l.add(LeaderboardEntry.read(b));
                yield new SyncLeaderboard(l);
            }
            case SYNC_INVITES -> {
                int n = b.readInt(); List<InviteEntry> l = new ArrayList<>(n);
                for (int i = 0; i < n; i++) l.add(InviteEntry.read(b));
                yield new SyncInvites(l);
            }
            // Reads success before message, the order encodeS2C writes them.
            case ACTION_RESULT -> new ActionResult(b.readBoolean(), b.m_130277_());
            case SYNC_PROFILE -> new SyncProfile(ClanProfile.read(b));
            case SYNC_RECRUIT -> {
                int n = b.readInt(); java.util.List<RecruitClan> cl = new java.util.ArrayList<>(n);
                for (int i = 0; i < n; i++) cl.add(RecruitClan.read(b));
                int m = b.readInt(); java.util.List<RecruitAd> ad = new java.util.ArrayList<>(m);
                for (int i = 0; i < m; i++) ad.add(RecruitAd.read(b));
                // myAd is taken last because encode wrote it after both lists.
                yield new SyncRecruit(cl, ad, b.m_130136_(128));
            }
            case SYNC_APPLICATIONS -> {
                int n = b.readInt(); java.util.List<Application> apps = new java.util.ArrayList<>(n);
                for (int i = 0; i < n; i++) apps.add(Application.read(b));
                yield new SyncApplications(apps);
            }
            case FEEDBACK -> new Feedback(b.m_130277_());
        };
    }

    // ── C → S ────────────────────────────────────────────────────────────
    public sealed interface C2S permits RequestSync, RequestPlayerNames, RequestLeaderboard,
            RequestInvites, CreateClan, InvitePlayer, KickMember, LeaveClan, DisbandClan,
            PromoteMember, DemoteMember, TransferOwnership, UpgradeClan, SetTagColor,
            RenameClan, AcceptInvite, DeclineInvite, RequestProfile, RequestRecruit,
            RequestApplications, SetRecruiting, SetDescription, PostAd, RemoveAd,
            ApplyToClan, AcceptApplication, RejectApplication {}

    public record RequestProfile(String clanId) implements C2S {}
    public record RequestRecruit() implements C2S {}
    public record RequestApplications() implements C2S {}
    public record SetRecruiting(boolean open) implements C2S {}
    public record SetDescription(String text) implements C2S {}
    public record PostAd(String text) implements C2S {}
    public record RemoveAd() implements C2S {}
    public record ApplyToClan(String clanId) implements C2S {}
    public record AcceptApplication(UUID targetUuid) implements C2S {}
    public record RejectApplication(UUID targetUuid) implements C2S {}

    public record RequestSync() implements C2S {}
    public record RequestPlayerNames() implements C2S {}
    public record RequestLeaderboard() implements C2S {}
    public record RequestInvites() implements C2S {}
    public record CreateClan(String name, String tag) implements C2S {}
    public record InvitePlayer(String playerName) implements C2S {}
    public record KickMember(UUID targetUuid) implements C2S {}
    public record LeaveClan() implements C2S {}
    public record DisbandClan() implements C2S {}
    public record PromoteMember(UUID targetUuid) implements C2S {}
    public record DemoteMember(UUID targetUuid) implements C2S {}
    public record TransferOwnership(UUID targetUuid) implements C2S {}
    public record UpgradeClan() implements C2S {}
    public record SetTagColor(String color) implements C2S {}
    public record RenameClan(String newName) implements C2S {}
    public record AcceptInvite(String clanId) implements C2S {}
    public record DeclineInvite(String clanId) implements C2S {}

    /**
     * C2S counterpart of S2CAction; its 27 constants pair one-to-one with the 27 permitted C2S
     * records.
     */
    private enum C2SAction {
        REQUEST_SYNC, REQUEST_PLAYER_NAMES, REQUEST_LEADERBOARD, REQUEST_INVITES,
        CREATE_CLAN, INVITE_PLAYER, KICK_MEMBER, LEAVE_CLAN, DISBAND_CLAN,
        PROMOTE_MEMBER, DEMOTE_MEMBER, TRANSFER_OWNERSHIP, UPGRADE_CLAN,
        SET_TAG_COLOR, RENAME_CLAN, ACCEPT_INVITE, DECLINE_INVITE,
        REQUEST_PROFILE, REQUEST_RECRUIT, REQUEST_APPLICATIONS,
        SET_RECRUITING, SET_DESCRIPTION, POST_AD, REMOVE_AD, APPLY_TO_CLAN,
        ACCEPT_APPLICATION, REJECT_APPLICATION
    }

    /**
     * Field-less requests such as RequestSync, LeaveClan or RemoveAd consist of the action
     * constant alone, while the others append their fields after it; SetDescription passes 256 and
     * PostAd passes 128 alongside their text. As in encodeS2C, a C2S type with no branch here
     * would produce an empty write.
     */
    public static void encodeC2S(C2S m, FriendlyByteBuf b) {
        if (m instanceof RequestSync) b.m_130068_(C2SAction.REQUEST_SYNC);
        else if (m instanceof RequestPlayerNames) b.m_130068_(C2SAction.REQUEST_PLAYER_NAMES);
        else if (m instanceof RequestLeaderboard) b.m_130068_(C2SAction.REQUEST_LEADERBOARD);
        else if (m instanceof RequestInvites) b.m_130068_(C2SAction.REQUEST_INVITES);
        else if (m instanceof CreateClan p) { b.m_130068_(C2SAction.CREATE_CLAN); b.m_130070_(p.name()); b.m_130070_(p.tag()); }
        else if (m instanceof InvitePlayer p) { b.m_130068_(C2SAction.INVITE_PLAYER); b.m_130070_(p.playerName()); }
        else if (m instanceof KickMember p) { b.m_130068_(C2SAction.KICK_MEMBER); b.m_130077_(p.targetUuid()); }
        else if (m instanceof LeaveClan) b.m_130068_(C2SAction.LEAVE_CLAN);
        else if (m instanceof DisbandClan) b.m_130068_(C2SAction.DISBAND_CLAN);
        else if (m instanceof PromoteMember p) { b.m_130068_(C2SAction.PROMOTE_MEMBER); b.m_130077_(p.targetUuid()); }
        else if (m instanceof DemoteMember p) { b.m_130068_(C2SAction.DEMOTE_MEMBER); b.m_130077_(p.targetUuid()); }
        else if (m instanceof TransferOwnership p) { b.m_130068_(C2SAction.TRANSFER_OWNERSHIP); b.m_130077_(p.targetUuid()); }
        else if (m instanceof UpgradeClan) b.m_130068_(C2SAction.UPGRADE_CLAN);
        else if (m instanceof SetTagColor p) { b.m_130068_(C2SAction.SET_TAG_COLOR); b.m_130070_(p.color()); }
        else if (m instanceof RenameClan p) { b.m_130068_(C2SAction.RENAME_CLAN); b.m_130070_(p.newName()); }
        else if (m instanceof AcceptInvite p) { b.m_130068_(C2SAction.ACCEPT_INVITE); b.m_130070_(p.clanId()); }
        else if (m instanceof DeclineInvite p) { b.m_130068_(C2SAction.DECLINE_INVITE); b.m_130070_(p.clanId()); }
        else if (m instanceof RequestProfile p) { b.m_130068_(C2SAction.REQUEST_PROFILE); b.m_130070_(p.clanId()); }
        else if (m instanceof RequestRecruit) b.m_130068_(C2SAction.REQUEST_RECRUIT);
        else if (m instanceof RequestApplications) b.m_130068_(C2SAction.REQUEST_APPLICATIONS);
        else if (m instanceof SetRecruiting p) { b.m_130068_(C2SAction.SET_RECRUITING); b.writeBoolean(p.open()); }
        else if (m instanceof SetDescription p) { b.m_130068_(C2SAction.SET_DESCRIPTION); b.m_130072_(p.text(), 256); }
        else if (m instanceof PostAd p) { b.m_130068_(C2SAction.POST_AD); b.m_130072_(p.text(), 128); }
        else if (m instanceof RemoveAd) b.m_130068_(C2SAction.REMOVE_AD);
        else if (m instanceof ApplyToClan p) { b.m_130068_(C2SAction.APPLY_TO_CLAN); b.m_130070_(p.clanId()); }
        else if (m instanceof AcceptApplication p) { b.m_130068_(C2SAction.ACCEPT_APPLICATION); b.m_130077_(p.targetUuid()); }
        else if (m instanceof RejectApplication p) { b.m_130068_(C2SAction.REJECT_APPLICATION); b.m_130077_(p.targetUuid()); }
    }

    /**
     * Each case reads what encodeC2S wrote for it: SetDescription and PostAd use the same 256 and
     * 128 arguments as their writers, and KickMember and the other targetUuid messages read one
     * value with m_130259_, matching m_130077_ on the write side.
     */
    public static C2S decodeC2S(FriendlyByteBuf b) {
        return switch (b.m_130066_(C2SAction.class)) {
            case REQUEST_SYNC -> new RequestSync();
            case REQUEST_PLAYER_NAMES -> new RequestPlayerNames();
            case REQUEST_LEADERBOARD -> new RequestLeaderboard();
            case REQUEST_INVITES -> new RequestInvites();
            // name is read before tag, the same order encodeC2S writes them.
            case CREATE_CLAN -> new CreateClan(b.m_130277_(), b.m_130277_());
            case INVITE_PLAYER -> new InvitePlayer(b.m_130277_());
            case KICK_MEMBER -> new KickMember(b.m_130259_());
            case LEAVE_CLAN -> new LeaveClan();
            case DISBAND_CLAN -> new DisbandClan();
            case PROMOTE_MEMBER -> new PromoteMember(b.m_130259_());
            case DEMOTE_MEMBER -> new DemoteMember(b.m_130259_());
            case TRANSFER_OWNERSHIP -> new TransferOwnership(b.m_130259_());
            case UPGRADE_CLAN -> new UpgradeClan();
            case SET_TAG_COLOR -> new SetTagColor(b.m_130277_());
            case RENAME_CLAN -> new RenameClan(b.m_130277_());
            case ACCEPT_INVITE -> new AcceptInvite(b.m_130277_());
            case DECLINE_INVITE -> new DeclineInvite(b.m_130277_());
            case REQUEST_PROFILE -> new RequestProfile(b.m_130277_());
            case REQUEST_RECRUIT -> new RequestRecruit();
            case REQUEST_APPLICATIONS -> new RequestApplications();
            case SET_RECRUITING -> new SetRecruiting(b.readBoolean());
            case SET_DESCRIPTION -> new SetDescription(b.m_130136_(256));
            case POST_AD -> new PostAd(b.m_130136_(128));
            case REMOVE_AD -> new RemoveAd();
            case APPLY_TO_CLAN -> new ApplyToClan(b.m_130277_());
            case ACCEPT_APPLICATION -> new AcceptApplication(b.m_130259_());
            case REJECT_APPLICATION -> new RejectApplication(b.m_130259_());
        };
    }

    // ── helpers ──────────────────────────────────────────────────────────
    private static void writeStrList(FriendlyByteBuf b, List<String> list) {
        // Used only for SyncPlayerNames; an empty list writes just the count 0.
        b.writeInt(list.size());
        for (String s : list) b.m_130070_(s);
    }

    /**
     * Reads the count and then that many strings; a negative count makes the ArrayList constructor
     * throw IllegalArgumentException.
     */
    private static List<String> readStrList(FriendlyByteBuf b) {
        int n = b.readInt();
        List<String> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) out.add(b.m_130277_());
        return out;
    }
}
