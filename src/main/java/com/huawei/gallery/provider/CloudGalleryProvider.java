/*
 * Serves three SQLite tables (album cache, download list, upload list) through a content provider.
 * A static UriMatcher maps each table path, and each path plus a numeric row id, to a code; every
 * public method switches on that code, throws IllegalArgumentException for anything else, and for
 * row URIs adds an _id condition. DatabaseHelper creates the tables on first open and drops and
 * recreates them on a version change. Writes notify the content resolver, and query cursors
 * register for change notifications on their URI.
 */
package com.huawei.gallery.provider;

import static com.huawei.gallery.provider.CloudGalleryConstants.AUTHORITY;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.gallery.provider.CloudGalleryConstants.CloudAlbumCacheDBItem;
import com.huawei.gallery.provider.CloudGalleryConstants.DownloadDBItem;
import com.huawei.gallery.provider.CloudGalleryConstants.UpLoadDBItem;

import java.util.HashMap;

public class CloudGalleryProvider extends ContentProvider {
    /**
     * Match codes returned by sUriMatcher; each table has a collection code and a single-row code,
     * and the values only need to be distinct.
     */
    private static final int CLOUDALBUMCACHE = 1;

    private static final int CLOUDALBUMCACHE_ID = 2;

    private static final int DOWNLOADLIST = 7;

    private static final int DOWNLOADLIST_ID = 8;

    private static final int UPLOADLIST = 11;

    private static final int UPLOADLIST_ID = 12;

    /**
     * Raising this makes onUpgrade run, which drops all three tables and their rows.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String CLOUDALBUMCACHE_TABLE = "cloudalbumcache";

    private static final String UPLOADLIST_TABLE = "uploadlist";

    private static final String DOWNLOADLIST_TABLE = "downloadlist";

    private static final String DATABASE_NAME = "cloudgallery.db";

    /**
     * Whitelists of the columns a query may request per table, filled in the static block; each
     * maps a column name to itself.
     */
    private static HashMap<String, String> sCloudAlbumCacheProjectionMap;

    private static HashMap<String, String> sDownloadListProjectionMap;

    private static HashMap<String, String> sUploadListProjectionMap;

    /**
     * NO_MATCH is returned for any URI not added in the static block, which sends every method to
     * its default branch.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Created in onCreate; every read and write gets its database from it.
     */
    private DatabaseHelper dataBaseHelper;

    private static final String TAG = "CloudGalleryProvider";

    /**
     * Owns the schema; table columns come from the constants classes, and since onCreate only runs
     * on a new database, a renamed column reaches existing databases only through a version bump.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            // Opens the database immediately, so it is created or upgraded as soon as the helper
            // is built.
            getWritableDatabase();
        }

        /**
         * Runs when the database is first created and again from onUpgrade. Every table gets an
         * _id INTEGER PRIMARY KEY, which SQLite fills in when an insert omits it.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE cloudalbumcache ("
                    +
                    "_id INTEGER PRIMARY KEY," + CloudAlbumCacheDBItem.ACCOUNTNAME + " TEXT,"
                    + CloudAlbumCacheDBItem.FILEPATH + " TEXT," + CloudAlbumCacheDBItem.THUMBNAILCACHEPATH + " TEXT,"
                    + CloudAlbumCacheDBItem.SCREENNAILPATH + " TEXT" + ");");
            db.execSQL("CREATE TABLE " + DOWNLOADLIST_TABLE + " (" + "_id INTEGER PRIMARY KEY,"
                    + DownloadDBItem.ITEMNAME + " TEXT," + DownloadDBItem.DOWNLOADURL + " TEXT,"
                    + DownloadDBItem.SAVEPATH + " TEXT,"
                    + DownloadDBItem.SAVENAME + " TEXT,"
                    + DownloadDBItem.ITEMSIZE + " TEXT,"
                    + DownloadDBItem.FILEPATH + " TEXT,"
                    + DownloadDBItem.DOWNLOADTIME + " TEXT,"
                    + DownloadDBItem.ITEMSTATUS + " INTEGER," 
                    + DownloadDBItem.ACCOUNTNAME + " TEXT" 
                    + ");");
            // uploadlist stores itemSize and uploadLength as INTEGER, while downloadlist keeps
            // itemSize as TEXT.
            db.execSQL("CREATE TABLE " + UPLOADLIST_TABLE + " (" + "_id INTEGER PRIMARY KEY,"
                    + UpLoadDBItem.ITEMNAME + " TEXT," + UpLoadDBItem.UPLOADPATH + " TEXT,"
                    + UpLoadDBItem.ITEMSIZE + " INTEGER,"
                    + UpLoadDBItem.FILEPATH + " TEXT,"
                    + UpLoadDBItem.SAVENAME + " TEXT,"
                    + UpLoadDBItem.UPLOADlENGTH + " INTEGER,"
                    + UpLoadDBItem.UPLOADTIME + " TEXT,"
                    + UpLoadDBItem.ROOTFS + " TEXT,"
                    + UpLoadDBItem.ITEMSTATUS + " INTEGER,"
                    + UpLoadDBItem.ACCOUNTNAME + " TEXT" 
                    + ");");
            Log.d("cgp", "CloudGalleryProvider.DatabaseHelper.oncreate()--->");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");
            // Drops every table before onCreate so the new schema is built from scratch; IF EXISTS
            // keeps this from failing when a table is absent.
            db.execSQL("DROP TABLE IF EXISTS " + DOWNLOADLIST_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + UPLOADLIST_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + CLOUDALBUMCACHE_TABLE);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        // Returning true tells the framework the provider loaded; the helper's constructor already
        // opens the database, so a schema error surfaces here rather than on the first request.
        dataBaseHelper = new DatabaseHelper(getContext());
        dataBaseHelper.getWritableDatabase();
        return true;

    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        // For the single-row codes the id comes from path segment 1; the matcher's # wildcard
        // accepts only digits there, so it goes into the SQL as a number.
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
            case CLOUDALBUMCACHE:
                count = db.delete(CLOUDALBUMCACHE_TABLE, where, whereArgs);
                break;
            case CLOUDALBUMCACHE_ID:
                String cloudalbumcacheId = uri.getPathSegments().get(1);
                // Combines the row id with any caller filter: for .../cloudalbumcacheitem/5 and
                // where "filePath=?" the clause becomes "_id=5 AND (filePath=?)"; with an empty
                // where it is just "_id=5". whereArgs bind only to the caller's placeholders.
                count = db.delete(CLOUDALBUMCACHE_TABLE,
                        CloudAlbumCacheDBItem._ID + "=" + cloudalbumcacheId
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case DOWNLOADLIST:
                count = db.delete(DOWNLOADLIST_TABLE, where, whereArgs);
                break;
            case DOWNLOADLIST_ID:
                String downloadListId = uri.getPathSegments().get(1);
                count = db.delete(DOWNLOADLIST_TABLE, DownloadDBItem._ID + "=" + downloadListId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case UPLOADLIST:
                count = db.delete(UPLOADLIST_TABLE, where, whereArgs);
                break;
            case UPLOADLIST_ID:
                String uploadListId = uri.getPathSegments().get(1);
                count = db.delete(UPLOADLIST_TABLE, UpLoadDBItem._ID + "=" + uploadListId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifies observers of the URI passed in, even when count is 0; count is the number of
        // rows SQLite removed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Returns the directory MIME type for table URIs and the item type for row URIs, both taken
     * from the constants classes.
     */
    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (sUriMatcher.match(uri)) {
            case CLOUDALBUMCACHE:
                type = CloudAlbumCacheDBItem.CONTENT_TYPE;
                break;
            case CLOUDALBUMCACHE_ID:
                type = CloudAlbumCacheDBItem.CONTENT_ITEM_TYPE;
                break;
            case DOWNLOADLIST:
                type = DownloadDBItem.CONTENT_TYPE;
                break;
            case DOWNLOADLIST_ID:
                type = DownloadDBItem.CONTENT_ITEM_TYPE;
                break;
            case UPLOADLIST:
                type = UpLoadDBItem.CONTENT_TYPE;
                break;
            case UPLOADLIST_ID:
                type = UpLoadDBItem.CONTENT_ITEM_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }

    /**
     * Only table URIs are accepted; a URI with a row id falls to the default branch and throws,
     * because the database chooses the row id.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri returnUri = null;
        switch (sUriMatcher.match(uri)) {
            case CLOUDALBUMCACHE:
                returnUri = insertCloudAlbumCache(uri, values);
                break;
            case DOWNLOADLIST:
                returnUri = insertDownloadList(uri, values);
                break;
            case UPLOADLIST:
                returnUri = insertUploadList(uri, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return returnUri;
    }

    /**
     * Repeats the URI check so a direct call with the wrong URI also throws. A null values returns
     * null without touching the database.
     */
    private Uri insertCloudAlbumCache(Uri uri, ContentValues values) {
        if (sUriMatcher.match(uri) != CLOUDALBUMCACHE) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (values == null) {
            return null;
        } else {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            // FILEPATH is the null-column hack: if values is empty, SQLite still receives a valid
            // INSERT with that column set to NULL. insert returns -1 on failure, so any id above 0
            // means a row was written.
            long rowId = db.insert(CLOUDALBUMCACHE_TABLE, CloudAlbumCacheDBItem.FILEPATH, values);
            if (rowId > 0) {
                // Builds the new row's URI, so row 3 gives CONTENT_URI/3, and notifies on that URI
                // rather than on the table URI.
                Uri cloudalbumcacheUri = ContentUris.withAppendedId(
                        CloudAlbumCacheDBItem.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(cloudalbumcacheUri, null);
                return cloudalbumcacheUri;
            }
            // Failure is thrown, not returned, so callers see an SQLException instead of a null
            // URI; null is reserved for null values.
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    /**
     * Same flow as insertCloudAlbumCache, with itemName as the column set to NULL on empty values.
     */
    private Uri insertUploadList(Uri uri, ContentValues values) {
        if (sUriMatcher.match(uri) != UPLOADLIST) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (values == null) {
            return null;
        } else {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            long rowId = db.insert(UPLOADLIST_TABLE, UpLoadDBItem.ITEMNAME, values);
            if (rowId > 0) {
                Uri uploadListUri = ContentUris.withAppendedId(UpLoadDBItem.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(uploadListUri, null);
                return uploadListUri;
            }
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    /**
     * Same flow as insertCloudAlbumCache, for the download table with itemName as the null-column
     * hack.
     */
    private Uri insertDownloadList(Uri uri, ContentValues values) {
        if (sUriMatcher.match(uri) != DOWNLOADLIST) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (values == null) {
            return null;
        } else {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            long rowId = db.insert(DOWNLOADLIST_TABLE, DownloadDBItem.ITEMNAME, values);
            if (rowId > 0) {
                Uri downloadListUri = ContentUris.withAppendedId(
                        DownloadDBItem.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(downloadListUri, null);
                return downloadListUri;
            }
            throw new SQLException("Failed to insert row into " + uri);
        }

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // The first switch picks the table and projection map and, for row URIs, appends _id=<id>
        // to the WHERE clause, which the builder ANDs with the caller's selection.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (sUriMatcher.match(uri)) {
            case CLOUDALBUMCACHE:
                qb.setTables(CLOUDALBUMCACHE_TABLE);
                // With a projection map set, a null projection selects every mapped column, and a
                // plain column name missing from the map makes the query throw
                // IllegalArgumentException.
                qb.setProjectionMap(sCloudAlbumCacheProjectionMap);
                break;

            case CLOUDALBUMCACHE_ID:
                qb.setTables(CLOUDALBUMCACHE_TABLE);
                qb.setProjectionMap(sCloudAlbumCacheProjectionMap);
                qb.appendWhere(CloudAlbumCacheDBItem._ID + "=" + uri.getPathSegments().get(1));
                break;

            case UPLOADLIST:
                qb.setTables(UPLOADLIST_TABLE);
                qb.setProjectionMap(sUploadListProjectionMap);
                break;
            case UPLOADLIST_ID:
                qb.setTables(UPLOADLIST_TABLE);
                qb.setProjectionMap(sUploadListProjectionMap);
                qb.appendWhere(UpLoadDBItem._ID + "=" + uri.getPathSegments().get(1));
                break;

            case DOWNLOADLIST:
                qb.setTables(DOWNLOADLIST_TABLE);
                qb.setProjectionMap(sDownloadListProjectionMap);
                break;
            case DOWNLOADLIST_ID:
                qb.setTables(DOWNLOADLIST_TABLE);
                qb.setProjectionMap(sDownloadListProjectionMap);
                qb.appendWhere(DownloadDBItem._ID + "=" + uri.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        String orderBy = null;
        // The second switch sets a sort only for table URIs: an empty sortOrder falls back to the
        // table's DEFAULT_SORT_ORDER. Row URIs reach the default branch and leave orderBy null, so
        // their sortOrder argument is not passed on.
        switch (sUriMatcher.match(uri)) {
            case CLOUDALBUMCACHE:
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = CloudAlbumCacheDBItem.DEFAULT_SORT_ORDER;
                } else {
                    orderBy = sortOrder;
                }
                break;
            case DOWNLOADLIST:
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = DownloadDBItem.DEFAULT_SORT_ORDER;
                } else {
                    orderBy = sortOrder;
                }
                break;
            case UPLOADLIST:
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = UpLoadDBItem.DEFAULT_SORT_ORDER;
                } else {
                    orderBy = sortOrder;
                }
                break;
            default:

        }

        // A readable handle is enough for a query; SQLiteOpenHelper returns the same writable
        // database when it can open one.
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

        // Registers the cursor for changes to the query URI, so notifyChange calls from insert,
        // update and delete can reach it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Mirrors delete: table URIs pass where through, row URIs prefix _id=<id> AND (where), and the
     * returned count is 0 when no row matches.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
            case CLOUDALBUMCACHE:
                count = db.update(CLOUDALBUMCACHE_TABLE, values, where, whereArgs);
                break;
            case CLOUDALBUMCACHE_ID:
                String cloudalbumcacheId = uri.getPathSegments().get(1);
                count = db.update(CLOUDALBUMCACHE_TABLE, values,
                        CloudAlbumCacheDBItem._ID + "=" + cloudalbumcacheId
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                        whereArgs);
                break;
            case DOWNLOADLIST:
                count = db.update(DOWNLOADLIST_TABLE, values, where, whereArgs);
                break;
            case DOWNLOADLIST_ID:
                String downloadListId = uri.getPathSegments().get(1);
                count = db.update(DOWNLOADLIST_TABLE, values, DownloadDBItem._ID + "="
                        + downloadListId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                        whereArgs);
                break;
            case UPLOADLIST:
                count = db.update(UPLOADLIST_TABLE, values, where, whereArgs);
                break;
            case UPLOADLIST_ID:
                String uploadListId = uri.getPathSegments().get(1);
                count = db.update(UPLOADLIST_TABLE, values, UpLoadDBItem._ID + "="
                        + uploadListId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                        whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifies on the URI passed in, whatever the returned count is.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    static {
        // Registers each table path and the same path with #, which matches one all-digit segment;
        // these paths must equal the ones in the constants' CONTENT_URI values.
        sUriMatcher.addURI(AUTHORITY, "cloudalbumcacheitem", CLOUDALBUMCACHE);
        sUriMatcher.addURI(AUTHORITY, "cloudalbumcacheitem/#", CLOUDALBUMCACHE_ID);

        sUriMatcher.addURI(AUTHORITY, "downloaditem", DOWNLOADLIST);
        sUriMatcher.addURI(AUTHORITY, "downloaditem/#", DOWNLOADLIST_ID);

        sUriMatcher.addURI(AUTHORITY, "uploaditem", UPLOADLIST);
        sUriMatcher.addURI(AUTHORITY, "uploaditem/#", UPLOADLIST_ID);

        // Each map sends a column name to itself, so only the listed columns can be requested; a
        // column added to a CREATE TABLE must also be added here to be queryable.
        sCloudAlbumCacheProjectionMap = new HashMap<String, String>();
        sCloudAlbumCacheProjectionMap.put(CloudAlbumCacheDBItem._ID, CloudAlbumCacheDBItem._ID);
        sCloudAlbumCacheProjectionMap.put(CloudAlbumCacheDBItem.ACCOUNTNAME,
                CloudAlbumCacheDBItem.ACCOUNTNAME);
        sCloudAlbumCacheProjectionMap.put(CloudAlbumCacheDBItem.FILEPATH, CloudAlbumCacheDBItem.FILEPATH);
        sCloudAlbumCacheProjectionMap.put(CloudAlbumCacheDBItem.THUMBNAILCACHEPATH, CloudAlbumCacheDBItem.THUMBNAILCACHEPATH);
        sCloudAlbumCacheProjectionMap.put(CloudAlbumCacheDBItem.SCREENNAILPATH, CloudAlbumCacheDBItem.SCREENNAILPATH);

        sDownloadListProjectionMap = new HashMap<String, String>();
        sDownloadListProjectionMap.put(DownloadDBItem._ID, DownloadDBItem._ID);
        sDownloadListProjectionMap.put(DownloadDBItem.ITEMNAME, DownloadDBItem.ITEMNAME);
        sDownloadListProjectionMap.put(DownloadDBItem.DOWNLOADURL, DownloadDBItem.DOWNLOADURL);
        sDownloadListProjectionMap.put(DownloadDBItem.SAVEPATH, DownloadDBItem.SAVEPATH);
        sDownloadListProjectionMap.put(DownloadDBItem.SAVENAME, DownloadDBItem.SAVENAME);
        sDownloadListProjectionMap.put(DownloadDBItem.ITEMSIZE, DownloadDBItem.ITEMSIZE);
        sDownloadListProjectionMap.put(DownloadDBItem.ITEMSTATUS, DownloadDBItem.ITEMSTATUS);
        sDownloadListProjectionMap.put(DownloadDBItem.DOWNLOADTIME, DownloadDBItem.DOWNLOADTIME);
        sDownloadListProjectionMap.put(DownloadDBItem.FILEPATH, DownloadDBItem.FILEPATH);
        sDownloadListProjectionMap.put(DownloadDBItem.ACCOUNTNAME, DownloadDBItem.ACCOUNTNAME);

        sUploadListProjectionMap = new HashMap<String, String>();
        sUploadListProjectionMap.put(UpLoadDBItem._ID, UpLoadDBItem._ID);
        sUploadListProjectionMap.put(UpLoadDBItem.ITEMNAME, UpLoadDBItem.ITEMNAME);
        sUploadListProjectionMap.put(UpLoadDBItem.UPLOADPATH, UpLoadDBItem.UPLOADPATH);
        sUploadListProjectionMap.put(UpLoadDBItem.FILEPATH, UpLoadDBItem.FILEPATH);
        sUploadListProjectionMap.put(UpLoadDBItem.ITEMSIZE, UpLoadDBItem.ITEMSIZE);
        sUploadListProjectionMap.put(UpLoadDBItem.ITEMSTATUS, UpLoadDBItem.ITEMSTATUS);
        sUploadListProjectionMap.put(UpLoadDBItem.UPLOADTIME, UpLoadDBItem.UPLOADTIME);
        sUploadListProjectionMap.put(UpLoadDBItem.SAVENAME, UpLoadDBItem.SAVENAME);
        sUploadListProjectionMap.put(UpLoadDBItem.UPLOADlENGTH, UpLoadDBItem.UPLOADlENGTH);
        sUploadListProjectionMap.put(UpLoadDBItem.ROOTFS, UpLoadDBItem.ROOTFS);
        sUploadListProjectionMap.put(UpLoadDBItem.ACCOUNTNAME, UpLoadDBItem.ACCOUNTNAME);

    }

}
