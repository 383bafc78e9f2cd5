/*
 * Drives the app through AppHost from its splash screen against StubServer as a user would,
 * tapping drawer entries, tabs, list rows and dialogs, then reading back the titles and texts
 * shown. Each test resets the server and launches the app afresh; a few sign in first and check
 * the selections the server stores. The helpers below split into finders and input: views walks
 * the shown view tree, texts and titles read it, row climbs to the list item holding a view, while
 * menu, search, choose, touch and tap send the input, most ending with host.settle so later reads
 * see its result.
 */
package com.calvalin.illico.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.data.cursorreader.ContentViewerCursorReader;
import com.calvalin.illico.mobile.ui.activity.ProviderActivity;
import com.calvalin.illico.mobile.ui.activity.SearchableActivity;
import com.calvalin.illico.mobile.ui.fragment.CarrouselSectionFragment;
import com.calvalin.illico.mobile.ui.fragment.GridSectionFragment;
import com.calvalin.illico.mobile.ui.view.GridCursorLoadingView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import host.AppHost;
import host.AppTestRunner;
import stubserver.StubServer;

/**
 * Browsing from the app's start: landing pages, provider pages, catalogue, search, alphabetical
 * list, provider lists, selections and the error view.
 */
@RunWith(AppTestRunner.class)
public class BrowseTest {

    private AppHost host;

    @Before
    public void launch() throws Exception {
        StubServer.start().reset();
        host = AppHost.launch();
        // Each test taps OK right after launch, before its own steps.
        host.click("OK");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void homeShowsItsSectionsAsGridAndCarouselTabsAndASectionShowsAll() {
        // Guest mode enters the app without signing in.
        host.click(R.id.splash_guest_mode);
        ViewPager pager = (ViewPager) host.current().findViewById(R.id.controls);

        assertEquals(Arrays.asList("À la une", "Films à voir", "Séries", "Chaînes"), texts(host.current().findViewById(R.id.sliding_tabs)));
        // The first tab's section is a GridSectionFragment with 2 columns; grid asserts the page's
        // exact class.
        GridView grid = grid(page(pager), GridSectionFragment.class);
        assertEquals(2, grid.getNumColumns());
        assertEquals(Arrays.asList("La Rivière", "Les Voisins"), titles(grid));

        host.click("Films à voir");
        // The second tab's section is a carousel: one column, 4 items.
        GridView carousel = grid(page(pager), CarrouselSectionFragment.class);
        assertEquals(1, carousel.getNumColumns());
        assertEquals(4, carousel.getCount());

        host.click("Séries");
        // Show all opens a screen titled with the section's name that lists its content.
        host.click(host.app.getString(R.string.show_all));
        assertEquals("Séries", host.current().getActionBar().getTitle());
        assertNotNull(host.find("Les Voisins"));
    }

    @Test
    public void aNetworkPageShowsItsHeaderChannelsDropdownAndSections() {
        host.click(R.id.splash_guest_mode);
        // The network page is reached from the search results.
        search("nord");
        host.click("Réseau Nord");

        assertTrue(host.current() instanceof ProviderActivity);
        assertEquals("Réseau Nord", host.current().getActionBar().getTitle());
        assertEquals(Arrays.asList(host.app.getString(R.string.channel), "Films", "Séries"),
                texts(host.current().findViewById(R.id.sliding_tabs)));
        Spinner channels = (Spinner) host.current().findViewById(R.id.provider_header_channel_spinner);
        assertEquals(2, channels.getCount());
        // A synthetic touch opens the spinner's dropdown; once an entry is tapped, the spinner
        // shows only that channel.
        touch(channels);
        host.click("Ciné Plus");
        assertEquals(Arrays.asList("Ciné Plus"), texts(channels));

        host.click("Films");
        ViewPager pager = (ViewPager) host.current().findViewById(R.id.controls);
        assertEquals(Arrays.asList("Le Grand Nord", "La Rivière", "Night Train", "Aurores boréales"),
                titles(grid(page(pager), CarrouselSectionFragment.class)));

        // Up goes back to the search results, the screen the network page was opened from.
        host.up();
        assertTrue(host.current() instanceof SearchableActivity);
    }

    /**
     * Runs on a screen 200dp high; with 4 items a page and 5 films, scrolling to position 3, the
     * last item loaded, makes the grid fetch the next page and grow from 4 to 5 items.
     */
    @Test
    @Config(qualifiers = "h200dp")
    public void theCatalogueLoadsMorePagesOnScrollAndItsFilterDialogChangesTheList() {
        host.click(R.id.splash_guest_mode);
        // Set after entering as a guest and before opening Films, so the catalogue's first request
        // asks for 4 items.
        IllicoConfiguration.getInstance().setProperty("itemByPage", "4");
        menu("Films");
        GridView grid = (GridView) host.current().findViewById(R.id.grid_view);
        assertEquals(4, grid.getCount());

        grid.smoothScrollToPosition(3);
        host.settle();
        assertEquals(5, grid.getCount());

        // In the filter dialog, sorting by popularity and keeping French titles leaves the 3
        // matching films in that order, and the chosen language appears as a detail line.
        host.click(R.id.action_filter);
        choose(R.id.sort_order, "Plus populaires");
        choose(R.id.language_filter, "Français");
        host.click(host.app.getString(R.string.ok));
        assertEquals(Arrays.asList("La Rivière", "Le Grand Nord", "Aurores boréales"), titles(grid));
        assertNotNull(host.find(host.app.getString(R.string.language_detail) + " Français"));
    }

    @Test
    public void aSearchShowsTheMatchesOrTheEmptyMessage() {
        host.click(R.id.splash_guest_mode);
        search("nord");
        assertTrue(host.current() instanceof SearchableActivity);
        assertEquals("nord", host.current().getActionBar().getTitle());
        assertEquals(Arrays.asList("Le Grand Nord", "Télé Nord", "Réseau Nord"),
                titles((GridView) host.current().findViewById(R.id.grid_view)));

        // A query with no match shows the empty message, and the earlier results are gone.
        search("zzz");
        assertNotNull(host.find(host.app.getString(R.string.empty_result)));
        assertNull(host.find("Le Grand Nord"));
    }

    @Test
    public void theAlphabeticalListGroupsTheTitlesOfARangeUnderItsLetter() {
        host.click(R.id.splash_guest_mode);
        menu("Titres de A à Z");
        // One tab for each letter, 26 in all.
        assertEquals(26, texts(host.current().findViewById(R.id.sliding_tabs)).size());

        host.click("L");
        // The row's parent is the list of the L range: its first text is the letter heading, then
        // the titles starting with L.
        List<String> texts = texts((View) row(host.find("Le Grand Nord")).getParent());
        assertEquals("L", texts.get(0));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("La Rivière", "Le Grand Nord", "Les Voisins")));
        assertFalse(texts.contains("Arctic Summer"));
    }

    @Test
    public void resumeViewingAndTheChannelListsShowTheUsersItems() {
        host.click(R.id.splash_guest_mode);
        menu("Reprendre l'écoute");
        // Sign-in comes after opening the screen; the list then holds the user's single title.
        host.logIn("marie", "nord2024");
        assertEquals(Arrays.asList("Le Grand Nord"), titles((GridView) row(host.find("Le Grand Nord")).getParent()));

        menu("Mes chaînes");
        // Mes chaînes groups the user's channels under their first letter: C, then T.
        assertEquals(Arrays.asList("C", "Ciné Plus", "T", "Télé Nord"), texts(host.current().findViewById(R.id.container)));

        menu("Chaînes");
        assertTrue(texts(host.current().findViewById(R.id.container)).containsAll(Arrays.asList("Ciné Plus", "Kids TV", "Télé Nord")));
        // A channel of the full list opens its provider page, titled with the channel's name.
        host.click("Kids TV");
        assertTrue(host.current() instanceof ProviderActivity);
        assertEquals("Kids TV", host.current().getActionBar().getTitle());
    }

    @Test
    public void editingMySelectionsRemovesTheCheckedItemsOnTheServer() throws Exception {
        signIn();
        menu("Ma sélection");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList(host.app.getString(R.string.other_platforms),
                "Le Grand Nord", "Les Voisins", host.app.getString(R.string.empty_my_selections))));

        menu("Films");
        menu("Ma sélection");
        // Edit mode: tapping a title checks it, and the delete action removes the checked items.
        host.click(R.id.menu_edit);
        host.click("Le Grand Nord");
        host.click(R.id.action_selection_delete);

        // The server then keeps exactly one selection for the user, id 300.
        assertEquals(Arrays.asList(300L), new ArrayList<Long>(StubServer.start().selections("marie")));
        View shown = host.find("Les Voisins");
        assertNotNull(host.texts().toString(), shown);
        assertEquals(Arrays.asList("Les Voisins"), titles((GridView) row(shown).getParent()));
    }

    @Test
    public void aLongPressAddsAFavouriteToTheServerAndTheMenuCounter() throws Exception {
        signIn();
        menu("Films");
        // The long press opens a dialog that, for a title not yet selected, offers no removal.
        row(host.find("Arctic Summer")).performLongClick();
        host.settle();
        assertNull(host.find(host.app.getString(R.string.remove_selection)));
        // turned while the dialog shows, the page comes back without it, and a long press opens it again
        host.rotate();
        host.settle();
        // After the rotation the add entry is gone, so the dialog did not come back with the page.
        assertNull(host.find(host.app.getString(R.string.add_selection)));
        row(host.find("Arctic Summer")).performLongClick();
        host.settle();

        // Choosing add stores id 104 among the user's selections on the server.
        host.click(host.app.getString(R.string.add_selection));
        Set<Long> selections = StubServer.start().selections("marie");
        assertTrue(selections.toString(), selections.contains(104L));

        // The counter is read from the drawer of the search screen opened after the add.
        search("nord");
        openMenu();
        List<String> counter = texts(row(inMenu("Ma sélection")));
        // 3 is one more than the two titles Ma sélection lists after a reset in the selections
        // test above.
        assertTrue(counter.toString(), counter.contains("3"));
    }

    @Test
    public void theErrorViewRefreshesOnceTheServerIsBack() throws Exception {
        host.click(R.id.splash_guest_mode);
        // With the server stopped, opening Films shows the loading error and no film.
        StubServer.start().stop();
        menu("Films");
        assertNotNull(host.find(host.app.getString(R.string.loading_error)));
        assertNull(host.find("Night Train"));

        StubServer.start();
        // After a restart, refresh reloads the list: the error goes and all 5 films appear.
        host.click(host.app.getString(R.string.refresh));
        assertNull(host.find(host.app.getString(R.string.loading_error)));
        assertEquals(5, ((GridView) host.current().findViewById(R.id.grid_view)).getCount());

        StubServer.start().stop();
        menu("Chaînes");
        // The channel list fails the same way and recovers through refresh too.
        assertNull(host.find("Kids TV"));
        StubServer.start();
        host.click(host.app.getString(R.string.refresh));
        assertNotNull(host.find("Kids TV"));
    }

    private void signIn() {
        host.click(R.id.splash_sign_in);
        host.logIn("marie", "nord2024");
    }

    /** Opens the navigation drawer from the action bar's home button, unless it is open. */
    private void openMenu() {
        // isShown is false while the drawer is closed; only then is the home button pressed to
        // open it.
        if (!host.current().findViewById(R.id.navigation_drawer).isShown()) {
            host.up();
        }
    }

    /** Taps this entry of the navigation drawer. */
    private void menu(String label) {
        openMenu();
        // row climbs from the label to its list item, which tap clicks through the list.
        tap(row(inMenu(label)));
    }

    /** @return the menu entry with this label, scrolling the drawer's list to its top if needed */
    private View inMenu(String label) {
        View drawer = host.current().findViewById(R.id.navigation_drawer);
        // Two passes: if the first finds no label, each list in the drawer is set back to its
        // first item, the layout settles, and the second pass looks again; only rows laid out and
        // shown can match.
        for (int scroll = 0; scroll < 2; scroll++) {
            for (View view : views(drawer)) {
                if (view instanceof TextView && ((TextView) view).getText().toString().equals(label)) {
                    return view;
                }
                if (view instanceof AdapterView && scroll == 0) {
                    ((AdapterView<?>) view).setSelection(0);
                }
            }
            host.settle();
        }
        // After both passes the failure lists the texts the drawer did show.
        throw new AssertionError("No " + label + " in the menu: " + texts(drawer));
    }

    /** Sends the query as the action bar's SearchView does: ACTION_SEARCH to the default searchable activity. */
    private void search(String query) {
        Activity activity = host.current();
        try {
            // The meta-data gives the searchable activity relative to the package, beginning with
            // a dot, because the package name is put in front of it.
            String searchable = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable");
            activity.startActivity(new Intent(Intent.ACTION_SEARCH).setClassName(activity, activity.getPackageName() + searchable)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(SearchManager.USER_QUERY, query).putExtra(SearchManager.QUERY, query));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        host.settle();
    }

    /** Taps the spinner of the filter dialog, then the entry of its dropdown. */
    private void choose(int spinnerId, String entry) {
        // The dialog's views sit in their own window, so the spinner is looked up from the root of
        // the OK button's window rather than from the activity.
        touch(host.find(host.app.getString(R.string.ok)).getRootView().findViewById(spinnerId));
        host.click(entry);
    }

    private void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at point (1, 1) of the view with the same timestamp make a tap the view
        // handles as a real touch; this is how the spinner's dropdown opens.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        host.settle();
    }

    private void tap(View row) {
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // performItemClick takes the row's position and id, as the list's own tap handling passes
        // them to the item click listener.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        host.settle();
    }

    private static View row(View view) {
        // Climbs until the parent is the list; a view outside any AdapterView reaches the window
        // root, whose parent is not a View, and the cast fails.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static List<View> rows(ViewGroup list) {
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** @return the fragment of the pager's current page */
    private static Fragment page(ViewPager pager) {
        return ((android.support.v13.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    private static GridView grid(Fragment page, Class<? extends Fragment> type) {
        // The class must match exactly, so a subclass fails; the page's view must be a
        // GridCursorLoadingView wrapping the GridView.
        assertEquals(type, page.getClass());
        return (GridView) ((GridCursorLoadingView) page.getView()).getMainView();
    }

    /** @return the title of each item of the list, in order */
    private static List<String> titles(AdapterView<?> list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Reads the adapter rather than the views, so every item counts, laid out or not; each
            // item must be a Cursor.
            titles.add(ContentViewerCursorReader.getTitle((Cursor) list.getItemAtPosition(i)));
        }
        return titles;
    }

    /** @return the shown views under this one, itself first */
    private static List<View> views(View view) {
        List<View> views = new ArrayList<View>();
        // A view that is not shown is left out along with all its children; the order is
        // depth-first, parent before children.
        if (view.isShown()) {
            views.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    /** @return the shown texts under this view, in layout order */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        for (View shown : views(view)) {
            // Only TextViews with text count, so empty labels do not shift the positions the tests
            // index into.
            if (shown instanceof TextView && ((TextView) shown).getText().length() > 0) {
                texts.add(((TextView) shown).getText().toString());
            }
        }
        return texts;
    }
}
