/*
 * Builds the home page once the game scene's assets have finished loading, and layers the slot
 * page over it on request, recording the open page in the game context. It also shows short tips,
 * dialogs and reward effects. The static helpers create coloured boxes, labels and buttons and add
 * them to a given parent.
 */
package com.galnetor.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.calrivio.Button;
import com.calrivio.ColorRect;
import com.calrivio.Label;
import com.calrivio.Scene;
import com.calrivio.SceneNode;
import com.calrivio.UiUtils;
import com.galnetor.gamebridge.GameApplication;
import com.galnetor.gamebridge.GameContext;
import com.galnetor.gamebridge.LocalText;
import com.galnetor.gamebridge.SpinCheckResult;

import unnamed.ActionFactory;
import unnamed.ScratchBoxController;
import unnamed.SlotMachine;
import unnamed.SpinLimitDialog;

/**
 * The game's main scene: the home page with the scratch list, and the slot machine page opened
 * from it.
 */
public class GameScene extends Scene {
    public LocalText home;
    public ScratchBoxController scratchBox;

    public GameScene() {
        // Home is built only when loading reports finished, so home and scratchBox stay null until
        // then, and openSlotMachine depends on them.
        context.loadSceneWithProgress(GameRoot.GAME_SCENE, (progress, finished) -> {
            if (finished) {
                buildHome();
            }
        });
    }

    private GameContext game() {
        return ((GameApplication) context).gameContext;
    }

    private void buildHome() {
        home = new LocalText(this);
        addChild(home);
        scratchBox = new ScratchBoxController(home);
        home.addChild(scratchBox);
        scratchBox.setup();
        // Page 1 is the home page and page 2 the slot page; the slot page's dispose listener sets
        // the value back to 1.
        game().currentPage = 1;
        button(home, "Slots", home.getWidth() - 130, 20, 110, 50, b -> openSlotMachine());
    }

    @Override
    protected void onAttach() {
        super.onAttach();
        ((GameApplication) context).onGameSceneShown();
    }

    /**
     * Opens the slot page over the home page; its "Home" button, beside where "Slots" sits,
     * closes it.
     */
    public void openSlotMachine() {
        SceneNode slot = (SceneNode) UiUtils.instantiate(SlotMachine.class);
        addChild(slot);
        game().currentPage = 2;
        slot.addDisposeListener(node -> game().currentPage = 1);
        // Home spans width minus 250 to width minus 140, which leaves a 10-pixel gap before Slots
        // at width minus 130.
        button(slot, "Home", home.getWidth() - 250, 20, 110, 50, b -> slot.dispose());
    }

    public void showSpinCheck(SpinCheckResult result) {
        // Results other than these three show nothing; NoNetworkTime also asks the bridge for the
        // server time.
        switch (result) {
            case notGold:
                showTip("Not enough gold");
                break;
            case Invalid:
                showDialog(SpinLimitDialog.class);
                break;
            case NoNetworkTime:
                showTip("No network time");
                ((GameApplication) context).bridge.requestServerTime();
                break;
            default:
                break;
        }
    }

    /**
     * A short text in the middle of the screen that goes away after 2 s.
     */
    public void showTip(String message) {
        Label tip = text(this, message, 40, getHeight() * 0.5f);
        tip.registerAttachment(ActionFactory.delayRun(2f, tip::dispose));
    }

    /**
     * Stage point to screen pixels.
     */
    public Vector2 toScreen(float x, float y) {
        // Scales each axis by screen pixels per world unit: a world 540 wide on a screen 1080
        // pixels wide maps x 100 to 200. Neither axis is flipped.
        return new Vector2(x * Gdx.graphics.getWidth() / context.viewport.getWorldWidth(),
                y * Gdx.graphics.getHeight() / context.viewport.getWorldHeight());
    }

    /**
     * A won prop shows over the list and fades out.
     */
    public void playPropRewardAnim(int propId) {
        // The 120-pixel box is centred horizontally by subtracting half its width from the middle
        // of the screen.
        SceneNode icon = box(this, getWidth() * 0.5f - 60, getHeight() * 0.4f, 120, 120, 0x9b59b6);
        text(icon, "Prop " + propId, 10, 45);
        // The fade runs first and dispose runs after it, so the icon is removed only once it has
        // faded.
        icon.registerAttachment(ActionFactory.sequence(new unnamed.SequenceAction[]{
                ActionFactory.alphaTo(1f, 0f), ActionFactory.run(icon::dispose)}));
    }

    public static SceneNode box(SceneNode parent, float x, float y, float width, float height, int color) {
        SceneNode box = new ColorRect(color);
        box.setSize(width, height);
        box.setPositionXY(x, y);
        parent.addChild(box);
        return box;
    }

    public static Label text(SceneNode parent, String value, float x, float y) {
        Label label = new Label();
        // The font comes from the parent's context, so the parent must already be attached to one.
        label.setFontName(parent.context.getFontKey());
        label.applyText(value);
        label.setPositionXY(x, y);
        parent.addChild(label);
        return label;
    }

    /**
     * A text in the title size the game scene loads.
     */
    public static Label title(SceneNode parent, String value, float x, float y) {
        Label label = text(parent, value, x, y);
        // The title font key replaces the default font that text set.
        label.setFontName(GameRoot.TITLE_FONT.key);
        return label;
    }

    public static Button button(SceneNode parent, String word, float x, float y, float width, float height,
                                Button.ClickListener listener) {
        Button button = new Button();
        button.setSize(width, height);
        button.setPositionXY(x, y);
        button.setTitle(word);
        button.setClickListener(listener);
        parent.addChild(button);
        return button;
    }
}
