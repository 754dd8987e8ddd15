/*
 * Sync adapter that, on an initialize request, makes an account syncable with automatic sync only
 * if it is of type "com.google" with the "service_lh2" feature. Any other request is handed to
 * PicasaService.performSync. Failures are never thrown; they are counted in syncResult.stats.
 */
package com.huawei.picasa;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.AbstractThreadedSyncAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import java.io.IOException;

public class PicasaSyncAdapter extends AbstractThreadedSyncAdapter {
	
	public static final String TAG = "PicasaSyncAdapter";
	private final Context mContext;
	
	public PicasaSyncAdapter(Context context) {
		// Passing false for autoInitialize leaves initialize requests to the branch in
		// onPerformSync.
		super(context, false);
		mContext = context;
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
			SyncResult syncResult) {
		
		// on initialization, enable sync only for accounts with the Picasa feature
		if (extras.getBoolean(ContentResolver.SYNC_EXTRAS_INITIALIZE, false)) {
			try {
				// getResult blocks until the account lookup finishes, and that wait is what can
				// throw the three exceptions caught below.
				Account[] accounts = AccountManager.get(getContext())
						.getAccountsByTypeAndFeatures("com.google", new String[] { "service_lh2" },
								null, null).getResult();
				boolean monitor = false;
				for (Account featured : accounts) {
					if (account.equals(featured)) {
						monitor = true;
						break;
					}
				}
				if (monitor) {
					ContentResolver.setIsSyncable(account, authority, 1);
					ContentResolver.setSyncAutomatically(account, authority, true);
				}
			} catch (OperationCanceledException e) {
				// A cancelled lookup is counted as an I/O error, the same as an IOException.
				++syncResult.stats.numIoExceptions;
			} catch (IOException e) {
				++syncResult.stats.numIoExceptions;
			} catch (AuthenticatorException e) {
				++syncResult.stats.numAuthExceptions;
			}
			return;
		}
		
		// Any exception from the sync itself is recorded as an I/O error, so this method returns
		// normally.
		try {
			PicasaService.performSync(mContext, account, extras, syncResult);
		} catch (Exception e) {
			++syncResult.stats.numIoExceptions;
		}
	}

	public static final class AccountChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
}
