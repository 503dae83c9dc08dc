/*
 * Maps a stored language choice to a display name and a locale code, and switches the app's locale
 * to it. Three same-length string arrays are read into a map from each value to a Lang holding its
 * text and code, and lookups, locale switching and default detection all go through that map. The
 * static helpers each rebuild the map from arrays named languages, languages_values and
 * languages_codes. They share state only through one key in the default preferences and through
 * the process locale: setLanguageDefaultHelper writes a guess there, and setLanguageHelper and
 * getSelectedLanguageHelper read it back.
 */
package com.pritato.library.lang;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.pritato.library.content.res.ResourceUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class LanguageLibrary {

    /**
     * Indexes into the array from getSubLanguage: "pt_br" splits into {"pt", "br"}, with the
     * language at 0 and the region at 1.
     */
    public static final int LANG_POS = 0;
    public static final int LANG_REG_POS = 1;
    public static final String LANGUAGES = "languages";
    public static final String LANGUAGES_VALUES = "languages_values";
    public static final String LANGUAGES_CODES = "languages_codes";
    /**
     * The one preference key the helpers write and read the selected value under.
     */
    private static String PREFS_LANGUAGE = "prefs_language";

    private Map<String, Lang> langMaps = new HashMap<String, Lang>();
    private String[] languageTexts, languageValues, languageCodes;


    public LanguageLibrary(Context mContext, int languageTextResource,
                           int languageEntriesResource, int languageCodeResource) {
        languageTexts = mContext.getResources().getStringArray(
                languageTextResource);
        languageValues = mContext.getResources().getStringArray(
                languageEntriesResource);

        languageCodes = mContext.getResources().getStringArray(
                languageCodeResource);
        // The arrays are parallel by index, so any length mismatch is rejected before the map is
        // built; if two entries share a value, the later index replaces the earlier one in the
        // map.
        if (languageTexts.length != languageValues.length
                || languageTexts.length != languageCodes.length)
            throw new IllegalArgumentException(
                    "Values Must Be The Same for all of the resources");
        /*
         * languageTexts eh o texto armazenado Ex : Portugues
		 * languageCode eh o codigo de "idioma_regiao" Ex pt_br. O
		 * languageValues eh um inteiro normal que pode ser
		 * armazenado(0,1,2...)
		 */
        for (int i = 0; i < languageValues.length; i++)
            langMaps.put(languageValues[i], new Lang(languageValues[i], languageTexts[i], languageCodes[i]));
    }

    /**
     * @param value value
     * @return o valor armazenado como texto ou vazio
     */
    public String getLanguage(String value) {
        // An unknown value yields an empty string rather than an exception; getCode below does the
        // same for the code.
        return langMaps.containsKey(value) ? langMaps.get(value).mText : "";
    }

    public String getCode(String value) {
        return langMaps.containsKey(value) ? langMaps.get(value).mCodes : "";
    }

    /**
     * @param mContext mContext
     * @param value    value
     */
    public void setSelectedLanguage(Context mContext, String value) {
        if (!langMaps.containsKey(value))
            throw new IllegalArgumentException("Value must be defined in array");
        String code = getCode(value);
        // The value "0" is left alone: no locale is applied for it, so the current locale stays in
        // effect.
        if (!value.equals("0")) {
            // Codes longer than two characters are taken as language plus region, e.g. "pt_br"
            // gives Locale("pt", "br"), while a two-letter code such as "en" gives Locale("en").
            if (hasSubLanguage(code)) {
                String[] codes = getSubLanguage(code);
                setLanguage(mContext, codes[LANG_POS], codes[LANG_REG_POS]);
            } else {
                setLanguage(mContext, code);
            }
        }
    }

    public static boolean hasSubLanguage(String code) {
        return code.length() > 2;
    }

    public static String[] getSubLanguage(String code) {
        return code.split("_");
    }

    public void setDefaultLanguage(Context mContext, String extra_key) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);

        // Builds the search key from the device's default locale, e.g. language "pt" and country
        // "BR" give "pt_br"; with no country the key stays "pt".
        String ISOCode = Locale.getDefault().getLanguage().toLowerCase();
        String country = Locale.getDefault().getCountry();
        String temp = ISOCode;
        if (country.trim().length() > 0) {
            temp = ISOCode + "_" + country.toLowerCase();
        }
        boolean isFound = false;
        // The first pass looks for the full language_region key as a substring of each lowercased
        // code and stores the first hit's value under extra_key; HashMap iteration order decides
        // which of several matches wins.
        for (Lang lang : langMaps.values()) {
            if (lang.mCodes.toLowerCase().contains(temp)) {
                sp.edit().putString(extra_key, String.valueOf(lang.mId)).commit();
                isFound = true;
                break;
            }
        }
        // The fallback matches the language alone, so a device set to pt_PT can still pick an
        // entry coded pt_br; if neither pass matches, nothing is written.
        if (!isFound) {
            for (Lang lang : langMaps.values()) {
                if (lang.mCodes.toLowerCase().contains(ISOCode)) {
                    sp.edit().putString(extra_key, String.valueOf(lang.mId)).commit();
                    break;
                }
            }
        }
    }

    public static void setLanguageHelper(Context mContext, String def)
            throws Exception {
        // Each helper resolves the three arrays by name in the app package, so a missing array
        // throws from ResourceUtils before any map is built.
        int languagesArrayRes = ResourceUtils.getArrayResourceByName(mContext, LANGUAGES);
        int languagesValuesArrayRes = ResourceUtils.getArrayResourceByName(mContext, LANGUAGES_VALUES);
        int languagesCodesArrayRes = ResourceUtils.getArrayResourceByName(mContext, LANGUAGES_CODES);
        LanguageLibrary mLibrary = new LanguageLibrary(mContext, languagesArrayRes, languagesValuesArrayRes, languagesCodesArrayRes);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // def is used only when nothing has been saved under the key yet; it must still be one of
        // the languages_values entries, or setSelectedLanguage throws.
        String selection = sp.getString(PREFS_LANGUAGE, def);
        mLibrary.setSelectedLanguage(mContext, selection);
    }

    public static void setLanguageDefaultHelper(Context mContext)
            throws Exception {
        int languagesArrayRes = ResourceUtils.getArrayResourceByName(mContext, LANGUAGES);
        int languagesValuesArrayRes = ResourceUtils.getArrayResourceByName(mContext, LANGUAGES_VALUES);
        int languagesCodesArrayRes = ResourceUtils.getArrayResourceByName(mContext, LANGUAGES_CODES);
        LanguageLibrary mLibrary = new LanguageLibrary(mContext, languagesArrayRes, languagesValuesArrayRes, languagesCodesArrayRes);
        mLibrary.setDefaultLanguage(mContext, PREFS_LANGUAGE);
    }

    /**
     * @param mContext contexto
     * @param def      valor padrao caso nada esteja salvo nas sharedPreferences
     * @return retorna uma string
     */
    public static String getSelectedLanguageHelper(Context mContext, String def)
            throws Exception {
        int languagesArrayRes = ResourceUtils.getArrayResourceByName(mContext, LANGUAGES);
        int languagesValuesArrayRes = ResourceUtils.getArrayResourceByName(mContext, LANGUAGES_VALUES);
        int languagesCodesArrayRes = ResourceUtils.getArrayResourceByName(mContext, LANGUAGES_CODES);
        LanguageLibrary mLibrary = new LanguageLibrary(mContext, languagesArrayRes, languagesValuesArrayRes, languagesCodesArrayRes);
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        String selection = sp.getString(PREFS_LANGUAGE, def);
        return mLibrary.getLanguage(selection);
    }


    /**
     * Obtem a localização com base na string enviada pelo arquivo xml
     */
    public static void setLanguage(Context context, String languageToLoad) {
        Locale locale = new Locale(languageToLoad);
        Locale systemLocale = Locale.getDefault();
        // The locale is switched only if it differs from the current default; the new Locale
        // becomes the JVM default and is pushed into the application context's resources so later
        // lookups use it.
        if (systemLocale == null || !systemLocale.equals(locale)) {
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            context.getApplicationContext().getResources().updateConfiguration(
                    config,
                    context.getApplicationContext().getResources()
                            .getDisplayMetrics());
        }
    }

    /**
     * Obtem a localização com base na string enviada pelo arquivo xml
     *
     * @param country sera uma string como "BR"
     */

    public static void setLanguage(Context mContext, String localeStr,
                                   String country) {
        Locale locale = new Locale(localeStr, country);
        Locale systemLocale = Locale.getDefault();
        if (systemLocale == null || !systemLocale.equals(locale)) {
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            mContext.getApplicationContext().getResources().updateConfiguration(
                    config,
                    mContext.getApplicationContext().getResources()
                            .getDisplayMetrics());
        }
    }

    /**
     * Holds one index of the three arrays: the stored value, its display text and its locale code.
     */
    public class Lang {

        String mId, mText, mCodes;

        public Lang(String mId, String mText, String mCodes) {
            this.mId = mId;
            this.mText = mText;
            this.mCodes = mCodes;
        }
    }
}
