/*
 * Byte string that reuses the data arrays of a Buffer's first segments instead of copying them.
 * The constructor walks the buffer's segment list until byteCount bytes are covered, keeping each
 * array in segments and its offsets in directory; byteAt, rangeEquals, toByteArray,
 * writeSegmentsTo and hashCode find bytes through that directory. Operations needing contiguous
 * bytes, such as utf8, md5 or substring, flatten into a plain Bytes first.
 */
package synevio.punjabivideostatus;

import java.util.Arrays;

final class SegmentedBytes extends Bytes {
    
    final transient byte[][] segments;
    /**
     * Example: a 3-byte segment starting at pos 5, then a 4-byte segment at pos 0, with byteCount
     * 6, give {3, 6, 5, 0}; the second end is clamped from 7 to 6, so the fourth byte of that
     * segment is never read.
     */
    final transient int[] directory;

    SegmentedBytes(Buffer buffer, int byteCount) {
        super(null);
        // Throws before touching any segment when byteCount is negative or larger than
        // buffer.size.
        Util.checkOffsetAndCount(buffer.size, 0, byteCount);

        int offset = 0;
        int segmentCount = 0;

        // Count the segments in the original buffer that the result will include.
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            if (s.limit == s.pos) {
                throw new AssertionError("s.limit == s.pos"); // Empty segment! Should be pruned.
            }
            offset += (s.limit - s.pos);
            segmentCount++;
        }

        // Copy segments to segments and directory. The directory holds each segment's cumulative
        // end offset, followed by each segment's start position in its data array.
        this.segments = new byte[segmentCount][];
        this.directory = new int[segmentCount * 2];
        offset = 0;
        segmentCount = 0;
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            segments[segmentCount] = s.data;
            offset += (s.limit - s.pos);
            if (offset > byteCount) {
                offset = byteCount; // Despite sharing more bytes, only report having up to byteCount.
            }
            directory[segmentCount] = offset;
            directory[segments.length + segmentCount] = s.pos;
            // Flagged because the array is now referenced from this object as well as from the
            // buffer.
            s.shared = true;
            segmentCount++;
        }
    }

    @Override
    public String utf8() {
        return toByteString().utf8();
    }

    @Override
    public String base64() {
        return toByteString().base64();
    }

    @Override
    public String hex() {
        return toByteString().hex();
    }

    @Override
    public Bytes toAsciiLowercase() {

        return toByteString().toAsciiLowercase();
    }

    @Override
    public Bytes toAsciiUppercase() {
        return toByteString().toAsciiUppercase();
    }

    @Override
    public Bytes md5() {
        return toByteString().md5();
    }

    @Override
    public Bytes sha256() {
        return toByteString().sha256();
    }

    @Override
    public Bytes substring(int beginIndex, int endIndex) {
        return toByteString().substring(beginIndex, endIndex);
    }

    @Override
    public byte byteAt(int pos) {
        Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1L);
        int segment = segmentIndex(pos);
        // With {3, 6, 5, 0}, pos 4 is in segment 1 and reads index 4 - 3 + 0 = 1; pos 2 is in
        // segment 0 and reads index 2 - 0 + 5 = 7.
        int segmentOffset = (segment == 0) ? 0 : directory[segment - 1];
        int segmentPos = directory[segments.length + segment];
        return segments[segment][(pos - segmentOffset) + segmentPos];
    }

    private int segmentIndex(int pos) {
        // End offsets are exclusive, so the search is for pos + 1 over the first half only: pos 3
        // with ends {3, 6} searches 4, misses with -2, and ~(-2) = 1 gives segment 1; pos 2 hits 3
        // exactly at segment 0.
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }

    @Override
    public int size() {
        return directory[segments.length - 1];
    }

    @Override
    public byte[] toByteArray() {
        byte[] result = new byte[directory[segments.length - 1]];
        int offset = 0;
        int segmentCount = segments.length;
        for (int s = 0; s < segmentCount; s++) {
            int pos = directory[segmentCount + s];
            int limit = directory[s];
            // limit - offset is this segment's share of the string, so a clamped last segment
            // contributes only up to byteCount even when its array holds more.
            System.arraycopy(segments[s], pos, result, offset, limit - offset);
            offset = limit;
        }
        return result;
    }

    @Override void writeSegmentsTo(Buffer buffer) {
        int offset = 0;
        int segmentCount = segments.length;
        for (int s = 0; s < segmentCount; s++) {
            int pos = directory[segmentCount + s];
            int limit = directory[s];
            Segment segment =
                new Segment(segments[s], pos, pos + limit - offset, true, false);
            if (buffer.head == null) {
                // An empty buffer gets a one-element circular list; later segments are handed to
                // push on head.prev, the list's tail.
                buffer.head = segment.prev = segment.next = segment;
            } else {
                buffer.head.prev.push(segment);
            }
            offset = limit;
        }
        buffer.size += offset;
    }

    @Override
    public boolean rangeEquals(int offset, Bytes other, int otherOffset, int byteCount) {
        if (offset < 0 || offset > size() - byteCount) return false;
        int segment = segmentIndex(offset);
        while (byteCount > 0) {
            int segmentStart = (segment == 0) ? 0 : directory[segment - 1];
            // The bound reduces to directory[segment] - offset, the bytes left in the current
            // segment, so each pass checks at most one segment and the next pass starts at its
            // beginning.
            int numberOfBytes =
                Math.min(byteCount, segmentStart + (directory[segment] - segmentStart) - offset);
            int segmentOffset = directory[segments.length + segment];
            if (!other.rangeEquals(otherOffset, segments[segment],
                segmentOffset + (offset - segmentStart), numberOfBytes)) {
                return false;
            }
            offset += numberOfBytes;
            otherOffset += numberOfBytes;
            byteCount -= numberOfBytes;
            segment += 1;
        }
        return true;
    }

    @Override
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        if (offset < 0 || offset > size() - byteCount
            || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }
        int segment = segmentIndex(offset);
        while (byteCount > 0) {
            int segmentStart = (segment == 0) ? 0 : directory[segment - 1];
            int numberOfBytes =
                Math.min(byteCount, segmentStart + (directory[segment] - segmentStart) - offset);
            int segmentOffset = directory[segments.length + segment];
            if (!Util.arrayRangeEquals(segments[segment], segmentOffset + (offset - segmentStart),
                other, otherOffset, numberOfBytes)) {
                return false;
            }
            offset += numberOfBytes;
            otherOffset += numberOfBytes;
            byteCount -= numberOfBytes;
            segment += 1;
        }
        return true;
    }

    private Bytes toByteString() {
        // Each call builds a fresh array of size() bytes, so every method delegating here pays a
        // full copy.
        return new Bytes(toByteArray());
    }

    @Override public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof Bytes) {
            Bytes that = (Bytes) o;
            // Sizes are compared first because rangeEquals over size() bytes alone would also
            // accept a longer Bytes that merely begins with these bytes.
            if (that.size() == size() && rangeEquals(0, that, 0, size())) {
                return true;
            }
        }
        return false;
    }

    @Override public int hashCode() {
        // cachedHash is inherited and 0 means not yet computed, so a string whose hash is really 0
        // is rehashed on every call.
        int current = cachedHash;
        if (current != 0) return current;

        int result = 1;
        int segmentCount = segments.length;
        for (int s = 0, pos = 0; s < segmentCount; s++) {
            byte[] segment = segments[s];
            int segmentPos = directory[segmentCount + s];
            int segmentLimit = directory[s];
            int length = segmentLimit - pos + segmentPos;
            for (int i = segmentPos; i < length; i++) {
                // Same 31-based formula as Arrays.hashCode over the flattened bytes, computed
                // without building that array.
                result = 31 * result + segment[i];
            }
            pos = segmentLimit;
        }
        cachedHash = result;
        return result;
    }

    @Override public String toString() {
        return toByteString().toString();
    }
}
