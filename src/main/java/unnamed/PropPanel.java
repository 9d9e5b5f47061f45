/*
 * Adds a props counter label to the host node and keeps it current. It shows the count once,
 * subscribes to the prop reward event to rewrite the count, and unsubscribes when the label is
 * disposed.
 */
package unnamed;

import com.calrivio.Label;
import com.calrivio.ScrollLayout;
import com.galnetor.core.GameScene;
import com.galnetor.gamebridge.EventType;
import com.galnetor.gamebridge.GameApplication;
import com.galnetor.gamebridge.GameContext;
import com.galnetor.gamebridge.LocalText;

/**
 * The props strip of the home page: how many props the player holds, kept up to date when a
 * card pays one out.
 */
public class PropPanel {
    private final LocalText host;

    public PropPanel(LocalText host, ScrollLayout list) {
        this.host = host;
    }

    public void load() {
        GameContext game = ((GameApplication) host.context).gameContext;
        Label count = GameScene.text(host, "", 300, 30);
        count.applyText("Props " + game.getProps());
        game.subscribe(count, EventType.showPropRewardAinm, args -> count.applyText("Props " + game.getProps()));
        // Tying the unsubscribe to the label's disposal makes the subscription last exactly as
        // long as the label.
        count.addDisposeListener(node -> game.unsubscribe(count));
    }
}
