/*
 * Tests the scratch-card flow through a booted GameContext. It covers the dealt list of normal and
 * special cards, playing, computing and showing rewards, the box that opens after plays, unlock
 * steps, the cooldown after the last normal card and the daily reset. Every EventType is logged as
 * its name plus its first argument, and CoreHost records bridge calls such as full-ad requests.
 * Tests set ctx.serverTime in seconds, like NOW, and call ctx.update() to move timed events
 * forward.
 */
package unnamed;

import static org.junit.Assert.*;

import com.badlogic.gdx.utils.Array;
import com.galnetor.gamebridge.DataSaver;
import com.galnetor.gamebridge.EventType;
import com.galnetor.gamebridge.GameContext;
import com.renviro.AbScratchCardFun;
import com.renviro.BoxConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ScratchCardManagerTest {
    /**
     * Server time is in seconds, so one day is 86400.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    private CoreHost host;
    private GameContext ctx;
    private ScratchCardManager cards;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        host = CoreHost.fresh();
        ctx = host.boot();
        cards = ctx.scratchManager;
        for (EventType type : EventType.values()) {
            // Records entries such as OnBoxShow:<cardId>, so tests can check which card an event
            // was for.
            ctx.subscribe(this, type, args -> events.add(type + (args.length > 0 ? ":" + args[0] : "")));
        }
    }

    /**
     * The scratchId of the card at that position in the dealt list.
     */
    private int normalCard(int index) {
        return cards.getScratchCardList().get(index).scratchId;
    }

    @Test
    public void theFirstRoundIsPlayedRewardedAndOpensTheBox() {
        Array<ScratchCardManager.CardInfo> list = cards.getScratchCardList();
        // 32 cards in all. The 30 normal ones have index 1 to 30 and, in the first round, card ids
        // 30001 to 30030. Special card 201 follows with index 41, then 202 with index 42.
        assertEquals(32, list.size);
        for (int i = 0; i < 30; i++) {
            assertEquals(i + 1, list.get(i).index);
            assertEquals(30001 + i, cards.getScratchEntry(list.get(i).scratchId).cardId);
            assertFalse(list.get(i).isSpecial);
        }
        assertEquals(201, list.get(30).scratchId);
        assertEquals(41, list.get(30).index);
        assertEquals(42, list.get(31).index);

        int id = list.get(0).scratchId;
        cards.playCard(id);
        assertEquals(1, cards.getDayPlayCount());
        assertTrue(cards.isCardPlayed(id));
        // computeReward prepares the reward, and showReward(1, false) pays it once: to gold for
        // type 1, to cash otherwise. It also asks for the full ad at slot 3, scene 4, and opens
        // the box for this card at once.
        ScratchCardManager.RewardResult reward = cards.computeReward(id, true);
        cards.showReward(1, false);
        assertEquals(reward.rewardValue, reward.rewardType == 1 ? ctx.getGold() : ctx.getCash());
        assertTrue(host.called("showFullAd:3,4"));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("OnRewardingAni")));
        assertTrue(events.contains("OnBoxShow:" + id));
        assertFalse(events.contains("OnScratchRewarding:" + id));
        // The scratch-rewarding event waits on the game clock; it has fired after 3.1 s of update.
        ctx.update(3.1f);
        assertTrue(events.contains("OnScratchRewarding:" + id));
        // Discarding leaves 29 normal cards.
        cards.discardCard(id);
        assertEquals(29, cards.getNormalCards().size);

        // Four more plays make five in all, which leaves the box pending.
        for (int i = 0; i < 4; i++) {
            cards.playCard(normalCard(i));
        }
        assertTrue(cards.getBoxState().pending);
        BoxConfig.BoxMeta box = ctx.boxManager.getCurrentBox();
        long gold = ctx.getGold();
        // Claiming the first box pays 5000 gold and clears pending; the next box needs a count of
        // 10.
        ctx.boxManager.claim(box);
        assertEquals(gold + 5000, ctx.getGold());
        assertTrue(events.contains("OnBoxRewarding:1"));
        assertFalse(cards.getBoxState().pending);
        assertEquals(10, ctx.boxManager.getNextBox().count);

        // A new boot from the saves counts 25 normal cards: the 30 less the five played.
        assertEquals(25, host.boot().scratchManager.getNormalCards().size);
    }

    @Test
    public void noNormalCardLeftStartsTheCooldownWhoseEndDealsALaterRound() {
        // The cooldown end is measured against serverTime, so it is pinned to NOW first.
        ctx.serverTime = NOW;
        for (String key : cards.getNormalCards().keys().toArray()) {
            cards.playCard(Integer.parseInt(key));
            cards.discardCard(Integer.parseInt(key));
        }
        // Card 202 is ready after the plays; the cooldown waits until it is opened.
        assertFalse(events.contains("OnScratchEnterCd"));
        // Opening the ready card 202 starts the 1800 s cooldown; reduceCd(600) leaves 1200.
        cards.resetLimitIfReached(202);
        assertTrue(events.contains("OnScratchEnterCd"));
        assertEquals(1800, cards.getRemainingCd());
        cards.reduceCd(600);
        assertEquals(1200, cards.getRemainingCd());

        // Moving server time 1201 s ahead and updating deals the next round. Its normal card ids
        // are below 30000, with 60001 at most once, and 30 normal cards are back.
        ctx.serverTime += 1201;
        ctx.update(0.1f);
        assertTrue(events.contains("OnScratchReset"));
        int fixed = 0;
        for (ScratchCardManager.CardInfo card : cards.getScratchCardList()) {
            int cardId = cards.getScratchEntry(card.scratchId).cardId;
            if (!card.isSpecial) {
                assertTrue(cardId < 30000 || cardId == 60001);
                fixed += cardId == 60001 ? 1 : 0;
            }
        }
        assertTrue(fixed <= 1);
        assertEquals(30, cards.getNormalCards().size);
    }

    @Test
    public void unlockStepsComeFromTheAbTestWhenItIsOn() {
        // Two plays are enough to unlock with the default steps, and the next gap is 2, the
        // difference of steps 5 and 3.
        cards.playCard(normalCard(0));
        cards.playCard(normalCard(1));
        assertTrue(cards.canUnlockNextCard());
        assertEquals(2, cards.getNextUnlockGap());
        // After unlocking, a third play is not enough to unlock again.
        cards.unlockCurrentIndex();
        assertFalse(cards.canUnlockNextCard());
        cards.playCard(normalCard(2));
        assertFalse(cards.canUnlockNextCard());

        AbScratchCardFun ab = ctx.valueConfig.abScratchCardFun;
        // Turning the A/B steps on takes effect without a reboot. With steps 4 and 10, unlocking
        // is allowed again and the gap is 6, the difference of 10 and 4.
        ab.open = 1;
        ab.steps = new String[]{"4", "10"};
        assertTrue(cards.canUnlockNextCard());
        assertEquals(6, cards.getNextUnlockGap());
    }

    @Test
    public void specialCardsOpenAfterTheirDaysOrPlays() {
        // Card 202 opens after five normal plays. A sixth play leaves the special play count at 5,
        // and resetLimitIfReached brings the remaining count back to 5.
        assertEquals(5, cards.getLimitRemaining(202));
        for (int i = 0; i < 5; i++) {
            cards.playCard(normalCard(i));
        }
        assertEquals(0, cards.getLimitRemaining(202));
        assertTrue(cards.buildCardStatus(202).canOpen);
        cards.playCard(normalCard(5));
        assertEquals(5, cards.getSpecialPlayCount());
        cards.resetLimitIfReached(202);
        assertEquals(5, cards.getLimitRemaining(202));

        // Card 201 opens by days: each server day passed, applied by updateDayTime, lowers the
        // remaining count from 3, stopping at 0.
        assertEquals(3, cards.getLimitRemaining(201));
        for (int day = 1; day <= 4; day++) {
            ctx.serverTime = NOW + day * 86400L;
            cards.updateDayTime();
            assertEquals(Math.max(0, 3 - day), cards.getLimitRemaining(201));
        }
        assertTrue(cards.anySpecialLimitMet());
        cards.resetLimitIfReached(201);
        assertEquals(3, cards.getLimitRemaining(201));
    }

    @Test
    public void rewardsAreBigOrSmallAndShownWithTheirMultiplier() {
        int id = normalCard(0);
        int big = 0, small = 0;
        // Over 400 draws both kinds must appear. A big reward is always 3000; a small one is 100
        // to 2000 gold or 1 to 5 cash.
        for (int i = 0; i < 400; i++) {
            ScratchCardManager.RewardResult reward = cards.computeReward(id, true);
            if (reward.isBig) {
                big++;
                assertEquals(3000, reward.rewardValue);
            } else {
                small++;
                assertTrue(reward.rewardType == 1 ? reward.rewardValue >= 100 && reward.rewardValue <= 2000
                        : reward.rewardValue >= 1 && reward.rewardValue <= 5);
            }
        }
        assertTrue(big > 50 && small > 50);
        // With false as the second argument, both calls return the same object whatever the card.
        assertSame(cards.computeReward(normalCard(1), false), cards.computeReward(id, false));
        // Above 8,000,000 gold no big reward is drawn.
        ctx.wallet.addGold(8_000_001, false);
        for (int i = 0; i < 100; i++) {
            assertFalse(cards.computeReward(id, true).isBig);
        }

        ScratchCardManager.RewardResult reward = cards.computeReward(id, true);
        long before = reward.rewardType == 1 ? ctx.getGold() : ctx.getCash();
        host.calls.clear();
        // showReward(2, true) pays twice the value and asks for no full ad. It does not add to
        // today's single reward count, and its rewarding event fires on the next update without
        // the 3 s wait.
        cards.showReward(2, true);
        assertEquals(before + 2 * reward.rewardValue, reward.rewardType == 1 ? ctx.getGold() : ctx.getCash());
        assertFalse(host.calls.stream().anyMatch(c -> c.startsWith("showFullAd")));
        assertEquals(0, cards.getTodaySingleRewardCount());
        ctx.update(0);
        assertTrue(events.contains("OnScratchRewarding:" + id));
    }

    @Test
    public void aNewDayClearsTheDayAndDealsAgain() {
        int id = normalCard(0);
        cards.playCard(id);
        cards.computeReward(id, true);
        cards.showReward(1, false);
        ctx.boxManager.claim(ctx.boxManager.getCurrentBox());
        assertEquals(1, cards.getTodaySingleRewardCount());

        // Writing 1 into both saved day keys and running every model's daily reset acts as a new
        // day.
        DataSaver.prefs().putInteger("day_ScratchCardManager", 1);
        DataSaver.prefs().putInteger("day_BoxManager", 1);
        for (BaseModel model : ctx.models) {
            model.checkDailyReset();
        }
        // The day's plays and single rewards go to 0 and the card is unplayed again. 30 normal
        // cards are dealt from the later round's ids, and the box can be claimed again.
        assertEquals(0, cards.getDayPlayCount());
        assertEquals(0, cards.getTodaySingleRewardCount());
        assertFalse(cards.isCardPlayed(id));
        assertEquals(30, cards.getNormalCards().size);
        assertTrue(cards.getScratchEntry(normalCard(0)).cardId < 30000 || cards.getScratchEntry(normalCard(0)).cardId == 60001);
        assertFalse(ctx.boxManager.isClaimed(ctx.boxManager.getCurrentBox()));
    }
}
