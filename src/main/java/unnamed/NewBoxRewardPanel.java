/*
 * Subclass of BoxRewardPanel that overrides only its title text and its panel colour.
 */
package unnamed;

/**
 * The box reward panel of the new layout (AB flag useNewBoxPanel).
 */
public class NewBoxRewardPanel extends BoxRewardPanel {

    @Override
    protected String title() {
        return "Lucky box!";
    }

    @Override
    protected int panelColor() {
        return 0x16a085;
    }
}
