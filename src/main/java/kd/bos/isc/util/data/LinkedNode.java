/*
 * Base for nodes of LinkedList; prior and next are null whenever the node is not in a list.
 */
package kd.bos.isc.util.data;

import java.io.Serializable;

/**
 * This class is a node of a bidirection linked list.
 */
public abstract class LinkedNode<D extends LinkedNode<D>> implements Serializable {

    private static final long serialVersionUID = -4356369219537673205L;

    protected D prior, next;
}
