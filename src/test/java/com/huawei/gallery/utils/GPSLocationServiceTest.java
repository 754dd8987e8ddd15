/*
 * Starts GPSLocationService the way Gallery does, checks that the manifest declares it, then
 * builds and starts it with Robolectric and runs its private handler's looper, where the lookup
 * happens. The shadowed Geocoder records the thread it is called on and answers null below
 * latitude 20. Results are read from GPSLocationUtil's static latitude, longitude and city. A
 * second start with a fix at sea shows that a missing address updates the coordinates but keeps
 * the earlier city.
 */
package com.huawei.gallery.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GPSLocationServiceTest.DeviceGeocoder.class)
public class GPSLocationServiceTest {

    /** The device's geocoder, which places every fix in Shenzhen but finds nothing (null) at sea, south of 20°N. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Written by the thread that calls the geocoder and read by the test afterwards.
         */
        static Thread thread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            thread = Thread.currentThread();
            // With the fixes used here, 22.54 gets an address and 18.2 gets null.
            if (latitude < 20) {
                return null;
            }
            Address address = new Address(Locale.getDefault());
            address.setLocality("Shenzhen");
            return Collections.singletonList(address);
        }
    }

    /**
     * Builds a fix that carries only a provider name and coordinates.
     */
    private static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void startedAsGalleryStartsItFillsTheLocationFromTheLastFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Both providers are enabled so the service can consult each of them in turn.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // gps, asked first, has a fix on the equator, which counts as none; the network's is taken
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 0, 114.1));
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 22.54, 114.06));

        app.startService(new Intent(app, GPSLocationService.class)); // as Gallery starts it
        // startService only records the intent; the service itself is built from that recorded
        // intent below.
        Intent started = shadowOf(app).getNextStartedService();
        // resolveService returns null when the manifest has no matching service entry.
        assertNotNull("not declared", app.getPackageManager().resolveService(started, 0));
        ServiceController<GPSLocationService> service =
                Robolectric.buildService(GPSLocationService.class, started).create().startCommand(0, 1);
        // The handler is private, so it is read by reflection to reach the looper it posts to.
        Field handler = GPSLocationService.class.getDeclaredField("handler");
        handler.setAccessible(true);
        Looper polling = ((Handler) handler.get(service.get())).getLooper();
        // Running that looper executes the queued lookup and the geocoding call.
        shadowOf(polling).idle();

        assertNotSame("geocoded on the main thread", Looper.getMainLooper().getThread(), DeviceGeocoder.thread);
        assertEquals(22.54, GPSLocationUtil.mLatitude, 1e-9);
        assertEquals(114.06, GPSLocationUtil.mLongitude, 1e-9);
        assertEquals("Shenzhen", GPSLocationUtil.mCity);

        // started again with the network's fix at sea, where the geocoder finds nothing: the fix is
        // taken, the city kept
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 18.2, 114.9));
        // A second start command, with a new start id, repeats the lookup with the updated network
        // fix.
        service.startCommand(0, 2);
        shadowOf(polling).idle();
        assertEquals(18.2, GPSLocationUtil.mLatitude, 1e-9);
        assertEquals("Shenzhen", GPSLocationUtil.mCity);
        // Destroying the service ends its lifecycle once the checks are done.
        service.destroy();
    }
}
