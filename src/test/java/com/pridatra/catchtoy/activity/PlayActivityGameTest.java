/*
 * Drives PlayActivity against GameServer through RoomTestCase's helpers. Tests open a room, start
 * a game and touch the controls, then check which control messages GameServer received, which
 * views show and what the result dialog says. Results and errors arrive as pushed socket messages.
 * idleFor advances the main looper, so timed steps run without real waiting.
 */
package com.pridatra.catchtoy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.helper.ThemeHelper;
import com.pridatra.catchtoy.session.UserSession;

import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Playing a plain and a Z machine, the results, and the TRTC view. */
public class PlayActivityGameTest extends RoomTestCase {

    /** The controls the stand-in received, in order. */
    private static List<String> controls() {
        List<String> controls = new ArrayList<>();
        for (String message : received("gameControl")) {
            // Each received message is some text, a space, then JSON; the control is read from
            // data.control.
            controls.add(new JsonParser().parse(message.substring(message.indexOf(' ') + 1)).getAsJsonObject()
                    .getAsJsonObject("data").get("control").getAsString());
        }
        return controls;
    }

    private static String resultMessage(String action, String roomId) {
        JsonObject data = new JsonObject();
        data.addProperty("roomId", roomId);
        // The user id and token are fixed; only the action and room id vary between tests.
        data.addProperty("userId", "10001");
        data.addProperty("token", "t");
        JsonObject message = new JsonObject();
        message.addProperty("code", 0);
        message.addProperty("action", action);
        message.add("data", data);
        return message.toString();
    }

    private String resultTitle() throws Exception {
        // The dialog's view exists only after the fragment is added, so both are awaited before
        // its first visible text, the title, is read.
        waitFor("the result dialog", () -> dialog("result") != null && dialog("result").getView() != null);
        return visibleTexts(dialog("result").getView()).get(0);
    }

    /**
     * The expected list pairs the Up press with left and stop, and the two Down taps with a single
     * right and stop. It holds one go for two Go touches and nothing for the Left press after it.
     */
    @Test
    public void playingAPlainMachine() throws Exception {
        open(0);
        room.mChangeButton.performClick();
        room.mChangeButton.performClick();
        startGame(10);
        // Exactly one gameInit carries this room's id and device code.
        assertTrue(received("gameInit\"", "\"roomId\":\"1\"", "\"deviceCode\":\"A001\"").size() == 1);
        assertTrue(room.mPlayCounter.isShown());
        assertFalse(room.mWaiting.isShown());
        press(room.mUpButton);
        touch(room.mDownButton, MotionEvent.ACTION_DOWN);
        idleFor(0);
        touch(room.mDownButton, MotionEvent.ACTION_UP);
        touch(room.mDownButton, MotionEvent.ACTION_DOWN);
        idleFor(0);
        touch(room.mDownButton, MotionEvent.ACTION_UP);
        idleFor(400);
        touch(room.mGoButton, MotionEvent.ACTION_DOWN);
        touch(room.mGoButton, MotionEvent.ACTION_DOWN);
        press(room.mLeftButton);
        waitFor("the result", () -> dialog("result") != null);
        assertEquals("[left, stop, right, stop, go]", controls().toString());
    }

    /**
     * A free grab given on GameServer is fetched by refreshing, shown as the free-plays text and
     * spent on Play. The count returns to 0 and the coins stay at "0".
     */
    @Test
    public void aFreeGrabPlaysWithoutCoins() throws Exception {
        open(0);
        GameServer.giveFreeGrabs(1);
        refreshUntil("the free grab", () -> UserSession.getInstance().getUserInfo().free_grab == 1);
        waitFor("the free plays", () -> texts().contains("Free plays, 1"));
        room.mPlayButton.performClick();
        waitFor("gameInitOK", () -> room.mPlaying.isShown());
        assertFalse(room.mFreePlaysLayout.isShown());
        waitFor("the free grab used", () -> UserSession.getInstance().getUserInfo().free_grab == 0);
        assertEquals("0", UserSession.getInstance().getUserInfo().total_coin);
    }

    /**
     * With no touches, no control is sent through 29 seconds; one go follows within the next 1.1
     * seconds, after which the counter hides.
     */
    @Test
    public void theCounterEndGrabsByItself() throws Exception {
        open(0);
        startGame(10);
        idleFor(29000);
        assertTrue(controls().isEmpty());
        idleFor(1100);
        waitFor("the result", () -> dialog("result") != null);
        assertEquals("[go]", controls().toString());
        assertFalse(room.mPlayCounter.isShown());
    }

    /**
     * Room 1 is played as a Z machine after makeVip. The first stage offers only Right, and its
     * release leads to stop1 before Up appears. The second stage is left untouched and ends itself
     * with go, up and stop2.
     */
    @Test
    public void playingAZMachineInTwoStages() throws Exception {
        GameServer.makeVip();
        open(1);
        startGame(20);
        assertTrue(room.mPlaying2.isShown());
        assertTrue(room.mTwoControlRightButton.isShown());
        assertFalse(room.mTwoControlUpButton.isShown());
        touch(room.mTwoControlRightButton, MotionEvent.ACTION_DOWN);
        idleFor(0);
        touch(room.mTwoControlRightButton, MotionEvent.ACTION_UP);
        idleFor(1500);
        assertTrue(room.mTwoControlUpButton.isShown());
        assertEquals("[go, right, stop1]", controls().toString());
        idleFor(20000);
        waitFor("the result", () -> dialog("result") != null);
        assertEquals("[go, right, stop1, go, up, stop2]", controls().toString());
    }

    /**
     * Destroying the activity during the first stage sends right, stop1, up and stop2 after the
     * go, with no touches.
     */
    @Test
    public void leavingAZMachineSendsTheRestOfTheStops() throws Exception {
        GameServer.makeVip();
        ActivityController<PlayActivity> controller = open(1, PlayActivity.STATE_ONE);
        startGame(20);
        controller.pause().stop().destroy();
        idleFor(1500);
        waitFor("the stops", () -> controls().size() == 5);
        assertEquals("[go, right, stop1, up, stop2]", controls().toString());
    }

    /**
     * The token in the sent go message must reach the win_token preference once the win dialog is
     * closed and WinActivity starts.
     */
    @Test
    public void aWinShowsItsDialogAndTheWinPage() throws Exception {
        open(0);
        startGame(20);
        touch(room.mGoButton, MotionEvent.ACTION_DOWN);
        assertEquals(room.getString(R.string.result_win), resultTitle());
        assertTrue(room.mWaiting.isShown());
        assertFalse(room.mPlaying.isShown());
        // The sent go message is split at its first space, and its JSON is read for data.token.
        String token = new JsonParser().parse(received("\"go\"").get(0).split(" ", 2)[1]).getAsJsonObject()
                .getAsJsonObject("data").get("token").getAsString();
        dialog("result").getView().findViewById(R.id.result_close).performClick();
        assertEquals(WinActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(token, ThemeHelper.getInstance().getString("win_token"));
    }

    /**
     * Confirming a loss sends a second gameInit. A gameError push for room "1" then ends that game
     * with the error title.
     */
    @Test
    public void aLossOffersAnotherGoAndErrorsAreShown() throws Exception {
        GameServer.setWin(false);
        open(0);
        startGame(20);
        touch(room.mGoButton, MotionEvent.ACTION_DOWN);
        assertEquals(room.getString(R.string.result_lose), resultTitle());
        dialog("result").getView().findViewById(R.id.result_confirm).performClick();
        waitFor("the second game", () -> received("gameInit\"").size() == 2 && room.mPlaying.isShown());

        GameServer.push(resultMessage("gameError", "1"));
        waitFor("the error", () -> !room.mPlaying.isShown());
        assertEquals(room.getString(R.string.result_error), resultTitle());
    }

    /**
     * Pushes for room "2" while room "1" is open leave the game running and open no dialog.
     * idleFor and the always-true wait let them be handled before the checks.
     */
    @Test
    public void resultsForAnotherRoomChangeNothing() throws Exception {
        open(0);
        startGame(10);
        GameServer.push(resultMessage("prizeYes", "2"));
        GameServer.push(resultMessage("prizeNo", "2"));
        idleFor(500);
        waitFor("the messages", () -> true);
        assertNull(dialog("result"));
        assertTrue(room.mPlaying.isShown());
    }

    /**
     * Room 1 without makeVip, given 20 coins, refuses the start: only the connect_fail_tip toast
     * appears.
     */
    @Test
    public void aRefusedStartOnlyToasts() throws Exception {
        open(1);
        giveCoins(20);
        room.mPlayButton.performClick();
        waitFor("the toast", () -> room.getString(R.string.connect_fail_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(room.mPlaying2.isShown());
        assertNull(dialog("result"));
    }

    /**
     * While playing, mVideoView2 and the machine time ending in device code A001 show. After go,
     * mVideoView returns and both of them hide.
     */
    @Test
    public void theTrtcViewShowsTheMachineUntilTheGameEnds() throws Exception {
        open(0);
        startGame(10);
        waitFor("the machine time", () -> room.tvMachineTime.isShown() && room.tvMachineTime.getText().toString().endsWith("A001"));
        assertTrue(room.mVideoView2.isShown());
        touch(room.mGoButton, MotionEvent.ACTION_DOWN);
        waitFor("the live stream", () -> !room.mVideoView2.isShown());
        assertTrue(room.mVideoView.isShown());
        assertFalse(room.tvMachineTime.isShown());
        assertEquals(View.GONE, room.mVideoView2.getVisibility());
    }
}
