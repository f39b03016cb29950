/*
 * Switches the app's locale by building a Locale from a code or a language and country pair, then
 * applying it to the JVM default and a context's resources; context-less overloads use
 * Initializer.getsAppContext().
 */
package com.cyvaria.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleHelper {

	public static void setAppLocale(String localeCode) {

		Context context = Initializer.getsAppContext();
		Locale locale = new Locale(localeCode);

		setAppLocale(context, locale);
	}

	public static void setAppLocale(String country, String language) {

		Context context = Initializer.getsAppContext();
		// Locale takes language first, the reverse of this method's parameter order.
		Locale locale = new Locale(language, country);

		setAppLocale(context, locale);
	}

	public static void setAppLocale(Context context, String localeCode) {

		Locale locale = new Locale(localeCode);

		setAppLocale(context, locale);
	}

	public static void setAppLocale(Context context, String country, String language) {

		Locale locale = new Locale(language, country);

		setAppLocale(context, locale);
	}

	/**
	 * Updates the JVM-wide default, then writes the locale into the resources' configuration and
	 * reapplies it with current display metrics.
	 */
	public static void setAppLocale(Context context, Locale locale) {

		Locale.setDefault(locale);

		Resources resources = context.getResources();
		DisplayMetrics dm   = resources.getDisplayMetrics();

		Configuration newConfig = resources.getConfiguration();
		newConfig.locale = locale;

		resources.updateConfiguration(newConfig, dm);
	}

}
