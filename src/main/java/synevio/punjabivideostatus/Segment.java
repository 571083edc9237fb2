package synevio.punjabivideostatus;

/**
 * A run of bytes data[pos, limit) in a Buffer's circular doubly-linked list of segments. A shared
 * segment's array is also reachable elsewhere (a Bytes or another segment), so it must not be
 * written; owner tells whether this segment may append to the array.
 */
final class Segment {
    /** The most bytes one segment holds when a Bytes is split into segments. */
    static final int SIZE = 8192;

    final byte[] data;
    int pos;
    int limit;
    boolean shared;
    boolean owner;
    Segment next;
    Segment prev;

    Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    /**
     * Links segment into the list right after this one and returns it.
     */
    Segment push(Segment segment) {
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }
}
