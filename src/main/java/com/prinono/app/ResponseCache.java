/*
 * Caches HTTP responses in a local SQLite table named cr, keyed by request URL, method, body and
 * extra keys, with an expiry time. saveCache replaces the row for a request and stores response
 * headers, status and text. loadCache looks for a matching, unexpired row and rebuilds an
 * HttpResponse2 from it. Both methods share one lazily opened database held in a static field.
 */
package com.prinono.app;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaviro.BingoApplication;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseCache {
    public static SQLiteDatabase cacheDatabase;

    /**
     * Opens the CR database on first use; the anonymous helper creates the cr table in onCreate,
     * and later calls return the same handle.
     */
    public static SQLiteDatabase getCacheDatabase() {
        if (cacheDatabase == null) {

            cacheDatabase = new DatabaseHelper(BingoApplication.getInstance(), "CR", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // The table has no key or index; rows are found only by the column comparisons
                    // in loadCache and saveCache.
                    db.execSQL(String.format("create table if not exists %s (" +
                            "url nvarchar(500)," +
                            "type nvarchar(10)," +
                            "headers nvarchar(500)," +
                            "data text," +
                            "cacheExpire long," +
                            "responseHeaders nvarchar(500)," +
                            "responseStatusCode int," +
                            "responseText text," +
                            "responseData blob," +
                            "primaryKey text," +
                            "extraKey text)", "cr"));
                }

            }.getWritableDatabase();
        }
        return cacheDatabase;
    }

    /**
     * By default a row must match url, method, body and extraKey exactly and have a cacheExpire
     * later than now. When the request has an extra value, that whole test is replaced by
     * primaryKey alone, which ignores expiry. Returns null when no row matches.
     */
    public static HttpResponse2 loadCache(RequestParams params) throws JSONException {
        String selection = "url=? and type=? and data=? and extraKey=? and cacheExpire>?";
        String[] selectionArgs = new String[]{
                params.getUrl(),
                toSqlValue(params.getMethod()),
                toSqlValue(params.getBody()),
                toSqlValue(params.getFilePath()),
                String.valueOf(System.currentTimeMillis())
        };
        if (!TextUtils.isEmpty(params.getExtra())) {
            selection = "primaryKey=?";
            selectionArgs = new String[]{
                    toSqlValue(params.getExtra())
            };
        }
        Cursor c = getCacheDatabase().query("cr",
                new String[]{"responseHeaders", "responseStatusCode", "responseText", "responseData"},
                selection, selectionArgs, null, null, null);

        try {
            if (c.moveToFirst()) {
                HttpResponse2 res = new HttpResponse2();
                // The stored headers text must parse as a JSON object whose values are strings,
                // because each value is cast to String.
                Map<String, Object> headers = ModelFactory.jsonToMap(new JSONObject(c.getString(c.getColumnIndex("responseHeaders"))));
                for (Map.Entry<String, Object> entry : headers.entrySet()) {
                    res.addHeader(entry.getKey(), (String) entry.getValue());
                }
                res.setStatusCode(c.getInt(c.getColumnIndex("responseStatusCode")));
                res.setText(c.getString(c.getColumnIndex("responseText")));
                return res;
            } else {
                return null;
            }
        } finally {
            c.close();
        }
    }

    /**
     * A value whose string form is empty becomes the marker dbNull, so both save and load bind the
     * same text and = comparisons still match; for example, a request with no body is stored and
     * looked up with data dbNull.
     */
    protected static String toSqlValue(Object o) {
        String v = ValueConverter.toSafeString(o);
        if (TextUtils.isEmpty(v)) {
            return "dbNull";
        }
        return v;
    }

    /**
     * Removes any earlier row with the same url, method and body, whatever its extra keys, then
     * inserts the new one.
     */
    public static void saveCache(RequestParams params, HttpResponse2 res) throws IOException {
        getCacheDatabase().delete("cr", "url=? and type=? and data=?", new String[]{
                params.getUrl(),
                toSqlValue(params.getMethod()),
                toSqlValue(params.getBody())
        });
        // If the request's date cannot be converted, the constant fallback Date sets the expiry.
        Date expireDate = ValueConverter.toDate(params.getDate(), new Date(2099, 1, 1));
        ContentValues cv = new ContentValues();
        cv.put("url", params.getUrl());
        cv.put("type", toSqlValue(params.getMethod()));
        cv.put("headers", toSqlValue(params.getHeaders()));
        cv.put("data", toSqlValue(params.getBody()));
        cv.put("cacheExpire", expireDate.getTime());
        cv.put("responseHeaders", toSqlValue(res.getHeaders()));
        cv.put("responseStatusCode", res.getStatusCode());
        cv.put("responseText", res.getText());
        cv.put("primaryKey", toSqlValue(params.getExtra()));
        // primaryKey holds the extra value and extraKey holds the file path, the same pairing that
        // loadCache compares.
        cv.put("extraKey", toSqlValue(params.getFilePath()));
        getCacheDatabase().insert("cr", null, cv);
    }

}
