package synevio.punjabivideostatus;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Immutable string of bytes. The array it wraps is never changed, so it may be shared with
 * buffer segments (see writeSegmentsTo).
 */
public class Bytes {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    final byte[] data;
    /** Hash of the content, 0 until computed. */
    transient int cachedHash;
    /** The content decoded as UTF-8, null until asked for. */
    transient String utf8;

    public Bytes(byte[] data) {
        this.data = data;
    }

    public String utf8() {
        String result = utf8;
        return result != null ? result : (utf8 = new String(data, Util.UTF_8));
    }

    public String base64() {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public String hex() {
        char[] result = new char[data.length * 2];
        int c = 0;
        for (byte b : data) {
            result[c++] = HEX_DIGITS[(b >> 4) & 0xf];
            result[c++] = HEX_DIGITS[b & 0xf];
        }
        return new String(result);
    }

    /**
     * Returns this with A-Z turned into a-z; this itself when there is nothing to change.
     */
    public Bytes toAsciiLowercase() {
        return shiftCase('A', 'Z', 'a' - 'A');
    }

    /**
     * Returns this with a-z turned into A-Z; this itself when there is nothing to change.
     */
    public Bytes toAsciiUppercase() {
        return shiftCase('a', 'z', 'A' - 'a');
    }

    private Bytes shiftCase(char first, char last, int shift) {
        byte[] result = null;
        for (int i = 0; i < data.length; i++) {
            byte c = data[i];
            if (c >= first && c <= last) {
                if (result == null) {
                    result = data.clone();
                }
                result[i] = (byte) (c + shift);
            }
        }
        return result == null ? this : new Bytes(result);
    }

    public Bytes md5() {
        return digest("MD5");
    }

    public Bytes sha256() {
        return digest("SHA-256");
    }

    private Bytes digest(String algorithm) {
        try {
            return new Bytes(MessageDigest.getInstance(algorithm).digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the bytes from beginIndex up to endIndex (exclusive); this itself for the whole range.
     */
    public Bytes substring(int beginIndex, int endIndex) {
        if (beginIndex < 0) {
            throw new IllegalArgumentException("beginIndex < 0");
        }
        if (endIndex > data.length) {
            throw new IllegalArgumentException("endIndex > length(" + data.length + ")");
        }
        if (endIndex < beginIndex) {
            throw new IllegalArgumentException("endIndex < beginIndex");
        }
        if (beginIndex == 0 && endIndex == data.length) {
            return this;
        }
        return new Bytes(Arrays.copyOfRange(data, beginIndex, endIndex));
    }

    public byte byteAt(int pos) {
        return data[pos];
    }

    public int size() {
        return data.length;
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    /**
     * Appends this content to the end of buffer as shared segments over the data array, each at
     * most Segment.SIZE bytes long, without copying.
     */
    void writeSegmentsTo(Buffer buffer) {
        for (int pos = 0; pos < data.length; pos += Segment.SIZE) {
            Segment segment = new Segment(data, pos, Math.min(pos + Segment.SIZE, data.length), true, false);
            if (buffer.head == null) {
                buffer.head = segment.prev = segment.next = segment;
            } else {
                buffer.head.prev.push(segment);
            }
        }
        buffer.size += data.length;
    }

    /**
     * True when byteCount bytes of this from offset equal those of other from otherOffset.
     */
    public boolean rangeEquals(int offset, Bytes other, int otherOffset, int byteCount) {
        return other.rangeEquals(otherOffset, data, offset, byteCount);
    }

    /**
     * True when byteCount bytes of this from offset equal those of other from otherOffset; false
     * when either range is out of bounds.
     */
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        return offset >= 0 && offset <= data.length - byteCount
                && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Bytes) {
            Bytes that = (Bytes) o;
            return that.size() == data.length && that.rangeEquals(0, data, 0, data.length);
        }
        return false;
    }

    /**
     * The same value as Arrays.hashCode of the content, which SegmentedBytes computes too.
     */
    @Override
    public int hashCode() {
        int result = cachedHash;
        return result != 0 ? result : (cachedHash = Arrays.hashCode(data));
    }

    @Override
    public String toString() {
        return "[size=" + data.length + " hex=" + hex() + "]";
    }
}
