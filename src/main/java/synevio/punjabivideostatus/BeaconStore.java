/*
 * Keeps integer ids in a one-column SQLite table that the nested helper creates or rebuilds.
 * open() must run before insertBeacon, deleteBeacon or getBeacon, since database stays null until
 * then; it returns this so it can chain onto the constructor. The table has no uniqueness rule, so
 * one id can be stored more than once.
 */
package synevio.punjabivideostatus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BeaconStore {
    private final Context context;
    private BeaconDatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public BeaconStore(Context context) {
        this.context = context;

    }


    public BeaconStore open() {

        dbHelper = new BeaconDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();

        return this;
    }


    public long insertBeacon(int beaconId) {
        ContentValues values = new ContentValues();
        values.put("_id", beaconId);
        return database.insert("beaconTable", null, values);
    }

    public boolean deleteBeacon(int beaconId) {
        // True when at least one row went; every stored copy of the id is removed together.
        return database.delete("beaconTable", "_id=" + beaconId, null) > 0;
    }

    public String getBeacon(int beaconId) {
        String selectQuery = "Select * from beaconTable where _id = " + beaconId;
        Cursor cursor = database.rawQuery(selectQuery, null);
        int idIndex = cursor.getColumnIndex("_id");

        String data = "";

        // Appends the id text of each matching row, so an id stored twice, say 7, yields "77", and
        // an absent id yields an empty string.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            data += cursor.getString(idIndex);
            cursor.moveToNext();
        }
        cursor.close();
        return data;
    }

    private static class BeaconDatabaseHelper extends SQLiteOpenHelper {

        public BeaconDatabaseHelper(Context context) {

            super(context, "BeaconDatabase", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE beaconTable (_id INTEGER NOT NULL);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            db.execSQL("DROP TABLE IF EXISTS beaconTable");
            onCreate(db);
        }
    }
}
