package com.pritato.library.widget.preferences;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.util.AttributeSet;

import com.pritato.library.R;

public class VersionPreference extends Preference {

  private static final String APPLICATION_NS = "http://schemas.android.com/apk/res-auto";
  private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  private String mCompanyName;
  private String mAppName;

  public VersionPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setPackageName(context, attrs);
  }

  public VersionPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    setPackageName(context, attrs);
  }

  public VersionPreference(Context context) {
    super(context);
    setPackageName(context, null);
  }

  /**
   * The company name and the app name are read from the app namespace; with null attrs both stay
   * null and are formatted as such.
   */
  public void setPackageName(Context context, AttributeSet attrs) {
    if (attrs != null) {
      mCompanyName = attrs.getAttributeValue(APPLICATION_NS, "companyName");
      mAppName = attrs.getAttributeValue(APPLICATION_NS, "appName");
    }

    PackageInfo pInfo;
    try {
      // Queries the running package's own PackageInfo with no extra flags; if anything in this
      // block throws, title and summary stay unset because both setters come after this call.
      pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);

      String summary = context.getString(R.string.copyright, mCompanyName);
      // For an app name of "Clips" and versionName "2.1" the title reads "Clips v2.1".
      setTitle(mAppName + " v" + pInfo.versionName);
      setSummary(summary);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}
