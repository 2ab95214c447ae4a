/*
 * Static helpers that fetch Android system services from an activity and derive a device
 * identifier and a coarse network type from them.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class AppSystemServerHelper {
	public static final String NETWORK_TYPE_MOBILE = "mobile";
	public static final String NETWORK_TYPE_WIFI = "wifi";
	public static final String NETWORK_TYPE_UNKOWN = "unknown";
	
    public static ConnectivityManager getConnectivityManager(Activity activity)
    {
    	return (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE); 
    }

    /**
     * Prefixes the device ID with "imei", so 3567 becomes imei3567; a null ID stays null.
     * getDeviceId needs the READ_PHONE_STATE permission and throws SecurityException without it.
     */
    public static String getIdentifierByCpu(Activity activity) {
        TelephonyManager tm = getTelephonyManager(activity);
    	String id = tm.getDeviceId();
    	if (id != null) {
    		id = "imei" + id;
    	}
    	return id;
    }
    
    public static LocationManager getLocationManager(Activity activity)
    {
    	return (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE); 
    }
    
    /**
     * No active network gives unknown. Only TYPE_WIFI and TYPE_MOBILE map to names, so ethernet or
     * Bluetooth also give unknown. The empty initial value is replaced on every path.
     */
    public static String getNetworkType(Activity activity) {
    	ConnectivityManager manager = getConnectivityManager(activity);
		NetworkInfo network = manager.getActiveNetworkInfo();
		String typeStr = "";
		if (network == null) {
			typeStr = NETWORK_TYPE_UNKOWN;
		} else {
			int type = network.getType();
			if (type == ConnectivityManager.TYPE_WIFI) {
				typeStr = NETWORK_TYPE_WIFI;
			} else if (type == ConnectivityManager.TYPE_MOBILE) {
				typeStr = NETWORK_TYPE_MOBILE;
			} else {
				typeStr = NETWORK_TYPE_UNKOWN;
			}
		}
		return typeStr;
    }
    
    public static TelephonyManager getTelephonyManager(Activity activity)
    {
    	return (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE); 
    }
	
}
