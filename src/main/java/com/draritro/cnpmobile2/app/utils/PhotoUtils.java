/*
 * Builds a content URI for a new JPEG in the app's private files folder and launches a camera app
 * to write the photo there, asking for camera permission first when needed.
 * dispatchTakePictureIntent is the entry point. It always creates the URI, but it only starts the
 * camera when checkPermission reports that the permission is already held. Otherwise a request
 * goes out under REQUEST_CAMERA_PERMISSION, and the caller must keep the returned URI and pass it
 * to startPictureIntent once the grant arrives. The camera's result comes back to the activity
 * under REQUEST_IMAGE_CAPTURE.
 */
package com.draritro.cnpmobile2.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.draritro.cnpmobile2.app.CnpLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PhotoUtils {

  private static final String LOG_TAG = "PhotoUtils";

  public static final int REQUEST_CAMERA_PERMISSION = 9398;
  public static final int REQUEST_IMAGE_CAPTURE = 11145;
  private static final String FOTO_FILE_PREFIX = "cnpmobile_";

  /**
   * Returns whether the permission is held right now. When it is not held, this also starts a
   * request, either directly or after an explanation dialog. So false means the request is pending
   * and the answer arrives in onRequestPermissionsResult, not that the user refused.
   */
  public static boolean checkPermission(final Activity activity, final String permission) {
    boolean isPermitted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    if (!isPermitted) {
      // True when the user has refused before without choosing never-ask-again. In that case a
      // dialog is shown first, and the request is only sent from its OK button.
      if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
        CnpLogger.i(LOG_TAG, "permission unreadable");
        showExplanation(activity, "Permission Needed", "Rationale", android.Manifest.permission.CAMERA);
      } else {
        CnpLogger.i(LOG_TAG, "permission readable but not given");
        ActivityCompat.requestPermissions(activity, new String[] { permission }, REQUEST_CAMERA_PERMISSION);
      }
    }
    return isPermitted;
  }

  private static void showExplanation(final Activity activity, String title, String message, final String permission) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(title)
           .setMessage(message)
           .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int id) {
               ActivityCompat.requestPermissions(activity, new String[] { permission }, REQUEST_CAMERA_PERMISSION);
             }
           });
    builder.create().show();
  }

  public static Uri dispatchTakePictureIntent(Activity activity) {
    // The URI is made before the permission check, so the caller gets the same target whether the
    // camera starts now or after the grant.
    Uri imgUrl = getNewBaseImgUrl(activity);
    boolean isPermitted = checkPermission(activity, Manifest.permission.CAMERA);

    if (isPermitted) {
      startPictureIntent(activity, imgUrl);
    }
    return imgUrl;
  }

  public static Uri getMediaStoreFileUri(Context context, File file) {
    return FileProvider.getUriForFile(context, "com.draritro.cnpmobile2.fileprovider", file);
  }

  public static File getBaseImgFolderFile(Activity activity) {
    return activity.getFilesDir();
  }

  private static Uri getNewBaseImgUrl(Activity activity) {
    File mediaStorageDir = getBaseImgFolderFile(activity);
    // Names carry a timestamp with one-second resolution, so two calls within the same second
    // yield the same file name and URI.
    String mImageName = FOTO_FILE_PREFIX + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";

    File sdPhotoFolder = new File(mediaStorageDir, "images");
    if (!sdPhotoFolder.exists()) {
      // Only this one folder level is created, since the files directory already exists. The image
      // file itself is not created here, only its path.
      sdPhotoFolder.mkdir();
    }

    File path = new File(sdPhotoFolder, mImageName);

    // The authority must match the FileProvider declared in the manifest, and its paths config
    // must cover files/images; otherwise getUriForFile throws IllegalArgumentException.
    Uri contentUri = FileProvider.getUriForFile(activity, "com.draritro.cnpmobile2.fileprovider", path);
    CnpLogger.e(LOG_TAG, "created Path = " + contentUri);
    return contentUri;
  }

  public static void startPictureIntent(Activity activity, Uri imgUrl) {
    CnpLogger.i(LOG_TAG, "dispatchTakePictureIntent " + imgUrl);
    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // When no app can handle image capture, nothing is launched and no result will arrive.
    if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {

      List<ResolveInfo> resInfoList =
          activity.getPackageManager()
                     .queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);

      // Each camera app matching the intent gets read and write access to the content URI, because
      // it must write the image through that URI.
      for(ResolveInfo resolveInfo : resInfoList) {
        String packageName = resolveInfo.activityInfo.packageName;
        activity.grantUriPermission(packageName, imgUrl, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
      }

      takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUrl);
      takePictureIntent.putExtra("outputX", 640);
      takePictureIntent.putExtra("outputY", 640);

      activity.startActivityForResult(takePictureIntent, PhotoUtils.REQUEST_IMAGE_CAPTURE);
    }
  }
}
