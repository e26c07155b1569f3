/*
 * Keeps the app's persistent settings and login state in the app's default SharedPreferences
 * through static getter and setter pairs. Each setter opens an editor, writes one or a few keys
 * and calls commit, which writes synchronously; each getter reads one key and supplies a fixed
 * default when the key is absent. The stored data covers the device serial, the setup (server
 * list, features, theme and token triple), the chosen server, the login session, the selected
 * place, which server, client and user the local cache belongs to, and list filters and ticket and
 * label defaults. All methods share the one preferences file, so values written by one method are
 * read by others: setSetup may seed the server that getServer, getServerUrl, setCacheInfo and
 * validCacheInfo later use, and setSession fills the keys that getSession, getSid, getSecret and
 * isValidSession read.
 */
package com.draritro.cnpmobile2.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.draritro.cnpmobile2.app.contract.CnpSession;
import com.draritro.cnpmobile2.app.contract.CnpSetup;

import java.util.Date;
import java.util.Set;
import java.util.UUID;

/**
 * Holds no instance state beyond constant keys, so every method takes a Context only to reach the
 * default preferences, and any Context of the same app reads and writes the same values.
 */
public class PreferencesStore {
    /**
     * Tag passed to CnpLogger by getCnpSetup when it falls back after an exception and by
     * getServerUrl when it logs the stored server.
     */
    private static final String LOG_TAG = "CnpPreferencesStore";

    /**
     * getSelectedPlaceUuid parses and returns this when no place UUID has been stored, so the
     * method never returns null for an unset key.
     */
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";

    /**
     * Read back with the fallback "test" when setSerial has never run.
     */
    private static final String PROPERTY_SERIAL = "com.draritro.cnpmobile2.serial";

    /**
     * Setup keys. setSetup writes all six together, resetSetup and resetSetupToken remove all six,
     * and getCnpSetup reads them into one CnpSetup.
     */
    private static final String PROPERTY_SETUP_THEME = "com.draritro.cnpmobile2.setup.theme";
    private static final String PROPERTY_SETUP_FEATURES = "com.draritro.cnpmobile2.setup.features";
    private static final String PROPERTY_SETUP_SERVERS = "com.draritro.cnpmobile2.setup.servers";
    private static final String PROPERTY_SETUP_TOKEN = "com.draritro.cnpmobile2.setup.token";
    private static final String PROPERTY_SETUP_TOKEN_CLIENT = "com.draritro.cnpmobile2.setup.tokenClient";
    private static final String PROPERTY_SETUP_TOKEN_SECRET = "com.draritro.cnpmobile2.setup.tokenSecret";

    /**
     * Holds the chosen server entry, which may take the form "name=>url"; getServerUrl splits it,
     * while getServer and the cache checks use the whole stored string.
     */
    private static final String PROPERTY_SERVER = "com.draritro.cnpmobile2.serverurl";
    /**
     * Session keys are written only by setSession and read back by getSession; getSid, getSecret
     * and isValidSession read single entries.
     */
    private static final String PROPERTY_SESSION_SID = "com.draritro.cnpmobile2.session.sid";
    private static final String PROPERTY_SESSION_SECRET = "com.draritro.cnpmobile2.session.secret";
    private static final String PROPERTY_SESSION_MIN_BUILD_NUMBER = "com.draritro.cnpmobile2.session.minBuildNumber";
    private static final String PROPERTY_SESSION_PID = "com.draritro.cnpmobile2.session.pid";
    private static final String PROPERTY_SESSION_UID = "com.draritro.cnpmobile2.session.uid";
    private static final String PROPERTY_SESSION_TIMEOUT = "com.draritro.cnpmobile2.session.timeout";
    private static final String PROPERTY_SESSION_SELECTED_CLIENT = "com.draritro.cnpmobile2.session.client";
    private static final String PROPERTY_SESSION_CLIENTS = "com.draritro.cnpmobile2.session.clients";
    private static final String PROPERTY_SESSION_MODULES = "com.draritro.cnpmobile2.session.modules";
    private static final String PROPERTY_SESSION_USER_NAME = "com.draritro.cnpmobile2.session.user_name";
    private static final String PROPERTY_SESSION_SETUP_JSON = "com.draritro.cnpmobile2.session.setup_json";

    /**
     * Stored as the UUID's string form and parsed back with UUID.fromString.
     */
    private static final String PROPERTY_SELECTED_PLACE_UUID = "com.draritro.cnpmobile2.selected_place";

    /**
     * Cache ownership keys: setCacheInfo records the server, client and user pid the cache was
     * built for, and validCacheInfo compares them with the current values.
     */
    private static final String PROPERTY_CACHE_SERVER = "com.draritro.cnpmobile2.cache.server";
    private static final String PROPERTY_CACHE_CLIENT = "com.draritro.cnpmobile2.cache.client";
    private static final String PROPERTY_CACHE_USER = "com.draritro.cnpmobile2.cache.user";
    private static final String PROPERTY_CACHE_UNLOCKED = "com.draritro.cnpmobile2.cache.unlock";

    private static final String PROPERTY_TICKETING_FILTER_TYPE = "com.draritro.cnpmobile2.ticketing.filter.type";
    private static final String PROPERTY_TICKETING_FILTER_INSTANCE = "com.draritro.cnpmobile2.ticketing.filter.instance";
    /**
     * Prefix key: a status id is appended, so status 9 is stored as this string followed by "9",
     * one boolean per status.
     */
    private static final String PROPERTY_TICKETING_FILTER_STATUS = "com.draritro.cnpmobile2.ticketing.filter.status.";
    private static final String PROPERTY_TICKETING_FILTER_ASSIGN_TYPE = "com.draritro.cnpmobile2.ticketing.filter.assign_type";
    private static final String PROPERTY_FACILITY_FILTER_AUDIT = "com.draritro.cnpmobile2.facility.filter.audit";
    private static final String PROPERTY_FACILITY_FILTER_TYPE = "com.draritro.cnpmobile2.facility.filter.type";
    private static final String PROPERTY_FACILITY_FILTER_TYPE_GROUP = "com.draritro.cnpmobile2.facility.filter.type_group";
    /**
     * Prefix key like the ticket status one, with a condition id appended to store one boolean per
     * condition.
     */
    private static final String PROPERTY_FACILITY_CONDITION_FILTER = "com.draritro.cnpmobile2.facility.conditionfilter.";
    private static final String PROPERTY_FACILITY_SEARCH = "com.draritro.cnpmobile2.facility.search";
    private static final String PROPERTY_FACILITY_FILTER_ONLY_MINE = "com.draritro.cnpmobile2.facility.filter.only_me";
    private static final String PROPERTY_LABEL_INSTANCE = "com.draritro.cnpmobile2.label.instance";
    private static final String PROPERTY_LABEL_MODE = "com.draritro.cnpmobile2.label.mode";
    private static final String PROPERTY_DEFAULT_INSTANCE = "com.draritro.cnpmobile2.ticketing.default.instance";
    private static final String PROPERTY_DEFAULT_TYPE = "com.draritro.cnpmobile2.ticketing.default.type";
    private static final String PROPERTY_DEFAULT_SUBTYPE = "com.draritro.cnpmobile2.ticketing.default.subtype";
    private static final String PROPERTY_DEFAULT_ASSIGN_TYPE = "com.draritro.cnpmobile2.ticketing.default.assigntype";
    private static final String PROPERTY_DEFAULT_ASSIGN_SUBTYPE = "com.draritro.cnpmobile2.ticketing.default.assignsubtype";
    private static final String PROPERTY_DEFAULT_DUE_DATE = "com.draritro.cnpmobile2.ticketing.default.duedate";
    /**
     * Label status, furniture status and furniture condition filters use the same prefix scheme
     * with an id appended.
     */
    private static final String PROPERTY_LABEL_STATUS_FILTER = "com.draritro.cnpmobile2.label.statusfilter.";
    private static final String PROPERTY_FURNITURE_STATUS_FILTER = "com.draritro.cnpmobile2.furniture.statusfilter.";
    private static final String PROPERTY_FURNITURE_CONDITION_FILTER = "com.draritro.cnpmobile2.furniture.conditionfilter.";
    private static final String PROPERTY_FURNITURE_FILTER_TYPE_GROUP = "com.draritro.cnpmobile2.furniture.filter.type_group";
    private static final String PROPERTY_FURNITURE_FILTER_ONLY_MINE = "com.draritro.cnpmobile2.furniture.filter.only_me";
    private static final String PROPERTY_FURNITURE_FILTER_TYPE = "com.draritro.cnpmobile2.furniture.filter.type";
    private static final String PROPERTY_FURNITURE_SEARCH = "com.draritro.cnpmobile2.furniture.search";
    private static final String PROPERTY_LABEL_LAST_FETCHED_BY = "com.draritro.cnpmobile2.label.last-fetched-by";
    private static final String PROPERTY_LABEL_LAST_PACKED_BY = "com.draritro.cnpmobile2.label.last-packed-by";
    private static final String PROPERTY_LABEL_LAST_CONFIRMED_BY = "com.draritro.cnpmobile2.label.last-confirmed-by";
    private static final String PROPERTY_LABEL_LAST_DELIVERED_BY = "com.draritro.cnpmobile2.label.last-delivered-by";
    private static final String PROPERTY_WALKABOUT_FACILITY_CHECK_TODO = "com.draritro.cnpmobile2.walkabout.facility_check_todo";
    private static final String PROPERTY_WALKABOUT_WP_CHECK_TODO = "com.draritro.cnpmobile2.walkabout.facility_check_todo";


    /**
     * The two label modes; getLabelModeType falls back to LABEL_MODE_FETCH, but setLabelModeType
     * stores any int it is given without checking it against these values.
     */
    public static final int LABEL_MODE_FETCH = 0;
    public static final int LABEL_MODE_DELIVER = 1;

    /**
     * Writes with commit, so the value is on disk before the method returns; the boolean result of
     * commit is ignored.
     */
    public static void setSerial(Context context, String serial) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = pref.edit();

        ed.putString(PROPERTY_SERIAL, serial);
        ed.commit();
    }

    /**
     * Returns "test" when no serial has been stored yet.
     */
    public static String getSerial(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(PROPERTY_SERIAL, "test" );
    }

    /**
     * Stores a full setup unless it matches what is stored. Only servers, features, theme and
     * token take part in the comparison, so a call that changes only client or secret returns
     * early and leaves the stored client and secret as they were.
     */
    public static void setSetup(Context context, Set<String> servers, Set<String> features, String theme, String token, String client, String secret) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Read with a null default so the early return below is taken only when all four values
        // have been stored before.
        Set<String> oldServers = prefs.getStringSet(PROPERTY_SETUP_SERVERS, null);
        Set<String> oldFeatures = prefs.getStringSet(PROPERTY_SETUP_FEATURES, null);
        String oldTheme = prefs.getString(PROPERTY_SETUP_THEME, null);
        String oldToken = prefs.getString(PROPERTY_SETUP_TOKEN, null);
        // Read before writing so that an existing server choice is kept and only a first-time
        // setup picks one.
        String oldCnpServer = prefs.getString(PROPERTY_SERVER, null);



        //no change needed
        if (oldServers != null && oldFeatures != null && oldTheme != null && oldToken != null
            && oldServers.equals(servers) && oldFeatures.equals(features) && oldTheme.equals(theme)
            && oldToken.equals(token) ) {
            // Nothing is written, so PROPERTY_SERVER is also left untouched on this path.
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(PROPERTY_SETUP_THEME, theme);
        // Set equality in the check above ignores order, so the same servers in another order also
        // count as unchanged.
        editor.putStringSet(PROPERTY_SETUP_FEATURES, features);
        editor.putStringSet(PROPERTY_SETUP_SERVERS, servers);
        editor.putString(PROPERTY_SETUP_TOKEN, token);
        editor.putString(PROPERTY_SETUP_TOKEN_CLIENT, client);
        editor.putString(PROPERTY_SETUP_TOKEN_SECRET, secret);

        //if we don't have a cnp server yet, set this
        if (oldCnpServer == null && !servers.isEmpty()) {
            // Takes whichever element the set's iterator yields first, so the choice depends on
            // the Set implementation passed in, not on insertion order in general.
            editor.putString(PROPERTY_SERVER, servers.iterator().next());
        }

        editor.commit();
    }

    /**
     * Removes the six setup keys but keeps PROPERTY_SERVER, so the chosen server remains readable
     * through getServer afterwards.
     */
    public static void resetSetup(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove(PROPERTY_SETUP_THEME);
        editor.remove(PROPERTY_SETUP_FEATURES);
        editor.remove(PROPERTY_SETUP_SERVERS);
        editor.remove(PROPERTY_SETUP_TOKEN);
        editor.remove(PROPERTY_SETUP_TOKEN_CLIENT);
        editor.remove(PROPERTY_SETUP_TOKEN_SECRET);
        editor.commit();
    }

    /**
     * Removes the same six keys as resetSetup plus the chosen server, leaving no server stored, so
     * getServer and getServerUrl fall back to their built-in default until a server is set again.
     */
    public static void resetSetupToken(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove(PROPERTY_SETUP_TOKEN);
        editor.remove(PROPERTY_SETUP_TOKEN_CLIENT);
        editor.remove(PROPERTY_SETUP_TOKEN_SECRET);

        editor.remove(PROPERTY_SETUP_SERVERS);
        editor.remove(PROPERTY_SETUP_FEATURES);
        editor.remove(PROPERTY_SETUP_THEME);
        //PROPERTY_SERVER holds one of the setup servers, so it goes as well
        editor.remove(PROPERTY_SERVER);

        editor.commit();
    }

    /**
     * Absent server and feature sets come back as null and an absent theme as null, while the
     * three token strings default to empty, so callers must handle null sets.
     */
    public static CnpSetup getCnpSetup(Context context) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            return new CnpSetup(
                    prefs.getStringSet(PROPERTY_SETUP_SERVERS, null),
                    prefs.getStringSet(PROPERTY_SETUP_FEATURES, null),
                    prefs.getString(PROPERTY_SETUP_THEME, null),
                    prefs.getString(PROPERTY_SETUP_TOKEN, ""),
                    prefs.getString(PROPERTY_SETUP_TOKEN_CLIENT, ""),
                    prefs.getString(PROPERTY_SETUP_TOKEN_SECRET, "")
            );
        } catch (NullPointerException e) {
            CnpLogger.e(LOG_TAG, e.getMessage());
            return new CnpSetup(null, null, null, "", "", "");
        }
    }

    /**
     * Overwrites the chosen server directly, including one seeded by setSetup; no check is made
     * against the setup's server list.
     */
    public static void setServer(Context context, String server) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_SERVER, server);
        editor.commit();
    }

    /**
     * Returns the stored entry unchanged, including any "name=>" part, or a built-in default
     * address when nothing is stored.
     */
    public static String getServer(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String server = prefs.getString(PROPERTY_SERVER, "http://cnp3.server.example:8080");
        return server;
    }

    public static String getServerUrl(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String server = prefs.getString(PROPERTY_SERVER, "http://cnp3.server.example:8080");
        CnpLogger.i(LOG_TAG, "Actual Server: `" + server + "`");
        try{
            // With more than one "=>" only the second segment is returned; a value ending in "=>"
            // splits into one part because String.split drops trailing empty strings, so it is
            // returned whole.
            return server.split("=>")[1];
        } catch (ArrayIndexOutOfBoundsException e) {
            return server;
        }
    }



    /**
     * Writes the session in one commit. sid, secret, timeout, min build number, the serialized
     * clients and modules, and the setup JSON are always overwritten.
     */
    public static void setSession(Context context, CnpSession session) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_SESSION_SID, session.sid);
        editor.putString(PROPERTY_SESSION_SECRET, session.secret);
        editor.putLong(PROPERTY_SESSION_TIMEOUT, session.timeout);
        editor.putLong(PROPERTY_SESSION_MIN_BUILD_NUMBER, session.minBuildNumber);
        // When the client is "INVALID", the selected client, pid, uid and user name keep whatever
        // the previous session stored, so getSession then mixes new credentials with the earlier
        // identity.
        if (!session.client.equals("INVALID")) {
            editor.putString(PROPERTY_SESSION_SELECTED_CLIENT, session.client);
            editor.putLong(PROPERTY_SESSION_PID, session.pid);
            editor.putLong(PROPERTY_SESSION_UID, session.uid);
            editor.putString(PROPERTY_SESSION_USER_NAME, session.userName);
        }
        // Clients and modules are stored as strings produced by CnpSession and are turned back
        // into objects by the matching deserialize calls in getSession.
        editor.putString(PROPERTY_SESSION_CLIENTS, session.getSerializedClients());
        editor.putString(PROPERTY_SESSION_MODULES, session.getSerializedModules());
        editor.putString(PROPERTY_SESSION_SETUP_JSON, session.setupJson);
        editor.commit();
    }

    /**
     * Returns an empty string when no session has been stored.
     */
    public static String getSid(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PROPERTY_SESSION_SID, "" );
    }

    public static String getSecret(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PROPERTY_SESSION_SECRET, "" );
    }


    /**
     * Rebuilds a session from stored keys; with nothing stored it yields empty strings, zero
     * numbers, "[]" for clients and modules, "No User" as the user name and an empty setup JSON,
     * so it never returns null.
     */
    public static CnpSession getSession(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Argument order follows the CnpSession constructor and differs from the write order in
        // setSession, so swapping two longs here would go unnoticed by the compiler.
        return new CnpSession(
                prefs.getString(PROPERTY_SESSION_SID, ""),
                prefs.getString(PROPERTY_SESSION_SECRET, ""),
                prefs.getLong(PROPERTY_SESSION_MIN_BUILD_NUMBER, 0),
                prefs.getLong(PROPERTY_SESSION_PID, 0),
                prefs.getLong(PROPERTY_SESSION_UID, 0),
                prefs.getLong(PROPERTY_SESSION_TIMEOUT, 0),
                prefs.getString(PROPERTY_SESSION_SELECTED_CLIENT, ""),
                CnpSession.deserializeClients(prefs.getString(PROPERTY_SESSION_CLIENTS, "[]")),
                prefs.getString(PROPERTY_SESSION_USER_NAME, "No User"),
                CnpSession.deserializeModules(prefs.getString(PROPERTY_SESSION_MODULES, "[]")),
                prefs.getString(PROPERTY_SESSION_SETUP_JSON, "")
        );
    }

    /**
     * Compares the stored timeout with the current time in whole seconds since the epoch. A
     * timeout of 1000 is valid only while now is below 1000 seconds; a missing timeout reads as 0
     * and is always invalid.
     */
    public static boolean isValidSession(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong(PROPERTY_SESSION_TIMEOUT, 0) > new Date().getTime() / 1000;
    }

    /**
     * The UUID must not be null, since toString is called on it before anything is written.
     */
    public static void setSelectedPlaceUuid(Context context, UUID uuid) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_SELECTED_PLACE_UUID, uuid.toString());
        editor.commit();
    }

    /**
     * Returns UUID_EMPTY parsed when nothing is stored; a stored string that is not a valid UUID
     * makes UUID.fromString throw.
     */
    public static UUID getSelectedPlaceUuid(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return UUID.fromString(prefs.getString(PROPERTY_SELECTED_PLACE_UUID, UUID_EMPTY));
    }

    /**
     * Records which server, client and user the local cache was built for. The server is read
     * through getServer, so with no server stored the built-in default address is recorded.
     */
    public static void setCacheInfo(Context context, CnpSession session) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_CACHE_SERVER, PreferencesStore.getServer(context));
        editor.putString(PROPERTY_CACHE_CLIENT, session.client);
        // The pid is stored as its decimal text, for example 42 becomes "42", because the checks
        // below compare strings.
        editor.putString(PROPERTY_CACHE_USER, ""+session.pid);
        editor.commit();
    }

    /**
     * True only when all three stored values match: the cached server equals the stored server
     * entry, the cached client equals the session client, and the cached user equals the session
     * pid as text.
     */
    public static boolean validCacheInfo(Context context, CnpSession session) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Compares the whole stored server entry, not the URL part returned by getServerUrl.
        boolean validServer = prefs.getString(PROPERTY_CACHE_SERVER, "").equals(prefs.getString(PROPERTY_SERVER, ""));
        boolean validClient = prefs.getString(PROPERTY_CACHE_CLIENT, "").equals(session.client);
        boolean validUser = prefs.getString(PROPERTY_CACHE_USER, "").equals(""+session.pid);
        return (validServer && validClient && validUser);
    }

    /**
     * Builds a readable report of the same three checks. With a matching server and user but
     * another client it yields " Server:OK Client:a!=b User:OK", each mismatch shown as stored
     * value, "!=", current value.
     */
    public static String getCacheInfoProblem(Context context, CnpSession session) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String cStr = " Server:";
        // Both sides here fall back to the built-in default address rather than to empty strings
        // as in validCacheInfo, so with neither key stored this check reports OK.
        cStr += prefs.getString(PROPERTY_CACHE_SERVER, "http://cnp3.server.example:8080").equals(prefs.getString(PROPERTY_SERVER, "http://cnp3.server.example:8080")) ? "OK" : prefs.getString(PROPERTY_CACHE_SERVER, "http://cnp3.server.example:8080")+ "!=" +prefs.getString(PROPERTY_SERVER, "http://cnp3.server.example:8080");
        cStr += " Client:";
        cStr += prefs.getString(PROPERTY_CACHE_CLIENT, "").equals(session.client) ? "OK" : prefs.getString(PROPERTY_CACHE_CLIENT, "")+ "!=" +session.client;
        cStr += " User:";
        cStr += prefs.getString(PROPERTY_CACHE_USER, "").equals(""+session.pid) ? "OK" :prefs.getString(PROPERTY_CACHE_USER, "")+ "!=" +session.pid;

        return cStr;
    }

    /**
     * Filter setters and getters from here on each store one value; string filters default to
     * empty and numeric ones to 0 when unset.
     */
    public static void setTicketFilterInstance(Context context, String instance) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_TICKETING_FILTER_INSTANCE, instance);
        editor.commit();
    }

    public static String getTicketFilterInstance(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PROPERTY_TICKETING_FILTER_INSTANCE, "");
    }

    public static void setTicketFilterType(Context context, String type) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_TICKETING_FILTER_TYPE, type);
        editor.commit();
    }

    public static String getTicketFilterType(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PROPERTY_TICKETING_FILTER_TYPE, "");
    }

    public static void setTicketFilterStatus(Context context, int statusId, boolean enabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROPERTY_TICKETING_FILTER_STATUS+statusId, enabled);
        editor.commit();
    }

    /**
     * An unset status counts as enabled, so every status is shown until it is switched off.
     */
    public static boolean getTicketFilterStatus(Context context, int statusId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PROPERTY_TICKETING_FILTER_STATUS+statusId, true );
    }

    /**
     * Removes the instance, type and assign-type filters and the stored flags for status ids 0, 1,
     * 2, 9 and 10; flags stored for any other id stay and keep their value.
     */
    public static void cleanTicketFilter(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        // Removing a key makes getTicketFilterStatus report true again for that id, since true is
        // its default.
        editor.remove(PROPERTY_TICKETING_FILTER_STATUS+0);
        editor.remove(PROPERTY_TICKETING_FILTER_STATUS+1);
        editor.remove(PROPERTY_TICKETING_FILTER_STATUS+10);
        editor.remove(PROPERTY_TICKETING_FILTER_STATUS+2);
        editor.remove(PROPERTY_TICKETING_FILTER_STATUS+9);
        editor.remove(PROPERTY_TICKETING_FILTER_INSTANCE);
        editor.remove(PROPERTY_TICKETING_FILTER_TYPE);
        editor.remove(PROPERTY_TICKETING_FILTER_ASSIGN_TYPE);

        editor.commit();
    }
    public static void setFacilityFilterTypeGroup(Context context, String faGrp) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_FACILITY_FILTER_TYPE_GROUP, faGrp);
        editor.commit();
    }

    public static String getFacilityFilterTypeGroup(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PROPERTY_FACILITY_FILTER_TYPE_GROUP, "");
    }

    /**
     * The type filter is an int, unlike the ticket type filter which is a string; 0 is returned
     * when unset.
     */
    public static void setFacilityFilterType(Context context, int faId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PROPERTY_FACILITY_FILTER_TYPE, faId);
        editor.commit();
    }

    public static int getFacilityFilterType(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PROPERTY_FACILITY_FILTER_TYPE, 0);
    }

    public static void setFacilityAuditFilter(Context context, int filter) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PROPERTY_FACILITY_FILTER_AUDIT, filter);
        editor.commit();
    }

    public static int getFacilityAuditFilter(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PROPERTY_FACILITY_FILTER_AUDIT, 0);
    }

    public static void setFacilityFilterCondition(Context context, int conditionId, boolean enabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROPERTY_FACILITY_CONDITION_FILTER+conditionId, enabled);
        editor.commit();
    }

    /**
     * As with ticket statuses, an unset condition counts as enabled.
     */
    public static boolean getFacilityFilterCondition(Context context, int conditionId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PROPERTY_FACILITY_CONDITION_FILTER+conditionId, true );
    }

    public static void setFacilitySearch(Context context, String search) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_FACILITY_SEARCH, search);
        editor.commit();
    }

    public static String getFacilitySearch(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PROPERTY_FACILITY_SEARCH, "");
    }

    /**
     * Clears search, only-mine, audit, type and type-group filters and the condition flags for ids
     * 0 to 3; condition flags stored under other ids are kept.
     */
    public static void cleanFacilityFilter(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove(PROPERTY_FACILITY_SEARCH);
        editor.remove(PROPERTY_FACILITY_FILTER_ONLY_MINE);
        editor.remove(PROPERTY_FACILITY_FILTER_AUDIT);
        editor.remove(PROPERTY_FACILITY_FILTER_TYPE);
        editor.remove(PROPERTY_FACILITY_FILTER_TYPE_GROUP);

        editor.remove(PROPERTY_FACILITY_CONDITION_FILTER+0);
        editor.remove(PROPERTY_FACILITY_CONDITION_FILTER+2);
        editor.remove(PROPERTY_FACILITY_CONDITION_FILTER+3);
        editor.remove(PROPERTY_FACILITY_CONDITION_FILTER+1);

        editor.commit();
    }

    public static void setFacilityFilterOnlyMine(Context context, boolean onlyMine) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROPERTY_FACILITY_FILTER_ONLY_MINE, onlyMine);
        editor.commit();
    }

    /**
     * Defaults to false, so the list is not restricted to the user's own entries until this is
     * set.
     */
    public static boolean getFacilityFilterOnlyMine(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PROPERTY_FACILITY_FILTER_ONLY_MINE, false );
    }

    public static String getLabelFilterInstance(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PROPERTY_LABEL_INSTANCE, "");
    }

    public static void setLabelFilterInstance(Context context, String inst) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_LABEL_INSTANCE, inst);
        editor.commit();
    }

    /**
     * Returns LABEL_MODE_FETCH when no mode has been stored.
     */
    public static int getLabelModeType(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PROPERTY_LABEL_MODE, LABEL_MODE_FETCH);
    }

    public static void setLabelModeType(Context context, int mode) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PROPERTY_LABEL_MODE, mode);
        editor.commit();
    }

    /**
     * Falls back to "all" rather than to an empty string, unlike the other ticket defaults.
     */
    public static String getDefaultInstance(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PROPERTY_DEFAULT_INSTANCE, "all");
    }

    public static void setDefaultInstance(Context context, String inst) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_DEFAULT_INSTANCE, inst);
        editor.commit();
    }

    public static String getDefaultTicketType(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PROPERTY_DEFAULT_TYPE, "");
    }

    public static void setDefaultTicketType(Context context, String type) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_DEFAULT_TYPE, type);
        editor.commit();
    }


    public static String getDefaultTicketSubType(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PROPERTY_DEFAULT_SUBTYPE, "");
    }

    public static void setDefaultTicketSubType(Context context, String type) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_DEFAULT_SUBTYPE, type);
        editor.commit();
    }

    public static String getDefaultTicketAssignType(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PROPERTY_DEFAULT_ASSIGN_TYPE, "");
    }

    public static void setDefaultTicketAssignType(Context context, String type) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_DEFAULT_ASSIGN_TYPE, type);
        editor.commit();
    }


    public static String getDefaultTicketAssignSubType(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PROPERTY_DEFAULT_ASSIGN_SUBTYPE, "");
    }

    public static void setDefaultTicketAssignSubType(Context context, String type) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_DEFAULT_ASSIGN_SUBTYPE, type);
        editor.commit();
    }


    /**
     * Returns 0 when no due date is stored; the unit of the long is whatever callers passed to
     * setDefaultTicketDueDate.
     */
    public static long getDefaultTicketDueDate(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong(PROPERTY_DEFAULT_DUE_DATE, 0);
    }

    public static void setDefaultTicketDueDate(Context context, long date) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(PROPERTY_DEFAULT_DUE_DATE, date);
        editor.commit();
    }

    public static void setLabelFilterStatus(Context context, int statusId, boolean enabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROPERTY_LABEL_STATUS_FILTER+statusId, enabled);
        editor.commit();
    }

    /**
     * Label status flags default to enabled, like the ticket and furniture status flags.
     */
    public static boolean getLabelFilterStatus(Context context, int statusId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PROPERTY_LABEL_STATUS_FILTER+statusId, true );
    }

    public static void setFurnitureFilterStatus(Context context, int statusId, boolean enabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROPERTY_FURNITURE_STATUS_FILTER+statusId, enabled);
        editor.commit();
    }

    public static boolean getFurnitureFilterStatus(Context context, int statusId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PROPERTY_FURNITURE_STATUS_FILTER+statusId, true );
    }

    public static void setFurnitureFilterCondition(Context context, int conId, boolean enabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROPERTY_FURNITURE_CONDITION_FILTER+conId, enabled);
        editor.commit();
    }

    public static boolean getFurnitureFilterCondition(Context context, int conId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PROPERTY_FURNITURE_CONDITION_FILTER+conId, true );
    }

    /**
     * Scans every stored key and removes those starting with the furniture condition or status
     * prefix, so flags for any id are cleared, not only a fixed list. Type, type group, only-mine
     * and search are not removed here.
     */
    public static void cleanFurnitureFilter(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(PROPERTY_FURNITURE_CONDITION_FILTER) || key.startsWith(PROPERTY_FURNITURE_STATUS_FILTER)) {
                // Removals collect in the editor and take effect only at commit below, after the
                // loop has finished reading the keys.
                editor.remove(key);
            }
        }

        editor.commit();
    }

    public static void setFurnitureFilterTypeGroup(Context context, String faGrp) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_FURNITURE_FILTER_TYPE_GROUP, faGrp);
        editor.commit();
    }

    public static String getFurnitureFilterTypeGroup(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PROPERTY_FURNITURE_FILTER_TYPE_GROUP, "");
    }

    /**
     * Stored as an int and read back with 0 when unset, matching the facility type filter.
     */
    public static void setFurnitureFilterType(Context context, int faId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PROPERTY_FURNITURE_FILTER_TYPE, faId);
        editor.commit();
    }

    public static int getFurnitureFilterType(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PROPERTY_FURNITURE_FILTER_TYPE, 0);
    }

    public static void setFurnitureFilterOnlyMine(Context context, boolean onlyMine) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROPERTY_FURNITURE_FILTER_ONLY_MINE, onlyMine);
        editor.commit();
    }

    public static boolean getFurnitureFilterOnlyMine(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PROPERTY_FURNITURE_FILTER_ONLY_MINE, false );
    }

    public static void setFurnitureSearch(Context context, String search) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_FURNITURE_SEARCH, search);
        editor.commit();
    }

    public static String getFurnitureSearch(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PROPERTY_FURNITURE_SEARCH, "");
    }

    /**
     * The four last-by values are plain strings, empty when unset, each under its own key with no
     * link between them.
     */
    public static void setLabelLastPackedBy(Context context, String user) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_LABEL_LAST_PACKED_BY, user);
        editor.commit();
    }

    public static String getLabelLastPackedBy(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PROPERTY_LABEL_LAST_PACKED_BY, "");
    }

    public static void setLabelLastFetchedBy(Context context, String user) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_LABEL_LAST_FETCHED_BY, user);
        editor.commit();
    }

    public static String getLabelLastFetchedBy(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PROPERTY_LABEL_LAST_FETCHED_BY, "");
    }

    public static void setLabelLastDeliveredBy(Context context, String user) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_LABEL_LAST_DELIVERED_BY, user);
        editor.commit();
    }

    public static String getLabelLastDeliveredBy(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PROPERTY_LABEL_LAST_DELIVERED_BY, "");
    }

    public static void setLabelLastConfirmedBy(Context context, String user) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_LABEL_LAST_CONFIRMED_BY, user);
        editor.commit();
    }

    public static String getLabelLastConfirmedBy(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PROPERTY_LABEL_LAST_CONFIRMED_BY, "");
    }

    /**
     * Walkabout filters store a single boolean each and default to false.
     */
    public static void setWalkaboutFacilityTodoFilter(Context context, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROPERTY_WALKABOUT_FACILITY_CHECK_TODO, value);
        editor.commit();
    }

    public static boolean getWalkaboutFacilityTodoFilter(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PROPERTY_WALKABOUT_FACILITY_CHECK_TODO, false );
    }

    /**
     * Writes under PROPERTY_WALKABOUT_WP_CHECK_TODO and getWalkaboutWpTodoFilter reads the same
     * key back.
     */
    public static void setWalkaboutWpTodoFilter(Context context, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROPERTY_WALKABOUT_WP_CHECK_TODO, value);
        editor.commit();
    }

    public static boolean getWalkaboutWpTodoFilter(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PROPERTY_WALKABOUT_WP_CHECK_TODO, false );
    }


}
