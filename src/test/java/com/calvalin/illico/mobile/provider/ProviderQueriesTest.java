package com.calvalin.illico.mobile.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.configuration.ConfigurationManager;
import com.calvalin.illico.mobile.configuration.IllicoConfigurationLoader;
import com.calvalin.illico.mobile.data.cursorreader.ContentViewerCursorReader;
import com.calvalin.illico.mobile.http.AuthenticationHttpRequestBuilder;
import com.calvalin.illico.mobile.http.ForcedUpdateException;
import com.calvalin.illico.mobile.http.HttpUrlConnectionHandler;
import com.calvalin.illico.mobile.http.IllicoUrl;
import com.calvalin.illico.mobile.provider.delegate.ContentsContentProviderDelegate;
import com.calvalin.illico.mobile.provider.delegate.PageContentProviderDelegate;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;
import com.calvalin.illico.mobile.util.PersistentCookieStore;
import com.velsadex.persistence.CacheAwareCursorDecorator.CacheAwareCursorHelper;
import com.velsadex.persistence.DataAccessException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import host.AppTestRunner;
import stubserver.StubServer;

/**
 * Queries the app's content providers through the ContentResolver, as its loaders do, against the
 * stand-in server.
 */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ProviderQueriesTest {

    /**
     * Queried twice in the init test, once before and once after the server is made unreachable.
     */
    private static final String INIT_URI = "content://com.calvalin.illico.mobile.provider.delegate.InitContentProvider/init?deviceId=d1&deviceHint=h1";
    private static final String ENP_URI = "content://com.calvalin.illico.mobile.provider.delegate.ENP";

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Reset before each test because the server is only stopped after the whole class and
        // tests change its state, as setMinimumVersion does.
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // As IllicoApplication.onCreate does.
        new ConfigurationManager.Initializer(new IllicoConfigurationLoader(app, new IllicoConfiguration(app))).init();
        // HttpURLConnection stores and sends cookies through the default CookieHandler; backing it
        // with PersistentCookieStore lets the session cookie from logIn reach later provider
        // requests, and ACCEPT_ORIGINAL_SERVER takes only cookies whose domain matches the
        // answering host.
        CookieHandler.setDefault(new CookieManager(PersistentCookieStore.getInstance(app), CookiePolicy.ACCEPT_ORIGINAL_SERVER));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // StubServer.start() is how the class reaches the server to stop it after every test has
        // run.
        StubServer.start().stop();
    }

    @Test
    public void initFillsTheInitRowAndIsNotAskedAgainWithinTheCacheDuration() throws Exception {
        // The first query goes to the server; its base path and home page path come back as
        // columns of the single row.
        Cursor cursor = query(INIT_URI);
        assertFalse(new CacheAwareCursorHelper(cursor).hasCacheErrors());
        assertTrue(cursor.moveToFirst());
        assertEquals("http://127.0.0.1:18765/illico", cursor.getString(cursor.getColumnIndex("base_path")));
        assertEquals("/page/home", cursor.getString(cursor.getColumnIndex("home_page_path")));

        // Any request now fails: a cached answer is the only way to get the row again.
        pointAtAClosedPort();
        // Same URI with nothing listening: one row and no cache error means the row came from the
        // cache.
        cursor = query(INIT_URI);
        assertFalse(new CacheAwareCursorHelper(cursor).hasCacheErrors());
        assertEquals(1, cursor.getCount());
    }

    @Test
    public void contentListLoadsItsFirstPageWithAllThenTheNextOneWithNext() {
        // With 4 items a page, the 6 items of /contents take two requests.
        IllicoConfiguration.getInstance().setProperty("itemByPage", "4");
        // /contents lists the 5 films and the serie.
        assertEquals(4, query(contentsUri(new IllicoUrl.IllicoUrlBuilder("/contents").setPaginationAllQueryStringParameter())).getCount());
        // The next page brings the remaining 2, and the cursor holds both pages: 4 + 2 = 6 rows,
        // the serie last.
        Cursor cursor = query(contentsUri(new IllicoUrl.IllicoUrlBuilder("/contents").setPaginationNextQueryStringParameter()));
        assertFalse(new CacheAwareCursorHelper(cursor).hasCacheErrors());
        assertEquals(6, cursor.getCount());
        assertTrue(cursor.moveToLast());
        assertEquals("Les Voisins", cursor.getString(cursor.getColumnIndex("content_viewer_title")));
    }

    @Test
    public void contentDetailIsTheContentOfThatId() {
        // The server path /content/102 is turned into the contents provider's URI; one row comes
        // back, whose _id is the 102 of the path.
        Cursor cursor = query(ContentsContentProviderDelegate.getContentUriForRemotePath("/content/102").toString());
        assertFalse(new CacheAwareCursorHelper(cursor).hasCacheErrors());
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(102, cursor.getLong(cursor.getColumnIndex("_id")));
        assertEquals("La Rivière", cursor.getString(cursor.getColumnIndex("content_viewer_title")));
        assertEquals("FILM", cursor.getString(cursor.getColumnIndex("content_viewer_object_type")));
        // The web link is the server's base path followed by /web/content/102.
        assertEquals("http://127.0.0.1:18765/illico/web/content/102", ContentViewerCursorReader.getLink(cursor).getUriWeb());
    }

    @Test
    public void pageHasItsSectionsInTheServerOrder() {
        String pageUri = PageContentProviderDelegate.getContentUriForRemotePath("/page/home").toString();
        // Unlike the other queries, this one passes a selection, page_uri=?, bound to the page's
        // own provider URI.
        Cursor cursor = app.getContentResolver().query(Uri.parse(pageUri), null, "page_uri=?", new String[] { pageUri }, null);
        assertFalse(new CacheAwareCursorHelper(cursor).hasCacheErrors());
        List<String> sections = new ArrayList<String>();
        while (cursor.moveToNext()) {
            sections.add(cursor.getString(cursor.getColumnIndex("section_widget_type")));
            assertEquals("LANDING", cursor.getString(cursor.getColumnIndex("page_template")));
        }
        assertEquals(List.of("PLAYER", "CARROUSEL", "BASIC", "IMAGE_BUTTON"), sections);
    }

    @Test
    public void selectionsKeepTheCallersFilterWithOrWithoutArguments() {
        // Selections belong to a user, so a session is opened first.
        logIn("marie", "nord2024");
        Uri uri = ContentsContentProviderDelegate.getContentUriForRemotePath("/selections");
        // The caller's filter on _id holds both as a bound argument and written inline with no
        // arguments; each way only the row with _id 101 is left.
        assertEquals(1, app.getContentResolver().query(uri, null, "_id=?", new String[] { "101" }, null).getCount());
        Cursor cursor = app.getContentResolver().query(uri, null, "_id=101", null, null);
        assertFalse(new CacheAwareCursorHelper(cursor).hasCacheErrors());
        assertEquals(1, cursor.getCount());
    }

    @Test
    public void enpRecordingsAreThoseOfTheTerminalWithTheStatus() {
        logIn("marie", "nord2024");
        // After the ENP base, the path gives recordings, the UPCOMING status and the terminal id.
        Cursor cursor = query(ENP_URI + "/recordings/UPCOMING/00AABB000001");
        assertFalse(new CacheAwareCursorHelper(cursor).hasCacheErrors());
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Cinéma : La Rivière", cursor.getString(cursor.getColumnIndex("title")));
    }

    @Test
    public void serverDownReachesTheCursorAsItsError() throws Exception {
        // With nothing listening, the failure comes back inside an empty cursor as a
        // DataAccessException rather than being thrown.
        pointAtAClosedPort();
        Cursor cursor = query(INIT_URI);
        CacheAwareCursorHelper helper = new CacheAwareCursorHelper(cursor);
        assertTrue(helper.hasCacheErrors());
        assertTrue(helper.getCacheException() instanceof DataAccessException);
        assertEquals(0, cursor.getCount());
    }

    @Test
    public void refusedVersionReachesTheCursorAsAForcedUpdate() {
        // Demands a version one above the app's own, so the server refuses this app; the app
        // version must be numeric, or parseInt throws.
        server.setMinimumVersion(Integer.parseInt(IllicoConfiguration.getInstance().getVersion()) + 1);
        Cursor cursor = query(PageContentProviderDelegate.getContentUriForRemotePath("/page/home").toString());
        CacheAwareCursorHelper helper = new CacheAwareCursorHelper(cursor);
        assertTrue(helper.hasCacheErrors());
        assertTrue(helper.getCacheException() instanceof ForcedUpdateException);
        assertTrue(helper.getCacheException().getMessage().startsWith("Cette version de l'application n'est plus prise en charge."));
    }

    /**
     * Null projection, selection, arguments and sort order: a plain query of the whole URI.
     */
    private Cursor query(String uri) {
        return app.getContentResolver().query(Uri.parse(uri), null, null, null, null);
    }

    private static String contentsUri(IllicoUrl.IllicoUrlBuilder url) {
        // Builds the remote path with its pagination query parameter, then maps it to the contents
        // provider's URI.
        return ContentsContentProviderDelegate.getContentUriForRemotePath(url.build().getUrl()).toString();
    }

    /**
     * Logs in as the login screen does; the session cookie goes to the cookie store.
     */
    private void logIn(String user, String password) {
        // The anonymous callback can only capture final locals, so the response code is written
        // into a one-slot array and checked once handle returns.
        final int[] code = new int[1];
        // The request carries the cookies already stored; the check after handle relies on the
        // request having run by the time handle returns.
        new HttpUrlConnectionHandler(new AuthenticationHttpRequestBuilder(user, password, PersistentCookieStore.getInstance(app).getSetCookies()),
                new HttpUrlConnectionHandler.HandleResponseCallback() {
                    @Override
                    public boolean isValidResponseCode(int responseCode) {
                        code[0] = responseCode;
                        // Only HTTP 200 counts as valid; any other code fails the assertion below.
                        return responseCode == HttpURLConnection.HTTP_OK;
                    }

                    @Override
                    public void onInvalidResponseCode(JsonResponse<?> response, int responseCode, String details) {
                    }

                    @Override
                    public void onValidResponseCode(HttpURLConnection connection) {
                    }
                },
                null).handle(app);
        assertEquals(HttpURLConnection.HTTP_OK, code[0]);
    }

    /**
     * The settings' custom server, at a port where nothing listens.
     */
    private void pointAtAClosedPort() throws Exception {
        // Port 0 binds any free port; closing the socket at once leaves a port number with nothing
        // listening, and getLocalPort still returns it after close.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        // commit writes the preference synchronously, so the very next query already goes to the
        // closed port.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("custom_server", "http://127.0.0.1:" + socket.getLocalPort() + "/illico").commit();
    }
}
