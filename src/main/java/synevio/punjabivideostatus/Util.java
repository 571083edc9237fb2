/*
 * Static helpers for the byte classes: a bounds check, rethrowing any Throwable unchecked, a
 * byte-range comparison and byte-order swaps.
 */
package synevio.punjabivideostatus;

import java.nio.charset.Charset;

final class Util {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // (offset | byteCount) is negative when either is, and size - offset < byteCount cannot
        // overflow once offset <= size; size 10, offset 4, byteCount 7 throws because 6 < 7.
        if((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
        }
    }

    public static void sneakyRethrow(Throwable t) {
        throwUnchecked(t);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable t) throws T {
        // At the call T is inferred as an unchecked type, so a checked Throwable escapes without a
        // throws clause.
        throw (T) t;
    }

    public static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        for(int i = 0; i < byteCount; ++i) {
            if(a[i + aOffset] != b[i + bOffset]) {
                return false;
            }
        }

        return true;
    }

    public static int reverseBytesInt(int i) {
        return (i & 255) << 24 | (i & '\uff00') << 8 | (i & 16711680) >>> 8 | (i & -16777216) >>> 24;
    }

    public static short reverseBytesShort(short s) {
        int i = s & '\uffff';
        return (short)((i & 255) << 8 | (i & '\uff00') >>> 8);
    }
}
