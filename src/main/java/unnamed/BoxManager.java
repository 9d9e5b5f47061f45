/*
 * Box definitions come from BoxConfig and the claimed ids from the box saver. The current box
 * follows the scratch manager's day play count, and claiming pays through the wallet and posts
 * OnBoxRewarding. The claimed list is cleared each new day through the BaseModel reset chain.
 */
package unnamed;

import com.badlogic.gdx.utils.Array;
import com.galnetor.gamebridge.DataSaver;
import com.galnetor.gamebridge.EventType;
import com.galnetor.gamebridge.NumberUtil;
import com.renviro.BoxConfig;

/**
 * The day's scratch boxes: each opens at its count of cards played today and is claimed once a
 * day.
 */
public class BoxManager extends BaseModel {
    public static class Data {
        public Array<Integer> claimed = new Array<>();
    }

    private BoxConfig config;
    private DataSaver saver;
    private Data data;

    @Override
    void loadData() {
        config = BoxConfig.load();
        saver = dataProvider.box;
        data = (Data) saver.getData();
    }

    /**
     * The last box whose count today's plays have reached, or the first box before any.
     */
    public BoxConfig.BoxMeta getCurrentBox() {
        int played = gameContext.scratchManager.getDayPlayCount();
        BoxConfig.BoxMeta current = config.boxes.size > 0 ? config.boxes.first() : null;
        // Relies on ascending order. With counts 5, 10 and 20 and 12 plays, the 10 box is current
        // and the next is the 20 box; with no plays the 5 box is current even though it is not
        // reached.
        for (BoxConfig.BoxMeta box : config.boxes) {
            if (box.count <= played) {
                current = box;
            }
        }
        return current;
    }

    public boolean isClaimed(BoxConfig.BoxMeta box) {
        return box != null && data.claimed.contains(box.id, false);
    }

    /**
     * The box after the current one, or null when none is left.
     */
    public BoxConfig.BoxMeta getNextBox() {
        // Found by identity. With no boxes the current box is null, indexOf gives -1, and the
        // result is null.
        int index = config.boxes.indexOf(getCurrentBox(), true);
        return index >= 0 && index + 1 < config.boxes.size ? config.boxes.get(index + 1) : null;
    }

    public void claim(BoxConfig.BoxMeta box) {
        if (isClaimed(box)) {
            return;
        }
        // Marked and saved before the reward is paid, so a second claim of the same box returns
        // early.
        data.claimed.add(box.id);
        saver.save(true);
        // The reward type picks the cash or the gold balance, and the value is added unchanged.
        RewardInfo info = NumberUtil.isCashType(box.rewardType)
                ? gameContext.wallet.addMoney(box.rewardValue, true)
                : gameContext.wallet.addGold(box.rewardValue, true);
        gameContext.postEvent(EventType.OnBoxRewarding, box.rewardType, info);
    }

    @Override
    public void resetData() {
        data.claimed.clear();
        saver.save(true);
    }
}
