/*
 * Indexes scanned audio files in an in-memory SQLite table that answers queries with the caller's
 * own selection.
 */
package burundi.com.radio;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Stand-in for the device's media store (authority "media"), for the tests and the start runner
 * only: an index of audio files in an in-memory SQLite table, queried with the caller's own
 * selection. Like the real one, a row can outlive its file.
 */
public class MediaStoreStub extends ContentProvider {
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, relative_path TEXT)");
        return true;
    }

    /** Records a file of the external storage as a media scan would. */
    public static void scan(Context context, File file) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, file.getParent().substring(root.length() + 1) + "/");
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Always returns 0 and removes no row, unlike the platform's media store, which deletes the
     * matching entries.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
