/*
 * Supplies configurable values and URLs from three sources: properties through the inherited
 * getProperty, values stored through PreferencesHelper, and custom server paths from preferences.
 * The custom paths override the defaults only when the enable.custom.base.path property is true.
 * Most URLs are joined as plain strings from getBasePath and a relative path or format string.
 * Language-specific values depend on whether the default locale's display language contains "en".
 * The instance in use is the one ConfigurationManager holds, reached through getInstance.
 */
package com.calvalin.illico.mobile;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calvalin.illico.mobile.configuration.Configuration;
import com.calvalin.illico.mobile.configuration.ConfigurationManager;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;

import java.util.Locale;

public final class IllicoConfiguration extends Configuration {

    /**
     * Used only for preference reads; property values do not need it.
     */
    private final Context context;

    public IllicoConfiguration(final Context context) {
        this.context = context;
    }

    /**
     * Casts whatever ConfigurationManager holds, so a different Configuration subtype there would
     * make the cast throw. IllicoApplication installs an IllicoConfiguration.
     */
    public static IllicoConfiguration getInstance() {
        return (IllicoConfiguration) ConfigurationManager.getConfiguration();
    }

    /**
     * Uses three levels of precedence. With custom servers enabled and a non-empty custom base
     * path, that path wins. Otherwise a non-empty stored base_path preference wins, and failing
     * both the base.path property is used.
     */
    public String getBasePath() {
        final String basePath;

        if (getEnableCustomServer() && !TextUtils.isEmpty(PreferencesHelper.getCustomServerBasePath(context))) {
            basePath = PreferencesHelper.getCustomServerBasePath(context);
        } else {
            final String storedValue = PreferencesHelper.getPreference(context, "base_path");

            if (TextUtils.isEmpty(storedValue)) {
                basePath = getProperty("base.path");
            } else {
                basePath = storedValue;
            }
        }

        return basePath;
    }

    /**
     * Follows the rule of getBasePath without the stored-preference step. The custom PVR path wins
     * only when custom servers are enabled and the path is non-empty; otherwise enp.pvr.path is
     * used.
     */
    public String getEnpPvrPath() {
        return getEnableCustomServer() && !TextUtils.isEmpty(PreferencesHelper.getEnpPvrServerBasePath(context)) ? PreferencesHelper.getEnpPvrServerBasePath(context) : getProperty("enp.pvr.path");
    }

    /**
     * Same rule as getEnpPvrPath, for the EPG path and enp.epg.path.
     */
    public String getEnpEpgPath() {
        return getEnableCustomServer() && !TextUtils.isEmpty(PreferencesHelper.getEnpEpgServerBasePath(context)) ? PreferencesHelper.getEnpEpgServerBasePath(context) : getProperty("enp.epg.path");
    }

    public String getEnpJsBridgeNameOut() {
        return getProperty("enp.javascript_bridge_out.name");
    }

    public String getEnpJsBridgeNameIn() {
        return getProperty("enp.javascript_bridge_in.name");
    }

    public String getEnpLinearSearchPath() {
        return getProperty("enp.linear.search.path");
    }

    public String getEnpVodSearchPath() {
        return getProperty("enp.vod.search.path");
    }

    /**
     * These preference getters, down to getSdMaxBitRate, return stored values directly and have no
     * property fallback, unlike getBasePath.
     */
    public String getBaseImagePath() {
        return PreferencesHelper.getPreference(context, "base_image_path");
    }

    public String getCustomImagePath() {
        return PreferencesHelper.getPreference(context, "custom_image_path");
    }

    public String getHomePagePath() {
        return PreferencesHelper.getPreference(context, "home_page_path");
    }

    public String getHelpBasePathExt() {
        return PreferencesHelper.getPreference(context, "help_base_path_ext");
    }

    public String getHelpContentUri() {
        return PreferencesHelper.getPreference(context, "help_content_uri");
    }

    public String getHelpLoginUri() {
        return PreferencesHelper.getPreference(context, "help_login_uri");
    }

    public String getLargeThumbsImagePath() {
        return PreferencesHelper.getPreference(context, "large_thumbs_image_path");
    }

    public String getLargeThumbsImagePath16x9() {
        return PreferencesHelper.getPreference(context, "large_thumbs_image_path_16x9");
    }

    public String getMenuPath() {
        return PreferencesHelper.getPreference(context, "menu_path");
    }

    public String getMenuImagePath() {
        return PreferencesHelper.getPreference(context, "menu_image_path");
    }

    public String getPlayerImagePath() {
        return PreferencesHelper.getPreference(context, "player_image_path");
    }

    public String getProvidersLogoPath() {
        return PreferencesHelper.getPreference(context, "providers_logo_path");
    }

    public String getThumbsImagePath() {
        return PreferencesHelper.getPreference(context, "thumbs_image_path");
    }

    public String getThumbsImagePath16x9() {
        return PreferencesHelper.getPreference(context, "thumbs_image_path_16x9");
    }

    public String getMediaFxsServer() {
        return PreferencesHelper.getPreference(context, "media_fxs_server");
    }

    public String getKeepAliveBasePath() {
        return PreferencesHelper.getPreference(context, "keep_alive_base_path");
    }

    public String getSdMaxBitRate() {
        return PreferencesHelper.getPreference(context, "sd_max_bit_rate");
    }

    /**
     * The URL builders join strings with no separator, so either the base path must end with a
     * slash or the relative part must start with one. For example, "x/" plus "init" gives
     * "x/init".
     */
    public String getInitUrl() {
        return getBasePath() + getProperty("init.url");
    }

    public String getHelpUrl() {
        return getBasePath() + getProperty("help.url");
    }

    public String getMenuUrl() {
        return getBasePath() + getMenuPath();
    }

    /**
     * The property is a format string, and Uri.encode escapes the search text before substitution,
     * so "a b" goes in as "a%20b". The result is relative; getFullUrl adds the base path.
     */
    public String getSearchRelativeUrl(final String searchString) {
        return String.format(getProperty("search.url"), Uri.encode(searchString));
    }

    public String getFullUrl(String relativeUrl) {
        return getBasePath() + relativeUrl;
    }

    /**
     * Integer.parseInt throws NumberFormatException when the value is null or not numeric. The
     * Long.parseLong getters below behave the same way.
     */
    public int getItemNbByPage() {
        return Integer.parseInt(getProperty("itemByPage"));
    }

    public String getAuthenticateUrl() {
        return getBasePath() + getProperty("authenticate.url");
    }

    public String getLogoutUrl() {
        return getBasePath() + getProperty("logout.url");
    }

    /**
     * Unlike the search text, contentId is substituted as given, without encoding.
     */
    public String getSelectionUrl(String contentId) {
        return getBasePath() + String.format(getProperty("selection.url"), contentId);
    }

    public String getAppUpdateUrl() {
        return getProperty("app.update.url");
    }

    public String getRequestParameterEn() {
        return getProperty("requestparameter.en");
    }

    public String getRequestParameterFr() {
        return getProperty("requestparameter.fr");
    }

    public long getSplashScreenDelay() {
        return Long.parseLong(getProperty("splashscreen.delay"));
    }

    public String getExternalVideoPlayerAppId() {
        return getProperty("external.video.player.app.id");
    }

    public String getExternalVideoPlayerScheme() {
        return getProperty("external.video.player.app.scheme");
    }

    public String getForgottenCredentialsUrl() {
        return getHelpBasePathExtWithLang() + getHelpLoginUri();
    }

    /**
     * Uses the same "en" substring test as getHelpBasePathExtWithLang: an English display name
     * selects registration.url.en, and any other selects the French URL.
     */
    public String getRegistrationUrl() {
        final String displayLanguage = Locale.getDefault().getDisplayLanguage();

        final String registraionUrl;

        if (displayLanguage.toLowerCase().contains("en")) {
            registraionUrl = getProperty("registration.url.en");
        } else {
            registraionUrl = getProperty("registration.url.fr");
        }

        return registraionUrl;
    }

    /**
     * Same language choice as getRegistrationUrl, between learn.more.url.en and learn.more.url.fr.
     */
    public String getLearnMoreUrl() {
        final String displayLanguage = Locale.getDefault().getDisplayLanguage();

        final String learnMoreUrl;

        if (displayLanguage.toLowerCase().contains("en")) {
            learnMoreUrl = getProperty("learn.more.url.en");
        } else {
            learnMoreUrl = getProperty("learn.more.url.fr");
        }

        return learnMoreUrl;
    }

    public String getHelpAboutUrl() {
        return getProperty("help.about.url");
    }

    public String getHelpConsumptionUrl() { return getProperty("help.consumption.url"); }

    public String getHelpFeaturesUrl() {
        return getProperty("help.features.url");
    }

    public String getHelpReportUrl() {
        return getProperty("help.report.url");
    }

    /**
     * Joins the language-specific help base, the help content URI and a fixed anchor.
     * getClubIllicoUrl and getAddChannelHelpUrl follow the same pattern with other anchors.
     */
    public String getHelpViewUrl() {
        return getHelpBasePathExtWithLang() + getHelpContentUri()  + "#pasDispoSurPlateforme";
    }

    public String getHelpHowToUrl() {
        return getProperty("help.howto.url");
    }

    public String getViewPaidContentUrl() {
        return getProperty("help.paid_content.url");
    }

    public String getClubIllicoUrl() {
        return getHelpBasePathExtWithLang() + getHelpContentUri() + "#quelsContenu";
    }

    /**
     * Appends "/en/" to the help_base_path_ext preference when the lower-cased display language
     * contains "en", and "/fr/" otherwise. For example, "English" yields the preference followed
     * by "/en/".
     */
    public String getHelpBasePathExtWithLang() {
        final String displayLanguage = Locale.getDefault().getDisplayLanguage();

        final String helpBasePathExt;

        if (displayLanguage.toLowerCase().contains("en")) {
            helpBasePathExt = PreferencesHelper.getPreference(context, "help_base_path_ext") + "/en/";
        } else {
            helpBasePathExt = PreferencesHelper.getPreference(context, "help_base_path_ext") + "/fr/";
        }

        return helpBasePathExt;
    }

    public String getMediaPlayerConfig() {
        return getProperty("mediaConfig");
    }

    public long getCacheDurationInMillis() {
        return Long.parseLong(getProperty("default.cache.duration"));
    }

    public long getImageAnimationDuration() {
        return Long.parseLong(getProperty("image.animation.duration"));
    }

    public String getCrittercismAppId() {
        return getProperty("crittercism.appId");
    }

    public String getNavigateToIntentActionName() {
        return getProperty("navigate_to.intent.action_name");
    }

    public String getNavigateToHelpIntentActionName() {
        return getProperty("navigate_to_help.intent.action_name");
    }

    public String getNavigateToRecordingIntentActionName() {
        return getProperty("navigate_to_recording.intent.action_name");
    }

    public long getCrossfadingAnimationDuration() {
        return Long.parseLong(getProperty("image.crossfading.animation.duration"));
    }

    public String getAddChannelHelpUrl() {
        return getHelpBasePathExtWithLang() + getHelpContentUri() + "#ajouterChaine";
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case. A null value or any other value,
     * such as "yes", turns off every custom server override.
     */
    public boolean getEnableCustomServer() {
        return Boolean.valueOf(getProperty("enable.custom.base.path"));
    }

    public String getAnalyticsPageView(final String pageViewDesired) {
        final String analyticsPageViewKey = getProperty("analytics.pageview");

        return String.format(analyticsPageViewKey, pageViewDesired);
    }

    /**
     * The template takes the page name first and then the search value. When resultsFound is
     * false, "|" and the analytics.noresult.value property are appended.
     */
    public String getAnalyticsPageViewSearch(final String pageViewDesired, final String searchValue, boolean resultsFound) {
        final String analyticsPageViewKey = getProperty("analytics.pageview.search");

        return String.format(analyticsPageViewKey, pageViewDesired, searchValue) + (resultsFound ? "" : "|" + getNoresultString());
    }

    public String getNoresultString() {
        return getProperty("analytics.noresult.value");
    }

	/**
	 * Defaults to true when nothing is stored. The setter returns whatever PreferencesHelper
	 * reports for the write.
	 */
	public boolean getShouldDetectOldVersion() {
		return PreferencesHelper.getBooleanPreference(context, "should_detect_old_version", true);
	}

	public boolean setShouldDetectOldVersion(boolean value) {
		return PreferencesHelper.setBooleanPreference(context, "should_detect_old_version", value);
	}

	public int getItemsBySearchResultPage() {
		return Integer.parseInt(super.getProperty("itemsBySearchResultPage"));
	}

    public String getKeepAliveUrl() {
        return getProperty("keepalive.url");
    }

    public String getVersion() {
        return getProperty("version");
    }

    public String getRelativeProfileUrl() {
        return getProperty("profiles.url");
    }

    /**
     * Both parts are properties and no base path is prepended, so the result is relative, like
     * getRelativeProfileUrl.
     */
    public String getCurrentProfileUrl() {
        return getRelativeProfileUrl() + getProperty("currentprofile.url");
    }
}
