/*
 * Builds the home page in code. Named nodes nest as m_mainsHome, m_homePage, m_homeList so lookups
 * by path can find the list, and a 90-pixel balance bar sits across the top. Panels opened through
 * the scene are tracked one per class until disposed. Reward animations are counted, so isBusy
 * reports true while any panel or animation is active. Balances are read from the GameContext
 * reached through the UI context, which must be a GameApplication.
 */
package com.galnetor.gamebridge;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.calrivio.Label;
import com.calrivio.Popup;
import com.calrivio.SceneNode;
import com.calrivio.ScrollLayout;
import com.galnetor.core.GameScene;

import unnamed.ActionFactory;
import unnamed.GuidePanel;
import unnamed.PrizeUtil;
import unnamed.RewardInfo;
import unnamed.ScratchCell;
import unnamed.SequenceAction;

/**
 * The home page: a balance bar over the scratch list (m_mainsHome/m_homePage/m_homeList), the
 * panels opened over it, reward animations and the guide hand.
 */
public class LocalText extends SceneNode {
    public GameScene screen;
    /**
     * Keyed by panel class. An entry is removed when its panel is disposed or closed here.
     */
    private final ObjectMap<Class<?>, Popup> panels = new ObjectMap<>();
    private final Label goldText;
    private final Label cashText;
    private final ScrollLayout homeList;
    /**
     * Incremented when an animation starts and decremented in its final step, so it counts
     * animations still running.
     */
    private int animations;

    public LocalText(GameScene screen) {
        this.screen = screen;
        float width = context.getWidth();
        float height = context.getHeight();
        setSize(width, height);

        SceneNode mainsHome = new SceneNode();
        mainsHome.setSize(width, height);
        addChild(mainsHome);
        putNamedChild("m_mainsHome", mainsHome);
        SceneNode homePage = new SceneNode();
        homePage.setSize(width, height);
        mainsHome.addChild(homePage);
        mainsHome.putNamedChild("m_homePage", homePage);
        homeList = new ScrollLayout();
        // The list starts 90 pixels up and is 90 pixels shorter, leaving room for the balance
        // bar's height.
        homeList.setPositionXY(0, 90);
        homeList.setSize(width, height - 90);
        homePage.addChild(homeList);
        homePage.putNamedChild("m_homeList", homeList);

        // The bar is added after the page, so it draws above the list.
        GameScene.box(this, 0, 0, width, 90, 0x2c3e50);
        GameScene.text(this, "Gold", 20, 10);
        goldText = GameScene.text(this, "", 110, 10);
        GameScene.text(this, "Cash", 20, 50);
        cashText = GameScene.text(this, "", 110, 50);
        showBalance();
    }

    private GameContext game() {
        // Fails with a cast error if the UI context is not a GameApplication.
        return ((GameApplication) context).gameContext;
    }

    private void showBalance() {
        goldText.applyText("" + game().getGold());
        cashText.applyText(PrizeUtil.formatDiamond(game().getCash()));
    }

    public SceneNode findChild(String[] path) {
        return findByPath(path);
    }

    /**
     * Opens one panel per class over the page; an open one is returned as it is.
     */
    public Object openPanel(Class<?> type, Object... args) {
        Popup panel = panels.get(type);
        if (panel == null) {
            panel = (Popup) screen.showDialog(type, args);
            panels.put(type, panel);
            // The dispose listener frees the slot, so the next open for this class builds a new
            // panel.
            panel.addDisposeListener(node -> panels.remove(type));
        }
        return panel;
    }

    public void closePanel(Class<?> type) {
        // Removed before closing, so the dispose listener finds nothing left to remove.
        Popup panel = panels.remove(type);
        if (panel != null) {
            panel.close();
        }
    }

    public boolean isPanelOpen(Class<?> type) {
        return panels.containsKey(type);
    }

    /**
     * The centre of a node in page coordinates.
     */
    public Object getAnchor(SceneNode node) {
        Vector2 centre = node.localToStage(0.5f, 0.5f);
        return stageToLocal(centre.x, centre.y);
    }

    public void clearGuide() {
        closePanel(GuidePanel.class);
        // Only ScratchCell cells get hideGuide. Other cell types are skipped.
        for (int i = 0; i < homeList.getCells().size; i++) {
            SceneNode cell = homeList.getCells().get(i);
            if (cell instanceof ScratchCell) {
                ((ScratchCell) cell).hideGuide();
            }
        }
    }

    /**
     * A coin (gold) or note (cash) icon with the amount rises from the list or, for a box reward,
     * from the progress bar, and fades while the balance counts up to the new value.
     */
    public void playRewardAnim(int source, int rewardType, RewardInfo info, boolean doubled) {
        // Without reward info, only the balance labels are refreshed and no animation runs.
        if (info == null) {
            showBalance();
            return;
        }
        // Source 30 puts the icon at y 120, near the bar. Any other source uses mid-height.
        float y = source == 30 ? 120 : getHeight() * 0.5f;
        // A 160×80 box centred horizontally: on a 720-wide page it starts at x 280. Cash is green
        // and any other type yellow.
        SceneNode icon = GameScene.box(this, getWidth() * 0.5f - 80, y, 160, 80, rewardType == NumberUtil.CASH ? 0x27ae60 : 0xf1c40f);
        GameScene.text(icon, "+" + info.amount + (doubled ? " x2" : ""), 10, 20);
        animations++;
        if (rewardType != NumberUtil.CASH) {
            // Only the gold label counts up, to info.after. The cash label changes when
            // showBalance runs at the end of the fade.
            goldText.registerAttachment(ActionFactory.countTo(0.8f, info.after));
        }
        icon.registerAttachment(ActionFactory.sequence(new SequenceAction[]{
                ActionFactory.alphaTo(0.8f, 0f), ActionFactory.run(() -> {
                    // This final step releases the busy count, removes the icon and sets both
                    // labels to the wallet's values.
                    animations--;
                    icon.dispose();
                    showBalance();
                })}));
    }

    public boolean isBusy() {
        // True while any panel is open or any reward animation has not finished.
        return panels.size > 0 || animations > 0;
    }
}
