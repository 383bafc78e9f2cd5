/*
 * Drives the recorder screens end to end under Robolectric. Before each test, the server on the
 * local port is reset and the app is launched through AppHost. Each test then signs in, opens the
 * guide web page and steers the app by calling that page's JavaScript bridge, clicking views by
 * text or id and picking spinner entries by their shown label. Outcomes are checked twice: on
 * screen through AppHost.texts(), and on the server by reading back its JSON, where saved
 * recording options appear as typed actions of a content item. Every step that changes the screen
 * ends in host.settle(), so posted work, background tasks and requested activities have finished
 * before the next assertion.
 */
package com.calvalin.illico.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.SearchableInfo;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.enp.EnpSaveMode;
import com.calvalin.illico.mobile.service.EnpJavascriptInterface;
import com.calvalin.illico.mobile.ui.activity.EnpActivity;
import com.calvalin.illico.mobile.ui.activity.RecordingActivity;
import com.calvalin.illico.mobile.ui.adapter.MyRecordingSectionFragmentPagerAdapter;
import com.calvalin.illico.mobile.ui.dialog.DatePickerDialogFragment;
import com.calvalin.illico.mobile.ui.dialog.TimePickerDialogFragment;
import com.calvalin.illico.mobile.ui.view.ProgramCursorLoadingView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import host.AppHost;
import host.AppTestRunner;
import stubserver.StubServer;

/**
 * The recorder (ENP), signed in as marie, from the guide page the drawer's "Guide horaire" link opens.
 * The screen is a tall phone's, so that the whole navigation drawer fits on it.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1000dp")
public class RecorderTest {

    /**
     * Root of every server URL, used both for the pages the app loads and for the helpers below
     * that read the server's JSON directly.
     */
    private static final String BASE = "http://127.0.0.1:18765/illico";

    /**
     * Replaced for each test by launch(); every helper acts on the activity currently at the top
     * of this host's stack.
     */
    private AppHost host;

    @Before
    public void launch() throws Exception {
        // Resetting before each launch gives every test the same starting recordings, so deletions
        // and additions in one test do not leak into the next.
        StubServer.start().reset();
        host = AppHost.launch();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Stops the server once, after all tests of the class, because each launch reuses the
        // running instance.
        StubServer.start().stop();
    }

    @Test
    public void theGuideAndRecordingsPagesLoadWithTheSessionAndTheirBridgeDrivesTheApp() throws Exception {
        ShadowWebView page = openGuide();
        String guide = BASE + "/enp/epg.html?lang=en_US";
        assertEquals(guide, page.getLastLoadedUrl());
        // The sign-in session must reach the WebView's own cookie store for the page URL, or the
        // guide page would load without the signed-in user.
        assertTrue(CookieManager.getInstance().getCookie(guide).contains("session-username=marie"));

        EnpJavascriptInterface bridge = bridge(page);
        // the page calls the bridge on the WebView's own thread, and may ask for the spinner twice
        fromPage(() -> bridge.showSpinner("{}", "'epg'"));
        // The second call checks that asking twice does not stack: the single dismiss below must
        // still remove the loading text.
        fromPage(() -> bridge.showSpinner("{}", "'epg'"));
        assertTrue(host.texts().contains(host.app.getString(R.string.loading)));
        bridge.init("{\"page\":\"epg\"}", "'epg'");
        host.settle();
        // The bridge answers by loading a javascript: URL that calls enpFromApp with the request
        // name, its result and the callback id 'epg' the page passed in.
        assertEquals("javascript:enpFromApp('init',{clientModelVersion:5},'epg')", page.getLastLoadedUrl());
        fromPage(() -> bridge.dismissSpinner("{}", "'epg'"));
        assertFalse(host.texts().contains(host.app.getString(R.string.loading)));

        host.click("Mes enregistrements");
        // The WebView is looked up again because the click may have brought up a different
        // activity with its own WebView.
        page = shadowOf((WebView) host.current().findViewById(R.id.webview));
        assertEquals(BASE + "/enp/pvr.html?lang=en_US", page.getLastLoadedUrl());
        // A TAB_EPG_RESULT link with uri "/" and id 0 is how the recordings page asks to go back
        // to the guide, which should load the same guide URL again.
        link(bridge(page), "TAB_EPG_RESULT", "/", 0, "Guide horaire");
        page = shadowOf((WebView) host.current().findViewById(R.id.webview));
        assertEquals(guide, page.getLastLoadedUrl());

        link(bridge(page), 5008, "Hockey ce soir");
        assertTrue(host.texts().contains("Hockey ce soir"));
        host.click(host.app.getString(R.string.recording_confirm));
        assertTrue(host.current() instanceof RecordingActivity);
        assertTrue(host.texts().contains(host.app.getString(R.string.menu_pvr_add_recording)));
    }

    @Test
    public void recordingAProgrammeOnAFullTerminalShowsTheConflictThenSavesOnAnother() throws Exception {
        link(bridge(openGuide()), 5008, "Hockey ce soir");
        host.click(host.app.getString(R.string.recording_confirm));
        // Two terminals are offered; the first selected one is full, which the conflict below
        // relies on.
        assertEquals(2, spinner(R.id.recording_terminal_spinner).getCount());

        host.click(R.id.recording_confirm_button);
        String conflict = "Conflit d'enregistrement : « Hockey ce soir » chevauche 1 enregistrement(s) sur le terminal Salon, qui en permet 1 à la fois.";
        assertTrue(host.texts().toString(), host.texts().contains(conflict));
        // Dismissing the conflict leaves the form open, so the terminal can be changed and the
        // save retried.
        host.click(host.app.getString(R.string.ok));

        select(R.id.recording_terminal_spinner, "Chambre");
        // a one-time save mode first, then the series: the save mode shown becomes the series' second
        select(R.id.recording_saving_mode_spinner, host.app.getString(R.string.recording_one_week_saving_mode));
        select(R.id.recording_mode_spinner, host.app.getString(R.string.recording_all_episodes_mode));
        assertEquals(EnpSaveMode.LAST_THREE, spinner(R.id.recording_saving_mode_spinner).getSelectedItem());
        select(R.id.recording_extending_mode_spinner, host.app.getString(R.string.recording_extending_mode_fifteen));
        ((Switch) host.current().findViewById(R.id.recording_quality_mode_switch)).setChecked(false);
        host.click(R.id.recording_confirm_button);
        assertTrue(host.texts().contains("Enregistrement programmé : Hockey ce soir (Chambre)."));
        host.click(host.app.getString(R.string.ok));
        assertTrue(host.current() instanceof EnpActivity);

        // The server keeps what the form sent as the MODIFY_RECORDING action of programme 5008, so
        // reading it back checks each option the form actually posted.
        JsonObject saved = action(get("/content/linear/5008"), "MODIFY_RECORDING").getAsJsonObject("parameters");
        // The id recorded for the terminal chosen as Chambre above.
        assertEquals("00AABB000002", saved.get("terminalId").getAsString());
        assertTrue(saved.get("repeat").getAsBoolean());
        assertEquals("LAST_THREE", saved.get("saveMode").getAsString());
        assertEquals(15, saved.get("timeExtension").getAsInt());
        assertFalse(saved.get("hd").getAsBoolean());
    }

    @Test
    public void aRecordingOfTheListOpensToModifyAndDelete() throws Exception {
        openGuide();
        recorderMenu(host.app.getString(R.string.menu_pvr_my_recording));
        host.click(host.app.getString(R.string.recorder_comingsoon_section));
        host.click("Cinéma : La Rivière");
        assertTrue(host.current() instanceof RecordingActivity);
        assertTrue(host.texts().contains(host.app.getString(R.string.menu_pvr_edit_recording)));
        // An existing recording cannot be moved to another terminal, so the terminal spinner is
        // disabled in edit mode.
        assertFalse(spinner(R.id.recording_terminal_spinner).isEnabled());

        select(R.id.recording_saving_mode_spinner, host.app.getString(R.string.recording_two_weeks_saving_mode));
        select(R.id.recording_extending_mode_spinner, host.app.getString(R.string.recording_extending_mode_thirty));
        host.click(R.id.recording_confirm_button);
        assertTrue(host.texts().contains("Enregistrement modifié : Cinéma : La Rivière (Salon)."));
        host.click(host.app.getString(R.string.ok));
        JsonObject modified = action(get("/content/linear/5004"), "MODIFY_RECORDING").getAsJsonObject("parameters");
        assertEquals("TWO_WEEKS", modified.get("saveMode").getAsString());
        assertEquals(30, modified.get("timeExtension").getAsInt());

        host.click("Cinéma : La Rivière");
        host.click(R.id.recording_delete_button);
        assertTrue(host.texts().contains("Enregistrement supprimé : Cinéma : La Rivière."));
        host.click(host.app.getString(R.string.ok));
        assertTrue(host.current() instanceof EnpActivity);
        assertFalse(host.texts().contains("Cinéma : La Rivière"));
        // Once deleted, the programme no longer carries a MODIFY_RECORDING action, so action()
        // finds none and returns null.
        assertNull(action(get("/content/linear/5004"), "MODIFY_RECORDING"));
    }

    @Test
    public void aManualRecordingOnAChannelIsSavedWithItsDateTimesAndOptions() throws Exception {
        openGuide();
        recorderMenu(host.app.getString(R.string.menu_pvr_manual_recording));
        host.click("Télé Nord");
        assertTrue(host.current() instanceof RecordingActivity);
        assertTrue(host.texts().contains("Télé Nord"));
        // A start of 00h00 on the form's date is already past, so the form shows the over-time
        // error instead of accepting it.
        setTime(R.id.recording_start_time, 0, 0);
        assertTrue(host.texts().contains(host.app.getString(R.string.recording_start_time_over_error)));
        host.click(host.app.getString(R.string.ok));
        host.click(R.id.recording_confirm_button);
        // The confirm is refused while the start time is invalid, so the form stays open.
        assertTrue(host.current() instanceof RecordingActivity);
        // turned while the time picker shows, the form comes back without it
        host.click(R.id.recording_start_time);
        host.rotate();
        host.settle();
        // The picker fragment is not brought back after re-creation, so picker() finds no fragment
        // with that tag and returns null.
        assertNull(picker(TimePickerDialogFragment.class));
        assertTrue(host.texts().contains("Télé Nord"));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        host.click(R.id.recording_date);
        DatePickerDialog date = (DatePickerDialog) picker(DatePickerDialogFragment.class);
        // Calendar.MONTH and DatePickerDialog both count months from 0, so the value passes
        // through unchanged.
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        setTime(R.id.recording_start_time, 21, 0);
        // An end of 00h30 is earlier than the 21h00 start, so the recording runs past midnight
        // into the following day.
        setTime(R.id.recording_end_time, 0, 30);
        assertEquals("21h00", ((TextView) host.current().findViewById(R.id.recording_start_time)).getText().toString());
        select(R.id.recording_saving_mode_spinner, host.app.getString(R.string.recording_two_weeks_saving_mode));
        select(R.id.recording_terminal_spinner, "Chambre");
        assertTrue(((Switch) host.current().findViewById(R.id.recording_quality_mode_switch)).isChecked());
        host.click(R.id.recording_confirm_button);
        assertTrue(host.texts().toString(), host.texts().contains("Enregistrement programmé : Enregistrement manuel (Chambre)."));
        host.click(host.app.getString(R.string.ok));

        // Seconds and milliseconds are zeroed so the instant prints exactly as the server stores
        // the start, in ISO-8601 UTC form.
        tomorrow.set(Calendar.HOUR_OF_DAY, 21);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        JsonObject saved = null;
        // Scans every recording for the one starting tomorrow at 21h00; if several match, the last
        // one wins.
        for (JsonElement recording : getAll("/recordings")) {
            if (recording.getAsJsonObject().get("startTime").getAsString().equals(tomorrow.toInstant().toString())) {
                saved = recording.getAsJsonObject();
            }
        }
        assertNotNull(saved);
        // From 21h00 to 00h30 the next day is 3.5 hours, 210 minutes, so the end must equal the
        // start plus 210 × 60 seconds.
        assertEquals(tomorrow.toInstant().plusSeconds(210 * 60).toString(), saved.get("endTime").getAsString());
        // Manual recordings keep their options under MODIFY_MANUAL_RECORDING on the
        // /content/recorded/ item named by the new recordingId.
        JsonObject options = action(get("/content/recorded/" + saved.get("recordingId").getAsString()), "MODIFY_MANUAL_RECORDING")
                .getAsJsonObject("parameters");
        assertEquals("00AABB000002", options.get("terminalId").getAsString());
        assertEquals(12, options.get("channelId").getAsInt());
        assertEquals("TWO_WEEKS", options.get("saveMode").getAsString());
        assertTrue(options.get("hd").getAsBoolean());
    }

    @Test
    public void myRecordingsListsEachStatusByTerminalOpensOneAndDeletesTheCheckedOnes() throws Exception {
        openGuide();
        recorderMenu(host.app.getString(R.string.menu_pvr_my_recording));
        ViewPager pager = (ViewPager) host.current().findViewById(R.id.controls);
        // Page 0 lists one recording. Each other tab is clicked before its page is read, with page
        // 2 for in progress and page 1 for coming soon.
        assertEquals(Arrays.asList("Le Téléjournal"), titles(page(pager, 0)));
        host.click(host.app.getString(R.string.recorder_inprogress_section));
        assertEquals(Arrays.asList(), titles(page(pager, 2)));
        host.click(host.app.getString(R.string.recorder_comingsoon_section));
        View upcoming = page(pager, 1);
        assertEquals(Arrays.asList("Cinéma : La Rivière"), titles(upcoming));
        // The terminal filter on the coming-soon page narrows the list to Chambre's recordings,
        // which replaces La Rivière with the manual one.
        select((Spinner) upcoming.findViewById(R.id.recording_terminal_spinner), "Chambre");
        assertEquals(Arrays.asList("Enregistrement manuel"), titles(upcoming));
        host.click("Enregistrement manuel");
        assertTrue(host.texts().contains(host.app.getString(R.string.menu_pvr_edit_recording)));
        assertTrue(host.texts().contains("Ciné Plus"));
        host.back();

        // The filter is set to Chambre again after coming back, so the manual recording is listed
        // for the long click.
        select((Spinner) upcoming.findViewById(R.id.recording_terminal_spinner), "Chambre");
        // A long click starts selection, the following click checks the row, and Delete removes
        // the checked rows from the list and the server.
        host.find("Enregistrement manuel").performLongClick();
        host.settle();
        host.click("Enregistrement manuel");
        host.click(host.app.getString(R.string.delete));
        assertEquals(Arrays.asList(), titles(upcoming));
        // Two recordings are left on the server after the manual one is deleted.
        assertEquals(2, getAll("/recordings").size());
    }

    @Test
    public void theProgrammeSearchListsTheGuideResultsAndOffersToRecordOne() throws Exception {
        openGuide();
        // The query holds a space and an ampersand, which must be encoded in the request as
        // "nord+%26+sud" rather than split the parameter.
        search("nord & sud");
        assertTrue(ShadowLog.getLogsForTag("Retrofit").toString(),
                ShadowLog.getLogsForTag("Retrofit").stream().anyMatch(log -> log.msg.contains("/search/linear?keywords=nord+%26+sud&")));
        search("nord");
        assertTrue(host.current() instanceof EnpActivity);
        assertTrue(host.texts().contains(String.format(host.app.getString(R.string.enp_search_template_title), "nord")));
        View results = host.current().getFragmentManager().findFragmentById(R.id.container).getView();
        // One guide result matches "nord", and the request asks for the first page, from 0 to 20.
        assertEquals(1, ((ProgramCursorLoadingView) results).listView.getCount());
        assertTrue(ShadowLog.getLogsForTag("Retrofit").stream().anyMatch(log -> log.msg.endsWith("/search/linear?keywords=nord&from=0&to=20")));

        host.click("Météo Nord");
        assertTrue(host.texts().contains(host.app.getString(R.string.recording_confirm)));
        host.click(host.app.getString(R.string.recording_confirm));
        assertTrue(host.current() instanceof RecordingActivity);
        assertTrue(host.texts().contains("Météo Nord"));
    }

    /**
     * Types a query in the action bar's search view and submits it. The system gives the view the
     * searchable activity the manifest names for this one (Robolectric's SearchManager has none).
     */
    private void search(String query) throws Exception {
        // The activity's meta-data is needed to build the SearchableInfo that points the view at
        // its searchable activity.
        Activity activity = host.current();
        ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
        SearchView view = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // getActivityMetaData is a static method not public in the SDK, so it is reached by
        // reflection with a null receiver.
        view.setSearchableInfo((SearchableInfo) SearchableInfo.class.getMethod("getActivityMetaData", Context.class, ActivityInfo.class,
                int.class).invoke(null, activity, info, 0));
        // Submitting with true sends the query as a search intent; settle() then starts the
        // activity that answers it.
        view.setQuery(query, true);
        host.settle();
    }

    /** Opens the recorder menu (the right drawer) from the action bar and picks an entry, which closes it. */
    private void recorderMenu(String entry) {
        // Clicking the menu item only starts the drawer's slide; settle() runs it until the
        // entries are shown and clickable.
        shadowOf(host.current()).clickMenuItem(R.id.action_enp_menu);
        host.settle();
        host.click(entry);
    }

    /**
     * Looks up a picker fragment by its class's simple name as its tag and returns its dialog, or
     * null when none is shown.
     */
    private Dialog picker(Class<? extends DialogFragment> type) {
        DialogFragment picker = (DialogFragment) host.current().getFragmentManager().findFragmentByTag(type.getSimpleName());
        return picker == null ? null : picker.getDialog();
    }

    /**
     * Opens the picker from the field, sets the time, and presses OK so the fragment's listener
     * writes the time back into the form. settle() then lets the form react, which may show an
     * error dialog.
     */
    private void setTime(int field, int hour, int minute) {
        host.click(field);
        TimePickerDialog time = (TimePickerDialog) picker(TimePickerDialogFragment.class);
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /** Signs in as marie and opens the guide from the drawer's recorder section (open on a first launch). */
    private ShadowWebView openGuide() {
        // The first "OK" dismisses the dialog shown on a first launch, before the splash screen
        // offers sign-in.
        host.click("OK");
        host.click(R.id.splash_sign_in);
        host.logIn("marie", "nord2024");
        host.click("Guide horaire");
        assertTrue(host.current() instanceof EnpActivity);
        // Returns the shadow of the guide activity's WebView, through which tests read loaded URLs
        // and reach the bridge.
        return shadowOf((WebView) host.current().findViewById(R.id.webview));
    }

    /** Runs a bridge call as a WebView does, on a background thread. */
    private void fromPage(Runnable call) throws InterruptedException {
        // join() makes the bridge call finish before settle() runs the main-thread work it posted;
        // without it, assertions could run before the call.
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        host.settle();
    }

    private static EnpJavascriptInterface bridge(ShadowWebView page) {
        // The interface is found under the name the app registered it with; the cast fails if
        // another object was registered there.
        return (EnpJavascriptInterface) page.getJavascriptInterface("AndroidEnp");
    }

    /** Calls the bridge as the guide page does when a programme is tapped. */
    private void link(EnpJavascriptInterface bridge, long id, String title) {
        // For example, 5008 becomes template CONTENT with uri /content/linear/5008 and id 5008,
        // the link the guide sends for a programme.
        link(bridge, "CONTENT", "/content/linear/" + id, id, title);
    }

    private void link(EnpJavascriptInterface bridge, String template, String uri, long id, String title) {
        // Builds the page's link message as JSON text, with the title used both as the link title
        // and the analytics page value. The reply target is the 'epg' callback.
        bridge.link("{\"link\":{\"template\":\"" + template + "\",\"title\":\"" + title + "\",\"uri\":\"" + uri
                + "\",\"analyticPageValue\":\"" + title + "\",\"id\":" + id + "}}", "'epg'");
        host.settle();
    }

    private Spinner spinner(int id) {
        return (Spinner) host.current().findViewById(id);
    }

    private void select(int id, String label) {
        select(spinner(id), label);
    }

    /** Picks the spinner entry shown with this label. */
    private void select(Spinner spinner, String label) {
        // Items such as EnpSaveMode are not strings, so each entry's label is read from the view
        // its adapter draws for it.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((TextView) spinner.getAdapter().getView(i, null, spinner)).getText().toString().equals(label)) {
                spinner.setSelection(i);
                host.settle();
                return;
            }
        }
        // Fails the test when no entry shows the label, rather than leaving the current selection.
        throw new AssertionError("No " + label + " in the spinner");
    }

    /** The view of a recordings tab's page. */
    private static View page(ViewPager pager, int tab) {
        // Relies on the pager's adapter being MyRecordingSectionFragmentPagerAdapter, whose tab
        // fragment must already have a view.
        return ((MyRecordingSectionFragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** The recording titles a page lists. */
    private static List<String> titles(View view) {
        // Walks the view tree depth-first and collects the texts of every recording_item_title
        // view in layout order, visible or not.
        List<String> titles = new ArrayList<String>();
        if (view.getId() == R.id.recording_item_title) {
            titles.add(((TextView) view).getText().toString());
        }
        // The loop condition stops at leaf views, so a non-group view adds at most its own title.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            titles.addAll(titles(((ViewGroup) view).getChildAt(i)));
        }
        return titles;
    }

    /** The server's body.main for this path, with the app's session (its cookie handler). */
    private static JsonElement main(String path) throws Exception {
        // Reads the response as UTF-8 and expects an object whose body holds a main element.
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // Returns the main element as it is; get() and getAll() then require it to be an
            // object or an array.
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("body").get("main");
        }
    }

    private static JsonObject get(String path) throws Exception {
        // Gson throws IllegalStateException if body.main is not a JSON object.
        return main(path).getAsJsonObject();
    }

    private static JsonArray getAll(String path) throws Exception {
        // Gson throws IllegalStateException if body.main is not a JSON array.
        return main(path).getAsJsonArray();
    }

    private static JsonObject action(JsonObject content, String type) {
        // Returns the first action of the given type; the content must carry an actions array.
        for (JsonElement action : content.getAsJsonArray("actions")) {
            if (action.getAsJsonObject().get("type").getAsString().equals(type)) {
                return action.getAsJsonObject();
            }
        }
        // Null means the content has no action of this type, as after a recording is deleted.
        return null;
    }
}
