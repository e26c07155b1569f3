/*
 * Adds the request headers that each syncer here sends: JSON content type and accept, a fixed
 * serial and service version, the session id and secret from PreferencesStore, and the language
 * from Setup.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.Context;

import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.Setup;

import java.net.HttpURLConnection;

public class CnpWebserviceHeader {

    /**
     * Must run before the connection is opened, because HttpURLConnection refuses new request
     * properties once it is connected.
     */
    static void setCnpHeaders(Context context, HttpURLConnection urlConnection) {
        urlConnection.setRequestProperty("Content-Type", "application/json");
        urlConnection.setRequestProperty("Accept", "application/json");
        urlConnection.setRequestProperty("Device-Serial", "secret");
        urlConnection.setRequestProperty("Service-Version", "1");
        urlConnection.setRequestProperty("cnpSID", PreferencesStore.getSid(context));
        urlConnection.setRequestProperty("secret", PreferencesStore.getSecret(context));
        urlConnection.setRequestProperty("requestLang", Setup.getLanguage());
    }

}
