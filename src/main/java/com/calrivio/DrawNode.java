/*
 * released marks an entry that is already unlinked; DrawNodePool checks it before unlinking or
 * updating.
 */
package com.calrivio;

/**
 * A node's entry in a DrawNodePool (a doubly linked list).
 */
public class DrawNode {
    public SceneNode owner;
    public boolean released;
    public DrawNode prev, next;
}
