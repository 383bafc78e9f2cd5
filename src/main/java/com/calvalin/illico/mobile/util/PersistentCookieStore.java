/*
 * Keeps HTTP cookies in an in-memory store taken from a new CookieManager and mirrors each one
 * into a private SharedPreferences file so they survive a restart. getInstance builds a single
 * instance on the application context, and its constructor reloads the saved cookies and drops the
 * expired ones. add writes to both stores, remove and removeAll clear both, and reads come from
 * the in-memory store alone. Every public instance method is synchronized.
 */
package com.calvalin.illico.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The application's cookie store: the session cookies that the web services set are kept in
 * SharedPreferences so that the session outlives the process. IllicoApplication hands it to the
 * process-wide CookieManager; the HTTP request builders send {@link #getSetCookies()}.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFERENCES_FILE = "persistent_cookie_store";
    private static final String SEPARATOR = "\n";

    private static PersistentCookieStore instance;

    private final SharedPreferences preferences;
    private final CookieStore cookies = new CookieManager().getCookieStore();

    public static synchronized PersistentCookieStore getInstance(Context context) {
        if (instance == null) {
            instance = new PersistentCookieStore(context.getApplicationContext());
        }
        return instance;
    }

    private PersistentCookieStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // A saved value has seven newline-separated fields: URI, name, value, domain, path,
            // expiry in ms (-1 for no max age) and the secure flag; the limit of -1 keeps every
            // empty field.
            final String[] fields = String.valueOf(entry.getValue()).split(SEPARATOR, -1);
            final HttpCookie cookie = new HttpCookie(fields[1], fields[2]);
            cookie.setDomain(fields[3].isEmpty() ? null : fields[3]);
            cookie.setPath(fields[4].isEmpty() ? null : fields[4]);
            final long expiresAt = Long.parseLong(fields[5]);
            // The stored expiry time becomes a remaining max age: a cookie saved with max age 3600
            // s and reloaded 600 s later gets 3000, and one past its expiry gets 0, counts as
            // expired and has its entry deleted.
            cookie.setMaxAge(expiresAt < 0 ? -1 : Math.max(0, (expiresAt - System.currentTimeMillis()) / 1000));
            cookie.setSecure(Boolean.parseBoolean(fields[6]));
            if (cookie.hasExpired()) {
                preferences.edit().remove(entry.getKey()).apply();
            } else {
                cookies.add(URI.create(fields[0]), cookie);
            }
        }
    }

    private static String keyOf(URI uri, HttpCookie cookie) {
        // URI, domain, path and name are joined with "|", so one cookie set through two URIs gets
        // two keys.
        return uri + "|" + cookie.getDomain() + "|" + cookie.getPath() + "|" + cookie.getName();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        cookies.add(uri, cookie);
        // The cookie store replaces a cookie of the same domain, path and name whatever the URI,
        // so the entries kept for it, under this URI or another, go too.
        final SharedPreferences.Editor editor = preferences.edit();
        for (String stored : preferences.getAll().keySet()) {
            if (stored.endsWith("|" + cookie.getDomain() + "|" + cookie.getPath() + "|" + cookie.getName())) {
                editor.remove(stored);
            }
        }
        // A cookie that arrives already expired, such as one with max age 0, only deletes the
        // saved entries, so the deletion also lasts across a restart.
        if (!cookie.hasExpired()) {
            // Max age 3600 received at time t is saved as t + 3,600,000 ms; -1, meaning no max
            // age, is saved as -1 and read back as -1.
            final long expiresAt = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000;
            editor.putString(keyOf(uri, cookie), uri + SEPARATOR + cookie.getName() + SEPARATOR + cookie.getValue() + SEPARATOR
                    + (cookie.getDomain() == null ? "" : cookie.getDomain()) + SEPARATOR
                    + (cookie.getPath() == null ? "" : cookie.getPath()) + SEPARATOR
                    + expiresAt + SEPARATOR + cookie.getSecure());
        }
        editor.apply();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return cookies.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return cookies.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return cookies.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        // The key is rebuilt from this URI and cookie, so only the entry saved under that same URI
        // leaves the file.
        preferences.edit().remove(keyOf(uri, cookie)).apply();
        return cookies.remove(uri, cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        preferences.edit().clear().apply();
        return cookies.removeAll();
    }

    /**
     * @return the "name=value" pair of every live cookie, as the request builders send them.
     */
    public synchronized Set<String> getSetCookies() {
        // Keeps the order of the store's cookie list, and cookies with the same name and value
        // collapse into one entry.
        final Set<String> setCookies = new LinkedHashSet<String>();
        for (HttpCookie cookie : cookies.getCookies()) {
            setCookies.add(cookie.getName() + "=" + cookie.getValue());
        }
        return setCookies;
    }
}
