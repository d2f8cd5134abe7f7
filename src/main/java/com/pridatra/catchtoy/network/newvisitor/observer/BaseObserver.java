/*
 * Bridges an RxJava stream of ApiResponse objects to an ApiCallback. handleResponse serializes
 * successful data to JSON for onSuccess. For a failed response it shows an offline toast when
 * there is no network, and otherwise it forwards the code and message to onFailure. onError logs
 * the error, treats HTTP 403 as an expired login, and then always reports failure. A null callback
 * silently drops all results.
 */
package com.pridatra.catchtoy.network.newvisitor.observer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.LoginActivity;
import com.pridatra.catchtoy.callback.ApiCallback;
import com.pridatra.catchtoy.helper.ThemeHelper;
import com.pridatra.catchtoy.session.UserSession;
import com.pridatra.catchtoy.util.NetworkUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

public class BaseObserver implements Observer {
    private static final String TAG = "BaseObserver";
    private ApiCallback callback;
    /**
     * Captured once when the observer is constructed; used only for the offline toast.
     */
    private Context context = AppContext.getContext();

    public BaseObserver(ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object t) {
        // Throws ClassCastException if the stream emits anything that is not an ApiResponse.
        handleResponse((ApiResponse) t);
    }

    public void handleResponse(ApiResponse response) {
        if (response.isSuccess()) {
            // The data is re-serialized with Gson, so callers always get a JSON string, whatever
            // type it was parsed into.
            String dataJson = new Gson().toJson(response.getData());
            if (callback != null) callback.onSuccess(response.getCode(), response.getMsg(), dataJson);

        } else {
            // When offline, the callback gets nothing; only the toast is shown.
            if (!NetworkUtil.isNetworkAvailable()) {
                Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
            } else {
                if (callback != null) callback.onFailure(response.getCode(), response.getMsg());
            }
        }
    }

    @Override
    public void onError(final Throwable e) {
        Log.e(TAG, "http onError:" + e.toString());
        if (e instanceof HttpException) {
            if (((HttpException) e).code() == 403) {
                UserSession.getInstance().logout();
                ThemeHelper.getInstance().reset();
                final Context appContext = AppContext.getContext();
                Intent intent = new Intent(appContext, LoginActivity.class);
                // An application Context is not an Activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // onError may run off the main thread, so the toast is posted to the main looper.
                new Handler(appContext.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(appContext, R.string.login_expired, Toast.LENGTH_SHORT).show();
                    }
                });
                appContext.startActivity(intent);
            }
        }
        // This also runs after a 403 redirect, always with code 4 whatever the HTTP status was.
        if (callback != null) callback.onFailure(4, e.getMessage());
    }

    @Override
    public void onComplete() {
        Log.d(TAG, "onComplete");
    }
}
