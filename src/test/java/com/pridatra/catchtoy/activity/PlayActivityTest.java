/*
 * Robolectric tests that drive PlayActivity, the game room screen, through the RoomTestCase
 * helpers. open builds a room from a RoomInfo index and waits until the member count and the
 * room-join socket message have arrived. GameServer calls change the server side: occupying a
 * machine, broadcasting, finishing a game, granting coins or VIP. Each test then reads the screen
 * through texts(), view visibility and private fields fetched by reflection. Asynchronous answers
 * are awaited with waitFor, or with idleFor for looper-timed steps.
 */
package com.pridatra.catchtoy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.helper.ThemeHelper;
import com.pridatra.catchtoy.widget.ToyMediaAdapter;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;

import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** The room, its camera, queue, messages, controls, sounds and tabs. */
public class PlayActivityTest extends RoomTestCase {

    /**
     * getDeclaredField searches only the owner's own class, so a field declared in a superclass
     * throws NoSuchFieldException here.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * ShadowLog keeps every log line written during the test, across rooms opened in it, so this
     * count never drops. Comparing it before and after an action shows whether that action
     * switched the camera.
     */
    private static long cameraLogs() {
        return ShadowLog.getLogsForTag("PlayActivity").stream().filter(l -> l.msg.startsWith("Current camera:")).count();
    }

    @Test
    public void roomOpensWithItsPricesStreamPreviewAndTabs() throws Exception {
        open(0);
        assertTrue(texts(), texts().contains("10 coins / play"));
        assertTrue(texts().contains("Balance: 0"));
        assertTrue(texts().contains("in the room"));
        assertTrue(texts().contains("Plush Bear"));
        // Once open has returned, the loading view must already be hidden and the live video view
        // on screen.
        assertEquals(View.GONE, room.mLoading.getVisibility());
        assertTrue(room.mVideoView.isShown());
        assertEquals("Toy details", room.mTabs.getTabAt(0).getText());
        assertEquals("Winner records", room.mTabs.getTabAt(1).getText());
        // The winner records are fetched after the room opens, so they are awaited rather than
        // asserted at once.
        waitFor("the winner records", () -> texts().contains("Lucky won on 2026-12-05 18:30"));
        waitFor("the show button", () -> room.mShowBtn.isShown());
        // After 5000 ms of looper time the preview layout and its background are expected to be
        // gone, and the page must not have scrolled.
        idleFor(5000);
        assertEquals(View.GONE, room.mPreviewLayout.getVisibility());
        assertEquals(View.GONE, room.mPreviewBg.getVisibility());
        assertEquals(0, room.findViewById(R.id.scroll_view).getScrollY());
    }

    @Test
    public void cameraSwitchCyclesAndIsLockedWithOneCamera() throws Exception {
        open(0);
        // A camera switch shows the loading view at once; 100 ms of looper time is enough for it
        // to be hidden again.
        room.mChangeButton.performClick();
        assertEquals(View.VISIBLE, room.mLoading.getVisibility());
        idleFor(100);
        assertEquals(View.GONE, room.mLoading.getVisibility());
        room.mChangeButton.performClick();
        room.mChangeButton.performClick();
        // The log order proves the clicks cycle top before right, and front appears among them
        // too.
        String logs = ShadowLog.getLogsForTag("PlayActivity").toString();
        assertTrue(logs.indexOf("Current camera:top--->rtmp://127.0.0.1/live/a001_top")
                < logs.indexOf("Current camera:right--->http://127.0.0.1/live/a001_right.flv"));
        assertTrue(logs.contains("Current camera:front--->rtmp://127.0.0.1/live/a001_front"));
        // The live player's listener is taken from its private field so that stream events can be
        // fired directly.
        ITXLivePlayListener player = (ITXLivePlayListener) field(room.livePlayer, "listener");
        // After three clicks and these two PLAY_WARNING_READ_WRITE_FAIL events, the camera log
        // count must total four.
        player.onPlayEvent(TXLiveConstants.PLAY_WARNING_READ_WRITE_FAIL, new Bundle());
        player.onPlayEvent(TXLiveConstants.PLAY_WARNING_READ_WRITE_FAIL, new Bundle());
        assertEquals(4, cameraLogs());

        // Room 1 has a single camera, so the switch button is hidden and a click on it logs no
        // camera.
        open(1);
        assertEquals(View.GONE, room.mChangeButton.getVisibility());
        room.mChangeButton.performClick();
        assertEquals(4, cameraLogs());
    }

    @Test
    public void playNeedsCoinsAndAFullMachineQueuesUntilCancelled() throws Exception {
        open(0);
        // With a zero balance, play shows the need_charge toast and opens the recharge page in
        // WebActivity.
        room.mPlayButton.performClick();
        assertEquals(room.getString(R.string.need_charge), ShadowToast.getTextOfLatestToast());
        assertTrue(nextStarted().getStringExtra(WebActivity.EXTRA_URL).endsWith("/recharge"));

        // Another user, 20002, now occupies the machine of room "1", so a paid play queues instead
        // of starting.
        GameServer.occupy("1", "20002");
        giveCoins(10);
        room.mPlayButton.performClick();
        waitFor("the queue place", () -> texts().contains("You are number 1 in the queue"));
        // settle lets late answers land first, so the empty gameInit check cannot pass too early.
        settle();
        assertTrue(received("gameInit").isEmpty());
        // A second click while queued cancels the place; a third one queues again at number 1.
        room.mPlayButton.performClick();
        waitFor("the cancel", () -> !texts().contains("You are number"));
        settle();
        assertFalse(texts().contains("You are number"));
        room.mPlayButton.performClick();
        waitFor("the queue place again", () -> texts().contains("You are number 1 in the queue"));
    }

    @Test
    public void roomMessagesRefreshMembersQueueAndBanners() throws Exception {
        open(0);
        GameServer.occupy("1", "20002");
        // The occupying player shows up with a member count of 1, one member avatar and an empty
        // queue.
        waitFor("the player", () -> texts().contains("Player 20002"));
        assertTrue(texts().contains("1 in the room"));
        assertTrue(room.mMember1.isShown());
        assertFalse(room.mMember2.isShown());
        assertTrue(texts().contains("0 waiting"));

        // The first broadcast fills one banner and the second fills the other, so both are on
        // screen together. After 4000 ms of looper time neither is left.
        GameServer.broadcast("Lucky caught a bear");
        waitFor("the left banner", () -> texts().contains("Lucky caught a bear"));
        GameServer.broadcast("Mia caught a cat");
        waitFor("the right banner", () -> texts().contains("Mia caught a cat"));
        assertTrue(texts().contains("Lucky caught a bear"));
        idleFor(4000);
        assertFalse(texts().contains("caught a"));

        giveCoins(10);
        room.mPlayButton.performClick();
        waitFor("the queue place", () -> texts().contains("You are number 1 in the queue"));
        settle();
        // Finishing the occupant's game frees the machine. The queued user then gets the queue
        // dialog and the "number in the queue" text is removed.
        GameServer.finishGame("1");
        waitFor("the queue dialog", () -> dialog("queue") != null && dialog("queue").getView() != null);
        assertTrue(visibleTexts(dialog("queue").getView()).contains("Your turn has come: Plush Bear"));
        assertFalse(texts().contains("You are number"));
        dialog("queue").getView().findViewById(R.id.queue_start).performClick();
        Intent turn = nextStarted();
        // queue_start opens a new room with STATE_FOUR in EXTRA_FROM. start registers its
        // controller, so closeRooms tears it down after the test.
        assertEquals(PlayActivity.STATE_FOUR, turn.getIntExtra(PlayActivity.EXTRA_FROM, 0));
        PlayActivity myTurn = start(turn).get();
        waitFor("the game", () -> myTurn.mPlaying.isShown());
    }

    @Test
    public void backRechargeVipPromptAndTwoCatchGuide() throws Exception {
        open(0);
        // In room 0 the recharge button opens the recharge page and the waiting-VIP view stays
        // hidden.
        room.mToCharge.performClick();
        assertTrue(nextStarted().getStringExtra(WebActivity.EXTRA_URL).endsWith("/recharge"));
        assertFalse(room.mWaitingVip.isShown());
        room.mBackButton.performClick();
        assertTrue(room.isFinishing());

        // Room 1 is the VIP room: it shows the VIP logo and the waiting-VIP view, and its gif
        // loads asynchronously.
        open(1);
        assertTrue(room.mVipLogo.isShown());
        assertTrue(room.mWaitingVip.isShown());
        waitFor("the VIP gif", () -> room.mVipGif.getDrawable() != null);
        idleFor(100);
        TextView words = (TextView) room.vipLayout.getChildAt(1);
        // The second child of vipLayout must be tall enough to hold all its lines, so none is
        // clipped.
        assertTrue(words.getHeight() >= words.getLineCount() * words.getLineHeight());
        // A user without VIP opening the VIP layout is sent to the /vip page. The two-catch guide
        // is up, and its close button appears only after 8000 ms.
        room.vipLayout.performClick();
        assertTrue(nextStarted().getStringExtra(WebActivity.EXTRA_URL).endsWith("/vip"));
        assertTrue(room.mPreviewTwocatchLayout.isShown());
        assertFalse(room.mGoodsGifClose.isShown());
        idleFor(8000);
        room.mGoodsGifClose.performClick();
        assertFalse(room.mPreviewTwocatchLayout.isShown());

        // After makeVip, giveCoins refreshes the user info, which hides the waiting-VIP view. The
        // VIP layout then starts nothing, and reopening room 1 skips the guide.
        GameServer.makeVip();
        giveCoins(1);
        assertFalse(room.mWaitingVip.isShown());
        room.vipLayout.performClick();
        assertNull(nextStarted());
        open(1);
        assertFalse(room.mPreviewTwocatchLayout.isShown());
    }

    @Test
    public void musicFollowsTheSettingsThePauseAndTheToyVideo() throws Exception {
        // Every data source gets a 60-second duration, so ShadowMediaPlayer can prepare and play
        // the background music.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<PlayActivity> controller = open(0, PlayActivity.STATE_ONE);
        MediaPlayer first = (MediaPlayer) field(room, "bgMusicPlayer");
        assertTrue(first.isPlaying());
        // Pausing stops the music. Resuming makes a new player while the old one has been released
        // into the END state.
        controller.pause();
        assertFalse(first.isPlaying());
        controller.resume();
        assertTrue(((MediaPlayer) field(room, "bgMusicPlayer")).isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // Clicking the video row pauses the background music, and a second click resumes it.
        View video = room.findViewById(R.id.toy_media_list).findViewById(R.id.youtube_fragment);
        video.performClick();
        assertFalse(((MediaPlayer) field(room, "bgMusicPlayer")).isPlaying());
        video.performClick();
        assertTrue(((MediaPlayer) field(room, "bgMusicPlayer")).isPlaying());
        startGame(10);
        // A control press plays R.raw.control through the room's SoundPool, and touching go ends
        // the round with a result dialog.
        press(room.mUpButton);
        ShadowSoundPool sounds = shadowOf((android.media.SoundPool) field(room, "soundPool"));
        assertTrue(sounds.wasResourcePlayed(R.raw.control));
        touch(room.mGoButton, android.view.MotionEvent.ACTION_DOWN);
        waitFor("the result", () -> dialog("result") != null);

        // apply() updates the in-memory preferences at once, so the next room starts with
        // background music and sounds off. It then has no music player and plays no control sound.
        room.getSharedPreferences(ThemeHelper.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(ThemeHelper.KEY_BG_MUSIC, false).putBoolean(ThemeHelper.KEY_SOUND, false).apply();
        open(0);
        assertNull(field(room, "bgMusicPlayer"));
        startGame(10);
        press(room.mUpButton);
        assertFalse(shadowOf((android.media.SoundPool) field(room, "soundPool")).wasResourcePlayed(R.raw.control));
    }

    @Test
    public void toyDetailsShowTheVideoRowThenOneRowPerImage() throws Exception {
        open(0);
        RecyclerView list = (RecyclerView) room.findViewById(R.id.toy_media_list);
        ToyMediaAdapter adapter = (ToyMediaAdapter) list.getAdapter();
        // Room 0 lists its video row first (view type 1) and then one image row each (view type
        // 2), three items in all. Room 1 has no video and a single image row.
        assertEquals(3, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        assertTrue(texts().contains("\u25B6 bEaRvIdEo01"));

        open(1);
        adapter = (ToyMediaAdapter) ((RecyclerView) room.findViewById(R.id.toy_media_list)).getAdapter();
        assertEquals(1, adapter.getItemCount());
        assertEquals(2, adapter.getItemViewType(0));

        // The adapter is rebuilt inside WinActivity with room 1's images and room 0's video. This
        // shows the video row comes from the video argument and renders outside PlayActivity too.
        WinActivity other = Robolectric.buildActivity(WinActivity.class).setup().get();
        RecyclerView media = new RecyclerView(other);
        media.setLayoutManager(new LinearLayoutManager(other));
        media.setAdapter(new ToyMediaAdapter(other, new ArrayList<>(room(1).getGoodsInfo().getImages()),
                room(0).getGoodsInfo().getVideo()));
        other.setContentView(media);
        waitFor("the video row", () -> visibleTexts(media).contains("\u25B6 bEaRvIdEo01"));
    }
}
