/*
 * Holds one immutable check-tree setup record and converts it to and from a JSONObject, and into
 * an Android ContentValues row. The same KEY_ constants name the JSON fields in both unParse and
 * parse, so an object written by unParse can be read back by parse. toContentValues gives a few
 * fields their own columns and stores the whole record as the unParse JSON string in a "payload"
 * column. equals and hashCode compare records by value, and toString lists the fields for logging.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.ContentValues;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.db.DbCheckTreeSetup;

import java.text.SimpleDateFormat;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * An Wp TreeSetup Object
 *
 */
public class CheckTreeSetup {

    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";

    /**
     * JSON field names shared by unParse and parse; renaming one changes the format in both
     * directions at once.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_INSTANCE = "instance";
    /**
     * The JSON names differ from the field names here: lastChanged is written as "lastChangeU" and
     * created as "createdU".
     */
    public static final String KEY_LAST_CHANGED = "lastChangeU";
    public static final String KEY_CREATED = "createdU";
    public static final String KEY_UID = "uid";
    /**
     * placeType travels as "auditAssignTypeId" in JSON but is stored in the "workplaceTypeId"
     * column by toContentValues.
     */
    public static final String KEY_PLACE_TYPE_ID = "auditAssignTypeId";
    public static final String KEY_RANK = "rank";
    public static final String KEY_TYPE_UUID = "typeUuid";
    public static final String KEY_TYPE_NAME = "typeName";
    public static final String KEY_BLOCK_UUID = "blockUuid";
    public static final String KEY_BLOCK_NAME = "blockName";
    public static final String KEY_BLOCK_MULTIPLE = "moduleBlockMultiple";
    public static final String KEY_MODULE = "module";
    public static final String KEY_NAME = "name";
    public static final String KEY_OPTIONS = "options";
    public static final String KEY_CHANGED = "changed";
    public static final String KEY_EDIT_ABLE = "editAble";


    // Format
    private SimpleDateFormat _simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat _simpleDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /*
    ----- PROPERTIES -----
    --- PUBLIC FINAL ---
     */
    public final int id;
    /**
     * unParse and toContentValues both call uuid.toString(), so a null uuid makes them throw
     * NullPointerException.
     */
    public final UUID uuid;
    public final int active;
    public final String instance;
    public final long lastChanged;
    public final long created;
    public final long uid;
    public final int placeType;
    public final int rank;
    public final String typeUuid;
    public final String typeName;
    public final String blockUuid;
    public final String blockName;
    public final int blockMultiple;
    public final String module;
    public final String name;
    public final String options;
    public final boolean changed;
    public final boolean editAble;


    /**
     * Parameters follow the field declaration order, and parse passes its values by position, so
     * the two argument lists must stay in step.
     */
    public CheckTreeSetup(int id, UUID uuid, int active, String instance,
                          long lastChanged, long created, long uid, int placeType, int rank,
                          String typeUuid, String typeName, String blockUuid, String blockName,
                          int blockMultiple, String module, String name, String options, boolean changed, boolean editAble) {
        this.id = id;
        this.uuid = uuid;
        this.active = active;
        this.instance = instance;
        this.lastChanged = lastChanged;
        this.created = created;
        this.uid = uid;
        this.placeType = placeType;
        this.rank = rank;
        this.typeUuid = typeUuid;
        this.typeName = typeName;
        this.blockUuid = blockUuid;
        this.blockName = blockName;
        this.blockMultiple = blockMultiple;
        this.module = module;
        this.name = name;
        this.options = options;
        this.changed = changed;
        this.editAble = editAble;
    }

    /**
     * Writes every field under its KEY_ constant; uuid goes in as its string form and
     * changed/editAble as JSON booleans. With org.json, putting a null string removes that key,
     * and parse then fails on the missing key.
     */
    public JSONObject unParse() throws JSONException {
        JSONObject jo_furn = new JSONObject();
        jo_furn.put(KEY_ID, this.id);
        jo_furn.put(KEY_UUID, this.uuid.toString());
        jo_furn.put(KEY_ACTIVE, this.active);
        jo_furn.put(KEY_INSTANCE, this.instance);
        jo_furn.put(KEY_LAST_CHANGED, this.lastChanged);
        jo_furn.put(KEY_CREATED, this.created);
        jo_furn.put(KEY_UID, this.uid);
        jo_furn.put(KEY_PLACE_TYPE_ID, this.placeType);
        jo_furn.put(KEY_RANK, this.rank);
        jo_furn.put(KEY_TYPE_UUID, this.typeUuid);
        jo_furn.put(KEY_TYPE_NAME, this.typeName);
        jo_furn.put(KEY_BLOCK_UUID, this.blockUuid);
        jo_furn.put(KEY_BLOCK_NAME, this.blockName);
        jo_furn.put(KEY_BLOCK_MULTIPLE, this.blockMultiple);
        jo_furn.put(KEY_MODULE, this.module);
        jo_furn.put(KEY_NAME, this.name);
        jo_furn.put(KEY_OPTIONS, this.options);
        jo_furn.put(KEY_CHANGED, this.changed);
        jo_furn.put(KEY_EDIT_ABLE, this.editAble);

        return jo_furn;
    }

    /**
     * Logs the whole input, then reads each field by key. Every key except changed and editAble is
     * required: getInt, getLong and getString throw JSONException when a key is absent or its
     * value can't be coerced, while changed and editAble default to false. A malformed uuid string
     * makes UUID.fromString throw IllegalArgumentException rather than JSONException.
     */
    public static CheckTreeSetup parse(JSONObject jo_furn) throws JSONException {

        CnpLogger.d("CheckTreeSetup", "parse" + jo_furn);
        return new CheckTreeSetup(
                jo_furn.getInt(KEY_ID),
                UUID.fromString(jo_furn.getString(KEY_UUID)),
                jo_furn.getInt(KEY_ACTIVE),
                jo_furn.getString(KEY_INSTANCE),
                jo_furn.getLong(KEY_LAST_CHANGED),
                jo_furn.getLong(KEY_CREATED),
                jo_furn.getLong(KEY_UID),
                jo_furn.getInt(KEY_PLACE_TYPE_ID),
                jo_furn.getInt(KEY_RANK),
                jo_furn.getString(KEY_TYPE_UUID),
                jo_furn.getString(KEY_TYPE_NAME),
                jo_furn.getString(KEY_BLOCK_UUID),
                jo_furn.getString(KEY_BLOCK_NAME),
                jo_furn.getInt(KEY_BLOCK_MULTIPLE),
                jo_furn.getString(KEY_MODULE),
                jo_furn.getString(KEY_NAME),
                jo_furn.getString(KEY_OPTIONS),
                jo_furn.optBoolean(KEY_CHANGED, false),
                jo_furn.optBoolean(KEY_EDIT_ABLE, false)
        );
    }

    /**
     * Column names are literals, not the KEY_ constants, so they can differ from the JSON names.
     * created, uid, rank, the block fields, module, name, options and editAble get no column of
     * their own and reach the row only inside payload.
     */
    public static ContentValues toContentValues(CheckTreeSetup t) {
        ContentValues values = new ContentValues();
        values.put(DbCheckTreeSetup.PRI_ID, t.id);
        values.put("uuid", t.uuid.toString());
        values.put("active", t.active);
        values.put("lastChange", t.lastChanged);
        values.put("instance", t.instance);

        values.put("workplaceTypeId", t.placeType);
        values.put("typeUuid", t.typeUuid);
        values.put("typeName", t.typeName);

        // Stored as the integer 1 for true and 0 for false.
        values.put("changed", t.changed ? 1 : 0);
        try {
            // Payload is the full unParse JSON. If unParse throws, the stack trace is printed and
            // the values are returned without a payload column.
            values.put("payload", t.unParse().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return values;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means an instance of a subclass is never equal to a plain
        // CheckTreeSetup.
        if (o == null || getClass() != o.getClass()) return false;

        CheckTreeSetup that = (CheckTreeSetup) o;

        // Primitive fields are compared first. The reference fields below are then compared
        // null-safely, so two nulls count as equal.
        if (active != that.active) return false;
        if (blockMultiple != that.blockMultiple) return false;
        if (changed != that.changed) return false;
        if (created != that.created) return false;
        if (editAble != that.editAble) return false;
        if (id != that.id) return false;
        if (lastChanged != that.lastChanged) return false;
        if (placeType != that.placeType) return false;
        if (rank != that.rank) return false;
        if (uid != that.uid) return false;
        if (_simpleDateFormat != null ? !_simpleDateFormat.equals(that._simpleDateFormat) : that._simpleDateFormat != null)
            return false;
        if (_simpleDateTimeFormat != null ? !_simpleDateTimeFormat.equals(that._simpleDateTimeFormat) : that._simpleDateTimeFormat != null)
            return false;
        if (blockName != null ? !blockName.equals(that.blockName) : that.blockName != null)
            return false;
        if (blockUuid != null ? !blockUuid.equals(that.blockUuid) : that.blockUuid != null)
            return false;
        if (instance != null ? !instance.equals(that.instance) : that.instance != null)
            return false;
        if (module != null ? !module.equals(that.module) : that.module != null) return false;
        if (options != null ? !options.equals(that.options) : that.options != null) return false;
        if (typeName != null ? !typeName.equals(that.typeName) : that.typeName != null)
            return false;
        if (typeUuid != null ? !typeUuid.equals(that.typeUuid) : that.typeUuid != null)
            return false;
        if (uuid != null ? !uuid.equals(that.uuid) : that.uuid != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual multiply-by-31 scheme, so equal objects give equal
        // hashes.
        int result = _simpleDateFormat != null ? _simpleDateFormat.hashCode() : 0;
        result = 31 * result + (_simpleDateTimeFormat != null ? _simpleDateTimeFormat.hashCode() : 0);
        result = 31 * result + id;
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        result = 31 * result + active;
        result = 31 * result + (instance != null ? instance.hashCode() : 0);
        // Folds a long into an int by XOR-ing its high and low halves. For example,
        // 0x0000000100000002 XOR 1 is 0x0000000100000003, which casts to 3.
        result = 31 * result + (int) (lastChanged ^ (lastChanged >>> 32));
        result = 31 * result + (int) (created ^ (created >>> 32));
        result = 31 * result + (int) (uid ^ (uid >>> 32));
        result = 31 * result + placeType;
        result = 31 * result + rank;
        result = 31 * result + (typeUuid != null ? typeUuid.hashCode() : 0);
        result = 31 * result + (typeName != null ? typeName.hashCode() : 0);
        result = 31 * result + (blockUuid != null ? blockUuid.hashCode() : 0);
        result = 31 * result + (blockName != null ? blockName.hashCode() : 0);
        result = 31 * result + blockMultiple;
        result = 31 * result + (module != null ? module.hashCode() : 0);
        result = 31 * result + (options != null ? options.hashCode() : 0);
        // Booleans contribute 1 for true and 0 for false.
        result = 31 * result + (changed ? 1 : 0);
        result = 31 * result + (editAble ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WpCheckTreeSetupObj{" +
                "_simpleDateFormat=" + _simpleDateFormat +
                ", _simpleDateTimeFormat=" + _simpleDateTimeFormat +
                ", id=" + id +
                ", uuid=" + uuid +
                ", active=" + active +
                ", instance='" + instance + '\'' +
                ", lastChanged=" + lastChanged +
                ", created=" + created +
                ", uid=" + uid +
                ", placeType=" + placeType +
                ", rank=" + rank +
                ", typeUuid='" + typeUuid + '\'' +
                ", typeName='" + typeName + '\'' +
                ", blockUuid='" + blockUuid + '\'' +
                ", blockName='" + blockName + '\'' +
                ", blockMultiple=" + blockMultiple +
                ", module='" + module + '\'' +
                ", name='" + name + '\'' +
                ", options='" + options + '\'' +
                ", changed=" + changed +
                ", editAble=" + editAble +
                '}';
    }
}
