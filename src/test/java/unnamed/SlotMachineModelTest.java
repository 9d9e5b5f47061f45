/*
 * Drives the slot machine model through a booted game context: charged spins, forced rolls and
 * their rewards, ad callbacks that add spins, the order of spin checks, roll weights, doubling
 * limits, the icon progress goal, cooldowns, the daily reset, and the refund of an interrupted
 * spin. setUp boots a fresh CoreHost for each test, and the context's wallet, serverTime and
 * update feed and advance the model. Bound spin-count and bet messages are checked only after
 * ctx.update.
 */
package unnamed;

import static org.junit.Assert.*;

import com.galnetor.gamebridge.AdPosition;
import com.galnetor.gamebridge.DataSaver;
import com.galnetor.gamebridge.EventType;
import com.galnetor.gamebridge.GameContext;
import com.galnetor.gamebridge.SpinCheckResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

public class SlotMachineModelTest {
    private static final long NOW = System.currentTimeMillis() / 1000;
    private CoreHost host;
    private GameContext ctx;
    private SlotMachineModel slot;

    @Before
    public void setUp() {
        // A fresh host starts with 0 gold and 20 spins, and calling boot() again on the same host
        // acts as a restart.
        host = CoreHost.fresh();
        ctx = host.boot();
        slot = ctx.slotModel;
    }

    @Test
    public void spinIsChargedRolledPaidAndAdsAddSpins() {
        ctx.wallet.addGold(10000, false);
        ctx.onServerTime(NOW * 1000);
        assertEquals(NOW, ctx.serverTime);
        slot.setBetIndex(4);
        assertEquals(500, slot.getBetCost(4));
        assertEquals(SpinCheckResult.Ok, slot.checkSpinStatus(4));

        // The bet is taken at once, 10000 - 500 = 9500, and one of the 20 spins is spent, leaving
        // 19.
        slot.doSpin(4);
        assertEquals(9500, ctx.getGold());
        assertEquals(19, slot.getSpinCount());
        assertEquals(1, slot.getRoundSpinCount());
        // The forced id 3 at bet index 4 is expected to land icon 4 and pay 5000 gold at win level
        // 1.
        slot.setForcedResults(3);
        SpinResult result = slot.rollSpin(4);
        assertEquals(4, result.getSymbol(0));
        assertEquals(4, result.getSymbol(2));
        assertEquals("gold", result.rewardType);
        assertEquals(5000, result.winGold);
        assertEquals(1, result.winLevel);
        assertEquals(4, result.bonusIndex);

        List<Object[]> events = new ArrayList<>();
        ctx.subscribe(this, EventType.OnRewardingAni, args -> events.add(args));
        // Not doubled, so 9500 + 5000 = 14500; the OnRewardingAni event arrives during grantReward
        // itself, and its RewardInfo holds the new balance.
        slot.grantReward(result, false);
        assertEquals(14500, ctx.getGold());
        assertEquals(14500, ((RewardInfo) events.get(0)[0]).after);
        assertEquals(1, events.get(0)[1]);

        int[] spinMessages = {0};
        slot.bindSpinCountChanged(this, () -> spinMessages[0]++);
        ctx.services.device.showVideoAd(AdPosition.Video_Slot_Spin);
        assertTrue(host.called("trackAdOpportunity:Video_Slot_Spin") && host.called("showVideoAd:101,1"));
        // The finish and close callbacks for ad id 101 add 10 spins: 19 + 10 = 29.
        ctx.onVideoResult(101, "finish");
        ctx.onVideoResult(101, "close");
        assertEquals(29, slot.getSpinCount());
        ctx.update(0.1f);
        assertTrue(spinMessages[0] > 0);
    }

    @Test
    public void spinCheckReportsTheFirstFailureAndTheGuideSpinsFree() {
        // Gold is checked first, so 0 gold gives notGold even though no server time is set; after
        // that, no spins give Invalid and then no server time gives NoNetworkTime.
        assertEquals(SpinCheckResult.notGold, slot.checkSpinStatus(1));
        ctx.wallet.addGold(1000, false);
        slot.addSpinCount(-20);
        assertEquals(SpinCheckResult.Invalid, slot.checkSpinStatus(1));
        slot.addSpinCount(20);
        assertEquals(SpinCheckResult.NoNetworkTime, slot.checkSpinStatus(1));
        ctx.serverTime = NOW;
        assertEquals(SpinCheckResult.Ok, slot.checkSpinStatus(1));
        assertEquals(SpinCheckResult.notGold, slot.checkSpinStatus(12));

        slot.setGuideStep(1001, 1001);
        assertTrue(slot.isGuideActive());
        assertEquals(SpinCheckResult.Ok, slot.checkSpinStatus(12));
        // During guide step 1001 even the index-12 bet is free: gold stays 1000 and spins stay 20.
        slot.doSpin(12);
        assertEquals(1000, ctx.getGold());
        assertEquals(20, slot.getSpinCount());
        // The guide overrides the forced id: 14 was asked for, yet the roll gives id 3.
        slot.setForcedResults(14);
        assertEquals(3, slot.rollSpin(12).id);

        int[] betMessages = {0};
        slot.bindBetIndexSelected(this, () -> betMessages[0]++);
        // Leaving the guide marks guide 1 finished and selects bet index 5, and its message
        // arrives with the next update.
        slot.setGuideStep(0, 0);
        assertFalse(slot.isGuideActive());
        assertTrue(slot.isGuideFinished(1));
        assertEquals(5, slot.getBetIndex());
        ctx.update(0);
        assertEquals(1, betMessages[0]);
    }

    @Test
    public void rollsFollowTheWeightsAndLossesNeverMatch() {
        // With 5000 draws each, every weighted outcome shows up: zero arguments reach -1 (a loss),
        // 3, 12, 14 and 15 but never 13, while a third argument of 10 million leaves only -1, 14
        // and 15.
        Set<Integer> poor = new HashSet<>(), rich = new HashSet<>();
        for (int i = 0; i < 5000; i++) {
            poor.add(slot.rollBonusIndex(0, 0, 0, 0));
            rich.add(slot.rollBonusIndex(0, 0, 10_000_000L, 0));
        }
        assertTrue(poor.contains(-1) && poor.contains(3) && poor.contains(12) && poor.contains(14) && poor.contains(15));
        assertFalse(poor.contains(13));
        assertEquals(Set.of(-1, 14, 15), rich);

        for (int i = 0; i < 200; i++) {
            slot.setForcedResults(-1);
            SpinResult loss = slot.rollSpin(1);
            assertNull(loss.rewardType);
            assertEquals(0, loss.winLevel);
            assertEquals(0, loss.bonusIndex);
            assertFalse(loss.icon1 == loss.icon2 && loss.icon2 == loss.icon3);
        }
        slot.setForcedResults(14);
        SpinResult money = slot.rollSpin(1);
        assertEquals("money", money.rewardType);
        assertEquals(100, money.rewardCount);
        assertEquals(2, money.winLevel);
        assertEquals(11, money.bonusIndex);
        assertEquals("$1.00", money.prize);
        slot.setForcedResults(9);
        SpinResult cherry = slot.rollSpin(2);
        assertTrue(slot.isMatchWin(9, cherry.icon1, cherry.icon2, cherry.icon3));
        assertEquals(8, cherry.bonusIndex);
        assertEquals(400, cherry.rewardCount);
    }

    @Test
    public void onlyGoldIsDoubledAndOnlyWithinTheLimits() {
        // Granting doubled from an empty wallet gives 2000 gold, while the money win below stays
        // at 100 cash, undoubled.
        slot.setForcedResults(3);
        slot.grantReward(slot.rollSpin(1), true);
        assertEquals(2000, ctx.getGold());
        slot.setForcedResults(14);
        slot.grantReward(slot.rollSpin(1), true);
        assertEquals(100, ctx.getCash());

        // Traced limits: 1000 with 10 passes, while 11, an amount of 100001, or money fail; after
        // 9 million more gold (9,002,000 held) even 1000 fails.
        assertTrue(slot.canDoubleReward("gold", 1000, 10));
        assertFalse(slot.canDoubleReward("money", 1000, 1));
        assertFalse(slot.canDoubleReward("gold", 1000, 11));
        assertFalse(slot.canDoubleReward("gold", 100001, 1));
        ctx.wallet.addGold(9_000_000, false);
        assertFalse(slot.canDoubleReward("gold", 1000, 1));
    }

    @Test
    public void progressGoalCountsTargetIconsThenMovesOn() {
        assertEquals(0, slot.getProgressRewardData().progressIndex);
        assertEquals(4, slot.getProgressRewardData().targetId);
        SpinResult spin = new SpinResult();
        spin.icon1 = spin.icon2 = 4;
        spin.icon3 = 5;
        // Each spin shows target icon 4 twice, so four spins count 8 and return null; the fifth
        // completes the goal, resets the count and advances the index.
        for (int i = 0; i < 4; i++) {
            assertNull(slot.processProgressReward(spin));
        }
        assertEquals(8, slot.getProgressRewardData().curCount);
        SlotMachineConfig.ProgressRewardConfig done = slot.processProgressReward(spin);
        assertEquals(5000, done.itemCount);
        assertEquals(0, slot.getProgressRewardData().curCount);
        assertTrue(slot.getProgressRewardData().progressIndex >= 1);
    }

    @Test
    public void limitsStartTheCooldownWhichExpiresRefillsAndResetsDaily() {
        ctx.serverTime = NOW;
        // A full round of 20 with no spins left starts a 1800-second cooldown on the next update,
        // and reducing it by 600 leaves 1200.
        slot.setRoundSpinCount(20);
        slot.addSpinCount(-20);
        ctx.update(1f);
        assertEquals(1800, slot.getRemainingCooldown());
        slot.reduceSpinCooldown(600);
        assertEquals(1200, slot.getRemainingCooldown());

        // The cooldown video refills 20 spins, yet canSpinFree stays false until the 1200 seconds
        // pass and an update resets the round.
        ctx.onVideoResult(AdPosition.Video_Slot_CD_TIME.id, "finish");
        assertEquals(20, slot.getSpinCount());
        assertFalse(slot.canSpinFree());
        slot.addSpinCount(-20);
        ctx.serverTime += 1200;
        ctx.update(1f);
        assertEquals(20, slot.getSpinCount());
        assertEquals(0, slot.getRoundSpinCount());
        assertTrue(slot.canSpinFree());

        // 300 spins today with none left hits the daily limit, and the cooldown then runs until
        // the daily timer's reset.
        slot.setTodaySpinTotal(300);
        slot.addSpinCount(-20);
        assertTrue(slot.isSpinLimitReached());
        assertEquals(ctx.dailyTimer.getTimeToReset(), slot.getRemainingCooldown());

        // A stale stored day under the model's day key makes checkDailyReset refill 20 spins and
        // clear today's total.
        DataSaver.prefs().putInteger("day_SlotMachineModel", 1);
        slot.checkDailyReset();
        assertEquals(20, slot.getSpinCount());
        assertEquals(0, slot.getTodaySpinTotal());
    }

    @Test
    public void aSpinCutShortIsRefundedOnTheNextLoad() {
        ctx.wallet.addGold(1000, false);
        ctx.serverTime = NOW;
        slot.setBetIndex(2);
        slot.doSpin(2);
        assertEquals(800, ctx.getGold());

        // Booting again before the spin is rolled refunds its 200 gold but keeps the spent spin,
        // and a third boot does not refund twice.
        GameContext restarted = host.boot();
        assertEquals(1000, restarted.getGold());
        assertEquals(19, restarted.slotModel.getSpinCount());
        assertEquals(1000, host.boot().getGold());
    }
}
