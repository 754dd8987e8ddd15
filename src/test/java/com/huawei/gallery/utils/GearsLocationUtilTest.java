package com.huawei.gallery.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowTelephonyManager;

import stub.AlbumServer;

/** The cell-tower lookup against the stand-in location host (stubs/celltowers.txt). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GearsLocationUtilTest {

    private static final String TOWER = "\"age\":0,\"signal_strength\":-60,\"timing_advance\":5555}]}";

    @BeforeClass
    public static void startServer() throws Exception {
        AlbumServer.start(Files.createTempDirectory("albums").toFile());
    }

    @AfterClass
    public static void stopServer() {
        AlbumServer.stop();
    }

    /** Looks the network up; asserts the place it gets and, if given, the request the code builds. */
    private static GearsLocationUtil lookUp(String operator, int type, CellLocation cell, String request,
            String city) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setNetworkOperator(operator);
        phone.setNetworkType(type);
        phone.setPhoneType(cell instanceof CdmaCellLocation ? TelephonyManager.PHONE_TYPE_CDMA : TelephonyManager.PHONE_TYPE_GSM);
        phone.setCellLocation(cell);
        GearsLocationUtil util = new GearsLocationUtil(app);
        assertEquals(city, util.mCityName);
        if (request != null) {
            Method data = GearsLocationUtil.class.getDeclaredMethod("getData");
            data.setAccessible(true);
            assertEquals(request, data.invoke(util).toString());
        }
        return util;
    }

    @Test
    public void gsmAndCdmaTowersAreLookedUpAndAnUnknownOneFallsBackToGps() throws Exception {
        // LTE is read as GSM; a three-digit network code is kept whole
        GsmCellLocation gsm = new GsmCellLocation();
        gsm.setLacAndCid(7033, 81921);
        GearsLocationUtil util = lookUp("310260", TelephonyManager.NETWORK_TYPE_LTE, gsm,
                "{\"version\":\"1.1.0\",\"host\":\"maps.google.com\",\"home_mobile_country_code\":\"310\","
                        + "\"home_mobile_network_code\":\"260\",\"radio_type\":\"gsm\",\"request_address\":true,"
                        + "\"address_language\":\"en_US\",\"cell_towers\":[{\"cell_id\":81921,"
                        + "\"location_area_code\":7033,\"mobile_country_code\":\"310\",\"mobile_network_code\":\"260\","
                        + TOWER, "Seattle");
        assertEquals(47.6062, util.mLatitude, 1e-9);
        assertEquals(-122.3321, util.mLongitude, 1e-9);

        // EVDO_B is read as CDMA: the base station id is the cell, the network id (not the system id)
        // the area; country 460 asks for Chinese
        CdmaCellLocation cdma = new CdmaCellLocation();
        cdma.setCellLocationData(4, 0, 0, 2, 13824);
        util = lookUp("46003", TelephonyManager.NETWORK_TYPE_EVDO_B, cdma,
                "{\"version\":\"1.1.0\",\"host\":\"maps.google.com\",\"home_mobile_country_code\":\"460\","
                        + "\"home_mobile_network_code\":\"03\",\"radio_type\":\"cdma\",\"request_address\":true,"
                        + "\"address_language\":\"zh_CN\",\"cell_towers\":[{\"cell_id\":4,"
                        + "\"location_area_code\":13824,\"mobile_country_code\":\"460\",\"mobile_network_code\":\"03\","
                        + TOWER, "Beijing");
        assertEquals(116.4074, util.mLongitude, 1e-9);
        // a CDMA phone on LTE (above HSDPA too) has a CDMA cell as well
        assertEquals(39.9042, lookUp("46003", TelephonyManager.NETWORK_TYPE_LTE, cdma, null, "Beijing").mLatitude, 1e-9);

        // a tower the server doesn't know: no location in the reply, so the GPS fix is taken
        GPSLocationUtil.mLatitude = 22.3;
        GPSLocationUtil.mLongitude = 114.2;
        GPSLocationUtil.mCity = "Hong Kong";
        gsm.setLacAndCid(7033, 81922);
        util = lookUp("310260", TelephonyManager.NETWORK_TYPE_LTE, gsm, null, "Hong Kong");
        assertEquals(22.3, util.mLatitude, 1e-9);
    }
}
