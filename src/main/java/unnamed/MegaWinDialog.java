/*
 * Subclass of BigWinDialog that overrides only the title text and the panel colour.
 */
package unnamed;

/**
 * The biggest wins: the same choices as a big win under another title.
 */
public class MegaWinDialog extends BigWinDialog {

    @Override
    protected String title() {
        return "Mega Win!";
    }

    @Override
    protected int panelColor() {
        return 0x8e44ad;
    }
}
