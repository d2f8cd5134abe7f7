// Stand-in for Tencent LiteAV's global log switches; it only logs them.
package com.tencent.rtmp;

import android.util.Log;

public class TXLiveBase {
    public static void setConsoleEnabled(boolean enabled) {
        Log.d("TXLiveBase", "console " + enabled);
    }

    public static void setLogLevel(int level) {
        Log.d("TXLiveBase", "log level " + level);
    }
}
