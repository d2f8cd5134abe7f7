// Stand-in for Tencent TRTC, a real-time video renderer whose SDK ships only Android-built native
// code. Entering a room is reported to the listener on the main thread, then, as the machine's
// camera in that room would, its video as available and its clock as custom command 1 (the time in
// milliseconds as UTF-8 text). Leaving is reported as onExitRoom.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.nio.charset.Charset;

public class TRTCCloud {
    private static TRTCCloud instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private boolean inRoom;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
    }

    public void enterRoom(final TRTCCloudDef.TRTCParams params, int scene) {
        final long start = System.currentTimeMillis();
        inRoom = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || !inRoom) {
                    return;
                }
                String camera = "camera_" + params.roomId;
                listener.onEnterRoom(System.currentTimeMillis() - start);
                listener.onUserEnter(camera);
                listener.onUserVideoAvailable(camera, true);
                listener.onRecvCustomCmdMsg(camera, 1, 1,
                        String.valueOf(System.currentTimeMillis()).getBytes(Charset.forName("UTF-8")));
            }
        });
    }

    public void exitRoom() {
        inRoom = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onExitRoom(0);
                }
            }
        });
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        Log.d("TRTCCloud", "remote view " + userId);
    }

    public void stopRemoteView(String userId) {
    }
}
