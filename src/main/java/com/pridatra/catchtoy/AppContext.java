package com.pridatra.catchtoy;

import android.app.Application;
import android.content.Context;

import com.pridatra.catchtoy.network.websocket.WSManager;

/**
 * The application. It opens the game server's socket once, when the process starts.
 */
public class AppContext extends Application {
    private static AppContext instance;

    public static Context getContext() {
        return instance;
    }

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        WSManager.getInstance().connect();
    }
}
