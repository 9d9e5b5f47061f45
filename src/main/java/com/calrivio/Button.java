/*
 * Registers itself as its own touch handler when a context exists, then tracks the press in
 * status: onTouchDown claims the touch, and onTouchUp decides whether it was a tap and always
 * resets through onTouchCancelled. The plain face is built on the first setTitle when the node has
 * no package title child, and it is laid out again on every setTitle and every change
 * notification.
 */
package com.calrivio;

/**
 * A node that reports a tap: pressed inside, released inside, not dragged. Without package art it
 * shows a solid face with its word. Greyed, its face or its package images turn grey.
 */
public class Button extends SceneNode implements ActionType {
    public interface ClickListener {
        void onClick(Button b);
    }

    static final int FACE_COLOR = 0x2e86c1, GRAY_COLOR = 0x7f8c8d;

    private ClickListener clickListener;
    private ColorRect face;
    private boolean grayed;
    /**
     * 0 up, 1 pressed (still 1 while the click listener runs), 2 greyed.
     */
    private int status;

    public Button() {
        if (context != null)
            createAction(this);
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public int getStatus() {
        return status;
    }

    public void setGrayed(boolean value) {
        grayed = value;
        // Ungreying always sets status to 0, even during a press, so that press can no longer
        // produce a click.
        status = value ? 2 : 0;
        if (face != null)
            face.setColor(value ? GRAY_COLOR : FACE_COLOR);
        else
            for (int i = 0; i < getChildren().size; i++)
                if (getChildren().get(i) instanceof Sprite)
                    getChildren().get(i).setColor(value ? 0x808080 : 0xffffff);
    }

    public void setTouchable(boolean value) {
        setTouchDisabled(!value);
    }

    /**
     * Sets the package's title child, or builds the plain face and word on first use.
     */
    @Override
    public void setTitle(String title) {
        // When the package supplies a title child, no face is built; face stays null and
        // layoutFace does nothing.
        if (!hasNamedChild("title")) {
            face = new ColorRect(grayed ? GRAY_COLOR : FACE_COLOR);
            addChild(face);
            Label word = new Label();
            word.setFontName(context.getFontKey());
            addChild(word);
            putNamedChild("title", word);
        }
        super.setTitle(title);
        layoutFace();
    }

    @Override
    protected void notifyChanged() {
        super.notifyChanged();
        layoutFace();
    }

    private void layoutFace() {
        if (face != null) {
            face.setSize(getWidth(), getHeight());
            SceneNode word = findByPath("title");
            // Centres the word: a 100-wide button with a 40-wide word puts it at x 30.
            word.setPositionXY((getWidth() - word.getWidth()) / 2, (getHeight() - word.getHeight()) / 2);
        }
    }

    @Override
    public boolean onTouchDown(ActionHandle h) {
        // Returning false leaves status untouched, so a greyed button keeps status 2.
        if (grayed || touchDisabled)
            return false;
        status = 1;
        return true;
    }

    @Override
    public void onTouchDragged(ActionHandle h) {
    }

    @Override
    public void onTouchUp(ActionHandle h) {
        if (status == 1 && !h.moved && !h.dragging && containsPoint(h.x, h.y) && clickListener != null)
            clickListener.onClick(this);
        onTouchCancelled(h);
    }

    @Override
    public void onTouchCancelled(ActionHandle h) {
        // Only a pressed state is reset, so status 2 from greying survives a cancel.
        if (status == 1)
            status = 0;
    }
}
