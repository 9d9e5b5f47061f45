/*
 * Shows the no-spins dialog: onOpen draws the box, title, countdown label and buttons, then binds
 * three model events so the dialog can close itself. onUpdate rewrites the countdown every frame
 * from the model's remaining cool-down, and onDispose unbinds everything this dialog bound. The
 * model is captured in onOpen, so onUpdate and onDispose rely on onOpen having run first.
 */
package unnamed;

import com.calrivio.Dialog;
import com.calrivio.Label;
import com.calrivio.UiUtils;
import com.galnetor.core.GameRoot;
import com.galnetor.core.GameScene;
import com.galnetor.gamebridge.AdPosition;
import com.galnetor.gamebridge.GameContext;

/**
 * No spins left: counts down to the next spins and, while allowed, offers a video for more. It
 * closes by its buttons, after the cool-down video, or once a spin is possible again.
 */
public class SpinLimitDialog extends Dialog {
    private SlotMachineModel model;
    private Label countdown;

    @Override
    public void onOpen(Object... args) {
        GameContext game = ((GameRoot) context).gameContext;
        model = game.slotModel;
        float width = context.getWidth();
        GameScene.box(this, 40, 300, width - 80, 360, 0x2c3e50);
        GameScene.title(this, "No spins left", 80, 330);
        countdown = GameScene.text(this, "", 80, 400);
        // The video button exists only if canSpinFree held at opening; it is never added or
        // removed later.
        if (model.canSpinFree()) {
            GameScene.button(this, "Video", 80, 560, 160, 70, b -> game.services.device.showVideoAd(AdPosition.Video_Slot_CD_TIME));
        }
        GameScene.button(this, "Close", width - 240, 560, 160, 70, b -> close());
        // Cool-down and spin-count changes close the dialog only once a spin is possible; a change
        // that leaves canSpin false keeps it open.
        Runnable closeWhenSpinnable = () -> {
            if (model.canSpin())
                close();
        };
        model.bindCooldownAdWatched(this, this::close);
        model.bindCooldownChanged(this, closeWhenSpinnable);
        model.bindSpinCountChanged(this, closeWhenSpinnable);
        attachUpdateNode();
    }

    @Override
    public void onUpdate(float dt) {
        super.onUpdate(dt);
        // The int cast drops the fraction, so a remaining 59.9 is shown as 59.
        countdown.applyText("More spins in " + UiUtils.formatDuration((int) model.getRemainingCooldown()));
    }

    @Override
    protected void onDispose() {
        // Removes the bindings made in onOpen with this dialog as their owner.
        model.unbindEvents(this);
        super.onDispose();
    }
}
