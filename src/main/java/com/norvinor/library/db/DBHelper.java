/*
 * Keeps the emulator's SQLite store of archive records and per-cheat user ratings behind one
 * process-wide instance. Each public data method is synchronized on that instance. On the normal
 * path, each one opens the database, runs one query or write, and closes it before returning, so
 * no connection stays open between calls. onCreate builds both tables for a new file. onUpgrade
 * adds the cheat table to files made at a version below 3.
 */
package com.norvinor.library.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvinor.library.App;
import com.norvinor.library.db.archive.ArchiveRecord;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = DBHelper.class.getName();
    private static final String DATABASE_NAME = "com_norvinor_simulator.db";
    /**
     * An existing file at a lower version gets onUpgrade(db, old, 3) on first open; a new file
     * gets only onCreate.
     */
    private static final int DATABASE_VERSION = 3;
    /**
     * 初始化数据库版本
     */
    private static final int INITIAL_DATABASE_VERSION = 1;

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createArchiveTable = "CREATE TABLE archive("
                + "id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "content TEXT," +
                "localPicturePath TEXT," +
                "localFilePath TEXT," +
                "fileTime DATETIME DEFAULT CURRENT_TIMESTAMP," +
                "uploadTime DATETIME DEFAULT CURRENT_TIMESTAMP," +
                "timestamp DATETIME DEFAULT CURRENT_TIMESTAMP"
                + ")";
        // The three time columns default to the insert time; insertOrUpdateArchive writes fileTime
        // and uploadTime itself but never timestamp.
        db.execSQL(createArchiveTable);

        String createCheatStatusTable = "CREATE TABLE cheatStatus("
                + "id INTEGER PRIMARY KEY," +
                "cheatId INTEGER UNIQUE," +
                "status INTEGER," +
                "timestamp DATETIME DEFAULT CURRENT_TIMESTAMP"
                + ")";
        // The same table text appears in onUpgrade; both must stay identical so upgraded and newly
        // created databases match.
        db.execSQL(createCheatStatusTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Files opened at version 1 or 2 gain the cheatStatus table here; the archive table and
        // its rows are left as they are.
        if (oldVersion < 3) {
            String createCheatStatusTable = "CREATE TABLE cheatStatus("
                    + "id INTEGER PRIMARY KEY," +
                    "cheatId INTEGER UNIQUE," +
                    "status INTEGER," +
                    "timestamp DATETIME DEFAULT CURRENT_TIMESTAMP"
                    + ")";
            db.execSQL(createCheatStatusTable);
        }
    }

    private DBHelper() {
        // App.getAppContext() must be ready when getInstance is first called; no database is
        // opened until a method asks for one.
        super(App.getAppContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    public synchronized int deleteArchive(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed, 0 when no archive has that id.
        int deletedRows = db.delete("archive", "id = ?", new String[]{String.valueOf(id)});
        db.close();
        return deletedRows;
    }

    public synchronized List<ArchiveRecord> getAllArchives() {
        List<ArchiveRecord> archives = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("archive", null, null, null, null, null, null);
        // An empty table skips the loop, and the method returns an empty list rather than null.
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String fileTime = cursor.getString(cursor.getColumnIndex("fileTime"));
                String localPicturePath = cursor.getString(cursor.getColumnIndex("localPicturePath"));
                String localFilePath = cursor.getString(cursor.getColumnIndex("localFilePath"));
                String uploadTime = cursor.getString(cursor.getColumnIndex("uploadTime"));
                String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));

                ArchiveRecord archive = new ArchiveRecord(id, name, content, fileTime, localPicturePath, localFilePath, uploadTime, timestamp);

                archives.add(archive);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return archives;
    }

    public synchronized ArchiveRecord getArchive(int id) {
        ArchiveRecord archive = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "archive",
                null,
                "id=?",
                new String[]{String.valueOf(id)},
                null, null, null, null);
        // With no matching row, archive stays null and null is returned.
        if (cursor.moveToFirst()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String fileTime = cursor.getString(cursor.getColumnIndex("fileTime"));
            String localPicturePath = cursor.getString(cursor.getColumnIndex("localPicturePath"));
            String localFilePath = cursor.getString(cursor.getColumnIndex("localFilePath"));
            String uploadTime = cursor.getString(cursor.getColumnIndex("uploadTime"));
            String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));

            archive = new ArchiveRecord(id, name, content, fileTime, localPicturePath, localFilePath, uploadTime, timestamp);
        }
        cursor.close();
        db.close();
        return archive;
    }

    public synchronized String getArchiveName(int id) {
        // A missing id returns this initial value instead of null; a stored NULL name comes back
        // as null.
        String name = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "archive",
                new String[]{"name"},
                "id=?",
                new String[]{String.valueOf(id)},
                null, null, null, null);
        if (cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex("name"));
        }
        cursor.close();
        db.close();
        return name;
    }

    public synchronized int getArchivesCount() {
        String countQuery = "SELECT  * FROM archive";
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts by loading every archive row into a cursor and reading its size.
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    public synchronized void insertOrUpdateArchive(ArchiveRecord archive) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", archive.getId());
        values.put("name", archive.getName());
        values.put("content", archive.getContent());
        values.put("localPicturePath", archive.getLocalPicturePath());
        values.put("localFilePath", archive.getLocalFilePath());
        values.put("fileTime", archive.getFileTime());
        values.put("uploadTime", archive.getUploadTime());

        // Updates by id first and inserts only when no row matched, so one id never yields two
        // rows, and a new row keeps the caller's id.
        int updatedRows = db.update("archive", values, "id = ?", new String[]{String.valueOf(archive.getId())});

        if (updatedRows <= 0) {
            db.insert("archive", null, values);
        }
        db.close();
    }

    public synchronized int getCheatStatus(long cheatId) {
        SQLiteDatabase db = null;
        // Stored statuses are the user's rating, 1 (ok) and 2 (no). A result of 0 means no row
        // was found or the query failed.
        int status = 0;
        try {
            db = getReadableDatabase();
            Cursor cursor = db.query(
                    "cheatStatus",
                    new String[]{"status"},
                    "cheatId=?",
                    new String[]{"" + cheatId},
                    null, null, null, "1");
            if (cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex("status"));
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return status;
    }

    public synchronized void insertCheatStatus(long cheatId, boolean isValid) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("cheatId", cheatId);
            // true stores 1 and false stores 2, the values getCheatStatus later returns.
            values.put("status", isValid ? 1 : 2);

            // A second call for the same cheatId breaks the UNIQUE constraint;
            // SQLiteDatabase.insert returns -1 instead of throwing, so the first rating stays.
            db.insert("cheatStatus", null, values);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
    }

    private static class SingletonHolder {
        /**
         * Created when getInstance first touches the holder class; JVM class initialization runs
         * this once even with concurrent callers.
         */
        private static final DBHelper instance = new DBHelper();
    }

    public static DBHelper getInstance() {
        return SingletonHolder.instance;
    }
}
