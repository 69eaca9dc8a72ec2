/*
 * Stand-in for the app's backend: a small HTTP server on loopback that answers every call of
 * com.welrinix.feteapp.retrofit.ApiInterface from its own in-memory state, first loaded from
 * seed.json beside it. Media URLs point at this server; it serves no media bytes.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class BackendServer {

    private static final int PAGE_SIZE = 10;

    private final Gson gson = new Gson();
    private final int port;
    private final JsonObject db;
    private final Map<String, Integer> tokens = new HashMap<>();
    /** Live streams by streaming request id, in the order they were first reported. */
    private final Map<Integer, JsonObject> live = new LinkedHashMap<>();
    /** Payments by stream (room name). */
    private final Map<String, List<JsonObject>> payments = new HashMap<>();
    private int adIndex;
    private HttpServer server;

    /** A call the server refuses with an HTTP error status. */
    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public BackendServer(int port) {
        this.port = port;
        try (Reader reader = new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            db = new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.createContext("/media/img/", this::image);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The push token the user's last sign-in or sign-up sent ("" if none). */
    public synchronized String deviceTokenOf(String email) {
        return str(userByEmail(email), "device_token");
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8095);
        backend.start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + backend.getPort() + "/");
        Thread.currentThread().join();
    }

    /** The seed's pictures, from img/ beside this class; the media files are the host's. */
    private void image(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        InputStream in = BackendServer.class.getResourceAsStream("img/" + path.substring(path.lastIndexOf('/') + 1));
        byte[] bytes = in == null ? new byte[0] : readAll(in);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(in == null ? 404 : 200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject out;
        try {
            Map<String, String> p = form(ex);
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            synchronized (this) {
                out = route(ex.getRequestURI().getPath(), p, userOf(ex.getRequestHeaders().getFirst("Authorization")), host);
            }
        } catch (Refused r) {
            code = r.code;
            out = reply(false, r.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = reply(false, "Server error: " + e);
        }
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonObject route(String path, Map<String, String> p, JsonObject user, String host) {
        switch (path) {
            case "/api/login": return login(p, host);
            case "/api/register": return register(p);
            case "/api/countries": {
                JsonObject r = reply(true, "");
                r.add("countrieList", db.get("countries"));
                return r;
            }
            case "/api/forgot-password": return forgot(p);
            case "/api/update-forgot-password": return updateForgot(p);
        }
        if (user == null) throw new Refused(401, "Unauthenticated");
        int uid = user.get("id").getAsInt();
        int page = num(p.get("page"));
        switch (path) {
            case "/api/featured": {
                Predicate<JsonObject> featured = o -> o.get("featured").getAsBoolean();
                return sections(filter("artists", featured), filter("media", featured), filter("playlists", featured), 1, user, host);
            }
            case "/api/featured-more": {
                String s = p.getOrDefault("section", "");
                String type = s.equals("audios") ? "audio" : s.equals("videos") ? "video" : s.equals("podcasts") ? "podcast" : "";
                List<JsonObject> none = new ArrayList<>();
                return sections(s.equals("artists") ? filter("artists", o -> true) : none,
                        filter("media", o -> str(o, "type").equals(type)),
                        s.equals("playlists") ? visiblePlaylists(uid) : none,
                        s.equals("playlists") ? 0 : page, user, host);
            }
            case "/api/search": {
                String q = p.getOrDefault("text", "").toLowerCase();
                List<JsonObject> lists = visiblePlaylists(uid);
                lists.removeIf(o -> !str(o, "title").toLowerCase().contains(q));
                return sections(filter("artists", o -> str(o, "name").toLowerCase().contains(q)),
                        filter("media", o -> (str(o, "title") + "\n" + artistName(o)).toLowerCase().contains(q)),
                        lists, page, user, host);
            }
            case "/api/media": {
                boolean favourites = "1".equals(p.get("is_favourite"));
                String artist = p.getOrDefault("artist_id", "");
                List<JsonObject> found = filter("media", o -> typeMatches(o, p.get("type"))
                        && (!favourites || ids(user.get("favourites")).contains(o.get("id").getAsInt()))
                        && (artist.isEmpty() || artist.equals("0") || artist.equals(str(o, "artist_id"))));
                return mediaList(page(found, page), user, host);
            }
            case "/api/favorite": {
                JsonObject media = find("media", num(p.get("media_id")));
                if (media == null) return reply(false, "Media not found");
                JsonArray favs = user.getAsJsonArray("favourites");
                boolean added = !favs.remove(media.get("id"));
                if (added) favs.add(media.get("id"));
                JsonObject r = reply(true, added ? "Added to favourites" : "Removed from favourites");
                r.addProperty("is_favorite", added);
                return r;
            }
            case "/api/playlists": {
                JsonArray list = new JsonArray();
                for (JsonObject o : page(filter("playlists", o -> o.get("user_id").getAsInt() == uid), page)) list.add(playlistOut(o));
                JsonObject r = reply(true, "");
                r.add("playList", list);
                return r;
            }
            case "/api/playlist/create": {
                String title = p.getOrDefault("title", "").trim();
                if (title.isEmpty()) return reply(false, "Please enter the playlist name");
                JsonObject o = new JsonObject();
                o.addProperty("id", nextId("playlists"));
                o.addProperty("title", title);
                o.addProperty("user_id", uid);
                o.addProperty("featured", false);
                o.add("media", new JsonArray());
                db.getAsJsonArray("playlists").add(o);
                return reply(true, "Playlist created");
            }
            case "/api/playlist/add": {
                JsonObject list = find("playlists", num(p.get("playlist_id")));
                JsonObject media = find("media", num(p.get("media_id")));
                if (list == null || list.get("user_id").getAsInt() != uid) return reply(false, "You can add only to your own playlists");
                if (media == null) return reply(false, "Media not found");
                if (list.getAsJsonArray("media").contains(media.get("id"))) return reply(false, "Already in this playlist");
                list.getAsJsonArray("media").add(media.get("id"));
                return reply(true, "Added to playlist");
            }
            case "/api/playlist/media": {
                JsonObject list = find("playlists", num(p.get("playlist_id")));
                if (list == null || !visiblePlaylists(uid).contains(list)) return reply(false, "Playlist not found");
                List<JsonObject> found = new ArrayList<>();
                for (int id : ids(list.get("media"))) {
                    JsonObject media = find("media", id);
                    if (media != null && typeMatches(media, p.get("type"))) found.add(media);
                }
                return mediaList(page(found, page), user, host);
            }
            case "/api/playlist/delete": {
                JsonObject list = find("playlists", num(p.get("id")));
                if (list == null || list.get("user_id").getAsInt() != uid) return reply(false, "You can delete only your own playlists");
                db.getAsJsonArray("playlists").remove(list);
                return reply(true, "Playlist deleted");
            }
            case "/api/streaming-request": {
                JsonObject r = reply(true, "");
                JsonObject current = latestRequest(uid);
                if (current != null) r.add("currentRequest", current);
                return r;
            }
            case "/api/streaming-request/create": {
                JsonObject current = latestRequest(uid);
                if (current != null && str(current, "status").equals("pending")) return reply(false, "Your previous request is still pending");
                JsonObject o = new JsonObject();
                o.addProperty("id", nextId("streaming_requests"));
                o.addProperty("user_id", uid);
                for (String k : Arrays.asList("title", "date", "time", "description")) {
                    if (p.getOrDefault(k, "").trim().isEmpty()) return reply(false, "Please fill in the " + k);
                    o.addProperty(k, p.get(k));
                }
                boolean paid = "1".equals(p.get("is_paid"));
                o.addProperty("is_paid", paid ? "1" : "0");
                o.addProperty("amount", paid ? str(db, "stream_price") : "0");
                o.addProperty("status", "pending");
                db.getAsJsonArray("streaming_requests").add(o);
                return reply(true, "Your streaming request is sent and pending approval");
            }
            case "/api/broadcast-id": {
                JsonObject request = find("streaming_requests", num(p.get("streaming_req_id")));
                String type = p.getOrDefault("streaming_type", "");
                String room = p.getOrDefault("roomname", "").trim();
                if (request == null || request.get("user_id").getAsInt() != uid || !str(request, "status").equals("approved"))
                    throw new Refused(422, "No approved streaming request");
                if (room.isEmpty() || !Arrays.asList("audio", "video", "podcast").contains(type))
                    throw new Refused(422, "Streaming type and room name are required");
                JsonObject stream = new JsonObject();
                stream.addProperty("user_id", uid);
                stream.addProperty("streaming_type", type);
                stream.addProperty("roomname", room);
                stream.add("request", request);
                live.put(request.get("id").getAsInt(), stream);
                return reply(true, "Broadcast id updated");
            }
            case "/api/live-users": {
                JsonArray list = new JsonArray();
                for (JsonObject stream : live.values()) {
                    if (!str(stream, "streaming_type").equals(p.get("type"))) continue;
                    JsonObject by = find("users", stream.get("user_id").getAsInt());
                    JsonObject o = new JsonObject();
                    o.addProperty("streaming_by", str(by, "name"));
                    o.addProperty("imagePath", url(host, by.get("profile_picture")));
                    o.addProperty("external_streaming_id", str(stream, "roomname"));
                    JsonObject type = new JsonObject();
                    type.add("is_paid", stream.getAsJsonObject("request").get("is_paid"));
                    type.add("amount", stream.getAsJsonObject("request").get("amount"));
                    o.add("streamTypeData", type);
                    list.add(o);
                }
                JsonObject r = reply(true, "");
                r.add("liveUserList", list);
                return r;
            }
            case "/api/payment": {
                JsonObject stream = null;
                for (JsonObject s : live.values()) if (str(s, "roomname").equals(p.get("streaming_id"))) stream = s;
                String token = p.getOrDefault("token", "");
                if (stream == null) throw new Refused(404, "Stream not found");
                if (token.isEmpty()) throw new Refused(402, "Payment token missing");
                for (List<JsonObject> paid : payments.values())
                    for (JsonObject o : paid) if (str(o, "token").equals(token)) throw new Refused(402, "Payment token already used");
                JsonObject o = new JsonObject();
                o.addProperty("user_id", uid);
                o.addProperty("token", token);
                o.add("amount", stream.getAsJsonObject("request").get("amount"));
                payments.computeIfAbsent(str(stream, "roomname"), k -> new ArrayList<>()).add(o);
                return reply(true, "Payment successful");
            }
            case "/api/advertisement": {
                JsonArray ads = db.getAsJsonArray("advertisements");
                if (ads.size() == 0) throw new Refused(404, "No advertisement");
                JsonObject ad = ads.get(adIndex++ % ads.size()).getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("id", ad.get("id"));
                o.add("title", ad.get("title"));
                o.addProperty("filePath", url(host, ad.get("file_path")));
                JsonObject r = reply(true, "");
                r.add("advertisement", o);
                return r;
            }
            default:
                throw new Refused(404, "Not found");
        }
    }

    private JsonObject login(Map<String, String> p, String host) {
        JsonObject user = userByEmail(p.get("email"));
        if (user == null) return reply(false, "No account found for this email");
        if (!str(user, "password").equals(p.get("password"))) return reply(false, "Incorrect password");
        user.addProperty("device_token", p.getOrDefault("device_token", ""));
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("id").getAsInt());
        JsonObject data = new JsonObject();
        for (String k : Arrays.asList("email", "name", "age", "relationship_status", "favorite_soca_genre", "country_id"))
            data.add(k, user.get(k));
        JsonObject country = find("countries", user.get("country_id").getAsInt());
        data.addProperty("country_name", country == null ? "" : str(country, "title"));
        data.addProperty("profile_picture", url(host, user.get("profile_picture")));
        JsonObject r = reply(true, "Login successful");
        r.addProperty("access_token", token);
        r.addProperty("token_type", "Bearer");
        r.add("userData", data);
        return r;
    }

    private JsonObject register(Map<String, String> p) {
        for (String k : Arrays.asList("email", "name", "password"))
            if (p.getOrDefault(k, "").trim().isEmpty()) return reply(false, "Please fill in the " + k);
        if (userByEmail(p.get("email")) != null) return reply(false, "This email is already registered");
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId("users"));
        for (String k : Arrays.asList("email", "name", "password", "age", "relationship_status", "favorite_soca_genre", "device_token"))
            user.addProperty(k, p.getOrDefault(k, ""));
        user.addProperty("country_id", num(p.get("country_id")));
        user.add("favourites", new JsonArray());
        db.getAsJsonArray("users").add(user);
        return reply(true, "Registration successful, please sign in");
    }

    private JsonObject forgot(Map<String, String> p) {
        JsonObject user = userByEmail(p.get("email"));
        if (user == null) return reply(false, "No account found for this email");
        String token = UUID.randomUUID().toString();
        user.addProperty("forgot_token", token);
        JsonObject data = new JsonObject();
        data.add("user_id", user.get("id"));
        data.addProperty("forget_token", token);
        JsonObject r = reply(true, "Password reset token issued");
        r.add("forgotData", data);
        return r;
    }

    private JsonObject updateForgot(Map<String, String> p) {
        JsonObject user = find("users", num(p.get("user_id")));
        if (user == null || !user.has("forgot_token") || !str(user, "forgot_token").equals(p.get("forgot_token")))
            return reply(false, "Invalid or expired reset token");
        if (p.getOrDefault("password", "").isEmpty()) return reply(false, "Please enter the password");
        user.addProperty("password", p.get("password"));
        user.remove("forgot_token");
        return reply(true, "Password updated, please sign in");
    }

    /** The browse sections of one page; media are split by their type. */
    private JsonObject sections(List<JsonObject> artists, List<JsonObject> media, List<JsonObject> lists, int page, JsonObject user, String host) {
        JsonObject data = new JsonObject();
        JsonArray artistList = new JsonArray();
        for (JsonObject a : page(artists, page)) {
            JsonObject o = new JsonObject();
            o.add("id", a.get("id"));
            o.add("name", a.get("name"));
            o.addProperty("artist_image", url(host, a.get("artist_image")));
            artistList.add(o);
        }
        data.add("artistDataList", artistList);
        String[][] kinds = {{"audio", "featuredSongList"}, {"video", "featuredVideoList"}, {"podcast", "podcastListData"}};
        for (String[] kind : kinds) {
            List<JsonObject> ofKind = new ArrayList<>(media);
            ofKind.removeIf(o -> !str(o, "type").equals(kind[0]));
            data.add(kind[1], mediaList(page(ofKind, page), user, host).get("mediaList"));
        }
        JsonArray playlists = new JsonArray();
        for (JsonObject o : page(lists, page)) playlists.add(playlistOut(o));
        data.add("playListData", playlists);
        JsonObject r = reply(true, "");
        r.add("featuredData", data);
        return r;
    }

    private JsonObject mediaList(List<JsonObject> media, JsonObject user, String host) {
        JsonArray list = new JsonArray();
        List<Integer> favourites = ids(user.get("favourites"));
        for (JsonObject m : media) {
            JsonObject o = new JsonObject();
            for (String k : Arrays.asList("id", "title", "genre", "released_date")) o.add(k, m.get(k));
            o.addProperty("artist_name", artistName(m));
            o.addProperty("file_image", url(host, m.get("file_image")));
            o.addProperty("file_path", url(host, m.get("file_path")));
            o.addProperty("is_favorite", favourites.contains(m.get("id").getAsInt()) ? 1 : 0);
            list.add(o);
        }
        JsonObject r = reply(true, "");
        r.add("mediaList", list);
        return r;
    }

    private static JsonObject playlistOut(JsonObject list) {
        JsonObject o = new JsonObject();
        o.add("id", list.get("id"));
        o.add("title", list.get("title"));
        return o;
    }

    /** "audio" also takes podcasts: both play in the audio player. */
    private static boolean typeMatches(JsonObject media, String type) {
        String t = str(media, "type");
        return t.equals(type) || ("audio".equals(type) && t.equals("podcast"));
    }

    /** Featured playlists and the user's own. */
    private List<JsonObject> visiblePlaylists(int uid) {
        return filter("playlists", o -> o.get("featured").getAsBoolean() || o.get("user_id").getAsInt() == uid);
    }

    private JsonObject latestRequest(int uid) {
        JsonObject latest = null;
        for (JsonObject o : filter("streaming_requests", o -> o.get("user_id").getAsInt() == uid)) latest = o;
        return latest;
    }

    private String artistName(JsonObject media) {
        JsonObject artist = find("artists", media.get("artist_id").getAsInt());
        return artist == null ? "" : str(artist, "name");
    }

    private JsonObject userOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        Integer id = tokens.get(authorization.substring(7).trim());
        return id == null ? null : find("users", id);
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject o : filter("users", o -> str(o, "email").equalsIgnoreCase(email == null ? "" : email.trim()))) return o;
        return null;
    }

    private List<JsonObject> filter(String table, Predicate<JsonObject> keep) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) if (keep.test(e.getAsJsonObject())) found.add(e.getAsJsonObject());
        return found;
    }

    private JsonObject find(String table, int id) {
        for (JsonObject o : filter(table, o -> o.get("id").getAsInt() == id)) return o;
        return null;
    }

    private int nextId(String table) {
        int max = 0;
        for (JsonElement e : db.getAsJsonArray(table)) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max + 1;
    }

    /** Page n (from 1) of PAGE_SIZE items; page 0 is everything. */
    private static List<JsonObject> page(List<JsonObject> items, int page) {
        if (page == 0) return items;
        int from = Math.min(items.size(), (Math.max(page, 1) - 1) * PAGE_SIZE);
        return items.subList(from, Math.min(items.size(), from + PAGE_SIZE));
    }

    private static List<Integer> ids(JsonElement array) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : array.getAsJsonArray()) ids.add(e.getAsInt());
        return ids;
    }

    private static String url(String host, JsonElement path) {
        return path == null || path.isJsonNull() ? null : host + path.getAsString();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JsonObject reply(boolean status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        return r;
    }

    /** Query and urlencoded form fields together. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> fields = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) all.write(buffer, 0, n);
        return all.toByteArray();
    }
}
