package com.huawei.picasa;

import android.accounts.Account;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

import java.io.IOException;

/**
 * Hosts PicasaSyncAdapter: the sync framework binds this service and gets the adapter's binder.
 * performSync is a STAND-IN: the photo service it synced with is gone and nothing in the tree
 * describes it, so it reaches no server and reports the sync as failed.
 */
public class PicasaService extends Service {

	private PicasaSyncAdapter mSyncAdapter;

	@Override
	public void onCreate() {
		super.onCreate();
		mSyncAdapter = new PicasaSyncAdapter(getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mSyncAdapter.getSyncAdapterBinder();
	}

	/**
	 * Stand-in for the sync with the gone photo service: there is nothing to reach, so it throws,
	 * which the adapter counts as an I/O error.
	 */
	public static void performSync(Context context, Account account, Bundle extras, SyncResult syncResult)
			throws IOException {
		throw new IOException("No photo service to sync " + account.name + " with");
	}
}
