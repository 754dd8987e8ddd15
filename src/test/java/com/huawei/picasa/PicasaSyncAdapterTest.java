/*
 * Drives the app's sync adapter the way the system would and checks what a sync pass records. The
 * helper resolves the service by the "android.content.SyncAdapter" action and reads its XML
 * declaration for account type and content authority. It then binds PicasaService and starts a
 * sync through the ISyncAdapter binder, blocking until the ISyncContext callback delivers a
 * SyncResult. The `authority` field is filled only inside that helper, so assertions that read it
 * must come after at least one sync.
 */
package com.huawei.picasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Process;


import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowBinder;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class PicasaSyncAdapterTest {
    /**
     * Namespace of the android: attributes, needed to read accountType and contentAuthority from
     * the declaration's root element.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Written by sync() from the declaration's contentAuthority and null until the first sync of a
     * test.
     */
    private String authority;

    /** Does what SyncManager does: finds the adapter service and its declaration, binds it, runs a sync. */
    private SyncResult sync(Account account, Bundle extras) throws Exception {
        Intent intent = new Intent("android.content.SyncAdapter").setPackage(ctx.getPackageName());
        // GET_META_DATA is what fills info.metaData; without it the next line could not find the
        // resource id stored under "android.content.SyncAdapter".
        ServiceInfo info = ctx.getPackageManager().resolveService(intent, PackageManager.GET_META_DATA).serviceInfo;
        XmlResourceParser xml = ctx.getResources().getXml(info.metaData.getInt("android.content.SyncAdapter"));
        // Skips the document start and any prolog so the parser stands on the root element, whose
        // attributes are read next.
        while (xml.next() != XmlPullParser.START_TAG) { }
        assertEquals("com.google", xml.getAttributeValue(ANDROID, "accountType"));
        authority = xml.getAttributeValue(ANDROID, "contentAuthority");

        PicasaService service = Robolectric.buildService(PicasaService.class, intent).create().get();
        // For a binder from the same process, asInterface gives back the service's own stub, so
        // startSync runs in-process.
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(service.onBind(intent));
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the adapter serves only the system's SyncManager
        // Capacity one, since each sync delivers exactly one result through onFinished.
        BlockingQueue<SyncResult> done = new ArrayBlockingQueue<>(1);
        adapter.startSync(new ISyncContext.Stub() {
            @Override public void sendHeartbeat() { }
            @Override public void onFinished(SyncResult result) { done.add(result); }
        }, authority, account, extras);
        // poll gives null if onFinished is not called within ten seconds, and the next line then
        // fails the test with a NullPointerException.
        SyncResult result = done.poll(10, TimeUnit.SECONDS);
        assertFalse("no provider for " + authority, result.databaseError);
        return result;
    }

    @Test
    public void initialisationMarksOnlyAccountsWithThePicasaFeature() throws Exception {
        Account picasa = new Account("ann@example.com", "com.google");
        Account other = new Account("bob@example.com", "com.google");
        ShadowAccountManager accounts = shadowOf(AccountManager.get(ctx));
        accounts.addAccount(picasa);
        accounts.addAccount(other);
        // Only this account gets the feature, so the two accounts differ in nothing else.
        accounts.setFeatures(picasa, new String[] {"service_lh2"});
        Bundle init = new Bundle();
        init.putBoolean(ContentResolver.SYNC_EXTRAS_INITIALIZE, true);

        // An initialise-only pass is expected to count no I/O exception.
        assertEquals(0, sync(picasa, init).stats.numIoExceptions);
        sync(other, init);

        assertEquals(1, ContentResolver.getIsSyncable(picasa, authority));
        assertTrue(ContentResolver.getSyncAutomatically(picasa, authority));
        // -1 is the "not yet known" syncable state, so the account without the feature was left
        // untouched rather than marked unsyncable.
        assertEquals(-1, ContentResolver.getIsSyncable(other, authority));
        assertFalse(ContentResolver.getSyncAutomatically(other, authority));
    }

    @Test
    public void syncPassReachesPerformSyncAndCountsItsFailure() throws Exception {
        // Empty extras ask for a full pass; the account is not even added to the AccountManager
        // here, and exactly one counted I/O exception is expected.
        assertEquals(1, sync(new Account("ann@example.com", "com.google"), new Bundle()).stats.numIoExceptions);
    }
}
