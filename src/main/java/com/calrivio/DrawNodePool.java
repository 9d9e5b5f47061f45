/*
 * Keeps entries in insertion order as a doubly linked list with head and tail, so add and remove
 * take constant time; remove marks an entry released, which makes a second remove a no-op.
 */
package com.calrivio;

/**
 * Nodes registered for a per-frame call. update gives each owner its frame update
 * (onUpdate); applyLanguage has each owner resolve its language text again (setLanguage).
 */
public class DrawNodePool {
    private DrawNode head, tail;

    public void add(DrawNode node) {
        node.prev = tail;
        node.next = null;
        if (tail != null)
            tail.next = node;
        else
            head = node;
        tail = node;
    }

    public void remove(DrawNode node) {
        if (node.released)
            return;
        node.released = true;
        if (node.prev != null)
            node.prev.next = node.next;
        else if (head == node)
            head = node.next;
        if (node.next != null)
            node.next.prev = node.prev;
        else if (tail == node)
            tail = node.prev;
    }

    public void update(float dt) {
        for (DrawNode n = head; n != null; ) {
            // next is read before onUpdate, so the walk continues from the entry that followed
            // even if the owner removes or re-adds itself during its update.
            DrawNode next = n.next;
            if (!n.released)
                n.owner.onUpdate(dt);
            n = next;
        }
    }

    public void applyLanguage() {
        for (DrawNode n = head; n != null; n = n.next)
            n.owner.applyLanguage(null, false);
    }
}
