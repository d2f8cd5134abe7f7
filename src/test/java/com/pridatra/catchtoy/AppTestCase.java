package com.pridatra.catchtoy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.session.UserSession;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs each test against a fresh game-server stand-in; the app's socket and session start anew with
 * each test's application, as they do with each process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startServer() throws Exception {
        GameServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        GameServer.start();
        waitFor("the socket", () -> WSManager.getInstance().isConnected());
    }

    @After
    public void closeSocket() throws Exception {
        WSManager.getInstance().disconnect();
        waitFor("the socket to close", () -> GameServer.connectionCount() == 0);

        WSManager.lastSentMessage = null;
        for (Class<?> singleton : new Class<?>[]{WSManager.class, UserSession.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds; answers arrive from other threads. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    public static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Signs the stand-in's user in, as the app does: by fetching the user info. */
    public static void signIn() throws Exception {
        ApiClient.fetchUserInfo();
        waitFor("the user", () -> UserSession.getInstance().getUserInfo().id != null);
    }

    /** Messages the stand-in received whose text holds every part. */
    public static List<String> received(String... parts) {
        List<String> found = new ArrayList<>();
        for (String message : GameServer.received()) {
            boolean all = true;
            for (String part : parts) {
                all &= message.contains(part);
            }
            if (all) {
                found.add(message);
            }
        }
        return found;
    }

    /** A room of the stand-in's data, as the room list hands it to PlayActivity. */
    public static RoomInfo room(int index) {
        JsonObject data = new JsonParser().parse(new InputStreamReader(
                AppTestCase.class.getResourceAsStream("/gameserver.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        return new Gson().fromJson(data.getAsJsonArray("rooms").get(index), RoomInfo.class);
    }

    /** The texts a person sees in this view tree. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
