/*
 * Stand-in for the provider's web services, for the tests and the start command: a small HTTP server on
 * 127.0.0.1:18765 under /illico (res/raw/config's base.path) that answers the app's requests from
 * stubs/server/data/illico.json. Sessions, profiles, selections, rentals and recorder (ENP) recordings live in
 * memory; the ENP, help and registration pages and the placeholder images are served too. The DRM licence
 * endpoint stands in for a licence server and always refuses. HTTP/1.1 is spoken over a plain socket, one request
 * per connection, because the app looks its login cookie up as "Set-Cookie" exactly and the JDK's
 * com.sun.net.httpserver rewrites header names ("Set-cookie").
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class StubServer {

    public static final int PORT = 18765;
    public static final String ROOT = "/illico";
    private static final String SESSION_COOKIE = "ILLICO_SESSION";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The GET calls the app sends through its content-provider cache: a 406 there runs its forced-update path. */
    private static final Set<String> CACHED = Set.of("init", "page", "selections", "contents", "channels", "networks", "sponsors",
            "resume", "content", "channel", "network", "sponsor", "search", "terminals", "recordings");
    private static final Map<Integer, String> REASONS = Map.of(200, "OK", 201, "Created", 400, "Bad Request", 403, "Forbidden",
            404, "Not Found", 406, "Not Acceptable", 409, "Conflict", 500, "Internal Server Error");

    private static StubServer instance;

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> sessions = new HashMap<>();
    /** Stream token to media secure id, for the tokens handed out. */
    private final Map<String, String> tokens = new HashMap<>();
    /** The licence requests received (method and target), all refused. */
    private final List<String> licenceRequests = new ArrayList<>();
    final Map<String, User> users = new HashMap<>();
    private int minimumVersion;
    private int nextSecureId = 1000;
    final Path dataDir;
    final Map<Long, JsonObject> items = new LinkedHashMap<>();
    final Map<Long, JsonObject> guide = new LinkedHashMap<>();
    final Catalogue catalogue = new Catalogue(this);
    Enp enp;
    JsonObject data;
    /** The time the guide's programme offsets (minutes) count from: the data's loading, to the minute. */
    long base;

    /** Starts the server once per JVM and returns it; later calls return the running instance. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            instance = new StubServer(Paths.get(System.getProperty("stubserver.data", "stubs/server/data")));
            instance.pool.execute(instance::accept);
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server listening on http://127.0.0.1:" + PORT + ROOT);
        Thread.currentThread().join();
    }

    private StubServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        reset();
        socket = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
    }

    public void stop() {
        synchronized (StubServer.class) {
            try {
                socket.close();
            } catch (IOException e) {
                // Already closed.
            }
            pool.shutdownNow();
            instance = null;
        }
    }

    /** Reloads the data file: sessions, selections, rentals and recordings go back to their starting state. */
    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(Files.readString(dataDir.resolve("illico.json"))).getAsJsonObject();
        minimumVersion = data.get("minimumVersion").getAsInt();
        base = System.currentTimeMillis() / 60000 * 60000;
        sessions.clear();
        tokens.clear();
        licenceRequests.clear();
        items.clear();
        guide.clear();
        users.clear();
        enp = new Enp(this);
        data.getAsJsonArray("items").forEach(e -> items.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject()));
        data.getAsJsonArray("guide").forEach(e -> guide.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject()));
        for (JsonElement e : data.getAsJsonArray("users")) {
            User u = new User(e.getAsJsonObject());
            users.put(u.id, u);
            e.getAsJsonObject().getAsJsonArray("recordings").forEach(r -> u.recordings.add(enp.load(r.getAsJsonObject())));
        }
    }

    /** The contents in this user's selection ("Ma sélection"), in the order they were added. */
    public synchronized Set<Long> selections(String userId) {
        return new LinkedHashSet<>(users.get(userId).selections);
    }

    /** The licence requests received since the last reset, e.g. "POST /illico/drm/license?Platform=Android&SessionId=…". */
    public synchronized List<String> licenceRequests() {
        return new ArrayList<>(licenceRequests);
    }

    /** The lowest Accept version (application/json;version=N) the cached calls take; below it they answer 406. */
    public synchronized void setMinimumVersion(int version) {
        minimumVersion = version;
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                pool.execute(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads one request (request line, headers, Content-Length body), answers it and closes the connection. */
    private void serve(Socket client) {
        try (Socket c = client) {
            c.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                headers.computeIfAbsent(h.substring(0, colon).trim(), k -> new ArrayList<>()).add(h.substring(colon + 1).trim());
            }
            int length = Integer.parseInt(headers.getOrDefault("Content-Length", List.of("0")).get(0));
            Reply reply = handle(line[0], line[1], headers, in.readNBytes(length));
            StringBuilder head = new StringBuilder("HTTP/1.1 " + reply.code + " " + REASONS.getOrDefault(reply.code, "Error"));
            head.append("\r\nContent-Type: ").append(reply.type).append("\r\nContent-Length: ").append(reply.body.length)
                    .append("\r\nCache-Control: no-store\r\nConnection: close\r\n");
            reply.cookies.forEach(cookie -> head.append("Set-Cookie: ").append(cookie).append("\r\n"));
            c.getOutputStream().write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            c.getOutputStream().write(reply.body);
        } catch (IOException | RuntimeException e) {
            // A broken or malformed connection only loses its own request.
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("Connection closed");
            }
            line.write(b);
        }
        return line.toString(StandardCharsets.UTF_8).replaceAll("\r$", "");
    }

    private synchronized Reply handle(String method, String target, Map<String, List<String>> headers, byte[] body) {
        Request r = new Request(method, target, headers, body);
        try {
            return route(r);
        } catch (Answer a) {
            return json(a.code, envelope(r.user, a.main, null, a.getMessage()));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return json(500, envelope(r.user, null, null, "Erreur du serveur : " + e));
        }
    }

    private Reply route(Request r) throws IOException {
        String p = r.path;
        String[] s = r.seg;
        if (!p.startsWith(ROOT + "/")) {
            throw new Answer(404, "Ressource introuvable : " + p);
        }
        if (s[0].equals("drm")) {
            licenceRequests.add(r.method + " " + r.target);
            throw new Answer(403, "Licence refusée : ce serveur ne délivre aucune licence.");
        }
        switch (r.method + " " + p) {
            case "GET /illico/init": return ok(r.version(minimumVersion), catalogue.init(r.root));
            case "GET /illico/appupdate": return ok(r, data.get("appUpdate"));
            case "GET /illico/menu": return ok(r, catalogue.menu(data.getAsJsonObject("menu"), r.user));
            case "GET /illico/help": return ok(r, catalogue.helpMenu(r.lang));
            case "GET /illico/profiles": return ok(r, array(need(r).profiles));
            case "GET /illico/keepalive": return ok(r, keepAlive(r));
            case "GET /illico/terminals/recorders": return ok(r.version(minimumVersion), enp.terminals(r.user));
            case "GET /illico/recordings": return list(r.version(minimumVersion), enp.recordings(r.user));
            case "GET /illico/search/linear": return list(r.version(minimumVersion), enp.search(r.param("keywords"), r.user));
            case "GET /illico/register.html": return catalogue.textPage(r.lang, data.getAsJsonObject("register"));
            case "GET /illico/enp/pvr.html": return html(200, enp.page(r, true));
            case "GET /illico/enp/epg.html": return html(200, enp.page(r, false));
            case "POST /illico/authenticate": return authenticate(r);
            case "POST /illico/logout": return logout(r);
            case "POST /illico/recordings": return ok(r, enp.save(need(r), r.jsonBody(), null));
            case "DELETE /illico/recordings": return ok(r, enp.deleteAll(need(r), r.all("id")));
            default:
        }
        String at = r.method + " " + s[0] + "/" + s.length;
        switch (at) {
            case "GET content/3": return ok(r, s[1].equals("recorded") ? enp.recordedContent(need(r), s[2]) : enp.linearContent(r.user, id(s[2])));
            case "GET order/2": return ok(r, order(r, id(s[1]), false));
            case "GET preview/2": return ok(r, order(r, id(s[1]), true));
            case "GET stream/2": return stream(s[1]);
            case "GET images/3": return image(s[2]);
            case "GET help/3": return catalogue.helpPage(s[1], s[2]);
            case "POST profiles/3": return ok(r, selectProfile(need(r), s[2]));
            case "PUT selections/2": return selection(r, id(s[1]), true);
            case "DELETE selections/2": return selection(r, id(s[1]), false);
            case "PUT recordings/2": return ok(r, enp.save(need(r), r.jsonBody(), s[1]));
            case "DELETE recordings/2": return ok(r, enp.delete(need(r), s[1]));
            default:
        }
        if (r.method.equals("GET") && CACHED.contains(s[0])) {
            r.version(minimumVersion);
            JsonObject page = s[0].equals("page") && s.length > 1 ? catalogue.page(p.substring((ROOT + "/page/").length()), r.user) : null;
            if (page != null) {
                return ok(r, page);
            }
            if (s.length == 2 && Arrays.asList("content", "channel", "network", "sponsor").contains(s[0])) {
                return ok(r, catalogue.details(s[0], id(s[1]), r.user));
            }
            List<JsonObject> list = catalogue.select(p.substring(ROOT.length()), r.query, r.user);
            if (list != null) {
                return list(r, catalogue.views(list, r.user));
            }
        }
        throw new Answer(404, "Ressource introuvable : " + r.method + " " + p);
    }

    private Reply authenticate(Request r) {
        String userId = r.param("userId");
        String password = r.param("password");
        if (userId == null || userId.isEmpty() || password == null || password.isEmpty()) {
            throw new Answer(400, "Veuillez entrer votre code d'utilisateur et votre mot de passe.");
        }
        User u = users.get(userId);
        if (u == null || !str(u.json, "password").equals(password)) {
            throw new Answer(400, "Code d'utilisateur ou mot de passe invalide.");
        }
        sessions.remove(r.sid);
        String sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(sid, u);
        r.user = u;
        Reply reply = ok(r, o("firstName", str(u.json, "firstName"), "lastName", str(u.json, "lastName"), "userId", u.id));
        reply.cookies.add(SESSION_COOKIE + "=" + sid + "; Path=/");
        reply.cookies.add("session-username=" + u.id + "; Path=/");
        return reply;
    }

    private Reply logout(Request r) {
        sessions.remove(r.sid);
        r.user = null;
        Reply reply = ok(r, o("message", "Vous êtes déconnecté."));
        reply.cookies.add(SESSION_COOKIE + "=; Path=/; Max-Age=0");
        return reply;
    }

    private JsonObject selectProfile(User u, String profileId) {
        JsonObject chosen = u.profiles.stream().filter(p -> str(p, "id").equals(profileId)).findFirst()
                .orElseThrow(() -> new Answer(404, "Profil inconnu : " + profileId));
        u.profiles.forEach(p -> p.addProperty("isCurrentProfile", p == chosen));
        return chosen;
    }

    private User need(Request r) {
        if (r.user == null) {
            throw new Answer(403, "Votre session est expirée. Veuillez vous connecter.");
        }
        return r.user;
    }

    private Reply selection(Request r, long id, boolean add) {
        User u = need(r);
        JsonObject c = items.get(id);
        if (c == null || Catalogue.isProvider(c)) {
            throw new Answer(404, "Contenu inconnu : " + id);
        }
        if (!add && !u.selections.remove(id)) {
            throw new Answer(404, "Ce contenu ne fait pas partie de votre sélection.");
        }
        if (add) {
            u.selections.add(id);
        }
        return json(add ? 201 : 200, envelope(u, o("id", id, "selection", add), null, null));
    }

    /** The media token of an order (renting the item when it is for rent) or of a trailer, which has no DRM. */
    private JsonObject order(Request r, long id, boolean trailer) {
        User u = need(r);
        JsonObject c = items.get(id);
        if (c == null || (trailer && !bool(c, "trailer", false))) {
            throw new Answer(404, "Contenu inconnu : " + id);
        }
        String[] access = catalogue.access(c, u);
        if (!trailer && !access[0].equals("PLAY") && !access[0].equals("RENTAL")) {
            throw new Answer(400, "Ce contenu n'est pas accessible avec votre abonnement (" + access[1] + ").");
        }
        String type = str(c, "objectType");
        boolean rental = !trailer && access[0].equals("RENTAL");
        if (rental && !catalogue.rented(c, u)) {
            long until = System.currentTimeMillis() + num(c, "rentalDuration", 48) * (type.equals("BUNDLE") ? 60000L : 3600000L);
            u.rentals.put(id, until);
            catalogue.bundleEpisodes(id).forEach(e -> u.rentals.put(num(e, "id", 0), until));
        }
        if (!trailer && !Catalogue.isProvider(c) && !type.equals("BUNDLE")) {
            u.resume.remove(id);
            u.resume.add(0, id);
        }
        String token = hex();
        String secureId = String.valueOf(nextSecureId++);
        tokens.put(token, secureId);
        String image = r.root + "/images/player/" + (c.has("image") ? str(c, "image") : "banner.png");
        return o("mainToken", r.root + "/stream/" + token + ".m3u8", "mediaContentId", String.valueOf(id), "mediaSecureId", secureId,
                "mediaEncryption", !trailer, "bookmarkValue", 0, "keepAliveTime", 300, "drmTicket", trailer ? "0" : hex(),
                "drmSessionId", trailer ? "0" : hex(), "returnCode", 0, "mediaImgPath", image,
                "mediaImgPathDefault", r.root + "/images/player/banner.png", "channelId", type.equals("CHANNEL") ? String.valueOf(id) : null,
                "rented", trailer || type.equals("CHANNEL") ? null : rental);
    }

    private JsonObject keepAlive(Request r) {
        String stream = or(r.param("mediaStreamToken"), "");
        if (tokens.containsValue(r.param("mediaSecureId")) || tokens.keySet().stream().anyMatch(stream::startsWith)) {
            return o("keepAliveTime", 300);
        }
        throw new Answer(404, "Flux inconnu.");
    }

    private Reply stream(String name) {
        if (!tokens.containsKey(name.replace(".m3u8", ""))) {
            throw new Answer(403, "Jeton de lecture inconnu.");
        }
        // The playlist lists no media segments and ends at once, so a player gets no video from
        // this stub, unlike a real stream, whose playlist lists the segments to play.
        String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-ENDLIST\n";
        return new Reply(200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8));
    }

    private Reply image(String name) throws IOException {
        Path file = dataDir.resolve("images").resolve(name);
        if (!name.matches("[\\w.-]+") || !Files.isRegularFile(file)) {
            throw new Answer(404, "Image introuvable : " + name);
        }
        return new Reply(200, "image/png", Files.readAllBytes(file));
    }

    private String hex() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    /** The JsonResponse envelope: head.userInfo of the caller's session (status 3 without one), counts, error; body.main. */
    static JsonObject envelope(User u, JsonElement main, Integer total, String error) {
        JsonObject info = u == null ? o("status", "3") : o("status", "1", "firstName", str(u.json, "firstName"),
                "lastName", str(u.json, "lastName"), "clientNumeric", true, "clubIllicoStatus", str(u.json, "clubIllicoStatus"),
                "primary", u.profiles.stream().anyMatch(p -> bool(p, "isCurrentProfile", false) && bool(p, "isMainProfile", false)),
                "provider", false);
        JsonObject head = o("userInfo", info, "totalElementCount", total,
                "returnedElementCount", main != null && main.isJsonArray() ? main.getAsJsonArray().size() : null);
        if (error != null) {
            head.add("error", o("code", "ERROR", "message", error));
        }
        return o("head", head, "body", main == null ? new JsonObject() : o("main", main));
    }

    private static Reply ok(Request r, JsonElement main) {
        return json(200, envelope(r.user, main, null, null));
    }

    /** Pages a list by from/to (to exclusive), reporting the full count in totalElementCount. */
    private static Reply list(Request r, List<JsonObject> all) {
        int from = Math.max(0, Integer.parseInt(or(r.param("from"), "0")));
        int to = Math.min(all.size(), Integer.parseInt(or(r.param("to"), String.valueOf(all.size()))));
        return json(200, envelope(r.user, array(all.subList(Math.min(from, to), to)), all.size(), null));
    }

    static Reply json(int code, JsonObject json) {
        return new Reply(code, "application/json;charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(int code, String html) {
        return new Reply(code, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    String template(String name, String... kv) throws IOException {
        String t = Files.readString(dataDir.resolve("html").resolve(name));
        for (int i = 0; i < kv.length; i += 2) {
            t = t.replace("{{" + kv[i] + "}}", kv[i + 1]);
        }
        return t;
    }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                j.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                j.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                j.addProperty((String) kv[i], (Boolean) v);
            } else if (v != null) {
                j.addProperty((String) kv[i], v.toString());
            }
        }
        return j;
    }

    static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    static String str(JsonObject j, String key) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject j, String key, long def) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsLong();
    }

    static boolean bool(JsonObject j, String key, boolean def) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsBoolean();
    }

    static String or(String v, String def) {
        return v == null || v.isEmpty() ? def : v;
    }

    static long id(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new Answer(404, "Identifiant invalide : " + s);
        }
    }

    static String iso(long millis) {
        return Instant.ofEpochMilli(millis / 1000 * 1000).toString();
    }

    /** Lower case without accents, for matching and sorting titles. */
    static String plain(String s) {
        return Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    static List<String> words(String s) {
        return Arrays.stream(plain(s).split("[^\\p{L}\\p{N}]+")).filter(w -> !w.isEmpty()).collect(Collectors.toList());
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    static Map<String, List<String>> parse(String s) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!pair.isEmpty()) {
                map.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                        .add(kv.length == 2 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    /** An error answer: its code, head.error.message and, for recording conflicts, a body.main. */
    static class Answer extends RuntimeException {
        final int code;
        final JsonElement main;

        Answer(int code, String message) {
            this(code, message, null);
        }

        Answer(int code, String message, JsonElement main) {
            super(message);
            this.code = code;
            this.main = main;
        }
    }

    static class Reply {
        final int code;
        final String type;
        final byte[] body;
        final List<String> cookies = new ArrayList<>();

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    static class User {
        final JsonObject json;
        final String id;
        final boolean club;
        final Set<Long> channels = new LinkedHashSet<>();
        final Set<Long> selections = new LinkedHashSet<>();
        final List<Long> resume = new ArrayList<>();
        final Map<Long, Long> rentals = new HashMap<>();
        final List<JsonObject> profiles = new ArrayList<>();
        final List<JsonObject> terminals = new ArrayList<>();
        final List<Enp.Rec> recordings = new ArrayList<>();

        User(JsonObject json) {
            this.json = json;
            id = str(json, "userId");
            club = "MEMBER".equals(str(json, "clubIllicoStatus"));
            json.getAsJsonArray("channels").forEach(e -> channels.add(e.getAsLong()));
            json.getAsJsonArray("selections").forEach(e -> selections.add(e.getAsLong()));
            json.getAsJsonArray("resume").forEach(e -> resume.add(e.getAsLong()));
            json.getAsJsonArray("profiles").forEach(e -> profiles.add(e.getAsJsonObject().deepCopy()));
            json.getAsJsonArray("terminals").forEach(e -> terminals.add(e.getAsJsonObject()));
        }
    }

    /** One request: its path split in segments under /illico, query and form parameters, and the caller's session. */
    class Request {
        final String method;
        final String target;
        final String path;
        final String[] seg;
        final Map<String, List<String>> query;
        final Map<String, List<String>> form;
        final Map<String, List<String>> headers;
        final String body;
        final String root;
        final String lang;
        String sid;
        User user;

        Request(String method, String target, Map<String, List<String>> headers, byte[] bytes) {
            this.method = method;
            this.target = target;
            this.headers = headers;
            int q = target.indexOf('?');
            path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), StandardCharsets.UTF_8);
            String[] all = path.split("/");
            seg = all.length > 2 ? Arrays.copyOfRange(all, 2, all.length) : new String[] { "" };
            query = parse(q < 0 ? null : target.substring(q + 1));
            body = new String(bytes, StandardCharsets.UTF_8);
            String type = or(header("Content-Type"), "");
            form = type.contains("json") && !type.contains("x-www-form-urlencoded") ? Map.of() : parse(body);
            root = "http://" + or(header("Host"), "127.0.0.1:" + PORT) + ROOT;
            lang = or(header("Accept-Language"), "fr").toLowerCase().startsWith("en") ? "en" : "fr";
            for (String line : headers.getOrDefault("Cookie", Collections.emptyList())) {
                for (String c : line.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(SESSION_COOKIE) && sessions.containsKey(kv[1])) {
                        sid = kv[1];
                        user = sessions.get(sid);
                    }
                }
            }
        }

        String header(String name) {
            List<String> v = headers.get(name);
            return v == null ? null : v.get(0);
        }

        String param(String name) {
            List<String> v = all(name);
            return v.isEmpty() ? null : v.get(0);
        }

        List<String> all(String name) {
            List<String> v = new ArrayList<>(query.getOrDefault(name, Collections.emptyList()));
            v.addAll(form.getOrDefault(name, Collections.emptyList()));
            return v;
        }

        /** Answers 406 when the Accept header's version is below the minimum; returns this request otherwise. */
        Request version(int minimum) {
            String accept = or(header("Accept"), "");
            String v = accept.contains("version=") ? accept.substring(accept.indexOf("version=") + 8).replaceAll("[^0-9].*$", "") : "";
            if (!v.isEmpty() && Integer.parseInt(v) < minimum) {
                throw new Answer(406, "Version " + v + " non prise en charge ; version minimale : " + minimum + ".");
            }
            return this;
        }

        JsonObject jsonBody() {
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Answer(400, "Corps JSON attendu.");
            }
        }
    }
}
