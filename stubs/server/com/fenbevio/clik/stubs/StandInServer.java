/*
 * Stands in for every outside server the app talks to, on 127.0.0.1 (MockWebServer's Dispatcher):
 * the chat server (ChatServiceV2), the account server (FenbeVioApi), the update settings JSON,
 * Google Translate v2, Microsoft's token, V2 Translate/Speak and speech-translate WebSocket
 * services, and Bing text-to-speech. State is kept in memory; every answer is computed from the
 * request. Translation rule: "<target>: <text>". Speech: PcmText (printable PCM bytes are the text).
 */
package com.fenbevio.clik.stubs;

import com.fenbevio.clik.webservice.ChatroomCreateJoinResponse;
import com.fenbevio.clik.webservice.Message;
import com.fenbevio.clik.webservice.Participant;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import okhttp3.HttpUrl;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;
import stackoverflow.android.vogella.com.googlespeech.PcmText;

public class StandInServer implements Closeable {
    /** Service names: the system property of each is "clik." + name + "_url"; also setFailing's names. */
    public static final String[] SERVICES = {"chat", "account", "google_translate", "cognitive", "translator", "speech", "tts", "update"};
    private static final String TERMS = "<h2>Terms and conditions</h2><p>Speech you record is sent to the translation "
            + "services and to the other people in your chat room.</p><p>Use of the app is at your own risk.</p>";

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Set<String> failing = new HashSet<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private int roomCapacity = 4, nextParticipant = 1, nextMessage = 1, nextUser = 1, versionCode = 14;
    private String updateMessage = "", lastRoom;
    private boolean verifyRegistrations;

    private static class Room {
        final boolean legacy;
        final List<Participant> participants = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();

        Room(boolean legacy) {
            this.legacy = legacy;
        }
    }

    private static class Account {
        final JsonObject user = new JsonObject();
        String password;
        boolean verified = true, loggedIn;

        String get(String key) {
            return user.get(key).getAsString();
        }
    }

    /** Starts on 127.0.0.1 at port, or at a free port when port is 0. */
    public StandInServer(int port) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public int port() {
        return server.getPort();
    }

    /** The clik.* system properties that point the app at this server. */
    public Map<String, String> properties() {
        Map<String, String> properties = new LinkedHashMap<>();
        String base = "http://127.0.0.1:" + port() + "/";
        for (String service : SERVICES) properties.put("clik." + service + "_url", base + service + "/");
        properties.put("clik.speech_url", "ws://127.0.0.1:" + port() + "/speech/translate");
        properties.put("clik.tts_url", base + "tts");
        properties.put("clik.update_url", base + "update");
        return properties;
    }

    public void setSystemProperties() {
        for (Map.Entry<String, String> property : properties().entrySet()) System.setProperty(property.getKey(), property.getValue());
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    /** Number of participants (host included) a room takes; one more gets HTTP 403. Default 4. */
    public synchronized void setRoomCapacity(int capacity) {
        roomCapacity = capacity;
    }

    /** What the update settings JSON serves. Default 14 (this app's version) and "". */
    public synchronized void setUpdate(int versionCode, String message) {
        this.versionCode = versionCode;
        updateMessage = message;
    }

    /** When true, new registrations stay unverified: their login answers error_code "2". */
    public synchronized void setVerifyRegistrations(boolean verify) {
        verifyRegistrations = verify;
    }

    /** A failing service (one of SERVICES) answers every request with HTTP 500. */
    public synchronized void setFailing(String service, boolean fail) {
        if (fail) failing.add(service);
        else failing.remove(service);
    }

    /** Registers a verified account; returns its user_id. */
    public synchronized String addUser(String name, String email, String password) {
        return newAccount(name, email, password).get("user_id");
    }

    /** The id of the room last started. */
    public synchronized String lastRoom() {
        return lastRoom;
    }

    /** Joins a room as another participant, as join.php does; null when the room is full. */
    public synchronized Participant join(String room, String language, String name) {
        return addParticipant(rooms.get(room), language, name, "");
    }

    /** Posts a message as add.php does; returns its id. */
    public synchronized int post(String room, int participantId, String originalText, String translatedText) {
        Message message = new Message();
        message.setId(nextMessage++);
        message.setParticipantId(participantId);
        message.setOriginalText(originalText);
        message.setTranslatedText(translatedText);
        rooms.get(room).messages.add(message);
        return message.getId();
    }

    public synchronized List<Message> messages(String room) {
        return new ArrayList<>(rooms.get(room).messages);
    }

    public synchronized List<Participant> participants(String room) {
        return new ArrayList<>(rooms.get(room).participants);
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> segments = url.pathSegments();
        String service = segments.get(0), path = String.join("/", segments.subList(1, segments.size()));
        if (failing.contains(service)) return text(500, "Service failing");
        switch (service) {
            case "chat":
                return chat(path, url);
            case "account":
                return account(path, HttpUrl.get("http://form/?" + request.getBody().readUtf8()));
            case "update":
                JsonObject android = new JsonObject();
                android.addProperty("versionCode", versionCode);
                android.addProperty("message", updateMessage);
                JsonObject update = new JsonObject();
                update.add("android", android);
                return json(200, update.toString());
            case "google_translate":
                return googleTranslate(url);
            case "cognitive":
                String key = request.getHeader("Ocp-Apim-Subscription-Key");
                // Any non-empty key gets a token, where the real token service answers 401 to a
                // key it does not know.
                if (empty(key)) return text(401, "Access denied: no subscription key");
                String token = UUID.randomUUID().toString();
                // Tokens here never expire; the real service's tokens last ten minutes.
                tokens.add(token);
                return text(200, token);
        }
        String authorization = request.getHeader("Authorization");
        if (authorization == null || !tokens.contains(authorization.replaceFirst("^Bearer ", ""))) return text(401, "Access denied: unknown token");
        if (service.equals("translator") && path.equals("Translate")) {
            String translation = translate(url.queryParameter("to"), url.queryParameter("text"));
            return new MockResponse().setHeader("Content-Type", "application/xml; charset=utf-8")
                    .setBody("<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">"
                            + translation.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>");
        }
        if (service.equals("translator") && path.equals("Speak")) return audio(url.queryParameter("text"));
        // The X-Microsoft-OutputFormat header is ignored and the answer is always 16 kHz WAV,
        // where Bing text-to-speech uses the format that header names.
        if (service.equals("tts")) return audio(request.getBody().readUtf8().replaceAll("<[^>]*>", "").trim());
        if (service.equals("speech")) {
            // Only texttospeech is read from features; the real speech-translate service also
            // sends interim results when features asks for partial ones.
            String features = url.queryParameter("features");
            return new MockResponse().withWebSocketUpgrade(
                    new SpeechSocket(url.queryParameter("to"), features != null && features.contains("texttospeech")));
        }
        return text(404, "Not found");
    }

    private MockResponse chat(String path, HttpUrl query) {
        if (path.equals("chatroom/start.php")) {
            String id = "";
            while (id.isEmpty() || rooms.containsKey(id)) {
                id = "";
                for (int i = 0; i < 6; i++) id += "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32));
            }
            Room room = new Room("true".equals(query.queryParameter("legacy")));
            rooms.put(id, room);
            lastRoom = id;
            return joined(id, room, query);
        }
        String id = query.queryParameter("chatroom_id");
        Room room = rooms.get(id);
        if (room == null) return json(404, "{\"error_message\":\"Unknown chatroom\"}");
        switch (path) {
            case "chatroom/join.php":
                return joined(id, room, query);
            case "phrase/query.php":
                int after = Integer.parseInt(query.queryParameter("message_id"));
                List<Message> newer = new ArrayList<>();
                for (Message message : room.messages) if (message.getId() > after) newer.add(message);
                JsonObject messages = new JsonObject();
                messages.addProperty("error_message", "");
                messages.add("participants", gson.toJsonTree(room.participants));
                messages.add("messages", gson.toJsonTree(newer));
                return json(200, messages.toString());
            case "phrase/add.php":
                return json(200, String.valueOf(post(id, Integer.parseInt(query.queryParameter("participant_id")),
                        query.queryParameter("original_text"), query.queryParameter("translated_text"))));
        }
        return json(404, "{\"error_message\":\"Not found\"}");
    }

    private MockResponse joined(String id, Room room, HttpUrl query) {
        Participant participant = addParticipant(room, query.queryParameter("language"), query.queryParameter("name"),
                query.queryParameter("fenbevio_user_id"));
        if (participant == null) return json(403, "{\"error_message\":\"Chatroom is full\"}");
        ChatroomCreateJoinResponse response = new ChatroomCreateJoinResponse();
        response.setChatroomId(id);
        response.setParticipant(participant);
        response.setLegacy(room.legacy ? "1" : "0");
        return json(200, gson.toJson(response));
    }

    private Participant addParticipant(Room room, String language, String name, String userId) {
        if (room.participants.size() >= roomCapacity) return null;
        Participant participant = new Participant();
        participant.setId(nextParticipant++);
        participant.setLanguage(language);
        participant.setUsername(name);
        participant.setFenbeVioId(userId);
        room.participants.add(participant);
        return participant;
    }

    private MockResponse account(String path, HttpUrl form) {
        String email = form.queryParameter("email"), password = form.queryParameter("password");
        switch (path) {
            case "register/register_user":
                String name = form.queryParameter("name");
                if (empty(name) || empty(email) || empty(password)) return reply("1", "Please fill in every field", null);
                if (!password.equals(form.queryParameter("confirm_password"))) return reply("1", "The passwords do not match", null);
                if (find("email", email) != null) return reply("1", "This e-mail address is already registered", null);
                Account account = newAccount(name, email, password);
                account.verified = !verifyRegistrations;
                return reply("0", account.verified ? "You are registered and can log in now"
                        : "You are registered. Please verify your e-mail address to log in", account.user);
            case "login/user_login":
                Account user = find("email", email);
                if (user == null || password == null || !password.equals(user.password)) return reply("1", "Wrong e-mail address or password", null);
                return login(user);
            case "login/Loginwithfb":
                return login(social("facebook_id", form.queryParameter("facebook_token"), "Facebook user"));
            case "login/Loginwithtwitter":
                return login(social("twitter_id", form.queryParameter("twitterId"), form.queryParameter("twitterName")));
            case "login/Loginwithgoogle":
                return login(social("googleplus_id", form.queryParameter("access_token"), "Google user"));
            case "forgotpassword/UserForgotpassword":
                if (find("email", email) == null) return reply("1", "No account uses this e-mail address", null);
                return reply("0", "Instructions to reset your password have been sent to " + email, null);
            case "logout/user_logout":
                Account out = find("user_id", form.queryParameter("user_id"));
                if (out == null) return reply("1", "Unknown user", null);
                out.loggedIn = false;
                return reply("0", "You are logged out", null);
            case "cms/cms_detail":
                if (!"4".equals(form.queryParameter("page_id"))) return reply("1", "No such page", null);
                JsonObject page = new JsonObject();
                page.addProperty("page_id", "4");
                page.addProperty("page_content", TERMS);
                return reply("0", "", page);
        }
        return text(404, "Not found");
    }

    private MockResponse login(Account account) {
        if (account == null) return reply("1", "Sign-in failed", null);
        if (!account.verified) return reply("2", "Please verify your e-mail address first", account.user);
        if (account.loggedIn) return reply("3", "You are already logged in on another device", account.user);
        account.loggedIn = true;
        return reply("0", "You are logged in", account.user);
    }

    private Account social(String key, String id, String name) {
        if (empty(id)) return null;
        Account account = find(key, id);
        if (account == null) {
            account = newAccount(name, "", null);
            account.user.addProperty(key, id);
        }
        return account;
    }

    private Account find(String key, String value) {
        for (Account account : accounts) if (account.user.has(key) && account.get(key).equals(value)) return account;
        return null;
    }

    private Account newAccount(String name, String email, String password) {
        Account account = new Account();
        account.user.addProperty("user_id", String.valueOf(nextUser++));
        account.user.addProperty("name", name);
        account.user.addProperty("email", email);
        account.password = password;
        accounts.add(account);
        return account;
    }

    /** data holds the item; a failure without one carries no data. */
    private MockResponse reply(String code, String message, JsonObject item) {
        JsonArray data = new JsonArray();
        if (item != null) data.add(item);
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", code);
        reply.addProperty("message", message);
        if (item != null || code.equals("0")) reply.add("data", data);
        return json(200, reply.toString());
    }

    private MockResponse googleTranslate(HttpUrl query) {
        // Any non-empty key passes, unlike Google Translate, which checks the key.
        if (empty(query.queryParameter("key"))) return json(403, "{\"error\":{\"code\":403,\"message\":\"API key missing\"}}");
        JsonObject translation = new JsonObject();
        // Only the first q is translated, where Google Translate answers one translation for each
        // q.
        translation.addProperty("translatedText", translate(query.queryParameter("target"), query.queryParameter("q")));
        JsonArray translations = new JsonArray();
        translations.add(translation);
        JsonObject data = new JsonObject();
        data.add("translations", translations);
        JsonObject response = new JsonObject();
        response.add("data", data);
        return json(200, response.toString());
    }

    /** Speech-translate socket: WAV header, then 16-bit PCM; each utterance is answered as it ends. */
    private static class SpeechSocket extends WebSocketListener {
        private final PcmText pcm = new PcmText();
        private final String to;
        private final boolean speak;
        private int id;

        SpeechSocket(String to, boolean speak) {
            this.to = to;
            this.speak = speak;
        }

        @Override
        public void onMessage(WebSocket socket, ByteString bytes) {
            byte[] data = bytes.toByteArray();
            if (bytes.startsWith(ByteString.encodeUtf8("RIFF"))) data = Arrays.copyOfRange(data, Math.min(44, data.length), data.length);
            String text = pcm.feed(data, data.length);
            if (text == null) return;
            JsonObject response = new JsonObject();
            response.addProperty("type", "final");
            response.addProperty("id", ++id);
            String translation = translate(to, text);
            response.addProperty("recognition", text);
            response.addProperty("translation", translation);
            socket.send(response.toString());
            if (speak) socket.send(ByteString.of(wav(translation)));
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
        }
    }

    /** The stand-in translation rule of every translation service here. */
    private static String translate(String target, String text) {
        return target + ": " + text;
    }

    /** 16 kHz mono 16-bit WAV: 50 ms of a 440 Hz tone per character. */
    static byte[] wav(String text) {
        int samples = 800 * text.length();
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(2 * samples);
        for (int i = 0; i < samples; i++) wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000)));
        return wav.array();
    }

    private static MockResponse audio(String text) {
        return new MockResponse().setHeader("Content-Type", "audio/wav").setBody(new Buffer().write(wav(text)));
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    private static MockResponse text(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/plain; charset=utf-8").setBody(body);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    /** By hand: StandInServer [port]; prints the -D settings that point the app here. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (Map.Entry<String, String> property : server.properties().entrySet()) System.out.println("-D" + property.getKey() + "=" + property.getValue());
        Thread.currentThread().join();
    }
}
