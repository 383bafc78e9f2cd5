/*
 * Records analytics events in the Google Tag Manager data layer. Each static method fetches the
 * data layer for the given context, builds a key/value map with DataLayer.mapOf and pushes it
 * under a fixed event name. Most methods also add the device language from getLocale under "lang".
 * No state is kept here, so the methods can be called in any order.
 */
package com.calvalin.illico.mobile.tagmanager;

import android.content.Context;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.calvalin.illico.mobile.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TagManagerEventHelper {

	/**
	 * Pushes the screen name as given, together with the device language.
	 */
	public static void eventOpenScreen(Context context, String currentScreenName) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
		dataLayer.pushEvent("ouverture_ecran",
				DataLayer.mapOf("screenName", currentScreenName, "lang", getLocale()));

	}

	/**
	 * The date and the login flag are pushed as strings, exactly as the caller formats them.
	 */
	public static void eventLogIn(Context context, String date, String isUserLoggedIn) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
		dataLayer.pushEvent("connexion_direct",
				DataLayer.mapOf("lang", getLocale(), "date_connexion_direct", date, "connexion_direct_usager", isUserLoggedIn));
	}

	/**
	 * Carries only the device language.
	 */
	public static void eventLogInAsGuestMode(Context context) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
		dataLayer.pushEvent("connexion_indirect", DataLayer.mapOf("lang", getLocale()));
	}

	/**
	 * The stream's definition and the current definition setting are pushed under separate keys,
	 * hd_sd and hd_sd_en_cours.
	 */
	public static void eventStreamingLive(Context context, String title, String lang, String channelName,
			String streamDefinition, String currentDefinitionParameter) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
		dataLayer.pushEvent("client_contenu_lineaire_play", DataLayer.mapOf("lineaire_contenu_titre", title,
				"lineaire_contenu_lang", lang, "lineaire_contenu_chaine", channelName, "lang", getLocale(),
				"hd_sd", streamDefinition, "hd_sd_en_cours", currentDefinitionParameter));
	}

	/**
	 * Same shape as eventStreamingLive, plus the content type, under vod_ keys.
	 */
	public static void eventStreamingVOD(Context context, String title, String typeObjectVOD, String lang,
			String channelName, String streamDefinition, String currentDefinitionParameter) {

		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
		dataLayer.pushEvent("vod_play", DataLayer.mapOf("vod_contenu_titre", title,
				"vod_contenu_type_categorie", typeObjectVOD, "vod_contenu_lang", lang, "lang", getLocale(),
				"hd_sd", streamDefinition, "vod_contenu_chaine", channelName, "hd_sd_en_cours",
				currentDefinitionParameter));
	}

	/**
	 * Numbers are pushed as strings, and enp_plage comes from Utils.getAiringTime with the program
	 * date and duration. isRepetitionSelected must not be null, because toString is called on it.
	 */
	public static void eventEnpSaveProgram(Context context, String channelName, String title, String programDateString,
			int duration, int extensionValue, Boolean isRepetitionSelected, String saveLocation) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();

		dataLayer.pushEvent("enp_bouton_enregistrer_programme", DataLayer.mapOf(
				"enp_titre", title,
				"enp_date_contenu", programDateString,
				"enp_duree_contenu", String.valueOf(duration),
				"enp_chaine", channelName,
				"enp_plage", Utils.getAiringTime(context, programDateString, duration),
				"enp_prolongement", String.valueOf(extensionValue),
				"enp_repetition", isRepetitionSelected.toString(),
				"enp_sauvegarde", saveLocation,
				"lang", getLocale()));
	}

	/**
	 * enp_plage joins the two times, so "20:00" and "21:30" give "20:00 - 21:30". There is no
	 * title or duration, and isRepetitionSelected must not be null.
	 */
	public static void eventEnpSaveManual(Context context, String channelName, String dateString, String fromString,
			String toString, Boolean isRepetitionSelected, String saveLocation) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();

		dataLayer.pushEvent("enp_bouton_enregistrer_manuel", DataLayer.mapOf(
				"enp_chaine", channelName,
				"enp_date_contenu", dateString,
				"enp_plage", fromString + " - " + toString,
				"enp_repetition", isRepetitionSelected.toString(),
				"enp_sauvegarde", saveLocation,
				"lang", getLocale()));
	}

	/**
	 * Same keys as eventEnpSaveProgram, under the modify event name.
	 */
	public static void eventEnpModifyProgram(Context context, String channelName, String eventName, String eventDate,
			int eventDuration, int eventExtension, Boolean isRepetitionSelected, String saveLocation) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();

		dataLayer.pushEvent("enp_bouton_modifier_programme", DataLayer.mapOf(
				"enp_titre", eventName,
				"enp_date_contenu", eventDate,
				"enp_duree_contenu", String.valueOf(eventDuration),
				"enp_chaine", channelName ,
				"enp_plage", Utils.getAiringTime(context, eventDate, eventDuration),
				"enp_prolongement", String.valueOf(eventExtension),
				"enp_repetition", isRepetitionSelected.toString(),
				"enp_sauvegarde", saveLocation,
				"lang", getLocale()));
	}

	/**
	 * Same keys as eventEnpSaveManual, under the modify event name.
	 */
	public static void eventEnpModifyManual(Context context, String channelName, String dateString, String fromString,
			String toString, Boolean isRepetitionSelected, String saveLocation) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
		dataLayer.pushEvent("enp_bouton_modifier_manuel", DataLayer.mapOf(
				"enp_date_contenu", dateString,
				"enp_plage", fromString + " - " + toString,
				"enp_chaine", channelName,
				"enp_repetition", isRepetitionSelected.toString(),
				"enp_sauvegarde", saveLocation,
				"lang", getLocale()));
	}

	/**
	 * Same keys as eventEnpSaveManual, under the delete event name.
	 */
	public static void eventEnpDeleteManual(Context context, String channelName, String dateString, String fromString,
			String toString, Boolean isRepetitionSelected, String saveLocation) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();

		dataLayer.pushEvent("enp_bouton_supprimer_manuel", DataLayer.mapOf(
				"enp_date_contenu", dateString,
				"enp_plage", fromString + " - " + toString,
				"enp_chaine", channelName,
				"enp_repetition", isRepetitionSelected.toString(),
				"enp_sauvegarde", saveLocation,
				"lang", getLocale()));
	}

	/**
	 * Same keys as eventEnpSaveProgram, under the delete event name.
	 */
	public static void eventEnpDeleteProgram(Context context, String channelName, String eventName, String eventDate,
			int eventDuration, int eventExtension, Boolean isRepetitionSelected, String saveLocation) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();

		dataLayer.pushEvent("enp_bouton_supprimer_programme", DataLayer.mapOf(
				"enp_titre", eventName,
				"enp_date_contenu", eventDate,
				"enp_duree_contenu", String.valueOf(eventDuration),
				"enp_chaine", channelName,
				"enp_plage", Utils.getAiringTime(context, eventDate, eventDuration),
				"enp_prolongement", String.valueOf(eventExtension),
				"enp_repetition", isRepetitionSelected.toString(),
				"enp_sauvegarde", saveLocation,
				"lang", getLocale()));
	}

	/**
	 * The result count is pushed as an Integer, not a string, and no language is added.
	 */
	public static void eventSearch(Context context, String searchTerms, Integer resultsAmmount) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
		dataLayer.pushEvent("moteur_de_recherche",
				DataLayer.mapOf("recherche_terme", searchTerms, "recherche_nbr_resultats", resultsAmmount));
	}

	/**
	 * Carries only the device language.
	 */
	public static void eventMenuOpened(Context context) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
		dataLayer.pushEvent("menu_ouverture", DataLayer.mapOf("lang", getLocale()));
	}

	/**
	 * Pushes the chosen option under a key with the same name as the event.
	 */
	public static void eventMenuItemSelected(Context context, String optionSelected) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
		dataLayer.pushEvent("menu_option",
				DataLayer.mapOf("menu_option", optionSelected, "lang", getLocale()));
	}

	/**
	 * Season and episode are pushed as null when they are null or 0; otherwise they get a label,
	 * so season 3 becomes "Saison : 3". isFavoriteSelected is unboxed, so it must not be null;
	 * true gives "Ajouter" and false gives "Supprimer".
	 */
	public static void eventFavoriteButtonClicked(Context context, String channelName, Integer season, String eventName,
			Integer episode, String streamDefinition, String langContenu, Boolean isFavoriteSelected) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();

		dataLayer.pushEvent("bouton_favoris", DataLayer.mapOf(
				"favoris_chaine", channelName,
				"favoris_saison", ( (season != null ) && (season != 0) ) ? "Saison : " + season : null,
				"favoris_episode", ( (episode != null ) && (episode != 0) ) ? "Episode : " + episode : null,
				"favoris_titre", eventName,
				"favoris_supprimer_ajouter", isFavoriteSelected == true ? "Ajouter" : "Supprimer",
				"lang_contenu", langContenu,
				"lang", getLocale(),
				"favoris_hd_sd", streamDefinition));
	}

	/**
	 * Start and resume push the same keys and differ only by event name; neither adds the
	 * language.
	 */
	public static void eventVideoStart(Context context, String title, String streamDefinition) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
		dataLayer.pushEvent("popup_reprendre_debut",
				DataLayer.mapOf("reprendre_contenu", title, "hd_sd_en_cours", streamDefinition));
	}

	public static void eventVideoResume(Context context, String title, String streamDefinition) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
		dataLayer.pushEvent("popup_reprendre_reprendre",
				DataLayer.mapOf("reprendre_contenu", title, "hd_sd_en_cours", streamDefinition));
	}

	/**
	 * The Boolean is pushed as it is, not as a string, under a key named like the event.
	 */
	public static void eventWifiOnly(Context context, Boolean isWifiOnly) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
		dataLayer.pushEvent("wifi_only",
				DataLayer.mapOf("wifi_only", isWifiOnly, "lang", getLocale()));
	}

	/**
	 * The flag passed as isWifiOnly is pushed as the warn_me_on_3g value.
	 */
	public static void eventWarnMeOn3G(Context context, Boolean isWifiOnly) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
		dataLayer.pushEvent("warn_me_on_3g",
				DataLayer.mapOf("warn_me_on_3g", isWifiOnly, "lang", getLocale()));
	}
	
	public static void eventAllowHDonWifi(Context context, Boolean isAllowHD) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
		dataLayer.pushEvent("hd_sur_wifi",
				DataLayer.mapOf("hd_sur_wifi", isAllowHD, "lang", getLocale()));
	}
	
	public static void eventAllowHDonMobile(Context context, Boolean isAllowHD) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
		dataLayer.pushEvent("hd_sur_cellulaire",
				DataLayer.mapOf("hd_sur_cellulaire", isAllowHD, "lang", getLocale()));
	}

	/**
	 * Builds a one-item product list with quantity "1" and CAD currency, so transactionTotal is
	 * the same price string.
	 */
	public static void eventTransaction(Context context, String eventName,
			String eventSku, String category, String price) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();

		ArrayList<Map<String, String>> products = new ArrayList<Map<String, String>>();

		// Every value is a string, matching the Map<String, String> type of the product list.
		HashMap<String, String> productItem = new HashMap<String, String>();
		productItem.put("name", eventName);
		productItem.put("sku", eventSku);
		productItem.put("category", category);
		productItem.put("price", price);
		productItem.put("currency", "CAD");
		productItem.put("quantity", "1");
		products.add(productItem);

		// transactionId is the current time in milliseconds as a Long, and tax and shipping are
		// pushed as empty strings.
		dataLayer.pushEvent("transaction",
				DataLayer.mapOf("transactionId", new Date().getTime(),
						"transactionAffiliation", "Example Media",
						"transactionTotal", price,
						"transactionTax", "",
						"transactionShipping", "",
						"transactionCurrency", "CAD",
						"transactionProducts", products));
	}

	/**
	 * The event name and its key both contain a space, and no language is added.
	 */
	public static void eventSocialNetwork(Context context, String socialName, String objectTitle) {
		DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
		dataLayer.pushEvent("reseau social",
				DataLayer.mapOf("reseau social", socialName,
								"titre", objectTitle));
	}

	/**
	 * Returns the default locale's lowercase language code, such as "fr" for a French locale, read
	 * again on each push.
	 */
	private static String getLocale(){
		return Locale.getDefault().getLanguage();
	}
}
