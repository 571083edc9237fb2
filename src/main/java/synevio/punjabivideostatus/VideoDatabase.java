/*
 * SQLite helper for the "videos" database at version 3, defining three tables of which only
 * watched_video is used here. The first instance opens the database into a static field that all
 * later instances share, and that open is what runs onCreate or onUpgrade. saveVideo upserts by
 * video_id, deleteVideo removes by it, and getVideos lists rows newest first, padding the list
 * with empty VideoItem placeholders at positions set by the ads threshold preference.
 */
package synevio.punjabivideostatus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class VideoDatabase extends SQLiteOpenHelper {
    /**
     * Opened only once and then shared, so instances built with a different Context reuse the
     * first connection.
     */
    private static SQLiteDatabase sqLiteDatabase;
    private AppPreferences appPreferences;

    public VideoDatabase(Context context) {
        super(context, "videos", null, 3);
        if (sqLiteDatabase == null) {
            // getReadableDatabase normally yields the same writable database as
            // getWritableDatabase, which is what lets saveVideo and deleteVideo write through it.
            sqLiteDatabase = getReadableDatabase();
        }
        this.appPreferences = new AppPreferences(context);
    }

    // Inserts the video, or updates its row when it was already watched.
    public void saveVideo(VideoItem videoItem) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("video_id", videoItem.getVideoId());
        contentValues.put("video_title", videoItem.getVideoTitle());
        contentValues.put("video_url", videoItem.getVideoUrl());
        String selectQuery = "SELECT * FROM watched_video WHERE video_id=?";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[]{videoItem.getVideoId()});
        try {
            if (cursor == null || cursor.getCount() <= 0) {
                sqLiteDatabase.insertWithOnConflict("watched_video", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                return;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when the lookup found a row, after the finally block has closed the cursor;
        // every row with this video_id gets the new title and url.
        sqLiteDatabase.updateWithOnConflict("watched_video", contentValues, "video_id = ?", new String[]{videoItem.getVideoId()}, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteVideo(String videoId) {
        sqLiteDatabase.delete("watched_video", "video_id = ?", new String[]{videoId});
    }

    public ArrayList<VideoItem> getVideos() {
        ArrayList<VideoItem> videos = new ArrayList<>();
        // id is AUTOINCREMENT, so descending id lists the most recently inserted video first; an
        // updated video keeps its original place.
        String selectQuery = "SELECT  * FROM watched_video ORDER BY id DESC";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String videoId = cursor.getString(cursor.getColumnIndex("video_id"));
                String videoTitle = cursor.getString(cursor.getColumnIndex("video_title"));
                String videoUrl = cursor.getString(cursor.getColumnIndex("video_url"));
                // Rows with an empty video_id are skipped and do not count toward placeholder
                // positions.
                if (!videoId.equals("")) {
                    VideoItem videoItem = new VideoItem();
                    videoItem.setVideoId(videoId);
                    videoItem.setVideoTitle(videoTitle);
                    videoItem.setVideoUrl(videoUrl);
                    videos.add(videoItem);
                    // Read again for every kept row; an empty value turns placeholders off, and
                    // text that is not an int makes parseInt throw NumberFormatException out of
                    // getVideos.
                    if (!appPreferences.getPreference(appPreferences.adsThresholdKey, "").equals("")) {
                        int threshold = Integer.parseInt(appPreferences.getPreference(appPreferences.adsThresholdKey, ""));
                        // An empty item is added as a placeholder at every threshold position.
                        if (threshold != 0 && (videos.size() + 1) % threshold == 0) {
                            videos.add(new VideoItem());
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videos;
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        // download_video and fav_video start with video_cat_name and video_likes, while
        // watched_video does not; onUpgrade is the only code here that adds those two columns to
        // it.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS download_video (id INTEGER PRIMARY KEY AUTOINCREMENT , video_id INTEGER , video_title TEXT , thumb_image TEXT , video_path TEXT , video_duration TEXT ,video_view TEXT ,video_cat_name TEXT ,video_likes TEXT)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS  fav_video (id INTEGER PRIMARY KEY AUTOINCREMENT , video_id INTEGER , video_title TEXT , thumb_image TEXT , video_path TEXT , video_duration TEXT ,video_view TEXT ,video_cat_name TEXT ,video_likes TEXT)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS  watched_video (id INTEGER PRIMARY KEY AUTOINCREMENT , video_id INTEGER , video_title TEXT , video_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        // Every upgrade, from any older version, runs the same six column additions, each only
        // where the older table lacks that column (adding one it has would fail the upgrade).
        if (newVersion > oldVersion) {
            if (!hasColumn(sQLiteDatabase, "download_video", "video_cat_name"))
                sQLiteDatabase.execSQL("ALTER TABLE download_video ADD COLUMN video_cat_name TEXT");
            if (!hasColumn(sQLiteDatabase, "download_video", "video_likes"))
                sQLiteDatabase.execSQL("ALTER TABLE download_video ADD COLUMN video_likes TEXT");
            if (!hasColumn(sQLiteDatabase, "fav_video", "video_cat_name"))
                sQLiteDatabase.execSQL("ALTER TABLE fav_video ADD COLUMN video_cat_name TEXT");
            if (!hasColumn(sQLiteDatabase, "fav_video", "video_likes"))
                sQLiteDatabase.execSQL("ALTER TABLE fav_video ADD COLUMN video_likes TEXT");
            if (!hasColumn(sQLiteDatabase, "watched_video", "video_cat_name"))
                sQLiteDatabase.execSQL("ALTER TABLE watched_video ADD COLUMN video_cat_name TEXT");
            if (!hasColumn(sQLiteDatabase, "watched_video", "video_likes"))
                sQLiteDatabase.execSQL("ALTER TABLE watched_video ADD COLUMN video_likes TEXT");
        }
    }

    private static boolean hasColumn(SQLiteDatabase sQLiteDatabase, String table, String column) {
        // No rows are read: the cursor only names the table's columns.
        Cursor cursor = sQLiteDatabase.query(table, null, null, null, null, null, null, "0");
        try {
            // getColumnIndex returns -1 when the column is absent.
            return cursor.getColumnIndex(column) >= 0;
        } finally {
            cursor.close();
        }
    }
}
