package com.huawei.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.time.Duration;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * The device's part for Gallery in the tests and the example: a cloud account, the permissions, the
 * media store.
 */
public class GalleryHost {

    /**
     * Robolectric's AccountManager has no getAuthTokenByFeatures (the real one needs the system
     * service); this one answers it from the accounts added, as the device's account service does.
     */
    @Implements(AccountManager.class)
    public static class AccountManagerShadow extends ShadowAccountManager {
        @Implementation
        protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType, String authTokenType,
                String[] features, Activity activity, Bundle addAccountOptions, Bundle getAuthTokenOptions,
                AccountManagerCallback<Bundle> callback, Handler handler) {
            return getAuthToken(getAccountsByType(accountType)[0], authTokenType, getAuthTokenOptions, activity,
                    callback, handler);
        }
    }

    /** Adds the cloud account with its token and grants the permissions the manifest asks. */
    public static void setUp(Application app, String name, String token) throws Exception {
        Account account = new Account(name, "com.huawei.cloud");
        AccountManager.get(app).addAccountExplicitly(account, null, null);
        AccountManager.get(app).setAuthToken(account, "cloud", token);
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /**
     * Sets up the device's media store (as Robolectric.setupContentProvider does): each query answers
     * a cursor of the columns asked, holding the rows the test adds, given the query's arguments.
     */
    public static void mediaStore(BiConsumer<MatrixCursor, String[]> rows) {
        ContentProviderController.of(new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                rows.accept(cursor, args);
                return cursor;
            }

            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String where, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        }).create(MediaStore.AUTHORITY);
    }
}
