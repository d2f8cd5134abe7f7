/*
 * Tests of how BaseObserver and StringDataObserver turn an ApiResponse or an error into
 * ApiCallback calls. Each call is recorded as a line in results. The cases cover success data,
 * failures with and without a network, a 403 that logs the user out, another HTTP error, and a 403
 * met on a real call through ApiClient.
 */
package com.pridatra.catchtoy.network.newvisitor.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.pridatra.catchtoy.AppTestCase;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.LoginActivity;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.callback.ApiCallback;
import com.pridatra.catchtoy.helper.ThemeHelper;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.session.UserSession;

import gameserver.GameServer;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

public class ObserversTest extends AppTestCase {
    /**
     * Records one line per callback call, in call order, so the tests can check both what was
     * called and how many times.
     */
    private final List<String> results = new ArrayList<>();
    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void onSuccess(int code, String msg, String data) {
            results.add("success " + code + " " + data);
        }

        @Override
        public void onFailure(int code, String msg) {
            results.add("failure " + code + " " + msg);
        }
    };

    /**
     * Gson parses the JSON into ApiResponse here, in place of the network layer.
     */
    private static ApiResponse response(String json) {
        return new Gson().fromJson(json, ApiResponse.class);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void successGivesTheDataAsJsonOrAsText() {
        new BaseObserver(callback).onNext(response("{\"code\":0,\"msg\":\"ok\",\"data\":{\"myQueuingIndex\":2}}"));
        new StringDataObserver(callback).onNext(response("{\"code\":0,\"msg\":\"ok\",\"data\":\"8\"}"));
        new BaseObserver(callback).onNext(response("{\"code\":0,\"msg\":\"ok\",\"data\":\"8\"}"));
        // BaseObserver hands on the data re-serialised as JSON. Gson reads the number 2 into a
        // generic tree as a double, so it returns as 2.0, and string data comes back quoted.
        // StringDataObserver hands on a string's raw text instead.
        assertEquals("success 0 {\"myQueuingIndex\":2.0}", results.get(0));
        assertEquals("success 0 8", results.get(1));
        assertEquals("success 0 \"8\"", results.get(2));
    }

    @Test
    public void aFailureReachesTheCallbackOnlyWithANetwork() {
        // A non-zero code, here 5, is a failure passed on with the server's msg.
        new BaseObserver(callback).onNext(response("{\"code\":5,\"msg\":\"busy\"}"));
        assertEquals("failure 5 busy", results.get(0));
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, neither observer calls onFailure; results stays at one entry and
        // a network_exception toast is shown instead.
        shadowOf(manager).setActiveNetworkInfo(null);
        new BaseObserver(callback).onNext(response("{\"code\":5,\"msg\":\"busy\"}"));
        new StringDataObserver(callback).onNext(response("{\"code\":5,\"msg\":\"busy\"}"));
        assertEquals(1, results.size());
        assertEquals(text(R.string.network_exception), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void a403LogsOutAndOpensLogin() throws Exception {
        signIn();
        // Theme info is stored first, so its clearing on logout can be observed.
        ThemeHelper.getInstance().putString(ThemeHelper.KEY_THEME_INFO, "{\"img_list\":{\"show\":\"x\"}}");
        final List<UserInfo> changes = new ArrayList<>();
        UserSession.getInstance().addUserInfoListener(changes::add);
        // A 403 error shows login_expired and fails the call with code 4. It notifies user-info
        // listeners once with null, clears the user id and the theme info, and starts
        // LoginActivity.
        new StringDataObserver(callback).onError(new HttpException(Response.error(403, ResponseBody.create(null, ""))));
        waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(text(R.string.login_expired), ShadowToast.getTextOfLatestToast());
        assertTrue(results.get(0).startsWith("failure 4 "));
        assertEquals(1, changes.size());
        assertNull(changes.get(0));
        assertNull(UserSession.getInstance().getUserInfo().id);
        assertNull(ThemeHelper.getInstance().getThemeInfo());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void anyOtherErrorOnlyFailsTheCall() {
        new BaseObserver(callback).onError(new HttpException(Response.error(500, ResponseBody.create(null, ""))));
        // Any other HTTP error only fails the call with code 4 and the exception's message, and
        // starts no activity.
        assertEquals("failure 4 HTTP 500 Response.error()", results.get(0));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theInterceptorLogsOutOnA403FromAnyCall() throws Exception {
        signIn();
        // After expireSession the server answers 403, so even a winner-records call logs the user
        // out through the HTTP client.
        GameServer.expireSession();
        ApiClient.getWinnerRecords(1, callback);
        waitFor("the answer", () -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("failure 4 HTTP 403"));
        assertNull(UserSession.getInstance().getUserInfo().id);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(text(R.string.login_expired), ShadowToast.getTextOfLatestToast());
    }
}
