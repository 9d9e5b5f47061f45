/*
 * Debug dialog whose buttons call straight into the shared SlotMachineModel, which is fetched once
 * when the dialog opens. Each button acts at once, and only Close dismisses the dialog.
 */
package unnamed;

import com.calrivio.Dialog;
import com.galnetor.core.GameRoot;
import com.galnetor.core.GameScene;

/**
 * Test-mode controls over the slot model: force a win, add spins, reset the day, end the guide.
 */
public class SlotTestDialog extends Dialog {

    @Override
    public void onOpen(Object... args) {
        SlotMachineModel model = ((GameRoot) context).gameContext.slotModel;
        GameScene.box(this, 40, 200, context.getWidth() - 80, 560, 0x7f8c8d);
        GameScene.button(this, "Force win", 80, 240, 200, 70, b -> model.setForcedResults(1, 2, 3));
        GameScene.button(this, "+20 spins", 80, 330, 200, 70, b -> model.addSpinCount(20));
        GameScene.button(this, "Reset day", 80, 420, 200, 70, b -> model.resetData());
        // Clears the guide step the same way GuideNode does when its guided spin ends.
        GameScene.button(this, "End guide", 80, 510, 200, 70, b -> model.setGuideStep(0, 0));
        GameScene.button(this, "Close", 80, 640, 200, 70, b -> close());
    }
}
