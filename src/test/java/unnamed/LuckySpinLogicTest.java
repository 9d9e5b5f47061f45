/*
 * Tests the lucky wheel through a booted GameContext. trySpin checks and charges a spin and starts
 * it, rollPrize picks the prize, and grantReward pays it and ends the spin. Every EventType is
 * subscribed so tests can see which events fired, and CoreHost's recorded bridge calls show the
 * analytics sent. Saves start empty, so each test begins with three daily free spins.
 */
package unnamed;

import static org.junit.Assert.*;

import com.badlogic.gdx.utils.Array;
import com.galnetor.gamebridge.DataSaver;
import com.galnetor.gamebridge.EventType;
import com.galnetor.gamebridge.GameContext;
import com.galnetor.gamebridge.SpinCheckResult;
import com.renviro.ScratchConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class LuckySpinLogicTest {
    private CoreHost host;
    private GameContext ctx;
    private LuckySpinLogic spin;
    private final List<EventType> events = new ArrayList<>();

    @Before
    public void setUp() {
        host = CoreHost.fresh();
        ctx = host.boot();
        spin = ctx.luckySpin;
        for (EventType type : EventType.values()) {
            // Subscribing to every type records all events raised during a test.
            ctx.subscribe(this, type, () -> events.add(type));
        }
    }

    @Test
    public void aFreeSpinIsRolledCountedAndPaid() {
        // Spin type 3 uses a daily free spin. The count drops from 3 to 2, the task counter and a
        // lucky_spin event record it, and the spin stays running until it is paid.
        assertEquals(SpinCheckResult.Ok, spin.trySpin(3).result);
        assertTrue(spin.isSpinning());
        assertEquals(2, spin.getDailyFreeCount());
        assertEquals(1, ctx.taskCounter.luckySpinCount);
        assertTrue(host.called("logEvent:513,lucky_spin,1,3"));
        assertTrue(events.contains(EventType.LuckySpinRewarding));

        LuckySpinLogic.SpinPrize prize = spin.rollPrize();
        // A multiplier of 1 pays the rolled amount once: to cash for prize type 2, to gold
        // otherwise.
        spin.grantReward(1);
        assertEquals(prize.reward.getAmount(), prize.type == 2 ? ctx.getCash() : ctx.getGold());
        assertFalse(spin.isSpinning());
        assertTrue(events.contains(EventType.OnRewardingAni));
        // Each roll yields a new prize object.
        assertNotSame(prize, spin.rollPrize());
        // The daily free spins run out, while video chances are still left.
        for (int i = 0; i < 2; i++) {
            spin.trySpin(3);
            spin.grantReward(1);
        }
        // With no free spins left, a type 3 spin is Invalid.
        assertEquals(SpinCheckResult.Invalid, spin.trySpin(3).result);
        assertEquals(0, spin.getDailyFreeCount());

        Array<LuckySpinLogic.SpinPrize> wheel = spin.getPrizeList();
        // The wheel holds eight prizes, sorted 1 to 8 in list order.
        assertEquals(8, wheel.size);
        for (int i = 0; i < wheel.size; i++) {
            assertEquals(i + 1, wheel.get(i).sort);
        }
    }

    @Test
    public void spinsAreCheckedAndChargedByType() {
        // A gold spin, type 2, needs gold: with none it is notGold, and with 4000 a spin costs
        // 2000.
        assertEquals(SpinCheckResult.notGold, spin.checkSpin(2));
        ctx.wallet.addGold(4000, false);
        spin.goldSpinLimit = 1;
        assertEquals(SpinCheckResult.Ok, spin.trySpin(2).result);
        assertEquals(2000, ctx.getGold());
        // While a spin is running, another is refused with No and no free spin is used.
        assertEquals(SpinCheckResult.No, spin.trySpin(3).result);
        assertEquals(3, spin.getDailyFreeCount());
        spin.grantReward(1);
        // goldSpinLimit 1 was used by the one gold spin, so the next check gives LackSpinCountMax.
        assertEquals(SpinCheckResult.LackSpinCountMax, spin.checkSpin(2));

        // A prop spin, type 4, needs props; after one spin the five props added are all gone.
        assertEquals(SpinCheckResult.notProps, spin.checkSpin(4));
        ctx.wallet.addProp(5);
        spin.trySpin(4);
        spin.grantReward(1);
        assertEquals(0, ctx.getProps());

        // Video spins, type 1, pass the check. Five added chances give three video spins, after
        // which the day's limit is reached.
        assertEquals(SpinCheckResult.Ok, spin.checkSpin(1));
        for (int i = 0; i < 5; i++) {
            spin.addVideoChance();
        }
        assertEquals(3, spin.getVideoFreeCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(SpinCheckResult.Ok, spin.trySpin(1).result);
            spin.grantReward(1);
        }
        assertEquals(SpinCheckResult.LackSpinCountMaxDay, spin.checkSpin(1));
    }

    @Test
    public void prizesFollowTheGoldCapAndTheLateWeights() {
        // With the first argument true, type 2 never comes. With the third argument true, type 2
        // comes less than half as often, yet still appears within 2000 draws.
        ScratchConfig table = ctx.scratchConfig.spins;
        int early = 0, late = 0;
        for (int i = 0; i < 2000; i++) {
            early += table.randomSpinMeta(false, false, false).type == 2 ? 1 : 0;
            late += table.randomSpinMeta(false, false, true).type == 2 ? 1 : 0;
            assertNotEquals(2, table.randomSpinMeta(true, false, false).type);
        }
        assertTrue(early > 2 * late && late > 0);

        // At 9,900,000 gold the roll is prize 27, worth 10, and grantReward(2) doubles it to 20
        // cash.
        ctx.wallet.addGold(9_900_000, false);
        spin.trySpin(3);
        LuckySpinLogic.SpinPrize prize = spin.rollPrize();
        assertEquals(27, prize.prizeId);
        assertEquals(10, prize.reward.getAmount());
        spin.grantReward(2);
        assertEquals(20, ctx.getCash());
        assertTrue(host.called("logEvent:513,lucky_spin_reward,4"));
    }

    @Test
    public void theDailyResetRestoresFreeSpinsAndKeepsProgress() {
        spin.trySpin(3);
        spin.grantReward(1);
        spin.addVideoChance();
        assertEquals(1, spin.getCurProgressCount());

        // Writing 1 into the saved day keys is enough for checkDailyReset to treat the day as new.
        DataSaver.prefs().putInteger("day_LuckySpinLogic", 1);
        DataSaver.prefs().putInteger("day_TaskManager", 1);
        spin.checkDailyReset();
        ctx.taskCounter.checkDailyReset();
        // Free spins return to 3 and the video and play counts to 0, while the progress count
        // stays at 1. The reset is saved, since a new boot also reads 3.
        assertEquals(3, spin.getDailyFreeCount());
        assertEquals(0, spin.getVideoChanceCount());
        assertEquals(0, spin.getVideoFreeCount());
        assertEquals(0, spin.getPlaySpinCount());
        assertEquals(1, spin.getCurProgressCount());
        assertEquals(0, ctx.taskCounter.luckySpinCount);
        assertEquals(3, host.boot().luckySpin.getDailyFreeCount());
    }
}
