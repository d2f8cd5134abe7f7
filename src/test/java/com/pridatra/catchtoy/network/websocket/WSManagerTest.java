/*
 * Tests of the WSManager singleton against GameServer's socket endpoints "/ws0" and "/ws1".
 * received() lists the messages the server got, each prefixed by its path. The cases cover a
 * repeated go being filtered, a send while closed, listener delivery on the main thread, automatic
 * reconnects, and moving to the next URL with the room join sent again.
 */
package com.pridatra.catchtoy.network.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.Gson;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.AppTestCase;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.ControlPack;
import com.pridatra.catchtoy.bean.WsPack;

import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class WSManagerTest extends AppTestCase {

    /**
     * Builds a gameControl message for room "1" with Gson, as the room screen would send it.
     */
    private static String control(String control, String token) {
        ControlPack pack = new ControlPack();
        pack.setAction("gameControl");
        ControlPack.DataBean data = new ControlPack.DataBean();
        data.setControl(control);
        data.setRoomId("1");
        data.setToken(token);
        pack.setData(data);
        return new Gson().toJson(pack);
    }

    /**
     * Builds the appClientRoom join for user 10001 and room code "room:1".
     */
    private static String roomJoin() {
        WsPack pack = new WsPack();
        pack.setAction("appClientRoom");
        WsPack.DataBean data = new WsPack.DataBean();
        data.setUserId("10001");
        data.setRoomCode("room:1");
        pack.setData(data);
        return new Gson().toJson(pack);
    }

    @Test
    public void sendsOnTheFirstUrlAndFiltersARepeatedGo() throws Exception {
        WSManager ws = WSManager.getInstance();
        // Of these five sends only three reach the server: the first go, the left with another
        // token, and the go given to sendUnchecked. All arrive on "/ws0", the first URL.
        ws.send(control("go", "token1"));
        ws.send(control("go", "token1"));
        ws.send(control("stop", "token1"));
        ws.send(control("left", "token2"));
        ws.sendUnchecked(control("go", "token1"));
        waitFor("the messages", () -> received().size() == 3);
        List<String> got = received();
        assertTrue(got.get(0), got.get(0).startsWith("/ws0 ") && got.get(0).contains("\"control\":\"go\""));
        assertTrue(got.get(1), got.get(1).contains("\"control\":\"left\""));
        assertTrue(got.get(2), got.get(2).contains("\"control\":\"go\""));
        // The "Answers" log tag gets WbConnectSuc once the connection succeeds.
        waitFor("the success event", () -> ShadowLog.getLogsForTag("Answers").toString().contains("WbConnectSuc"));
    }

    @Test
    public void aSendWhileClosedIsDroppedAndReportedAndAConnectReconnectsAgain() throws Exception {
        WSManager ws = WSManager.getInstance();
        // A send after disconnect reaches nothing and logs WebSocketError, but the message is
        // still kept in lastSentMessage.
        ws.disconnect();
        waitFor("the close", () -> !ws.isConnected());
        ws.send(roomJoin());
        assertTrue(received().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Answers").toString().contains("WebSocketError"));
        assertEquals(roomJoin(), WSManager.lastSentMessage);

        ws.connect();
        waitFor("the new connection", () -> ws.isConnected());
        // When the server drops the connection, the manager reconnects by itself. Each wait round
        // moves 1000 ms of looper time forward so its retry can run.
        GameServer.dropConnections();
        waitFor("the drop", () -> !ws.isConnected());
        waitFor("the reconnect", () -> {
            idleFor(1000);
            return ws.isConnected();
        });
    }

    @Test
    public void listenersHearMessagesOnTheMainThreadUntilRemoved() throws Exception {
        WSManager ws = WSManager.getInstance();
        final List<String> heard = new ArrayList<>();
        final List<String> heardByRemoved = new ArrayList<>();
        // The assert inside the listener fails the test if a message is delivered off the main
        // thread.
        WSManager.MessageListener listener = (code, json) -> {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            heard.add(code + json);
        };
        WSManager.MessageListener removed = (code, json) -> heardByRemoved.add(json);
        ws.addListener(listener);
        ws.addListener(removed);
        // A removed listener hears nothing from the messages that follow.
        ws.removeListener(removed);
        GameServer.broadcast("hello");
        // A message with code 1 reaches no listener and shows the network_exception_data toast.
        // Only the two code-0 broadcasts are heard, each prefixed by its code.
        GameServer.push("{\"code\":1,\"action\":\"broadcast\"}");
        GameServer.broadcast("again");
        waitFor("two messages", () -> heard.size() == 2);
        assertTrue(heard.get(0), heard.get(0).startsWith("0{") && heard.get(0).contains("hello"));
        assertTrue(heard.get(1), heard.get(1).contains("again"));
        assertTrue(heardByRemoved.isEmpty());
        assertEquals(AppContext.getContext().getString(R.string.network_exception_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reconnectsToTheNextUrlAndJoinsTheRoomAgain() throws Exception {
        WSManager ws = WSManager.getInstance();
        ws.send(roomJoin());
        waitFor("the join", () -> received("/ws0 ", "appClientRoom").size() == 1);
        // With "/ws0" refusing, the manager must reconnect on "/ws1" and send the room join there.
        // Each of up to four rounds advances 1000 ms of looper time, then waits 300 ms of real
        // time for the socket.
        GameServer.refuse("/ws0");
        GameServer.dropConnections();
        waitFor("the drop", () -> !ws.isConnected());
        for (int i = 0; i < 4 && received("/ws1 ", "appClientRoom").isEmpty(); i++) {
            idleFor(1000);
            waitFor("a reconnect attempt", () -> true);
            Thread.sleep(300);
        }
        waitFor("the join on the next url", () -> received("/ws1 ", "appClientRoom").size() == 1);
        assertTrue(ws.isConnected());
        // The join is not repeated on "/ws0", and the refused attempt is logged as WbConnectFail.
        assertFalse(received("/ws0 ", "appClientRoom").size() > 1);
        assertTrue(ShadowLog.getLogsForTag("Answers").toString().contains("WbConnectFail"));
    }
}
