/*
 * Publishes the app's SQLite tables to other components through a content provider. A static
 * UriMatcher turns each content URI path into an integer code, and every CRUD method switches on
 * that code to pick a table. query can read any of six tables and passes the caller's projection,
 * selection and sort order straight to SQLiteDatabase.query. insert, update and delete write only
 * to the Guest table and do nothing for the other codes. call offers a separate path that reads or
 * writes one integer setting through UHealthSettings, carried under the Bundle key "motion".
 */
package com.syteza.zhealthy.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.syteza.zhealthy.db.DBHelper;
import com.syteza.zhealthy.domain.UHealthSettings;
import com.syteza.zhealthy.log.L;

public class UHealthProvider extends ContentProvider {
    private static final String TAG = "UHealthProvider";
    /**
     * Must match the authority the provider is registered under, because every public URI and
     * every matcher entry below is built from it.
     */
    private static final String AUTHORITY = "com.syteza.uhealth";
    private static final int MATCH_CODE_GUEST = 1;
    private static final int MATCH_CODE_HOUR = 2;
    private static final int MATCH_CODE_TARGET = 3;
    private static final int MATCH_CODE_SPORTS = 4;
    /**
     * These codes are only switch labels. They must stay distinct from each other and from
     * UriMatcher.NO_MATCH (-1), so that an unknown path falls to the default branch.
     */
    private static final int MATCH_CODE_USER = 0;
    private static final int MATCH_CODE_SETTING = 5;
    private static final int MATCH_CODE_CALL = 10000;

    public static final Uri CALL_URI = Uri.parse("content://" + AUTHORITY + "/call");

    public static final Uri USER_INFO_URI = Uri
            .parse("content://" + AUTHORITY + "/UserInfo");
    public static final Uri GUEST_URI = Uri
            .parse("content://" + AUTHORITY + "/Guest");
    public static final Uri HOUR_DATA_URI = Uri
            .parse("content://" + AUTHORITY + "/HourData");
    public static final Uri TARGET_URI = Uri
            .parse("content://" + AUTHORITY + "/TargetData");

    public static final Uri SPORTS_URI = Uri
            .parse("content://" + AUTHORITY + "/SportsData");

    public static final Uri SETTING_URI = Uri
            .parse("content://" + AUTHORITY + "/Settings");

    /**
     * These are the method names that call accepts. Any other name returns null and does nothing.
     */
    public final static String METHOD_SETTINGS_GET = "method_settings_get";
    public final static String METHOD_SETTINGS_SET = "method_settings_set";

    /**
     * The root code is NO_MATCH, so match returns -1 for any URI not added in the static block,
     * and every switch sends that case to its default branch.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    /**
     * Assigned in onCreate, which the framework runs before query, insert, update or delete.
     * Because the field is static, every call uses the same helper.
     */
    private static DBHelper mDBHelper = null;

    static {
        sUriMatcher.addURI(AUTHORITY, "/call", MATCH_CODE_CALL);
        sUriMatcher.addURI(AUTHORITY, "/UserInfo", MATCH_CODE_USER);
        sUriMatcher.addURI(AUTHORITY, "/Guest", MATCH_CODE_GUEST);
        sUriMatcher.addURI(AUTHORITY, "/HourData", MATCH_CODE_HOUR);
        sUriMatcher.addURI(AUTHORITY, "/TargetData", MATCH_CODE_TARGET);
        sUriMatcher.addURI(AUTHORITY, "/SportsData", MATCH_CODE_SPORTS);
        sUriMatcher.addURI(AUTHORITY, "/Settings", MATCH_CODE_SETTING);
    }

    public UHealthProvider() {
    }

    @Override
    public boolean onCreate() {
        mDBHelper = DBHelper.getInstance(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // The database is opened before the URI is matched, so even a URI with no table gets a
        // readable database.
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        L.d(TAG, "query :: " + sUriMatcher.match(uri));
        // Each matched path queries the table of the same name with no GROUP BY or HAVING. An
        // unmatched URI, including the call path, leaves cursor null.
        switch (sUriMatcher.match(uri)) {
            case MATCH_CODE_USER:
                cursor =  db.query("UserInfo",
                        projection,
                        selection,
                        selectionArgs, null, null,
                        sortOrder);
                break;
            case MATCH_CODE_GUEST:
                cursor =  db.query("Guest",
                        projection,
                        selection,
                        selectionArgs, null, null,
                        sortOrder);
                break;
            case MATCH_CODE_HOUR:
                cursor =  db.query("HourData",
                        projection,
                        selection,
                        selectionArgs, null, null,
                        sortOrder);
                break;
            case MATCH_CODE_TARGET:
                cursor = db.query("TargetData",
                        projection,
                        selection,
                        selectionArgs, null, null,
                        sortOrder);
                break;
            case MATCH_CODE_SPORTS:
                cursor =  db.query("SportsData",
                        projection,
                        selection,
                        selectionArgs, null, null,
                        sortOrder);
                break;
            case MATCH_CODE_SETTING:
                cursor =  db.query("Settings",
                        projection,
                        selection,
                        selectionArgs, null, null,
                        sortOrder);
                break;
            default:

                break;
        }
        // Callers must handle a null result for URIs that map to no table.
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // -1 is the failure value of SQLiteDatabase.insert, so newUri is built only when a row was
        // actually added.
        long row = -1;
        Uri newUri = null;
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        switch (sUriMatcher.match(uri)) {
            // Only the Guest path writes. Every other code, matched or not, returns null.
            case MATCH_CODE_USER:
                break;
            case MATCH_CODE_GUEST:
                row = db.insert("Guest",
                        null,values);
                if(-1 != row){
                    newUri = Uri.withAppendedPath(uri, String.valueOf(row));
                }
                break;
            case MATCH_CODE_HOUR:
                break;
            case MATCH_CODE_TARGET:
                break;
            case MATCH_CODE_SPORTS:
                break;
            case MATCH_CODE_SETTING:
                break;
            default:
                break;
        }
        return newUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // -1 is returned for every path except Guest, which separates "nothing done" from a Guest
        // delete that matched zero rows.
        int row = -1;
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        switch (sUriMatcher.match(uri)) {
            case MATCH_CODE_USER:
                break;
            case MATCH_CODE_GUEST:
                // As with SQLiteDatabase.delete, a null selection removes every row in Guest.
                row = db.delete("Guest",selection,selectionArgs);
                break;
            case MATCH_CODE_HOUR:
                break;
            case MATCH_CODE_TARGET:
                break;
            case MATCH_CODE_SPORTS:
                break;
            case MATCH_CODE_SETTING:
                break;
            default:

                break;
        }
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // As in delete, -1 marks any path other than Guest, while 0 means a Guest update matched
        // no rows.
        int row = -1;
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        switch (sUriMatcher.match(uri)) {
            case MATCH_CODE_USER:
                break;
            case MATCH_CODE_GUEST:
                // A null selection updates every Guest row with the given values.
                row = db.update("Guest",values,selection,selectionArgs);
                break;
            case MATCH_CODE_HOUR:
                break;
            case MATCH_CODE_TARGET:
                break;
            case MATCH_CODE_SPORTS:
                break;
            case MATCH_CODE_SETTING:
                break;
            default:

                break;
        }
        return row;
    }
    @Nullable
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        L.d(TAG, "call :: " + method);
        Bundle retBundle = null;
        // The String switch compares method with equals. Only the two settings methods have any
        // effect, and only GET returns a Bundle.
        switch (method) {
            case METHOD_SETTINGS_GET:
                // Reads the setting named by arg, with 3 passed as the default value.
                int value = UHealthSettings.getValue(getContext(), arg, 3);
                retBundle = new Bundle();
                retBundle.putInt("motion", value);
                break;
            case METHOD_SETTINGS_SET:
                // The value to store is read from extras under "motion", the same key GET returns
                // it under. Bundle.getInt yields 0 if that key is absent.
                int value1 = extras.getInt("motion");
                UHealthSettings.setValue(getContext(), arg, value1);
                break;
        }
        // This is null for SET and for unknown methods.
        return retBundle;
    }
}
