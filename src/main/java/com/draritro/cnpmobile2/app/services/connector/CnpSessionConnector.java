/*
 * Talks to the server's authentication endpoint over HttpURLConnection to check, open, switch and
 * close the device's session, and reports each outcome through a callback. Requests are built from
 * PreferencesStore's server URL plus the auth path and carry the stored sid and secret as headers.
 * A 200 reply is parsed into a CnpSession and written back to PreferencesStore before the callback
 * fires. Other statuses and exceptions become numeric reasons: 999 malformed URL, 998 protocol
 * error or 401, 997 other I/O, 996 non-200 reply, 901 unsynchronized data of the previous user.
 * checkValidity, tokenLogin, login and changeClient do blocking network work on the calling
 * thread, so they must be called off Android's main thread; logout, logoutToken and setToken queue
 * their work on AsyncTask's executor, so their callbacks run on a background thread.
 */
package com.draritro.cnpmobile2.app.services.connector;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contract.CnpSession;
import com.draritro.cnpmobile2.app.services.syncer.DataSyncService;
import com.google.common.io.ByteStreams;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and two callback interfaces; no state is kept between calls except
 * what is written to PreferencesStore.
 */
public class CnpSessionConnector {
    private static final String LOG_TAG = "CnpSessionConnector";

    /**
     * One endpoint serves several verbs: GET validates the session, POST logs in, DELETE logs out.
     */
    private static final String AUTH_URL_PATH = "/webservice/cnpmobile2/auth";
    /**
     * changeClient swaps _CLIENT_ for the client string as given, so client "abc" yields
     * "/webservice/cnpmobile2/auth?client=abc".
     */
    private static final String CHANGE_CLIENT_URL_PATH = AUTH_URL_PATH + "?client=_CLIENT_";

    /**
     * Unlike the other requests, this one does not use the configured server URL; logoutToken
     * swaps __SERIAL__ for the stored device serial.
     */
    private static final String CLEAN_TOKEN_URL = "https://mobile.vendor.example/public/code_clean.php?serial=__SERIAL__";

    private static String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(is), 1000);
        for (String line = r.readLine(); line != null; line = r.readLine()) {
            sb.append(line);
        }
        is.close();
        return sb.toString();
    }

    /**
     * Asks the server whether the stored sid and secret are still valid. On a 200 reply it stores
     * and returns the fresh session. On a 401 it stores an invalid session and fails with 998. Any
     * other outcome counts as offline, and the stored session is left as it was.
     */
    public static void checkValidity(final Context context, final SuccessCallback cb) {
        try {
            URL url = new URL(PreferencesStore.getServerUrl(context) + AUTH_URL_PATH);
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();

            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Device-Serial", "secret");
            urlConnection.setRequestProperty("cnpSID", PreferencesStore.getSid(context));
            urlConnection.setRequestProperty("secret", PreferencesStore.getSecret(context));
            urlConnection.setRequestProperty("Service-Version", "1");
            urlConnection.setRequestMethod("GET");

            // getResponseCode sends the GET and blocks until the status line arrives, so no
            // explicit connect() is needed.
            int statusCode = urlConnection.getResponseCode();

            String result = "";

            CnpLogger.i(LOG_TAG, "getSession result ... " + statusCode + " -- " + url);

            if (statusCode == 200) {
                // The session is stored before onSuccess, so a callback that reads
                // PreferencesStore sees the new session.
                CnpSession session = CnpSession.fromJsonStream(urlConnection.getInputStream());
                PreferencesStore.setSession(context, session);

                CnpLogger.d(LOG_TAG, "*** SESSION CHECK *** " + session);

                cb.onSuccess(session);
            } else if (statusCode == 401) {
                // error responses carry their body in the error stream
                InputStream errorStream = urlConnection.getErrorStream();
                result = errorStream == null ? "" : new String(ByteStreams.toByteArray(errorStream));
                CnpLogger.i(LOG_TAG, "getSession FAILED ... " + statusCode + " -- " + url + "-- " +result);
                PreferencesStore.setSession(context, CnpSession.invalidSession());
                cb.onFail(998, "Invalid auth");
            } else {
                // HttpURLConnection's getInputStream throws for statuses of 400 and above. A 404
                // therefore surfaces as FileNotFoundException and lands in the "Server down ?"
                // offline branch, and a 500 surfaces as IOException and gives onFail(997). Only
                // non-200 statuses below 400 reach onOffline("Server Error") here.
                result = new String(ByteStreams.toByteArray(urlConnection.getInputStream()));
                CnpLogger.i(LOG_TAG, "getSession FAILED ... " + statusCode + " -- " + url + "-- " +result);
                cb.onOffline("Server Error");
            }

        } catch (FileNotFoundException ex) {
            cb.onOffline("Server down ?");
        } catch (UnknownHostException ex) {
            cb.onOffline("UnknownHost");
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            cb.onFail(999, ex.getMessage());
        } catch (ProtocolException ex) {
            ex.printStackTrace();
            cb.onFail(998, ex.getMessage());
        } catch (IOException ex) {
            ex.printStackTrace();
            cb.onFail(997, ex.getMessage());
        }
    }

    /**
     * Logs in by POSTing a token and client as JSON. On a 200 reply it runs the same sync checks
     * and storage steps as login.
     */
    public static void tokenLogin(final Context context, final String token, final String tokenClient, final boolean synced, final SuccessCallback cb) {
        PreferencesStore.setServer(context, PreferencesStore.getServer(context));
        try {

            URL url = new URL(PreferencesStore.getServerUrl(context) + AUTH_URL_PATH);
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();

            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Service-Version", "1");

            urlConnection.setRequestProperty("cnpSID", PreferencesStore.getSid(context));
            urlConnection.setRequestProperty("secret", PreferencesStore.getSecret(context));

            // synced only controls this header. The unsynchronized-data checks below ask
            // DataSyncService directly and ignore this flag.
            if (!synced) {
                urlConnection.setRequestProperty("requireClient", PreferencesStore.getSession(context).client);
            }

            urlConnection.setRequestMethod("POST");

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // The body must be fully written and closed before getResponseCode, which sends the
            // request and reads the reply.
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // The body looks like {"token":"t1","client":"c1"}. org.json's put removes the key
            // when the value is null, so a null tokenClient leaves "client" out.
            JSONObject jo = new JSONObject();
            jo.put("token", token);
            jo.put("client", tokenClient);

            writer.write(jo.toString());
            writer.flush();
            writer.close();

            os.close();

            urlConnection.connect();
            int statusCode = urlConnection.getResponseCode();

            CnpLogger.i(LOG_TAG, "getSession result ... " + statusCode);
            // On any non-200 reply the stored session is replaced by an invalid one, and the reply
            // body is never read.
            if (statusCode != 200) {
                PreferencesStore.setSession(context, CnpSession.invalidSession());
                cb.onFail(996, "Invalid auth");
                return;
            }


            // The previous session has to be read before the new one is stored, because both
            // checks below compare against it.
            CnpSession oldSession = PreferencesStore.getSession(context);
            CnpSession session = CnpSession.fromJsonStream(urlConnection.getInputStream());
            // The check applies only when the new uid is negative and both uid and pid differ from
            // the old ones. It blocks only if the device is out of sync and the cached info does
            // not match the new session. Example: old uid 5 pid 2, new uid -1 pid 3, out of sync,
            // cache invalid gives onFail(901), and nothing is stored.
            if (session.uid < 0 && session.uid != oldSession.uid && session.pid != oldSession.pid) {
                // check if last session has been synced
                if (!(DataSyncService.isInSync(context) || PreferencesStore.validCacheInfo(context, session))) {
                    CnpLogger.d(LOG_TAG, "*** Last User has not synchronized data *** " + session + " old-> " + oldSession);
                    cb.onFail(901, "Last User <" + oldSession.userName + "> has not synchronized data");
                    return;
                }
            }
            // Switching client has no cache escape: the device must be in sync. The context must
            // then be a CnpMainActivity; otherwise the casts throw ClassCastException, which none
            // of the catch clauses handle. Off the UI thread, emptyCache is posted and may run
            // after the new session is stored and onSuccess fires.
            if (!session.client.equals(oldSession.client)) {
                // check if last session has been synced
                if (!DataSyncService.isInSync(context)) {
                    CnpLogger.d(LOG_TAG, "*** Last User <" + oldSession.userName + "> has not synchronized data *** " + oldSession);
                    cb.onFail(901, "Last User <" + oldSession.userName + "> has not synchronized data");
                    return;
                }
                // cleanup storage!
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((CnpMainActivity)context).emptyCache();
                    }
                });
            }
            // Cache info and session are written only after both gates pass, so a 901 failure
            // leaves the old session in place.
            PreferencesStore.setCacheInfo(context, session);
            PreferencesStore.setSession(context, session);

            CnpLogger.d(LOG_TAG, "*** SUCCESS *** " + session);
            cb.onSuccess(session);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            cb.onFail(999, ex.getMessage());
        } catch (ProtocolException ex) {
            ex.printStackTrace();
            cb.onFail(998, ex.getMessage());
        } catch (IOException ex) {
            ex.printStackTrace();
            cb.onFail(997, ex.getMessage());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as tokenLogin, but authenticates with username and password. The reply handling
     * and the failure codes are identical.
     */
    public static void login(final Context context, final String username, final String password, final boolean synced, final SuccessCallback cb) {
        PreferencesStore.setServer(context, PreferencesStore.getServer(context));
        try {

            URL url = new URL(PreferencesStore.getServerUrl(context) + AUTH_URL_PATH);
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();

            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Service-Version", "1");

            urlConnection.setRequestProperty("cnpSID", PreferencesStore.getSid(context));
            urlConnection.setRequestProperty("secret", PreferencesStore.getSecret(context));

            if (!synced) {
                urlConnection.setRequestProperty("requireClient", PreferencesStore.getSession(context).client);
            }

            urlConnection.setRequestMethod("POST");

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            JSONObject jo = new JSONObject();
            // put returns the same JSONObject, so chaining builds {"password":...,"username":...}.
            jo.put("password", password).put("username", username);

            writer.write(jo.toString());
            writer.flush();
            writer.close();

            os.close();

            urlConnection.connect();
            int statusCode = urlConnection.getResponseCode();

            CnpLogger.i(LOG_TAG, "getSession result ... " + statusCode);
            if (statusCode != 200) {
                PreferencesStore.setSession(context, CnpSession.invalidSession());
                cb.onFail(996, "Invalid auth");
                return;
            }


            CnpSession oldSession = PreferencesStore.getSession(context);
            CnpSession session = CnpSession.fromJsonStream(urlConnection.getInputStream());
            // Same uid/pid gate as in tokenLogin: only a negative new uid with a changed uid and
            // pid triggers the sync-or-cache test.
            if (session.uid < 0 && session.uid != oldSession.uid && session.pid != oldSession.pid) {
                // check if last session has been synced
                if (!(DataSyncService.isInSync(context) || PreferencesStore.validCacheInfo(context, session))) {
                    CnpLogger.d(LOG_TAG, "*** Last User has not synchronized data *** " + session + " old-> " + oldSession);
                    cb.onFail(901, "Last User <" + oldSession.userName + "> has not synchronized data");
                    return;
                }
            }
            // A client change needs a full sync, then clears the activity's cache, exactly as in
            // tokenLogin.
            if (!session.client.equals(oldSession.client)) {
                // check if last session has been synced
                if (!DataSyncService.isInSync(context)) {
                    CnpLogger.d(LOG_TAG, "*** Last User <" + oldSession.userName + "> has not synchronized data *** " + oldSession);
                    cb.onFail(901, "Last User <" + oldSession.userName + "> has not synchronized data");
                    return;
                }
                // cleanup storage!
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((CnpMainActivity)context).emptyCache();
                    }
                });
            }
            PreferencesStore.setCacheInfo(context, session);
            PreferencesStore.setSession(context, session);

            CnpLogger.d(LOG_TAG, "*** SUCCESS *** " + session);
            cb.onSuccess(session);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            cb.onFail(999, ex.getMessage());
        } catch (ProtocolException ex) {
            ex.printStackTrace();
            cb.onFail(998, ex.getMessage());
        } catch (IOException ex) {
            ex.printStackTrace();
            cb.onFail(997, ex.getMessage());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs two requests one after the other on background threads. First a DELETE on the auth
     * endpoint; only if it returns 200 does logoutToken queue the serial-based cleanup. The stored
     * session is cleared only when that second request also succeeds.
     */
    public static void logout(final Context context, final SuccessCallback cb) {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(PreferencesStore.getServerUrl(context) + AUTH_URL_PATH);
                    HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();

                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("Accept", "application/json");

                    urlConnection.setRequestProperty("cnpSID", PreferencesStore.getSid(context));
                    urlConnection.setRequestProperty("secret", PreferencesStore.getSecret(context));
                    urlConnection.setRequestProperty("Service-Version", "1");

                    urlConnection.setRequestMethod("DELETE");

                    // With no body to send, getResponseCode alone sends the DELETE.
                    int statusCode = urlConnection.getResponseCode();

                    CnpLogger.i(LOG_TAG, "logout Session result ..." + statusCode);
                    // A failed DELETE reports 996 and leaves the stored session and the token
                    // cleanup untouched.
                    if (statusCode != 200) {
                        cb.onFail(996, "Invalid auth");
                        return;
                    }

                    // cb is handed on, so the caller's single callback receives the final result
                    // of the second request.
                    logoutToken(context, cb);

                } catch (MalformedURLException ex) {
                    ex.printStackTrace();
                    cb.onFail(999, ex.getMessage());
                } catch (ProtocolException ex) {
                    ex.printStackTrace();
                    cb.onFail(998, ex.getMessage());
                } catch (IOException ex) {
                    ex.printStackTrace();
                    cb.onFail(997, ex.getMessage());
                }
            }
        });
    }

    /**
     * Sends a GET with only the Service-Version header, without the sid or secret. On 200 it
     * replaces the stored session with an invalid one and passes that invalid session to
     * onSuccess.
     */
    public static void logoutToken(final Context context, final SuccessCallback cb) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // replace swaps every occurrence of __SERIAL__ for the stored serial.
                    URL url = new URL(CLEAN_TOKEN_URL.replace("__SERIAL__", PreferencesStore.getSerial(context)));
                    HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();

                    urlConnection.setRequestProperty("Service-Version", "1");

                    urlConnection.setRequestMethod("GET");

                    int statusCode = urlConnection.getResponseCode();

                    CnpLogger.i(LOG_TAG, "logout SessionToken result ..." + statusCode);
                    if (statusCode != 200) {
                        cb.onFail(996, "Invalid auth");
                        return;
                    }
                    CnpSession session = CnpSession.invalidSession();
                    PreferencesStore.setSession(context, session);
                    cb.onSuccess(session);

                } catch (MalformedURLException ex) {
                    ex.printStackTrace();
                    cb.onFail(999, ex.getMessage());
                } catch (ProtocolException ex) {
                    ex.printStackTrace();
                    cb.onFail(998, ex.getMessage());
                } catch (IOException ex) {
                    ex.printStackTrace();
                    cb.onFail(997, ex.getMessage());
                }
            }
        });
    }

    /**
     * GETs whatever URL the caller supplies and reports success on a 200. Unlike the other
     * methods, it reads and writes nothing in PreferencesStore and returns no session.
     */
    public static void setToken(final Context context, final String urlString, final SetTokenSuccessCallback cb) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlString);
                    HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();

                    urlConnection.setRequestProperty("Service-Version", "1");

                    urlConnection.setRequestMethod("GET");

                    int statusCode = urlConnection.getResponseCode();

                    CnpLogger.i(LOG_TAG, "set Token result ..." + statusCode);
                    if (statusCode != 200) {
                        cb.onFail(996, "Invalid auth");
                        return;
                    }
                    cb.onSuccess();

                } catch (MalformedURLException ex) {
                    ex.printStackTrace();
                    cb.onFail(999, ex.getMessage());
                } catch (ProtocolException ex) {
                    ex.printStackTrace();
                    cb.onFail(998, ex.getMessage());
                } catch (IOException ex) {
                    ex.printStackTrace();
                    cb.onFail(997, ex.getMessage());
                }
            }
        });
    }

    /**
     * Asks the server to switch the session to another client and stores the returned session.
     * Unlike login, it does no sync check and no cache clearing. A non-200 reply gives 996 and
     * leaves the stored session unchanged.
     */
    public static void changeClient(final Context context, final String client, final SuccessCallback cb) {

        try {
            URL url = new URL(PreferencesStore.getServerUrl(context) + CHANGE_CLIENT_URL_PATH.replace("_CLIENT_", client));
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();

            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");

            urlConnection.setRequestProperty("cnpSID", PreferencesStore.getSid(context));
            urlConnection.setRequestProperty("secret", PreferencesStore.getSecret(context));
            urlConnection.setRequestProperty("Service-Version", "1");

            urlConnection.setRequestMethod("GET");

            int statusCode = urlConnection.getResponseCode();

            CnpLogger.i(LOG_TAG, "logout Session result ..." + statusCode);
            if (statusCode != 200) {
                cb.onFail(996, "Invalid auth");
                return;
            }

            // Here the session is written before the cache info, the reverse of login, but both
            // are written before onSuccess.
            CnpSession session = CnpSession.fromJsonStream(urlConnection.getInputStream());
            PreferencesStore.setSession(context, session);
            PreferencesStore.setCacheInfo(context, session);
            cb.onSuccess(session);

        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            cb.onFail(999, ex.getMessage());
        } catch (ProtocolException ex) {
            ex.printStackTrace();
            cb.onFail(998, ex.getMessage());
        } catch (IOException ex) {
            ex.printStackTrace();
            cb.onFail(997, ex.getMessage());
        }
    }

    /**
     * onSuccess receives the stored session. onFail receives one of the numeric reasons above.
     * Only checkValidity calls onOffline, for unreachable hosts and server-side errors.
     */
    public interface SuccessCallback {
        void onSuccess(CnpSession session);
        void onFail(int reason, String reasonText);
        void onOffline(String reasonText);
    }

    /**
     * Used only by setToken, whose success carries no session; its failure codes match those of
     * SuccessCallback.
     */
    public interface SetTokenSuccessCallback {
        void onSuccess();
        void onFail(int reason, String reasonText);
    }
}
