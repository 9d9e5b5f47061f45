/*
 * Filled by its constructor. A libGDX Json reader sets the public fields by name from the JSON
 * file, skips keys that match no field, and reads IntArray fields through a custom serializer.
 * Fields absent from the file keep their Java defaults of null or 0. The nested classes are the
 * element types of the arrays that hold them.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * The slot machine's tables, read from res/jsonmeta/slot_machine.json. Bet levels are 1-based;
 * weight rows are per 10000, one row per bet level (bonus) or money level (money).
 */
public class SlotMachineConfig {
    public long[] betCosts;
    // seconds
    public long spinCooldown;
    public int roundSpinLimit;
    public int todaySpinLimit;
    public int videoSpinCount;
    public int cdVideoSpinCount;
    public IntArray reelIcons;
    // losing icon triples
    public Array<int[]> spinBoxList;
    public Array<int[]> bonusWeights;
    public Array<int[]> goldThresholds;
    public Array<int[]> moneyWeights;
    // cash thresholds in cents, ascending
    public long[] moneyLevels, moneyLevelsV150, moneyLevelsV200;
    public Array<BonusEntry> bonusList, bonusListV150, bonusListV200;
    public Array<ProgressRewardConfig> progressRewards;

    /**
     * One payout row, matched against the three icons of a spin.
     */
    public static class BonusEntry {
        public int id;
        public String name;
        // 0 = any icon
        public int icon1, icon2, icon3;
        // 0 plain, 1 three equal blockedIcon do not count, 2 pairs of blockedIcon do not count
        public int matchType;
        public int blockedIcon;
        // gold = bet cost x multiple
        public int multiple;
        // cash win in cents; it wins over multiple
        public long money;
        // the amount shown on its cell
        public long reward;
    }

    public static class ProgressRewardConfig {
        public int targetId;
        public int rewardCount;
        public int itemId;
        public int itemCount;

        @Override
        public String toString() {
            return "ProgressReward{target=" + targetId + " x" + rewardCount + ", item=" + itemId + " x" + itemCount + "}";
        }
    }

    public SlotMachineConfig() {
        Json json = new Json();
        json.setIgnoreUnknownFields(true);
        // Builds an IntArray from a plain JSON number array, such as the one read into reelIcons.
        // The serializer only reads.
        json.setSerializer(IntArray.class, new Json.ReadOnlySerializer<IntArray>() {
            @Override
            public IntArray read(Json json, JsonValue jsonData, Class type) {
                return new IntArray(jsonData.asIntArray());
            }
        });
        // Reads from internal files, so the constructor has to run after libGDX has started. A
        // missing or malformed file makes it throw.
        json.readFields(this, new JsonReader().parse(Gdx.files.internal("res/jsonmeta/slot_machine.json")));
    }
}
