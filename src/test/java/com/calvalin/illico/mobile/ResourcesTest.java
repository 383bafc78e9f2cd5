/*
 * Checks resources under Robolectric with a plain Application, so none of the app's own startup
 * runs. One test checks a string id that the persistence package depends on. The other builds a
 * single bare Activity and uses its inflater for every listed layout. A layout whose named classes
 * fail to load or construct throws and fails the test. An empty result fails the assertion, whose
 * message gives the layout's resource entry name.
 */
package com.calvalin.illico.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Application.class replaces the app's own application class, so layouts inflate without the app's
 * startup running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    /**
     * Every layout the code inflates, each with the classes it names; navigation_drawer_layout,
     * whose fragments need their drawer activity, inflates in the app's own start.
     */
    private static final int[] LAYOUTS = {
            R.layout.actionimage_item, R.layout.alpha, R.layout.alpha_list,
            R.layout.alpha_list_header, R.layout.alpha_list_item, R.layout.browser,
            R.layout.button_show_all, R.layout.catalog_grid, R.layout.catfish_others_platform,
            R.layout.channel_item_layout, R.layout.channel_list, R.layout.channel_section_layout,
            R.layout.custom_dialog_button_horizontal_layout,
            R.layout.custom_dialog_button_vertical_layout, R.layout.custom_dialog_layout,
            R.layout.details_bundle_list_item, R.layout.details_catfish,
            R.layout.details_description_shadow, R.layout.details_episode_list_footer,
            R.layout.details_episode_list_item, R.layout.details_header_series,
            R.layout.details_manual_recording_layout, R.layout.details_page_film, R.layout.details_page_series,
            R.layout.details_recording_layout, R.layout.dialog_checkbox, R.layout.dropdown_item,
            R.layout.dropdown_list_item, R.layout.filters_alpha,
            R.layout.filters_bar_dropdown_item, R.layout.filters_catalog,
            R.layout.filters_provider, R.layout.help_item_layout, R.layout.help_list,
            R.layout.informative_views, R.layout.large_grid, R.layout.large_grid_item,
            R.layout.loading, R.layout.login_layout, R.layout.medium_grid,
            R.layout.medium_grid_item, R.layout.navigation_drawer_fragment_item,
            R.layout.navigation_drawer_fragment_list, R.layout.navigation_drawer_fragment_section,
            R.layout.obsolete_app_version_uninstall_dialog,
            R.layout.order_dialog_layout, R.layout.page, R.layout.program_details_dialog_layout,
            R.layout.program_item_layout, R.layout.program_list, R.layout.provider_item,
            R.layout.provider_item_search, R.layout.provider_page, R.layout.provider_page_header,
            R.layout.provider_page_header_item, R.layout.recorder_menu_layout,
            R.layout.recording_header_item_layout, R.layout.recording_item_layout,
            R.layout.recording_list, R.layout.register_layout, R.layout.selection_dialog_layout,
            R.layout.selection_layout, R.layout.selections, R.layout.series_spinner,
            R.layout.social_medias, R.layout.splash_layout, R.layout.splashscreen, R.layout.title,
            R.layout.user_profiles_fragment, R.layout.user_profiles_list_footer,
            R.layout.user_profiles_list_item
    };


    /**
     * com/velsadex/persistance/R.java hard-codes the id of no_internet_connexion, which
     * HttpUrlConnectionHandler shows when offline; res/values/public.xml must keep aapt on it.
     */
    @Test
    public void noInternetConnexionKeepsTheIdThePersistenceLayerHardCodes() {
        assertEquals(0x7f0800a9, R.string.no_internet_connexion);
        // Reading the string through the persistence package's R shows that both R classes resolve
        // to the same French text.
        assertEquals("Aucune connexion Internet.", RuntimeEnvironment.getApplication()
                .getString(com.velsadex.persistance.R.string.no_internet_connexion));
    }

    @Test
    public void everyLayoutTheCodeInflatesInflates() {
        // setup() takes the Activity through create, start and resume, so layouts are inflated
        // against a live, themed context.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final LayoutInflater inflater = LayoutInflater.from(activity);
        for (final int layout : LAYOUTS) {
            // attachToRoot, so that <merge> layouts (social_medias) inflate too.
            final FrameLayout parent = new FrameLayout(activity);
            inflater.inflate(layout, parent, true);
            // A count above zero rejects a layout that inflates to nothing; with attachToRoot, a
            // merge layout's children land directly in parent.
            assertTrue(activity.getResources().getResourceEntryName(layout), parent.getChildCount() > 0);
        }
    }
}
