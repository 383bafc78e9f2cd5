/*
 * Catalogue part of the stand-in server for the provider's web services (see StubServer): /init, the menu with its
 * counters, help, pages with sections, content lists (filtered, sorted) and details, each computed from the data
 * file for the caller's session (access, selection, rental).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.StubServer.array;
import static stubserver.StubServer.bool;
import static stubserver.StubServer.escape;
import static stubserver.StubServer.iso;
import static stubserver.StubServer.num;
import static stubserver.StubServer.o;
import static stubserver.StubServer.or;
import static stubserver.StubServer.plain;
import static stubserver.StubServer.str;

class Catalogue {

    /** Provider object types and the path word the app uses for each; other items are "content". */
    private static final Map<String, String> KINDS = Map.of("CHANNEL", "channel", "NETWORK", "network", "SPONSORSHIP", "sponsor");
    private static final Map<String, String> LISTS = Map.of("/channels", "CHANNEL", "/networks", "NETWORK", "/sponsors", "SPONSORSHIP");
    /** The search criteria ids IllicoUrl sends, as the plain parameter each stands for. */
    private static final Map<String, String> CRITERIA = Map.of("249", "sort=A_TO_Z", "60", "sort=MOST_RECENT", "61", "sort=MOST_POPULAR",
            "62", "sort=PRODUCTION_YEAR", "6", "lang=fr", "7", "lang=en", "8", "lang=original", "55", "sortExcludedContent=true");
    private static final String[] PRIVATE = { "provider", "sponsor", "serie", "season", "bundle", "network", "available",
            "trailer", "popularity", "recordable" };

    private final StubServer s;

    Catalogue(StubServer s) {
        this.s = s;
    }

    JsonObject init(String root) {
        JsonObject init = s.data.getAsJsonObject("init").deepCopy();
        for (String key : new ArrayList<>(init.keySet())) {
            if (init.get(key).isJsonPrimitive()) {
                init.addProperty(key, str(init, key).replace("{root}", root));
            }
        }
        return init;
    }

    JsonObject menu(JsonObject m, StubServer.User u) {
        JsonArray submenus = new JsonArray();
        for (JsonElement e : m.has("submenus") ? m.getAsJsonArray("submenus") : new JsonArray()) {
            JsonObject child = menu(e.getAsJsonObject(), u);
            child.addProperty("sortOrder", submenus.size());
            submenus.add(child);
        }
        boolean counter = bool(m, "counterActive", false);
        return o("id", m.get("id"), "label", str(m, "label"), "sortOrder", 0, "image", str(m, "image"), "counterActive", counter,
                "link", m.get("link"), "submenus", submenus,
                "totalElementCount", counter ? count(str(m.getAsJsonObject("link"), "uri"), u) : null);
    }

    /** The number of items the list at this uri holds for the user, as the list call would report it. */
    int count(String uri, StubServer.User u) {
        int q = uri.indexOf('?');
        String path = q < 0 ? uri : uri.substring(0, q);
        if (path.equals("/recordings")) {
            return u == null ? 0 : u.recordings.size();
        }
        List<JsonObject> l = select(path, StubServer.parse(q < 0 ? null : uri.substring(q + 1)), u);
        return l == null ? 0 : l.size();
    }

    JsonObject helpMenu(String lang) {
        JsonObject help = s.data.getAsJsonObject("help");
        JsonArray links = new JsonArray();
        for (JsonElement e : help.getAsJsonArray("links")) {
            JsonObject page = s.data.getAsJsonObject("helpPages").getAsJsonObject(e.getAsString());
            links.add(o("id", e.getAsString(), "label", str(page, "title"), "sortOrder", links.size(), "color", str(page, "color"),
                    "link", link("SETTINGS_HELP", "/" + lang + "/" + e.getAsString() + ".html", str(page, "title"), null)));
        }
        JsonArray submenus = new JsonArray();
        submenus.add(o("id", str(help, "id"), "sortOrder", 0, "label", str(help, "label"), "submenus", links));
        return o("submenus", submenus);
    }

    StubServer.Reply helpPage(String dir, String file) throws IOException {
        JsonObject page = s.data.getAsJsonObject("helpPages").getAsJsonObject(file.replaceAll("\\.html$", ""));
        if (page == null || !Arrays.asList("fr", "en").contains(dir)) {
            throw new StubServer.Answer(404, "Page d'aide introuvable : " + dir + "/" + file);
        }
        return textPage(dir, page);
    }

    StubServer.Reply textPage(String lang, JsonObject page) throws IOException {
        return StubServer.html(200, s.template("page.html", "lang", lang, "title", escape(str(page, "title")),
                "body", "<p>" + escape(str(page, "text")) + "</p>"));
    }

    /** The page at this key ("home", "channel/12"…), or null when the key names none (e.g. a page's section). */
    JsonObject page(String key, StubServer.User u) {
        JsonObject def = s.data.getAsJsonObject("pages").getAsJsonObject(key);
        String[] k = key.split("/");
        JsonObject p = k.length == 2 && k[1].matches("\\d+") ? s.items.get(Long.parseLong(k[1])) : null;
        if (def == null && p != null && kind(p).equals(k[0])) {
            JsonArray sections = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("providerSections")) {
                JsonObject sd = e.getAsJsonObject().deepCopy();
                sd.addProperty("id", num(p, "id", 0) * 10 + sections.size() + 1);
                sd.addProperty("uri", "/contents?type=" + str(sd, "type") + "&provider=" + num(p, "id", 0));
                sections.add(sd);
            }
            def = o("label", str(p, "name"), "template", "PROVIDER_LANDING", "backgroundURL", "banner.png", "provider", p.get("id"),
                    "sections", sections);
        }
        if (def == null) {
            return null;
        }
        JsonArray sections = new JsonArray();
        for (JsonElement e : def.getAsJsonArray("sections")) {
            JsonObject sd = e.getAsJsonObject();
            String url = sd.has("uri") ? str(sd, "uri") : "/page/" + key + "/" + str(sd, "id");
            if (count(url, u) > 0) {
                sections.add(o("id", sd.get("id"), "title", str(sd, "title"), "numberOfContents", count(url, u), "widgetType",
                        str(sd, "widgetType"), "timestamp", iso(s.base), "contentDownloadURL", url, "useContentForPlayerDisplay",
                        "PLAYER".equals(str(sd, "widgetType")), "sortOrder", sections.size(), "link", sd.get("link")));
            }
        }
        return o("label", str(def, "label"), "template", str(def, "template"), "backgroundURL", str(def, "backgroundURL"),
                "uri", "/page/" + key, "sections", sections,
                "provider", def.has("provider") ? view(s.items.get(num(def, "provider", 0)), u) : null);
    }

    /** The raw items of the list at this path, filtered and sorted by the query; null when the path is not a list. */
    List<JsonObject> select(String path, Map<String, List<String>> q, StubServer.User u) {
        List<JsonObject> l;
        String[] seg = path.split("/");
        if (path.equals("/contents")) {
            List<String> types = Arrays.asList(or(first(q, "type"), "FILM,SERIE").split(","));
            long provider = StubServer.id(or(first(q, "provider"), "-1"));
            l = all(c -> types.contains(type(c)) && (provider < 0 || providedBy(c, provider)));
        } else if (LISTS.containsKey(path)) {
            l = all(c -> type(c).equals(LISTS.get(path)));
        } else if (path.equals("/channels/user") || path.equals("/channels/user/tv")) {
            l = all(c -> type(c).equals("CHANNEL") && u != null && u.channels.contains(num(c, "id", 0))
                    && (path.endsWith("/user") || bool(c, "recordable", false)));
        } else if (path.equals("/selections") || path.equals("/resume")) {
            l = byId(u == null ? Collections.emptyList() : path.equals("/resume") ? u.resume : u.selections);
        } else if (path.equals("/search/vod")) {
            List<String> words = StubServer.words(first(q, "keywords"));
            l = all(c -> Arrays.asList("FILM", "SERIE", "EPISODE", "CHANNEL", "NETWORK").contains(type(c))
                    && words.stream().allMatch(w -> plain(title(c)).contains(w)));
        } else if (seg.length == 4 && seg[1].equals("page") && s.data.getAsJsonObject("pages").has(seg[2])) {
            List<Long> ids = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonObject("pages").getAsJsonObject(seg[2]).getAsJsonArray("sections")) {
                if (str(e.getAsJsonObject(), "id").equals(seg[3]) && e.getAsJsonObject().has("contents")) {
                    e.getAsJsonObject().getAsJsonArray("contents").forEach(id -> ids.add(id.getAsLong()));
                }
            }
            l = byId(ids);
        } else {
            return null;
        }
        return refine(l, q);
    }

    /** lang, range, sort, sortExcludedContent and the search criteria, as IllicoUrl sends them. */
    private List<JsonObject> refine(List<JsonObject> l, Map<String, List<String>> query) {
        Map<String, List<String>> q = new java.util.HashMap<>(query);
        for (String c : query.getOrDefault("criteria", Collections.emptyList())) {
            q.putAll(StubServer.parse(CRITERIA.get(c)));
        }
        String lang = or(first(q, "lang"), "ALL").toLowerCase();
        String range = or(first(q, "range"), "ALL").toUpperCase();
        boolean exclude = "true".equals(first(q, "sortExcludedContent"));
        List<JsonObject> out = l.stream().filter(c -> inLanguage(c, lang) && inRange(title(c), range)
                && !(exclude && !bool(c, "available", true))).collect(Collectors.toList());
        switch (or(first(q, "sort"), "")) {
            case "A_TO_Z": out.sort(Comparator.comparing(c -> plain(title(c)))); break;
            case "MOST_RECENT": out.sort(Comparator.comparing((JsonObject c) -> or(str(c, "publication"), "")).reversed()); break;
            case "MOST_POPULAR": out.sort(Comparator.comparingLong((JsonObject c) -> num(c, "popularity", 0)).reversed()); break;
            case "PRODUCTION_YEAR": out.sort(Comparator.comparingLong((JsonObject c) -> num(c, "released", 0)).reversed()); break;
            default:
        }
        return out;
    }

    /** "ALL", a language ("fr", "en", or a longer form starting with it) or "original" (lang equals langOriginal). */
    private static boolean inLanguage(JsonObject c, String lang) {
        String own = or(str(c, "lang"), "?");
        return lang.equals("all") || (lang.startsWith("or") ? own.equals(str(c, "langOriginal")) : lang.startsWith(own.toLowerCase()));
    }

    /** "ALL", a letter span ("A-E"), a set of letters ("XYZ"), or "#"/"0-9" for titles not starting with a letter. */
    private static boolean inRange(String title, String r) {
        if (r.equals("ALL") || title.isEmpty()) {
            return true;
        }
        char first = Character.toUpperCase(plain(title).charAt(0));
        if (r.equals("#") || r.equals("0-9")) {
            return !Character.isLetter(first);
        }
        return r.length() == 3 && r.charAt(1) == '-' ? first >= r.charAt(0) && first <= r.charAt(2) : r.indexOf(first) >= 0;
    }

    JsonObject details(String kind, long id, StubServer.User u) {
        JsonObject c = s.items.get(id);
        if (c == null || !kind.equals(kind(c))) {
            throw new StubServer.Answer(404, "Contenu inconnu : " + kind + "/" + id);
        }
        return view(c, u);
    }

    List<JsonObject> views(List<JsonObject> l, StubServer.User u) {
        return l.stream().map(c -> view(c, u)).collect(Collectors.toList());
    }

    /** An item as the app reads it, with access, link, actions, selection and rental computed for the user. */
    JsonObject view(JsonObject c, StubServer.User u) {
        String type = type(c);
        long id = num(c, "id", 0);
        JsonObject v = c.deepCopy();
        Arrays.stream(PRIVATE).forEach(v::remove);
        String[] access = access(c, u);
        v.add("accessInfo", accessInfo(access));
        v.add("link", link(c));
        if (isProvider(c)) {
            if (bool(c, "hasLinearFeed", false)) {
                v.addProperty("orderURI", "/order/" + id);
            }
            if (c.has("network")) {
                v.add("network", ref(s.items.get(num(c, "network", 0))));
            }
            if (type.equals("NETWORK")) {
                v.add("channels", array(views(all(ch -> num(ch, "network", -1) == id), u)));
            }
            return v;
        }
        JsonObject provider = s.items.get(num(c, "provider", -1));
        if (provider != null) {
            v.add("provider", ref(provider));
            v.addProperty("channelName", str(provider, "name"));
            v.addProperty("channelLogo", str(provider, "smallLogo"));
        }
        if (Arrays.asList("FILM", "EPISODE", "BUNDLE").contains(type)) {
            JsonArray actions = new JsonArray();
            boolean allowed = access[0].equals("PLAY") || access[0].equals("RENTAL");
            actions.add(o("type", "ORDER_VOD_PLATFORM", "allowed", allowed, "reason", allowed ? null : access[1], "uri", "/order/" + id));
            if (bool(c, "trailer", false)) {
                actions.add(o("type", "ORDER_PREVIEW_PLATFORM", "allowed", true, "uri", "/preview/" + id));
            }
            v.add("actions", actions);
        }
        if (type.equals("BUNDLE")) {
            v.addProperty("orderURI", "/order/" + id);
            v.add("contents", array(views(bundleEpisodes(id), u)));
            return v;
        }
        v.addProperty("selection", u != null && u.selections.contains(id));
        v.addProperty("rented", rented(c, u));
        if (rented(c, u)) {
            v.addProperty("rentalExpiration", iso(u.rentals.get(id)));
        }
        for (String key : new String[] { "season", "serie" }) {
            if (c.has(key)) {
                v.add(key, ref(s.items.get(num(c, key, 0))));
            }
        }
        if (c.has("bundle")) {
            v.addProperty("isEpisodeBundled", true);
        }
        if (type.equals("SEASON")) {
            JsonObject serie = s.items.get(num(c, "serie", -1));
            for (String key : new String[] { "description", "directors", "actors" }) {
                if (!v.has(key) && serie != null && serie.has(key)) {
                    v.add(key, serie.get(key).deepCopy());
                }
            }
            List<JsonObject> episodes = all(e -> type(e).equals("EPISODE") && num(e, "season", -1) == id && !e.has("bundle"));
            v.add("episodes", episodes.isEmpty() ? null : array(views(episodes, u)));
            v.add("bundles", array(views(all(b -> type(b).equals("BUNDLE") && num(b, "season", -1) == id), u)));
        }
        if (type.equals("SERIE")) {
            List<JsonObject> seasons = all(e -> type(e).equals("SEASON") && num(e, "serie", -1) == id);
            seasons.sort(Comparator.comparingLong(e -> num(e, "seasonNo", 0)));
            v.add("seasons", array(views(seasons, u)));
        }
        return v;
    }

    /** Access for the user: guests are locked out; then platform, club (sponsored items), channel subscription, rental. */
    String[] access(JsonObject c, StubServer.User u) {
        if (u == null) {
            return new String[] { "LOCKED", "FOR_CONNECTED_USER_ONLY" };
        }
        if (!bool(c, "available", true)) {
            return new String[] { "NOT_AVAILABLE", "PLATFORM_NOT_SUPPORTED" };
        }
        if ((type(c).equals("SPONSORSHIP") || c.has("sponsor")) && !u.club) {
            return new String[] { "LOCKED", "FOR_CLUB_MEMBER_ONLY" };
        }
        long id = num(c, "id", 0);
        List<Long> channels = c.has("sponsor") ? List.of() : type(c).equals("CHANNEL") ? List.of(id) : type(c).equals("NETWORK")
                ? all(ch -> num(ch, "network", -1) == id).stream().map(ch -> num(ch, "id", 0)).collect(Collectors.toList())
                : c.has("provider") ? List.of(num(c, "provider", 0)) : List.of();
        if (!channels.isEmpty() && Collections.disjoint(channels, u.channels)) {
            return new String[] { "LOCKED", "FOR_CHANNEL_SUBSCRIBER_ONLY" };
        }
        if (c.has("price") && c.get("price").getAsDouble() > 0) {
            return rented(c, u) ? new String[] { "RENTAL" } : new String[] { "RENTAL", "NEED_TO_BE_RENTED" };
        }
        return new String[] { "PLAY" };
    }

    static JsonObject accessInfo(String[] access) {
        JsonArray data = new JsonArray();
        Arrays.stream(access).skip(1).forEach(data::add);
        return o("access", access[0], "accessData", data);
    }

    boolean rented(JsonObject c, StubServer.User u) {
        return u != null && u.rentals.getOrDefault(num(c, "id", 0), 0L) > System.currentTimeMillis();
    }

    List<JsonObject> bundleEpisodes(long bundle) {
        return all(e -> type(e).equals("EPISODE") && num(e, "bundle", -1) == bundle);
    }

    private boolean providedBy(JsonObject c, long provider) {
        JsonObject own = s.items.get(num(c, "provider", -1));
        return num(c, "provider", -1) == provider || num(c, "sponsor", -1) == provider
                || (own != null && num(own, "network", -1) == provider);
    }

    /** A short reference to an item (a serie, season or provider inside another item). */
    private JsonObject ref(JsonObject c) {
        return o("objectType", type(c), "id", c.get("id"), "title", str(c, "title"), "name", str(c, "name"),
                "seasonNo", c.get("seasonNo"), "smallLogo", str(c, "smallLogo"), "image", str(c, "image"), "link", link(c));
    }

    /** An item's link; a content's link also has its public web page (uriWeb), which shares point at. */
    private static JsonObject link(JsonObject c) {
        String path = isProvider(c) ? "/page/" + kind(c) + "/" : "/content/";
        JsonObject link = link(isProvider(c) ? "PROVIDER_LANDING" : "CONTENT", path + str(c, "id"), title(c), str(c, "id"));
        if (!isProvider(c)) {
            link.addProperty("uriWeb", "http://127.0.0.1:" + StubServer.PORT + StubServer.ROOT + "/web" + path + str(c, "id"));
        }
        return link;
    }

    static JsonObject link(String template, String uri, String title, String id) {
        return o("id", id, "uri", uri, "title", title, "template", template, "analyticPageValue", title);
    }

    private List<JsonObject> all(Predicate<JsonObject> p) {
        return s.items.values().stream().filter(p).collect(Collectors.toList());
    }

    private List<JsonObject> byId(Collection<Long> ids) {
        return ids.stream().map(s.items::get).filter(c -> c != null).collect(Collectors.toList());
    }

    private static String first(Map<String, List<String>> q, String name) {
        List<String> v = q.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    static String type(JsonObject c) {
        return str(c, "objectType");
    }

    static String title(JsonObject c) {
        return or(str(c, "title"), or(str(c, "name"), ""));
    }

    static boolean isProvider(JsonObject c) {
        return KINDS.containsKey(type(c));
    }

    /** The path word the app uses for an item: content, channel, network or sponsor. */
    static String kind(JsonObject c) {
        return KINDS.getOrDefault(type(c), "content");
    }
}
