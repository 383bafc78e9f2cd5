/*
 * Network recorder (ENP) part of the stand-in server for the provider's web services (see StubServer): the user's
 * terminals and recordings, the programme guide and its search, a programme's content with the actions its state
 * allows, recording requests refused past a terminal's simultaneous-recording limit, and the PVR/EPG web pages.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Instant;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.StubServer.bool;
import static stubserver.StubServer.escape;
import static stubserver.StubServer.iso;
import static stubserver.StubServer.num;
import static stubserver.StubServer.o;
import static stubserver.StubServer.or;
import static stubserver.StubServer.plain;
import static stubserver.StubServer.str;

class Enp {

    /** The title the app recognises manual recordings by. */
    static final String MANUAL = "Enregistrement manuel";
    private static final Map<String, String> STATUS = Map.of("UPCOMING", "À venir", "IN_PROGRESS", "En cours", "SAVED", "Enregistré");

    /** A recording: of a guide programme (extended by some minutes), or manual (channel and times). */
    static class Rec {
        String id, terminal, saveMode, viewStatus;
        Long programme;
        long channel, start, end;
        boolean hd, repeat;
        int extension;
    }

    private final StubServer s;
    private long nextId = 0xb0001;

    Enp(StubServer s) {
        this.s = s;
    }

    /** A recording of the data file: an EnpRecordOption whose manual times are minutes from the data's loading. */
    Rec load(JsonObject j) {
        Rec r = fill(new Rec(), j);
        r.id = str(j, "recordingId");
        r.viewStatus = or(str(j, "viewStatus"), "NOT_VIEWED");
        return r;
    }

    /** Sets a recording from the options the app sends (EnpRecordOption): a guide programme, or a channel and times. */
    private Rec fill(Rec r, JsonObject opt) {
        r.terminal = str(opt, "terminalId");
        r.hd = bool(opt, "hd", false);
        r.repeat = bool(opt, "repeat", false);
        r.saveMode = or(str(opt, "saveMode"), "KEEP");
        if (bool(opt, "manual", false)) {
            r.channel = num(opt, "channelId", -1);
            r.start = time(opt, "startTime");
            r.end = time(opt, "endTime");
            if (r.end <= r.start) {
                throw new StubServer.Answer(400, "L'heure de fin doit suivre l'heure de début.");
            }
        } else {
            JsonObject p = s.guide.get(StubServer.id(or(str(opt, "programId"), "-1")));
            if (p == null) {
                throw new StubServer.Answer(404, "Émission inconnue : " + str(opt, "programId"));
            }
            r.extension = (int) num(opt, "timeExtension", 0);
            r.programme = num(p, "id", 0);
            r.channel = num(p, "channel", 0);
            r.start = start(p);
            r.end = end(p) + r.extension * 60000L;
        }
        return r;
    }

    private long start(JsonObject p) {
        return s.base + num(p, "start", 0) * 60000;
    }

    private long end(JsonObject p) {
        return start(p) + num(p, "length", 0) * 60000;
    }

    JsonObject terminals(StubServer.User u) {
        JsonArray terminals = new JsonArray();
        if (u != null) {
            for (JsonObject t : u.terminals) {
                terminals.add(o("id", Long.parseLong(str(t, "macAddress"), 16), "default", bool(t, "default", false), "image", "logo.png",
                        "locked", false, "macAddress", str(t, "macAddress"), "model", str(t, "model"), "name", str(t, "name"),
                        "quarantine", false, "recorder", true, "userProfileId", num(t, "userProfileId", 1), "zoomImage", "logo.png"));
            }
        }
        return o("incomplete", false, "terminals", terminals);
    }

    List<JsonObject> recordings(StubServer.User u) {
        if (u == null) {
            return List.of();
        }
        return u.recordings.stream().sorted(Comparator.comparingLong(r -> r.start)).map(r -> recording(r, u)).collect(Collectors.toList());
    }

    private JsonObject recording(Rec r, StubServer.User u) {
        JsonObject p = r.programme == null ? new JsonObject() : s.guide.get(r.programme);
        JsonObject ch = s.items.get(r.channel);
        String logo = str(ch, "smallLogo");
        return o("recordingId", r.id, "terminalId", r.terminal, "terminalName", str(terminal(u, r.terminal), "name"),
                "title", title(r), "status", status(r), "viewStatus", r.viewStatus, "startTime", iso(r.start), "endTime", iso(r.end),
                "channelPosition", position(ch, r.hd), "image", or(str(p, "image"), logo), "seriesId", str(p, "seriesId"),
                "platformAvailable", true, "provider", o("id", r.channel, "name", str(ch, "name"), "image", logo, "smallLogo", logo),
                "link", Catalogue.link("CONTENT", "/content/recorded/" + r.id, title(r), String.valueOf(Long.parseLong(r.id, 16))));
    }

    List<JsonObject> search(String keywords, StubServer.User u) {
        List<String> words = StubServer.words(keywords);
        return s.guide.values().stream().filter(p -> words.stream().allMatch(w -> plain(str(p, "title")).contains(w)))
                .sorted(Comparator.comparingLong(this::start)).map(p -> linear(p, u)).collect(Collectors.toList());
    }

    private JsonObject linear(JsonObject p, StubServer.User u) {
        JsonObject ch = s.items.get(num(p, "channel", 0));
        long id = num(p, "id", 0);
        return o("id", id, "objectType", "LINEAR", "title", str(p, "title"), "channelName", str(ch, "name"),
                "currentStartTime", iso(start(p)), "lengthInMinutes", num(p, "length", 0), "seasonNo", num(p, "seasonNo", 0),
                "episodeNo", num(p, "episodeNo", 0), "selection", false, "lang", str(p, "lang"), "image", or(str(p, "image"), str(ch, "image")),
                "epgId", "epg-" + id, "genre", str(p, "genre"), "currentProgramId", String.valueOf(id),
                "accessInfo", Catalogue.accessInfo(s.catalogue.access(ch, u)),
                "link", Catalogue.link("CONTENT", "/content/linear/" + id, str(p, "title"), String.valueOf(id)));
    }

    JsonObject linearContent(StubServer.User u, long programme) {
        JsonObject p = s.guide.get(programme);
        if (p == null) {
            throw new StubServer.Answer(404, "Émission inconnue : " + programme);
        }
        Rec rec = u == null ? null : u.recordings.stream().filter(x -> Long.valueOf(programme).equals(x.programme)).findFirst().orElse(null);
        return content(p, rec, u);
    }

    JsonObject recordedContent(StubServer.User u, String id) {
        Rec rec = find(u, id);
        return content(rec.programme == null ? null : s.guide.get(rec.programme), rec, u);
    }

    /** A programme (or a manual recording) with the actions its state allows: modify and delete once recorded, else send. */
    private JsonObject content(JsonObject p, Rec rec, StubServer.User u) {
        JsonObject src = p == null ? new JsonObject() : p;
        JsonObject ch = s.items.get(p == null ? rec.channel : num(p, "channel", 0));
        long start = p == null ? rec.start : start(p);
        long end = p == null ? rec.end : end(p);
        long id = p == null ? Long.parseLong(rec.id, 16) : num(p, "id", 0);
        String title = p == null ? MANUAL : str(p, "title");
        String uri = p == null ? "/content/recorded/" + rec.id : "/content/linear/" + id;
        JsonArray actions = new JsonArray();
        if (rec != null) {
            String type = rec.programme == null ? "MODIFY_MANUAL_RECORDING" : "MODIFY_RECORDING";
            actions.add(o("type", type, "allowed", rec.end > System.currentTimeMillis(), "method", "PUT", "uri", "/recordings/" + rec.id,
                    "parameters", options(rec)));
            actions.add(o("type", "DELETE_RECORDING", "allowed", true, "method", "DELETE", "uri", "/recordings/" + rec.id,
                    "parameters", options(rec)));
        } else {
            boolean allowed = u != null && u.channels.contains(num(ch, "id", 0)) && bool(ch, "recordable", false)
                    && end > System.currentTimeMillis() && !u.terminals.isEmpty();
            String terminal = "";
            for (JsonObject t : u == null ? List.<JsonObject>of() : u.terminals) {
                terminal = terminal.isEmpty() || bool(t, "default", false) ? str(t, "macAddress") : terminal;
            }
            Rec send = fill(new Rec(), o("programId", String.valueOf(id), "hd", ch.has("hdPosition")));
            send.terminal = terminal;
            actions.add(o("type", "SEND_RECORDING", "allowed", allowed, "method", "POST", "uri", "/recordings", "parameters", options(send)));
        }
        String logo = str(ch, "smallLogo");
        return o("id", id, "title", title, "description", str(src, "description"), "currentStartTime", iso(start),
                "lengthInMinutes", (end - start) / 60000, "channelName", str(ch, "name"), "code", str(ch, "code"), "objectType", "LINEAR",
                "hd", p == null ? rec.hd : bool(p, "hd", false), "cc", bool(src, "cc", false), "rating", str(src, "rating"),
                "genre", str(src, "genre"), "lang", or(str(src, "lang"), str(ch, "lang")), "image", or(str(src, "image"), str(ch, "image")),
                "seasonNo", num(src, "seasonNo", 0), "episodeNo", num(src, "episodeNo", 0), "selection", false,
                "accessInfo", Catalogue.accessInfo(s.catalogue.access(ch, u)),
                "link", Catalogue.link("CONTENT", uri, title, String.valueOf(id)),
                "provider", o("objectType", "CHANNEL", "id", ch.get("id"), "name", str(ch, "name"), "image", logo, "smallLogo", logo,
                        "hdPosition", ch.get("hdPosition"), "sdPosition", ch.get("sdPosition")),
                "actions", actions);
    }

    private JsonObject options(Rec r) {
        return o("terminalId", r.terminal, "manual", r.programme == null, "repeat", r.repeat, "hd", r.hd, "saveMode", r.saveMode,
                "programId", r.programme == null ? "0" : String.valueOf(r.programme), "timeExtension", r.extension,
                "channelId", r.channel, "channelName", str(s.items.get(r.channel), "name"), "startTime", iso(r.start), "endTime", iso(r.end));
    }

    /** POST /recordings (id null) or PUT on a recording's uri, from the EnpRecordOption the app sends. */
    JsonObject save(StubServer.User u, JsonObject body, String id) {
        JsonObject opt = body.getAsJsonObject("options");
        if (opt == null) {
            throw new StubServer.Answer(400, "Options d'enregistrement manquantes.");
        }
        Rec old = id == null ? null : find(u, id);
        JsonObject terminal = terminal(u, str(opt, "terminalId"));
        if (terminal == null) {
            throw new StubServer.Answer(400, "Terminal inconnu : " + str(opt, "terminalId"));
        }
        Rec rec = fill(new Rec(), opt);
        rec.viewStatus = old != null ? old.viewStatus : "NOT_VIEWED";
        JsonObject ch = s.items.get(rec.channel);
        if (ch == null || !u.channels.contains(rec.channel) || !bool(ch, "recordable", false)) {
            throw new StubServer.Answer(400, "Cette chaîne ne peut pas être enregistrée avec votre abonnement.");
        }
        List<Rec> overlapping = u.recordings.stream()
                .filter(x -> x != old && x.terminal.equals(rec.terminal) && x.start < rec.end && rec.start < x.end).collect(Collectors.toList());
        long max = num(terminal, "maxRecordings", 1);
        if (overlapping.size() >= max) {
            String message = "Conflit d'enregistrement : « " + title(rec) + " » chevauche " + overlapping.size()
                    + " enregistrement(s) sur le terminal " + str(terminal, "name") + ", qui en permet " + max + " à la fois.";
            JsonArray elements = new JsonArray();
            for (Rec x : overlapping) {
                elements.add(o("title", title(x), "startTime", iso(x.start), "endTime", iso(x.end), "channelPosition",
                        position(s.items.get(x.channel), x.hd), "recordingId", x.id, "skippable", false));
            }
            throw new StubServer.Answer(409, message, o("message", message, "conflictingElements", elements, "maxSimultaneousRecordings", max));
        }
        rec.id = old != null ? old.id : freshId();
        if (old != null) {
            u.recordings.set(u.recordings.indexOf(old), rec);
        } else {
            u.recordings.add(rec);
        }
        return o("message", (old == null ? "Enregistrement programmé : " : "Enregistrement modifié : ") + title(rec)
                + " (" + str(terminal, "name") + ").", "conflictingElements", new JsonArray(), "maxSimultaneousRecordings", max);
    }

    /** The next id of the counter that no recording of any user holds, loaded or created. */
    private String freshId() {
        while (true) {
            String id = String.format("%016x", nextId++);
            if (s.users.values().stream().flatMap(u -> u.recordings.stream()).noneMatch(x -> id.equals(x.id))) {
                return id;
            }
        }
    }

    JsonObject delete(StubServer.User u, String id) {
        Rec rec = find(u, id);
        u.recordings.remove(rec);
        return o("message", "Enregistrement supprimé : " + title(rec) + ".");
    }

    JsonObject deleteAll(StubServer.User u, List<String> ids) {
        if (!u.recordings.removeIf(x -> ids.contains(x.id))) {
            throw new StubServer.Answer(404, "Aucun de ces enregistrements n'existe.");
        }
        return null;
    }

    /** The recorder page (the user's recordings) or the guide page, each entry calling the app's bridge with its link. */
    String page(StubServer.Request r, boolean pvr) throws IOException {
        StubServer.User u = r.user;
        StringBuilder items = new StringBuilder();
        if (u == null) {
            items.append("<li>Connectez-vous pour utiliser l'enregistreur.</li>\n");
        } else if (pvr) {
            for (Rec rec : u.recordings) {
                item(items, "CONTENT", "/content/recorded/" + rec.id, Long.parseLong(rec.id, 16), title(rec),
                        title(rec) + " — " + STATUS.get(status(rec)) + " — " + str(terminal(u, rec.terminal), "name"));
            }
            item(items, "TAB_EPG_RESULT", "/", 0, "Guide horaire", "Guide horaire");
        } else {
            for (JsonObject p : s.guide.values()) {
                if (end(p) > System.currentTimeMillis()) {
                    item(items, "CONTENT", "/content/linear/" + str(p, "id"), num(p, "id", 0), str(p, "title"),
                            iso(start(p)).substring(11, 16) + " UTC — " + str(s.items.get(num(p, "channel", 0)), "name") + " — " + str(p, "title"));
                }
            }
        }
        return s.template("enp.html", "lang", r.lang, "title", pvr ? "Mes enregistrements" : "Guide horaire",
                "page", pvr ? "pvr" : "epg", "items", items.toString());
    }

    private static void item(StringBuilder sb, String template, String uri, long id, String title, String text) {
        JsonObject link = o("template", template, "title", title, "uri", uri, "analyticPageValue", title, "id", id);
        sb.append("<li><a href=\"#\" data-link=\"").append(escape(link.toString())).append("\" onclick=\"return openLink(this)\">")
                .append(escape(text)).append("</a></li>\n");
    }

    private Rec find(StubServer.User u, String id) {
        return u.recordings.stream().filter(x -> x.id.equals(id)).findFirst()
                .orElseThrow(() -> new StubServer.Answer(404, "Enregistrement inconnu : " + id));
    }

    private static JsonObject terminal(StubServer.User u, String mac) {
        return u.terminals.stream().filter(t -> str(t, "macAddress").equals(mac)).findFirst().orElse(null);
    }

    private String title(Rec r) {
        return r.programme == null ? MANUAL : str(s.guide.get(r.programme), "title");
    }

    private static String status(Rec r) {
        long now = System.currentTimeMillis();
        return now < r.start ? "UPCOMING" : now < r.end ? "IN_PROGRESS" : "SAVED";
    }

    private static long position(JsonObject ch, boolean hd) {
        return hd && ch.has("hdPosition") ? num(ch, "hdPosition", 0) : num(ch, "sdPosition", 0);
    }

    private long time(JsonObject opt, String key) {
        try {
            JsonElement t = opt.get(key);
            return t.getAsJsonPrimitive().isNumber() ? s.base + t.getAsLong() * 60000 : Instant.parse(t.getAsString()).toEpochMilli();
        } catch (RuntimeException e) {
            throw new StubServer.Answer(400, "Heure invalide : " + opt.get(key));
        }
    }
}
