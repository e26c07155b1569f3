/*
 * Represents one entry of a hierarchy (it carries a parent id, a rank and a type) as an immutable
 * value that is read from JSON, edited through copy methods and stored both as JSON and as a
 * database row. fromJsonString and fromJson build an instance from JSON; setResult,
 * setNotApplicable, setTestRemarks and setAnnotations each return a new instance that differs in
 * one field and has changed set to true. unParse writes every field back under the same keys, and
 * toContentValues puts a few fields into their own columns next to the whole unParse output in a
 * payload column.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.ContentValues;

import com.draritro.cnpmobile2.app.db.DbB1300;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class B1300Tree
{
  // id int PK
  public static final String KEY_ID = "id";
  // uuid string
  public static final String KEY_UUID = "uuid";
  // active int
  public static final String KEY_ACTIVE = "active";
  // lastChangedU long (milliseconds)
  public static final String KEY_LAST_CHANGED_U = "lastChangedU";
  // createdU long (milliseconds)
  public static final String KEY_CREATED_U = "createdU";
  // pid int
  public static final String KEY_PID = "pid";
  // uid int
  public static final String KEY_UID = "uid";
  // inspector_PID int
  public static final String KEY_INSPECTOR_PID = "inspector_PID";
  // inspector_UID int
  public static final String KEY_INSPECTOR_UID = "inspector_UID";
  // rank int
  public static final String KEY_RANK = "rank";
  // type int
  public static final String KEY_TYPE = "type";
  // parent int
  public static final String KEY_PARENT = "parent";
  // _parentName string
  public static final String KEY_PARENT_NAME = "_parentName";
  // name string
  public static final String KEY_NAME = "name";
  // description string
  public static final String KEY_DESCRIPTION = "description";
  // priority int
  public static final String KEY_PRIORITY = "priority";
  // ctr_per_year string
  public static final String KEY_CONTROL_PER_YEAR = "ctr_per_year";
  // not_applicable int
  public static final String KEY_NOT_APPLICABLE = "not_applicable";
  // na_annotations string
  public static final String KEY_NA_ANNOTATIONS = "na_annotations";
  // relevant int
  public static final String KEY_RELEVANT = "relevant";
  // responsible_party string
  public static final String KEY_RESPONSIBLE_PARTY = "responsible_party";
  // editAble int
  public static final String KEY_EDITABLE = "editAble";
  // result string
  public static final String KEY_RESULT = "result";
  // CTRID int
  public static final String KEY_CTRID = "CTRID";
  // CERTID int
  public static final String KEY_CERTID = "CERTID";
  // CNODEID int
  public static final String KEY_CNODEID = "CNODEID";
  // changed boolean
  public static final String KEY_CHANGED = "changed";

  // test_remarks string
  public static final String KEY_TEST_REMARKS = "test_remarks";

  /**
   * Fallbacks the constructor applies when a nullable Integer or String argument is null; fromJson
   * never triggers them because getInt returns a primitive and getString returns a non-null String
   * or throws.
   */
  public static final int DEFAULT_PID = -9;
  public static final int DEFAULT_UID = 1;
  public static final String DEFAULT_PARENT_NAME = "";
  public static final int DEFAULT_INSPECTOR_PID = 0;
  public static final int DEFAULT_INSPECTOR_UID = 0;
  public static final String DEFAULT_RESPONSIBLE_PARTY = "";

  public static final int STATUS_NOT_TESTED = 0;
  public static final int STATUS_WARTUNGSVERTRAG = 1;
  public static final int STATUS_NOT_RELEVANT = 2;
  public static final int STATUS_AKTUELLES_GUTACHTEN = 3;
  public static final int STATUS_TESTED = 4;

  public static final int TYPE_CONTRACT = 1;
  public static final int TYPE_FOLDER = 2;
  public static final int TYPE_CHECKPOINT = 11;

  /**
   * active, notApplicable, relevant and editAble stay ints exactly as read by getInt, while
   * changed is a boolean that toContentValues turns into 1 or 0.
   */
  public final int id, active, pid, uid, inspector_pid, inspector_uid,
                   rank, type, parent, certId, priority, notApplicable, relevant;
  public final Date lastChanged, created;
  public final String parentName, name, description, controlPerYear,
                      annotations, responsibleParty, testRemarks, result;
  public final UUID uuid;
  public final int editAble, contractId, cNodeId;
  public final boolean changed;

  /**
   * Takes 28 positional arguments, many of the same type side by side, so each call, including
   * fromJson and the four set methods, must keep the exact order; certId comes right after parent,
   * while contractId and cNodeId follow editAble. pid, uid and both inspector ids are Integer so
   * that a caller can pass null to get the DEFAULT_ values, and a null parentName or
   * responsibleParty becomes an empty string; all other arguments, including null Strings and
   * Dates, are stored as given.
   */
  public B1300Tree(int id,
                   UUID uuid,
                   int active,
                   Date lastChanged,
                   Date created,
                   Integer pid,
                   Integer uid,
                   Integer inspector_pid,
                   Integer inspector_uid,
                   int rank,
                   int type,
                   int parent,
                   int certId,
                   String parentName,
                   String name,
                   String description,
                   int priority,
                   String controlPerYear,
                   int notApplicable,
                   String annotations,
                   int relevant,
                   String responsibleParty,
                   String testRemarks,
                   String result,
                   int editAble,
                   int contractId,
                   int cNodeId,
                   boolean changed
                   )
  {
    this.id = id;
    this.uuid = uuid;
    this.active = active;
    this.lastChanged = lastChanged;
    this.created = created;

    // Example: passing null for pid stores -9 and null for uid stores 1.
    this.pid = pid == null ? DEFAULT_PID : pid;
    this.uid = uid == null ? DEFAULT_UID : uid;
    this.inspector_pid = inspector_pid == null ? DEFAULT_INSPECTOR_PID : inspector_pid;
    this.inspector_uid = inspector_uid == null ? DEFAULT_INSPECTOR_UID : inspector_uid;

    this.rank = rank;
    this.type = type;
    this.parent = parent;
    this.parentName = parentName == null ? DEFAULT_PARENT_NAME : parentName;

    this.name = name;
    this.description = description;
    this.priority = priority;
    this.controlPerYear = controlPerYear;
    this.notApplicable = notApplicable;
    this.annotations = annotations;
    this.relevant = relevant;
    this.responsibleParty = responsibleParty == null ? DEFAULT_RESPONSIBLE_PARTY : responsibleParty;
    this.testRemarks = testRemarks;
    this.result = result;
    this.editAble = editAble;

    this.contractId = contractId;
    this.certId = certId;
    this.cNodeId = cNodeId;
    this.changed = changed;
  }

  /**
   * Every key except changed is required: a missing or unconvertible value makes getInt, getLong
   * or getString throw JSONException, and a bad uuid text makes UUID.fromString throw
   * IllegalArgumentException. changed defaults to false when absent.
   */
  public static B1300Tree fromJson(JSONObject json) throws JSONException
  {
    return new B1300Tree(
        json.getInt(KEY_ID),
        UUID.fromString(json.getString(KEY_UUID)),
        json.getInt(KEY_ACTIVE),
        new Date(json.getLong(KEY_LAST_CHANGED_U)),
        new Date(json.getLong(KEY_CREATED_U)),

        json.getInt(KEY_PID),
        json.getInt(KEY_UID),
        json.getInt(KEY_INSPECTOR_PID),
        json.getInt(KEY_INSPECTOR_UID),

        json.getInt(KEY_RANK),
        json.getInt(KEY_TYPE),
        json.getInt(KEY_PARENT),
        json.getInt(KEY_CERTID),
        json.getString(KEY_PARENT_NAME),

        json.getString(KEY_NAME),
        json.getString(KEY_DESCRIPTION),
        json.getInt(KEY_PRIORITY),
        json.getString(KEY_CONTROL_PER_YEAR),
        json.getInt(KEY_NOT_APPLICABLE),
        json.getString(KEY_NA_ANNOTATIONS),
        json.getInt(KEY_RELEVANT),
        json.getString(KEY_RESPONSIBLE_PARTY),
        json.getString(KEY_TEST_REMARKS),
        json.getString(KEY_RESULT),
        json.getInt(KEY_EDITABLE),

        json.getInt(KEY_CTRID),
        json.getInt(KEY_CNODEID),
        json.optBoolean(KEY_CHANGED, false)
        );
  }

  /**
   * Returns null when the text is not JSON or a required key is missing, after printing the stack
   * trace, so callers must check for null. IllegalArgumentException from a bad uuid passes through
   * uncaught.
   */
  public static B1300Tree fromJsonString(String json)
  {
    try
    {
      return B1300Tree.fromJson(new JSONObject(json));
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Instances are immutable, so an edit copies all 28 fields into a new object with only result
   * replaced and changed forced to true; lastChanged keeps its old value and oldNode is left
   * untouched, so the caller must keep the returned node. The int fields passed to the Integer
   * parameters are boxed and never null, so the defaults are not reapplied.
   */
  public static B1300Tree setResult(B1300Tree oldNode, String newResult)
  {
    return new B1300Tree(
        oldNode.id,
        oldNode.uuid,
        oldNode.active,
        oldNode.lastChanged,
        oldNode.created,
        oldNode.pid,
        oldNode.uid,
        oldNode.inspector_pid,
        oldNode.inspector_uid,
        oldNode.rank,
        oldNode.type,
        oldNode.parent,
        oldNode.certId,
        oldNode.parentName,
        oldNode.name,
        oldNode.description,
        oldNode.priority,
        oldNode.controlPerYear,
        oldNode.notApplicable,
        oldNode.annotations,
        oldNode.relevant,
        oldNode.responsibleParty,
        oldNode.testRemarks,
        newResult,
        oldNode.editAble,
        oldNode.contractId,
        oldNode.cNodeId,
        true
    );
  }

  /**
   * Same copy pattern as setResult, replacing only notApplicable and setting changed to true.
   */
  public static B1300Tree setNotApplicable(B1300Tree oldNode, int newNotApplicable)
  {
    return new B1300Tree(
        oldNode.id,
        oldNode.uuid,
        oldNode.active,
        oldNode.lastChanged,
        oldNode.created,
        oldNode.pid,
        oldNode.uid,
        oldNode.inspector_pid,
        oldNode.inspector_uid,
        oldNode.rank,
        oldNode.type,
        oldNode.parent,
        oldNode.certId,
        oldNode.parentName,
        oldNode.name,
        oldNode.description,
        oldNode.priority,
        oldNode.controlPerYear,
        newNotApplicable,
        oldNode.annotations,
        oldNode.relevant,
        oldNode.responsibleParty,
        oldNode.testRemarks,
        oldNode.result,
        oldNode.editAble,
        oldNode.contractId,
        oldNode.cNodeId,
        true
    );
  }

  /**
   * Same copy pattern as setResult, replacing only testRemarks and setting changed to true.
   */
  public static B1300Tree setTestRemarks(B1300Tree oldNode, String newTestRemarks)
  {
    return new B1300Tree(
        oldNode.id,
        oldNode.uuid,
        oldNode.active,
        oldNode.lastChanged,
        oldNode.created,
        oldNode.pid,
        oldNode.uid,
        oldNode.inspector_pid,
        oldNode.inspector_uid,
        oldNode.rank,
        oldNode.type,
        oldNode.parent,
        oldNode.certId,
        oldNode.parentName,
        oldNode.name,
        oldNode.description,
        oldNode.priority,
        oldNode.controlPerYear,
        oldNode.notApplicable,
        oldNode.annotations,
        oldNode.relevant,
        oldNode.responsibleParty,
        newTestRemarks,
        oldNode.result,
        oldNode.editAble,
        oldNode.contractId,
        oldNode.cNodeId,
        true
    );
  }

  /**
   * Same copy pattern as setResult, replacing only annotations, the field written under
   * na_annotations, and setting changed to true.
   */
  public static B1300Tree setAnnotations(B1300Tree oldNode, String newAnnotations)
  {
    return new B1300Tree(
        oldNode.id,
        oldNode.uuid,
        oldNode.active,
        oldNode.lastChanged,
        oldNode.created,
        oldNode.pid,
        oldNode.uid,
        oldNode.inspector_pid,
        oldNode.inspector_uid,
        oldNode.rank,
        oldNode.type,
        oldNode.parent,
        oldNode.certId,
        oldNode.parentName,
        oldNode.name,
        oldNode.description,
        oldNode.priority,
        oldNode.controlPerYear,
        oldNode.notApplicable,
        newAnnotations,
        oldNode.relevant,
        oldNode.responsibleParty,
        oldNode.testRemarks,
        oldNode.result,
        oldNode.editAble,
        oldNode.contractId,
        oldNode.cNodeId,
        true
    );
  }

  /**
   * Writes every field under the key constants fromJson reads, so fromJson(node.unParse())
   * rebuilds an equal node as long as the String fields are non-null; JSONObject.put with a null
   * value leaves the key out, and fromJson would then throw on that key. changed is written as a
   * boolean, which optBoolean reads back.
   */
  public JSONObject unParse() throws JSONException
  {
    final JSONObject values = new JSONObject();

    values.put(KEY_ID, id);
    values.put(KEY_UUID, uuid.toString());
    values.put(KEY_ACTIVE, active);
    values.put(KEY_LAST_CHANGED_U, lastChanged.getTime());
    values.put(KEY_CREATED_U, created.getTime());
    values.put(KEY_PID, pid);
    values.put(KEY_UID, uid);
    values.put(KEY_INSPECTOR_PID, inspector_pid);
    values.put(KEY_INSPECTOR_UID, inspector_uid);
    values.put(KEY_RANK, rank);
    values.put(KEY_TYPE, type);
    values.put(KEY_PARENT, parent);
    values.put(KEY_PARENT_NAME, parentName);
    values.put(KEY_NAME, name);
    values.put(KEY_DESCRIPTION, description);
    values.put(KEY_PRIORITY, priority);
    values.put(KEY_CONTROL_PER_YEAR, controlPerYear);
    values.put(KEY_NOT_APPLICABLE, notApplicable);
    values.put(KEY_NA_ANNOTATIONS, annotations);
    values.put(KEY_RELEVANT, relevant);
    values.put(KEY_RESPONSIBLE_PARTY, responsibleParty);
    values.put(KEY_TEST_REMARKS, testRemarks);
    values.put(KEY_RESULT, result);
    values.put(KEY_EDITABLE, editAble);
    values.put(KEY_CTRID, contractId);
    values.put(KEY_CERTID, certId);
    values.put(KEY_CNODEID, cNodeId);
    values.put(KEY_CHANGED, changed);

    return values;
  }

  /**
   * Builds the database row: id under DbB1300.PRI_ID, then uuid, active, ctrid, type, parent,
   * changed and rank as separate columns; every other field is stored only inside payload. A
   * JSONException from unParse propagates to the caller.
   */
  public ContentValues toContentValues() throws JSONException
  {
    final ContentValues values = new ContentValues();

    values.put(DbB1300.PRI_ID, id);
    values.put("uuid", uuid.toString());
    values.put("active", active);
    values.put("ctrid", contractId);
    values.put("type", type);
    values.put("parent", parent);
    // Stored as an integer flag, so a node returned by any set method gets 1 and one parsed
    // without a changed key gets 0.
    values.put("changed", (changed) ? 1 : 0);
    values.put("rank", rank);

    // The payload repeats the columns above and holds every other field, so this text alone is
    // enough for fromJsonString to rebuild the node, given non-null strings.
    values.put("payload", unParse().toString());

    return values;
  }

  /**
   * Debugging text listing every field except responsibleParty; dates use Date.toString.
   */
  @Override
  public String toString()
  {
    return "B1300Tree{" +
        "id = " + id +
        ", uuid = " + uuid +
        ", active = " + active +
        ", lastChanged = " + lastChanged +
        ", created = " + created +
        ", pid = " + pid +
        ", uid = " + uid +
        ", inspector_PID = " + inspector_pid +
        ", inspector_UID = " + inspector_uid +
        ", rank = " + rank +
        ", type = " + type +
        ", parent = " + parent +
        ", certId = " + certId +
        ", _parentName = " + parentName +
        ", name = '" + name + '\'' +
        ", description = '" + description + '\'' +
        ", priority = " + priority +
        ", controlPerYear = '" + controlPerYear + '\'' +
        ", notApplicable = " + notApplicable +
        ", annotations = '" + annotations + '\'' +
        ", relevant = " + relevant +
        ", testRemarks = '" + testRemarks + '\'' +
        ", result = " + result +
        ", editAble = " + editAble +
        ", contractId = " + contractId +
        ", cNodeId = " + cNodeId +
        ", changed = " + changed +
        '}';
  }
}
