package com.calvalin.illico.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.service.EnpJavascriptInterface;
import com.calvalin.illico.mobile.ui.activity.EnpActivity;
import com.calvalin.illico.mobile.ui.activity.RecordingActivity;
import com.calvalin.illico.mobile.ui.activity.navigationdrawer.NavigationDrawerActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import host.AppHost;
import host.AppTestRunner;
import stubserver.StubServer;

/**
 * The recorder (ENP), signed in as marie, from the guide page the drawer's "Guide horaire" link opens.
 */
@RunWith(AppTestRunner.class)
public class RecorderTest {

    private static final String BASE = "http://127.0.0.1:18765/illico";

    private AppHost host;

    @Before
    public void launch() throws Exception {
        StubServer.start().reset();
        host = AppHost.launch();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void theGuidePageLoadsWithTheSessionAndItsBridgeDrivesTheApp() {
        ShadowWebView page = openGuide();

        String url = BASE + "/enp/epg.html?lang=en_US";
        assertEquals(url, page.getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("session-username=marie"));

        EnpJavascriptInterface bridge = (EnpJavascriptInterface) page.getJavascriptInterface("AndroidEnp");
        bridge.showSpinner("{}", "'epg'");
        host.settle();
        assertTrue(host.texts().contains(host.app.getString(R.string.loading)));
        bridge.init("{\"page\":\"epg\"}", "'epg'");
        host.settle();
        assertEquals("javascript:enpFromApp('init',{clientModelVersion:5},'epg')", page.getLastLoadedUrl());
        bridge.dismissSpinner("{}", "'epg'");
        host.settle();
        assertFalse(host.texts().contains(host.app.getString(R.string.loading)));

        link(bridge, 5008, "Hockey ce soir");
        assertTrue(host.texts().contains("Hockey ce soir"));
        host.click(host.app.getString(R.string.recording_confirm));
        assertTrue(host.current() instanceof RecordingActivity);
        assertTrue(host.texts().contains(host.app.getString(R.string.menu_pvr_add_recording)));
    }

    @Test
    public void recordingAProgrammeOnAFullTerminalShowsTheConflictThenSavesOnAnother() throws Exception {
        link(bridge(openGuide()), 5008, "Hockey ce soir");
        host.click(host.app.getString(R.string.recording_confirm));
        assertEquals(2, spinner(R.id.recording_terminal_spinner).getCount());

        host.click(R.id.recording_confirm_button);
        String conflict = "Conflit d'enregistrement : « Hockey ce soir » chevauche 1 enregistrement(s) sur le terminal Salon, qui en permet 1 à la fois.";
        assertTrue(host.texts().toString(), host.texts().contains(conflict));
        host.click(host.app.getString(R.string.ok));

        select(R.id.recording_terminal_spinner, "Chambre");
        select(R.id.recording_mode_spinner, host.app.getString(R.string.recording_all_episodes_mode));
        select(R.id.recording_saving_mode_spinner, host.app.getString(R.string.recording_last_three_saving_mode));
        select(R.id.recording_extending_mode_spinner, host.app.getString(R.string.recording_extending_mode_fifteen));
        ((Switch) host.current().findViewById(R.id.recording_quality_mode_switch)).setChecked(false);
        host.click(R.id.recording_confirm_button);
        assertTrue(host.texts().contains("Enregistrement programmé : Hockey ce soir (Chambre)."));
        host.click(host.app.getString(R.string.ok));
        assertTrue(host.current() instanceof EnpActivity);

        JsonObject saved = action(get("/content/linear/5008"), "MODIFY_RECORDING").getAsJsonObject("parameters");
        assertEquals("00AABB000002", saved.get("terminalId").getAsString());
        assertTrue(saved.get("repeat").getAsBoolean());
        assertEquals("LAST_THREE", saved.get("saveMode").getAsString());
        assertEquals(15, saved.get("timeExtension").getAsInt());
        assertFalse(saved.get("hd").getAsBoolean());
    }

    /** Signs in as marie and opens the guide from the drawer's recorder section. */
    private ShadowWebView openGuide() {
        host.click("OK");
        await(() -> host.find(host.app.getString(R.string.sign_in)) != null);
        host.click(R.id.splash_sign_in);
        ((EditText) host.current().findViewById(R.id.login_username)).setText("marie");
        ((EditText) host.current().findViewById(R.id.login_password)).setText("nord2024");
        host.click(R.id.login_connect);
        NavigationDrawerActivity home = (NavigationDrawerActivity) host.current();
        home.toggleDrawer(home.drawerLayout.findViewById(R.id.navigation_drawer));
        ListView menu = list(home.drawerLayout.findViewById(R.id.navigation_drawer));
        await(() -> menu.getCount() > 0);
        menu.setSelection(menu.getCount() - 1);
        host.settle();
        clickRow("Guide horaire");
        assertTrue(host.current() instanceof EnpActivity);
        return shadowOf((WebView) host.current().findViewById(R.id.webview));
    }

    private static EnpJavascriptInterface bridge(ShadowWebView page) {
        return (EnpJavascriptInterface) page.getJavascriptInterface("AndroidEnp");
    }

    /** Calls the bridge as the guide page does when a programme is tapped. */
    private void link(EnpJavascriptInterface bridge, long id, String title) {
        bridge.link("{\"link\":{\"template\":\"CONTENT\",\"title\":\"" + title + "\",\"uri\":\"/content/linear/" + id
                + "\",\"analyticPageValue\":\"" + title + "\",\"id\":" + id + "}}", "'epg'");
        host.settle();
    }

    private Spinner spinner(int id) {
        return (Spinner) host.current().findViewById(id);
    }

    /** Picks the spinner entry shown with this label. */
    private void select(int id, String label) {
        Spinner spinner = spinner(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((TextView) spinner.getAdapter().getView(i, null, spinner)).getText().toString().equals(label)) {
                spinner.setSelection(i);
                host.settle();
                return;
            }
        }
        throw new AssertionError("No " + label + " in the spinner");
    }

    /** Taps the list row showing this text, as a finger on the row would. */
    private void clickRow(String text) {
        View row = host.find(text);
        assertNotNull(text + " on screen: " + host.texts(), row);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        host.settle();
    }

    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the screen settle until the condition holds (the server answers on other threads). */
    private void await(BooleanSupplier condition) {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            host.settle();
        }
        assertTrue(host.texts().toString(), condition.getAsBoolean());
    }

    /** The server's body.main for this path, with the app's session (its cookie handler). */
    private static JsonObject get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("body").getAsJsonObject("main");
        }
    }

    private static JsonObject action(JsonObject content, String type) {
        for (com.google.gson.JsonElement action : content.getAsJsonArray("actions")) {
            if (action.getAsJsonObject().get("type").getAsString().equals(type)) {
                return action.getAsJsonObject();
            }
        }
        return null;
    }
}
