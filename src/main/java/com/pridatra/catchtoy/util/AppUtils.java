/*
 * Static helpers that screens call directly, with no shared state. Image loads go to Glide, some
 * of them through ImageLoader, and the VIP page opens in WebActivity under the server base URL.
 */
package com.pridatra.catchtoy.util;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.WebActivity;
import com.pridatra.catchtoy.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens.
 */
public class AppUtils {
    private static final Pattern YOUTUBE_ID = Pattern.compile("(?:v=|youtu\\.be/|embed/|^)([A-Za-z0-9_-]{11})(?:[?&#].*)?$");

    /**
     * The 11-character video id of a YouTube link or of a bare id; empty when there is none.
     */
    public static String getYoutubeVideoId(String url) {
        if (url == null) {
            return "";
        }
        // Trimming lets a pasted link with surrounding spaces still end at the id.
        Matcher matcher = YOUTUBE_ID.matcher(url.trim());
        return matcher.find() ? matcher.group(1) : "";
    }

    public static boolean canResolveIntent(Intent intent) {
        return !AppContext.getContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static int dp2px(Context context, float dp) {
        // Example: 16 dp at density 2.0 gives 32; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * ctime is in seconds.
     */
    public static String formatTime(long seconds) {
        // Seconds are multiplied by 1000 because Date takes milliseconds, and the result is
        // formatted in the device's default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    public static void loadAvatar(BaseActivity activity, String url, ImageView imageView) {
        // The default avatar shows while the url loads.
        Glide.with(activity).load(url).placeholder(R.mipmap.default_avatar).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        ImageLoader.load(context, url, imageView);
    }

    public static void loadPreviewImage(Context context, String url, ImageView imageView) {
        ImageLoader.load(context, url, imageView);
    }

    public static void loadGif(Context context, int resId, ImageView imageView) {
        // Loads a drawable resource as an animated GIF.
        Glide.with(context).load(resId).asGif().into(imageView);
    }

    public static void openVip(Context context) {
        WebActivity.start(context, 3, context.getString(R.string.vip_title),
                context.getString(R.string.server_base_url) + "vip");
    }

    public static void reportRtt(int rtt) {
        Answers.getInstance().logCustom(new CustomEvent("TrtcRtt").putCustomAttribute("rtt", rtt));
    }
}
