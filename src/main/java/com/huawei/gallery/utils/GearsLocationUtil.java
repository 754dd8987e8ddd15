/*
 * Finds the device's position by reading the serving cell tower from the telephony service,
 * posting it as JSON to a Google location web service and keeping the answer in three public
 * fields. The constructor runs the whole chain at once and blocks on the network: getLocationInfo
 * asks getData for the request body, and getData asks getAddressInfo for the cell data. A null
 * from either step ends the lookup, leaving latitude, longitude and city at 0, 0 and null. When
 * the reply has no location, or a location of exactly 0,0, the fields are copied from
 * GPSLocationUtil's static values instead.
 */
package com.huawei.gallery.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.huawei.cloud.GearsInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GearsLocationUtil {
    private Context mContext;
    /**
     * Within this class, written only by getLocationInfo, which the constructor calls once.
     */
    public double mLatitude;
    public double mLongitude;
    public String mCityName;

    public GearsLocationUtil(Context context) {
        mContext = context;
        getLocationInfo();
    }

    /**
     * Returns false only when the network operator code is exactly "46001". Any other code,
     * including an empty or null one, gives true.
     */
    public static boolean isCDMA(Context context) {
        final String TAG = "ml";
        final String CDMA_OPERATOR = "46001";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Log.e(TAG, "GearLocationUtil--->isCDMA--->code=" + manager.getNetworkOperator() + "<--->name=" + manager.getNetworkOperatorName());
        if (CDMA_OPERATOR.equals(manager.getNetworkOperator())) {
            return false;
        }
        return true;
    }

    /**
     * Takes the country and network codes from the operator string, and the cell id, area code and
     * radio type from the current cell location. Returns null when the operator is null, the
     * network type is in neither branch, or no cell location is available. An operator of three or
     * fewer characters still returns a result, with both codes unset.
     */
    private GearsInfo getAddressInfo() {
        final String TAG = "ml";
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        GearsInfo gearsInfo = new GearsInfo();
        String operator = manager.getNetworkOperator();
        if (operator != null) {
            // The operator string is the MCC followed by the two- or three-digit MNC, so "46001"
            // gives country "460" and network "01". Three or fewer characters leave both codes unset.
            if (operator.length() > 3) {
                try {
                    gearsInfo.mobileCountryCode = operator.substring(0, 3);
                    gearsInfo.mobileNetworkCode = operator.substring(3);
                } catch (Exception e) {
                    return null;
                }
            }
            GsmCellLocation gsmCell;
            CdmaCellLocation cdmaCell;
            int type = manager.getNetworkType();

            Log.i(TAG, "GearsLocationUtil--->getAddressInfo--->type=" + type);
            // GPRS, EDGE, UMTS and every type from HSDPA upwards but the CDMA ones are read as GSM cells,
            // but on a CDMA phone, whose cell location is a CDMA one on every type (LTE too)
            boolean cdmaPhone = manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
            if (!cdmaPhone && (type == TelephonyManager.NETWORK_TYPE_GPRS
                    || type == TelephonyManager.NETWORK_TYPE_EDGE
                    || type == TelephonyManager.NETWORK_TYPE_UMTS
                    || (type >= TelephonyManager.NETWORK_TYPE_HSDPA
                            && type != TelephonyManager.NETWORK_TYPE_EVDO_B
                            && type != TelephonyManager.NETWORK_TYPE_EHRPD))) {
                gsmCell = (GsmCellLocation) manager.getCellLocation();
                if (gsmCell == null) {
                    return null;
                }
                gearsInfo.cellId = gsmCell.getCid();
                gearsInfo.locationAreaCode = gsmCell.getLac();
                gearsInfo.radioType = "gsm";
                Log.i(TAG, "GearsLocationUtil--->getAddressInfo--->gsmCell is ok");
            } else if (type == TelephonyManager.NETWORK_TYPE_CDMA
                    || type == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || type == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || type == TelephonyManager.NETWORK_TYPE_EVDO_B
                    || type == TelephonyManager.NETWORK_TYPE_EHRPD
                    || type == TelephonyManager.NETWORK_TYPE_1xRTT
                    || (cdmaPhone && type >= TelephonyManager.NETWORK_TYPE_HSDPA)) {
                cdmaCell = (CdmaCellLocation) manager.getCellLocation();
                if (cdmaCell == null) {
                    return null;
                }
                // CDMA cells have no cell id or location area code, so the base station id and
                // network id fill those two fields.
                gearsInfo.cellId = cdmaCell.getBaseStationId();
                gearsInfo.locationAreaCode = cdmaCell.getNetworkId();
                gearsInfo.radioType = "cdma";
                Log.i(TAG, "GearsLocationUtil--->getAddressInfo--->cdmaCell is cdma");
            } else {
                // Any other network type, such as an unknown one, yields null, so no request is
                // sent.
                return null;
            }
        } else {
            return null;
        }
        return gearsInfo;
    }

    /**
     * Wraps the cell data into the request body: a top-level object with request settings and the
     * home codes, plus a cell_towers array holding one tower. Returns null when there is no cell
     * data or a put fails, and getLocationInfo then does nothing.
     */
    private JSONObject getData() {
        JSONArray allData = null;
        JSONObject holder = null;
        GearsInfo gearsInfo = getAddressInfo();
        if (gearsInfo == null) {
            return holder;
        }
        allData = new JSONArray();
        try {
            //public data
            holder = new JSONObject();
            holder.put("version", "1.1.0");
            holder.put("host", "maps.google.com");
            holder.put("home_mobile_country_code", gearsInfo.mobileCountryCode);
            holder.put("home_mobile_network_code", gearsInfo.mobileNetworkCode);
            holder.put("radio_type", gearsInfo.radioType);
            holder.put("request_address", true);
            // Only the country code "460" selects zh_CN addresses. Any other code, or none when
            // the operator was too short, selects en_US.
            if ("460".equals(gearsInfo.mobileCountryCode)) {
                holder.put("address_language", "zh_CN");
            } else {
                holder.put("address_language", "en_US");
            }
            //data array
            JSONObject currentData = new JSONObject();
            currentData.put("cell_id", gearsInfo.cellId);
            currentData.put("location_area_code", gearsInfo.locationAreaCode);
            currentData.put("mobile_country_code", gearsInfo.mobileCountryCode);
            currentData.put("mobile_network_code", gearsInfo.mobileNetworkCode);
            // Age, signal strength and timing advance are sent as fixed values, not as readings
            // from the radio.
            currentData.put("age", 0);
            currentData.put("signal_strength", -60);
            currentData.put("timing_advance", 5555);
            allData.put(currentData);
            holder.put("cell_towers", allData);

        } catch (JSONException e) {
            e.printStackTrace();
            // A half-built body is dropped so that getLocationInfo skips the request.
            holder = null;
        }
        return holder;
    }

    /**
     * Posts the request body, reads the reply and fills mLatitude, mLongitude and mCityName. The
     * finally block shuts down the connection manager whatever the outcome.
     */
    private void getLocationInfo() {
        final String TAG = "ml";
        JSONObject jsonData = getData();
        if (jsonData == null) {
            return;
        }

        StringEntity se = null;
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            se = new StringEntity(jsonData.toString());
            HttpPost post = new HttpPost("https://www.google.com/loc/json");
            post.setEntity(se);
            HttpResponse resp;
            resp = client.execute(post);

            HttpEntity entity = resp.getEntity();
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    entity.getContent()));
            StringBuffer sb = new StringBuffer();
            // readLine drops line breaks, so the reply is joined into one string, which the JSON
            // parser accepts.
            String line = br.readLine();
            while (line != null) {
                sb.append(line);
                line = br.readLine();
            }
            JSONObject data = new JSONObject(sb.toString());
            Log.d(TAG, "GearsLocation--->getLocationInfo--->all data info --->" + sb.toString());
            double lat = 0;
            double lon = 0;
            String city = null;
            // A reply without a non-null location keeps lat and lon at 0, which leads into the GPS
            // branch below. With a location, a missing latitude, longitude, address or city throws
            // JSONException, and then no field is set.
            if (!data.isNull("location")) {
                JSONObject location = (JSONObject) data.get("location");
                lat = location.getDouble("latitude");
                lon = location.getDouble("longitude");
                city = ((JSONObject) location.get("address")).getString("city");
            }
            // Both values at zero means there was no usable answer. The fields then take
            // GPSLocationUtil's static values as they stand at this moment.
            if (lat == 0 && lon == 0) {
                mLatitude = GPSLocationUtil.mLatitude;
                mLongitude = GPSLocationUtil.mLongitude;
                mCityName = GPSLocationUtil.mCity;
                Log.e(TAG, "GearsLocation--->getLocationInfo--->lon=" + mLongitude
                        + "<------>lat=" + mLatitude + "<------->city=" + mCityName);
                Log.i(TAG, "GearsLocation--->getLocationInfo--->get longitude and latitude by gps!");
            } else {
                Log.i(TAG, "GearsLocation--->getLocationInfo--->get longitude and latitude by gears!");
                mLatitude = lat;
                mLongitude = lon;
                mCityName = city;
            }

        } catch (ClientProtocolException e) {
            // Protocol, I/O and parse failures only print a stack trace, so the three fields stay
            // at 0, 0 and null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Closes the connection and the response stream with it.
            client.getConnectionManager().shutdown();
        }
    }
}
