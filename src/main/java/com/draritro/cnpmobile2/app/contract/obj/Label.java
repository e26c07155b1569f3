/*
 * Holds one label record as an immutable value and converts it to and from a JSONObject whose keys
 * are the KEY_ constants at the end of the class. parse and fromJsonString build a Label from
 * JSON, and unParse writes every field back under the same keys. Booleans are stored as 1 or 0 so
 * that parse's "greater than zero" checks restore them. A Label is never mutated: each static set
 * method passes every field of the given label to the constructor, replaces one or two values,
 * stamps lastChanged with the current time in seconds and sets changed to true. getStatusFromID
 * and getStatusColor map the STATUS_ codes to display text and colors from the app's resources.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.Context;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.PlaceHandler;
import com.draritro.cnpmobile2.app.contract.PlaceSelectionTree;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is public and final, so the only way to get a different value is through the
 * constructor, which is why each update method rebuilds the whole object.
 */
public class Label
{
	/* objektspezifisch */
	private static final String LOG_TAG = "Label";

	/**
	 * Written under KEY_LBLID and read back with getInt, so a missing or non-numeric value makes
	 * parse throw.
	 */
	public final int LBLID;
	/**
	 * Parsed from KEY_UUID, falling back to UUID_EMPTY when the key is absent; unParse calls
	 * toString on it, so it must be non-null when serializing.
	 */
	public final UUID uuid;
	/**
	 * When set by the update methods this is whole seconds: the milliseconds from Date divided by
	 * 1000. copy keeps it unchanged.
	 */
	public final long lastChanged;
	public final long pid;
	public final long uid;
	public final boolean active;
	/**
	 * Read and written as an int, unlike the long stage timestamps such as packed or fetched.
	 */
	public final int created;
	/**
	 * Set together with workplaceUuidPath and workplacePath by setPlace, so the three describe the
	 * same place node; parse falls back to UUID_EMPTY and empty strings when their keys are
	 * missing.
	 */
	public final UUID workplaceUuid;
	public final String workplaceUuidPath;
	public final String workplacePath;
	/**
	 * One of the STATUS_ codes below; any other value is kept as is and shown with the unknown
	 * text and fallback color.
	 */
	public final int status;
	public final String userName;
	/**
	 * Serialized under the key contains, not content.
	 */
	public final String content;
	/**
	 * Required by parse through getString, unlike the two workplace path strings, which are
	 * optional.
	 */
	public final String barcode;

	public final long labelPID;
	/**
	 * Stored under KEY_LABEL_WID in both directions, so the JSON name differs from the field name.
	 */
	public final long labelUID;

	public final long packing;
	public final long packingPID;
	public final long packingUID;
	/**
	 * Set to the current time in seconds by setPackedNow; packedBy beside it is compared with
	 * equals in setPackedBy, so it must be non-null there.
	 */
	public final long packed;
	public final String packedBy;
	public final long packedPID;
	public final long packedUID;

	public final long fetched;
	public final String fetchedBy;
	public final long fetchedPID;
	public final long fetchedUID;
	/**
	 * Written as 1 or 0 and read back as true when the stored int is greater than zero; the same
	 * applies to deliveredSignRequired.
	 */
	public final boolean fetchedSignRequired;
	public final String fetchedSignature;

	public final long delivered;
	public final String deliveredBy;
	public final long deliveredPID;
	public final long deliveredUID;
	public final boolean deliveredSignRequired;
	public final String deliveredSignature;

	/**
	 * Set to the current seconds by setConfirmedNow, while confirmedBy is replaced through
	 * setConfirmedBy.
	 */
	public final long confirmed;
	public final String confirmedBy;


	//Status
	public static final int STATUS_UNKNOWN = 0;
	/**
	 * Codes are not consecutive (1, 2, 11, 12, 13, 21, 22). getStatusFromID and getStatusColor
	 * switch on the exact values, so a new code needs a case in both, or it gets the unknown text
	 * and the fallback color.
	 */
	public static final int STATUS_CREATED = 1;
	public static final int STATUS_PRINTING = 2;
	public static final int STATUS_PACKING = 11;
	public static final int STATUS_PACKED = 12;
	public static final int STATUS_FETCHED = 13;
	public static final int STATUS_DELIVERED = 21;
	public static final int STATUS_CONFIRMED = 22;

	/**
	 * Fallback string parse uses when a UUID key is missing; it goes through UUID.fromString like
	 * any stored value.
	 */
	public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";


	/* constructor */
	public Label(
			int LBLID, UUID uuid, long lastChanged, int created, boolean active, long pid, long uid,
			UUID workplaceUuid, String workplaceUuidPath, String workplacePath, int status, String userName, String content, String barcode,
			long labelPID, long labelUID,
			long packing, long packingPID, long packingUID, long packed, String packedBy, long packedPID, long packedUID,
			long fetched, String fetchedBy, long fetchedPID, long fetchedUID, boolean fetchedSignRequired, String fetchedSignature,
			long delivered, String deliveredBy, long deliveredPID, long deliveredUID, boolean deliveredSignRequired, String deliveredSignature,
			long confirmed, String confirmedBy,
			boolean changed, boolean editAble)
	{
		// The parameter order differs from the field order: created comes before active, pid and
		// uid. parse, copy and every set method pass arguments by position, so reordering
		// parameters would silently swap values of the same type.
		this.LBLID = LBLID;
		this.uuid = uuid;
		this.lastChanged = lastChanged;
		this.pid = pid;
		this.uid = uid;
		this.active = active;
		this.created = created;
		this.workplaceUuid = workplaceUuid;
		this.workplaceUuidPath = workplaceUuidPath;
		this.workplacePath = workplacePath;
		this.status = status;
		this.userName = userName;
		this.content = content;
		this.barcode = barcode;

		this.labelPID = labelPID;
		this.labelUID = labelUID;

		this.packing = packing;
		this.packingPID = packingPID;
		this.packingUID = packingUID;
		this.packed = packed;
		this.packedBy = packedBy;
		this.packedPID = packedPID;
		this.packedUID = packedUID;

		this.fetched = fetched;
		this.fetchedBy = fetchedBy;
		this.fetchedPID = fetchedPID;
		this.fetchedUID = fetchedUID;
		this.fetchedSignRequired = fetchedSignRequired;
		this.fetchedSignature = fetchedSignature;

		this.delivered = delivered;
		this.deliveredBy = deliveredBy;
		this.deliveredPID = deliveredPID;
		this.deliveredUID = deliveredUID;
		this.deliveredSignRequired = deliveredSignRequired;
		this.deliveredSignature = deliveredSignature;

		this.confirmed = confirmed;
		this.confirmedBy = confirmedBy;

		// The set methods pass true for changed. parse treats the key as optional and yields false
		// when it is missing.
		this.changed = changed;
		this.editAble = editAble;
	}

	/**
	 * Declared after the constructor but, being final, still assigned exactly once inside it.
	 */
	public final boolean changed;
	public final boolean editAble;

	/* unparse */
	public JSONObject unParse () throws JSONException
	{
		// A new object is built on each call, with every field under the KEY_ constant that parse
		// reads it from.
		JSONObject json = new JSONObject();

		json.put(KEY_LBLID, LBLID);
		// uuid goes out as its string form, while workplaceUuid below is put as the UUID object
		// itself.
		json.put(KEY_UUID, uuid.toString());
		json.put(KEY_ACTIVE, active ? 1 : 0);
		json.put(KEY_LAST_CHANGED, lastChanged);
		json.put(KEY_CREATED, created);
		json.put(KEY_UID, uid);
		json.put(KEY_PID, pid);
		json.put(KEY_STATUS, status);
		json.put(KEY_USER_NAME, userName);
		json.put(KEY_CONTENT, content);
		json.put(KEY_WORKPLACE_UUID_PATH, workplaceUuidPath);
		json.put(KEY_WORKPLACE_PATH, workplacePath);
		json.put(KEY_WORKPLACE_UUID, workplaceUuid);

		json.put(KEY_LABEL_PID, labelPID);
		// labelUID is written under the label_WID key, the same key parse reads it from.
		json.put(KEY_LABEL_WID, labelUID);
		json.put(KEY_PACKING, packing);
		json.put(KEY_PACKING_PID, packingPID);
		json.put(KEY_PACKING_UID, packingUID);
		json.put(KEY_PACKED, packed);
		json.put(KEY_PACKED_BY, packedBy);
		json.put(KEY_PACKED_PID, packedPID);
		json.put(KEY_PACKED_UID, packedUID);
		json.put(KEY_FETCHED, fetched);
		json.put(KEY_FETCHED_BY, fetchedBy);
		json.put(KEY_FETCHED_PID, fetchedPID);
		json.put(KEY_FETCHED_UID, fetchedUID);
		json.put(KEY_FETCHED_SIGNATURE, fetchedSignature);
		// Booleans become 1 or 0 here and for the other flags, matching the "greater than zero"
		// reads in parse.
		json.put(KEY_FETCHED_SIGN_REQUIRED, fetchedSignRequired ? 1 : 0);
		json.put(KEY_DELIVERED, delivered);
		json.put(KEY_DELIVERED_BY, deliveredBy);
		json.put(KEY_DELIVERED_PID, deliveredPID);
		json.put(KEY_DELIVERED_UID, deliveredUID);
		json.put(KEY_DELIVERED_SIGNATURE, deliveredSignature);
		json.put(KEY_DELIVERED_SIGN_REQUIRED, deliveredSignRequired ? 1 : 0);
		json.put(KEY_CONFIRMED, confirmed);
		json.put(KEY_CONFIRMED_BY, confirmedBy);

		json.put(KEY_BARCODE, barcode);
		// changed is always written, even though parse treats it as optional.
		json.put(KEY_CHANGED, changed ? 1 : 0);
		json.put(KEY_EDIT_ABLE, editAble ? 1 : 0);

		return json;
	}

	/**
	 * Returns null instead of throwing when the text is not valid JSON or any required key is
	 * missing or mistyped, so callers must check for null. A malformed UUID string raises
	 * IllegalArgumentException from UUID.fromString, which this catch does not cover.
	 */
	public static Label fromJsonString (String string)
	{
		try
		{
			return parse(new JSONObject(string));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/* parse */
	public static Label parse (JSONObject jsonObject) throws JSONException
	{
		// Logs the whole input object under the tag Label before any field is read.
		CnpLogger.d(LOG_TAG, "parse " + jsonObject);

		// Arguments follow the constructor order. Most keys use getInt, getLong or getString,
		// which throw JSONException when the key is missing or its value can't be converted. Only
		// the two UUIDs and the two workplace paths fall back, to UUID_EMPTY and to empty strings
		// through optString. changed yields false through the has check.
		return new Label(
				jsonObject.getInt(KEY_LBLID),
						UUID.fromString(jsonObject.optString(KEY_UUID, UUID_EMPTY)),
				jsonObject.getLong(KEY_LAST_CHANGED),
				jsonObject.getInt(KEY_CREATED),
				jsonObject.getInt(KEY_ACTIVE) > 0,
				jsonObject.getLong(KEY_PID),
				jsonObject.getLong(KEY_UID),
						UUID.fromString(jsonObject.optString(KEY_WORKPLACE_UUID, UUID_EMPTY)),
						jsonObject.optString(KEY_WORKPLACE_UUID_PATH),
						jsonObject.optString(KEY_WORKPLACE_PATH),
				jsonObject.getInt(KEY_STATUS),
				jsonObject.getString(KEY_USER_NAME),
				jsonObject.getString(KEY_CONTENT),
				jsonObject.getString(KEY_BARCODE),

				jsonObject.getLong(KEY_LABEL_PID),
				jsonObject.getLong(KEY_LABEL_WID),
				jsonObject.getLong(KEY_PACKING),
				jsonObject.getLong(KEY_PACKING_PID),
				jsonObject.getLong(KEY_PACKING_UID),
				jsonObject.getLong(KEY_PACKED),
				jsonObject.getString(KEY_PACKED_BY),
				jsonObject.getLong(KEY_PACKED_PID),
				jsonObject.getLong(KEY_PACKED_UID),

				jsonObject.getLong(KEY_FETCHED),
				jsonObject.getString(KEY_FETCHED_BY),
				jsonObject.getLong(KEY_FETCHED_PID),
				jsonObject.getLong(KEY_FETCHED_UID),
				jsonObject.getInt(KEY_FETCHED_SIGN_REQUIRED) > 0,
				jsonObject.getString(KEY_FETCHED_SIGNATURE),

				jsonObject.getLong(KEY_DELIVERED),
				jsonObject.getString(KEY_DELIVERED_BY),
				jsonObject.getLong(KEY_DELIVERED_PID),
				jsonObject.getLong(KEY_DELIVERED_UID),
				jsonObject.getInt(KEY_DELIVERED_SIGN_REQUIRED) > 0,
				jsonObject.getString(KEY_DELIVERED_SIGNATURE),

				jsonObject.getLong(KEY_CONFIRMED),
				jsonObject.getString(KEY_CONFIRMED_BY),

				jsonObject.has(KEY_CHANGED) && jsonObject.getInt(KEY_CHANGED) > 0,
				jsonObject.getInt(KEY_EDIT_ABLE) > 0
		);
	}


	/*

	STATUS

	 */

	public static String getStatusFromID(Context context, int status)
	{
		// STATUS_UNKNOWN has no case of its own; it and any unlisted code reach the unknown text
		// after the switch, e.g. status 3 returns label_status_unknown.
		switch(status)
		{
			case STATUS_CREATED:
				return context.getString(R.string.label_status_created);
			case STATUS_PACKING:
				return context.getString(R.string.label_status_packing);
			case STATUS_PACKED:
				return context.getString(R.string.label_status_packed);
			case STATUS_FETCHED:
				return context.getString(R.string.label_status_fetched);
			case STATUS_PRINTING:
				return context.getString(R.string.label_status_printing);
			case STATUS_DELIVERED:
				return context.getString(R.string.label_status_delivered);
			case STATUS_CONFIRMED:
				return context.getString(R.string.label_status_confirmed);
		}

		return context.getString(R.string.label_status_unknown);
	}

	/*

	UPDATE

	 */

	public static Label setStatus (Label label, int status)
	{
		// Returns the same instance when the status is unchanged, so lastChanged and changed stay
		// as they were. Otherwise a new label carries the new status, the current time in seconds
		// and changed set to true.
		if(status == label.status)
			return label;

		// new Date().getTime() / 1000 truncates milliseconds to whole seconds, e.g. 5999 ms
		// becomes 5.
		return new Label(
				label.LBLID, label.uuid, new Date().getTime() / 1000,
				label.created, label.active, label.pid, label.uid,
				label.workplaceUuid, label.workplaceUuidPath, label.workplacePath,
				status, label.userName, label.content, label.barcode,
				label.labelPID, label.labelUID,
				label.packing, label.packingPID, label.packingUID, label.packed, label.packedBy, label.packedPID, label.packedUID,
				label.fetched, label.fetchedBy, label.fetchedPID, label.fetchedUID, label.fetchedSignRequired, label.fetchedSignature,
				label.delivered, label.deliveredBy, label.deliveredPID, label.deliveredUID, label.deliveredSignRequired, label.deliveredSignature,
				label.confirmed, label.confirmedBy,
				true, label.editAble
		);
	}

	/**
	 * Stores the selected node's uuid as workplaceUuid and resolves both path strings for it
	 * through PlaceHandler with the given context; every other field is copied.
	 */
	public static Label setPlace (Label label, Context context, PlaceSelectionTree placeSelectionTree)
	{
		if(label.uuid == placeSelectionTree.selected.uuid)
			return label;

		// Both paths are computed from the same selected node, so the uuid, uuid path and readable
		// path stored below stay consistent with each other.
		String workplaceUuidPath = PlaceHandler.getUuidPath(context, placeSelectionTree.selected);
		String workplacePath = PlaceHandler.getReadablePath(context, placeSelectionTree.selected);

		return new Label(
				label.LBLID, label.uuid, new Date().getTime() / 1000,
				label.created, label.active, label.pid, label.uid,
				placeSelectionTree.selected.uuid, workplaceUuidPath, workplacePath,
				label.status, label.userName, label.content, label.barcode,
				label.labelPID, label.labelUID,
				label.packing, label.packingPID, label.packingUID, label.packed, label.packedBy, label.packedPID, label.packedUID,
				label.fetched, label.fetchedBy, label.fetchedPID, label.fetchedUID, label.fetchedSignRequired, label.fetchedSignature,
				label.delivered, label.deliveredBy, label.deliveredPID, label.deliveredUID, label.deliveredSignRequired, label.deliveredSignature,
				label.confirmed, label.confirmedBy,
				true, label.editAble
		);
	}

	/**
	 * Returns the given instance when the name is already equal. label.packedBy must be non-null
	 * because equals is called on it, while a null userName simply compares unequal and is stored.
	 */
	public static Label setPackedBy (Label label, String userName)
	{
		if(label.packedBy.equals(userName))
			return label;

		return new Label(
				label.LBLID, label.uuid, new Date().getTime() / 1000,
				label.created, label.active, label.pid, label.uid,
				label.workplaceUuid, label.workplaceUuidPath, label.workplacePath,
				label.status, label.userName, label.content, label.barcode,
				label.labelPID, label.labelUID,
				label.packing, label.packingPID, label.packingUID, label.packed, userName, label.packedPID, label.packedUID,
				label.fetched, label.fetchedBy, label.fetchedPID, label.fetchedUID, label.fetchedSignRequired, label.fetchedSignature,
				label.delivered, label.deliveredBy, label.deliveredPID, label.deliveredUID, label.deliveredSignRequired, label.deliveredSignature,
				label.confirmed, label.confirmedBy,
				true, label.editAble
		);
	}

	/**
	 * Same pattern as setPackedBy for fetchedBy: an equal name returns the same instance;
	 * otherwise only fetchedBy, lastChanged and changed differ from the input.
	 */
	public static Label setFetchedBy (Label label, String userName)
	{
		if(label.fetchedBy.equals(userName))
			return label;

		return new Label(
				label.LBLID, label.uuid, new Date().getTime() / 1000,
				label.created, label.active, label.pid, label.uid,
				label.workplaceUuid, label.workplaceUuidPath, label.workplacePath,
				label.status, label.userName, label.content, label.barcode,
				label.labelPID, label.labelUID,
				label.packing, label.packingPID, label.packingUID, label.packed, label.packedBy, label.packedPID, label.packedUID,
				label.fetched, userName, label.fetchedPID, label.fetchedUID, label.fetchedSignRequired, label.fetchedSignature,
				label.delivered, label.deliveredBy, label.deliveredPID, label.deliveredUID, label.deliveredSignRequired, label.deliveredSignature,
				label.confirmed, label.confirmedBy,
				true, label.editAble
		);
	}

	/**
	 * Same equality shortcut as the other By setters, applied to deliveredBy, which must be
	 * non-null on the input label.
	 */
	public static Label setDeliveredBy (Label label, String userName)
	{
		if(label.deliveredBy.equals(userName))
			return label;

		return new Label(
				label.LBLID, label.uuid, new Date().getTime() / 1000,
				label.created, label.active, label.pid, label.uid,
				label.workplaceUuid, label.workplaceUuidPath, label.workplacePath,
				label.status, label.userName, label.content, label.barcode,
				label.labelPID, label.labelUID,
				label.packing, label.packingPID, label.packingUID, label.packed, label.packedBy, label.packedPID, label.packedUID,
				label.fetched, label.fetchedBy, label.fetchedPID, label.fetchedUID, label.fetchedSignRequired, label.fetchedSignature,
				label.delivered, userName, label.deliveredPID, label.deliveredUID, label.deliveredSignRequired, label.deliveredSignature,
				label.confirmed, label.confirmedBy,
				true, label.editAble
		);
	}

	/**
	 * Same equality shortcut, applied to confirmedBy, which must be non-null on the input label.
	 */
	public static Label setConfirmedBy (Label label, String userName)
	{
		if(label.confirmedBy.equals(userName))
			return label;

		return new Label(
				label.LBLID, label.uuid, new Date().getTime() / 1000,
				label.created, label.active, label.pid, label.uid,
				label.workplaceUuid, label.workplaceUuidPath, label.workplacePath,
				label.status, label.userName, label.content, label.barcode,
				label.labelPID, label.labelUID,
				label.packing, label.packingPID, label.packingUID, label.packed, label.packedBy, label.packedPID, label.packedUID,
				label.fetched, label.fetchedBy, label.fetchedPID, label.fetchedUID, label.fetchedSignRequired, label.fetchedSignature,
				label.delivered, label.deliveredBy, label.deliveredPID, label.deliveredUID, label.deliveredSignRequired, label.deliveredSignature,
				label.confirmed, userName,
				true, label.editAble
		);
	}

	/**
	 * Unlike the By setters there is no equality check, so even the same signature yields a new
	 * instance with a fresh lastChanged and changed set to true.
	 */
	public static Label setFetchedSignature (Label label, String signature)
	{
		return new Label(
				label.LBLID, label.uuid, new Date().getTime() / 1000,
				label.created, label.active, label.pid, label.uid,
				label.workplaceUuid, label.workplaceUuidPath, label.workplacePath,
				label.status, label.userName, label.content, label.barcode,
				label.labelPID, label.labelUID,
				label.packing, label.packingPID, label.packingUID, label.packed, label.packedBy, label.packedPID, label.packedUID,
				label.fetched, label.fetchedBy, label.fetchedPID, label.fetchedUID, label.fetchedSignRequired, signature,
				label.delivered, label.deliveredBy, label.deliveredPID, label.deliveredUID, label.deliveredSignRequired, label.deliveredSignature,
				label.confirmed, label.confirmedBy,
				true, label.editAble
		);
	}

	/**
	 * Calls new Date() twice, once for lastChanged and once for fetched. The two seconds values
	 * can differ by one if the clock crosses a second boundary between them, e.g. 9999 ms then
	 * 10000 ms give 9 and 10.
	 */
	public static Label setFetchedNow (Label label)
	{
		return new Label(
				label.LBLID, label.uuid, new Date().getTime() / 1000,
				label.created, label.active, label.pid, label.uid,
				label.workplaceUuid, label.workplaceUuidPath, label.workplacePath,
				label.status, label.userName, label.content, label.barcode,
				label.labelPID, label.labelUID,
				label.packing, label.packingPID, label.packingUID, label.packed, label.packedBy, label.packedPID, label.packedUID,
				new Date().getTime() / 1000, label.fetchedBy, label.fetchedPID, label.fetchedUID, label.fetchedSignRequired, label.fetchedSignature,
				label.delivered, label.deliveredBy, label.deliveredPID, label.deliveredUID, label.deliveredSignRequired, label.deliveredSignature,
				label.confirmed, label.confirmedBy,
				true, label.editAble
		);
	}

	/**
	 * Replaces only deliveredSignature, with no equality check, and always returns a new instance.
	 */
	public static Label setDeliveredSignature (Label label, String signature)
	{
		return new Label(
				label.LBLID, label.uuid, new Date().getTime() / 1000,
				label.created, label.active, label.pid, label.uid,
				label.workplaceUuid, label.workplaceUuidPath, label.workplacePath,
				label.status, label.userName, label.content, label.barcode,
				label.labelPID, label.labelUID,
				label.packing, label.packingPID, label.packingUID, label.packed, label.packedBy, label.packedPID, label.packedUID,
				label.fetched, label.fetchedBy, label.fetchedPID, label.fetchedUID, label.fetchedSignRequired, label.fetchedSignature,
				label.delivered, label.deliveredBy, label.deliveredPID, label.deliveredUID, label.deliveredSignRequired, signature,
				label.confirmed, label.confirmedBy,
				true, label.editAble
		);
	}

	/**
	 * Stamps delivered and lastChanged from two separate Date calls, so they may differ by one
	 * second as in setFetchedNow.
	 */
	public static Label setDeliveredNow (Label label)
	{
		return new Label(
				label.LBLID, label.uuid, new Date().getTime() / 1000,
				label.created, label.active, label.pid, label.uid,
				label.workplaceUuid, label.workplaceUuidPath, label.workplacePath,
				label.status, label.userName, label.content, label.barcode,
				label.labelPID, label.labelUID,
				label.packing, label.packingPID, label.packingUID, label.packed, label.packedBy, label.packedPID, label.packedUID,
				label.fetched, label.fetchedBy, label.fetchedPID, label.fetchedUID, label.fetchedSignRequired, label.fetchedSignature,
				new Date().getTime() / 1000, label.deliveredBy, label.deliveredPID, label.deliveredUID, label.deliveredSignRequired, label.deliveredSignature,
				label.confirmed, label.confirmedBy,
				true, label.editAble
		);
	}

	/**
	 * Stamps packed with the current seconds; packing and its PID and UID are copied unchanged.
	 */
	public static Label setPackedNow (Label label)
	{
		return new Label(
				label.LBLID, label.uuid, new Date().getTime() / 1000,
				label.created, label.active, label.pid, label.uid,
				label.workplaceUuid, label.workplaceUuidPath, label.workplacePath,
				label.status, label.userName, label.content, label.barcode,
				label.labelPID, label.labelUID,
				label.packing, label.packingPID, label.packingUID, new Date().getTime() / 1000, label.packedBy, label.packedPID, label.packedUID,
				label.fetched, label.fetchedBy, label.fetchedPID, label.fetchedUID, label.fetchedSignRequired, label.fetchedSignature,
				label.delivered, label.deliveredBy, label.deliveredPID, label.deliveredUID, label.deliveredSignRequired, label.deliveredSignature,
				label.confirmed, label.confirmedBy,
				true, label.editAble
		);
	}

	/**
	 * Stamps confirmed with the current seconds; confirmedBy is left as it was.
	 */
	public static Label setConfirmedNow (Label label)
	{
		return new Label(
				label.LBLID, label.uuid, new Date().getTime() / 1000,
				label.created, label.active, label.pid, label.uid,
				label.workplaceUuid, label.workplaceUuidPath, label.workplacePath,
				label.status, label.userName, label.content, label.barcode,
				label.labelPID, label.labelUID,
				label.packing, label.packingPID, label.packingUID, label.packed, label.packedBy, label.packedPID, label.packedUID,
				label.fetched, label.fetchedBy, label.fetchedPID, label.fetchedUID, label.fetchedSignRequired, label.fetchedSignature,
				label.delivered, label.deliveredBy, label.deliveredPID, label.deliveredUID, label.deliveredSignRequired, label.deliveredSignature,
				new Date().getTime() / 1000, label.confirmedBy,
				true, label.editAble
		);
	}

	/**
	 * Passes every field unchanged, including lastChanged and changed, so unlike the set methods
	 * it neither stamps a time nor marks the label changed. UUID and String references are shared,
	 * and both types are immutable.
	 */
	public Label copy ()
	{
		return new Label(
				LBLID, uuid, lastChanged, created, active, pid, uid,
				workplaceUuid, workplaceUuidPath, workplacePath, status, userName, content, barcode,
				labelPID, labelUID,
				packing, packingPID, packingUID, packed, packedBy, packedPID, packedUID,
				fetched, fetchedBy, fetchedPID, fetchedUID, fetchedSignRequired, fetchedSignature,
				delivered, deliveredBy, deliveredPID, deliveredUID, deliveredSignRequired, deliveredSignature,
				confirmed, confirmedBy,
				changed, editAble
		);
	}

	/*

	STATUS COLOR...

	 */

	public static int getStatusColor (Context context, Integer status)
	{
		// status is an Integer, so the switch unboxes it and a null status throws
		// NullPointerException. Unknown, printing and created share the label_unknown color.
		switch(status)
		{
			case STATUS_UNKNOWN:
			case STATUS_PRINTING:
			case STATUS_CREATED:
				return context.getResources().getColor(R.color.label_unknown);
			case STATUS_PACKING:
				return context.getResources().getColor(R.color.label_packing);
			case STATUS_PACKED:
				return context.getResources().getColor(R.color.label_packed);
			case STATUS_FETCHED:
				return context.getResources().getColor(R.color.label_fetched);
			case STATUS_DELIVERED:
				return context.getResources().getColor(R.color.label_delivered);
			case STATUS_CONFIRMED:
				return context.getResources().getColor(R.color.label_confirmed);
		}

		// Codes outside the listed constants, e.g. 3 or 14, get the furniture_unknown color rather
		// than label_unknown.
		return context.getResources().getColor(R.color.furniture_unknown);
	}

	/*

	IMAGES

	 */

	public List<CnpImage> getImageList ()
	{
		List<CnpImage>
			cnpImages = new ArrayList<>();

		return cnpImages;
	}



	/* tostring */
	@Override
	public String toString()
	{
		// Lists every field. The text fields are wrapped in single quotes, except packedBy,
		// fetchedBy, deliveredBy and confirmedBy.
		return "Label{" +
				"LBLID=" + LBLID +
				", uuid=" + uuid +
				", lastChanged=" + lastChanged +
				", pid=" + pid +
				", uid=" + uid +
				", active=" + active +
				", created=" + created +
				", workplaceUuid=" + workplaceUuid +
				", workplaceUuidPath='" + workplaceUuidPath + '\'' +
				", workplacePath='" + workplacePath + '\'' +
				", status=" + status +
				", userName='" + userName + '\'' +
				", content='" + content + '\'' +
				", barcode='" + barcode + '\'' +
				", labelPID=" + labelPID +
				", labelUID=" + labelUID +
				", packing=" + packing +
				", packingPID=" + packingPID +
				", packingUID=" + packingUID +
				", packed=" + packed +
				", packedBy=" + packedBy +
				", packedPID=" + packedPID +
				", packedUID=" + packedUID +
				", fetched=" + fetched +
				", fetchedBy=" + fetchedBy +
				", fetchedPID=" + fetchedPID +
				", fetchedUID=" + fetchedUID +
				", fetchedSignRequired=" + fetchedSignRequired +
				", fetchedSignature='" + fetchedSignature + '\'' +
				", delivered=" + delivered +
				", deliveredBy=" + deliveredBy +
				", deliveredPID=" + deliveredPID +
				", deliveredUID=" + deliveredUID +
				", deliveredSignRequired=" + deliveredSignRequired +
				", deliveredSignature='" + deliveredSignature + '\'' +
				", confirmed=" + confirmed +
				", confirmedBy=" + confirmedBy +
				", changed=" + changed +
				", editAble=" + editAble +
				'}';
	}

	/* schlüssel */
	public static final String KEY_LBLID = "LBLID";

	/**
	 * These names are the JSON keys shared by parse and unParse; renaming one changes the key both
	 * methods use.
	 */
	public static final String KEY_UUID = "uuid";
	public static final String KEY_LAST_CHANGED = "lastChanged";
	public static final String KEY_PID = "PID";
	public static final String KEY_UID = "UID";
	public static final String KEY_ACTIVE = "active";
	public static final String KEY_CREATED = "created";

	public static final String KEY_WORKPLACE_UUID = "workplaceUuid";
	/**
	 * workplaceUuidPath is stored under workplacePath, and the readable workplacePath under
	 * workplacePath_ with a trailing underscore.
	 */
	public static final String KEY_WORKPLACE_UUID_PATH = "workplacePath";
	public static final String KEY_WORKPLACE_PATH = "workplacePath_";

	public static final String KEY_STATUS = "status";
	public static final String KEY_USER_NAME = "userName";
	/**
	 * content is stored under the key contains.
	 */
	public static final String KEY_CONTENT = "contains";
	public static final String KEY_BARCODE = "barcode";

	public static final String KEY_LABEL_PID = "label_PID";
	/**
	 * Holds labelUID despite the WID in its name.
	 */
	public static final String KEY_LABEL_WID = "label_WID";

	public static final String KEY_PACKING = "packing";
	public static final String KEY_PACKING_PID = "packing_PID";
	public static final String KEY_PACKING_UID = "packing_UID";
	public static final String KEY_PACKED = "packed";
	public static final String KEY_PACKED_BY = "packedBy";
	public static final String KEY_PACKED_PID = "packed_PID";
	public static final String KEY_PACKED_UID = "packed_UID";
	public static final String KEY_FETCHED = "fetched";
	public static final String KEY_FETCHED_BY = "fetchedBy";
	public static final String KEY_FETCHED_PID = "fetched_PID";
	public static final String KEY_FETCHED_UID = "fetched_UID";
	public static final String KEY_FETCHED_SIGN_REQUIRED = "fetchedSignRequired";
	public static final String KEY_FETCHED_SIGNATURE = "fetchedSignature";
	public static final String KEY_DELIVERED = "delivered";
	public static final String KEY_DELIVERED_BY = "deliveredBy";
	public static final String KEY_DELIVERED_PID = "delivered_PID";
	public static final String KEY_DELIVERED_UID = "delivered_UID";
	public static final String KEY_DELIVERED_SIGN_REQUIRED = "deliveredSignRequired";
	public static final String KEY_DELIVERED_SIGNATURE = "deliveredSignature";
	public static final String KEY_CONFIRMED = "confirmed";
	public static final String KEY_CONFIRMED_BY = "confirmedBy";

	/**
	 * changed is optional when parsing, while editAble is required and read with getInt.
	 */
	public static final String KEY_CHANGED = "changed";
	public static final String KEY_EDIT_ABLE = "editAble";
}
