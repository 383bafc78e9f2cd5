/*
 * Maps navigation templates, content object types and section widget types to fragments by calling
 * each fragment class's static factory with the given args. getHomeScreen builds the landing args
 * from the configured home page path and passes them to getFragment, which NavigationHelper also
 * uses for its fragment-based screens. Both args-taking lookups reject null args, and getFragment
 * throws for any template it has no fragment for.
 */
package com.calvalin.illico.mobile.ui.navigation;

import android.app.Fragment;
import android.util.Log;

import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.business.Section;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.ui.fragment.AlphaTemplateFragment;
import com.calvalin.illico.mobile.ui.fragment.CarrouselSectionFragment;
import com.calvalin.illico.mobile.ui.fragment.CatalogTemplateFragment;
import com.calvalin.illico.mobile.ui.fragment.DetailsFragment;
import com.calvalin.illico.mobile.ui.fragment.FilmDetailsTemplateFragment;
import com.calvalin.illico.mobile.ui.fragment.GridSectionFragment;
import com.calvalin.illico.mobile.ui.fragment.LandingTemplateFragment;
import com.calvalin.illico.mobile.ui.fragment.MySelectionsTemplateFragment;
import com.calvalin.illico.mobile.ui.fragment.ProviderLandingTemplateFragment;
import com.calvalin.illico.mobile.ui.fragment.ProviderListTemplateFragment;
import com.calvalin.illico.mobile.ui.fragment.SectionFragment;
import com.calvalin.illico.mobile.ui.fragment.SeriesDetailsTemplateFragment;
import com.calvalin.illico.mobile.ui.fragment.SimpleGridTemplateFragment;
import com.calvalin.illico.mobile.ui.fragment.UserProfilesFragment;
import com.calvalin.illico.mobile.ui.fragment.WebViewTemplateFragment;

public class TemplateFactory {
    static final String TAG = TemplateFactory.class.getSimpleName();

    /**
     * Builds LANDING args with the given title and the configured home page path, and turns them
     * into a fragment.
     */
    public static Fragment getHomeScreen(String title) {
        TemplateLoaderArgs args = new TemplateLoaderArgs(Link.Template.LANDING, title,
                IllicoConfiguration.getInstance().getHomePagePath(), false, "Accueil");
        return getFragment(args);
    }


    public static Fragment getFragment(TemplateLoaderArgs args) {
        if (args == null) {
            throw new IllegalArgumentException("args cannot be null");
        }
        Log.v(TAG, "getFragment : template: " + args.template + "; uri: " + args.uri + ", title: " + args.title);
        Fragment fragment;
        // Several templates share a fragment class. CATALOGUE and SEARCH both get the catalog
        // grid, and MY_CHANNELS and PROVIDER_LIST both get the provider list. SETTINGS_HELP,
        // RELATIVE_URL and PVR all get the web view with false as the second argument.
        switch (args.template) {
            case PROVIDER_LANDING:
                fragment = ProviderLandingTemplateFragment.newFragment(args);
                break;
            case LANDING:
                fragment = LandingTemplateFragment.newFragment(args);
                break;
            case CATALOGUE:
            case SEARCH:
                fragment = CatalogTemplateFragment.newFragment(args);
                break;
            case MY_CHANNELS:
            case PROVIDER_LIST:
                fragment = ProviderListTemplateFragment.newFragment(args);
                break;
            case MY_SELECTIONS:
                fragment = MySelectionsTemplateFragment.newFragment(args);
                break;
            case RESUME_VIEWING:
                fragment = SimpleGridTemplateFragment.newFragment(args);
                break;
            case SETTINGS_HELP:
            case RELATIVE_URL:
            case PVR:
                fragment = WebViewTemplateFragment.newFragment(args, false);
                break;
            case WEBVIEW:
                // WEBVIEW args are rebuilt as PVR with the same title, uri and requiresLogin, and
                // the web view gets true as its second argument. The fragment therefore receives
                // PVR rather than WEBVIEW, told apart only by that flag.
                args = new TemplateLoaderArgs(Link.Template.PVR, args.title, args.uri, args.requiresLogin);
                fragment = WebViewTemplateFragment.newFragment(args, true);
                break;
            case ALPHA:
                fragment = AlphaTemplateFragment.newFragment(args);
                break;
            case USER_PROFILE:
                fragment = UserProfilesFragment.newFragment(args);
                break;
            default:
                // Any unlisted template throws here, CONTENT and ABSOLUTE_URL among them;
                // navigateTo sends those two to an activity or the browser instead.
                throw new RuntimeException(args.template + " Not yet implemented");
        }
        return fragment;
    }

    /**
     * objectType must be non-null, since it is logged and switched on. Series, season and episode
     * all get the series details fragment, and every other object type gets the film details
     * fragment.
     */
    public static Fragment getFragmentByContentObjectType(Content.ObjectType objectType, TemplateLoaderArgs args) {
        if (args == null) {
            throw new IllegalArgumentException("args cannot be null");
        }
        Log.v(TAG, "getFragmentByContentObjectType : template: " + args.template + "; uri: " + args.uri + ", title: " + args.title
                + ", object: " + objectType.toString());
        DetailsFragment fragment;
        switch (objectType) {
            case SERIE:
            case SEASON:
            case EPISODE:
                fragment = SeriesDetailsTemplateFragment.newFragment(args);
                break;
            default:
                fragment = FilmDetailsTemplateFragment.newFragment(args);
                break;
        }
        return fragment;
    }

    /**
     * Carousel widgets get CarrouselSectionFragment. Every other widget type gets a grid, built
     * with the section link when linkSection is non-null.
     */
    public static SectionFragment getSectionFragmentByWidgetType(Section.WidgetType widgetType,
                                                                 TemplateLoaderArgs templateLoaderArgs, int sectionId, Link linkSection) {
        SectionFragment fragment;
        switch (widgetType) {
            case CARROUSEL:
                fragment = CarrouselSectionFragment.newFragment(templateLoaderArgs, sectionId);
                break;
            default:
                fragment = linkSection != null ? GridSectionFragment.newFragmentWithLink(templateLoaderArgs, sectionId,
                        linkSection) : GridSectionFragment.newFragment(templateLoaderArgs, sectionId);
                break;
        }
        return fragment;
    }

}
