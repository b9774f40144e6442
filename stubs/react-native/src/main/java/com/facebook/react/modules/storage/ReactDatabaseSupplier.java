// Stand-in for React Native (runs no JavaScript): only what the app calls.
package com.facebook.react.modules.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The key/value table of the SQLite database of the given name.
 */
public class ReactDatabaseSupplier extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "RKStorage";
    static final String TABLE_CATALYST = "catalystLocalStorage";
    static final String KEY_COLUMN = "key";
    static final String VALUE_COLUMN = "value";

    public ReactDatabaseSupplier(Context context, String databaseName) {
        super(context, databaseName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CATALYST + " (" + KEY_COLUMN + " TEXT PRIMARY KEY, " + VALUE_COLUMN + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    SQLiteDatabase get() {
        return getWritableDatabase();
    }

    public void clearAndCloseDatabase() {
        get().delete(TABLE_CATALYST, null, null);
        close();
    }
}
