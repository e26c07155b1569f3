/*
 * Supplies a device serial and checks the installed build against a minimum. getSerial returns the
 * stored serial unless it is one of three placeholder values. In that case it replaces it with
 * Build.SERIAL below Android O, or with a UUID kept in a hidden file on external storage, and
 * stores the result. generateOrGetSerialId reuses the file's UUID when it parses, and otherwise
 * deletes the file and writes a new random UUID. checkMinBuildNumber opens a chooser for an update
 * page and finishes the activity when the version code is below the minimum, checking only on
 * Android P and above.
 */
package com.draritro.cnpmobile2.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class PhoneHelper
{
	public static final int REQUEST_PHONE_INFO = 8968;
	public static final int REQUEST_LOGS = 8969;

	public static String getSerial(Context context)
	// -----------------------------------------------
	{
		String serialNumber = PreferencesStore.getSerial(context);

		// Only these placeholder values trigger a lookup; any other stored serial is returned
		// unchanged.
		if (serialNumber.equals("test") ||serialNumber.equals("unknown") || serialNumber.equals("android_id")) {

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				CnpLogger.d("PhoneHelper", "serialNumber Build.SERIAL " + Build.SERIAL);
				serialNumber = Build.SERIAL;
			} else {
				serialNumber = generateOrGetSerialId().toString();
				CnpLogger.d("PhoneHelper", "serialNumber generateOrGetSerialId " + serialNumber);
			}


			// Storing the serial makes later calls skip the lookup and return the same value.
			PreferencesStore.setSerial(context, serialNumber);
		}

		CnpLogger.d("PhoneHelper", "serialNumber getSerial " + serialNumber);
		return serialNumber;
	}

	public static UUID generateOrGetSerialId()
	// -----------------------------------------------
	{
		String root = Environment.getExternalStorageDirectory().toString();
		File mFile = new File(root, "/.cnpMobileId");

		if (mFile.exists()) {
			try {
				// The whole file is read into one buffer sized by its length; the ID file holds
				// only a 36-character UUID string.
				int length = (int) mFile.length();
				byte[] bytes = new byte[length];
				FileInputStream in = new FileInputStream(mFile);

				try {

					in.read(bytes);
					return UUID.fromString(new String(bytes));

				} catch (IllegalArgumentException | IOException e) {
					e.printStackTrace();
					mFile.delete();
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				mFile.delete();
			}
		}

		try {
			// The new random UUID overwrites the file, so later calls read it back and the ID
			// stays stable across runs.
			UUID newSerial = UUID.randomUUID();
			FileOutputStream stream = new FileOutputStream(mFile);
			stream.write(newSerial.toString().getBytes());
			stream.flush();
			stream.close();

			return newSerial;

		} catch (Exception e) {
			e.printStackTrace();
			// A write failure, such as storage that cannot be written, surfaces as an unchecked
			// exception and no serial is returned.
			throw new RuntimeException("Get Serial failed");
		}

	}

	public static void checkMinBuildNumber(Activity activity, long minBuildNumber) {
		PackageInfo pInfo = null;
		try {
			pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			// Below Android P no check runs, so an old build is never redirected on those
			// versions.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				long appBuildNumber = pInfo.getLongVersionCode();
				CnpLogger.d("PhoneHelper", "######## App check ! "+appBuildNumber+" >= "+minBuildNumber+" ##########");
				if (appBuildNumber < minBuildNumber) {
					CnpLogger.i("PhoneHelper", "######## App to old ! "+appBuildNumber+" < "+minBuildNumber+" ##########");
					activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile.scanapp.example/public/update.php")), "Open Website with"));
					// The activity is finished after the chooser starts, so the outdated app
					// cannot go on running.
					activity.finish();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package is not found, this is only logged and the activity keeps
			// running.
			e.printStackTrace();
		}
	}
}
