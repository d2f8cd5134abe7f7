/*
 * OkHttp interceptor that lets each request proceed and inspects the status code. On 403 it logs
 * the user out, resets the theme, posts a login-expired toast and opens LoginActivity in a new
 * task. The response is returned unchanged in every case.
 */
package com.pridatra.catchtoy.network.newvisitor.observer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.LoginActivity;
import com.pridatra.catchtoy.helper.ThemeHelper;
import com.pridatra.catchtoy.session.UserSession;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoginExpiredInterceptor implements Interceptor {
    private static final String TAG = "LoginExpiredInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        final Response response = chain.proceed(request);
        if (response.code() == 403) {
            UserSession.getInstance().logout();
            ThemeHelper.getInstance().reset();
            final Context appContext = AppContext.getContext();
            Intent intent = new Intent(appContext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Interceptors run on OkHttp's thread, so the toast is posted to the main looper.
            new Handler(appContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, R.string.login_expired, Toast.LENGTH_SHORT).show();
                }
            });
            // An application Context needs FLAG_ACTIVITY_NEW_TASK, which is set above.
            appContext.startActivity(intent);
        }
        // The body is not read here, so the caller can still consume it.
        return response;
    }
}
