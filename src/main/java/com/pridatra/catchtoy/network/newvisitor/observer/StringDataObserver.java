/*
 * Bridges an RxJava stream of ApiResponse objects to an ApiCallback, following the same flow as
 * BaseObserver. The one difference is on success: the data's own toString result is passed on
 * instead of being re-serialized to JSON. Failed responses show an offline toast or reach
 * onFailure. Errors are logged, HTTP 403 logs the user out and opens LoginActivity, and every
 * error then reports code 4. Logs use the tag "BaseObserver".
 */
package com.pridatra.catchtoy.network.newvisitor.observer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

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

public class StringDataObserver implements Observer {
    private static final String TAG = "BaseObserver";
    private ApiCallback callback;
    /**
     * Read from AppContext at construction; used for the offline toast.
     */
    private Context context = AppContext.getContext();

    public StringDataObserver(ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object t) {
        // Throws ClassCastException if an item is not an ApiResponse.
        handleResponse((ApiResponse) t);
    }

    public void handleResponse(ApiResponse response) {
        if (response.isSuccess()) {
            // The callback receives whatever toString returns for the data's runtime type, which
            // is not necessarily JSON. Null data throws NullPointerException.
            if (callback != null) callback.onSuccess(response.getCode(), response.getMsg(), response.getData().toString());

        } else {
            // Offline failures only show a toast; the callback is not called.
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
                // Required because the activity is started from an application Context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The toast is posted to the main looper because onError may run on a worker
                // thread.
                new Handler(appContext.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(appContext, R.string.login_expired, Toast.LENGTH_SHORT).show();
                    }
                });
                appContext.startActivity(intent);
            }
        }
        // Runs for every error, including after the 403 redirect, always with code 4.
        if (callback != null) callback.onFailure(4, e.getMessage());
    }

    @Override
    public void onComplete() {
        Log.d(TAG, "onComplete");
    }
}
