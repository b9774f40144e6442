// Stand-in for React Native (runs no JavaScript): only what the app calls.
package com.facebook.react.modules.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONObject;

import java.util.Iterator;

import javax.annotation.Nullable;

/**
 * Key/value storage in SQLite. Each call answers through its callback: an error first, then the
 * result.
 */
public class AsyncStorageModule extends ReactContextBaseJavaModule {
    /**
     * Stores key/value strings in one SQLite table and answers each call on the calling thread,
     * unlike React Native, which queues the work on a background executor.
     */
    protected ReactDatabaseSupplier mReactDatabaseSupplier;

    public AsyncStorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactDatabaseSupplier = new ReactDatabaseSupplier(reactContext, ReactDatabaseSupplier.DATABASE_NAME);
    }

    @Override
    public String getName() {
        return "AsyncSQLiteDBStorage";
    }

    @ReactMethod
    public void multiGet(ReadableArray keys, Callback callback) {
        try {
            SQLiteDatabase db = mReactDatabaseSupplier.get();
            WritableArray data = Arguments.createArray();
            for (int i = 0; i < keys.size(); i++) {
                WritableArray row = Arguments.createArray();
                row.pushString(keys.getString(i));
                row.pushString(read(db, keys.getString(i)));
                data.pushArray(row);
            }
            callback.invoke(null, data);
        } catch (Exception e) {
            callback.invoke(error(e), null);
        }
    }

    @ReactMethod
    public void multiSet(ReadableArray keyValueArray, Callback callback) {
        write(keyValueArray, false, callback);
    }

    @ReactMethod
    public void multiMerge(ReadableArray keyValueArray, Callback callback) {
        write(keyValueArray, true, callback);
    }

    /**
     * Deletes one key at a time outside a transaction, so a failure partway keeps the earlier
     * deletions, unlike React Native, which removes the keys in one transaction.
     */
    @ReactMethod
    public void multiRemove(ReadableArray keys, Callback callback) {
        try {
            SQLiteDatabase db = mReactDatabaseSupplier.get();
            for (int i = 0; i < keys.size(); i++) {
                db.delete(ReactDatabaseSupplier.TABLE_CATALYST, ReactDatabaseSupplier.KEY_COLUMN + "=?", new String[]{keys.getString(i)});
            }
            callback.invoke();
        } catch (Exception e) {
            callback.invoke(error(e));
        }
    }

    @ReactMethod
    public void clear(Callback callback) {
        try {
            mReactDatabaseSupplier.get().delete(ReactDatabaseSupplier.TABLE_CATALYST, null, null);
            callback.invoke();
        } catch (Exception e) {
            callback.invoke(error(e));
        }
    }

    @ReactMethod
    public void getAllKeys(Callback callback) {
        WritableArray keys = Arguments.createArray();
        try (Cursor cursor = mReactDatabaseSupplier.get().query(ReactDatabaseSupplier.TABLE_CATALYST,
                new String[]{ReactDatabaseSupplier.KEY_COLUMN}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                keys.pushString(cursor.getString(0));
            }
        } catch (Exception e) {
            callback.invoke(error(e), null);
            return;
        }
        callback.invoke(null, keys);
    }

    private void write(ReadableArray keyValueArray, boolean merge, Callback callback) {
        try {
            SQLiteDatabase db = mReactDatabaseSupplier.get();
            db.beginTransaction();
            try {
                for (int i = 0; i < keyValueArray.size(); i++) {
                    String key = keyValueArray.getArray(i).getString(0);
                    String value = keyValueArray.getArray(i).getString(1);
                    String oldValue = merge ? read(db, key) : null;
                    if (oldValue != null) {
                        JSONObject merged = new JSONObject(oldValue);
                        deepMergeInto(merged, new JSONObject(value));
                        value = merged.toString();
                    }
                    ContentValues row = new ContentValues();
                    row.put(ReactDatabaseSupplier.KEY_COLUMN, key);
                    row.put(ReactDatabaseSupplier.VALUE_COLUMN, value);
                    db.insertWithOnConflict(ReactDatabaseSupplier.TABLE_CATALYST, null, row, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            callback.invoke(error(e));
            return;
        }
        callback.invoke();
    }

    @Nullable
    private static String read(SQLiteDatabase db, String key) {
        try (Cursor cursor = db.query(ReactDatabaseSupplier.TABLE_CATALYST, new String[]{ReactDatabaseSupplier.VALUE_COLUMN},
                ReactDatabaseSupplier.KEY_COLUMN + "=?", new String[]{key}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static void deepMergeInto(JSONObject oldJSON, JSONObject newJSON) throws Exception {
        Iterator<String> keys = newJSON.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject newChild = newJSON.optJSONObject(key);
            JSONObject oldChild = oldJSON.optJSONObject(key);
            if (newChild != null && oldChild != null) {
                deepMergeInto(oldChild, newChild);
            } else {
                oldJSON.put(key, newJSON.get(key));
            }
        }
    }

    private static WritableMap error(Exception e) {
        WritableMap error = Arguments.createMap();
        error.putString("message", e.getMessage());
        return error;
    }
}
