/*
 * Holds one address-book contact as an immutable value and converts it between the server's JSON
 * form and a content-provider row. parse builds an instance from a JSONObject using the KEY_
 * constants, and unParse writes the same keys back, so the two match as long as each field keeps
 * one key on both sides. toContentValues copies a handful of fields into their own columns and
 * stores the full unParse JSON in the payload column. fromJson reads one object from a streaming
 * JsonReader and hands it to parse.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.ContentValues;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.db.DbAddressBook;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressBook {

	public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";

	/**
	 * Each KEY_ constant is the JSON name of the field declared just below it. parse and unParse
	 * both use these constants, so renaming one changes the payload format on both sides at once.
	 */
	public static final String KEY_ID = "AUID";
	public final int AUID;
	public static final String KEY_LAST_CHANGED = "lastChanged";
	/**
	 * Read with getLong, so values beyond the int range are kept. It is copied unchanged into the
	 * lastchanged column.
	 */
	public final long lastChanged;
	public static final String KEY_UUID = "uuid";
	/**
	 * Parsed with UUID.fromString, which throws IllegalArgumentException for a malformed string.
	 * toContentValues stores its toString form in the uuid column.
	 */
	public final UUID uuid;
	public static final String KEY_ACTIVE = "active";
	public final int active;
	public static final String KEY_CREATED = "created";
	public final int created;
	public static final String KEY_INSTANCE = "instance";
	public final String instance;
	/**
	 * The constructor takes uid before pid, although the fields are declared pid first. parse
	 * passes KEY_UID then KEY_PID to match, and any new caller must keep that order, because both
	 * are int and a swap would still compile.
	 */
	public static final String KEY_PID = "PID";
	public final int pid;
	public static final String KEY_UID = "UID";
	public final int uid;
	public static final String KEY_FIRST_NAME = "first_name";
	public final String firstName;
	public static final String KEY_LAST_NAME = "last_name";
	public final String lastName;
	public static final String KEY_ADDITIONAL_NAME = "additional_name";
	public final String additionalName;
	public static final String KEY_NAME_PREFIX = "name_prefix";
	public final String namePrefix;
	public static final String KEY_NAME_SUFFIX = "name_suffix";
	public final String nameSuffix;
	public static final String KEY_NICKNAME = "nickname";
	public final String nickname;
	public static final String KEY_TITLE = "title";
	public final String title;
	public static final String KEY_ROLE = "role";
	public final String role;
	public static final String KEY_DEPARTMENT = "department";
	public final String department;
	public static final String KEY_COMPANY = "company";
	public final String company;
	public static final String KEY_WORK_PO_BOX = "work_po_box";
	public final String workPoBox;
	public static final String KEY_WORK_ADDRESS = "work_address";
	public final String workAddress;
	public static final String KEY_WORK_CITY = "work_city";
	public final String workCity;
	public static final String KEY_WORK_STATE = "work_state";
	public final String workState;
	public static final String KEY_WORK_POSTAL_CODE = "work_postal_code";
	public final String workPostalCode;
	public static final String KEY_WORK_COUNTRY = "work_country";
	public final String workCountry;
	public static final String KEY_HOME_PO_BOX = "home_po_box";
	public final String homePoBox;
	public static final String KEY_HOME_ADDRESS = "home_address";
	public final String homeAddress;
	public static final String KEY_HOME_CITY = "home_city";
	public final String homeCity;
	public static final String KEY_HOME_STATE = "home_state";
	public final String homeState;
	public static final String KEY_HOME_POSTAL_CODE = "home_postal_code";
	public final String homePostalCode;
	public static final String KEY_HOME_COUNTRY = "home_country";
	public final String homeCountry;
	public static final String KEY_OFFICE_TEL = "office_tel";
	public final String officeTel;
	public static final String KEY_HOME_TEL = "home_tel";
	public final String homeTel;
	public static final String KEY_CELL_TEL = "cell_tel";
	public final String cellTel;
	public static final String KEY_FAX_TEL = "fax_tel";
	public final String faxTel;
	public static final String KEY_PAGER_TEL = "pager_tel";
	public final String pagerTel;
	public static final String KEY_EMAIL1 = "email1";
	public final String email1;
	public static final String KEY_EMAIL2 = "email2";
	public final String email2;
	public static final String KEY_BIRTHDAY = "birthday";
	public final String birthday;
	public static final String KEY_TIMEZONE = "timezone";
	public final String timezone;
	public static final String KEY_NOTE = "note";
	public final String note;
	public static final String KEY_CHANGED = "changed";
	/**
	 * changed and editAble are the only boolean fields. parse reads them with getBoolean, and
	 * toContentValues stores changed directly as a boolean column value.
	 */
	public final boolean changed;
	public static final String KEY_EDIT_ABLE = "editAble";
	public final boolean editAble;

	/**
	 * Assigns every field unchanged and checks nothing. A null uuid is accepted here, but
	 * toContentValues then throws NullPointerException when it calls uuid.toString().
	 */
	public AddressBook(int AUID, long lastChanged, UUID uuid, int active, int created, String instance, int uid, int pid, String firstName, String lastName, String additionalName, String namePrefix, String nameSuffix, String nickname, String title, String role, String department, String company, String workPoBox, String workAddress, String workCity, String workState, String workPostalCode, String workCountry, String homePoBox, String homeAddress, String homeCity, String homeState, String homePostalCode, String homeCountry, String officeTel, String homeTel, String cellTel, String faxTel, String pagerTel, String email1, String email2, String birthday, String timezone, String note, boolean changed, boolean editAble) {
		this.AUID = AUID;
		this.lastChanged = lastChanged;
		this.uuid = uuid;
		this.active = active;
		this.created = created;
		this.instance = instance;
		this.pid = pid;
		this.uid = uid;
		this.firstName = firstName;
		this.lastName = lastName;
		this.additionalName = additionalName;
		this.namePrefix = namePrefix;
		this.nameSuffix = nameSuffix;
		this.nickname = nickname;
		this.title = title;
		this.role = role;
		this.department = department;
		this.company = company;
		this.workPoBox = workPoBox;
		this.workAddress = workAddress;
		this.workCity = workCity;
		this.workState = workState;
		this.workPostalCode = workPostalCode;
		this.workCountry = workCountry;
		this.homePoBox = homePoBox;
		this.homeAddress = homeAddress;
		this.homeCity = homeCity;
		this.homeState = homeState;
		this.homePostalCode = homePostalCode;
		this.homeCountry = homeCountry;
		this.officeTel = officeTel;
		this.homeTel = homeTel;
		this.cellTel = cellTel;
		this.faxTel = faxTel;
		this.pagerTel = pagerTel;
		this.email1 = email1;
		this.email2 = email2;
		this.birthday = birthday;
		this.timezone = timezone;
		this.note = note;
		this.changed = changed;
		this.editAble = editAble;
	}

	/**
	 * Writes all 42 fields under their KEY_ names, producing the object that parse reads back and
	 * that toContentValues stores as payload. JSONObject.put drops a key whose value is null, so a
	 * null string field would leave its key missing, and parse would then throw JSONException.
	 */
	public JSONObject unParse() throws JSONException {
		JSONObject jo = new JSONObject();

		jo.put(KEY_ID, AUID);
		jo.put(KEY_LAST_CHANGED, lastChanged);
		jo.put(KEY_UUID, uuid);
		jo.put(KEY_ACTIVE, active);
		jo.put(KEY_CREATED, created);
		jo.put(KEY_INSTANCE, instance);
		jo.put(KEY_PID, pid);
		jo.put(KEY_UID, uid);
		jo.put(KEY_FIRST_NAME, firstName);
		jo.put(KEY_LAST_NAME, lastName);
		jo.put(KEY_ADDITIONAL_NAME, additionalName);
		jo.put(KEY_NAME_PREFIX, namePrefix);
		jo.put(KEY_NAME_SUFFIX, nameSuffix);
		jo.put(KEY_NICKNAME, nickname);
		jo.put(KEY_TITLE, title);
		jo.put(KEY_ROLE, role);
		jo.put(KEY_DEPARTMENT, department);
		jo.put(KEY_COMPANY, company);
		jo.put(KEY_WORK_PO_BOX, workPoBox);
		jo.put(KEY_WORK_ADDRESS, workAddress);
		jo.put(KEY_WORK_CITY, workCity);
		jo.put(KEY_WORK_STATE, workState);
		jo.put(KEY_WORK_POSTAL_CODE, workPostalCode);
		jo.put(KEY_WORK_COUNTRY, workCountry);
		jo.put(KEY_HOME_PO_BOX, homePoBox);
		jo.put(KEY_HOME_ADDRESS, homeAddress);
		jo.put(KEY_HOME_CITY, homeCity);
		jo.put(KEY_HOME_STATE, homeState);
		jo.put(KEY_HOME_POSTAL_CODE, homePostalCode);
		jo.put(KEY_HOME_COUNTRY, homeCountry);
		jo.put(KEY_OFFICE_TEL, officeTel);
		jo.put(KEY_HOME_TEL, homeTel);
		jo.put(KEY_CELL_TEL, cellTel);
		jo.put(KEY_FAX_TEL, faxTel);
		jo.put(KEY_PAGER_TEL, pagerTel);
		jo.put(KEY_EMAIL1, email1);
		jo.put(KEY_EMAIL2, email2);
		jo.put(KEY_BIRTHDAY, birthday);
		jo.put(KEY_TIMEZONE, timezone);
		jo.put(KEY_NOTE, note);
		jo.put(KEY_CHANGED, changed);
		jo.put(KEY_EDIT_ABLE, editAble);
		return jo;
	}

	/**
	 * The email column receives only email1. email2, the addresses, the phone numbers and the
	 * other fields survive only inside the payload JSON. The only source of JSONException here is
	 * unParse.
	 */
	public ContentValues toContentValues() throws JSONException {
        ContentValues values = new ContentValues();
        values.put(DbAddressBook.PRI_ID, AUID);
        values.put("uuid", this.uuid.toString());
        values.put("active", this.active);
        values.put("changed", this.changed);
        values.put("lastchanged", this.lastChanged);
        values.put("firstname", this.firstName);
        values.put("lastname", this.lastName);
        values.put("company", this.company);
        values.put("email", this.email1);
        values.put("payload", unParse().toString());
        return values;
    }

	/**
	 * Reads one complete JSON object, so the reader must be positioned at the start of an object.
	 */
	public static AddressBook fromJson(JsonReader jsonReader) throws JSONException, IOException {
		final JSONObject jo_furn = JsonHelper.readJSONObject(jsonReader);
		return parse(jo_furn);
	}

	/**
	 * Every key is required. getInt, getLong, getString and getBoolean throw JSONException when a
	 * key is missing or its value cannot be coerced, and a malformed uuid makes UUID.fromString
	 * throw IllegalArgumentException. The arguments must line up with the constructor's parameter
	 * list position by position, including uid before pid.
	 */
	public static AddressBook parse(JSONObject jo_furn) throws JSONException {
		return new AddressBook(
				jo_furn.getInt(KEY_ID),
				jo_furn.getLong(KEY_LAST_CHANGED),
                UUID.fromString(jo_furn.getString(KEY_UUID)),
				jo_furn.getInt(KEY_ACTIVE),
				jo_furn.getInt(KEY_CREATED),
				jo_furn.getString(KEY_INSTANCE),
				jo_furn.getInt(KEY_UID),
				jo_furn.getInt(KEY_PID),
				jo_furn.getString(KEY_FIRST_NAME),
				jo_furn.getString(KEY_LAST_NAME),
				jo_furn.getString(KEY_ADDITIONAL_NAME),
				jo_furn.getString(KEY_NAME_PREFIX),
				jo_furn.getString(KEY_NAME_SUFFIX),
				jo_furn.getString(KEY_NICKNAME),
				jo_furn.getString(KEY_TITLE),
				jo_furn.getString(KEY_ROLE),
				jo_furn.getString(KEY_DEPARTMENT),
				jo_furn.getString(KEY_COMPANY),
				jo_furn.getString(KEY_WORK_PO_BOX),
				jo_furn.getString(KEY_WORK_ADDRESS),
				jo_furn.getString(KEY_WORK_CITY),
				jo_furn.getString(KEY_WORK_STATE),
				jo_furn.getString(KEY_WORK_POSTAL_CODE),
				jo_furn.getString(KEY_WORK_COUNTRY),
				jo_furn.getString(KEY_HOME_PO_BOX),
				jo_furn.getString(KEY_HOME_ADDRESS),
				jo_furn.getString(KEY_HOME_CITY),
				jo_furn.getString(KEY_HOME_STATE),
				jo_furn.getString(KEY_HOME_POSTAL_CODE),
				jo_furn.getString(KEY_HOME_COUNTRY),
				jo_furn.getString(KEY_OFFICE_TEL),
				jo_furn.getString(KEY_HOME_TEL),
				jo_furn.getString(KEY_CELL_TEL),
				jo_furn.getString(KEY_FAX_TEL),
				jo_furn.getString(KEY_PAGER_TEL),
				jo_furn.getString(KEY_EMAIL1),
				jo_furn.getString(KEY_EMAIL2),
				jo_furn.getString(KEY_BIRTHDAY),
				jo_furn.getString(KEY_TIMEZONE),
				jo_furn.getString(KEY_NOTE),
				jo_furn.getBoolean(KEY_CHANGED),
				jo_furn.getBoolean(KEY_EDIT_ABLE));
	}
}
