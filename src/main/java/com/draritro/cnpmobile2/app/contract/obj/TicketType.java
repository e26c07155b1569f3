/*
 * Holds one ticket type row and turns the ticket type table, read through the app's content
 * provider, into option lists. Objects convert to and from JSON with unParse and parse. The static
 * helpers each query TICKET_TYPES_URI, walk the cursor from the first row to the last and close it
 * in a finally block. The typetype column splits rows into a 'type' set and an 'assigntype' set.
 * The list helpers narrow first by instance and then by type, so a value from getTypes or
 * getAssignTypes is the type argument that getSubTypes or getAssignSubTypes expects, and the
 * multimap helpers return the same two-level data from one query.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.Context;
import android.database.Cursor;

import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketType {
    public static final String KEY_INSTANCE = "instance";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_ID = "id";
    public static final String KEY_SUBTYPE = "subtype";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TYPE_TYPE = "typeType";
    public final int id;
    public final String instance;
    /**
     * The constructor always sets active to true, and parse does not read KEY_ACTIVE, so an object
     * rebuilt from JSON is active whatever the JSON held.
     */
    public final boolean active;
    public final String typeType;
    public final String type;
    public final String subtype;

    public TicketType(int id, String instance, String typeType, String type, String subtype) {
        this.id = id;
        this.instance = instance;
        this.active = true;
        this.typeType = typeType;
        this.type = type;
        this.subtype = subtype;
    }

    /**
     * Writes all six fields under the KEY_ constants; active goes out as a JSON boolean, not as 1
     * or 0.
     */
    public JSONObject unParse() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put(KEY_ID, id);
        jo.put(KEY_INSTANCE, instance);
        jo.put(KEY_ACTIVE, active);
        jo.put(KEY_TYPE_TYPE, typeType);
        jo.put(KEY_TYPE, type);
        jo.put(KEY_SUBTYPE, subtype);
        return jo;
    }

    /**
     * Requires id, instance, typeType, type and subtype; getInt and getString throw JSONException
     * when a key is absent or cannot be converted.
     */
    public static TicketType parse(JSONObject jo) throws JSONException {
        return new TicketType(jo.getInt(KEY_ID),
                jo.getString(KEY_INSTANCE),
                jo.getString(KEY_TYPE_TYPE),
                jo.getString(KEY_TYPE),
                jo.getString(KEY_SUBTYPE)
        );

    }

    public static List<String> getInstances(Context context) {
        List<String> types = new ArrayList<>();
        // The projection fixes the column positions: 0 is instance, 1 typetype, 2 type and 3
        // subtype, and every loop in this class reads by those indexes, so reordering the array
        // changes what they return. There is no selection here, so rows of every typetype are
        // read.
        Cursor fillins = context.getContentResolver().query(CnpContentProvider.TICKET_TYPES_URI,
                new String[]{KEY_INSTANCE, "typetype", "type", "subtype"},
                null, null, null);
        // An empty result returns the list after closing the cursor, because the do-while below
        // reads a row before it tests moveToNext.
        if (fillins.getCount() < 1) {
            fillins.close();
            return types;
        }
        fillins.moveToFirst();
        try {
            // Keeps the first occurrence of each instance name in cursor order; for example, rows
            // A, B, A give [A, B].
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

    public static List<String> getTypes(Context context, String instance) {
        List<String> types = new ArrayList<>();
        // The leading empty string is a blank first choice. It stays even when no rows match, and
        // the contains check keeps a row whose type is also empty from adding a second blank.
        types.add("");
        Cursor fillins = context.getContentResolver().query(CnpContentProvider.TICKET_TYPES_URI,
                new String[]{KEY_INSTANCE, "typetype", "type", "subtype"},
                "typetype = ?  AND " + KEY_INSTANCE + " = ? ",
                new String[]{"type", instance}, null);
        if (fillins.getCount() < 1) {
            fillins.close();
            return types;
        }
        fillins.moveToFirst();
        try {
            do {
                // Column 2 is type. Rows T1/S1, T1/S2, T2/S1 yield ["", T1, T2].
                String type = fillins.getString(2);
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
     * Follows the same steps as getTypes, narrowed to one type, and reads column 3, the subtype.
     */
    public static List<String> getSubTypes(Context context, String instance, String type) {
        List<String> types = new ArrayList<>();
        types.add("");
        Cursor fillins = context.getContentResolver().query(CnpContentProvider.TICKET_TYPES_URI,
                new String[]{KEY_INSTANCE, "typetype", "type", "subtype"},
                "typetype = ? AND " + KEY_INSTANCE + " = ? AND type = ? ",
                new String[]{"type", instance, type}, null);
        if (fillins.getCount() < 1) {
            fillins.close();
            return types;
        }
        fillins.moveToFirst();
        try {
            do {
                String type2 = fillins.getString(3);
                if (!types.contains(type2)) {
                    types.add(type2);
                }
            } while (fillins.moveToNext());
        } finally {
            fillins.close();
        }
        return types;
    }

    /**
     * Follows the same steps as getTypes but selects rows whose typetype is 'assigntype'.
     */
    public static List<String> getAssignTypes(Context context, String instance) {
        List<String> types = new ArrayList<>();
        types.add("");
        Cursor fillins = context.getContentResolver().query(CnpContentProvider.TICKET_TYPES_URI,
                new String[]{KEY_INSTANCE, "typetype", "type", "subtype"},
                "typetype = ? AND " + KEY_INSTANCE + " = ? ",
                new String[]{"assigntype", instance}, null);
        if (fillins.getCount() < 1) {
            fillins.close();
            return types;
        }
        fillins.moveToFirst();
        try {
            do {
                String type = fillins.getString(2);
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
     * Lists the subtypes of one assign type within one instance, reading column 3 as getSubTypes
     * does.
     */
    public static List<String> getAssignSubTypes(Context context, String instance, String type) {
        List<String> types = new ArrayList<>();
        types.add("");
        Cursor fillins = context.getContentResolver().query(CnpContentProvider.TICKET_TYPES_URI,
                new String[]{KEY_INSTANCE, "typetype", "type", "subtype"},
                "typetype = ? AND " + KEY_INSTANCE + " = ? AND type = ? ",
                new String[]{"assigntype", instance, type}, null);
        if (fillins.getCount() < 1) {
            fillins.close();
            return types;
        }
        fillins.moveToFirst();
        try {
            do {
                String type2 = fillins.getString(3);
                if (!types.contains(type2)) {
                    types.add(type2);
                }
            } while (fillins.moveToNext());
        } finally {
            fillins.close();
        }
        return types;
    }

    public static Map<String, ArrayList<String>> getTypesMultiMap(Context context, String instance) {
        return getTypeTypeMultiMap(context, "type", instance);
    }

    public static Map<String, ArrayList<String>> getAssignTypesMultiMap(Context context, String instance) {
        return getTypeTypeMultiMap(context, "assigntype",
                instance);
    }

    /**
     * Groups subtypes under their type in a single query, for the typetype given as field. Unlike
     * the list helpers it adds no leading blank and removes no duplicates: a repeated type/subtype
     * pair appears twice in that type's list. HashMap gives no key order, while each list keeps
     * cursor order, and no matching rows give an empty map.
     */
    public static Map<String, ArrayList<String>> getTypeTypeMultiMap(Context context, String field, String instance) {
        Map<String, ArrayList<String>> types = new HashMap<>();
        Cursor fillins = context.getContentResolver().query(CnpContentProvider.TICKET_TYPES_URI,
                new String[]{KEY_INSTANCE, "typetype", "type", "subtype"},
                KEY_INSTANCE + " = ? AND typetype = ? ",
                new String[]{instance, field}, null);
        if (fillins.getCount() < 1) {
            fillins.close();
            return types;
        }
        fillins.moveToFirst();
        try {
            do {
                // For example, rows T1/S1, T1/S2, T2/S1 build {T1=[S1, S2], T2=[S1]}.
                String head = fillins.getString(2);
                String foot = fillins.getString(3);
                if (!types.containsKey(head)) {
                    types.put(head, new ArrayList<String>());
                }
                types.get(head).add(foot);
            } while (fillins.moveToNext());
        } finally {
            fillins.close();
        }
        return types;
    }
}
