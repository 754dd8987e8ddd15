package com.huawei.gallery.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

/**
 * Started and bound service that refreshes the location once per minute until it is destroyed.
 */
public class GPSLocationService extends Service {

	private final IBinder mBinder = new LocalBinder();
	private GPSLocationUtil gps;
	private boolean running = true;
	
	public class LocalBinder extends Binder {
		GPSLocationService getService() {
			return GPSLocationService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		gps = new GPSLocationUtil(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start request begins its own polling cycle, so repeated starts run several cycles
		// side by side.
		handler.sendEmptyMessage(0);
		// After the process is killed, the system recreates the service and calls this again,
		// which restarts polling.
		return START_STICKY;
	}

	/**
	 * The service's own looper thread, started with the service and quit when it is destroyed, so
	 * getGPS and its blocking geocoder lookup run off the main thread.
	 */
	private HandlerThread looper = new HandlerThread("GPSLocationService");
	{
		looper.start();
	}
	private Handler handler = new Handler(looper.getLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				gps.getGPS();
				runGPS();
				break;
			default:
				break;
			}
		}
	};

	// Waits a minute once, then triggers the next location update, which schedules the following wait.
	private void runGPS() {
		Thread gpsThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// running is read only before the sleep, not after it.
				if (running) {
					try {
						Thread.sleep(1000 * 60);
						Log.e("ml", "GPSService--->runGPS--->lon=" + GPSLocationUtil.mLongitude + "<--->lat="
								+ GPSLocationUtil.mLatitude);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
				}
			}
		});
		gpsThread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops cycles that have not yet reached the running check.
		running = false;
		gps.removeListener();
		looper.quit();
	}
}
