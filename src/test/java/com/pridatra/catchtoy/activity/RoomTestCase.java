package com.pridatra.catchtoy.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.pridatra.catchtoy.AppTestCase;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.session.UserSession;

import gameserver.GameServer;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import retrofit2.Retrofit;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Opens game rooms as the room list does: an intent with EXTRA_FROM and the room's RoomInfo.
 */
public abstract class RoomTestCase extends AppTestCase {
    private final List<ActivityController<?>> opened = new ArrayList<>();
    protected PlayActivity room;

    @Before
    public void signInFirst() throws Exception {
        signIn();
    }

    @After
    public void closeRooms() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    protected ActivityController<PlayActivity> open(int roomIndex, int from) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra(PlayActivity.EXTRA_FROM, from)
                .putExtra(PlayActivity.EXTRA_ROOM_INFO, room(roomIndex));
        ActivityController<PlayActivity> controller = start(intent);
        room = controller.get();
        waitFor("the room's members", () -> room.mMemberCount.getText().length() > 0);
        waitFor("the room join", () -> !received("appClientRoom", "room:" + room.getRoomId()).isEmpty());
        idleFor(400);
        return controller;
    }

    protected ActivityController<PlayActivity> start(Intent intent) {
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        opened.add(controller);
        return controller;
    }

    protected PlayActivity open(int roomIndex) throws Exception {
        return open(roomIndex, PlayActivity.STATE_ONE).get();
    }

    protected String texts() {
        return visibleTexts(room.getWindow().getDecorView()).toString();
    }

    protected static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** A press and release of a control, then a wait past the 350 ms throttle (a wall-clock one). */
    protected static void press(View view) throws InterruptedException {
        touch(view, MotionEvent.ACTION_DOWN);
        idleFor(0);
        touch(view, MotionEvent.ACTION_UP);
        idleFor(400);
        Thread.sleep(360);
    }

    /** Lets the HTTP answers and socket messages still in flight arrive. */
    protected static void settle() throws Exception {
        Thread.sleep(300);
        waitFor("the answers in flight", () -> true);
    }

    protected void giveCoins(int coins) throws Exception {
        String balance = GameServer.giveCoins(coins);
        refreshUntil("the coins", () -> UserSession.getInstance().getUserInfo().total_coin.equals(balance));
    }

    /**
     * Asks for the user info after the stand-in has changed it. A user-info answer asked for earlier
     * (onResume, gameInitOK, a result) can land after this one and put the old value back: wait until
     * no call is on its way, and ask again while the value is still the old one.
     */
    protected static void refreshUntil(String what, Callable<Boolean> changed) throws Exception {
        UserSession.getInstance().refreshUserInfo();
        Dispatcher calls = httpCalls();
        waitFor(what, () -> {
            if (calls.runningCallsCount() > 0) {
                return false;
            }
            if (changed.call()) {
                return true;
            }
            UserSession.getInstance().refreshUserInfo();
            return false;
        });
    }

    /** The app's OkHttp dispatcher, reached through the Retrofit behind ApiClient's proxy. */
    private static Dispatcher httpCalls() throws Exception {
        Field api = ApiClient.class.getDeclaredField("api");
        api.setAccessible(true);
        Object handler = Proxy.getInvocationHandler(api.get(null));
        Field retrofit = handler.getClass().getDeclaredField("this$0");
        retrofit.setAccessible(true);
        return ((OkHttpClient) ((Retrofit) retrofit.get(handler)).callFactory()).dispatcher();
    }

    /** Pays and starts a game in the open room; returns once gameInitOK has shown the controls. */
    protected void startGame(int coins) throws Exception {
        giveCoins(coins);
        room.findViewById(R.id.to_play).performClick();
        waitFor("gameInitOK", () -> room.mPlaying.isShown() || room.mPlaying2.isShown());
        idleFor(400);
    }

    protected Fragment dialog(String tag) {
        return room.getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected Intent nextStarted() {
        return shadowOf(room).getNextStartedActivity();
    }
}
