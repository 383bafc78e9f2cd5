/*
 * Drives DetailsActivity and the screens around it through AppHost against StubServer: a series
 * with seasons and episodes, films and a bundle with their prices, sharing, playing and ordering.
 * Each test resets the server and launches the app afresh, then enters as a guest or signs in. The
 * checks read the shown texts, whether views are shown, the selections and licence requests the
 * server records, and the intents and toasts Robolectric captures.
 */
package com.calvalin.illico.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.data.cursorreader.MediaCursorReader;
import com.calvalin.illico.mobile.ui.activity.DetailsActivity;
import com.calvalin.illico.mobile.ui.activity.HomeActivity;
import com.calvalin.illico.mobile.ui.activity.PreferencesActivity;
import com.calvalin.illico.mobile.ui.activity.ProviderActivity;
import com.calvalin.illico.mobile.ui.activity.videoplayer.VideoPlayerActivity;
import com.calvalin.illico.mobile.ui.player.PlayContentTask;
import com.calvalin.illico.mobile.ui.view.PlayMediaTag;
import com.facebook.FacebookActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import host.AppTestRunner;
import stubserver.StubServer;

/**
 * Content details from the app's start: series, films and bundles, sharing, playing and ordering.
 */
@RunWith(AppTestRunner.class)
public class DetailsTest {

    private AppHost host;

    @Before
    public void launch() throws Exception {
        StubServer.start().reset();
        host = AppHost.launch();
        host.click("OK");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void seriesShowsTheSeasonsEpisodesAndSwitchingSeasonReloadsThem() throws Exception {
        host.click(R.id.splash_guest_mode);
        // turned while the series loads from the server: the new screen shows it
        synchronized (StubServer.start()) {
            host.tap("Les Voisins");
            host.rotate();
        }
        // The load is let through once the lock is released.
        host.settle();

        assertTrue(host.current() instanceof DetailsActivity);
        assertTrue(host.texts().contains("Saison 1"));
        assertEquals(List.of("Le déménagement", "La clôture"), episodes());

        host.click(R.id.season_dropdown_ab);
        host.click("Saison 2");
        assertTrue(host.texts().contains("Saison 2"));
        // Saison 2 lists its bundle first, then its two episodes.
        assertEquals(List.of("Les Voisins, saison 2 complète", "Le retour", "La fête"), episodes());
        showEpisodes();
        // An episode's description stays hidden until the episode is tapped.
        assertFalse(host.texts().contains("Nadia revient de voyage."));

        host.click("Le retour");
        assertTrue(host.texts().contains("Nadia revient de voyage."));
        assertTrue(host.texts().contains(host.app.getString(R.string.directors, "Éric Fortin")));
        // No field of the opened episode is shown as the word null.
        assertFalse(host.texts().toString(), host.texts().toString().contains("null"));
    }

    @Test
    public void filmsAndBundleShowThePriceAndTheOrderOrPlayButtonOfTheirAccess() throws Exception {
        signIn();
        host.click("La Rivière");
        // La Rivière shows its price and no play button.
        assertTrue(host.texts().contains("5.99 $"));
        assertFalse(shown(R.id.header_play));
        // The star adds the film, id 102, to the user's selections on the server.
        host.click(R.id.selection_star);
        assertTrue(StubServer.start().selections("marie").contains(102L));

        host.up();
        assertTrue(host.current() instanceof HomeActivity);
        // Le Grand Nord shows play and no price.
        host.click("Le Grand Nord");
        assertTrue(shown(R.id.header_play));
        assertFalse(shown(R.id.button_price));

        host.back();
        host.click("Les Voisins");
        host.click(R.id.selection_star);
        // The series star stores id 310.
        assertTrue(StubServer.start().selections("marie").contains(310L));
        host.click(R.id.season_dropdown_ab);
        host.click("Saison 2");
        showEpisodes();
        List<String> texts = host.texts();
        int bundle = texts.indexOf("Forfait Les Voisins, saison 2 complète");
        // The bundle's price is the second text after its title; the price 2.99 $ does not appear
        // on this page.
        assertEquals(texts.toString(), "4.99 $", texts.get(bundle + 2));
        assertFalse(texts.contains("2.99 $"));
        host.up();
        assertTrue(host.current() instanceof HomeActivity);
    }

    @Test
    public void shareOpensFacebooksShareDialogAndTheTweetPageWithTheContentsLink() {
        // INTERNET is granted on install; this device has no Google Play services to bind to
        shadowOf(host.app).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(host.app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        host.click(R.id.splash_guest_mode);
        host.click("La Rivière");
        String link = "http://127.0.0.1:18765/illico/web/content/102";

        // The tweet leaves the app as an ACTION_VIEW intent, captured by the host; its url query
        // parameter is the content's web link.
        host.click(R.id.share_twitter_button);
        Intent tweet = host.externalIntents.get(0);
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertEquals(link, tweet.getData().getQueryParameter("url"));

        host.click(R.id.share_button_facebook);
        // Sharing to Facebook opens FacebookActivity, whose intent carries the link and the title
        // in its params bundle.
        assertTrue(host.current() instanceof FacebookActivity);
        Bundle params = host.current().getIntent().getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        assertEquals(link, params.getString("link"));
        assertEquals("La Rivière", params.getString("name"));
    }

    @Test
    public void playIsRefusedOnThisAndroidAndThePlayerShowsTheLicenceServersRefusal() throws Exception {
        signIn();
        host.click("Le Grand Nord");
        // The refusal dialog's title, expected from each of the three play buttons below.
        String android7 = host.app.getString(R.string.dialog_technical_android7_title);
        host.click(R.id.header_play);
        assertTrue(host.texts().contains(android7));
        host.click("OK");
        host.click(R.id.trailer_play);
        assertTrue(host.texts().contains(android7));
        host.click("OK");
        host.click(R.id.provider_logo);
        assertTrue(host.current() instanceof ProviderActivity);
        host.click(R.id.provider_header_play);
        assertTrue(host.texts().contains(android7));
        host.click("OK");
        host.back();

        // Starts playback directly with the tag of the details screen's play button, past the
        // dialog the buttons show.
        new PlayContentTask(host.current()).execute((PlayMediaTag) host.current().findViewById(R.id.header_play).getTag());
        host.settle();

        assertTrue(host.current() instanceof VideoPlayerActivity);
        assertTrue(host.texts().toString(), host.texts().contains("DRM license response processing failed"));
        List<String> requests = StubServer.start().licenceRequests();
        assertEquals(1, requests.size());
        // Exactly one licence request: a POST with the platform, a session id and a ticket in its
        // query string.
        assertTrue(requests.get(0), requests.get(0).matches("POST /illico/drm/license\\?Platform=Android&SessionId=\\w+&Ticket=\\w+"));
        host.click("OK");
        // OK closes the player and returns to the details screen.
        assertTrue(host.current() instanceof DetailsActivity);
    }

    @Test
    public void orderAsksASignedOutUserToSignInThenRentsTheContent() {
        host.click(R.id.splash_guest_mode);
        host.click("La Rivière");
        // A guest's sign-in button opens PreferencesActivity; once logged in, the details screen
        // comes back, still without play.
        host.click(host.app.getString(R.string.sign_in));
        assertTrue(host.current() instanceof PreferencesActivity);
        host.logIn("marie", "nord2024");
        assertTrue(host.current() instanceof DetailsActivity);
        assertFalse(shown(R.id.header_play));

        // Tapping the price rents the film: the toast confirms, the price goes, the rented layout
        // and play show, and no loading text is left.
        host.click("5.99 $");

        assertEquals("Transaction effectuée", ShadowToast.getTextOfLatestToast());
        assertNull(host.find("5.99 $"));
        assertTrue(shown(R.id.rented_layout));
        assertTrue(shown(R.id.header_play));
        assertFalse(host.texts().contains(host.app.getString(R.string.loading)));
    }

    private void signIn() {
        host.click(R.id.splash_sign_in);
        host.logIn("marie", "nord2024");
    }

    /** @return the titles in the series page's episode list (bundles and episodes) */
    private List<String> episodes() {
        ListView list = (ListView) host.current().findViewById(R.id.episode_list);
        List<String> titles = new ArrayList<String>();
        // Skips the header views at the start and the footer views at the end, so only adapter
        // rows are read, each as a Cursor through MediaCursorReader.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            titles.add(MediaCursorReader.getTitle((Cursor) list.getItemAtPosition(i)));
        }
        return titles;
    }

    /** Scrolls the series page down to its episode list, past the header and the description. */
    private void showEpisodes() {
        ListView list = (ListView) host.current().findViewById(R.id.episode_list);
        // The first row after the headers.
        list.setSelection(list.getHeaderViewsCount());
        host.settle();
    }

    private boolean shown(int id) {
        View view = host.current().findViewById(id);
        // False both when the screen has no such view and when it is hidden.
        return view != null && view.isShown();
    }
}
