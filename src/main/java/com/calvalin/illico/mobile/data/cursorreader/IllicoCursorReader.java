/*
 * Shared parsing helpers on top of CursorReader, whose getString is inherited and called here
 * unqualified. Each typed getter reads one named column as text and turns it into an enum, a set
 * of enums or a display date. The isAccess checks compare the result of getAccess with one
 * constant. Callers pass in their own column names, so one parser serves several row layouts.
 */
package com.calvalin.illico.mobile.data.cursorreader;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.velsadex.persistence.provider.CursorReader;
import com.calvalin.illico.mobile.business.AccessInfo;
import com.calvalin.illico.mobile.business.GroupingMethod;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.business.media.MediaDefinition;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class IllicoCursorReader extends CursorReader {

	public static Link.Template getTemplate(Cursor cursor, String columName) {
		String templateData = getString(cursor, columName);
		return templateData != null && !templateData.isEmpty() ? Link.Template
				.valueOf(templateData) : null;
	}

	public static Content.ObjectType getObjectType(Cursor cursor, String columnName) {
		String objectTypeData = getString(cursor, columnName);
		return objectTypeData != null && !objectTypeData.isEmpty() ? Content.ObjectType
				.toObjectType(objectTypeData) : null;
	}

	public static AccessInfo.Access getAccess(Cursor cursor, String columnName) {
		String accessData = getString(cursor, columnName);
		return accessData != null && !accessData.isEmpty() ? AccessInfo.Access
				.valueOf(accessData) : null;
	}

	public static Set<AccessInfo.AccessData> getAccessData(Cursor cursor, String columnName) {
		String accessDatasString = getString(cursor, columnName);
		Set<AccessInfo.AccessData> accessDatas = null;
		// There are three outcomes: null or the literal text "null" gives null, an empty string
		// gives an empty set, and any other value is split.
		if (accessDatasString != null && !accessDatasString.equals("null")) {
			if (accessDatasString.isEmpty()) {
				accessDatas = new HashSet<AccessInfo.AccessData>();
			} else {
				// Entries are joined by "&": two distinct names give a set of two, and a repeated
				// name is stored once. String.split drops a trailing empty token, so "X&" yields
				// only X.
				String[] accessDataStrings = accessDatasString.split("&");
				accessDatas = new HashSet<AccessInfo.AccessData>();
				for (String accessDataString : accessDataStrings) {
					accessDatas.add(AccessInfo.AccessData.valueOf(accessDataString));
				}
			}
		}
		return accessDatas;
	}

	public static GroupingMethod.GroupingType getGroupingType(Cursor cursor, String columnName) {
		String groupingTypeData = getString(cursor, columnName);
		return groupingTypeData != null && !groupingTypeData.isEmpty() ? GroupingMethod.GroupingType
				.valueOf(groupingTypeData) : null;
	}
	
	public static String getDate(Cursor cursor, String columnName) {
		String unformattedDate = getString(cursor, columnName);
		String formattedDate = formatDate(unformattedDate);
		return formattedDate;
	}

	public static Set<MediaDefinition.DefinitionType> getDefinitions(final Cursor cursor, final String columnName) {
		final String definitionsData = getString(cursor, columnName);
		Set<MediaDefinition.DefinitionType> definitions = null;
		// Unlike getAccessData, empty text gives null here rather than an empty set. Entries are
		// comma-separated, and each one is mapped by toDefinitionType.
		if (definitionsData != null && !definitionsData.isEmpty()) {
			definitions = new HashSet<MediaDefinition.DefinitionType>();
			String[] definitionsArray = definitionsData.split(",");
			for (int iDefinition = 0; iDefinition < definitionsArray.length; iDefinition++) {
				definitions.add(MediaDefinition.DefinitionType.toDefinitionType(definitionsArray[iDefinition]));
			}
		}
		return definitions;
	}

	@SuppressLint("SimpleDateFormat")
	protected static String formatDate(String unformattedDate) {
		if (!TextUtils.isEmpty(unformattedDate)) {
			try {
				// convert date
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date localDate = sdf.parse(unformattedDate);
				// getDisplayLanguage gives the language name in the default locale's own language,
				// so a French default locale yields "français", which contains "fr".
				if (Locale.getDefault().getDisplayLanguage().contains("fr")) {
					// The output formatters use the device's default time zone and month names. A
					// timestamp at 02:00 UTC therefore shows as the previous day in a zone five
					// hours behind UTC.
					SimpleDateFormat sdfout = new SimpleDateFormat("dd MMMM yyyy");
					unformattedDate = sdfout.format(localDate);
				} else {
					SimpleDateFormat sdfout = new SimpleDateFormat("MMMM dd, yyyy");
					unformattedDate = sdfout.format(localDate);
				}

			} catch (ParseException e) {
				Log.e(IllicoCursorReader.class.getSimpleName(), e.getMessage(), e);
				// Text that fails to parse is logged and replaced with null, so callers get null
				// rather than the raw text.
				unformattedDate = null;
			}
		}
		return unformattedDate;
	}

	public static boolean isAccessLocked(Cursor cursor, String columnName) {
		// A null access compares unequal to every constant, so each of these checks gives false
		// for an empty or null column.
		return getAccess(cursor, columnName) == AccessInfo.Access.LOCKED;
	}

	public static boolean isAccessNotAvailable(Cursor cursor, String columnName) {
		return getAccess(cursor, columnName) == AccessInfo.Access.NOT_AVAILABLE;
	}

	public static boolean isAccessRental(Cursor cursor, String columnName) {
		return getAccess(cursor, columnName) == AccessInfo.Access.RENTAL;
	}

	public static boolean isAccessPlay(Cursor cursor, String columnName) {
		return getAccess(cursor, columnName) == AccessInfo.Access.PLAY;
	}
}
