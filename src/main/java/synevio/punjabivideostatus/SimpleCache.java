package synevio.punjabivideostatus;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * On-disk cache of whole streams in one folder, one file per key (its SHA-256 in hex). Files left
 * from earlier runs are taken up in the order they were last used; unfinished downloads are
 * removed.
 */
public class SimpleCache {
    private static final String PART_SUFFIX = ".part";

    private final File dir;
    private final LruCacheEvictor evictor;

    public SimpleCache(File dir, LruCacheEvictor evictor) {
        this.dir = dir;
        this.evictor = evictor;
        File[] existing = dir.listFiles();
        if (existing != null) {
            Arrays.sort(existing, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            for (File file : existing) {
                if (file.getName().endsWith(PART_SUFFIX)) {
                    file.delete();
                } else {
                    evictor.onAdded(file);
                }
            }
        }
    }

    /**
     * The cached file of key, marked as just used, or null on a miss.
     */
    synchronized File get(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        evictor.onTouched(file);
        return file;
    }

    /**
     * A new empty file in the cache folder to download key into before commit.
     */
    File startFile(String key) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return File.createTempFile(fileOf(key).getName(), PART_SUFFIX, dir);
    }

    /**
     * Makes the finished download part the cached file of key and evicts past the size limit.
     */
    synchronized File commit(String key, File part) throws IOException {
        File file = fileOf(key);
        if (!part.renameTo(file)) {
            throw new IOException("Cannot rename " + part + " to " + file);
        }
        file.setLastModified(System.currentTimeMillis());
        evictor.onAdded(file);
        evictor.evict();
        return file;
    }

    private File fileOf(String key) {
        return new File(dir, new Bytes(key.getBytes(Util.UTF_8)).sha256().hex());
    }
}
