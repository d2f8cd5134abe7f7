/*
 * A single Robolectric test walks ProfileActivity through its life. It checks that the fetched
 * user shows up and shows again after the activity is recreated. A UserSession refresh brings in a
 * balance changed on the server. A userWait message pushed over the socket opens the queue dialog.
 * The toolbar's navigation button finishes the screen.
 */
package com.pridatra.catchtoy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pridatra.catchtoy.AppTestCase;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.session.UserSession;

import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The profile screen. */
public class ProfileActivityTest extends AppTestCase {
    /**
     * Reassigned after recreate, because the controller then holds a new activity instance.
     */
    private ProfileActivity profile;

    @Test
    public void profileFetchesTheUserAndShowsTheQueueDialog() throws Exception {
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        profile = controller.get();
        waitFor("the user", () -> visibleTexts(profile.getWindow().getDecorView()).contains("Tester"));
        // Comparing the whole list's string pins both the exact texts and their order.
        assertEquals("[My profile, Tester, ID: 10001, Coins: 0]", visibleTexts(profile.getWindow().getDecorView()).toString());
        profile = controller.recreate().get();
        waitFor("the recreated profile", () -> visibleTexts(profile.getWindow().getDecorView()).contains("Tester"));
        assertEquals("[My profile, Tester, ID: 10001, Coins: 0]", visibleTexts(profile.getWindow().getDecorView()).toString());

        // giveCoins changes only the server balance; refreshUserInfo is what brings the new value
        // to the screen.
        GameServer.giveCoins(30);
        UserSession.getInstance().refreshUserInfo();
        waitFor("the new balance", () -> visibleTexts(profile.getWindow().getDecorView()).contains("Coins: 30"));

        // This builds the userWait message as the server sends it: code 0, the action, and
        // data.room holding room 0's RoomInfo serialised by Gson.
        JsonObject data = new JsonObject();
        data.add("room", new Gson().toJsonTree(room(0)));
        JsonObject message = new JsonObject();
        message.addProperty("code", 0);
        message.addProperty("action", "userWait");
        message.add("data", data);
        GameServer.push(message.toString());
        waitFor("the queue dialog", () -> profile.getSupportFragmentManager().findFragmentByTag("queue") != null);
        Fragment queue = profile.getSupportFragmentManager().findFragmentByTag("queue");
        assertTrue(visibleTexts(queue.getView()).contains("Your turn has come: Plush Bear"));
        queue.getView().findViewById(R.id.queue_cancel).performClick();
        waitFor("the dialog to close", () -> !queue.isAdded());

        // The toolbar's navigation icon is an ImageButton child, and clicking it must finish the
        // activity.
        Toolbar toolbar = (Toolbar) profile.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(profile.isFinishing());
    }
}
