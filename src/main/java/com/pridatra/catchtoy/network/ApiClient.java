/*
 * Builds one Retrofit service lazily and sends each request through call, which runs it on the IO
 * scheduler and hands the ApiResponse to an observer on the main thread. Most methods wrap the
 * caller's ApiCallback in a BaseObserver, and praisePlayerShow uses StringDataObserver.
 * fetchUserInfo supplies its own callback, which stores the parsed user in UserSession. Every
 * request first passes through LoginExpiredInterceptor.
 */
package com.pridatra.catchtoy.network;

import com.google.gson.Gson;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.callback.ApiCallback;
import com.pridatra.catchtoy.network.newvisitor.observer.ApiResponse;
import com.pridatra.catchtoy.network.newvisitor.observer.BaseObserver;
import com.pridatra.catchtoy.network.newvisitor.observer.LoginExpiredInterceptor;
import com.pridatra.catchtoy.network.newvisitor.observer.StringDataObserver;
import com.pridatra.catchtoy.session.UserSession;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The game server's HTTP API. Every call runs off the main thread and reports on it, through
 * BaseObserver, or StringDataObserver where the data is plain text.
 */
public class ApiClient {

    /**
     * Paths are relative to the server base URL. GET calls send query parameters and POST calls
     * send form fields, and every call is answered as an ApiResponse.
     */
    interface Api {
        @GET("user/info")
        Observable<ApiResponse> userInfo();

        @GET("room/members")
        Observable<ApiResponse> roomArrInfo(@Query("roomId") String roomId);

        @GET("playershow/list")
        Observable<ApiResponse> playerShowList(@Query("page") int page, @Query("goodsId") int goodsId);

        @FormUrlEncoded
        @POST("queue/join")
        Observable<ApiResponse> joinQueue(@Field("roomId") String roomId);

        @FormUrlEncoded
        @POST("queue/cancel")
        Observable<ApiResponse> cancelQueue(@Field("roomId") String roomId);

        @FormUrlEncoded
        @POST("playershow/praise")
        Observable<ApiResponse> praisePlayerShow(@Field("id") int id);

        @GET("room/winners")
        Observable<ApiResponse> winnerRecords(@Query("roomId") int roomId);
    }

    private static Api api;

    /**
     * Synchronized so that two threads making the first call together build only one client; later
     * calls return the cached service.
     */
    private static synchronized Api api() {
        if (api == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LoginExpiredInterceptor()).build();
            // Retrofit needs the base URL from R.string.server_base_url to end with a slash for
            // these relative paths to resolve beneath it.
            api = new Retrofit.Builder()
                    .baseUrl(AppContext.getContext().getString(R.string.server_base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    /**
     * The observer is taken raw so that both observer kinds fit, which makes the subscribe
     * unchecked.
     */
    @SuppressWarnings("unchecked")
    private static void call(Observable<ApiResponse> observable, Observer observer) {
        // Nothing is sent until subscribe. The observer's callbacks then run on the main thread,
        // so they may touch views.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Loads the signed-in user into UserSession, which tells its listeners.
     */
    public static void fetchUserInfo() {
        // The data string is parsed as UserInfo and saved, and setUserInfo then tells
        // UserSession's listeners. A failure leaves the stored user as it was.
        call(api().userInfo(), new BaseObserver(new ApiCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                UserSession.getInstance().setUserInfo(new Gson().fromJson(data, UserInfo.class));
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        }));
    }

    /**
     * The room id goes as a query parameter; roomArrInfo takes it as a string, while winnerRecords
     * takes an int.
     */
    public static void getRoomArrInfo(String roomId, ApiCallback callback) {
        call(api().roomArrInfo(roomId), new BaseObserver(callback));
    }

    public static void getPlayerShowList(ApiCallback callback, int page, int goodsId) {
        call(api().playerShowList(page, goodsId), new BaseObserver(callback));
    }

    public static void joinQueue(String roomId, ApiCallback callback) {
        call(api().joinQueue(roomId), new BaseObserver(callback));
    }

    public static void cancelQueue(String roomId, ApiCallback callback) {
        call(api().cancelQueue(roomId), new BaseObserver(callback));
    }

    public static void praisePlayerShow(int id, ApiCallback callback) {
        // Praise answers go through StringDataObserver, the observer used where the data is plain
        // text.
        call(api().praisePlayerShow(id), new StringDataObserver(callback));
    }

    public static void getWinnerRecords(int roomId, ApiCallback callback) {
        call(api().winnerRecords(roomId), new BaseObserver(callback));
    }
}
