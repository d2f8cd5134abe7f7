package com.pridatra.catchtoy.util;

import java.util.Locale;

/**
 * Facts about the device for the analytics events.
 */
public class DeviceUtil {
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
