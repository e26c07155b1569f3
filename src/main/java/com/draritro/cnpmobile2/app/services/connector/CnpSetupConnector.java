/*
 * Fetches this device's setup from a remote service, stores it in preferences and reports the
 * outcome through a callback. getSetup builds the request URL from the device serial and a fixed
 * app version, then waits on a GET. On status 200 it parses the JSON body into server and feature
 * sets plus theme and credential strings, which go to PreferencesStore.setSetup. Any other status
 * stores an invalid session and reports failure, while network and parse exceptions map to
 * onOffline or to onFail with distinct codes. readStream turns the response body into one string
 * for parsing.
 */
package com.draritro.cnpmobile2.app.services.connector;

import android.content.Context;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contract.CnpSession;
import com.draritro.cnpmobile2.app.utils.PhoneHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CnpSetupConnector {

    private static final String LOG_TAG = "CnpSessionConnector";

    private static final String SETUP_URL_PATH = "https://mobile.devicesetup.example/public/devices/?serial=__SERIAL__&version=__VERSION__";

    /**
     * getSetup reports through these: onSuccess after the settings are stored, onOffline when the
     * host is unknown or the serial is unusable, and onFail with a numeric code for other errors.
     */
    public interface SuccessCallback {
        void onSuccess();
        void onOffline(String message);
        void onFail(int code, String message);
    }

    /**
     * Runs on the caller's thread and blocks, because getResponseCode waits for the server's
     * reply.
     */
    public static void getSetup(Context context, SuccessCallback cb) {
        String serial = PhoneHelper.getSerial(context);
        String version = "2.3.33";
        try {
            // The placeholders are swapped by plain text replacement. A null serial makes replace
            // throw NullPointerException, which the first catch turns into onOffline.
            URL url = new URL(SETUP_URL_PATH.replace("__SERIAL__", serial).replace("__VERSION__", version));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Service-Version", "1");
            urlConnection.setRequestMethod("GET");
            int statusCode = urlConnection.getResponseCode();
            CnpLogger.i(LOG_TAG, "gotSetup result ... " + statusCode);
            if (statusCode == 200) {
                String response = readStream(urlConnection.getInputStream());
                // the response carries token and secret, so only its size is logged
                CnpLogger.d(LOG_TAG, "*** SETUP CHECK *** " + response.length() + " chars");
                JSONObject jsonSetup = new JSONObject(response);

                // split takes a regex, so the pipe is escaped. For example, "a|b|a" yields the set
                // {a, b}, with duplicates collapsing. getString throws JSONException when a key is
                // absent, which is reported as onFail 996.
                Set<String> servers = new HashSet<>(Arrays.asList(jsonSetup.getString("servers").split("\\|")));
                Set<String> features = new HashSet<>(Arrays.asList(jsonSetup.getString("features").split("\\|")));

                String theme = jsonSetup.getString("theme");
                // Unlike the required servers, features and theme, these three keys are optional
                // and fall back to defaults instead of failing the parse.
                String token = jsonSetup.optString("token", "");
                String client = jsonSetup.optString("client", "");
                String secret = jsonSetup.optString("secret", "SECRET_PLACEHOLDER");

                PreferencesStore.setSetup(context, servers, features, theme, token, client, secret);
                cb.onSuccess();
            } else {
                CnpLogger.i(LOG_TAG, "FAILED :  \n");
                // Every non-200 status clears the stored session before reporting code 996, the
                // same code a JSON parse error uses.
                PreferencesStore.setSession(context, CnpSession.invalidSession());
                cb.onFail(996, "Invalid auth");
            }
        } catch (NullPointerException e) {
            // The serial is echoed in the message so the caller can show which identifier was
            // rejected.
            cb.onOffline("Device Identifier invalid `"+serial+"`!!");
        } catch (UnknownHostException e) {
            cb.onOffline("UnknownHost");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            cb.onFail(999, e.getMessage());
        } catch (ProtocolException e) {
            e.printStackTrace();
            cb.onFail(998, e.getMessage());
        } catch (IOException e) {
            // Catch order matters: UnknownHostException, MalformedURLException and
            // ProtocolException are IOException subclasses. They must be caught before it, or Java
            // rejects them as unreachable.
            e.printStackTrace();
            cb.onFail(997, e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            cb.onFail(996, e.getMessage());
        }
    }

    /**
     * Joins lines without their terminators, so newlines vanish, which is harmless for JSON where
     * they are only whitespace. The 1000 is the reader's buffer size in chars, and the given
     * stream is closed once its end is reached.
     */
    private static String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(is),1000);
        for (String line = r.readLine(); line != null; line =r.readLine()){
            sb.append(line);
        }
        is.close();
        return sb.toString();
    }
}
