package synevio.punjabivideostatus;

/**
 * Bytes held in a circular doubly-linked list of segments: head is the first segment (null when
 * the buffer is empty), head.prev the last, and size the byte count of all of them.
 */
public final class Buffer {
    Segment head;
    long size;
}
