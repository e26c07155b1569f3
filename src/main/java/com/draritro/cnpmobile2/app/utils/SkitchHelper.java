/*
 * Hands an image URI to the Skitch editor through an ACTION_EDIT intent and reports the result
 * under REQUEST_SKITCH_CODE. Before launching, it checks that the Skitch package is among the
 * handlers of the edit intent and that WRITE_EXTERNAL_STORAGE is granted. A denied permission is
 * routed to the main activity's storage request, and a missing or unsupported Skitch opens its
 * store page instead.
 */
package com.draritro.cnpmobile2.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;

import java.util.List;

public class SkitchHelper {
  public static final int REQUEST_SKITCH_CODE = 3864;
  public static final int REQUEST_WRITE_EXTERNAL_STORAGE_CODE = 4563;

  private static final String LOG_TAG = "SkitchVersionChecker";
  private static final String TAG = "Skitch Checker";
  private static final String SKITCH_PACKAGE = "com.evernote.skitch";

  public static void sendIntentToSkitch(final Activity activity, Uri imagePath) {
    Intent sendIntent = getEditIntent();
    sendIntent.putExtra(Intent.EXTRA_STREAM, imagePath);

    int permissionCheck = ContextCompat.checkSelfPermission(activity,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);

    // Supported and granted launches the editor. Otherwise a denied permission takes precedence,
    // so the store page only opens when the permission is granted but Skitch is not among the edit
    // handlers. The permission branch casts the activity, so callers must pass a CnpMainActivity.
    if (doesSkitchSupportEditIntent(activity) && permissionCheck == PackageManager.PERMISSION_GRANTED) {
      // If the URI is null and both checks pass, nothing happens at all.
      if (imagePath != null) {
        CnpLogger.i(LOG_TAG, "Start skitch " + imagePath);

        List<ResolveInfo> resInfoList =
            activity.getPackageManager()
                       .queryIntentActivities(sendIntent, PackageManager.MATCH_ALL);

        // Every app matching the edit intent gets read and write access to the URI, not only
        // Skitch.
        for (ResolveInfo resolveInfo : resInfoList) {
          String packageName = resolveInfo.activityInfo.packageName;
          CnpLogger.i(LOG_TAG, "Start skitch allow " + packageName);
          activity.grantUriPermission(packageName, imagePath, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivityForResult(sendIntent, REQUEST_SKITCH_CODE);
      }
    } else if(permissionCheck == PackageManager.PERMISSION_DENIED) {
      ((CnpMainActivity) activity).requestStoragePermission();
    } else {
      Toast.makeText(activity, "Please update or install Skitch", Toast.LENGTH_LONG).show();
      CnpLogger.i(LOG_TAG, "Install skitch");
      // The market: URI needs an installed store app. Without one, ActivityNotFoundException is
      // caught and only logged.
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SKITCH_PACKAGE));
      try {
        activity.startActivity(intent);
      } catch (ActivityNotFoundException e) {
        CnpLogger.i(LOG_TAG, "No store app to install skitch");
      }
    }
  }

  /**
   * Matches by exact package name among the activities resolving the edit intent. An installed
   * Skitch that does not answer an image edit intent therefore counts as unsupported.
   */
  public static boolean doesSkitchSupportEditIntent(Context context) {
    final PackageManager pm = context.getPackageManager();
    final List<ResolveInfo> infos =
        pm.queryIntentActivities(getEditIntent(), PackageManager.GET_RESOLVED_FILTER);

    for (ResolveInfo info : infos) {
      CnpLogger.i(LOG_TAG, "Found app:" + info.activityInfo.packageName);
      if (info.activityInfo.packageName.equals(SKITCH_PACKAGE)) {
        return true;
      }
    }
    return false;
  }

  public static boolean isSkitchInstalled(final Context context) {
    final PackageManager packageManager = context.getPackageManager();
    try {
      // Absence is detected only by NameNotFoundException; the returned info is not used.
      packageManager.getPackageInfo(SKITCH_PACKAGE, 0);
    } catch (final PackageManager.NameNotFoundException e) {
      CnpLogger.d(TAG, SKITCH_PACKAGE + " is not installed");
      return false;
    }
    return true;
  }

  private static Intent getEditIntent() {
    /** Send the image with action editing to Skitch */
    Intent sendIntent = new Intent(Intent.ACTION_EDIT);
    sendIntent.setType("image/*");
    sendIntent.putExtra(Intent.EXTRA_TEXT, "CnPmobile Pick");
    return sendIntent;
  }
}
