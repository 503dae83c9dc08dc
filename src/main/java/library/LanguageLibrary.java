/*
 * Loads three parallel string arrays (display names, preference values, locale codes) and keys
 * them by value in a map, then uses that map to apply a chosen language by changing the JVM
 * default Locale and the application's resource configuration. setSelectedLanguage turns a value's
 * code into a Locale. setDefaultLanguage works the other way: it finds a value whose code matches
 * the device locale and saves it in the default shared preferences. The static helpers build a
 * fresh instance from the app's language arrays on every call and use the "mLanguage" preference
 * key.
 */
package library;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.pritato.videoslocker.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageLibrary {
    /**
     * Index of the language part in the array from getSubLanguage; LANG_REG_POS is the region
     * part.
     */
    public static final int LANG_POS = 0;
    public static final int LANG_REG_POS = 1;
    private String[] languageTexts;
    private String[] languageValues;
    private String[] languageCodes;

    private Map<String, Lang> langMaps = new HashMap<String, Lang>();

    public LanguageLibrary(Context mContext, int languageTextResource, int languageEntriesResource, int languageCodeResource) {
        languageTexts = mContext.getResources().getStringArray(languageTextResource);
        languageValues = mContext.getResources().getStringArray(languageEntriesResource);
        languageCodes = mContext.getResources().getStringArray(languageCodeResource);
        if (languageTexts.length != languageValues.length && languageTexts.length != languageCodes.length)
            throw new IllegalArgumentException("Values Must Be The Same for all of the resources");

        // Entries pair up by index across the three arrays; a repeated value replaces the earlier
        // entry in the map.
        for (int i = 0; i < languageValues.length; i++) {
            langMaps.put(languageValues[i], new Lang(languageValues[i], languageTexts[i], languageCodes[i]));
        }
    }

    /**
     * Returns the display text for a stored preference value, or an empty string when the value is
     * not in the map.
     */
    public String getLanguage(String value) {
        if (langMaps.containsKey(value)) {
            return langMaps.get(value).mText;
        }
        return "";
    }

    /**
     * Returns the locale code for a value, or an empty string when the value is not in the map.
     */
    public String getCode(String value) {
        if (langMaps.containsKey(value)) {
            return langMaps.get(value).mCodes;
        }
        return "";
    }

    /**
     * Throws for any value not in the map. The value "0" passes that check but leaves the locale
     * untouched.
     */
    public void setSelectedLanguage(Context mContext, String value) {
        if (!langMaps.containsKey(value))
            throw new IllegalArgumentException("Value must be defined in array");
        String code = getCode(value);
        if (!value.equals("0")) {
            // A code such as "pt_br" splits into "pt" and "br" and becomes a language-plus-country
            // Locale; a code such as "en" becomes a language-only Locale.
            if (hasSubLanguage(code)) {
                String[] codes = getSubLanguage(code);
                setLanguage(mContext, codes[LANG_POS], codes[LANG_REG_POS]);
            } else {
                setLanguage(mContext, code);
            }
        }
    }

    /**
     * Decides only by length: any code longer than two characters counts as language plus region.
     */
    public static boolean hasSubLanguage(String code) {
        return code.length() > 2;
    }

    public static String[] getSubLanguage(String code) {
        return code.split("_");
    }

    /**
     * Builds a lowercase key from the default locale, for example "en_us", and first looks for a
     * code containing it. It then falls back to the language alone, "en". The match is a substring
     * test over HashMap iteration order, so if several codes match, which one is stored is
     * unspecified. If nothing matches, nothing is written.
     */
    public void setDefaultLanguage(Context mContext, String extra_key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        String ISOCode = Locale.getDefault().getLanguage().toLowerCase();
        String country = Locale.getDefault().getCountry();
        String temp = ISOCode;
        if (country.trim().length() > 0) {
            temp += "_" + country.toLowerCase();
        }
        boolean isFound = false;
        for (Lang lang : langMaps.values()) {
            if (lang.mCodes.toLowerCase().contains(temp)) {
                // Stores the preference value (the map key), not the code, so setLanguageHelper
                // can read it back; commit writes synchronously.
                sp.edit().putString(extra_key, String.valueOf(lang.mId)).commit();
                isFound = true;
                break;
            }
        }
        if (!isFound) {
            for (Lang lang : langMaps.values()) {
                if (lang.mCodes.toLowerCase().contains(ISOCode)) {
                    sp.edit().putString(extra_key, String.valueOf(lang.mId)).commit();
                    break;
                }
            }
        }
    }


    /**
     * def is used only when "mLanguage" has never been saved, and it must be one of the array
     * values or setSelectedLanguage throws.
     */
    public static void setLanguageHelper(Context mContext, String def) {
        LanguageLibrary mLibrary = new LanguageLibrary(mContext, R.array.languages, R.array.languages_values, R.array.languages_codes);
        String selection = PreferenceManager.getDefaultSharedPreferences(mContext).getString("mLanguage", def);
        mLibrary.setSelectedLanguage(mContext, selection);
    }

    public static void setLanguageDefaultHelper(Context mContext) {
        LanguageLibrary mLibrary = new LanguageLibrary(mContext, R.array.languages, R.array.languages_values, R.array.languages_codes);
        mLibrary.setDefaultLanguage(mContext, "mLanguage");
    }

    public static String getSelectedLanguageHelper(Context mContext, String def) {
        LanguageLibrary mLibrary = new LanguageLibrary(mContext, R.array.languages, R.array.languages_values, R.array.languages_codes);
        String selection = PreferenceManager.getDefaultSharedPreferences(mContext).getString("mLanguage", def);
        return mLibrary.getLanguage(selection);
    }

    /**
     * Skips the update when the requested Locale already equals the default. Otherwise it sets
     * both the default Locale and the application resources' configuration, so later string
     * lookups use the new language.
     */
    public static void setLanguage(Context context, String languageToLoad) {
        Locale locale = new Locale(languageToLoad);
        Locale systemLocale = Locale.getDefault();
        if (systemLocale == null || !systemLocale.equals(locale)) {
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            context.getApplicationContext().getResources().updateConfiguration(config, context.getApplicationContext().getResources().getDisplayMetrics());
        }
    }

    public static void setLanguage(Context mContext, String localeStr, String country) {
        Locale locale = new Locale(localeStr, country);
        Locale systemLocale = Locale.getDefault();
        if (systemLocale == null || !systemLocale.equals(locale)) {
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            mContext.getApplicationContext().getResources().updateConfiguration(config, mContext.getApplicationContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Holds one row of the three arrays: mId is the preference value, mText the display name,
     * mCodes the locale code.
     */
    public class Lang {
        String mId;
        String mText;
        String mCodes;

        public Lang(String mId, String mText, String mCodes) {
            this.mId = mId;
            this.mText = mText;
            this.mCodes = mCodes;

        }
    }
}
