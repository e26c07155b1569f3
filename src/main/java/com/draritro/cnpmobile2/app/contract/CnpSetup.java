/*
 * Holds the per-installation setup loaded from preferences and keeps one shared instance in a
 * static field. Its getters replace missing values with defaults.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.Context;

import com.draritro.cnpmobile2.app.PreferencesStore;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CnpSetup {
    /**
     * Setup values of this app instance: the available servers for the login screen, the enabled
     * features, the theme and the token credentials. The instance is loaded from the preferences.
     */


    public static final String FEATURE_B1300 = "b1300";
    public static final String FEATURE_CHECK_TREE = "checktree";

    public static final String FEATURE_DOCUMENTS = "documents";
    public static final String FEATURE_AUDIT = "audit";
    public static final String FEATURE_WORKPLACE = "places";
    public static final String FEATURE_ADDRESSBOOK = "addressbook";
    public static final String FEATURE_FACILITY = "facilities";
    public static final String FEATURE_FURNITURE = "furniture";
    public static final String FEATURE_TIME_RECORDING = "timeRecording";
    public static final String FEATURE_WALKABOUT = "walkabout";
    public static final String FEATURE_TICKETING = "ticketing";
    public static final String FEATURE_LABEL = "label";
    public static final String FEATURE_SENSOR = "sensor";

    private final String theme;
    private final String token;
    private final String client;
    private final String secret;

    private final Set<String> servers;
    private final Set<String> features;

    /**
     * Shared instance handed out by getInstance. The flag starts true, so the first call always
     * loads from preferences.
     */
    private static CnpSetup cnpSetup;
    private static boolean invalidated = true;

    /**
     * Reloads from preferences whenever the flag is set or nothing is cached, and replaces the
     * shared instance for every caller.
     */
    public static CnpSetup getInstance(Context context)
    {
        if(invalidated || cnpSetup == null) {
            cnpSetup = PreferencesStore.getCnpSetup(context);
        }
        return cnpSetup;
    }

    public CnpSetup(Set<String> servers, Set<String> features, String theme, String token, String client, String secret) {
        this.servers = servers;
        this.features = features;
        this.theme = theme;
        this.token = token;
        this.client = client;
        this.secret = secret;
    }

    /**
     * A null theme maps to "main" and a null token maps to the empty string.
     */
    public String getTheme() {
        return this.theme == null ? "main" : this.theme;
    }
    public String getToken() {
        return this.token == null ? "" : this.token;
    }
    /**
     * Unlike the token, the token secret and client are returned as stored and may be null.
     */
    public String getTokenSecret() {
        return this.secret;
    }
    public String getTokenClient() {
        return this.client;
    }

    /**
     * True only for a non-null, non-empty set. getServers substitutes its single default entry
     * only for null, so an empty set is returned as it is.
     */
    public boolean hasServers() {
        return this.servers != null && !this.servers.isEmpty();
    }
    public Set<String> getServers() {
        return this.servers == null ? new HashSet<>(Arrays.asList("Test=>https://test.server.example")) : this.servers;
    }

    /**
     * With no features stored, this returns a set holding one empty string. That matches no
     * session module unless a module name is itself empty.
     */
    public Set<String> getFeatures() {
        return this.features == null ? new HashSet<>(Arrays.asList("")) : this.features;
    }

    public boolean hasToken() {
        return this.token != null && !this.token.equals("");
    }
}
