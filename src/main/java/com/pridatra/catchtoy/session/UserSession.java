/*
 * Stores the user as JSON under ThemeHelper.KEY_USER_INFO and parses it back on every getUserInfo.
 * After each setUserInfo or logout it posts the new value to every registered listener on the main
 * thread. refreshUserInfo starts the round trip: ApiClient.fetchUserInfo fetches the user and
 * calls setUserInfo, which reaches the listeners.
 */
package com.pridatra.catchtoy.session;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.helper.ThemeHelper;
import com.pridatra.catchtoy.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user, kept as JSON in ThemeHelper. Listeners hear of every change, and of the
 * sign-out as null.
 */
public class UserSession {
    private static UserSession instance;
    /**
     * A listener stays registered until removeUserInfoListener; one added twice hears each change
     * twice.
     */
    private final List<OnUserInfoChangedListener> listeners = new ArrayList<>();

    public interface OnUserInfoChangedListener {
        void onUserInfoChanged(UserInfo userInfo);
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * Never null: before sign-in the user has no fields set.
     */
    public UserInfo getUserInfo() {
        // An empty stored string parses to null, which is replaced by a blank UserInfo.
        UserInfo userInfo = new Gson().fromJson(ThemeHelper.getInstance().getUserInfo(), UserInfo.class);
        return userInfo == null ? new UserInfo() : userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        ThemeHelper.getInstance().putString(ThemeHelper.KEY_USER_INFO, new Gson().toJson(userInfo));
        notifyListeners(userInfo);
    }

    public void logout() {
        ThemeHelper.getInstance().putString(ThemeHelper.KEY_USER_INFO, null);
        notifyListeners(null);
    }

    public void refreshUserInfo() {
        ApiClient.fetchUserInfo();
    }

    public String getRechargeUrl() {
        // The recharge page is the server base URL followed by "recharge".
        return AppContext.getContext().getString(R.string.server_base_url) + "recharge";
    }

    public void addUserInfoListener(OnUserInfoChangedListener listener) {
        listeners.add(listener);
    }

    public void removeUserInfoListener(OnUserInfoChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are told on the main thread: a sign-out may come from an OkHttp thread.
     */
    private void notifyListeners(final UserInfo userInfo) {
        // Posting defers the call even when already on the main thread, so listeners run after the
        // caller returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A copy is iterated, so a listener may remove itself during its callback without
                // breaking the loop.
                for (OnUserInfoChangedListener listener : new ArrayList<>(listeners)) {
                    listener.onUserInfoChanged(userInfo);
                }
            }
        });
    }
}
