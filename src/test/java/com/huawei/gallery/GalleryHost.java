package com.huawei.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/** The device's part for Gallery in the tests and the example: a cloud account, the permissions. */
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
}
