/*
 * Keeps a list of running attachments and mirrors each one in its owner's attachments map under
 * its id. addAttachment puts it in both, act updates each once per frame and removes finished ones
 * from both, and removeAttachments or detach stop and drop them early. Only attachments added
 * through addAttachment are run by act.
 */
package unnamed;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LongMap;
import com.calrivio.SceneNode;
import com.calrivio.UiContext;

/**
 * Runs the attachments (actions) registered on nodes, one update per frame, and drops them when
 * they finish or their node goes.
 */
public class Stage {
    private final Array<Attachment> running = new Array<>();

    public void act(float dt) {
        // Iterates over a copy so an update that adds or removes attachments does not disturb the
        // loop; one added here first runs next frame.
        for (Attachment a : running.toArray(Attachment.class)) {
            if (!a.isFinished())
                a.update(dt);
            // Checked again after update so an attachment that finishes this frame is dropped at
            // once, not a frame later.
            if (a.isFinished())
                remove(a);
        }
    }

    public void addAttachment(Attachment attachment, SceneNode owner) {
        attachment.owner = owner;
        // An attachment with no target acts on its owner.
        if (attachment.target == null)
            attachment.target = owner;
        if (owner.attachments == null)
            owner.attachments = new LongMap<>();
        owner.attachments.put(attachment.id, attachment);
        running.add(attachment);
    }

    public void attachTo(SceneNode node, Attachment attachment) {
        attachment.attachTo(node);
    }

    private void remove(Attachment a) {
        running.removeValue(a, true);
        if (a.owner != null && a.owner.attachments != null)
            a.owner.attachments.remove(a.id);
    }

    public void removeAttachments(SceneNode owner) {
        // Walks backwards because remove shrinks the list while it runs.
        for (int i = running.size - 1; i >= 0; i--) {
            Attachment a = running.get(i);
            if (a.owner == owner) {
                a.stop();
                remove(a);
            }
        }
    }

    /**
     * Stops the owner's actions; actions carry no tags, so any tag (-1) matches them all.
     */
    public void stopActions(SceneNode owner, int tag) {
        removeAttachments(owner);
    }

    public void detach(UiContext context) {
        for (Attachment a : running) {
            a.stop();
            if (a.owner != null)
                a.owner.attachments = null;
        }
        running.clear();
    }
}
