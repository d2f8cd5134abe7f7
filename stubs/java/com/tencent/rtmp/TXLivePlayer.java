// Stand-in for Tencent LiteAV's live player, a video renderer whose SDK ships only Android-built
// native code. It decodes nothing: startPlay reports the stream as begun to the play listener on
// the main thread, as the real player does once the first frame arrives.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private String url;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    public void setRenderMode(int mode) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public int startPlay(final String url, int type) {
        this.url = url;
        Log.d("TXLivePlayer", "play " + url + " type " + type);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && url.equals(TXLivePlayer.this.url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("EVT_MSG", "play begin " + url);
                    listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, bundle);
                }
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        url = null;
        return 0;
    }
}
