/*
 * Holds app identity: the package name, its ApplicationInfo and PackageInfo, and a per-install
 * uid. getUid reads a UUID from the context's preferences and saves a new one on first use, so
 * later calls match. toString needs context, applicationInfo and packageInfo set, because it reads
 * the label through the activity's PackageManager and the version name.
 */
package advertising;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.UUID;

import app.util.SdkContext;

public final class AppInfo
{
  public SdkContext context;
  public ApplicationInfo applicationInfo;
  public PackageInfo packageInfo;
  public String appPkg;

  public final String getUid()
  {
    SharedPreferences localSharedPreferences = (SharedPreferences) this.context.preferences;
    String str1 = localSharedPreferences.getString("app_info.uid", null);
    String str2 = str1;
    if (str1 == null)
    {
      str2 = UUID.randomUUID().toString();
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      localEditor.putString("app_info.uid", str2);
      // apply writes in the background, but the new value is returned at once from the local
      // variable.
      localEditor.apply();
    }
    return str2;
  }

  @Override
  public final String toString()
  {
    StringBuilder localStringBuilder1 = new StringBuilder("AppInfo: \n");
    localStringBuilder1.append("          appPkg: ");
    localStringBuilder1.append(this.appPkg);
    localStringBuilder1.append("\n");
    localStringBuilder1.append("         appName: ");
    // The label is looked up on every call rather than stored in a field.
    localStringBuilder1.append(((Activity) this.context.activity).getPackageManager().getApplicationLabel(this.applicationInfo).toString());
    localStringBuilder1.append("\n");
    localStringBuilder1.append("  appVersionName: ");
    localStringBuilder1.append(this.packageInfo.versionName);
    localStringBuilder1.append("\n");
    return localStringBuilder1.toString();
  }
}
