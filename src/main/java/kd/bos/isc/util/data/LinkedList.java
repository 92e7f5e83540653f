/*
 * Implements an intrusive, circular, doubly linked list whose nodes carry their own prior and next
 * links. A sentinel header closes the ring, so an empty list is a header pointing to itself, and
 * no operation needs null checks at the ends. header.next is the first node and header.prior the
 * last. push appends at the tail, poll() and first() work at the head, and pop() and last() work
 * at the tail.
 */
package kd.bos.isc.util.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.isc.util.except.IscBizException;

public final class LinkedList<E extends LinkedNode<E>> implements Serializable {

    private static final long serialVersionUID = -4488666902618419188L;

    private E header;

    public LinkedList(E header) {
        init(header);
    }

    private void init(E header) {
        this.header = header;
        this.header.next = this.header.prior = this.header;
    }

    /**
     * Only the header is relinked. The old nodes keep their links, so insertBefore would later
     * reject them.
     */
    public void clear() {
        init(this.header);
    }

    public void push(E node) {
        insertBefore(node, this.header);
    }

    public E pop() {
        if (header.next == header) {
            return null;
        }
        return poll(header.prior);
    }

    public void insertAtFirst(E node) {
        insertBefore(node, header.next);
    }

    public void insertBefore(E node, E before) {
        // A node with both links null counts as unlinked; this check stops one node from sitting
        // in two places, which would corrupt the ring.
        if (node.next == null && node.prior == null) {
            node.next = before;
            node.prior = before.prior;
            before.prior.next = node;
            before.prior = node;
        } else {
            throw new IscBizException("node is in linked list!");
        }
    }

    public E poll() {
        if (header.next == header) {
            return null;
        }
        return poll(header.next);
    }

    public E first() {
        if (header.next == header) {
            return null;
        }
        return header.next;
    }

    public E last() {
        if (header.next == header) {
            return null;
        }
        return header.prior;
    }

    /**
     * Unlinks the node without checking which list owns it, and nulls its links so it can be
     * inserted again.
     */
    public E poll(E node) {
        node.next.prior = node.prior;
        node.prior.next = node.next;

        node.prior = null;
        node.next = null;

        return node;
    }

    /**
     * Cuts the list just before node and returns the nodes after it, excluding node itself. For A,
     * B, C, D and node B, the result is [C, D] and the list becomes A. The removed nodes keep
     * their links.
     */
    public List<E> removeTail(E node) {

        ArrayList<E> list = new ArrayList<E>();

        E next = node.next;

        while (next != node && next != this.header) {

            list.add(next);

            next = next.next;
        }

        E prior = node.prior;

        this.header.prior = prior;

        prior.next = this.header;

        return list;
    }

    public boolean isEmpty() {
        return header.next == header;
    }
}
