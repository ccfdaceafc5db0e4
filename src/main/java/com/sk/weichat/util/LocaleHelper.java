/*
 * Saves a chosen language code in the default SharedPreferences and applies it to both the
 * context's resources and the JVM default Locale. wrap reads the saved code and reapplies it,
 * using the given language or the system language when nothing is saved. Because setLanguage
 * always saves first, the first wrap also stores the fallback. The context passed in is returned,
 * with its resources updated in place.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class LocaleHelper {

	private static final String SELECTED_LANGUAGE_KEY = "Locale.Helper.Selected.Language";

	public static Context wrap(Context context) {
		// The system language is used only when no code has been saved yet.
		return wrap(context, Locale.getDefault().getLanguage());
	}

	public static Context wrap(Context context, String language) {
		String persistedLanguage = getPersistedLanguage(context, language);
		return setLanguage(context, persistedLanguage);
	}

	public static String getLanguage(Context context) {
		return getPersistedLanguage(context, Locale.getDefault().getLanguage());
	}

	public static Context setLanguage(Context context, String language) {
		persistLanguage(context, language);
		return updateResourcesLocale(context, language);
	}

	private static void persistLanguage(Context context, String language) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SELECTED_LANGUAGE_KEY, language);
		// apply writes to disk asynchronously.
		editor.apply();
	}

	public static String getPersistedLanguage(Context context, String defaultLanguage) {
		//getDefaultSharedPreferences
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(SELECTED_LANGUAGE_KEY, defaultLanguage);
	}

	private static Context updateResourcesLocale(Context context, String language) {
		Locale locale = new Locale(language);
		// This changes the default Locale for the whole process, which also affects formatting
		// elsewhere.
		Locale.setDefault(locale);
		Resources res = context.getResources();
		Configuration configuration = res.getConfiguration();
		// "TW" maps to Locale.TAIWAN; any other code becomes a language-only locale, so "en" gives
		// Locale("en") with no country.
		if (language.equals("TW")) {
			configuration.locale = Locale.TAIWAN;
		} else {
			configuration.locale = locale;
		}
		//updateConfiguration
		res.updateConfiguration(configuration, res.getDisplayMetrics());
		return context;
	}
}
