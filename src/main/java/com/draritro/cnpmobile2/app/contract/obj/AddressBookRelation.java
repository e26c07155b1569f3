/*
 * Holds one immutable link between an address-book entry (aUuid) and another record
 * (referenceUuid). It has the same JSON and content-provider conversions as AddressBook: parse
 * reads every field by its KEY_ constant and unParse writes the same keys back. toContentValues
 * stores selected fields as columns plus the full unParse JSON as payload, and fromJson pulls one
 * object off a JsonReader and passes it to parse.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.ContentValues;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.db.DbAddressBookReference;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressBookRelation {

	public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";
	public static final String KEY_ID = "ID";
	public final int id;
	public static final String KEY_UUID = "uuid";
	public final UUID uuid;
	/**
	 * The JSON key is auuid rather than the field name, and toContentValues writes the same string
	 * as the column name.
	 */
	public static final String KEY_ADDRESS_UUID = "auuid";
	public final UUID aUuid;
	public static final String KEY_REFERENCE_UUID = "referenceUuid";
	public final UUID referenceUuid;
	public static final String KEY_ACTIVE = "active";
	public final int active;
	public static final String KEY_LAST_CHANGED = "lastChanged";
	public final long lastChanged;
	public static final String KEY_CREATED = "created";
	public final int created;
	public static final String KEY_TYPE = "type";
	public final String type;
	public static final String KEY_TYPE_NAME = "typeName";
	public final String typeName;
	/**
	 * The text subTypeNAme, with its capital A, serves as both the JSON key and the column name,
	 * so both must match the stored data exactly.
	 */
	public static final String KEY_SUB_TYPE_NAME = "subTypeNAme";
	public final String subTypeName;
	public static final String KEY_DATA = "data";
	public final String data;
	public static final String KEY_CHANGED = "changed";
	public final boolean changed;
	public static final String KEY_EDIT_ABLE = "editAble";
	public final boolean editAble;

	/**
	 * auuid and referenceUuid are both UUIDs and are easy to swap. parse passes uuid, auuid and
	 * referenceUuid in that order.
	 */
	public AddressBookRelation(int id, UUID uuid, UUID auuid, UUID referenceUuid, int active, long lastChanged, int created, String type, String typeName, String subTypeName, String data, boolean changed, boolean editAble) {
		this.id = id;
		this.uuid = uuid;
		this.aUuid = auuid;
		this.referenceUuid = referenceUuid;
		this.active = active;
		this.lastChanged = lastChanged;
		this.created = created;
		this.type = type;
		this.typeName = typeName;
		this.subTypeName = subTypeName;
		this.data = data;
		this.changed = changed;
		this.editAble = editAble;
	}

	/**
	 * Writes all 13 fields. Any null value is dropped by JSONObject.put, which would make a later
	 * parse of this payload throw for the missing key.
	 */
	public JSONObject unParse() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put(KEY_ID, id);
		jo.put(KEY_UUID, uuid);
		jo.put(KEY_ADDRESS_UUID, aUuid);
		jo.put(KEY_REFERENCE_UUID, referenceUuid);
		jo.put(KEY_ACTIVE, active);
		jo.put(KEY_LAST_CHANGED, lastChanged);
		jo.put(KEY_CREATED, created);
		jo.put(KEY_TYPE, type);
		jo.put(KEY_TYPE_NAME, typeName);
		jo.put(KEY_SUB_TYPE_NAME, subTypeName);
		jo.put(KEY_DATA, data);
		jo.put(KEY_CHANGED, changed);
		jo.put(KEY_EDIT_ABLE, editAble);
		return jo;
	}

	/**
	 * Both aUuid and referenceUuid must be non-null, since toString is called on each. uuid and
	 * data get no column of their own and are kept only in the payload JSON.
	 */
	public ContentValues toContentValues() throws JSONException {
        ContentValues values = new ContentValues();
        values.put(DbAddressBookReference.PRI_ID, this.id);
        values.put("auuid", this.aUuid.toString());
        values.put("active", this.active);
        values.put("changed", this.changed);
        values.put("created", this.created);
        values.put("lastchanged", this.lastChanged);
		values.put("referenceUuid", this.referenceUuid.toString());
		values.put("type", this.type);
		values.put("typeName", this.typeName);
		values.put("subTypeNAme", this.subTypeName);
		values.put("editAble", this.editAble);
		values.put("payload", unParse().toString());
        return values;
    }

	public static AddressBookRelation fromJson(JsonReader jsonReader) throws JSONException, IOException {
		final JSONObject jo_furn = JsonHelper.readJSONObject(jsonReader);
		return parse(jo_furn);
	}

	/**
	 * All 13 keys are required. The three UUID strings must be in canonical form, or
	 * UUID.fromString throws IllegalArgumentException.
	 */
	public static AddressBookRelation parse(JSONObject jo_furn) throws JSONException {
		return new AddressBookRelation(
				jo_furn.getInt(KEY_ID),
				UUID.fromString(jo_furn.getString(KEY_UUID)),
				UUID.fromString(jo_furn.getString(KEY_ADDRESS_UUID)),
				UUID.fromString(jo_furn.getString(KEY_REFERENCE_UUID)),
				jo_furn.getInt(KEY_ACTIVE),
				jo_furn.getLong(KEY_LAST_CHANGED),
				jo_furn.getInt(KEY_CREATED),
				jo_furn.getString(KEY_TYPE),
				jo_furn.getString(KEY_TYPE_NAME),
				jo_furn.getString(KEY_SUB_TYPE_NAME),
				jo_furn.getString(KEY_DATA),
				jo_furn.getBoolean(KEY_CHANGED),
				jo_furn.getBoolean(KEY_EDIT_ABLE));
	}
}
