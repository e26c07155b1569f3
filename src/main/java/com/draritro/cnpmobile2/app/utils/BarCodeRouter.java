/*
 * Handles scanned codes that begin with the auth prefix by exchanging them for a setup token. With
 * no session id, the token is set at once. With a session, data must be in sync: the cache is
 * emptied, the user is logged out, and the token is set once logout succeeds or the device is
 * offline. If data is not in sync, a toast refuses the action. setToken puts the device serial
 * into the code, sends it, and on success starts setup sync on the UI thread. checkDoRoute returns
 * false in every case.
 */
package com.draritro.cnpmobile2.app.utils;

import android.widget.Toast;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contract.CnpSession;
import com.draritro.cnpmobile2.app.services.connector.CnpSessionConnector;
import com.draritro.cnpmobile2.app.services.syncer.DataSyncService;

public class BarCodeRouter
{
	private static final String LOG_TAG = "BarCodeRouter";


	public static final String PREFIX_AUTH = "https://mobile.scanapp.example/public/code.php";

	public static boolean checkDoRoute(final CnpMainActivity activity, final String code)
	// -----------------------------------------------
	{
		if (code.startsWith(PREFIX_AUTH)) {
			CnpSession session = PreferencesStore.getSession(activity);

			// An empty session id means no one is logged in, so there is no session to close
			// first.
			if (session.sid.equals("")) {
				setToken(activity, code);
			} else if (DataSyncService.isInSync(activity)) {

				// The cache is emptied before logout is attempted, so it stays empty even if
				// logout then fails.
				activity.emptyCache();

				CnpLogger.d(LOG_TAG, "Auth Barcode scanned ");
				CnpSessionConnector.logout(activity, new CnpSessionConnector.SuccessCallback()
				{
					@Override
					public void onSuccess(CnpSession session)
					// -----------------------------------------------
					{
						PreferencesStore.resetSetupToken(activity);

						setToken(activity, code);
					}
					@Override
					public void onOffline(final String message)
					{
						// Being offline is treated like a successful logout, so the token can
						// still be set without reaching the server.
						PreferencesStore.resetSetupToken(activity);

						setToken(activity, code);
					}
					@Override
					public void onFail(int errCode, final String errMessage)
					// -----------------------------------------------
					{
						// The toast is posted through runOnUiThread so that it shows on the UI
						// thread whichever thread the callback runs on.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								Toast.makeText(activity, "Logout Failed!", Toast.LENGTH_LONG).show();
							}
						});
					}
				});

			} else {
				activity.runOnUiThread(new Runnable() {
					@Override public void run()
					{ Toast.makeText(activity, "Action not allowed, data not synchronized!", Toast.LENGTH_LONG).show(); }
				});
			}
		}

		// Returns false whether or not the code matched the auth prefix.
		return false;
	}

	private static void setToken(final CnpMainActivity activity, String url)
	// -----------------------------------------------
	{
		PreferencesStore.resetSetupToken(activity);

		// Example: a code ending "?s=__SERIAL__" on a device with serial abc becomes
		// "?s=abc&device=1"; the suffix assumes the code already has a query string.
		url = url.replace("__SERIAL__", PhoneHelper.getSerial(activity)) + "&device=1";

		CnpSessionConnector.setToken(activity, url, new CnpSessionConnector.SetTokenSuccessCallback()
		{
			@Override public void onSuccess() {
				activity.runOnUiThread(new Runnable() {
					@Override public void run() { activity.syncSetup(); }
				});
			}

			@Override public void onFail(int errCode, String errMessage)
			// -----------------------------------------------
			{
				activity.runOnUiThread(new Runnable() {
					@Override public void run() { Toast.makeText(activity, "Set Token Failed !", Toast.LENGTH_LONG).show(); }
				});
			}
		});
	}
}
