/*
 * Sends a named analytics event for the given context to Umeng's MobclickAgent.
 */
package com.pridatra.catchtoy.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Umeng analytics events.
 */
public class UmengHelper {
    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
