/*
 * Holds one contract record as an immutable value and converts it between JSON and Java types.
 * fromJsonString parses text and hands it to fromJson, which turns millisecond timestamps into
 * Date objects, UUID strings into UUID values and fills defaults for the few optional keys;
 * unParse writes the fields back under the same key constants.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.draritro.cnpmobile2.app.utils.JsonHelper;

public class B1300Contract
{
  public static final String KEY_ID = "CTRID";
  public static final String KEY_UUID = "uuid";
  public static final String KEY_INSTANCE = "instance";
  public static final String KEY_ACTIVE = "active";
  public static final String KEY_LAST_CHANGE = "lastChangedU";
  public static final String KEY_CONTRACT_DATE = "contractDateU";
  public static final String KEY_CREATED = "createdU";
  public static final String KEY_STATUS = "status";
  public static final String KEY_PLACE_PATH = "workplacePath";
  public static final String KEY_PLACE_UUID = "workplaceUuid";
  public static final String KEY_NUMBER = "contract_nr";
  public static final String KEY_REMARKS = "contract_remarks";
  public static final String KEY_CHANGED = "changed";

  public final int id, status, changed;
  /**
   * fromJson builds these from epoch-millisecond longs and unParse returns them as getTime(), so a
   * stored 0 means 1 January 1970 UTC.
   */
  public final Date created, lastChanged, contractDate;
  public final boolean active;
  public final String placePath;
  public final UUID uuid, placeUuid;
  public final String contractNumber, contractRemarks, instance;

  /**
   * Substituted when the workplace UUID key is absent or empty, so a contract built by fromJson
   * always has a non-null placeUuid.
   */
  public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";

  public B1300Contract(int id,
                       UUID uuid,
                       String instance,
                       boolean active,
                       Date lastChanged,
                       Date created,
                       Date contractDate,
                       int status,
                       String placePath,
                       UUID placeUuid,
                       String contractNumber,
                       String contractRemarks,
                       int changed
                       )
  {
    this.id = id;
    this.uuid = uuid;
    this.instance = instance;
    this.active = active;
    this.lastChanged = lastChanged;
    this.created = created;
    this.contractDate = contractDate;
    this.status = status;
    this.placePath = placePath;
    this.placeUuid = placeUuid;
    this.contractNumber = contractNumber;
    this.contractRemarks = contractRemarks;
    this.changed = changed;
  }

  /**
   * Returns null instead of throwing when the text is not JSON or a required key is missing or
   * mistyped, after printing the stack trace. A malformed UUID text makes UUID.fromString throw
   * IllegalArgumentException, which is not caught here.
   */
  public static B1300Contract fromJsonString(String json)
  {
    try
    {
      return fromJson(new JSONObject(json));
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Every key is required and makes getInt, getLong or getString throw JSONException when absent,
   * except workplaceUuid, contract_nr and changed, which default to the empty UUID, an empty
   * string and 0.
   */
  public static B1300Contract fromJson(JSONObject json) throws JSONException
  {
    String placeUuidString = json.optString(KEY_PLACE_UUID, UUID_EMPTY);

    // optString falls back only when the key is missing; a present key holding "" comes back as
    // "", which UUID.fromString would reject, so it is replaced as well.
    if (placeUuidString.length() <= 0)
      placeUuidString = UUID_EMPTY;

    return new B1300Contract(
        json.getInt(KEY_ID),
        UUID.fromString(json.getString(KEY_UUID)),
        json.getString(KEY_INSTANCE),
        JsonHelper.readFlag(json, KEY_ACTIVE),
        new Date(json.getLong(KEY_LAST_CHANGE)),
        new Date(json.getLong(KEY_CREATED)),
        new Date(json.getLong(KEY_CONTRACT_DATE)),
        json.getInt(KEY_STATUS),
        json.getString(KEY_PLACE_PATH),
        UUID.fromString(placeUuidString),
        json.optString(KEY_NUMBER, ""),
        json.getString(KEY_REMARKS),
        json.optInt(KEY_CHANGED, 0)
    );
  }

  /**
   * Builds a new JSONObject each call; a null uuid or null date field makes this throw
   * NullPointerException.
   */
  public JSONObject unParse() throws JSONException
  {
    final JSONObject values = new JSONObject();

    values.put(KEY_ID, id);
    values.put(KEY_UUID, uuid.toString());
    values.put(KEY_INSTANCE, instance);
    // Active is written back as a boolean; fromJson accepts either a boolean or a number for it.
    values.put(KEY_ACTIVE, active);
    values.put(KEY_LAST_CHANGE, lastChanged.getTime());
    values.put(KEY_CREATED, created.getTime());
    values.put(KEY_CONTRACT_DATE, contractDate.getTime());
    values.put(KEY_STATUS, status);
    values.put(KEY_PLACE_PATH, placePath);
    values.put(KEY_PLACE_UUID, placeUuid);
    values.put(KEY_NUMBER, contractNumber);
    values.put(KEY_REMARKS, contractRemarks);
    values.put(KEY_CHANGED, changed);

    return values;
  }

  /**
   * Debugging text; dates appear in Date.toString form, not as milliseconds.
   */
  @Override
  public String toString()
  {
    return "B1300Contract{" +
        "id=" + id +
        ", uuid=" + uuid +
        ", instance='" + instance + '\'' +
        ", active=" + active +
        ", lastChanged=" + lastChanged +
        ", created=" + created +
        ", contractDate=" + contractDate +
        ", status=" + status +
        ", placePath='" + placePath + '\'' +
        ", placeUuid=" + placeUuid +
        ", contractNumber='" + contractNumber + '\'' +
        ", contractRemarks='" + contractRemarks + '\'' +
        ", changed=" + changed +
        '}';
  }
}
