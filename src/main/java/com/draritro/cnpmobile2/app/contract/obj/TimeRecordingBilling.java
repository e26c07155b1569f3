/*
 * Represents one billing entry for time recordings and reads billing names from the content
 * provider for selection lists. parse builds an entry from JSON and turns integer flags into
 * booleans. getMasters and getSubBilling query TIME_RECORDING_BILLING_URI and return names with a
 * blank first entry, and getSubBilling takes a master id to list the names of that master's
 * children.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.Context;
import android.database.Cursor;

import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeRecordingBilling {
    public static final String KEY_ID = "id";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_CREATED = "created";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_NAME = "name";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_PARENT_ID = "parent";
    public static final String KEY_IS_MASTER = "isMaster";

    public final int id;
    public final boolean active;
    public final long created;
    public final long timestamp;
    public final String name;
    public final String description;
    public final int parent;
    public final boolean isMaster;

    public TimeRecordingBilling(int id, boolean active, long created, long timestamp, String name,
                                String description, int parent, boolean isMaster) {
        this.id = id;
        this.active = active;
        this.created = created;
        this.timestamp = timestamp;
        this.name = name;
        this.description = description;
        this.parent = parent;
        this.isMaster = isMaster;
    }


    /**
     * Requires all eight keys; active and isMaster count as true for any integer above 0.
     */
    public static TimeRecordingBilling parse(JSONObject jo) throws JSONException {
        return new TimeRecordingBilling(jo.getInt(KEY_ID),
                jo.getInt(KEY_ACTIVE) > 0,
                jo.getLong(KEY_CREATED),
                jo.getLong(KEY_TIMESTAMP),
                jo.getString(KEY_NAME),
                jo.getString(KEY_DESCRIPTION),
                jo.getInt(KEY_PARENT_ID),
                jo.getInt(KEY_IS_MASTER) > 0
        );
    }

    /**
     * Selects only rows that are both master and active, and projects just the name column, so
     * getString(0) is the name. Returns [""] when no rows match, and lists duplicate names once.
     */
    public static List<String> getMasters(Context context) {
        List<String> types = new ArrayList<>();
        types.add("");
        Cursor fillins = context.getContentResolver().query(CnpContentProvider.TIME_RECORDING_BILLING_URI,
                new String[]{"name"},
                "isMaster = 1  AND active = 1  ",
                null, null);
        if (fillins.getCount() < 1) {
            fillins.close();
            return types;
        }
        fillins.moveToFirst();
        try {
            do {
                String type = fillins.getString(0);
                if (!types.contains(type)) {
                    types.add(type);
                }
            } while (fillins.moveToNext());
        } finally {
            fillins.close();
        }
        return types;
    }

    /**
     * Turns masterId into a selection argument by string concatenation; for example, 42 becomes
     * "42". It returns names of non-master rows under that parent, and unlike getMasters it does
     * not filter on the active flag. As in getMasters, the result starts with a blank entry and
     * lists duplicate names once.
     */
    public static List<String> getSubBilling(Context context, long masterId) {
        List<String> types = new ArrayList<>();
        types.add("");
        Cursor fillins = context.getContentResolver().query(CnpContentProvider.TIME_RECORDING_BILLING_URI,
                new String[]{"name"},
                "parentId = ? AND isMaster = 0 ",
                new String[]{"" + masterId}, null);
        if (fillins.getCount() < 1) {
            fillins.close();
            return types;
        }
        fillins.moveToFirst();
        try {
            do {
                String type = fillins.getString(0);
                if (!types.contains(type)) {
                    types.add(type);
                }
            } while (fillins.moveToNext());
        } finally {
            fillins.close();
        }
        return types;
    }
}
