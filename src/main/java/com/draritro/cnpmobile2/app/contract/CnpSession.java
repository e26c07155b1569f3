/*
 * Holds one login session as immutable public fields and converts it between server JSON, string
 * lists and the checks the app makes. fromJsonStream builds a session from a JSON stream and falls
 * back to invalidSession on a read or parse failure. isValid then decides whether the session may
 * be used. getFeatures combines the stored session with the app setup, and getModuleSetup parses
 * the stored setup JSON again on each call.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.utils.JsonHelper;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CnpSession {

    private static final String KEY_UID = "UID";
    private static final String KEY_PID = "PID";
    private static final String KEY_TIMEOUT = "timeout";
    private static final String KEY_SID = "sid";
    private static final String KEY_SECRET = "secret";
    private static final String KEY_MIN_BUILD_NUMBER = "minBuildNumber";
    private static final String KEY_CLIENT = "client";
    private static final String KEY_CLIENTS = "clients";
    private static final String KEY_MODULES = "modules";
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_SETUP_JSON = "setupJson";

    /**
     * Reads the stored session from preferences on every call; nothing is cached in this class.
     */
    public static CnpSession getActual(Context context){
        return PreferencesStore.getSession(context);
    }

    /**
     * Returns only the setup features that also appear in the session modules. For example, setup
     * {audit, label} with modules [label, sensor] gives {label}.
     */
    public static Set<String> getFeatures(Context context){
        Set<String> resultFeatures = Sets.newHashSet();
        Set<String> setupFeatures = CnpSetup.getInstance(context).getFeatures();
        ArrayList<String> sessionFeatures =  CnpSession.getActual(context).modules;

        // intersection of session and setup features
        Iterator<String> setupFeaturesIterator = setupFeatures.iterator();
        while (setupFeaturesIterator.hasNext()) {
            String feature = setupFeaturesIterator.next();
            if (sessionFeatures.contains(feature)) {
                resultFeatures.add(feature);
            }
        }

        return resultFeatures;
    }

    public final String sid;
    public final String secret;
    public final long minBuildNumber;
    public final long pid;
    public final long uid;
    public final long timeout;
    public final String client;
    public final ArrayList<String> clients;
    public final String userName;
    public final ArrayList<String> modules;
    public final String setupJson;

    /**
     * Each value is set once here, and the two lists are kept as passed, so the caller and the
     * session share the same list objects.
     */
    public CnpSession(String sid, String secret, long minBuildNumber, long pid, long uid, long timeout, String client, ArrayList<String> clients, String userName, ArrayList<String> modules,String setup) {
        this.sid = sid;
        this.secret = secret;
        this.minBuildNumber = minBuildNumber;
        this.pid = pid;
        this.uid = uid;
        this.timeout = timeout;
        this.client = client;
        this.clients = clients;
        this.userName = userName;
        this.modules = modules;
        this.setupJson = setup;
    }

    @Override
    public String toString() {
        return "CnpSession{" +
                "sid='" + sid + '\'' +
                ", secret='" + secret + '\'' +
                ", minBuildNumber='" + minBuildNumber + '\'' +
                ", pid=" + pid +
                ", uid=" + uid +
                ", timeout=" + timeout +
                ", client='" + client + '\'' +
                ", clients=" + clients +
                ", modules=" + modules +
                ", setup=" + setupJson +
                ", userName='" + userName + '\'' +
                '}';
    }

    public String toJson() {
        return null;
    }

    public static CnpSession fromJsonStream(InputStream in) {
        try {
            JSONObject jsonO = JsonHelper.readJSONObject(new JsonReader(new InputStreamReader(in)));
            // Required keys are read with getString and getLong, so a missing or mistyped key
            // throws JSONException and yields invalidSession. Only minBuildNumber (default 0) and
            // setupJson (default empty) are optional.
            return new CnpSession(
                    jsonO.getString(KEY_SID),
                    jsonO.getString(KEY_SECRET),
                    jsonO.optLong(KEY_MIN_BUILD_NUMBER,0),
                    jsonO.getLong(KEY_PID),
                    jsonO.getLong(KEY_UID),
                    jsonO.getLong(KEY_TIMEOUT),
                    jsonO.getString(KEY_CLIENT),
                    clientsFromJson(jsonO.getJSONArray(KEY_CLIENTS)),
                    jsonO.getString(KEY_USER_NAME),
                    modulesFromJson(jsonO.getJSONArray(KEY_MODULES)),
                    jsonO.optString(KEY_SETUP_JSON,"")
            );
        } catch (IOException|JSONException e) {
            e.printStackTrace();
            return invalidSession();
        }
    }
    /**
     * timeout is in seconds: multiplied by 1000, it is compared with the current epoch
     * milliseconds. invalidSession fails both tests, since its sid is empty and its timeout of 1
     * means 1000 ms after the epoch.
     */
    public boolean isValid() {
        return
            this.sid.length() > 0
         && this.timeout * 1000 > new Date().getTime()
        ;
    }

    /**
     * Looks up module as a top-level key of setupJson and returns that object's entries with each
     * value as text. For example, {"audit":{"a":1}} with module audit gives a=1 as a string. A
     * missing or empty setupJson or an absent module gives an empty map. A parse error, including
     * a module value that is not an object, is logged and also gives an empty map.
     */
    public Map<String, String> getModuleSetup(String module){
        Map<String, String> resultMap = new HashMap<>();
        try {
            if(this.setupJson == null || this.setupJson.equals("")){
                return resultMap;
            }
            JSONObject setupJson = new JSONObject(this.setupJson);
            if(!setupJson.has(module)){
                return resultMap;
            }
            JSONObject moduleJson = setupJson.getJSONObject(module);

            Iterator<String> nameItr = moduleJson.keys();
            while(nameItr.hasNext()) {
                String name = nameItr.next();
                resultMap.put(name,moduleJson.optString(name,""));
            }
            return resultMap;

        } catch (JSONException e) {
            CnpLogger.e("CnpSession","Setup parser failed");
            return new HashMap<>();
        }
    }

    /**
     * Fallback for failed parsing: an empty sid, ids of -1 and empty lists. isValid is therefore
     * false, and getFeatures finds no modules.
     */
    public static CnpSession invalidSession() {
        return new CnpSession("","", 0,-1,-1,1,"INVALID",new ArrayList<String>(), "No User",new ArrayList<String>(),"");
    }

    /**
     * Writes the module list as JSON array text, the form that deserializeModules reads back.
     */
    public String getSerializedModules() {
        JSONArray modulesJson = new JSONArray(this.modules);
        return modulesJson.toString();
    }

    public String getSerializedClients() {
        JSONArray modulesJson = new JSONArray(this.clients);
        return modulesJson.toString();
    }

    /**
     * Parses text produced by getSerializedModules; malformed text gives an empty list instead of
     * an exception.
     */
    public static ArrayList<String> deserializeModules(String jsonModules) {
        try {
            return modulesFromJson(new JSONArray(jsonModules));
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<String>();
        }
    }

    public static ArrayList<String> deserializeClients(String jsonClients) {
        try {
            return clientsFromJson(new JSONArray(jsonClients));
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<String>();
        }
    }

    /**
     * Converts each element with toString, so numbers or nested values become their text. If
     * reading any element fails, the partial list is dropped and an empty list is returned.
     */
    public static ArrayList<String> modulesFromJson(JSONArray jsonModules) {
        try {
            ArrayList<String> modules = new ArrayList<>();
            for(int i=0;i<jsonModules.length();i++) {
                modules.add(jsonModules.get(i).toString());
            }
            return modules;
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Same conversion as modulesFromJson, applied to the client list.
     */
    public static ArrayList<String> clientsFromJson(JSONArray jsonClients) {
        try {
            ArrayList<String> modules = new ArrayList<>();
            for(int i=0;i<jsonClients.length();i++) {
                modules.add(jsonClients.get(i).toString());
            }
            return modules;
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

}
