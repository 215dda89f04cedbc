/*
 * Sets up the mod's main Forge SimpleChannel, fills it with message types, and offers helpers that
 * send over it. register() first calls five sub-system register methods, then builds the channel
 * named zenkaismp:limitbreak and adds 202 message types with ids 0 through 201, in the order they
 * appear below. Each message type gets an encoder, a decoder and a handler that runs on the
 * network thread. While registering, the method saves the ids of TransformCinemaReadyC2S and
 * TransformCinemaPularC2S in static fields. cinemaControl uses them to check a raw payload for
 * either message without consuming any bytes. The send helpers and cinemaControl all depend on
 * state that only register() fills in, so register() must run before any of them is used.
 */
package com.brarato.yggdrasilremake.common.zenkai.net;

import com.brarato.yggdrasilremake.common.zenkai.tutorialcourse.TutorialCourseNet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

/** Networking channel for the zenkai packets (limit break etc.). */
public final class ZenkaiNet {
    /**
     * The class only holds static state and static methods, so the private constructor keeps it
     * from being instantiated.
     */
    private ZenkaiNet() {}

    /**
     * Both the channel builder and cinemaControl use this constant. Changing the namespace or path
     * therefore moves the channel and the cinema check together; a payload arriving under any
     * other name fails the equals test in cinemaControl.
     */
    public static final ResourceLocation CHANNEL_NAME = new ResourceLocation("zenkaismp", "limitbreak");
    /**
     * This side's protocol version, passed to the builder. Both acceptance predicates below return
     * true for every status and version, so a remote side that reports another number is still let
     * in. Raising this value alone does not turn away a peer whose message table differs.
     */
    private static final int PROTOCOL = 1;
    /**
     * Null until register() assigns it. sendTo, sendToServer and sendBreakLimit use it without a
     * null check, so calling any of them before register() throws a NullPointerException. Because
     * the field is public and non-final, code outside this class can replace it.
     */
    public static SimpleChannel CHANNEL;

    /** Registers the sub-system channels, then this channel and all its packets. */
    public static void register() {
        // Sub-systems with their own channels.
        QuestUiNet.register();
        // These sub-system calls run before CHANNEL is built. While they run, this class's CHANNEL
        // still holds its earlier value, which is null on the first call.
        WarpTravelNet.register();
        TutorialCourseNet.register();
        TutorialMobileNet.register();
        // Changing the order of these five calls does not change any id on this channel: the ids
        // assigned below come only from the local counter, which starts after all five calls have
        // returned.
        ProtocolCheckNet.register();
        // Both acceptance lambdas ignore their arguments and return true. Version negotiation
        // therefore never rejects a peer; the only effect of networkProtocolVersion here is the
        // number this side reports.
        CHANNEL = ChannelBuilder.named(CHANNEL_NAME)
                .networkProtocolVersion(PROTOCOL)
                .clientAcceptedVersions((status, version) -> true)   // accepts any remote version
                .serverAcceptedVersions((status, version) -> true)
                .simpleChannel();
        // Each messageBuilder call takes the counter's current value as the message's id and then
        // increments it, so a message's id is its position in the list. Client and server both run
        // this method and agree on ids only while the list and its order are the same on both
        // sides. Inserting or removing an entry shifts the id of every entry after it.
        int id = 0;
        // OpenMenuS2C gets id 0. With consumerNetworkThread, handle is called on the network
        // thread as soon as the message is decoded. Any change to game or screen state has to be
        // handed to the main thread inside the handler.
        CHANNEL.messageBuilder(OpenMenuS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenMenuS2C::encode).decoder(OpenMenuS2C::decode)
                .consumerNetworkThread(OpenMenuS2C::handle).add();
        // BreakLimitC2S gets id 1. sendBreakLimit builds this message. PLAY_TO_SERVER means the
        // client encodes it and the server decodes and handles it.
        CHANNEL.messageBuilder(BreakLimitC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(BreakLimitC2S::encode).decoder(BreakLimitC2S::decode)
                .consumerNetworkThread(BreakLimitC2S::handle).add();
        // BreakResultS2C gets id 2 and travels the other way: the server encodes it and the client
        // decodes and handles it.
        CHANNEL.messageBuilder(BreakResultS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(BreakResultS2C::encode).decoder(BreakResultS2C::decode)
                .consumerNetworkThread(BreakResultS2C::handle).add();
        // OpenOrbMenuS2C gets id 3. id++ is evaluated when messageBuilder is called, so the number
        // is used up even if the chain below never reaches add(). Dropping an add() would leave a
        // gap rather than shifting later ids.
        CHANNEL.messageBuilder(OpenOrbMenuS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenOrbMenuS2C::encode).decoder(OpenOrbMenuS2C::decode)
                .consumerNetworkThread(OpenOrbMenuS2C::handle).add();
        // SellOrbC2S gets id 4. The encoder writes the message's fields into the buffer after the
        // channel's id, and the decoder must read them back in the same order and with the same
        // types.
        CHANNEL.messageBuilder(SellOrbC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SellOrbC2S::encode).decoder(SellOrbC2S::decode)
                .consumerNetworkThread(SellOrbC2S::handle).add();
        // RequestWishMenuC2S gets id 5, and the server-to-client OpenWishMenuS2C directly below
        // gets id 6.
        CHANNEL.messageBuilder(RequestWishMenuC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RequestWishMenuC2S::encode).decoder(RequestWishMenuC2S::decode)
                .consumerNetworkThread(RequestWishMenuC2S::handle).add();
        CHANNEL.messageBuilder(OpenWishMenuS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenWishMenuS2C::encode).decoder(OpenWishMenuS2C::decode)
                .consumerNetworkThread(OpenWishMenuS2C::handle).add();
        // MakeWishC2S gets id 7. Like every PLAY_TO_SERVER entry, its decoder runs on the server
        // on bytes the client produced, so its handler gets whatever values the client chose to
        // encode.
        CHANNEL.messageBuilder(MakeWishC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(MakeWishC2S::encode).decoder(MakeWishC2S::decode)
                .consumerNetworkThread(MakeWishC2S::handle).add();
        // OpenCheckinS2C takes id 8. The two check-in requests that follow take ids 9 and 10.
        CHANNEL.messageBuilder(OpenCheckinS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenCheckinS2C::encode).decoder(OpenCheckinS2C::decode)
                .consumerNetworkThread(OpenCheckinS2C::handle).add();
        CHANNEL.messageBuilder(RequestCheckinMonthC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RequestCheckinMonthC2S::encode).decoder(RequestCheckinMonthC2S::decode)
                .consumerNetworkThread(RequestCheckinMonthC2S::handle).add();
        CHANNEL.messageBuilder(ClaimCheckinC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ClaimCheckinC2S::encode).decoder(ClaimCheckinC2S::decode)
                .consumerNetworkThread(ClaimCheckinC2S::handle).add();
        // HudSyncS2C gets id 11. It is sent server to client, for example through sendTo(player,
        // message), which addresses exactly one ServerPlayer.
        CHANNEL.messageBuilder(HudSyncS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(HudSyncS2C::encode).decoder(HudSyncS2C::decode)
                .consumerNetworkThread(HudSyncS2C::handle).add();
        CHANNEL.messageBuilder(OpenCodesS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenCodesS2C::encode).decoder(OpenCodesS2C::decode)
                .consumerNetworkThread(OpenCodesS2C::handle).add();
        // RedeemCodeC2S gets id 13, between OpenCodesS2C at 12 and CodeResultS2C at 14.
        CHANNEL.messageBuilder(RedeemCodeC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RedeemCodeC2S::encode).decoder(RedeemCodeC2S::decode)
                .consumerNetworkThread(RedeemCodeC2S::handle).add();
        CHANNEL.messageBuilder(CodeResultS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CodeResultS2C::encode).decoder(CodeResultS2C::decode)
                .consumerNetworkThread(CodeResultS2C::handle).add();
        CHANNEL.messageBuilder(TrackerSyncS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TrackerSyncS2C::encode).decoder(TrackerSyncS2C::decode)
                .consumerNetworkThread(TrackerSyncS2C::handle).add();
        // OpenMissionsS2C gets id 16. The mission entries that follow run RequestMissionsC2S 17,
        // ToggleTrackC2S 18, OpenGoalsS2C 19 and MissionsBadgeS2C 20.
        CHANNEL.messageBuilder(OpenMissionsS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenMissionsS2C::encode).decoder(OpenMissionsS2C::decode)
                .consumerNetworkThread(OpenMissionsS2C::handle).add();
        CHANNEL.messageBuilder(RequestMissionsC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RequestMissionsC2S::encode).decoder(RequestMissionsC2S::decode)
                .consumerNetworkThread(RequestMissionsC2S::handle).add();
        CHANNEL.messageBuilder(ToggleTrackC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ToggleTrackC2S::encode).decoder(ToggleTrackC2S::decode)
                .consumerNetworkThread(ToggleTrackC2S::handle).add();
        CHANNEL.messageBuilder(OpenGoalsS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenGoalsS2C::encode).decoder(OpenGoalsS2C::decode)
                .consumerNetworkThread(OpenGoalsS2C::handle).add();
        CHANNEL.messageBuilder(MissionsBadgeS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MissionsBadgeS2C::encode).decoder(MissionsBadgeS2C::decode)
                .consumerNetworkThread(MissionsBadgeS2C::handle).add();
        CHANNEL.messageBuilder(MenuExtrasS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MenuExtrasS2C::encode).decoder(MenuExtrasS2C::decode)
                .consumerNetworkThread(MenuExtrasS2C::handle).add();
        // ClaimRewardC2S gets id 22. The entries at 36 through here are evenly spaced with no
        // comment lines in between, so in this stretch an entry's id is its distance in lines from
        // the first registration divided by three.
        CHANNEL.messageBuilder(ClaimRewardC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ClaimRewardC2S::encode).decoder(ClaimRewardC2S::decode)
                .consumerNetworkThread(ClaimRewardC2S::handle).add();
        CHANNEL.messageBuilder(FormGatesS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(FormGatesS2C::encode).decoder(FormGatesS2C::decode)
                .consumerNetworkThread(FormGatesS2C::handle).add();
        // DungeonHudS2C gets id 24. The dungeon-related messages are not all next to each other:
        // DungeonShopBuyC2S is registered much later, at 123.
        CHANNEL.messageBuilder(DungeonHudS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(DungeonHudS2C::encode).decoder(DungeonHudS2C::decode)
                .consumerNetworkThread(DungeonHudS2C::handle).add();
        CHANNEL.messageBuilder(OpenDungeonMenuS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenDungeonMenuS2C::encode).decoder(OpenDungeonMenuS2C::decode)
                .consumerNetworkThread(OpenDungeonMenuS2C::handle).add();
        // DungeonActionC2S gets id 26. It is the only PLAY_TO_SERVER entry among ids 23 to 29.
        CHANNEL.messageBuilder(DungeonActionC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(DungeonActionC2S::encode).decoder(DungeonActionC2S::decode)
                .consumerNetworkThread(DungeonActionC2S::handle).add();
        CHANNEL.messageBuilder(DungeonPromptS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(DungeonPromptS2C::encode).decoder(DungeonPromptS2C::decode)
                .consumerNetworkThread(DungeonPromptS2C::handle).add();
        CHANNEL.messageBuilder(OpenDungeonBuyS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenDungeonBuyS2C::encode).decoder(OpenDungeonBuyS2C::decode)
                .consumerNetworkThread(OpenDungeonBuyS2C::handle).add();
        CHANNEL.messageBuilder(OpenUpdateS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenUpdateS2C::encode).decoder(OpenUpdateS2C::decode)
                .consumerNetworkThread(OpenUpdateS2C::handle).add();
        CHANNEL.messageBuilder(UpdateSeenC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(UpdateSeenC2S::encode).decoder(UpdateSeenC2S::decode)
                .consumerNetworkThread(UpdateSeenC2S::handle).add();
        // SwitchExpectS2C gets id 31.
        CHANNEL.messageBuilder(SwitchExpectS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SwitchExpectS2C::encode).decoder(SwitchExpectS2C::decode)
                .consumerNetworkThread(SwitchExpectS2C::handle).add();
        CHANNEL.messageBuilder(OpenX1MenuS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenX1MenuS2C::encode).decoder(OpenX1MenuS2C::decode)
                .consumerNetworkThread(OpenX1MenuS2C::handle).add();
        // X1ActionC2S gets id 33. The X1 messages run from OpenX1MenuS2C at 32 to
        // X1ChallengeInfoS2C at 39, with OpenDungeonShopS2C at 36 between them.
        CHANNEL.messageBuilder(X1ActionC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(X1ActionC2S::encode).decoder(X1ActionC2S::decode)
                .consumerNetworkThread(X1ActionC2S::handle).add();
        CHANNEL.messageBuilder(X1MatchFoundS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(X1MatchFoundS2C::encode).decoder(X1MatchFoundS2C::decode)
                .consumerNetworkThread(X1MatchFoundS2C::handle).add();
        CHANNEL.messageBuilder(X1StateS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(X1StateS2C::encode).decoder(X1StateS2C::decode)
                .consumerNetworkThread(X1StateS2C::handle).add();
        CHANNEL.messageBuilder(OpenDungeonShopS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenDungeonShopS2C::encode).decoder(OpenDungeonShopS2C::decode)
                .consumerNetworkThread(OpenDungeonShopS2C::handle).add();
        CHANNEL.messageBuilder(X1ChallengeListS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(X1ChallengeListS2C::encode).decoder(X1ChallengeListS2C::decode)
                .consumerNetworkThread(X1ChallengeListS2C::handle).add();
        CHANNEL.messageBuilder(X1ChallengeActionC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(X1ChallengeActionC2S::encode).decoder(X1ChallengeActionC2S::decode)
                .consumerNetworkThread(X1ChallengeActionC2S::handle).add();
        CHANNEL.messageBuilder(X1ChallengeInfoS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(X1ChallengeInfoS2C::encode).decoder(X1ChallengeInfoS2C::decode)
                .consumerNetworkThread(X1ChallengeInfoS2C::handle).add();
        // TargetInfoC2S (id 40) and TargetInfoS2C (id 41) are separate classes. Each direction
        // needs its own registration, because one class is registered with only one
        // NetworkDirection here.
        CHANNEL.messageBuilder(TargetInfoC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TargetInfoC2S::encode).decoder(TargetInfoC2S::decode)
                .consumerNetworkThread(TargetInfoC2S::handle).add();
        CHANNEL.messageBuilder(TargetInfoS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TargetInfoS2C::encode).decoder(TargetInfoS2C::decode)
                .consumerNetworkThread(TargetInfoS2C::handle).add();
        CHANNEL.messageBuilder(DungeonVictoryS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(DungeonVictoryS2C::encode).decoder(DungeonVictoryS2C::decode)
                .consumerNetworkThread(DungeonVictoryS2C::handle).add();
        // DungeonLeaveC2S gets id 43.
        CHANNEL.messageBuilder(DungeonLeaveC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(DungeonLeaveC2S::encode).decoder(DungeonLeaveC2S::decode)
                .consumerNetworkThread(DungeonLeaveC2S::handle).add();
        CHANNEL.messageBuilder(GalaxyStateS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(GalaxyStateS2C::encode).decoder(GalaxyStateS2C::decode)
                .consumerNetworkThread(GalaxyStateS2C::handle).add();
        CHANNEL.messageBuilder(OpenFarmMenuS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenFarmMenuS2C::encode).decoder(OpenFarmMenuS2C::decode)
                .consumerNetworkThread(OpenFarmMenuS2C::handle).add();
        // FarmTeleportC2S gets id 46, right after OpenFarmMenuS2C at 45.
        CHANNEL.messageBuilder(FarmTeleportC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(FarmTeleportC2S::encode).decoder(FarmTeleportC2S::decode)
                .consumerNetworkThread(FarmTeleportC2S::handle).add();
        CHANNEL.messageBuilder(OpenCancelQuestS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenCancelQuestS2C::encode).decoder(OpenCancelQuestS2C::decode)
                .consumerNetworkThread(OpenCancelQuestS2C::handle).add();
        CHANNEL.messageBuilder(CancelQuestC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CancelQuestC2S::encode).decoder(CancelQuestC2S::decode)
                .consumerNetworkThread(CancelQuestC2S::handle).add();
        // GalaxyDestructiblesS2C gets id 49. It is separate from GalaxyStateS2C at 44, so the two
        // can be sent and handled on their own.
        CHANNEL.messageBuilder(GalaxyDestructiblesS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(GalaxyDestructiblesS2C::encode).decoder(GalaxyDestructiblesS2C::decode)
                .consumerNetworkThread(GalaxyDestructiblesS2C::handle).add();
        CHANNEL.messageBuilder(OpenKeyForgeS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenKeyForgeS2C::encode).decoder(OpenKeyForgeS2C::decode)
                .consumerNetworkThread(OpenKeyForgeS2C::handle).add();
        // ForgeKeyC2S gets id 51.
        CHANNEL.messageBuilder(ForgeKeyC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ForgeKeyC2S::encode).decoder(ForgeKeyC2S::decode)
                .consumerNetworkThread(ForgeKeyC2S::handle).add();
        CHANNEL.messageBuilder(OpenSkinsS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenSkinsS2C::encode).decoder(OpenSkinsS2C::decode)
                .consumerNetworkThread(OpenSkinsS2C::handle).add();
        CHANNEL.messageBuilder(SkinActionC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SkinActionC2S::encode).decoder(SkinActionC2S::decode)
                .consumerNetworkThread(SkinActionC2S::handle).add();
        CHANNEL.messageBuilder(OpenDballsS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenDballsS2C::encode).decoder(OpenDballsS2C::decode)
                .consumerNetworkThread(OpenDballsS2C::handle).add();
        // SagaLockS2C gets id 55.
        CHANNEL.messageBuilder(SagaLockS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SagaLockS2C::encode).decoder(SagaLockS2C::decode)
                .consumerNetworkThread(SagaLockS2C::handle).add();
        CHANNEL.messageBuilder(OpenLeaderboardsS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenLeaderboardsS2C::encode).decoder(OpenLeaderboardsS2C::decode)
                .consumerNetworkThread(OpenLeaderboardsS2C::handle).add();
        // SuperDashC2S (id 57) and SuperDashS2C (id 58) share a name stem but are different types
        // with opposite directions.
        CHANNEL.messageBuilder(SuperDashC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SuperDashC2S::encode).decoder(SuperDashC2S::decode)
                .consumerNetworkThread(SuperDashC2S::handle).add();
        CHANNEL.messageBuilder(SuperDashS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SuperDashS2C::encode).decoder(SuperDashS2C::decode)
                .consumerNetworkThread(SuperDashS2C::handle).add();
        CHANNEL.messageBuilder(OpenWarpsS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenWarpsS2C::encode).decoder(OpenWarpsS2C::decode)
                .consumerNetworkThread(OpenWarpsS2C::handle).add();
        // WarpTeleportC2S gets id 60 on this channel. WarpTravelNet.register() above sets up its
        // own registrations, and those do not take numbers from this counter.
        CHANNEL.messageBuilder(WarpTeleportC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(WarpTeleportC2S::encode).decoder(WarpTeleportC2S::decode)
                .consumerNetworkThread(WarpTeleportC2S::handle).add();
        CHANNEL.messageBuilder(TutorialSyncS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TutorialSyncS2C::encode).decoder(TutorialSyncS2C::decode)
                .consumerNetworkThread(TutorialSyncS2C::handle).add();
        // ZenkaiHelloC2S gets id 62. ZenkaiHelloV2C2S (78) and ZenkaiHelloV3C2S (178) are
        // registered as separate types, so a payload carrying any of these ids is decoded with
        // that type's own decoder.
        CHANNEL.messageBuilder(ZenkaiHelloC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ZenkaiHelloC2S::encode).decoder(ZenkaiHelloC2S::decode)
                .consumerNetworkThread(ZenkaiHelloC2S::handle).add();
        CHANNEL.messageBuilder(TutorialCloseS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TutorialCloseS2C::encode).decoder(TutorialCloseS2C::decode)
                .consumerNetworkThread(TutorialCloseS2C::handle).add();
        // FuryS2C gets id 64.
        CHANNEL.messageBuilder(FuryS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(FuryS2C::encode).decoder(FuryS2C::decode)
                .consumerNetworkThread(FuryS2C::handle).add();
        CHANNEL.messageBuilder(OpenSpinS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenSpinS2C::encode).decoder(OpenSpinS2C::decode)
                .consumerNetworkThread(OpenSpinS2C::handle).add();
        // SpinRollC2S gets id 66, between OpenSpinS2C at 65 and SpinResultS2C at 67.
        CHANNEL.messageBuilder(SpinRollC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SpinRollC2S::encode).decoder(SpinRollC2S::decode)
                .consumerNetworkThread(SpinRollC2S::handle).add();
        CHANNEL.messageBuilder(SpinResultS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SpinResultS2C::encode).decoder(SpinResultS2C::decode)
                .consumerNetworkThread(SpinResultS2C::handle).add();
        CHANNEL.messageBuilder(OpenDailyS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenDailyS2C::encode).decoder(OpenDailyS2C::decode)
                .consumerNetworkThread(OpenDailyS2C::handle).add();
        CHANNEL.messageBuilder(ClaimDailyC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ClaimDailyC2S::encode).decoder(ClaimDailyC2S::decode)
                .consumerNetworkThread(ClaimDailyC2S::handle).add();
        // RushC2S gets id 70 and RushS2C gets 71.
        CHANNEL.messageBuilder(RushC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RushC2S::encode).decoder(RushC2S::decode)
                .consumerNetworkThread(RushC2S::handle).add();
        CHANNEL.messageBuilder(RushS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RushS2C::encode).decoder(RushS2C::decode)
                .consumerNetworkThread(RushS2C::handle).add();
        CHANNEL.messageBuilder(OpenGemShopS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenGemShopS2C::encode).decoder(OpenGemShopS2C::decode)
                .consumerNetworkThread(OpenGemShopS2C::handle).add();
        // GemShopBuyC2S gets id 73, followed by GemShopSaldoS2C at 74.
        CHANNEL.messageBuilder(GemShopBuyC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(GemShopBuyC2S::encode).decoder(GemShopBuyC2S::decode)
                .consumerNetworkThread(GemShopBuyC2S::handle).add();
        CHANNEL.messageBuilder(GemShopSaldoS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(GemShopSaldoS2C::encode).decoder(GemShopSaldoS2C::decode)
                .consumerNetworkThread(GemShopSaldoS2C::handle).add();
        CHANNEL.messageBuilder(OpenCrateS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenCrateS2C::encode).decoder(OpenCrateS2C::decode)
                .consumerNetworkThread(OpenCrateS2C::handle).add();
        // CrateActionC2S gets id 76.
        CHANNEL.messageBuilder(CrateActionC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CrateActionC2S::encode).decoder(CrateActionC2S::decode)
                .consumerNetworkThread(CrateActionC2S::handle).add();
        CHANNEL.messageBuilder(CrateResultS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CrateResultS2C::encode).decoder(CrateResultS2C::decode)
                .consumerNetworkThread(CrateResultS2C::handle).add();
        // ZenkaiHelloV2C2S gets id 78. Its position, and not its name, sets its number.
        CHANNEL.messageBuilder(ZenkaiHelloV2C2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ZenkaiHelloV2C2S::encode).decoder(ZenkaiHelloV2C2S::decode)
                .consumerNetworkThread(ZenkaiHelloV2C2S::handle).add();
        CHANNEL.messageBuilder(LegendarySyncS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(LegendarySyncS2C::encode).decoder(LegendarySyncS2C::decode)
                .consumerNetworkThread(LegendarySyncS2C::handle).add();
        // ClientPrefsC2S gets id 80.
        CHANNEL.messageBuilder(ClientPrefsC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ClientPrefsC2S::encode).decoder(ClientPrefsC2S::decode)
                .consumerNetworkThread(ClientPrefsC2S::handle).add();
        CHANNEL.messageBuilder(RiftQteS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RiftQteS2C::encode).decoder(RiftQteS2C::decode)
                .consumerNetworkThread(RiftQteS2C::handle).add();
        // RiftQteC2S gets id 82. The rift messages run from RiftQteS2C at 81 to RiftActionC2S at
        // 89, with OpenHelpS2C at 85 and OpenShopMenuS2C at 86 between them.
        CHANNEL.messageBuilder(RiftQteC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RiftQteC2S::encode).decoder(RiftQteC2S::decode)
                .consumerNetworkThread(RiftQteC2S::handle).add();
        CHANNEL.messageBuilder(RiftAnimS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RiftAnimS2C::encode).decoder(RiftAnimS2C::decode)
                .consumerNetworkThread(RiftAnimS2C::handle).add();
        CHANNEL.messageBuilder(RiftCutsceneS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RiftCutsceneS2C::encode).decoder(RiftCutsceneS2C::decode)
                .consumerNetworkThread(RiftCutsceneS2C::handle).add();
        CHANNEL.messageBuilder(OpenHelpS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenHelpS2C::encode).decoder(OpenHelpS2C::decode)
                .consumerNetworkThread(OpenHelpS2C::handle).add();
        CHANNEL.messageBuilder(OpenShopMenuS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenShopMenuS2C::encode).decoder(OpenShopMenuS2C::decode)
                .consumerNetworkThread(OpenShopMenuS2C::handle).add();
        // RiftStatusS2C gets id 87.
        CHANNEL.messageBuilder(RiftStatusS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RiftStatusS2C::encode).decoder(RiftStatusS2C::decode)
                .consumerNetworkThread(RiftStatusS2C::handle).add();
        CHANNEL.messageBuilder(OpenRiftMenuS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenRiftMenuS2C::encode).decoder(OpenRiftMenuS2C::decode)
                .consumerNetworkThread(OpenRiftMenuS2C::handle).add();
        // RiftActionC2S gets id 89, the last entry in the evenly spaced run. From here on, comment
        // lines break the spacing, so ids can no longer be read off the line layout.
        CHANNEL.messageBuilder(RiftActionC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RiftActionC2S::encode).decoder(RiftActionC2S::decode)
                .consumerNetworkThread(RiftActionC2S::handle).add();
        // Torneio: painel (S2C) + ação (C2S).
        CHANNEL.messageBuilder(OpenTourneyS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenTourneyS2C::encode).decoder(OpenTourneyS2C::decode)
                .consumerNetworkThread(OpenTourneyS2C::handle).add();
        // TourneyActionC2S gets id 91.
        CHANNEL.messageBuilder(TourneyActionC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TourneyActionC2S::encode).decoder(TourneyActionC2S::decode)
                .consumerNetworkThread(TourneyActionC2S::handle).add();
        // Idioma: escolha (C2S) + abrir menu / dicionário (S2C).
        CHANNEL.messageBuilder(LangC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(LangC2S::encode).decoder(LangC2S::decode)
                .consumerNetworkThread(LangC2S::handle).add();
        // LangOpenS2C gets id 93, between LangC2S at 92 and LangDictS2C at 94.
        CHANNEL.messageBuilder(LangOpenS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(LangOpenS2C::encode).decoder(LangOpenS2C::decode)
                .consumerNetworkThread(LangOpenS2C::handle).add();
        CHANNEL.messageBuilder(LangDictS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(LangDictS2C::encode).decoder(LangDictS2C::decode)
                .consumerNetworkThread(LangDictS2C::handle).add();
        // Radar astral: abrir (S2C) + ação (C2S).
        CHANNEL.messageBuilder(AstroRadarOpenS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(AstroRadarOpenS2C::encode).decoder(AstroRadarOpenS2C::decode)
                .consumerNetworkThread(AstroRadarOpenS2C::handle).add();
        // AstroRadarActionC2S gets id 96.
        CHANNEL.messageBuilder(AstroRadarActionC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(AstroRadarActionC2S::encode).decoder(AstroRadarActionC2S::decode)
                .consumerNetworkThread(AstroRadarActionC2S::handle).add();
        // Conquista da Galáxia: abrir (S2C) + ação (C2S).
        CHANNEL.messageBuilder(ConquestOpenS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ConquestOpenS2C::encode).decoder(ConquestOpenS2C::decode)
                .consumerNetworkThread(ConquestOpenS2C::handle).add();
        // ConquestActionC2S gets id 98.
        CHANNEL.messageBuilder(ConquestActionC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ConquestActionC2S::encode).decoder(ConquestActionC2S::decode)
                .consumerNetworkThread(ConquestActionC2S::handle).add();
        // Caça-níqueis: abrir (S2C) + ação (C2S).
        CHANNEL.messageBuilder(OpenSlotsS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenSlotsS2C::encode).decoder(OpenSlotsS2C::decode)
                .consumerNetworkThread(OpenSlotsS2C::handle).add();
        // SlotsActionC2S gets id 100.
        CHANNEL.messageBuilder(SlotsActionC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SlotsActionC2S::encode).decoder(SlotsActionC2S::decode)
                .consumerNetworkThread(SlotsActionC2S::handle).add();
        // Colônia: abrir (S2C) + ação (C2S).
        CHANNEL.messageBuilder(ColonyOpenS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ColonyOpenS2C::encode).decoder(ColonyOpenS2C::decode)
                .consumerNetworkThread(ColonyOpenS2C::handle).add();
        // ColonyActionC2S gets id 102.
        CHANNEL.messageBuilder(ColonyActionC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ColonyActionC2S::encode).decoder(ColonyActionC2S::decode)
                .consumerNetworkThread(ColonyActionC2S::handle).add();
        // ShopMetricC2S gets id 103. It has no server-to-client partner in this list.
        CHANNEL.messageBuilder(ShopMetricC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ShopMetricC2S::encode).decoder(ShopMetricC2S::decode)
                .consumerNetworkThread(ShopMetricC2S::handle).add();
        // Encruzilhada: pergunta (S2C) + resposta (C2S).
        CHANNEL.messageBuilder(CrossingAskS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CrossingAskS2C::encode).decoder(CrossingAskS2C::decode)
                .consumerNetworkThread(CrossingAskS2C::handle).add();
        // CrossingReplyC2S gets id 105, after CrossingAskS2C at 104.
        CHANNEL.messageBuilder(CrossingReplyC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CrossingReplyC2S::encode).decoder(CrossingReplyC2S::decode)
                .consumerNetworkThread(CrossingReplyC2S::handle).add();
        // Tutorial: prévia do resgate.
        CHANNEL.messageBuilder(TutorialClaimPreviewS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TutorialClaimPreviewS2C::encode).decoder(TutorialClaimPreviewS2C::decode)
                .consumerNetworkThread(TutorialClaimPreviewS2C::handle).add();
        // Painel do chefe: abrir (S2C) / ação (C2S) + cinemática e efeitos.
        CHANNEL.messageBuilder(OpenBossMenuS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenBossMenuS2C::encode).decoder(OpenBossMenuS2C::decode)
                .consumerNetworkThread(OpenBossMenuS2C::handle).add();
        // BossActionC2S gets id 108. The boss entries span OpenBossMenuS2C at 107 to BossFxS2C at
        // 110.
        CHANNEL.messageBuilder(BossActionC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(BossActionC2S::encode).decoder(BossActionC2S::decode)
                .consumerNetworkThread(BossActionC2S::handle).add();
        // BossCinematicS2C gets id 109. It is a separate type from the transform cinema messages,
        // so cinemaControl never matches it.
        CHANNEL.messageBuilder(BossCinematicS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(BossCinematicS2C::encode).decoder(BossCinematicS2C::decode)
                .consumerNetworkThread(BossCinematicS2C::handle).add();
        // BossFxS2C gets id 110.
        CHANNEL.messageBuilder(BossFxS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(BossFxS2C::encode).decoder(BossFxS2C::decode)
                .consumerNetworkThread(BossFxS2C::handle).add();
        // FarmAutoClickS2C gets id 111. It sits with the boss group, not next to the other farm
        // entries at 45 and 46.
        CHANNEL.messageBuilder(FarmAutoClickS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(FarmAutoClickS2C::encode).decoder(FarmAutoClickS2C::decode)
                .consumerNetworkThread(FarmAutoClickS2C::handle).add();
        // Quadro de missões: painel (S2C) + ação (C2S).
        CHANNEL.messageBuilder(OpenBountyMenuS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenBountyMenuS2C::encode).decoder(OpenBountyMenuS2C::decode)
                .consumerNetworkThread(OpenBountyMenuS2C::handle).add();
        // BountyActionC2S gets id 113.
        CHANNEL.messageBuilder(BountyActionC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(BountyActionC2S::encode).decoder(BountyActionC2S::decode)
                .consumerNetworkThread(BountyActionC2S::handle).add();
        // Aviso de regeneração (S2C).
        CHANNEL.messageBuilder(OpenRegenWarningS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenRegenWarningS2C::encode).decoder(OpenRegenWarningS2C::decode)
                .consumerNetworkThread(OpenRegenWarningS2C::handle).add();
        // Perfil do jogador: painel e lista (S2C) + ação (C2S).
        CHANNEL.messageBuilder(OpenProfileS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenProfileS2C::encode).decoder(OpenProfileS2C::decode)
                .consumerNetworkThread(OpenProfileS2C::handle).add();
        // OpenProfileListS2C gets id 116, between OpenProfileS2C at 115 and ProfileActionC2S at
        // 117.
        CHANNEL.messageBuilder(OpenProfileListS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenProfileListS2C::encode).decoder(OpenProfileListS2C::decode)
                .consumerNetworkThread(OpenProfileListS2C::handle).add();
        // ProfileActionC2S gets id 117.
        CHANNEL.messageBuilder(ProfileActionC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ProfileActionC2S::encode).decoder(ProfileActionC2S::decode)
                .consumerNetworkThread(ProfileActionC2S::handle).add();
        // Lore: upload (C2S) + resultado (S2C).
        CHANNEL.messageBuilder(LoreUploadC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(LoreUploadC2S::encode).decoder(LoreUploadC2S::decode)
                .consumerNetworkThread(LoreUploadC2S::handle).add();
        // LoreResultS2C gets id 119, following LoreUploadC2S at 118.
        CHANNEL.messageBuilder(LoreResultS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(LoreResultS2C::encode).decoder(LoreResultS2C::decode)
                .consumerNetworkThread(LoreResultS2C::handle).add();
        // Guia do tutorial.
        CHANNEL.messageBuilder(TutorialGuideS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TutorialGuideS2C::encode).decoder(TutorialGuideS2C::decode)
                .consumerNetworkThread(TutorialGuideS2C::handle).add();
        // Cinemática de transformação.
        CHANNEL.messageBuilder(TransformCinemaS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TransformCinemaS2C::encode).decoder(TransformCinemaS2C::decode)
                .consumerNetworkThread(TransformCinemaS2C::handle).add();
        // id exato do CinemaReady, usado por cinemaControl.
        cinemaReadyId = id;
        // The assignment just above runs before this line's id++, so cinemaReadyId holds the id
        // this message receives, 122. If the assignment were moved below this registration, it
        // would store 123, the id of DungeonShopBuyC2S, and cinemaControl would match the wrong
        // message.
        CHANNEL.messageBuilder(TransformCinemaReadyC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TransformCinemaReadyC2S::encode).decoder(TransformCinemaReadyC2S::decode)
                .consumerNetworkThread(TransformCinemaReadyC2S::handle).add();
        // Compra na loja da dungeon.
        CHANNEL.messageBuilder(DungeonShopBuyC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(DungeonShopBuyC2S::encode).decoder(DungeonShopBuyC2S::decode)
                .consumerNetworkThread(DungeonShopBuyC2S::handle).add();
        // Halloween: abrir (S2C) + ação (C2S).
        CHANNEL.messageBuilder(OpenHalloweenS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenHalloweenS2C::encode).decoder(OpenHalloweenS2C::decode)
                .consumerNetworkThread(OpenHalloweenS2C::handle).add();
        // HalloweenActionC2S gets id 125.
        CHANNEL.messageBuilder(HalloweenActionC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(HalloweenActionC2S::encode).decoder(HalloweenActionC2S::decode)
                .consumerNetworkThread(HalloweenActionC2S::handle).add();
        // Halo: sync (S2C).
        CHANNEL.messageBuilder(HaloSyncS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(HaloSyncS2C::encode).decoder(HaloSyncS2C::decode)
                .consumerNetworkThread(HaloSyncS2C::handle).add();
        // Aura: sync (S2C).
        CHANNEL.messageBuilder(AuraSyncS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(AuraSyncS2C::encode).decoder(AuraSyncS2C::decode)
                .consumerNetworkThread(AuraSyncS2C::handle).add();
        // Loja de cosméticos: abrir (S2C) + ação (C2S).
        CHANNEL.messageBuilder(OpenCosmeticsS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenCosmeticsS2C::encode).decoder(OpenCosmeticsS2C::decode)
                .consumerNetworkThread(OpenCosmeticsS2C::handle).add();
        // CosmeticActionC2S gets id 129.
        CHANNEL.messageBuilder(CosmeticActionC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CosmeticActionC2S::encode).decoder(CosmeticActionC2S::decode)
                .consumerNetworkThread(CosmeticActionC2S::handle).add();
        // Invasão: HUD + efeitos (S2C).
        CHANNEL.messageBuilder(InvasaoHudS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(InvasaoHudS2C::encode).decoder(InvasaoHudS2C::decode)
                .consumerNetworkThread(InvasaoHudS2C::handle).add();
        // InvasaoFxS2C gets id 131.
        CHANNEL.messageBuilder(InvasaoFxS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(InvasaoFxS2C::encode).decoder(InvasaoFxS2C::decode)
                .consumerNetworkThread(InvasaoFxS2C::handle).add();
        // QTE do Janemba (C2S).
        CHANNEL.messageBuilder(JanembaQteC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(JanembaQteC2S::encode).decoder(JanembaQteC2S::decode)
                .consumerNetworkThread(JanembaQteC2S::handle).add();
        // Terminal do Vovô: abrir (S2C) + ação (C2S).
        CHANNEL.messageBuilder(OpenVovoMenuS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenVovoMenuS2C::encode).decoder(OpenVovoMenuS2C::decode)
                .consumerNetworkThread(OpenVovoMenuS2C::handle).add();
        // VovoActionC2S gets id 134.
        CHANNEL.messageBuilder(VovoActionC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(VovoActionC2S::encode).decoder(VovoActionC2S::decode)
                .consumerNetworkThread(VovoActionC2S::handle).add();
        // HalloweenNoiteS2C gets id 135. It is grouped with the terminal entries rather than with
        // the Halloween pair at 124 and 125.
        CHANNEL.messageBuilder(HalloweenNoiteS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(HalloweenNoiteS2C::encode).decoder(HalloweenNoiteS2C::decode)
                .consumerNetworkThread(HalloweenNoiteS2C::handle).add();
        // Pular a cinemática de transformação.
        CHANNEL.messageBuilder(TransformCinemaPularS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TransformCinemaPularS2C::encode).decoder(TransformCinemaPularS2C::decode)
                .consumerNetworkThread(TransformCinemaPularS2C::handle).add();
        // As with the ready id, this assignment must come before the next registration. It stores
        // 137, the id TransformCinemaPularC2S is about to receive. The server-to-client skip
        // message just above has id 136 and is not tracked.
        cinemaPularId = id;
        CHANNEL.messageBuilder(TransformCinemaPularC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TransformCinemaPularC2S::encode).decoder(TransformCinemaPularC2S::decode)
                .consumerNetworkThread(TransformCinemaPularC2S::handle).add();
        // Vestíveis: sync (S2C) + hello (C2S).
        CHANNEL.messageBuilder(WearableSyncS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(WearableSyncS2C::encode).decoder(WearableSyncS2C::decode)
                .consumerNetworkThread(WearableSyncS2C::handle).add();
        // WearableHelloC2S gets id 139, after WearableSyncS2C at 138.
        CHANNEL.messageBuilder(WearableHelloC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(WearableHelloC2S::encode).decoder(WearableHelloC2S::decode)
                .consumerNetworkThread(WearableHelloC2S::handle).add();
        // Handshake de preview (C2S).
        CHANNEL.messageBuilder(PreviewHelloC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PreviewHelloC2S::encode).decoder(PreviewHelloC2S::decode)
                .consumerNetworkThread(PreviewHelloC2S::handle).add();
        // Prévia da caixa de Halloween.
        CHANNEL.messageBuilder(OpenHalloweenCratePreviewS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenHalloweenCratePreviewS2C::encode).decoder(OpenHalloweenCratePreviewS2C::decode)
                .consumerNetworkThread(OpenHalloweenCratePreviewS2C::handle).add();
        // Sessão de menus do tutorial (S2C) + objetivos exibidos (C2S).
        CHANNEL.messageBuilder(TutorialMenuSessionS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TutorialMenuSessionS2C::encode).decoder(TutorialMenuSessionS2C::decode)
                .consumerNetworkThread(TutorialMenuSessionS2C::handle).add();
        // TutorialGoalsShownC2S gets id 143.
        CHANNEL.messageBuilder(TutorialGoalsShownC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TutorialGoalsShownC2S::encode).decoder(TutorialGoalsShownC2S::decode)
                .consumerNetworkThread(TutorialGoalsShownC2S::handle).add();
        // Cinemática do ritual.
        CHANNEL.messageBuilder(RitualCinemaS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RitualCinemaS2C::encode).decoder(RitualCinemaS2C::decode)
                .consumerNetworkThread(RitualCinemaS2C::handle).add();
        // Aura Hakaishin: sync (S2C) + ação (C2S), e a cinemática do Ultra Instinto.
        CHANNEL.messageBuilder(AuraHakaishinSyncS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(AuraHakaishinSyncS2C::encode).decoder(AuraHakaishinSyncS2C::decode)
                .consumerNetworkThread(AuraHakaishinSyncS2C::handle).add();
        // AuraHakaishinC2S gets id 146, between AuraHakaishinSyncS2C at 145 and UltraInstintoS2C
        // at 147.
        CHANNEL.messageBuilder(AuraHakaishinC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(AuraHakaishinC2S::encode).decoder(AuraHakaishinC2S::decode)
                .consumerNetworkThread(AuraHakaishinC2S::handle).add();
        // UltraInstintoS2C gets id 147.
        CHANNEL.messageBuilder(UltraInstintoS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(UltraInstintoS2C::encode).decoder(UltraInstintoS2C::decode)
                .consumerNetworkThread(UltraInstintoS2C::handle).add();
        // Hakai (S2C).
        CHANNEL.messageBuilder(HakaiS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(HakaiS2C::encode).decoder(HakaiS2C::decode)
                .consumerNetworkThread(HakaiS2C::handle).add();
        // Handshake do Divino (C2S).
        CHANNEL.messageBuilder(DivinoHelloC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(DivinoHelloC2S::encode).decoder(DivinoHelloC2S::decode)
                .consumerNetworkThread(DivinoHelloC2S::handle).add();
        // Treino de raças: raças e estado (S2C) + ação (C2S).
        CHANNEL.messageBuilder(TreinoRacasS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TreinoRacasS2C::encode).decoder(TreinoRacasS2C::decode)
                .consumerNetworkThread(TreinoRacasS2C::handle).add();
        // TreinoEstadoS2C gets id 151. TreinoAcaoC2S below gets 152.
        CHANNEL.messageBuilder(TreinoEstadoS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TreinoEstadoS2C::encode).decoder(TreinoEstadoS2C::decode)
                .consumerNetworkThread(TreinoEstadoS2C::handle).add();
        // TreinoAcaoC2S gets id 152. It is the last entry before the block that ends the list.
        CHANNEL.messageBuilder(TreinoAcaoC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TreinoAcaoC2S::encode).decoder(TreinoAcaoC2S::decode)
                .consumerNetworkThread(TreinoAcaoC2S::handle).add();
        // Pacotes que já tinham codec e handler mas nenhum registro: entram aqui, no fim da
        // lista, para não deslocar nenhum id anterior. Cada um no seu sentido.
        // Passe de batalha: ação (C2S) + estado (S2C).
        CHANNEL.messageBuilder(BattlePassC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(BattlePassC2S::encode).decoder(BattlePassC2S::decode)
                .consumerNetworkThread(BattlePassC2S::handle).add();
        // BattlePassS2C gets id 154, after BattlePassC2S at 153. Adding new entries only after the
        // last one, as this block does, keeps ids 0 to 152 unchanged.
        CHANNEL.messageBuilder(BattlePassS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(BattlePassS2C::encode).decoder(BattlePassS2C::decode)
                .consumerNetworkThread(BattlePassS2C::handle).add();
        // Mudança de classe: ação (C2S) + abrir (S2C).
        CHANNEL.messageBuilder(ClassChangeC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ClassChangeC2S::encode).decoder(ClassChangeC2S::decode)
                .consumerNetworkThread(ClassChangeC2S::handle).add();
        // OpenClassChangeS2C gets id 156. Unlike most pairs, here the client-to-server message
        // comes first, at 155.
        CHANNEL.messageBuilder(OpenClassChangeS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenClassChangeS2C::encode).decoder(OpenClassChangeS2C::decode)
                .consumerNetworkThread(OpenClassChangeS2C::handle).add();
        // Downgrade de orbe: abrir (S2C) + ação (C2S).
        CHANNEL.messageBuilder(OpenOrbDowngradeS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenOrbDowngradeS2C::encode).decoder(OpenOrbDowngradeS2C::decode)
                .consumerNetworkThread(OpenOrbDowngradeS2C::handle).add();
        // OrbDowngradeC2S gets id 158.
        CHANNEL.messageBuilder(OrbDowngradeC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(OrbDowngradeC2S::encode).decoder(OrbDowngradeC2S::decode)
                .consumerNetworkThread(OrbDowngradeC2S::handle).add();
        // Pets: menu (C2S/S2C) + sync (S2C).
        CHANNEL.messageBuilder(PetMenuC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PetMenuC2S::encode).decoder(PetMenuC2S::decode)
                .consumerNetworkThread(PetMenuC2S::handle).add();
        // PetMenuS2C gets id 160, and PetSyncS2C below gets 161.
        CHANNEL.messageBuilder(PetMenuS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PetMenuS2C::encode).decoder(PetMenuS2C::decode)
                .consumerNetworkThread(PetMenuS2C::handle).add();
        // PetSyncS2C gets id 161.
        CHANNEL.messageBuilder(PetSyncS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PetSyncS2C::encode).decoder(PetSyncS2C::decode)
                .consumerNetworkThread(PetSyncS2C::handle).add();
        // Renascimento: ação (C2S) + menu (S2C).
        CHANNEL.messageBuilder(RebirthMenuC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RebirthMenuC2S::encode).decoder(RebirthMenuC2S::decode)
                .consumerNetworkThread(RebirthMenuC2S::handle).add();
        // RebirthMenuS2C gets id 163.
        CHANNEL.messageBuilder(RebirthMenuS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RebirthMenuS2C::encode).decoder(RebirthMenuS2C::decode)
                .consumerNetworkThread(RebirthMenuS2C::handle).add();
        // Mob Shop: abrir (S2C) + compra (C2S).
        CHANNEL.messageBuilder(OpenMobShopS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenMobShopS2C::encode).decoder(OpenMobShopS2C::decode)
                .consumerNetworkThread(OpenMobShopS2C::handle).add();
        // MobShopBuyC2S gets id 165.
        CHANNEL.messageBuilder(MobShopBuyC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(MobShopBuyC2S::encode).decoder(MobShopBuyC2S::decode)
                .consumerNetworkThread(MobShopBuyC2S::handle).add();
        // MarkShop: abrir (S2C) + compra (C2S).
        CHANNEL.messageBuilder(OpenMarkShopS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenMarkShopS2C::encode).decoder(OpenMarkShopS2C::decode)
                .consumerNetworkThread(OpenMarkShopS2C::handle).add();
        // MarkShopBuyC2S gets id 167.
        CHANNEL.messageBuilder(MarkShopBuyC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(MarkShopBuyC2S::encode).decoder(MarkShopBuyC2S::decode)
                .consumerNetworkThread(MarkShopBuyC2S::handle).add();
        // Quadros do ranking (S2C).
        CHANNEL.messageBuilder(RankingQuadrosS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RankingQuadrosS2C::encode).decoder(RankingQuadrosS2C::decode)
                .consumerNetworkThread(RankingQuadrosS2C::handle).add();
        // Reações e dano flutuante (S2C).
        CHANNEL.messageBuilder(ReacaoS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ReacaoS2C::encode).decoder(ReacaoS2C::decode)
                .consumerNetworkThread(ReacaoS2C::handle).add();
        // DanoFlutuanteS2C gets id 170.
        CHANNEL.messageBuilder(DanoFlutuanteS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(DanoFlutuanteS2C::encode).decoder(DanoFlutuanteS2C::decode)
                .consumerNetworkThread(DanoFlutuanteS2C::handle).add();
        // Palco: câmera da cena + efeitos de cinema (S2C).
        CHANNEL.messageBuilder(CenaS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CenaS2C::encode).decoder(CenaS2C::decode)
                .consumerNetworkThread(CenaS2C::handle).add();
        // CinemaS2C gets id 172. It is a different type from the transform cinema messages, so its
        // id is not one cinemaControl looks for.
        CHANNEL.messageBuilder(CinemaS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CinemaS2C::encode).decoder(CinemaS2C::decode)
                .consumerNetworkThread(CinemaS2C::handle).add();
        // Cartão de título da saga + deltas de status (S2C).
        CHANNEL.messageBuilder(SagaTitleCardS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SagaTitleCardS2C::encode).decoder(SagaTitleCardS2C::decode)
                .consumerNetworkThread(SagaTitleCardS2C::handle).add();
        // StatsDeltaS2C gets id 174.
        CHANNEL.messageBuilder(StatsDeltaS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StatsDeltaS2C::encode).decoder(StatsDeltaS2C::decode)
                .consumerNetworkThread(StatsDeltaS2C::handle).add();
        // Handshake da rede (C2S).
        CHANNEL.messageBuilder(RedeHelloC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RedeHelloC2S::encode).decoder(RedeHelloC2S::decode)
                .consumerNetworkThread(RedeHelloC2S::handle).add();
        // Neo Tri Beam: janela (S2C) + disparo (C2S).
        CHANNEL.messageBuilder(NeoTriBeamJanelaS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(NeoTriBeamJanelaS2C::encode).decoder(NeoTriBeamJanelaS2C::decode)
                .consumerNetworkThread(NeoTriBeamJanelaS2C::handle).add();
        // NeoTriBeamTiroC2S gets id 177.
        CHANNEL.messageBuilder(NeoTriBeamTiroC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(NeoTriBeamTiroC2S::encode).decoder(NeoTriBeamTiroC2S::decode)
                .consumerNetworkThread(NeoTriBeamTiroC2S::handle).add();
        // Handshake v3 (C2S).
        CHANNEL.messageBuilder(ZenkaiHelloV3C2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ZenkaiHelloV3C2S::encode).decoder(ZenkaiHelloV3C2S::decode)
                .consumerNetworkThread(ZenkaiHelloV3C2S::handle).add();
        // Agarrão: ação (C2S) + evento (S2C).
        CHANNEL.messageBuilder(AgarraoPacotes.AgarraoC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(AgarraoPacotes.AgarraoC2S::encode).decoder(AgarraoPacotes.AgarraoC2S::decode)
                .consumerNetworkThread(AgarraoPacotes.AgarraoC2S::handle).add();
        // AgarraoS2C gets id 180. Nested classes are registered by their class literal in the same
        // way, and the channel finds the entry from the runtime class of the object passed to
        // send.
        CHANNEL.messageBuilder(AgarraoPacotes.AgarraoS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(AgarraoPacotes.AgarraoS2C::encode).decoder(AgarraoPacotes.AgarraoS2C::decode)
                .consumerNetworkThread(AgarraoPacotes.AgarraoS2C::handle).add();
        // Combate: ação (C2S) + evento (S2C).
        CHANNEL.messageBuilder(CombatePacotes.CombateC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CombatePacotes.CombateC2S::encode).decoder(CombatePacotes.CombateC2S::decode)
                .consumerNetworkThread(CombatePacotes.CombateC2S::handle).add();
        // CombateS2C gets id 182.
        CHANNEL.messageBuilder(CombatePacotes.CombateS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CombatePacotes.CombateS2C::encode).decoder(CombatePacotes.CombateS2C::decode)
                .consumerNetworkThread(CombatePacotes.CombateS2C::handle).add();
        // Contra-ataque: ação (C2S) + evento e choque (S2C).
        CHANNEL.messageBuilder(ContraPacotes.ContraC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ContraPacotes.ContraC2S::encode).decoder(ContraPacotes.ContraC2S::decode)
                .consumerNetworkThread(ContraPacotes.ContraC2S::handle).add();
        // ContraS2C gets id 184, and ClashS2C below gets 185. Both are nested in ContraPacotes.
        CHANNEL.messageBuilder(ContraPacotes.ContraS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ContraPacotes.ContraS2C::encode).decoder(ContraPacotes.ContraS2C::decode)
                .consumerNetworkThread(ContraPacotes.ContraS2C::handle).add();
        // ClashS2C gets id 185.
        CHANNEL.messageBuilder(ContraPacotes.ClashS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ContraPacotes.ClashS2C::encode).decoder(ContraPacotes.ClashS2C::decode)
                .consumerNetworkThread(ContraPacotes.ClashS2C::handle).add();
        // Finalizador: intenção e seguir (C2S) + HUD (S2C).
        CHANNEL.messageBuilder(FinalizadorPacotes.IntencaoC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(FinalizadorPacotes.IntencaoC2S::encode).decoder(FinalizadorPacotes.IntencaoC2S::decode)
                .consumerNetworkThread(FinalizadorPacotes.IntencaoC2S::handle).add();
        // SeguirC2S gets id 187, between IntencaoC2S at 186 and FinalizadorPacotes.HudS2C at 188.
        CHANNEL.messageBuilder(FinalizadorPacotes.SeguirC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(FinalizadorPacotes.SeguirC2S::encode).decoder(FinalizadorPacotes.SeguirC2S::decode)
                .consumerNetworkThread(FinalizadorPacotes.SeguirC2S::handle).add();
        // FinalizadorPacotes.HudS2C (id 188) and TreinoCombatePacotes.HudS2C (id 193) have the
        // same simple name. They are different classes, so each keeps its own entry and id.
        CHANNEL.messageBuilder(FinalizadorPacotes.HudS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(FinalizadorPacotes.HudS2C::encode).decoder(FinalizadorPacotes.HudS2C::decode)
                .consumerNetworkThread(FinalizadorPacotes.HudS2C::handle).add();
        // Finalizações: pedido (C2S) + estado (S2C).
        CHANNEL.messageBuilder(FinalizacoesPacotes.FinalizacoesC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(FinalizacoesPacotes.FinalizacoesC2S::encode).decoder(FinalizacoesPacotes.FinalizacoesC2S::decode)
                .consumerNetworkThread(FinalizacoesPacotes.FinalizacoesC2S::handle).add();
        // FinalizacoesS2C gets id 190.
        CHANNEL.messageBuilder(FinalizacoesPacotes.FinalizacoesS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(FinalizacoesPacotes.FinalizacoesS2C::encode).decoder(FinalizacoesPacotes.FinalizacoesS2C::decode)
                .consumerNetworkThread(FinalizacoesPacotes.FinalizacoesS2C::handle).add();
        // Treino de combate: ação (C2S) + tela, HUD, medidor e amigos (S2C).
        CHANNEL.messageBuilder(TreinoCombatePacotes.TreinoC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TreinoCombatePacotes.TreinoC2S::encode).decoder(TreinoCombatePacotes.TreinoC2S::decode)
                .consumerNetworkThread(TreinoCombatePacotes.TreinoC2S::handle).add();
        // TelaS2C gets id 192.
        CHANNEL.messageBuilder(TreinoCombatePacotes.TelaS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TreinoCombatePacotes.TelaS2C::encode).decoder(TreinoCombatePacotes.TelaS2C::decode)
                .consumerNetworkThread(TreinoCombatePacotes.TelaS2C::handle).add();
        // TreinoCombatePacotes.HudS2C gets id 193.
        CHANNEL.messageBuilder(TreinoCombatePacotes.HudS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TreinoCombatePacotes.HudS2C::encode).decoder(TreinoCombatePacotes.HudS2C::decode)
                .consumerNetworkThread(TreinoCombatePacotes.HudS2C::handle).add();
        // MedidorS2C gets id 194.
        CHANNEL.messageBuilder(TreinoCombatePacotes.MedidorS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TreinoCombatePacotes.MedidorS2C::encode).decoder(TreinoCombatePacotes.MedidorS2C::decode)
                .consumerNetworkThread(TreinoCombatePacotes.MedidorS2C::handle).add();
        // AmigosS2C gets id 195.
        CHANNEL.messageBuilder(TreinoCombatePacotes.AmigosS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TreinoCombatePacotes.AmigosS2C::encode).decoder(TreinoCombatePacotes.AmigosS2C::decode)
                .consumerNetworkThread(TreinoCombatePacotes.AmigosS2C::handle).add();
        // Treino de imagem: menu (S2C), ação e momento (C2S), nota, evento e corpo (S2C).
        CHANNEL.messageBuilder(TreinoImagemPacotes.MenuS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TreinoImagemPacotes.MenuS2C::encode).decoder(TreinoImagemPacotes.MenuS2C::decode)
                .consumerNetworkThread(TreinoImagemPacotes.MenuS2C::handle).add();
        // AcaoC2S gets id 197 and MomentoC2S below gets 198. These are the only client-to-server
        // entries in this last group.
        CHANNEL.messageBuilder(TreinoImagemPacotes.AcaoC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TreinoImagemPacotes.AcaoC2S::encode).decoder(TreinoImagemPacotes.AcaoC2S::decode)
                .consumerNetworkThread(TreinoImagemPacotes.AcaoC2S::handle).add();
        // MomentoC2S gets id 198.
        CHANNEL.messageBuilder(TreinoImagemPacotes.MomentoC2S.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TreinoImagemPacotes.MomentoC2S::encode).decoder(TreinoImagemPacotes.MomentoC2S::decode)
                .consumerNetworkThread(TreinoImagemPacotes.MomentoC2S::handle).add();
        // NotaS2C gets id 199.
        CHANNEL.messageBuilder(TreinoImagemPacotes.NotaS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TreinoImagemPacotes.NotaS2C::encode).decoder(TreinoImagemPacotes.NotaS2C::decode)
                .consumerNetworkThread(TreinoImagemPacotes.NotaS2C::handle).add();
        // EventoS2C gets id 200.
        CHANNEL.messageBuilder(TreinoImagemPacotes.EventoS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TreinoImagemPacotes.EventoS2C::encode).decoder(TreinoImagemPacotes.EventoS2C::decode)
                .consumerNetworkThread(TreinoImagemPacotes.EventoS2C::handle).add();
        // CorpoS2C gets the last id, 201, and leaves the counter at 202. A new entry added after
        // it would get 202 without changing any id before it.
        CHANNEL.messageBuilder(TreinoImagemPacotes.CorpoS2C.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TreinoImagemPacotes.CorpoS2C::encode).decoder(TreinoImagemPacotes.CorpoS2C::decode)
                .consumerNetworkThread(TreinoImagemPacotes.CorpoS2C::handle).add();
    }

    // ids do CinemaReady/CinemaPular registrados em register(); -1 até lá.
    private static int cinemaReadyId = -1;
    /**
     * Static initializers run when the class is first loaded, before any call to register(), so
     * both fields read -1 until register() stores the real ids. cinemaControl relies on -1 to mean
     * not yet registered.
     */
    private static int cinemaPularId = -1;

    /** Diz se o payload no canal do zenkai traz o id do CinemaReady ou do CinemaPular.
     *  Outros canais retornam false sem ler os bytes; o readerIndex do buffer volta intacto. */
    public static boolean cinemaControl(ResourceLocation canal, FriendlyByteBuf dados) {
        // Each of these checks returns false before touching the buffer's bytes. The first covers
        // a call made before register() has run. The equals call also returns false for a null
        // channel name, and an empty buffer has no id to read.
        if (cinemaReadyId < 0
                || !CHANNEL_NAME.equals(canal) || dados == null || !dados.isReadable()) {
            return false;
        }
        // The reader position is saved so the finally block can put it back. The caller can then
        // pass the same buffer on to be decoded as if it had never been looked at.
        int index = dados.readerIndex();
        try {
            // The check assumes the channel writes each message's id at the very start of the
            // payload. If a different first field were read, the comparison would be meaningless.
            int d = dados.m_130242_();   // ReadVarInt (FriendlyByteBuf#m_130242_)
            // With the ids assigned in register(), a payload starting with 122 or 137 returns
            // true, and one starting with 121 (TransformCinemaS2C) or 136
            // (TransformCinemaPularS2C) returns false. The extra >= 0 test keeps -1 from ever
            // matching.
            return d == cinemaReadyId || (cinemaPularId >= 0 && d == cinemaPularId);
        } catch (RuntimeException t) {       // buffer curto/malformado
            // If reading the id fails on truncated or malformed bytes, the payload is reported as
            // not being a cinema message, and no exception reaches the caller.
            return false;
        } finally {
            // This runs on every path, both returns and the caught exception, so the reader index
            // always ends where it started.
            dados.readerIndex(index);        // o mesmo buffer volta intacto pro decoder
        }
    }

    /**
     * The server uses this to deliver a message to one player. msg must be an instance of a class
     * registered above, because the channel can only encode classes it has an entry for.
     */
    public static void sendTo(ServerPlayer player, Object msg) {
        // PacketDistributor.PLAYER.with(player) targets only this player's connection, so other
        // players never receive the message.
        CHANNEL.send(msg, PacketDistributor.PLAYER.with(player));
    }

    /**
     * The client uses this to send a message to the server it is connected to. It takes any
     * registered message object, unlike sendBreakLimit, which always builds a BreakLimitC2S.
     */
    public static void sendToServer(Object msg) {
        CHANNEL.send(msg, PacketDistributor.SERVER.noArg());
    }

    /**
     * Shortcut that sends a new BreakLimitC2S, id 1, to the server. It is the same as calling
     * sendToServer with a freshly built BreakLimitC2S, and like the other helpers it needs
     * register() to have run.
     */
    public static void sendBreakLimit() {
        CHANNEL.send(new BreakLimitC2S(), PacketDistributor.SERVER.noArg());
    }
}
