/*
 * Checks network payload codecs without a server, either by encoding a record and decoding it back
 * or by decoding bytes written by hand. Both roundTrip and read end in decodeAll, which fails when
 * any byte is left unread. A decoder that reads fewer fields than were written therefore fails,
 * even if the values it returns happen to match. assertRejects decodes without that check, because
 * the read is expected to throw partway through. The str helper writes strings with no limit,
 * which is how the reject tests place a string one character over a reader's limit on the wire.
 */
package dev.mapselect.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.mapselect.leaderboard.LeaderboardCategory;
import dev.mapselect.network.bugreport.BugReportListPayload;
import dev.mapselect.network.bugreport.BugReportListRequestPayload;
import dev.mapselect.network.bugreport.BugReportSubmitPayload;
import dev.mapselect.network.coinbarrier.CoinBarrierEditOpenPayload;
import dev.mapselect.network.coinbarrier.CoinBarrierEditSavePayload;
import dev.mapselect.network.coinbarrier.CoinBarrierPurchaseOpenPayload;
import dev.mapselect.network.config.SkinShopConfigPayload;
import dev.mapselect.network.floatingtext.FloatingTextEditOpenPayload;
import dev.mapselect.network.floatingtext.FloatingTextEditSavePayload;
import dev.mapselect.network.game.AutoGameStatusPayload;
import dev.mapselect.network.game.DraftPickPayload;
import dev.mapselect.network.game.DraftStatePayload;
import dev.mapselect.network.game.DraftStatePayload.PickResult;
import dev.mapselect.network.game.DraftStatePayload.RoleAlignment;
import dev.mapselect.network.game.DraftStatePayload.RoleChoice;
import dev.mapselect.network.game.DraftWelcomePayload;
import dev.mapselect.network.game.NeutralWinPayload;
import dev.mapselect.network.game.TestOverlayPayload;
import dev.mapselect.network.leaderboard.LeaderboardDisplayPayload;
import dev.mapselect.network.leaderboard.LeaderboardScrollPayload;
import dev.mapselect.network.leaderboard.LeaderboardSnapshotPayload;
import dev.mapselect.network.modifier.LoversStatePayload;
import dev.mapselect.network.poll.LobbyPollCreatePayload;
import dev.mapselect.network.poll.LobbyPollStatusPayload;
import dev.mapselect.network.progression.SkinCaseResultPayload;
import dev.mapselect.network.role.altruist.AltruistFeedPayload;
import dev.mapselect.network.role.altruist.AltruistStatePayload;
import dev.mapselect.network.role.bodyguard.BodyguardFeedPayload;
import dev.mapselect.network.role.bodyguard.BodyguardStatePayload;
import dev.mapselect.network.role.bountyhunter.BountyHunterStatePayload;
import dev.mapselect.network.role.cataloger.CatalogerDossierPayload;
import dev.mapselect.network.role.covenant.CovenantBatMovementPayload;
import dev.mapselect.network.role.covenant.CovenantBatRenderPayload;
import dev.mapselect.network.role.cupid.CupidUsePayload;
import dev.mapselect.network.role.doomsayer.DoomsayerGuessPayload;
import dev.mapselect.network.role.doomsayer.DoomsayerStatePayload;
import dev.mapselect.network.role.guardian.GuardianAngelShieldStatePayload;
import dev.mapselect.network.role.harlequin.TricksterSkinSwapPayload;
import dev.mapselect.network.role.juggernaut.JuggernautStagePayload;
import dev.mapselect.network.role.mafia.MafiaAmmoPayload;
import dev.mapselect.network.role.mafia.MafiaIntroPayload;
import dev.mapselect.network.role.mafia.MafiaStatePayload;
import dev.mapselect.network.role.painter.PainterChoiceOpenPayload;
import dev.mapselect.network.role.painter.PainterChoiceSubmitPayload;
import dev.mapselect.network.role.painter.PainterPlayerUsePayload;
import dev.mapselect.network.role.painter.PainterReturnParticlesPayload;
import dev.mapselect.network.role.pelican.PelicanChatPopupPayload;
import dev.mapselect.network.role.pelican.VultureProgressPayload;
import dev.mapselect.network.role.pelican.VultureStatePayload;
import dev.mapselect.network.role.puppetmaster.PuppetmasterStatePayload;
import dev.mapselect.network.role.puppetmaster.PuppetmasterTargetsPayload;
import dev.mapselect.network.role.rat.RatHuntPayload;
import dev.mapselect.network.role.rat.RatStatePayload;
import dev.mapselect.network.role.rat.RatVisibilityPayload;
import dev.mapselect.network.role.seer.SeerCompareUsePayload;
import dev.mapselect.network.role.seer.SeerSelectionPayload;
import dev.mapselect.network.role.skincrawler.SkincrawlerSkinPayload;
import dev.mapselect.network.role.snitch.SnitchProgressPayload;
import dev.mapselect.network.role.sovereign.DiaphanousStatePayload;
import dev.mapselect.network.role.sovereign.NihilityProgressPayload;
import dev.mapselect.network.role.sovereign.NihilityStatePayload;
import dev.mapselect.network.role.spy.SpyFeedPayload;
import dev.mapselect.network.role.spy.SpyListenStatePayload;
import dev.mapselect.network.role.spy.SpyStatusPayload;
import dev.mapselect.network.role.tracker.TrackerStatePayload;
import dev.mapselect.network.role.vengeful.VengefulSpiritStatePayload;
import dev.mapselect.network.voice.SpectatorVoiceGroupPayload;
import io.github.galrinia.glib.network.RoomLibrarySyncPayload;
import io.github.galrinia.glib.network.RoomOverlayStatePayload;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.IntStream;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * The payload codecs' own rules: presence flags, clamped or capped counts, string limits, values
 * normalized by compact constructors on decode, and reads the codecs reject. Payloads whose codec
 * has no branch and no limit are not covered here.
 */
class PayloadCodecTest {
    /**
     * The ids share one high half and differ only in the low half. A, B and C equal id(1), id(2)
     * and id(3), and ids(n) yields id(0) through id(n - 1), which includes A and B once n is 3 or
     * more.
     */
    private static final UUID A = id(1);
    private static final UUID B = id(2);
    private static final UUID C = id(3);
    /**
     * A fixed position with a negative coordinate, reused by every payload that carries a block
     * position.
     */
    private static final class_2338 POS = new class_2338(12, 64, -30);

    private static class_9129 buffer() {
        // An unpooled buffer grows on demand, so tests never size it; it is wrapped in class_9129
        // because that is the type the codecs are declared over.
        return new class_9129(Unpooled.buffer());
    }

    /** Encodes the payload, decodes it back and checks that the decoder consumed every byte. */
    private static <P> P roundTrip(class_9139<? super class_9129, P> codec, P payload) {
        class_9129 buf = buffer();
        // Encoding and decoding share one buffer and the read starts where writing started, so the
        // decoder sees exactly the bytes just written.
        codec.encode(buf, payload);
        return decodeAll(codec, buf);
    }

    private static <P> void assertRoundTrip(class_9139<? super class_9129, P> codec, P payload) {
        assertEquals(payload, roundTrip(codec, payload));
    }

    /** Decodes a hand-made buffer and checks that the decoder consumed every byte. */
    private static <P> P read(class_9139<? super class_9129, P> codec, Consumer<class_2540> bytes) {
        return decodeAll(codec, raw(bytes));
    }

    private static <P> P decodeAll(class_9139<? super class_9129, P> codec, class_9129 buf) {
        P decoded = codec.decode(buf);
        // Leftover bytes mean the decoder read fewer fields than were provided, and this check
        // turns that into a failure with the given message.
        assertEquals(0, buf.readableBytes(), "bytes left unread after decode");
        return decoded;
    }

    private static class_9129 raw(Consumer<class_2540> bytes) {
        class_9129 buf = buffer();
        bytes.accept(buf);
        return buf;
    }

    private static void assertRejects(Class<? extends Throwable> type, class_9139<? super class_9129, ?> codec,
            Consumer<class_2540> bytes) {
        // The buffer is built before assertThrows, so an exception thrown while writing it cannot
        // be mistaken for the decode failure.
        class_9129 buf = raw(bytes);
        assertThrows(type, () -> codec.decode(buf));
    }

    /** Writes a string as the game does (VarInt byte length, then UTF-8) but with no length limit. */
    private static void str(class_2540 buf, String value) {
        // The prefix is the UTF-8 byte count. For the ASCII text these tests use, that equals the
        // character count, so text(65) puts exactly 65 characters on the wire.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        buf.method_10804(bytes.length);
        buf.writeBytes(bytes);
    }

    private static String text(int length) {
        // ASCII filler whose length is the only thing the limit tests depend on.
        return "x".repeat(length);
    }

    private static UUID id(int n) {
        return new UUID(0x5EEDL, n);
    }

    private static List<UUID> ids(int count) {
        return IntStream.range(0, count).mapToObj(PayloadCodecTest::id).toList();
    }

    private static void writeIds(class_2540 buf, List<UUID> ids) {
        ids.forEach(buf::method_10797);
    }

    private static <T> List<T> list(int count, Function<Integer, T> entry) {
        // Builds entry(0) through entry(count - 1) in order, so entry indexes line up with id(i).
        return IntStream.range(0, count).boxed().map(entry).toList();
    }

    private static class_2960 rid(String path) {
        return class_2960.method_60655("gexpress", path);
    }

    @Nested
    class RoleTargets {
        @Test
        void cupidUseSendsTheTargetOnlyWhenPresent() {
            // A null target round trips as null, so the codec records whether an id follows
            // instead of always writing one; the painter and seer tests below check the same for
            // their payloads.
            assertRoundTrip(CupidUsePayload.CODEC, new CupidUsePayload(A));
            assertRoundTrip(CupidUsePayload.CODEC, new CupidUsePayload(null));
        }

        @Test
        void painterPlayerUseSendsTheTargetOnlyWhenPresent() {
            assertRoundTrip(PainterPlayerUsePayload.CODEC, new PainterPlayerUsePayload(A));
            assertRoundTrip(PainterPlayerUsePayload.CODEC, new PainterPlayerUsePayload(null));
        }

        @Test
        void seerCompareUseSendsTheTargetOnlyWhenPresent() {
            assertRoundTrip(SeerCompareUsePayload.CODEC, new SeerCompareUsePayload(A));
            assertRoundTrip(SeerCompareUsePayload.CODEC, new SeerCompareUsePayload(null));
        }

        @Test
        void vultureStateSendsTheVultureOnlyWhenPresent() {
            // An inactive state with no vulture keeps its -1 through the round trip, so the last
            // value is not floored on either side.
            assertRoundTrip(VultureStatePayload.CODEC, new VultureStatePayload(true, A, 42));
            assertRoundTrip(VultureStatePayload.CODEC, new VultureStatePayload(false, null, -1));
        }

        @Test
        void puppetmasterStateFlagsEachIdSeparately() {
            // Each flag is taken once set and once unset, so every branch of both ids is read.
            assertRoundTrip(PuppetmasterStatePayload.CODEC, new PuppetmasterStatePayload(true, A, null, 7));
            assertRoundTrip(PuppetmasterStatePayload.CODEC, new PuppetmasterStatePayload(false, null, B, -1));
        }

        @Test
        void bodyguardStateFlagsTheTargetAndTakesA64CharName() {
            // 64 characters is the longest name accepted, and the empty name checks the other end
            // of the range.
            assertRoundTrip(BodyguardStatePayload.CODEC, new BodyguardStatePayload(true, A, text(64)));
            assertRoundTrip(BodyguardStatePayload.CODEC, new BodyguardStatePayload(false, null, ""));
        }

        @Test
        void bodyguardStateRejectsA65CharName() {
            assertRejects(IllegalArgumentException.class, BodyguardStatePayload.CODEC, b -> {
                // The leading values set the first flag and leave the target flag off, so no id is
                // read and the 65-character name is the only thing left to fail.
                b.method_52964(true).method_52964(false);
                str(b, text(65));
            });
        }

        @Test
        void bountyHunterStateFlagsTheTargetAndFloorsTicksOnRead() {
            // A fourth value of -3 survives the round trip, so only the last value is subject to
            // the floor.
            assertRoundTrip(BountyHunterStatePayload.CODEC, new BountyHunterStatePayload(true, A, text(64), -3, 90L));
            assertRoundTrip(BountyHunterStatePayload.CODEC, new BountyHunterStatePayload(false, null, "", 0, 0L));
            assertEquals(new BountyHunterStatePayload(true, null, "Kim", 5, 0L), read(BountyHunterStatePayload.CODEC, b -> {
                b.method_52964(true).method_52964(false);
                str(b, "Kim");
                // Read by hand, the 5 stays while the final -20 comes back as 0, which shows the
                // floor is applied on read.
                b.method_53002(5).method_52974(-20L);
            }));
        }

        @Test
        void bountyHunterStateRejectsA65CharName() {
            // The writer uses the default string limit, but the reader allows only 64 characters.
            assertRejects(IllegalArgumentException.class, BountyHunterStatePayload.CODEC, b -> {
                b.method_52964(true).method_52964(false);
                str(b, text(65));
                b.method_53002(0).method_52974(0L);
            });
        }

        @Test
        void seerSelectionFlagsTheTargetAndDropsItWhenInactive() {
            assertRoundTrip(SeerSelectionPayload.CODEC, new SeerSelectionPayload(true, A, text(64)));
            assertRoundTrip(SeerSelectionPayload.CODEC, new SeerSelectionPayload(true, null, ""));
            // An inactive selection read with a target present still decodes without one.
            assertEquals(new SeerSelectionPayload(false, null, "Ada"), read(SeerSelectionPayload.CODEC, b -> {
                b.method_52964(false).method_52964(true).method_10797(A);
                str(b, "Ada");
            }));
        }

        @Test
        void seerSelectionRejectsA65CharName() {
            assertRejects(IllegalArgumentException.class, SeerSelectionPayload.CODEC, b -> {
                b.method_52964(true).method_52964(false);
                str(b, text(65));
            });
        }

        @Test
        void diaphanousStateFlagsThePlayerAndResetDropsIt() {
            // Both the present and the absent player round trip with reset off, so whether a
            // player is present is carried separately from the reset flag.
            assertRoundTrip(DiaphanousStatePayload.CODEC, new DiaphanousStatePayload(A, 40, 100, false));
            assertRoundTrip(DiaphanousStatePayload.CODEC, new DiaphanousStatePayload(null, 0, 5, false));
            // reset comes first on the wire; a reset read with a player drops it, and negative
            // ticks become 0.
            assertEquals(new DiaphanousStatePayload(null, 0, 5, true), read(DiaphanousStatePayload.CODEC, b -> {
                b.method_52964(true).method_52964(true).method_10797(A).method_10804(-20).method_10804(5);
            }));
        }

        @Test
        void nihilityStateFlagsTheActivatorAndCapsFlashAtRemaining() {
            // Active with an activator and a flash of 5 under 30 remaining round trips unchanged,
            // and active with no activator shows the id is optional even while active.
            assertRoundTrip(NihilityStatePayload.CODEC, new NihilityStatePayload(true, A, 30, 5));
            assertRoundTrip(NihilityStatePayload.CODEC, new NihilityStatePayload(true, null, 0, 0));
            assertEquals(new NihilityStatePayload(false, null, 10, 10), read(NihilityStatePayload.CODEC, b -> {
                // The first flag is off, yet the id after the second flag is still consumed. It
                // decodes as null, and a flash of 50 is capped to the remaining 10.
                b.method_52964(false).method_52964(true).method_10797(A).method_10804(10).method_10804(50);
            }));
        }

        @Test
        void vengefulSpiritStateFlagsTheKillerAndClampsPhaseAndTicks() {
            // A 64-character killer name and non-negative ticks round trip in the ACTIVE phase,
            // and an empty name with no killer round trips in PENDING.
            assertRoundTrip(VengefulSpiritStatePayload.CODEC,
                    new VengefulSpiritStatePayload(VengefulSpiritStatePayload.ACTIVE, A, text(64), 100L, 200L));
            assertRoundTrip(VengefulSpiritStatePayload.CODEC,
                    new VengefulSpiritStatePayload(VengefulSpiritStatePayload.PENDING, null, "", 0L, 0L));
            VengefulSpiritStatePayload read = read(VengefulSpiritStatePayload.CODEC, b -> {
                // A phase of 9 lies past the defined phases and clamps to ACTIVE. The killer flag
                // is off, so no id is read, and both negative tick values come back as 0.
                b.method_10804(9).method_52964(false);
                str(b, "Rex");
                b.method_10791(-5L).method_10791(-6L);
            });
            assertEquals(new VengefulSpiritStatePayload(VengefulSpiritStatePayload.ACTIVE, null, "Rex", 0L, 0L), read);
        }

        @Test
        void vengefulSpiritStateRejectsA65CharKillerName() {
            assertRejects(IllegalArgumentException.class, VengefulSpiritStatePayload.CODEC, b -> {
                // Everything before the name is valid, so the 65-character killer name is the only
                // possible cause of the exception.
                b.method_10804(VengefulSpiritStatePayload.ACTIVE).method_52964(false);
                str(b, text(65));
                b.method_10791(0L).method_10791(0L);
            });
        }

        @Test
        void painterChoiceSubmitFlagsEachOptionalId() {
            var mode = PainterChoiceOpenPayload.Mode.BODY;
            // The mode, the role id and the last id are each present in one record and absent in
            // the other, while the player id is always present.
            assertRoundTrip(PainterChoiceSubmitPayload.CODEC, new PainterChoiceSubmitPayload(mode, A, rid("stabbed"), null));
            assertRoundTrip(PainterChoiceSubmitPayload.CODEC, new PainterChoiceSubmitPayload(null, B, null, rid("seer")));
        }

        @Test
        void painterChoiceSubmitRejectsAnUnknownMode() {
            assertRejects(ArrayIndexOutOfBoundsException.class, PainterChoiceSubmitPayload.CODEC, b -> {
                // An ordinal equal to values().length is one past the last mode, and the rejection
                // surfaces as ArrayIndexOutOfBoundsException from indexing the mode constants. The
                // bytes after it are written so that the mode is the only field that can fail.
                b.method_10804(PainterChoiceOpenPayload.Mode.values().length).method_10797(A).method_52964(false);
                b.method_52964(false);
            });
        }
    }

    @Nested
    class RoleLists {
        @Test
        void mafiaStateReadsANegativeCountAsEmpty() {
            assertRoundTrip(MafiaStatePayload.CODEC, new MafiaStatePayload(ids(3), 0x123456));
            assertEquals(new MafiaStatePayload(List.of(), 0x654321), read(MafiaStatePayload.CODEC, b -> {
                // A count of -1 reads as no ids, and the next value is then taken as the second
                // field, so a negative count consumes no entries.
                b.method_53002(-1).method_53002(0x654321);
            }));
        }

        @Test
        void trackerStateReadsANegativeCountAsEmpty() {
            assertRoundTrip(TrackerStatePayload.CODEC, new TrackerStatePayload(ids(2)));
            // The same negative-count rule with -4 and nothing after it.
            assertEquals(new TrackerStatePayload(List.of()), read(TrackerStatePayload.CODEC, b -> b.method_53002(-4)));
        }

        @Test
        void ratVisibilityReadsAtMost256Ids() {
            assertRoundTrip(RatVisibilityPayload.CODEC, new RatVisibilityPayload(ids(3)));
            assertEquals(new RatVisibilityPayload(ids(256)), read(RatVisibilityPayload.CODEC, b -> {
                // The count says 300 but only 256 ids follow. The reader stops at 256 and
                // decodeAll finds nothing left, so the count is capped rather than followed.
                b.method_53002(300);
                writeIds(b, ids(256));
            }));
            // A negative count reads as an empty list rather than failing.
            assertEquals(new RatVisibilityPayload(List.of()), read(RatVisibilityPayload.CODEC, b -> b.method_53002(-1)));
        }

        @Test
        void ratHuntDropsHuntsWithoutARatAndReadsAtMost256() {
            var hunt = new RatHuntPayload.Hunt(A, 1200L);
            var hunts = new ArrayList<RatHuntPayload.Hunt>();
            // A null hunt and a hunt with a null rat are both dropped, so only the complete hunt
            // comes back.
            hunts.add(null);
            hunts.add(new RatHuntPayload.Hunt(null, 5L));
            hunts.add(hunt);
            assertEquals(new RatHuntPayload(List.of(hunt)), roundTrip(RatHuntPayload.CODEC, new RatHuntPayload(hunts)));
            List<RatHuntPayload.Hunt> full = list(256, i -> new RatHuntPayload.Hunt(id(i), i));
            assertEquals(new RatHuntPayload(full), read(RatHuntPayload.CODEC, b -> {
                // A count of 1000 is capped at 256, and each hunt's end tick equals its index, so
                // the order of entries is checked too.
                b.method_53002(1000);
                full.forEach(h -> b.method_10797(h.ratId()).method_52974(h.endTick()));
            }));
            // A negative count decodes to the same value that clear() returns.
            assertEquals(RatHuntPayload.clear(), read(RatHuntPayload.CODEC, b -> b.method_53002(-5)));
        }

        @Test
        void ratStateClampsTicksAndCountsAndReadsAtMost256Ids() {
            assertRoundTrip(RatStatePayload.CODEC, new RatStatePayload(true, 20, 100, true, false, 2, 5, ids(2)));
            // The header carries the true flag, the ticks -5 and 0, two more flags, then -1 and
            // -2. These decode as 0, 1, 0 and 0, so the second tick value is floored at 1 and the
            // others at 0.
            Consumer<class_2540> header = b -> {
                b.method_52964(true).method_53002(-5).method_53002(0).method_52964(true).method_52964(false);
                b.method_53002(-1).method_53002(-2);
            };
            assertEquals(new RatStatePayload(true, 0, 1, true, false, 0, 0, ids(256)), read(RatStatePayload.CODEC,
                    header.andThen(b -> {
                        // A count of 257 is capped to 256 ids, the same cap RatVisibilityPayload
                        // uses.
                        b.method_53002(257);
                        writeIds(b, ids(256));
                    })));
            assertEquals(new RatStatePayload(true, 0, 1, true, false, 0, 0, List.of()), read(RatStatePayload.CODEC,
                    header.andThen(b -> b.method_53002(-1))));
        }

        @Test
        void puppetmasterTargetsReadsANegativeCountAsEmpty() {
            // One entry at the 64-character name limit and one with an empty name; the round trip
            // keeps their list order.
            var targets = List.of(new PuppetmasterTargetsPayload.Entry(A, text(64)), new PuppetmasterTargetsPayload.Entry(B, ""));
            assertRoundTrip(PuppetmasterTargetsPayload.CODEC, new PuppetmasterTargetsPayload(targets));
            assertEquals(new PuppetmasterTargetsPayload(List.of()),
                    read(PuppetmasterTargetsPayload.CODEC, b -> b.method_53002(-1)));
        }

        @Test
        void puppetmasterTargetsRejectsA65CharName() {
            assertRejects(IllegalArgumentException.class, PuppetmasterTargetsPayload.CODEC, b -> {
                // A count of one and a valid id leave the 65-character name as the first field
                // that can break a limit.
                b.method_53002(1).method_10797(A);
                str(b, text(65));
            });
        }

        @Test
        void skincrawlerSkinKeepsTheLastPairForARepeatedKey() {
            // Two keys mapping to each other round trip, and map equality ignores entry order.
            assertRoundTrip(SkincrawlerSkinPayload.CODEC, new SkincrawlerSkinPayload(Map.of(A, B, B, A)));
            assertEquals(new SkincrawlerSkinPayload(Map.of(A, C)), read(SkincrawlerSkinPayload.CODEC, b -> {
                // The count is 2 but both pairs use key A, so the second pair A to C replaces A to
                // B and one entry is left.
                b.method_53002(2).method_10797(A).method_10797(B).method_10797(A).method_10797(C);
            }));
            assertEquals(new SkincrawlerSkinPayload(Map.of()), read(SkincrawlerSkinPayload.CODEC, b -> b.method_53002(-1)));
        }

        @Test
        void guardianAngelShieldStateFloorsValuesAndNegativeCounts() {
            // A value of -5 comes back as 0 while 40 is kept.
            assertEquals(new GuardianAngelShieldStatePayload(Map.of(A, 0, B, 40)),
                    roundTrip(GuardianAngelShieldStatePayload.CODEC, new GuardianAngelShieldStatePayload(Map.of(A, -5, B, 40))));
            assertEquals(new GuardianAngelShieldStatePayload(Map.of(A, 0)), read(GuardianAngelShieldStatePayload.CODEC, b -> {
                // Read by hand, -7 is floored to 0 as well, so the floor applies on the reading
                // side.
                b.method_53002(1).method_10797(A).method_53002(-7);
            }));
            // A count of -2 gives the same value that clear() returns.
            assertEquals(GuardianAngelShieldStatePayload.clear(),
                    read(GuardianAngelShieldStatePayload.CODEC, b -> b.method_53002(-2)));
        }

        @Test
        void tricksterSkinSwapFloorsTheDurationAndNegativeCounts() {
            // The fractional values 1.25 and 0.8 round trip exactly through the float map.
            assertRoundTrip(TricksterSkinSwapPayload.CODEC,
                    new TricksterSkinSwapPayload(Map.of(A, B), Map.of(A, 1.25F, B, 0.8F), 60));
            assertEquals(new TricksterSkinSwapPayload(Map.of(), Map.of(), 0), read(TricksterSkinSwapPayload.CODEC, b -> {
                // Counts of -5 and -1 leave both maps empty, and a duration of -1 is floored to 0.
                b.method_53002(-5).method_53002(-1).method_53002(-1);
            }));
        }

        @Test
        void altruistStateKeepsTwoEntriesAndReadsAtMost64() {
            List<AltruistStatePayload.Entry> entries =
                    list(3, i -> new AltruistStatePayload.Entry(id(i), i == 0 ? text(64) : "p"));
            // Every entry is read off the wire, but only the first two are kept.
            assertEquals(new AltruistStatePayload(entries.subList(0, 2), 1, 2),
                    roundTrip(AltruistStatePayload.CODEC, new AltruistStatePayload(entries, 1, 2)));
            assertEquals(new AltruistStatePayload(List.of(new AltruistStatePayload.Entry(id(0), "p"),
                    new AltruistStatePayload.Entry(id(1), "p")), 0, 1), read(AltruistStatePayload.CODEC, b -> {
                // A count of 65 is announced and 64 entries are written. The reader takes at most
                // 64 entries and keeps only the first two, then reads -1 and 0 as 0 and 1, so the
                // first trailing value is floored at 0 and the second at 1.
                b.method_53002(65);
                for (int i = 0; i < 64; i++) {
                    b.method_10797(id(i));
                    str(b, "p");
                }
                b.method_53002(-1).method_53002(0);
            }));
            assertEquals(new AltruistStatePayload(List.of(), 1, 2), read(AltruistStatePayload.CODEC, b -> {
                // A count of -3 yields no entries, and the trailing 1 and 2 are in range and kept.
                b.method_53002(-3).method_53002(1).method_53002(2);
            }));
        }

        @Test
        void altruistStateRejectsA65CharName() {
            assertRejects(IllegalArgumentException.class, AltruistStatePayload.CODEC, b -> {
                // Count, id, then the over-long name; the valid values after it mean the name is
                // the only field that can cause the exception.
                b.method_53002(1).method_10797(A);
                str(b, text(65));
                b.method_53002(0).method_53002(2);
            });
        }

        @Test
        void snitchProgressReadsAtMost16Lines() {
            // Both string fields sit at their 64-character limit, beside a full red color value.
            var line = new SnitchProgressPayload.InfoLine(A, text(64), text(64), 0xFF0000);
            assertRoundTrip(SnitchProgressPayload.CODEC, new SnitchProgressPayload(3, 5, true, List.of(line, line)));
            List<SnitchProgressPayload.InfoLine> lines = list(16, i -> new SnitchProgressPayload.InfoLine(id(i), "p", "r", i));
            Consumer<class_2540> header = b -> b.method_53002(1).method_53002(2).method_52964(false);
            assertEquals(new SnitchProgressPayload(1, 2, false, lines), read(SnitchProgressPayload.CODEC, header.andThen(b -> {
                // 40 lines are announced and 16 are written; the reader stops at 16 and leaves
                // nothing unread.
                b.method_53002(40);
                for (var l : lines) {
                    b.method_10797(l.playerId());
                    str(b, l.playerName());
                    str(b, l.roleName());
                    b.method_53002(l.roleColor());
                }
            })));
            assertEquals(new SnitchProgressPayload(1, 2, false, List.of()),
                    read(SnitchProgressPayload.CODEC, header.andThen(b -> b.method_53002(-3))));
            // Seventeen lines go in and the first sixteen come out, so the cap of 16 holds across
            // a round trip as well as on a hand-made read.
            List<SnitchProgressPayload.InfoLine> seventeen = list(17, i -> new SnitchProgressPayload.InfoLine(id(i), "p", "r", i));
            assertEquals(new SnitchProgressPayload(1, 2, false, lines),
                    roundTrip(SnitchProgressPayload.CODEC, new SnitchProgressPayload(1, 2, false, seventeen)));
        }

        @Test
        void snitchProgressRejectsA65CharPlayerName() {
            // The writer uses the default string limit, but the reader allows only 64 characters.
            assertRejects(IllegalArgumentException.class, SnitchProgressPayload.CODEC, b -> {
                // Only the player name is over its limit; the role name and color after it are
                // valid.
                b.method_53002(0).method_53002(1).method_52964(true).method_53002(1).method_10797(A);
                str(b, text(65));
                str(b, "role");
                b.method_53002(0);
            });
        }

        @Test
        void covenantBatRenderReadsAtMost128Ids() {
            assertRoundTrip(CovenantBatRenderPayload.CODEC, new CovenantBatRenderPayload(ids(4)));
            assertEquals(new CovenantBatRenderPayload(ids(128)), read(CovenantBatRenderPayload.CODEC, b -> {
                // A count of 129 is capped at 128 ids, and a negative count reads as an empty
                // list.
                b.method_10804(129);
                writeIds(b, ids(128));
            }));
            assertEquals(new CovenantBatRenderPayload(List.of()),
                    read(CovenantBatRenderPayload.CODEC, b -> b.method_10804(-1)));
        }

        @Test
        void vultureProgressClampsPercentCooldownAndReadsAtMost32Entries() {
            // A percent of 150 comes back as 100, so the clamp also applies in a round trip.
            var entry = new VultureProgressPayload.BellyEntry(A, text(64), 150);
            var clamped = new VultureProgressPayload.BellyEntry(A, text(64), 100);
            assertEquals(new VultureProgressPayload(true, 2, 3, 40, List.of(clamped)),
                    roundTrip(VultureProgressPayload.CODEC, new VultureProgressPayload(true, 2, 3, 40, List.of(entry))));
            List<VultureProgressPayload.BellyEntry> full =
                    list(32, i -> new VultureProgressPayload.BellyEntry(id(i), "p", 100));
            // The header's last value of -5 is the cooldown and is floored to 0; the count of 33
            // after it is capped at 32 entries.
            Consumer<class_2540> header = b -> b.method_52964(false).method_53002(1).method_53002(3).method_10804(-5);
            // A percent byte of 200 is read unsigned and clamped to 100.
            assertEquals(new VultureProgressPayload(false, 1, 3, 0, full), read(VultureProgressPayload.CODEC, header.andThen(b -> {
                b.method_53002(33);
                for (var e : full) {
                    b.method_10797(e.playerId());
                    str(b, "p");
                    b.method_52997(200);
                }
            })));
            assertEquals(new VultureProgressPayload(false, 1, 3, 0, List.of()),
                    read(VultureProgressPayload.CODEC, header.andThen(b -> b.method_53002(-1))));
        }

        @Test
        void vultureProgressRejectsA65CharName() {
            assertRejects(IllegalArgumentException.class, VultureProgressPayload.CODEC, b -> {
                b.method_52964(true).method_53002(0).method_53002(1).method_10804(0).method_53002(1).method_10797(A);
                str(b, text(65));
                b.method_52997(50);
            });
        }

        @Test
        void doomsayerStateCapsGuessesAndTargets() {
            var targets = new ArrayList<DoomsayerStatePayload.Target>();
            targets.add(null);
            targets.addAll(list(130, i -> new DoomsayerStatePayload.Target(id(i), i == 0 ? text(64) : "p")));
            // The null is dropped before the 128 cap.
            assertEquals(new DoomsayerStatePayload(true, 1, 3, targets.subList(1, 129)),
                    roundTrip(DoomsayerStatePayload.CODEC, new DoomsayerStatePayload(true, 1, 3, targets)));
            List<DoomsayerStatePayload.Target> full = list(128, i -> new DoomsayerStatePayload.Target(id(i), "p"));
            // required 0 becomes 1, which then caps correct 5 to 1.
            Consumer<class_2540> header = b -> b.method_52964(false).method_10804(5).method_10804(0);
            // 129 targets are announced and 128 are written; the read stops at the cap and nothing
            // is left over.
            assertEquals(new DoomsayerStatePayload(false, 1, 1, full), read(DoomsayerStatePayload.CODEC, header.andThen(b -> {
                b.method_10804(129);
                for (var t : full) {
                    b.method_10797(t.playerId());
                    str(b, "p");
                }
            })));
            assertEquals(new DoomsayerStatePayload(false, 1, 1, List.of()),
                    read(DoomsayerStatePayload.CODEC, header.andThen(b -> b.method_10804(-1))));
        }

        @Test
        void doomsayerStateRejectsA65CharName() {
            assertRejects(IllegalArgumentException.class, DoomsayerStatePayload.CODEC, b -> {
                // With valid counts and a single target, the 65-character name is the only field
                // over a limit.
                b.method_52964(true).method_10804(0).method_10804(1).method_10804(1).method_10797(A);
                str(b, text(65));
            });
        }

        @Test
        void catalogerDossierClampsCountsAndReadsAtMost5Passengers() {
            List<CatalogerDossierPayload.Entry> five =
                    list(5, i -> new CatalogerDossierPayload.Entry(id(i), i == 0 ? text(64) : "p"));
            // Five passengers, counts of 3 and 2 inside 0..5, and closing strings of 64 and 128
            // characters are the largest values this payload round trips.
            assertRoundTrip(CatalogerDossierPayload.CODEC, new CatalogerDossierPayload(true, five, 3, 2, text(64), text(128)));
            // The evil and civilian counts are held to 0..5 on read too.
            Consumer<class_2540> tail = b -> {
                b.method_53002(7).method_53002(-2);
                str(b, "wathe");
                str(b, "killer");
            };
            // A count of 9 followed by five entries: only five may be read before the counts.
            Consumer<class_2540> nine = b -> {
                b.method_52964(false).method_53002(9);
                for (var e : five) {
                    b.method_10797(e.playerId());
                    str(b, e.playerName());
                }
            };
            assertEquals(new CatalogerDossierPayload(false, five, 5, 0, "wathe", "killer"),
                    read(CatalogerDossierPayload.CODEC, nine.andThen(tail)));
            assertEquals(new CatalogerDossierPayload(true, List.of(), 5, 0, "wathe", "killer"),
                    read(CatalogerDossierPayload.CODEC, b -> {
                        // A count of -1 reads no passengers and moves straight on to the clamped
                        // counts and the two strings.
                        b.method_52964(true).method_53002(-1);
                        tail.accept(b);
                    }));
        }

        @Test
        void catalogerDossierRejectsA65CharPassengerName() {
            // The writer uses the default string limit, but the reader allows only 64 characters.
            assertRejects(IllegalArgumentException.class, CatalogerDossierPayload.CODEC, b -> {
                b.method_52964(true).method_53002(1).method_10797(A);
                str(b, text(65));
                b.method_53002(0).method_53002(0);
                str(b, "");
                str(b, "");
            });
        }
    }

    @Nested
    class RoleValues {
        @Test
        void spyFeedTakesA160CharLine() {
            // 160 characters is the longest feed line accepted.
            assertRoundTrip(SpyFeedPayload.CODEC, new SpyFeedPayload(text(160)));
        }

        @Test
        void spyFeedRejectsA161CharLine() {
            assertRejects(IllegalArgumentException.class, SpyFeedPayload.CODEC, b -> str(b, text(161)));
        }

        @Test
        void altruistFeedTakesA160CharLine() {
            // The altruist and bodyguard feeds use the same 160-character line limit as the spy
            // feed.
            assertRoundTrip(AltruistFeedPayload.CODEC, new AltruistFeedPayload(text(160)));
        }

        @Test
        void altruistFeedRejectsA161CharLine() {
            assertRejects(IllegalArgumentException.class, AltruistFeedPayload.CODEC, b -> str(b, text(161)));
        }

        @Test
        void bodyguardFeedTakesA160CharLine() {
            assertRoundTrip(BodyguardFeedPayload.CODEC, new BodyguardFeedPayload(text(160)));
        }

        @Test
        void bodyguardFeedRejectsA161CharLine() {
            assertRejects(IllegalArgumentException.class, BodyguardFeedPayload.CODEC, b -> str(b, text(161)));
        }

        @Test
        void doomsayerGuessTakesA96CharRolePath() {
            // The role path allows 96 characters and follows a target id.
            assertRoundTrip(DoomsayerGuessPayload.CODEC, new DoomsayerGuessPayload(A, text(96)));
        }

        @Test
        void doomsayerGuessRejectsA97CharRolePath() {
            assertRejects(IllegalArgumentException.class, DoomsayerGuessPayload.CODEC, b -> {
                b.method_10797(A);
                str(b, text(97));
            });
        }

        @Test
        void spyStatusFloorsTicksOnReadAndTakesA64CharName() {
            assertRoundTrip(SpyStatusPayload.CODEC, new SpyStatusPayload(12, text(64)));
            // A tick value of -3 is floored to 0 while the name is kept.
            assertEquals(new SpyStatusPayload(0, "Eve"), read(SpyStatusPayload.CODEC, b -> {
                b.method_10804(-3);
                str(b, "Eve");
            }));
        }

        @Test
        void spyStatusRejectsA65CharName() {
            assertRejects(IllegalArgumentException.class, SpyStatusPayload.CODEC, b -> {
                b.method_10804(1);
                str(b, text(65));
            });
        }

        @Test
        void spyListenStateClampsEnergyToTheMaximum() {
            assertRoundTrip(SpyListenStatePayload.CODEC, new SpyListenStatePayload(50, 200, true));
            // Energy of 250 over a maximum of 200 is clamped to 200.
            assertEquals(new SpyListenStatePayload(200, 200, false),
                    read(SpyListenStatePayload.CODEC, b -> b.method_10804(250).method_10804(200).method_52964(false)));
            // A maximum of 0 is raised to 1 and an energy of -5 is floored to 0, so energy stays
            // within 0..maximum and the maximum is at least 1.
            assertEquals(new SpyListenStatePayload(0, 1, true),
                    read(SpyListenStatePayload.CODEC, b -> b.method_10804(-5).method_10804(0).method_52964(true)));
        }

        @Test
        void mafiaIntroFloorsTheDurationOnRead() {
            assertRoundTrip(MafiaIntroPayload.CODEC, new MafiaIntroPayload(40));
            assertEquals(new MafiaIntroPayload(0), read(MafiaIntroPayload.CODEC, b -> b.method_53002(-5)));
        }

        @Test
        void mafiaAmmoFloorsBothCountsOnRead() {
            assertRoundTrip(MafiaAmmoPayload.CODEC, new MafiaAmmoPayload(2, 6));
            // -3 becomes 0 and 0 becomes 1, so the second count is floored at 1 rather than 0.
            assertEquals(new MafiaAmmoPayload(0, 1), read(MafiaAmmoPayload.CODEC, b -> b.method_53002(-3).method_53002(0)));
        }

        @Test
        void nihilityProgressClampsKillsToRequired() {
            assertRoundTrip(NihilityProgressPayload.CODEC, new NihilityProgressPayload(2));
            // A read of 5 kills comes back as REQUIRED_KILLS, so values above the requirement are
            // clamped to it, and -1 is floored to 0.
            assertEquals(new NihilityProgressPayload(NihilityProgressPayload.REQUIRED_KILLS),
                    read(NihilityProgressPayload.CODEC, b -> b.method_10804(5)));
            assertEquals(new NihilityProgressPayload(0), read(NihilityProgressPayload.CODEC, b -> b.method_10804(-1)));
        }

        @Test
        void painterReturnParticlesMasksTheColorOnRead() {
            assertRoundTrip(PainterReturnParticlesPayload.CODEC, new PainterReturnParticlesPayload(1.5, 64.0, -3.25, 0x336699));
            // The top byte of 0xFF336699 is dropped, leaving the 24-bit color 0x336699, and the
            // three coordinates pass through unchanged.
            assertEquals(new PainterReturnParticlesPayload(1.0, 2.0, 3.0, 0x336699), read(PainterReturnParticlesPayload.CODEC,
                    b -> b.method_52940(1.0).method_52940(2.0).method_52940(3.0).method_53002(0xFF336699)));
        }

        @Test
        void painterChoiceOpenSendsTheMode() {
            assertRoundTrip(PainterChoiceOpenPayload.CODEC, new PainterChoiceOpenPayload(PainterChoiceOpenPayload.Mode.BODY));
        }

        @Test
        void painterChoiceOpenRejectsAnUnknownMode() {
            // No other bytes follow, so the failure comes from the mode read itself.
            assertRejects(ArrayIndexOutOfBoundsException.class, PainterChoiceOpenPayload.CODEC,
                    b -> b.method_10804(PainterChoiceOpenPayload.Mode.values().length));
        }

        @Test
        void pelicanChatPopupClampsTheActionAndTakesItsTextLimits() {
            // An add popup with three ids, a 64-character sender name and a 256-character text
            // round trips.
            assertRoundTrip(PelicanChatPopupPayload.CODEC, PelicanChatPopupPayload.add(A, B, C, text(64), text(256), true));
            // An action byte past the last constant decodes as the last one, CLEAR.
            assertEquals(PelicanChatPopupPayload.clear(B), read(PelicanChatPopupPayload.CODEC, b -> {
                // The zero UUIDs, empty strings and false flag written here match what clear(B)
                // holds, so the action byte of 7 decoding as CLEAR makes the two records equal.
                b.method_52997(7).method_10797(new UUID(0L, 0L)).method_10797(B).method_10797(new UUID(0L, 0L));
                str(b, "");
                str(b, "");
                b.method_52964(false);
            }));
        }

        @Test
        void pelicanChatPopupRejectsA65CharSenderName() {
            assertRejects(IllegalArgumentException.class, PelicanChatPopupPayload.CODEC, b -> {
                b.method_52997(PelicanChatPopupPayload.Action.ADD.ordinal());
                b.method_10797(A).method_10797(B).method_10797(C);
                str(b, text(65));
                str(b, "hi");
                b.method_52964(true);
            });
        }

        @Test
        void juggernautStageFloorsStageMaximumAndCooldownOnRead() {
            assertRoundTrip(JuggernautStagePayload.CODEC, new JuggernautStagePayload(true, 2, 5, 10, false, true));
            // Stage -1 becomes 0, maximum 0 becomes 1 and cooldown -3 becomes 0, while the boolean
            // fields pass through.
            assertEquals(new JuggernautStagePayload(true, 0, 1, 0, true, false), read(JuggernautStagePayload.CODEC, b -> {
                b.method_52964(true).method_53002(-1).method_53002(0).method_53002(-3);
                b.method_52964(true).method_52964(false);
            }));
        }

        @Test
        void covenantBatMovementClampsAxesAndZeroesNonFiniteOnes() {
            assertRoundTrip(CovenantBatMovementPayload.CODEC, new CovenantBatMovementPayload(0.5F, -0.25F, true, false, true));
            // NaN is zeroed and 1.5 is clamped to 1.0. In the next read, -3.0 clamps to -1.0 and
            // positive infinity is zeroed, so both axes stay finite and within -1..1.
            assertEquals(new CovenantBatMovementPayload(0.0F, 1.0F, false, true, false), read(CovenantBatMovementPayload.CODEC,
                    b -> b.method_52941(Float.NaN).method_52941(1.5F).method_52964(false).method_52964(true).method_52964(false)));
            assertEquals(new CovenantBatMovementPayload(-1.0F, 0.0F, true, false, false), read(CovenantBatMovementPayload.CODEC,
                    b -> b.method_52941(-3.0F).method_52941(Float.POSITIVE_INFINITY).method_52964(true).method_52964(false)
                            .method_52964(false)));
        }
    }

    @Nested
    class ModifierAndVoice {
        @Test
        void loversStateFlagsTheLoverAndTakesA64CharName() {
            // The lover's name allows 64 characters, and an active state may still carry no lover.
            assertRoundTrip(LoversStatePayload.CODEC, new LoversStatePayload(true, A, text(64)));
            assertRoundTrip(LoversStatePayload.CODEC, new LoversStatePayload(true, null, ""));
        }

        @Test
        void loversStateRejectsA65CharName() {
            assertRejects(IllegalArgumentException.class, LoversStatePayload.CODEC, b -> {
                b.method_52964(true).method_52964(true).method_10797(A);
                str(b, text(65));
            });
        }

        @Test
        void spectatorVoiceGroupKeepsOnlyTheSign() {
            assertRoundTrip(SpectatorVoiceGroupPayload.CODEC, new SpectatorVoiceGroupPayload(0));
            // Only the sign survives: 7 becomes 1, -100 becomes -1, and 0 round trips as 0.
            assertEquals(new SpectatorVoiceGroupPayload(1), read(SpectatorVoiceGroupPayload.CODEC, b -> b.method_52997(7)));
            assertEquals(new SpectatorVoiceGroupPayload(-1), read(SpectatorVoiceGroupPayload.CODEC, b -> b.method_52997(-100)));
        }
    }

    @Nested
    class GameAndDraft {
        @Test
        void draftPickSendsTheRoleOnlyWhenPresent() {
            assertRoundTrip(DraftPickPayload.CODEC, new DraftPickPayload(1, 2, rid("seer")));
            // A pick with no role round trips as null, beside turn and choice indexes of 0.
            assertRoundTrip(DraftPickPayload.CODEC, new DraftPickPayload(0, 0, null));
        }

        @Test
        void draftWelcomeMasksTheColorAndFloorsCountsOnRead() {
            assertRoundTrip(DraftWelcomePayload.CODEC, new DraftWelcomePayload(rid("seer"), 0x00AA00, 2, 3));
            // 0xFF00AA00 loses its top byte and becomes 0x00AA00, the count -2 is floored to 0,
            // and the final 3 is kept.
            assertEquals(new DraftWelcomePayload(rid("seer"), 0x00AA00, 0, 3), read(DraftWelcomePayload.CODEC,
                    b -> b.method_10812(rid("seer")).method_53002(0xFF00AA00).method_10804(-2).method_10804(3)));
        }

        @Test
        void autoGameStatusFloorsCountdownAndPlayerCountsOnRead() {
            assertRoundTrip(AutoGameStatusPayload.CODEC, new AutoGameStatusPayload(true, 30, 4, 6));
            // The countdown -5 is floored at -1, not at 0, while the player counts -2 and 0 become
            // 0 and 1.
            assertEquals(new AutoGameStatusPayload(false, -1, 0, 1), read(AutoGameStatusPayload.CODEC,
                    b -> b.method_52964(false).method_53002(-5).method_53002(-2).method_53002(0)));
        }

        @Test
        void testOverlayFloorsTheDurationOnReadAndTakesA32CharName() {
            assertRoundTrip(TestOverlayPayload.CODEC, new TestOverlayPayload(text(32), 100));
            // A 32-character name is accepted, and a duration of -5 is floored to 0.
            assertEquals(new TestOverlayPayload("fog", 0), read(TestOverlayPayload.CODEC, b -> {
                str(b, "fog");
                b.method_53002(-5);
            }));
        }

        @Test
        void testOverlayRejectsA33CharName() {
            assertRejects(IllegalArgumentException.class, TestOverlayPayload.CODEC, b -> {
                str(b, text(33));
                b.method_53002(10);
            });
        }

        @Test
        void neutralWinTakesA128CharKey() {
            // A 128-character key is the longest accepted.
            assertRoundTrip(NeutralWinPayload.CODEC, new NeutralWinPayload(A, text(128), 0xFF00FF));
        }

        @Test
        void neutralWinRejectsA129CharKey() {
            // The writer uses the default string limit, but the reader allows only 128 characters.
            assertRejects(IllegalArgumentException.class, NeutralWinPayload.CODEC, b -> {
                b.method_10797(A);
                str(b, text(129));
                b.method_53002(0);
            });
        }

        @Test
        void draftStateShiftsPositionsAndKeepsChoicesAndPicks() {
            // Choice and pick names reach 96 characters, and the picks keep their non-consecutive
            // positions 0 and 2.
            var choices = List.of(new RoleChoice(rid("killer"), text(96), 0xAA0000, RoleAlignment.KILLER),
                    new RoleChoice(rid("seer"), "Seer", 0x00AA00, RoleAlignment.CIVILIAN));
            var picks = List.of(new PickResult(0, "Killer", 0xAA0000, false), new PickResult(2, text(96), 0x123456, true));
            // activePosition -1 goes out as 0 and must come back as -1.
            assertRoundTrip(DraftStatePayload.CODEC,
                    new DraftStatePayload(DraftStatePayload.Phase.PICK, 4, 2, -1, 600, choices, picks));
        }

        @Test
        void draftStateCapsPlayersTicksAndChoicesOnRead() {
            List<RoleChoice> three = list(3, i -> new RoleChoice(rid("role_" + i), "", i, RoleAlignment.NEUTRAL));
            DraftStatePayload read = read(DraftStatePayload.CODEC, b -> {
                b.method_10804(DraftStatePayload.Phase.ORDER.ordinal());
                // The values written are players 500, self position 0, active position 301, ticks
                // 5000 and a choice count of 4, with three choices after it. Positions travel one
                // higher, so these decode as 128 players, self -1, active 300 held to 127, and
                // 1200 ticks. The count of 4 stops at the three choices present, and the top byte
                // set on each color is dropped.
                b.method_10804(500).method_10804(0).method_10804(301).method_10804(5000).method_10804(4);
                for (RoleChoice choice : three) {
                    b.method_10812(choice.roleId());
                    str(b, "");
                    b.method_53002(0xFF000000 | choice.color()).method_10804(RoleAlignment.NEUTRAL.ordinal());
                }
                b.method_10804(0);
            });
            assertEquals(new DraftStatePayload(DraftStatePayload.Phase.ORDER, 128, -1, 127, 1200, three, List.of()), read);
        }

        @Test
        void draftStateReadsNoMorePicksThanPlayers() {
            DraftStatePayload read = read(DraftStatePayload.CODEC, b -> {
                b.method_10804(DraftStatePayload.Phase.CLOSED.ordinal());
                // One player, self position 0, no active position, no ticks, no choices, then
                // three picks. All three picks are consumed, since decodeAll finds nothing left,
                // but only the pick at position 0 is kept for a single player.
                b.method_10804(1).method_10804(1).method_10804(0).method_10804(0).method_10804(0).method_10804(3);
                for (int position = 0; position < 3; position++) {
                    b.method_10804(position);
                    str(b, "Solo");
                    b.method_53002(0x112233).method_52964(false);
                }
            });
            assertEquals(new DraftStatePayload(DraftStatePayload.Phase.CLOSED, 1, 0, -1, 0, List.of(),
                    List.of(new PickResult(0, "Solo", 0x112233, false))), read);
        }

        @Test
        void draftStateRejectsAnUnknownPhase() {
            // A phase ordinal one past the last constant fails when the constants are indexed.
            assertRejects(ArrayIndexOutOfBoundsException.class, DraftStatePayload.CODEC,
                    b -> b.method_10804(DraftStatePayload.Phase.values().length));
        }
    }

    @Nested
    class Poll {
        @Test
        void lobbyPollCreateTakesItsThreeTextLimits() {
            // Strings of 24, 128 and 24 characters are the three text limits, and the negative
            // final value passes through unchanged.
            assertRoundTrip(LobbyPollCreatePayload.CODEC, new LobbyPollCreatePayload(text(24), text(128), text(24), -7));
        }

        @Test
        void lobbyPollCreateRejectsA129CharTargetId() {
            assertRejects(IllegalArgumentException.class, LobbyPollCreatePayload.CODEC, b -> {
                str(b, "role");
                str(b, text(129));
                str(b, "enabled");
                b.method_53002(1);
            });
        }

        @Test
        void lobbyPollStatusFloorsCountsOnReadAndTakesItsTextLimits() {
            // The title takes 128 characters and the detail takes 256.
            assertRoundTrip(LobbyPollStatusPayload.CODEC, new LobbyPollStatusPayload(true, text(128), text(256), 3, 1, 6, 200));
            assertEquals(new LobbyPollStatusPayload(true, "t", "d", 0, 0, 0, 0), read(LobbyPollStatusPayload.CODEC, b -> {
                b.method_52964(true);
                str(b, "t");
                str(b, "d");
                // All four counts are negative, and each is floored to 0.
                b.method_53002(-1).method_53002(-2).method_53002(-3).method_53002(-4);
            }));
        }

        @Test
        void lobbyPollStatusRejectsA129CharTitle() {
            assertRejects(IllegalArgumentException.class, LobbyPollStatusPayload.CODEC, b -> {
                b.method_52964(true);
                str(b, text(129));
                str(b, "");
                b.method_53002(0).method_53002(0).method_53002(0).method_53002(0);
            });
        }
    }

    @Nested
    class Leaderboard {
        @Test
        void leaderboardScrollClampsTheAmountOnRead() {
            // A scroll of -2 is in range and round trips as is.
            assertRoundTrip(LeaderboardScrollPayload.CODEC, new LeaderboardScrollPayload(POS, -2));
            // 7 is clamped to 3 and -9 to -3, so one scroll moves at most three steps either way.
            assertEquals(new LeaderboardScrollPayload(POS, 3),
                    read(LeaderboardScrollPayload.CODEC, b -> b.method_10807(POS).method_52997(7)));
            assertEquals(new LeaderboardScrollPayload(POS, -3),
                    read(LeaderboardScrollPayload.CODEC, b -> b.method_10807(POS).method_52997(-9)));
        }

        @Test
        void leaderboardDisplayWrapsTheCategoryAndFloorsTheOffsetOnRead() {
            assertRoundTrip(LeaderboardDisplayPayload.CODEC, new LeaderboardDisplayPayload(POS, LeaderboardCategory.WINS, 4));
            // Category -1 wraps to LONGEST_ALIVE, the last category, the same wrap that
            // byOrdinal(-1) shows, and an offset of -4 is floored to 0.
            assertEquals(new LeaderboardDisplayPayload(POS, LeaderboardCategory.LONGEST_ALIVE, 0),
                    read(LeaderboardDisplayPayload.CODEC, b -> b.method_10807(POS).method_10804(-1).method_10804(-4)));
        }

        @Test
        void leaderboardSnapshotTakesItsTextLimitsAndNormalizesReadEntries() {
            // The name and the next two strings sit at their limits of 64, 16384 and 2048
            // characters.
            var full = new LeaderboardSnapshotPayload.Entry(A, text(64), text(16384), text(2048), 9, 8, 7, 6, 5, 4, 3, 99L);
            assertRoundTrip(LeaderboardSnapshotPayload.CODEC, new LeaderboardSnapshotPayload(List.of(full)));
            // A blank name, level 0 and negative counters are normalized on the way in.
            var normalized = new LeaderboardSnapshotPayload.Entry(B, "Unknown Player", "", "", 0, 1, 0, 0, 0, 0, 0, 0L);
            assertEquals(new LeaderboardSnapshotPayload(List.of(normalized)), read(LeaderboardSnapshotPayload.CODEC, b -> {
                b.method_10804(1).method_10797(B);
                str(b, " ");
                str(b, "");
                str(b, "");
                // The blank name becomes Unknown Player. The values -1 then 0 decode as 0 and
                // level 1, the five following -1 values as 0, and the closing -1 as 0.
                b.method_10804(-1).method_10804(0);
                for (int i = 0; i < 5; i++) {
                    b.method_10804(-1);
                }
                b.method_10791(-1L);
            }));
        }

        @Test
        void leaderboardSnapshotKeepsAtMost4096Entries() {
            List<LeaderboardSnapshotPayload.Entry> entries =
                    list(4097, i -> new LeaderboardSnapshotPayload.Entry(id(i), "p", "", "", 1, 2, 3, 4, 5, 6, 7, 8L));
            // 4097 entries go in and the first 4096 come back in order.
            assertEquals(entries.subList(0, 4096),
                    roundTrip(LeaderboardSnapshotPayload.CODEC, new LeaderboardSnapshotPayload(entries)).entries());
            // A count of -1 reads as no entries.
            assertEquals(new LeaderboardSnapshotPayload(List.of()), read(LeaderboardSnapshotPayload.CODEC, b -> b.method_10804(-1)));
        }

        @Test
        void leaderboardSnapshotRejectsA65CharName() {
            assertRejects(IllegalArgumentException.class, LeaderboardSnapshotPayload.CODEC, b -> {
                b.method_10804(1).method_10797(A);
                str(b, text(65));
                str(b, "");
                str(b, "");
                for (int i = 0; i < 7; i++) {
                    b.method_10804(1);
                }
                b.method_10791(1L);
            });
        }
    }

    @Nested
    class BugReport {
        @Test
        void bugReportSubmitTrimsAndCutsToTheCodecLimits() {
            // The spaces around the category are trimmed, and a 4005-character message is cut to
            // 4000.
            assertEquals(new BugReportSubmitPayload("Crash", text(4000)),
                    roundTrip(BugReportSubmitPayload.CODEC, new BugReportSubmitPayload("  Crash  ", text(4005))));
        }

        @Test
        void bugReportSubmitRejectsA65CharCategory() {
            assertRejects(IllegalArgumentException.class, BugReportSubmitPayload.CODEC, b -> {
                str(b, text(65));
                str(b, "message");
            });
        }

        @Test
        void bugReportListRequestNormalizesTheStatus() {
            // The status is trimmed, lower-cased and cut to 32 characters, and a blank status
            // becomes open.
            assertEquals(new BugReportListRequestPayload("b".repeat(32)),
                    roundTrip(BugReportListRequestPayload.CODEC, new BugReportListRequestPayload("  " + "B".repeat(40))));
            assertEquals(new BugReportListRequestPayload("open"),
                    roundTrip(BugReportListRequestPayload.CODEC, new BugReportListRequestPayload("   ")));
        }

        @Test
        void bugReportListRequestRejectsA33CharStatus() {
            assertRejects(IllegalArgumentException.class, BugReportListRequestPayload.CODEC, b -> str(b, text(33)));
        }

        @Test
        void bugReportListTakesEveryFieldLimitAndReadsANegativeCountAsEmpty() {
            // Each of the twelve entry fields sits at its own limit, ranging from 32 to 600
            // characters.
            var report = new BugReportListPayload.Entry(text(48), text(32), text(64), text(160), text(600), text(64),
                    text(64), text(64), text(32), text(64), text(64), text(256));
            assertRoundTrip(BugReportListPayload.CODEC, new BugReportListPayload(text(32), text(256), true, List.of(report)));
            // After the status, the empty second string and the false flag, a count of -1 reads as
            // an empty list.
            assertEquals(new BugReportListPayload("open", "", false, List.of()), read(BugReportListPayload.CODEC, b -> {
                str(b, "open");
                str(b, "");
                b.method_52964(false).method_53002(-1);
            }));
        }

        @Test
        void bugReportListRejectsA33CharStatus() {
            assertRejects(IllegalArgumentException.class, BugReportListPayload.CODEC, b -> {
                str(b, text(33));
                str(b, "");
                b.method_52964(false).method_53002(0);
            });
        }
    }

    @Nested
    class BlockEditors {
        @Test
        void coinBarrierPurchaseOpenTakesA64CharTitle() {
            // The purchase, edit-open and edit-save payloads share a layout of position, a value
            // of 25 and a title limited to 64 characters.
            assertRoundTrip(CoinBarrierPurchaseOpenPayload.CODEC, new CoinBarrierPurchaseOpenPayload(POS, 25, text(64)));
        }

        @Test
        void coinBarrierPurchaseOpenRejectsA65CharTitle() {
            assertRejects(IllegalArgumentException.class, CoinBarrierPurchaseOpenPayload.CODEC, b -> {
                b.method_10807(POS).method_53002(25);
                str(b, text(65));
            });
        }

        @Test
        void coinBarrierEditOpenTakesA64CharTitle() {
            assertRoundTrip(CoinBarrierEditOpenPayload.CODEC, new CoinBarrierEditOpenPayload(POS, 25, text(64)));
        }

        @Test
        void coinBarrierEditOpenRejectsA65CharTitle() {
            assertRejects(IllegalArgumentException.class, CoinBarrierEditOpenPayload.CODEC, b -> {
                b.method_10807(POS).method_53002(25);
                str(b, text(65));
            });
        }

        @Test
        void coinBarrierEditSaveTakesA64CharTitle() {
            assertRoundTrip(CoinBarrierEditSavePayload.CODEC, new CoinBarrierEditSavePayload(POS, 25, text(64)));
        }

        @Test
        void coinBarrierEditSaveRejectsA65CharTitle() {
            assertRejects(IllegalArgumentException.class, CoinBarrierEditSavePayload.CODEC, b -> {
                b.method_10807(POS).method_53002(25);
                str(b, text(65));
            });
        }

        @Test
        void floatingTextEditOpenTakesA256CharText() {
            // Floating text allows 256 characters in both the open and the save payloads.
            assertRoundTrip(FloatingTextEditOpenPayload.CODEC, new FloatingTextEditOpenPayload(POS, text(256)));
        }

        @Test
        void floatingTextEditOpenRejectsA257CharText() {
            assertRejects(IllegalArgumentException.class, FloatingTextEditOpenPayload.CODEC, b -> {
                b.method_10807(POS);
                str(b, text(257));
            });
        }

        @Test
        void floatingTextEditSaveTakesA256CharText() {
            assertRoundTrip(FloatingTextEditSavePayload.CODEC, new FloatingTextEditSavePayload(POS, text(256)));
        }

        @Test
        void floatingTextEditSaveRejectsA257CharText() {
            assertRejects(IllegalArgumentException.class, FloatingTextEditSavePayload.CODEC, b -> {
                b.method_10807(POS);
                str(b, text(257));
            });
        }
    }

    @Nested
    class ConfigAndProgression {
        @Test
        void skinShopConfigTakesA262144CharJson() {
            // A JSON string of 262144 characters is the largest the skin shop config accepts.
            assertRoundTrip(SkinShopConfigPayload.CODEC, new SkinShopConfigPayload(text(262_144)));
        }

        @Test
        void skinShopConfigRejectsA262145CharJson() {
            assertRejects(IllegalArgumentException.class, SkinShopConfigPayload.CODEC, b -> str(b, text(262_145)));
        }

        @Test
        void skinCaseResultFloorsTheRefundOnRead() {
            assertRoundTrip(SkinCaseResultPayload.CODEC, new SkinCaseResultPayload("case", "hat", "crown", false, 15));
            // A refund of -5 is floored to 0, and the true flag passes through.
            assertEquals(new SkinCaseResultPayload("case", "hat", "crown", true, 0), read(SkinCaseResultPayload.CODEC, b -> {
                str(b, "case");
                str(b, "hat");
                str(b, "crown");
                b.method_52964(true).method_53002(-5);
            }));
        }
    }

    @Nested
    class Glib {
        @Test
        void roomOverlayStateTakesTheLargestActiveVolumeAndEmptyInactiveBounds() {
            // 256 x 32 x 32 = 262144 is exactly the volume cap.
            assertRoundTrip(RoomOverlayStatePayload.CODEC, new RoomOverlayStatePayload(A, true, POS, 256, 32, 32));
            assertRoundTrip(RoomOverlayStatePayload.CODEC, new RoomOverlayStatePayload(A, false, POS, 0, 0, 0));
        }

        @Test
        void roomOverlayStateRejectsAnActiveVolumeOverTheCap() {
            // Each side is within 1..256, but 256 x 256 x 8 = 524288 is over the volume cap.
            assertRejects(IllegalArgumentException.class, RoomOverlayStatePayload.CODEC, b -> {
                b.method_10797(A).method_52964(true).method_10807(POS);
                b.method_10804(256).method_10804(256).method_10804(8);
            });
        }

        @Test
        void roomLibrarySyncCarriesAPageOfEntries() {
            // One entry with a 64-character and a 256-character string round trips inside a single
            // page.
            var entry = new RoomLibrarySyncPayload.Entry(text(64), text(256), 16, 8, 16, 1200, 3);
            assertRoundTrip(RoomLibrarySyncPayload.CODEC, new RoomLibrarySyncPayload(42L, 1, 2, 5, true, List.of(entry)));
        }

        @Test
        void roomLibrarySyncRejectsMoreEntriesThanAPageHolds() {
            // The count is one over MAX_ENTRIES_PER_PAGE and no entry follows, so the
            // IllegalArgumentException must come from the count check itself; reading an entry
            // from the empty rest of the buffer would throw a different exception.
            assertRejects(IllegalArgumentException.class, RoomLibrarySyncPayload.CODEC, b -> b.method_10791(1L)
                    .method_10804(0).method_10804(1).method_10804(0).method_52964(false)
                    .method_10804(RoomLibrarySyncPayload.MAX_ENTRIES_PER_PAGE + 1));
        }
    }
}
