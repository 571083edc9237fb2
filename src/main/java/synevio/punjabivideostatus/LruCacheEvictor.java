package synevio.punjabivideostatus;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the files of a SimpleCache in least recently used order and deletes the oldest once their
 * total size passes maxBytes. The most recently used file is always kept. Guarded by its cache.
 */
public class LruCacheEvictor {
    private final long maxBytes;
    /** File to its size, in access order: eldest first. */
    private final LinkedHashMap<File, Long> files = new LinkedHashMap<>(16, 0.75f, true);
    private long totalBytes;

    public LruCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    /**
     * Records file, new or rewritten, as the most recently used.
     */
    void onAdded(File file) {
        long length = file.length();
        Long previous = files.put(file, length);
        totalBytes += length - (previous == null ? 0 : previous);
    }

    /**
     * Marks a file that was read as the most recently used.
     */
    void onTouched(File file) {
        if (files.get(file) == null) {
            onAdded(file);
        }
    }

    /**
     * Deletes the least recently used files until the total is within maxBytes.
     */
    void evict() {
        Iterator<Map.Entry<File, Long>> eldest = files.entrySet().iterator();
        while (totalBytes > maxBytes && files.size() > 1) {
            Map.Entry<File, Long> entry = eldest.next();
            eldest.remove();
            totalBytes -= entry.getValue();
            entry.getKey().delete();
        }
    }
}
