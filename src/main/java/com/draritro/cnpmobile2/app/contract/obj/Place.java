/*
 * Represents one node of a tree of places as an immutable value, with the kind of node (location,
 * house, floor, room, person, ticket and so on) chosen by the type code. Each node carries its own
 * UUID and its parent's UUID. path holds '#'-separated segments, which getPathAfter turns into a
 * display string. parse builds a node from JSON and unParse writes it back. toContentValues copies
 * a few fields into their own columns and stores the full JSON in "payload".
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.ContentValues;

import com.draritro.cnpmobile2.app.db.DbPlaces;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Place {
    public static final long LOCATION_PARENT = 0;
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";

    /**
     * These are the codes held in type; typeName maps the same numbers to labels, and codes 7 to
     * 10 have no constant and fall to "Unknown".
     */
    public final static int ROOT_NODE = 1;
    public final static int HOUSE_NODE = 2;
    public final static int FLOOR_NODE = 3;
    public final static int ROOM_NODE = 4;
    public final static int PLACE_NODE = 5;
    public final static int FLOOR_ZONE_NODE = 6;
    public final static int PERSON_NODE = 11;
    public final static int TICKET_NODE = 12;
    public final static int FACILITY_NODE = 13;
    public final static int FURNITURE_NODE = 14;

    // JSON keys
    public static final String KEY_PARENT_UUID = "parentUuid";
    public static final String KEY_NAME = "name";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_PATH = "path";
    public static final String KEY_RANK = "rank";
    public static final String KEY_TYPE = "type";
    public static final String KEY_MAP_X = "mapX";
    public static final String KEY_MAP_Y = "mapY";
    public static final String KEY_CHANGED = "changed";
    public static final String KEY_WRITE_ABLE = "writeAble";
    public static final String KEY_RENDER_NAME = "renderName";
    public static final String KEY_MAP_LEVEL = "mapLevel";
    public static final String KEY_PLID = "plid";
    public static final String KEY_LAST_CHANGED = "timestampU";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_MAP_COLOR = "mapColor";
    public static final String KEY_MAP_POLYGONS = "mapPolygon";
    public static final String KEY_INDEX = "WID";
    public static final String KEY_SYMBOL = "symbol";
    public static final String KEY_GROUP_ADM = "groupsAdm";

    /**
     * Read from the "WID" key and written to the DbPlaces.PRI_ID column.
     */
    public final long wid;
    public final UUID uuid;
    public final long active;
    public final long lastChange;
    public final UUID parentUuid;
    public final String path;
    public final String name;
    public final String renderName;
    public final long rank;
    public final int type;
    public final long plid;
    public final long symbol;
    public final String mapLevel;
    public final String mapColor;
    public final double mapX;
    public final double mapY;
    public final String mapPolygons;
    public final String groupAdm;
    public final boolean changed;
    public final boolean writeAble;

    public Place(long wid, UUID uuid, long active, long lastChange, UUID parentUuid, String path,
                 String name, String renderName, long rank, int type,
                 long plid, long symbol, String groupAdm, String mapLevel, String mapColor, double mapX, double mapY,
                 String mapPolygons, boolean changed, boolean writeAble) {
        this.wid = wid;
        this.uuid = uuid;
        this.active = active;
        this.lastChange = lastChange;
        this.parentUuid = parentUuid;
        this.path = path;
        this.name = name;
        this.renderName = renderName;
        this.rank = rank;
        this.type = type;
        this.plid = plid;
        this.symbol = symbol;
        this.groupAdm = groupAdm;
        this.mapLevel = mapLevel;
        this.mapColor = mapColor;
        this.mapX = mapX;
        this.mapY = mapY;
        this.mapPolygons = mapPolygons;
        this.changed = changed;
        this.writeAble = writeAble;
    }

    public static Place parse(JSONObject jsonO) throws JSONException {
        // Required keys are WID, uuid, active, timestampU, parentUuid, path, name, type,
        // groupsAdm, mapLevel and mapColor. A missing one throws JSONException, and a malformed
        // UUID makes UUID.fromString throw IllegalArgumentException. renderName falls back to
        // name, and name is fetched even when renderName is present, because the fallback argument
        // is evaluated first. rank, plid and symbol default to 0, mapX and mapY to NaN,
        // mapPolygons to "", and changed and writeAble to false.
        return new Place(jsonO.getLong(KEY_INDEX),
                UUID.fromString(jsonO.getString(KEY_UUID)),
                jsonO.getLong(KEY_ACTIVE),
                jsonO.getLong(KEY_LAST_CHANGED),
                UUID.fromString(jsonO.getString(KEY_PARENT_UUID)),
                jsonO.getString(KEY_PATH),
                jsonO.getString(KEY_NAME),
                jsonO.optString(KEY_RENDER_NAME, jsonO.getString(KEY_NAME)),
                jsonO.has(KEY_RANK) ? jsonO.getLong(KEY_RANK) : 0,
                jsonO.getInt(KEY_TYPE),
                jsonO.has(KEY_PLID) ? jsonO.getLong(KEY_PLID) : 0,
                jsonO.has(KEY_SYMBOL) ? jsonO.getLong(KEY_SYMBOL) : 0,
                jsonO.getString(KEY_GROUP_ADM),
                jsonO.getString(KEY_MAP_LEVEL),
                jsonO.getString(KEY_MAP_COLOR),
                jsonO.optDouble(KEY_MAP_X),
                jsonO.optDouble(KEY_MAP_Y),
                jsonO.optString(KEY_MAP_POLYGONS),
                jsonO.has(KEY_CHANGED) ? jsonO.getBoolean(KEY_CHANGED) : false,
                jsonO.has(KEY_WRITE_ABLE) ? jsonO.getBoolean(KEY_WRITE_ABLE) : false);
    }

    public JSONObject unParse() throws JSONException {
        JSONObject jsonO = new JSONObject();
        jsonO.put(KEY_INDEX, wid);
        // uuid and parentUuid are stored as UUID objects; read with getString or turned into text,
        // they appear in their toString form, which is the form UUID.fromString in parse accepts.
        jsonO.put(KEY_UUID, uuid);
        jsonO.put(KEY_ACTIVE, active);
        jsonO.put(KEY_LAST_CHANGED, lastChange);
        jsonO.put(KEY_PARENT_UUID, parentUuid);
        jsonO.put(KEY_PATH, path);
        jsonO.put(KEY_NAME, name);
        jsonO.put(KEY_RANK, rank);
        jsonO.put(KEY_TYPE, type);
        jsonO.put(KEY_PLID, plid);
        jsonO.put(KEY_SYMBOL, symbol);
        jsonO.put(KEY_GROUP_ADM, groupAdm);
        jsonO.put(KEY_MAP_LEVEL, mapLevel);
        jsonO.put(KEY_MAP_COLOR, mapColor);
        // A missing coordinate (NaN) is left out, and parse reads it back as NaN.
        if (!Double.isNaN(mapX)) jsonO.put(KEY_MAP_X, mapX);
        if (!Double.isNaN(mapY)) jsonO.put(KEY_MAP_Y, mapY);
        jsonO.put(KEY_MAP_POLYGONS, mapPolygons);
        jsonO.put(KEY_CHANGED, changed);
        jsonO.put(KEY_WRITE_ABLE, writeAble);

        return  jsonO;
    }

    @Override
    public Place clone()
    {
        return new Place(this.wid, this.uuid, this.active, this.lastChange,
                this.parentUuid, this.path, this.name, this.renderName,
                this.rank, this.type, this.plid, this.symbol, this.groupAdm,
                this.mapLevel, this.mapColor, this.mapX, this.mapY, this.mapPolygons,
                this.changed, this.writeAble);
    }

    /**
     * These overloads compare only uuid and do not override equals(Object), so collections and
     * Objects.equals still compare by identity; a null argument throws NullPointerException.
     */
    public boolean equals(UUID compare) {
        return (compare.equals(uuid));
    }

    public boolean equals(Place compare) {
        return (compare.uuid.equals(this.uuid));
    }

    public String typeName() {
        // The codes match the *_NODE constants, but ROOT_NODE (1) is labelled "Location"; any
        // other code, such as 7, gives "Unknown".
        switch (type){
            case 1:
                return "Location";
            case 2:
                return "House";
            case 3:
                return "Floor";
            case 4:
                return "Room";
            case 5:
                return "Place";
            case 6:
                return "FloorZone";
            case 11:
                return "Person";
            case 12:
                return "Ticket";
            case 13:
                return "Facility";
            case 14:
                return "Furniture";
            default:
                return "Unknown";
        }
    }

    @Override
    public String toString() {
        return "PlaceObj{" +
                "wid=" + wid +
                ", uuid=" + uuid +
                ", active=" + active +
                ", lastChange=" + lastChange +
                ", parentUuid=" + parentUuid +
                ", path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", renderName='" + renderName + '\'' +
                ", rank=" + rank +
                ", type=" + type +
                ", plid=" + plid +
                ", symbol=" + symbol +
                ", mapLevel='" + mapLevel + '\'' +
                ", mapColor='" + mapColor + '\'' +
                ", mapX=" + mapX +
                ", mapY=" + mapY +
                ", mapPolygons='" + mapPolygons + '\'' +
                ", changed=" + changed +
                ", writeAble=" + writeAble +
                '}';
    }

    public static ContentValues toContentValues(Place place){
        ContentValues values = new ContentValues();

        // Only these fields get their own columns. The "name" column stores renderName, not name,
        // and changed becomes 1 or 0.
        values.put(DbPlaces.PRI_ID, place.wid);
        values.put("uuid", place.uuid.toString());
        values.put("active", place.active);
        values.put("lastChange", place.lastChange);
        values.put("parentUuid", place.parentUuid.toString());
        values.put("path", place.path);
        values.put("name", place.renderName);
        values.put("type", place.type);
        values.put("map_level", place.mapLevel);
        values.put("changed", place.changed ? 1 : 0);
        // The complete object goes into "payload". If unParse throws, for example on an infinite
        // mapX, which JSONObject.put rejects, the trace is printed and the row is returned without
        // a payload.
        try {
            values.put("payload", place.unParse().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * Applies the static form to this node's path.
     */
    public String getPathAfter(int start){
        return getPathAfter(this.path, start);
    }

    // Joins the '#'-separated path segments from index start up to index 10.
    public static String getPathAfter(String path, int start){
        // String.split drops trailing empty segments, so "a#b#" gives two elements; start must not
        // be negative, or ls[-1] throws.
        String[] ls = path.split("#");

        String tmp = "- ";

        // Example: path "a#b#c" with start 1 appends " / b" and " / c", giving "-  / b / c" with
        // two spaces after the dash; a start beyond the last segment or above 10 leaves just "- ".
        for(int i = start; i <= 10; i++){
            if(ls.length > i){
                tmp += (" / " + ls[i]);
            }
        }

        return  tmp;
    }
}
