/*
 * Shows one notification's content in a banner for four seconds, taking the left and right banners
 * in turn. The turn is a flag in one shared instance, so it carries across calls from any screen.
 */
package com.pridatra.catchtoy.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.NotificationData;

/**
 * Shows broadcast messages in the room's two banners, left and right in turn, each for a few
 * seconds.
 */
public class NotificationHelper {
    private static final long SHOW_MS = 4000;
    private static NotificationHelper instance;
    private boolean nextRight;

    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    public void show(Activity activity, NotificationData data, LinearLayout left, LinearLayout right) {
        // A finishing activity's banners are left alone, and the turn does not advance.
        if (activity.isFinishing()) {
            return;
        }
        // Example: the first call uses the left banner, the second the right, the third the left
        // again.
        final LinearLayout banner = nextRight ? right : left;
        nextRight = !nextRight;
        ((TextView) banner.findViewById(R.id.notification_text)).setText(data.getData().getContent());
        banner.setVisibility(View.VISIBLE);
        banner.postDelayed(new Runnable() {
            @Override
            public void run() {
                banner.setVisibility(View.GONE);
            }
        }, SHOW_MS);
    }
}
