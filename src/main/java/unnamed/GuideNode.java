/*
 * Guide overlay for the slot machine. showStep records the step in the shared model, draws a
 * marker and text over the spin button, and registers for updates. Each update then watches the
 * slot. After a spin has been seen and the reels are still again, it clears the model's guide step
 * and removes the node.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.calrivio.SceneNode;
import com.galnetor.core.GameRoot;
import com.galnetor.core.GameScene;

/**
 * The slot machine guide: a hand on the spin button while the guided spin runs. The guided spin
 * is free and wins (SlotMachineModel.isGuideActive); once it is over the guide is finished.
 */
public class GuideNode extends SceneNode {
    private SlotMachineModel model;
    private SlotMachine slot;
    private boolean spinSeen;

    public void showStep(int step) {
        model = ((GameRoot) context).gameContext.slotModel;
        model.setGuideStep(step, step);
        slot = (SlotMachine) context.getScene().find("slotWorld");
        SceneNode spinButton = slot.findByPath("spinBtn");
        // The button's centre goes to stage coordinates and back into this node's, so the marker
        // lines up whichever parents the two nodes have.
        Vector2 onStage = spinButton.localToStage(0.5f, 0.5f);
        Vector2 centre = stageToLocal(onStage.x, onStage.y);
        GameScene.box(this, centre.x - 50, centre.y - 50, 100, 100, 0xe67e22);
        GameScene.text(this, "Spin!", centre.x - 40, centre.y - 110);
        attachUpdateNode();
    }

    @Override
    public void onUpdate(float dt) {
        super.onUpdate(dt);
        // Before showStep runs there is no slot to watch.
        if (slot == null) {
            return;
        }
        if (slot.isSpinning()) {
            spinSeen = true;
        } else if (spinSeen) {
            model.setGuideStep(0, 0);
            remove();
        }
    }
}
