/*
 * Builds a Buffer by having a Bytes write its segments for each string in turn, then wraps it in a
 * SegmentedBytes with a byte count. Every answer, such as content, hashes, encodings, case changes
 * and equality, is compared with a Bytes of the same content. Further tests cover rangeEquals
 * across segment borders and a count smaller than the buffer. Out-of-range indices and an empty
 * segment must fail.
 */
package synevio.punjabivideostatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/**
 * SegmentedBytes over a Buffer filled by Bytes.writeSegmentsTo answers as a Bytes of the
 * same content.
 */
public class SegmentedBytesTest extends AppTestBase {

    /**
     * All three strings are ASCII, so a String length equals its UTF-8 byte count and is used
     * directly as a byte offset.
     */
    private static final String HEAD = "Sat Sri Akal, ";
    // Over Segment.SIZE, so it takes two segments, the second starting inside the array.
    private static final String BODY = "Punjabi Shayari dil di gall. ".repeat(300);
    private static final String TAIL = "Rabb Rakha!";
    /**
     * The expected content, against which every SegmentedBytes answer is checked.
     */
    private static final byte[] ALL = (HEAD + BODY + TAIL).getBytes(StandardCharsets.UTF_8);

    private static Buffer buffer(String... parts) {
        Buffer buffer = new Buffer();
        for (String part : parts) {
            // Each part's segments go after those already in the buffer, so part borders become
            // segment borders.
            new Bytes(part.getBytes(StandardCharsets.UTF_8)).writeSegmentsTo(buffer);
        }
        return buffer;
    }

    @Test
    public void answersAsBytesOfTheSameContent() {
        SegmentedBytes segmented = new SegmentedBytes(buffer(HEAD, BODY, TAIL), ALL.length);
        Bytes plain = new Bytes(ALL);
        assertEquals(ALL.length, segmented.size());
        assertArrayEquals(ALL, segmented.toByteArray());
        // Indices at and around segment borders: the last byte of HEAD, the first of BODY, one
        // 8192 bytes into BODY, and the very last byte.
        for (int i : new int[] {0, HEAD.length() - 1, HEAD.length(), 8192 + HEAD.length(), ALL.length - 1}) {
            assertEquals(ALL[i], segmented.byteAt(i));
        }
        assertEquals(plain.utf8(), segmented.utf8());
        assertEquals(plain.hex(), segmented.hex());
        assertEquals(plain.base64(), segmented.base64());
        assertEquals(plain.md5(), segmented.md5());
        assertEquals(plain.sha256(), segmented.sha256());
        assertEquals(plain.substring(5, 8700), segmented.substring(5, 8700));
        assertEquals(plain.toAsciiLowercase(), segmented.toAsciiLowercase());
        assertEquals(plain.toAsciiUppercase(), segmented.toAsciiUppercase());

        // Equal both ways, with the same hash.
        assertTrue(segmented.equals(plain));
        assertTrue(plain.equals(segmented));
        // Equality in both directions plus equal hashes lets the two types stand in for each other
        // as hash keys.
        assertEquals(plain.hashCode(), segmented.hashCode());
        byte[] changed = ALL.clone();
        // Only the final byte differs, so the comparison must reach the last segment to see it.
        changed[ALL.length - 1] = '?';
        assertNotEquals(segmented, new Bytes(changed));

        // A byteCount below the buffer's size takes only that many bytes of the last segment.
        SegmentedBytes prefix = new SegmentedBytes(buffer(HEAD, TAIL), HEAD.length() + 4);
        // HEAD plus four bytes of TAIL's segment gives "Rabb".
        assertEquals(HEAD + "Rabb", prefix.utf8());
        assertEquals(new Bytes((HEAD + "Rabb").getBytes()), prefix);
    }

    @Test
    public void rangeEqualsAcrossSegmentBorders() {
        SegmentedBytes segmented = new SegmentedBytes(buffer(HEAD, BODY, TAIL), ALL.length);
        // Offset of the border between HEAD's segment and BODY's first segment.
        int border = HEAD.length();
        byte[] shifted = new byte[ALL.length + 3];
        // The same content shifted by 3, so offset x here matches offset x - 3 in the segmented
        // bytes.
        System.arraycopy(ALL, 0, shifted, 3, ALL.length);

        assertTrue(segmented.rangeEquals(0, shifted, 3, ALL.length));
        // 8300 bytes from border - 4 crosses HEAD into BODY and past BODY's first 8192 bytes.
        assertTrue(segmented.rangeEquals(border - 4, new Bytes(shifted), border - 1, 8300));
        assertTrue(new Bytes(shifted).rangeEquals(border - 1, segmented, border - 4, 8300));
        byte[] changed = ALL.clone();
        // The changed byte lies inside the compared range, which runs from border - 4 to border +
        // 8296.
        changed[border + 8192] = '?';
        assertFalse(segmented.rangeEquals(border - 4, changed, border - 4, 8300));
        assertFalse(segmented.rangeEquals(border - 4, new Bytes(changed), border - 4, 8300));
        // Out of range on either side is false, not an error.
        assertFalse(segmented.rangeEquals(ALL.length - 2, ALL, 0, 3));
        // The other side has only 2 bytes, one fewer than asked for.
        assertFalse(segmented.rangeEquals(0, Arrays.copyOf(ALL, 2), 0, 3));
    }

    @Test
    public void badRangesAndEmptySegmentsFail() {
        SegmentedBytes segmented = new SegmentedBytes(buffer(HEAD, TAIL), HEAD.length() + TAIL.length());
        // size() is one past the last valid index.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> segmented.byteAt(segmented.size()));
        // A byte count above what the buffer holds fails in the constructor.
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> new SegmentedBytes(buffer(HEAD, TAIL), HEAD.length() + TAIL.length() + 1));

        Buffer withEmpty = buffer(HEAD);
        // head.prev is the last segment, so this pushes a zero-length segment after HEAD, before
        // TAIL's segment.
        withEmpty.head.prev.push(new Segment(new byte[0], 0, 0, true, false));
        new Bytes(TAIL.getBytes()).writeSegmentsTo(withEmpty);
        // The constructor rejects the empty segment with an AssertionError.
        assertThrows(AssertionError.class, () -> new SegmentedBytes(withEmpty, (int) withEmpty.size));
    }
}
