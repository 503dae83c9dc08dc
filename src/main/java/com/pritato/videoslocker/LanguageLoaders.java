/*
 * Maps language menu positions to locale codes and applies the chosen locale to a context's
 * resources. The choice is stored under "mLanguage" as a string index. setSelectedLanguage reads
 * that index and converts it with getLanguage. It splits codes such as "pt_BR" into language and
 * country, then calls setLanguage. setLanguage changes the default locale and the resource
 * configuration only when the new locale differs from the current default. Position 0 means
 * "follow the system" and leaves the locale untouched.
 */
package com.pritato.videoslocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LanguageLoaders {

	/**
	 * Indices 0 and 1 match the language and region parts that getSubLanguage returns.
	 */
	public final static int LANG_POS = 0;
	public final static int LANG_REG_POS = 1;
	
	/**
	 * getLanguage returns "system" for SYSTEM and for any choice it does not recognise.
	 */
	public final static String SYSTEM_CODE = "system";
	public final static int SYSTEM = 0;
	
	public final static String SPANISH_CODE = "es";
	public final static int SPANISH = 1;
	
	public final static String INDONESIA_CODE = "in";
	public final static int INDONESIA = 2;
	
	/**
	 * Codes with an underscore also carry a country; hasSubLanguage detects them because they are
	 * longer than two characters.
	 */
	public final static String BRAZIL_CODE = "pt_BR";
	public final static int BRAZIL = 3;
	
	public final static String ARABIC_CODE = "ar";
	public final static int ARABIC = 4;
	
	public final static String ENGLISH_CODE = "en";
	public final static int ENGLISH = 5;
	
	public final static String SIMP_CHINESE_CODE = "zh_CN";
	public final static int SIMP_CHINESE = 6;
	
	public final static String TRAD_CHINESE_CODE = "zh_TW";
	public final static int TRAD_CHINESE = 7;
	
	public final static String DANISH_CODE = "da";
	public final static int DANISH = 8;
	
	public final static String DUTCH_CODE = "nl";
	public final static int DUTCH = 9;
	
	public final static String FINNISH_CODE = "fi";
	public final static int FINNISH = 10;
	
	public final static String FRENCH_CODE = "fr";
	public final static int FRENCH = 11;
	
	public final static String GERMAN_CODE = "de";
	public final static int GERMAN = 12;
	
	public final static String HINDI_CODE = "hi";
	public final static int HINDI = 13;
	
	public final static String HUNGARY_CODE = "hu";
	public final static int HUNGARY = 14;
	
	public final static String ITALI_CODE = "it";
	public final static int ITALI = 15;
	
	public final static String KOREA_CODE = "ko";
	public final static int KOREA = 16;
	
	public final static String POLISH_CODE = "pl";
	public final static int POLISH = 17;
	
	public final static String PORTUGUESE_CODE = "pt_PT";
	public final static int PORTUGUESE = 18;
	
	public final static String RUSIA_CODE = "ru";
	public final static int RUSIA = 19;

	public final static String THAI_CODE = "th";
	public final static int THAI = 20;
	
	public final static String TURKEY_CODE = "tr";
	public final static int TURKEY = 21;
	
	public final static String UKRAINE_CODE = "uk";
	public final static int UKRAINE = 22;
	
	public final static String VIETNAM_CODE = "vi";
	public final static int VIETNAM = 23;
	
	
	/**
	 * Each constant equals its own index here (SYSTEM 0 ... VIETNAM 23), so a position and its
	 * value coincide. getLanguageText indexes R.array.languages with the same stored number, so
	 * that array must list languages in this order.
	 */
	public static int[] languages = {SYSTEM, SPANISH, INDONESIA, BRAZIL, ARABIC, ENGLISH, SIMP_CHINESE, TRAD_CHINESE, DANISH, 
		DUTCH, FINNISH, FRENCH, GERMAN, HINDI, HUNGARY, ITALI, KOREA, POLISH, PORTUGUESE, RUSIA, THAI, TURKEY, UKRAINE, VIETNAM};
	
	public final static String LANGUAGE_PREF = "mLanguage";
	
	/**
	 * new Locale("es") has an empty country, and Locale.equals compares language, country and
	 * variant. A default locale of es_ES therefore differs from it and triggers an update.
	 */
	public static void setLanguage(Context context, String languageToLoad) {
    	Locale locale = new Locale(languageToLoad);
    	Locale systemLocale = Locale.getDefault();
    	if(systemLocale == null || !systemLocale.equals(locale)){
    		Locale.setDefault(locale);
	        // The fresh Configuration carries only the locale; updateConfiguration applies it to
	        // the context's Resources with the current display metrics.
	        Configuration config = new Configuration();
	        config.locale = locale;
		    context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    	}
    }
	
	/**
	 * Used for two-part codes; for example, "zh_TW" arrives as language "zh" and country "TW".
	 */
	public static void setLanguage(Context mContext, String localeStr, String country) {
		Locale locale = new Locale(localeStr, country);
		Locale systemLocale = Locale.getDefault();
		if (systemLocale == null || !systemLocale.equals(locale)) {
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			mContext.getResources().updateConfiguration(config,
					mContext.getResources().getDisplayMetrics());
		}
	}
	
	public static int getLanguageChoice(Context mContext){
		// When nothing is stored, the default "5" resolves to ENGLISH. Because the value is stored
		// as a string, a non-numeric entry makes Integer.valueOf throw NumberFormatException.
		return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(mContext).getString(LANGUAGE_PREF, "5"));
	}
	
	public static void setDefaultLanguage(Context mContext){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		
        // getLanguage() returns only the language part, such as "pt" or "zh". Codes with a country
        // part ("pt_BR", "zh_CN") can never equal it, so only single-part codes match.
        String ISOCode = Locale.getDefault().getLanguage();
        
        for(int i=0; i <  languages.length; i++){
        	String code = getLanguage(languages[i]);
        	// All codes are distinct, so at most one index is written; if none match, the
        	// preference keeps its previous value.
        	if(code.equals(ISOCode)){
        		sp.edit().putString(LANGUAGE_PREF, String.valueOf(i)).commit();
        	}
        }
	}
	
	public static String getLanguageText(Context mContext){
		String[] languages = mContext.getResources().getStringArray(R.array.languages);
		return languages[getLanguageChoice(mContext)];
	}
	
	/**
     * Does it have sub-language?
     * Like pt -> pt_BR
     */
    public static boolean hasSubLanguage(String language){
    	// "system" is also longer than two characters, but setSelectedLanguage returns for SYSTEM
    	// before it reaches this check.
    	if(language.length() > 2){
    		return true;
    	}
    	
    	return false;
    }
    
    public static String[] getSubLanguage(String language){
    	// "pt_BR" splits into {"pt", "BR"}; a code without "_" gives a one-element array.
    	String[] lang = language.split("_");
    	return lang;
    }
    
    public static void setSelectedLanguage(Context mContext){
    	int pos = getLanguageChoice(mContext);
    	String code = getLanguage(pos);
    	// SYSTEM (0) leaves the locale and resources as they are.
    	if(pos == SYSTEM){
    		return;
    	}
    	if(hasSubLanguage(code)){
    		String[] localeCodes = getSubLanguage(code);
    		setLanguage(mContext, localeCodes[0], localeCodes[1]);
    	} else {
    		setLanguage(mContext, code);
    	}
    }
    
	public static String getLanguage(int choice) {
		String code = SYSTEM_CODE;
		
		
		switch(choice){
		case SYSTEM:
			break;
		case SPANISH:
			code = SPANISH_CODE;
			break;
		case INDONESIA:
			code = INDONESIA_CODE;
			break;
		case BRAZIL:
			code = BRAZIL_CODE;
			break;
		case ARABIC:
			code = ARABIC_CODE;
			break;
		case ENGLISH:
			code = ENGLISH_CODE;
			break;
		case SIMP_CHINESE:
			code = SIMP_CHINESE_CODE;
			break;
		case TRAD_CHINESE:
			code = TRAD_CHINESE_CODE;
			break;
		case DANISH:
			code = DANISH_CODE;
			break;
		case DUTCH:
			code = DUTCH_CODE;
			break;
		case FINNISH:
			code = FINNISH_CODE;
			break;
		case FRENCH:
			code = FRENCH_CODE;
			break;
		case GERMAN:
			code = GERMAN_CODE;
			break;
		case HINDI:
			code = HINDI_CODE;
			break;
		case HUNGARY:
			code = HUNGARY_CODE;
			break;
		case ITALI:
			code = ITALI_CODE;
			break;
		case KOREA:
			code = KOREA_CODE;
			break;
		case POLISH:
			code = POLISH_CODE;
			break;
		case PORTUGUESE:
			code = PORTUGUESE_CODE;
			break;
		case RUSIA:
			code = RUSIA_CODE;
			break;
		case THAI:
			code = THAI_CODE;
			break;
		case TURKEY:
			code = TURKEY_CODE;
			break;
		case UKRAINE:
			code = UKRAINE_CODE;
			break;
		case VIETNAM:
			code = VIETNAM_CODE;
			break;
		}
		
		return code;
	}
	

}
