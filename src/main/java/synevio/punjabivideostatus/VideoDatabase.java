package synevio.punjabivideostatus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Database "videos" at version 3, with download, favourite and watched tables.
 */
public class VideoDatabase extends SQLiteOpenHelper {
    /**
     * Shared by every instance and opened only by the first constructor call.
     */
    private static SQLiteDatabase sqLiteDatabase;
    private AppPreferences appPreferences;

    public VideoDatabase(Context context) {
        super(context, "videos", null, 3);
        if (sqLiteDatabase == null) {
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
        Cursor rawQuery = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(videoItem.getVideoId())});
        try {
            // With a null cursor or no matching row the video is inserted. The return still runs
            // the finally block, which closes the cursor.
            if (rawQuery == null || rawQuery.getCount() <= 0) {
                // Conflict algorithm 4 is SQLiteDatabase.CONFLICT_IGNORE.
                sqLiteDatabase.insertWithOnConflict("watched_video", null, contentValues, 4);
                return;
            }
        } finally {
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        // Reached only when a row with this video_id already exists.
        sqLiteDatabase.updateWithOnConflict("watched_video", contentValues, "video_id = ?", new String[]{videoItem.getVideoId()}, 4);
    }

    public void deleteVideo(String str) {
        sqLiteDatabase.delete("watched_video", "video_id = ?", new String[]{str});
    }

    public ArrayList<VideoItem> getVideos() {
        ArrayList<VideoItem> arrayList = new ArrayList<>();
        // Newest first, by the autoincrement id.
        String selectQuery = "SELECT  * FROM watched_video ORDER BY id DESC";
        Cursor rawQuery = sqLiteDatabase.rawQuery(selectQuery, null);
        if (rawQuery.moveToFirst()) {
            do {
                String string = rawQuery.getString(rawQuery.getColumnIndex("video_id"));
                String string2 = rawQuery.getString(rawQuery.getColumnIndex("video_title"));
                String string3 = rawQuery.getString(rawQuery.getColumnIndex("video_url"));
                // Rows with an empty video_id are skipped.
                if (!string.equals("")) {
                    VideoItem videoItem = new VideoItem();
                    videoItem.setVideoId(string);
                    videoItem.setVideoTitle(string2);
                    videoItem.setVideoUrl(string3);
                    arrayList.add(videoItem);
                    AppPreferences appPreferences2 = appPreferences;
                    // The threshold is stored as a string, and an empty value means no
                    // placeholders. A non-numeric value makes parseInt throw
                    // NumberFormatException.
                    if (!appPreferences2.getPreference(appPreferences2.adsThresholdKey, "").equals("")) {
                        AppPreferences appPreferences3 = appPreferences;
                        int parseInt = Integer.parseInt(appPreferences3.getPreference(appPreferences3.adsThresholdKey, ""));
                        // An empty item is added as a placeholder at every threshold position.
                        if (parseInt != 0 && (arrayList.size() + 1) % parseInt == 0) {
                            arrayList.add(new VideoItem());
                        }
                    }
                }
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        return arrayList;
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS download_video (id INTEGER PRIMARY KEY AUTOINCREMENT , video_id INTEGER , video_title TEXT , thumb_image TEXT , video_path TEXT , video_duration TEXT ,video_view TEXT ,video_cat_name TEXT ,video_likes TEXT)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS  fav_video (id INTEGER PRIMARY KEY AUTOINCREMENT , video_id INTEGER , video_title TEXT , thumb_image TEXT , video_path TEXT , video_duration TEXT ,video_view TEXT ,video_cat_name TEXT ,video_likes TEXT)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS  watched_video (id INTEGER PRIMARY KEY AUTOINCREMENT , video_id INTEGER , video_title TEXT , video_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // Every upgrade, from any older version, runs the same six column additions, each only
        // where the older table lacks that column (adding one it has would fail the upgrade).
        if (i2 > i) {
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
            return cursor.getColumnIndex(column) >= 0;
        } finally {
            cursor.close();
        }
    }
}
