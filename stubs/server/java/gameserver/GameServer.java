// Stand-in for the game's server, which is not rebuilt here: its HTTP API (JDK HttpServer) and its
// WebSocket (Java-WebSocket), run in-process on 127.0.0.1 by the tests and the start. Its data is
// stubs/server/gameserver.json. Only the static calls below marked "test's own call" change the
// user's coins, VIP state or session, queue another player, or push a message.
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

public class GameServer {
    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 18080;
    public static final int WS_PORT = 18081;
    private static GameServer server;

    private final HttpServer http;
    private final Socket socket;
    private JsonObject user;
    private JsonObject shows;
    private JsonObject winners;
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<WebSocket, String> connUsers = new HashMap<>();
    private final Set<String> refusedPaths = new HashSet<>();
    private final List<String> received = new ArrayList<>();
    private boolean expired;
    private boolean win = true;

    private static class Room {
        JsonObject info;
        String playerId;
        JsonObject player;
        String token;
        String reservedFor;
        final List<String> queue = new ArrayList<>();
        final Map<WebSocket, JsonObject> members = new LinkedHashMap<>();

        String id() {
            return info.getAsJsonObject("roomInfo").get("id").getAsString();
        }
    }

    /** Starts the server once for this JVM, with fresh data. */
    public static synchronized void start() throws Exception {
        if (server == null) {
            server = new GameServer();
        }
        server.reset();
    }

    public static synchronized void stop() throws Exception {
        if (server != null) {
            server.http.stop(0);
            server.socket.stop(1000);
            server = null;
        }
    }

    private GameServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
        http.createContext("/", this::handleHttp);
        http.start();
        socket = new Socket();
        socket.setReuseAddr(true);
        socket.setConnectionLostTimeout(0);
        socket.start();
        socket.started.await();
    }

    private synchronized void reset() {
        JsonObject data = new JsonParser().parse(new InputStreamReader(
                GameServer.class.getResourceAsStream("/gameserver.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        user = data.getAsJsonObject("user");
        shows = data.getAsJsonObject("shows");
        winners = data.getAsJsonObject("winners");
        rooms.clear();
        for (JsonElement element : data.getAsJsonArray("rooms")) {
            Room room = new Room();
            room.info = element.getAsJsonObject();
            rooms.put(room.id(), room);
        }
        refusedPaths.clear();
        received.clear();
        expired = false;
        win = true;
    }

    // ---- a test's own calls ----

    /** Returns the user's new balance. */
    public static String giveCoins(int coins) {
        synchronized (server) {
            server.user.addProperty("total_coin", String.valueOf(server.user.get("total_coin").getAsInt() + coins));
            return server.user.get("total_coin").getAsString();
        }
    }

    public static void giveFreeGrabs(int grabs) {
        synchronized (server) {
            server.user.addProperty("free_grab", server.user.get("free_grab").getAsInt() + grabs);
        }
    }

    public static void makeVip() {
        synchronized (server) {
            server.user.addProperty("vip", 1);
        }
    }

    /** From now on every HTTP call answers 403. */
    public static void expireSession() {
        synchronized (server) {
            server.expired = true;
        }
    }

    /** Whether the next games end with prizeYes (the default) or prizeNo. */
    public static void setWin(boolean win) {
        synchronized (server) {
            server.win = win;
        }
    }

    /** Another player takes the machine and plays until finishGame. */
    public static void occupy(String roomId, String userId) {
        synchronized (server) {
            Room room = server.rooms.get(roomId);
            room.playerId = userId;
            room.player = player(userId, "Player " + userId);
            room.token = UUID.randomUUID().toString();
            server.sendUserLists(room);
        }
    }

    /** The current game of the room ends, as if its player had grabbed. */
    public static void finishGame(String roomId) {
        synchronized (server) {
            server.endGame(server.rooms.get(roomId), null);
        }
    }

    /** Sends a raw message to every connection. */
    public static void push(String message) {
        synchronized (server) {
            for (WebSocket conn : server.socket.getConnections()) {
                conn.send(message);
            }
        }
    }

    public static void broadcast(String content) {
        JsonObject data = new JsonObject();
        data.addProperty("content", content);
        push(message("broadcast", data).toString());
    }

    /** Socket connections to this path are refused from now on. */
    public static void refuse(String path) {
        synchronized (server) {
            server.refusedPaths.add(path);
        }
    }

    public static void dropConnections() {
        for (WebSocket conn : server.socket.getConnections()) {
            conn.closeConnection(CloseFrame.ABNORMAL_CLOSE, "dropped");
        }
    }

    public static int connectionCount() {
        return server.socket.getConnections().size();
    }

    /** Every message received over the socket, in order, with the path it came in on first. */
    public static List<String> received() {
        synchronized (server) {
            return new ArrayList<>(server.received);
        }
    }

    // ---- HTTP ----

    private void handleHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        readParams(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        readParams(body.toString("UTF-8"), params);
        if (path.startsWith("/img/")) {
            respond(exchange, 200, "image/png", image(path));
            return;
        }
        if (path.equals("/recharge") || path.equals("/vip")) {
            respond(exchange, 200, "text/html", ("<html><body><h1>" + path.substring(1) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject answer;
        int status = 200;
        synchronized (this) {
            if (expired) {
                status = 403;
                answer = new JsonObject();
                answer.addProperty("code", 403);
                answer.addProperty("msg", "session expired");
            } else {
                answer = api(path, params);
            }
        }
        respond(exchange, status, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject api(String path, Map<String, String> params) {
        String userId = user.get("id").getAsString();
        Room room = rooms.get(params.get("roomId"));
        switch (path) {
            case "/user/info":
                return ok(user);
            case "/room/members":
                return ok(roomArrInfo(room, userId));
            case "/queue/join":
                if (room.playerId == null && room.reservedFor == null && room.queue.isEmpty()) {
                    room.reservedFor = userId;
                } else if (!userId.equals(room.reservedFor) && !room.queue.contains(userId)) {
                    room.queue.add(userId);
                }
                JsonObject queueInfo = new JsonObject();
                queueInfo.addProperty("myQueuingIndex", room.queue.indexOf(userId) + 1);
                sendUserLists(room);
                return ok(queueInfo);
            case "/queue/cancel":
                room.queue.remove(userId);
                if (userId.equals(room.reservedFor)) {
                    room.reservedFor = null;
                    promoteNext(room);
                }
                sendUserLists(room);
                return ok(roomStat(room, userId));
            case "/playershow/list":
                JsonObject list = new JsonObject();
                JsonArray goodsShows = shows.getAsJsonArray(params.get("goodsId"));
                list.add("showList", "1".equals(params.get("page")) && goodsShows != null ? goodsShows : new JsonArray());
                return ok(list);
            case "/playershow/praise":
                for (Map.Entry<String, JsonElement> goodsEntry : shows.entrySet()) {
                    for (JsonElement show : goodsEntry.getValue().getAsJsonArray()) {
                        JsonObject entity = show.getAsJsonObject();
                        if (entity.get("id").getAsString().equals(params.get("id"))) {
                            entity.addProperty("praiseNum", entity.get("praiseNum").getAsInt() + 1);
                            return ok(new JsonPrimitive(entity.get("praiseNum").getAsString()));
                        }
                    }
                }
                return error("no such show");
            case "/room/winners":
                JsonArray records = winners.getAsJsonArray(params.get("roomId"));
                return ok(records == null ? new JsonArray() : records);
            default:
                return error("unknown call " + path);
        }
    }

    private static void readParams(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void respond(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small square of one colour per name. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.addProperty("msg", msg);
        return answer;
    }

    // ---- rooms ----

    private static JsonObject player(String id, String nickname) {
        JsonObject player = new JsonObject();
        player.addProperty("id", id);
        player.addProperty("nickname", nickname);
        player.addProperty("avatar", "http://" + HOST + ":" + HTTP_PORT + "/img/" + id + ".png");
        return player;
    }

    private JsonObject roomStat(Room room, String userId) {
        JsonObject stat = new JsonObject();
        stat.addProperty("status", room.playerId != null ? 1 : 0);
        stat.addProperty("myQueuingIndex", room.queue.contains(userId) ? room.queue.indexOf(userId) + 1 : -1);
        stat.addProperty("queuingNumber", room.queue.size());
        return stat;
    }

    private JsonObject roomArrInfo(Room room, String userId) {
        JsonObject info = new JsonObject();
        info.addProperty("roomId", room.id());
        JsonArray users = new JsonArray();
        for (JsonObject member : room.members.values()) {
            if (!users.contains(member)) {
                users.add(member);
            }
        }
        info.addProperty("userCount", users.size());
        info.add("userList", users);
        info.add("inuseUser", room.player != null ? room.player : player("0", ""));
        info.add("roomStat", roomStat(room, userId));
        return info;
    }

    private void sendUserLists(Room room) {
        for (Map.Entry<WebSocket, JsonObject> member : room.members.entrySet()) {
            send(member.getKey(), message("userList", roomArrInfo(room, member.getValue().get("id").getAsString())));
        }
    }

    private static JsonObject message(String action, JsonElement data) {
        JsonObject message = new JsonObject();
        message.addProperty("code", 0);
        message.addProperty("action", action);
        message.addProperty("info", "");
        message.add("data", data);
        return message;
    }

    private static void send(WebSocket conn, JsonObject message) {
        if (conn.isOpen()) {
            conn.send(message.toString());
        }
    }

    private static JsonObject game(Room room, String userId) {
        JsonObject data = new JsonObject();
        data.addProperty("roomId", room.id());
        data.addProperty("userId", userId);
        data.addProperty("deviceCode", room.info.getAsJsonObject("machineInfo").get("code").getAsString());
        data.addProperty("token", room.token);
        return data;
    }

    private void gameInit(WebSocket conn, JsonObject data) {
        Room room = rooms.get(data.get("roomId").getAsString());
        String userId = data.get("userId").getAsString();
        int coins = user.get("total_coin").getAsInt();
        int price = room.info.getAsJsonObject("goodsInfo").get("coin").getAsInt();
        boolean turn = room.playerId == null && (userId.equals(room.reservedFor) || room.reservedFor == null && room.queue.isEmpty());
        boolean paid = coins >= price || user.get("free_grab").getAsInt() > 0;
        if (!turn || !paid || room.info.get("vip").getAsInt() == 1 && user.get("vip").getAsInt() == 0) {
            JsonObject error = message("gameInitError", game(room, userId));
            error.addProperty("info", !paid ? "not enough coins" : !turn ? "not your turn" : "VIP room");
            send(conn, error);
            return;
        }
        if (user.get("free_grab").getAsInt() > 0) {
            user.addProperty("free_grab", user.get("free_grab").getAsInt() - 1);
        } else {
            user.addProperty("total_coin", String.valueOf(coins - price));
        }
        room.reservedFor = null;
        room.playerId = userId;
        room.player = player(userId, user.get("nickname").getAsString());
        room.token = UUID.randomUUID().toString();
        send(conn, message("gameInitOK", game(room, userId)));
        sendUserLists(room);
    }

    private void gameControl(WebSocket conn, JsonObject data) {
        Room room = rooms.get(data.get("roomId").getAsString());
        String control = data.get("control").getAsString();
        boolean zMachine = room.info.getAsJsonObject("machineInfo").get("code").getAsString().toUpperCase().startsWith("Z");
        if (data.get("token").getAsString().equals(room.token) && control.equals(zMachine ? "stop2" : "go")) {
            endGame(room, conn);
        }
    }

    /** Sends the result to the player's connection, then gives the machine to the next in line. */
    private void endGame(Room room, WebSocket conn) {
        if (room.playerId == null) {
            return;
        }
        if (conn != null) {
            send(conn, message(win ? "prizeYes" : "prizeNo", game(room, room.playerId)));
            if (win) {
                JsonObject record = new JsonObject();
                record.addProperty("nickname", room.player.get("nickname").getAsString());
                record.addProperty("time", "just now");
                winners.getAsJsonArray(room.id()).add(record);
            }
        }
        room.playerId = null;
        room.player = null;
        room.token = null;
        promoteNext(room);
        sendUserLists(room);
    }

    private void promoteNext(Room room) {
        if (room.queue.isEmpty()) {
            return;
        }
        room.reservedFor = room.queue.remove(0);
        JsonObject data = new JsonObject();
        data.add("room", room.info);
        for (Map.Entry<WebSocket, String> connUser : connUsers.entrySet()) {
            if (connUser.getValue().equals(room.reservedFor)) {
                send(connUser.getKey(), message("userWait", data));
            }
        }
    }

    private class Socket extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Socket() {
            super(new InetSocketAddress(HOST, WS_PORT));
        }

        @Override
        public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request) throws InvalidDataException {
            synchronized (GameServer.this) {
                if (refusedPaths.contains(request.getResourceDescriptor())) {
                    throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "refused");
                }
            }
            return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            synchronized (GameServer.this) {
                connUsers.remove(conn);
                for (Room room : rooms.values()) {
                    if (room.members.remove(conn) != null) {
                        sendUserLists(room);
                    }
                }
            }
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            synchronized (GameServer.this) {
                received.add(conn.getResourceDescriptor() + " " + text);
                JsonObject message = new JsonParser().parse(text).getAsJsonObject();
                JsonObject data = message.getAsJsonObject("data");
                switch (message.get("action").getAsString()) {
                    case "appClientRoom":
                        String userId = data.get("userId").getAsString();
                        connUsers.put(conn, userId);
                        for (Room room : rooms.values()) {
                            room.members.remove(conn);
                        }
                        Room room = rooms.get(data.get("roomCode").getAsString().substring("room:".length()));
                        JsonObject member = player(userId, "");
                        for (String key : new String[]{"nickname", "avatar"}) {
                            if (data.has(key)) {
                                member.add(key, data.get(key));
                            }
                        }
                        room.members.put(conn, member);
                        sendUserLists(room);
                        break;
                    case "gameInit":
                        gameInit(conn, data);
                        break;
                    case "gameControl":
                        gameControl(conn, data);
                        break;
                }
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }
    }
}
