/*
 * Checks that the game's value tables follow the numerical version from the A/B config, and that
 * ValueConfig.applyJsonFields sets fields from JSON by their type. Both tests boot a GameContext
 * through CoreHost.fresh(), so saves start empty and random draws are seeded.
 */
package com.renviro;

import static org.junit.Assert.*;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.ObjectSet;
import com.galnetor.gamebridge.GameContext;
import org.junit.Test;
import unnamed.AbConfig;
import unnamed.CoreHost;

public class ValueConfigTest {

    @Test
    public void tablesFollowTheValueVersion() {
        // On a fresh boot the scale is 100 and the scratch-card A/B value is null. Its default
        // steps, 3 to 26, already match the unlock steps in the scratch settings.
        GameContext ctx = CoreHost.fresh().boot();
        assertEquals(100, ctx.settings.getScale());
        assertNull(ctx.valueConfig.abScratchCardFun.getValue());
        assertArrayEquals(new String[]{"3", "5", "9", "14", "20", "26"}, ctx.valueConfig.abScratchCardFun.steps);
        assertEquals(32, ctx.scratchConfig.metas.size);
        assertEquals(1800, ctx.scratchConfig.settings.scratch_card_countdown);
        assertEquals(Array.with(3, 5, 9, 14, 20, 26), ctx.scratchConfig.settings.getUnlockSteps());
        assertEquals(16, ctx.slotModel.getBonusEntries().size);

        AbConfig ab = new AbConfig();
        // Each version is applied in turn to the same context. 100 gives 50000 and 500, 150 gives
        // 75000 and 750, and 200 gives 100000 and 1000. 120 expects the 200 values rather than the
        // 60000 a proportional scale would give.
        int[] versions = {100, 150, 200, 120};
        long[][] expected = {{50000, 500, 500, 500}, {75000, 750, 750, 750}, {100000, 1000, 1000, 1000}, {100000, 1000, 1000, 1000}};
        for (int i = 0; i < versions.length; i++) {
            ab.numericalVersion = versions[i];
            ctx.onAbConfig(ab);
            // Card 10001's big prize, bonus entry 13, the second bonus threshold and the first
            // wheel prize all move together with the version.
            assertEquals(expected[i][0], ctx.scratchConfig.cards.getCardMeta(10001).bigPrize);
            assertEquals(expected[i][1], ctx.slotModel.getBonusEntries().get(13).reward);
            assertEquals(expected[i][2], ctx.slotModel.getBonusThresholds()[1]);
            assertEquals(expected[i][3], ctx.luckySpin.getPrizeList().first().reward.getAmount());
        }
        // adRewardSpinCount from the A/B config becomes the slot model's daily spin limit.
        ab.adRewardSpinCount = 6;
        ctx.onAbConfig(ab);
        assertEquals(6, ctx.slotModel.getDailySpinLimit());
    }

    @Test
    public void gameAbFieldsAreAppliedByTheirType() {
        ValueConfig config = CoreHost.fresh().boot().valueConfig;
        // Known fields are set from the JSON and the unknown key other is ignored. The nested
        // object becomes an AbScratchCardFun whose value, with open 1, is its steps read as
        // integers.
        ValueConfig.applyJsonFields(config, new JsonReader().parse(
                "{\"version\":150,\"other\":1,\"abScratchCardFun\":{\"open\":1,\"steps\":[\"4\",\"10\"]}}"), 0, null);
        assertEquals(150, config.getVersion());
        assertEquals(Array.with(4, 10), config.abScratchCardFun.getValue());

        // With 1 as the third argument, a field named in the set is left at 150; with 0, the same
        // JSON sets version to 0.
        ValueConfig.applyJsonFields(config, new JsonReader().parse("{\"version\":0}"), 1, ObjectSet.with("version"));
        assertEquals(150, config.getVersion());
        ValueConfig.applyJsonFields(config, new JsonReader().parse("{\"version\":0}"), 0, ObjectSet.with("version"));
        assertEquals(0, config.getVersion());
    }
}
