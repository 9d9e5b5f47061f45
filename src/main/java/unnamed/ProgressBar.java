/*
 * Horizontal goal bar built from ColorRects and Labels. setProgress clamps the target, then either
 * jumps there or lets onUpdate move the shown ratio toward it at SPEED per second, resizing the
 * fill on every frame. The pending callback runs once, when the shown ratio meets the target.
 * setReward and setRewardInfo each dispose the current reward icon and add a new one;
 * setRewardItem does the same for the item icon below the bar.
 */
package unnamed;

import com.calrivio.ColorRect;
import com.calrivio.Label;
import com.calrivio.SceneNode;
import com.galnetor.gamebridge.NumberUtil;

/**
 * A goal bar in its plain form: a track, a fill that moves to the progress, the count text on it,
 * a title above, the reward (icon, caption and amount) at its right end, and a reward item below.
 */
public class ProgressBar extends SceneNode {
    static final float WIDTH = 400, HEIGHT = 40, ICON = 50;
    static final int CASH_COLOR = 0x27ae60, GOLD_COLOR = 0xf1c40f, ITEM_COLOR = 0x8e44ad;
    /**
     * Ratio moved per second while animated.
     */
    static final float SPEED = 1.5f;

    private final ColorRect fillRect;
    private final Label countText, caption, amount, itemAmount;
    private SceneNode icon, itemIcon;
    private boolean animated = true;
    /**
     * shown is the ratio the fill displays now, and target is the ratio it moves toward.
     * setProgress clamps target to 0..1, but fill sets both without clamping.
     */
    private float shown, target;
    /**
     * Cleared just before it runs, so each callback given to setProgress fires at most once.
     */
    private Runnable onDone;

    public ProgressBar() {
        setSize(WIDTH, HEIGHT);
        ColorRect track = new ColorRect(0x34495e);
        track.setSize(WIDTH, HEIGHT);
        addChild(track);
        fillRect = new ColorRect(0x27ae60);
        fillRect.setSize(0, HEIGHT);
        addChild(fillRect);
        countText = text(WIDTH / 2 - 30, 6);
        // The title label is kept only as the named child "title", so it is found by that name
        // rather than through a field.
        putNamedChild("title", text(0, -HEIGHT));
        caption = text(WIDTH + ICON + 10, -HEIGHT / 2);
        amount = text(WIDTH + ICON + 10, HEIGHT / 2);
        itemAmount = text(ICON + 10, HEIGHT + 15);
        // Registers the bar for onUpdate calls, which drive the animated fill.
        attachUpdateNode();
    }

    private Label text(float x, float y) {
        Label label = new Label();
        label.setFontName(context.getFontKey());
        label.setPositionXY(x, y);
        addChild(label);
        return label;
    }

    public void setAnimated(boolean value) {
        animated = value;
    }

    /**
     * Moves the fill to ratio (at once unless animated) and runs onDone when it gets there.
     */
    public void setProgress(float ratio, String label, Runnable onDone) {
        // Out-of-range ratios are clamped: 1.3 becomes 1 and -0.2 becomes 0.
        target = Math.max(0, Math.min(1, ratio));
        countText.applyText(label);
        this.onDone = onDone;
        // Without animation, fill makes shown equal to target, so the check below runs onDone at
        // once.
        if (!animated)
            fill(target);
        // This also covers an animated bar that is already at the target. onUpdate returns early
        // when the two are equal, so without this check the callback would never run.
        if (shown == target)
            reached();
    }

    public void fill(float ratio) {
        // Setting target as well stops any running animation at this ratio; onDone is not run from
        // here.
        shown = target = ratio;
        fillRect.setWidth(WIDTH * ratio);
    }

    private void reached() {
        // The field is cleared before the run, so a callback that calls setProgress again keeps
        // the new callback it installs.
        Runnable r = onDone;
        onDone = null;
        if (r != null)
            r.run();
    }

    @Override
    public void onUpdate(float dt) {
        if (shown == target)
            return;
        float step = SPEED * dt;
        // The fill moves toward the target in either direction and snaps once it is within one
        // step. With dt 0.1 the step is 0.15: going from 0.2 to 0.5 it shows 0.35, then 0.5.
        shown = Math.abs(target - shown) <= step ? target : shown + Math.signum(target - shown) * step;
        fillRect.setWidth(WIDTH * shown);
        if (shown == target)
            reached();
    }

    /**
     * The reward shown at the right end: a caption, a count and the icon item at iconItemPath.
     */
    public void setRewardInfo(String caption, String countText, String iconItemPath) {
        this.caption.applyText(caption);
        amount.applyText(countText);
        // The scene manager builds the icon node from the given item path.
        setIcon(context.sceneManager.createNode(iconItemPath));
    }

    public void setRewardItem(int itemId, RewardInfo reward) {
        itemAmount.applyText("x" + reward.amount);
        // The old item icon is disposed first, so repeated calls leave only one.
        if (itemIcon != null)
            itemIcon.dispose();
        // Masking with 0x3f3f3f limits the id's product to the low six bits of each colour
        // channel, so different ids tend to get different shades of ITEM_COLOR.
        itemIcon = iconBox(ITEM_COLOR ^ (itemId * 0x2f1d3b & 0x3f3f3f));
        itemIcon.setPositionXY(0, HEIGHT + 5);
        addChild(itemIcon);
    }

    public void setReward(int rewardType, long rewardValue) {
        amount.applyText(PrizeUtil.formatReward(rewardValue, rewardType));
        // Cash reward types get a green box; every other type gets a gold one.
        setIcon(iconBox(NumberUtil.isCashType(rewardType) ? CASH_COLOR : GOLD_COLOR));
    }

    private SceneNode iconBox(int color) {
        ColorRect box = new ColorRect(color);
        box.setSize(ICON, ICON);
        return box;
    }

    private void setIcon(SceneNode node) {
        if (icon != null)
            icon.dispose();
        icon = node;
        // The icon sits just right of the track and is centred on it vertically: (40 - 50) / 2 =
        // -5, so it overhangs the bar by 5 at the top and bottom.
        icon.setPositionXY(WIDTH + 5, (HEIGHT - ICON) / 2);
        addChild(icon);
    }
}
