/*
 * Holds one check-tree point as an immutable record and converts it to and from JSON (unParse,
 * parse) and to a database row (toContentValues). toContentValues stores the full JSON as a
 * payload column alongside a subset of indexed columns. Edits never mutate an instance: setStatus,
 * setValue and setFirstImgId each return a new copy with changed set true. The comma-separated
 * imgIds string is read two ways: getImgIds keeps one slot per entry, while getImageList builds
 * image objects only for numeric entries.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.ContentValues;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.db.DbCheckTreePoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckTreePoint {
    private static final String LOG_TAG = "WpCheckTreePoint";
    public static final String KEY_MODULE_UUID = "moduleUuid";
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";
    public static final String KEY_ID = "id";
    public static final String KEY_CHECK_UUID = "checkUuid";
    public static final String KEY_PLACE_UUID = "workplaceUuid";
    public static final String KEY_TYPE_UUID = "typeUuid";
    public static final String KEY_BLOCK_UUID = "blockUuid";
    public static final String KEY_BLOCK_INSTANCE  = "blockInstance";
    public static final String KEY_EDIT_ABLE  = "editAble";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_INSTANCE = "instance";
    public static final String KEY_RANK = "rank";
    public static final String KEY_CHANGED = "changed";
    public static final String KEY_LAST_CHANGED = "lastChangeU";
    public static final String KEY_CREATED  = "createdU";
    public static final String KEY_UID = "uid";
    public static final String KEY_PID  = "pid";
    public static final String KEY_VALUE = "value";
    public static final String KEY_STATUS = "status";
    public static final String KEY_DOC_PATH  = "docPath";
    public static final String KEY_FIRST_IMG  = "firstImgId";
    public static final String KEY_IMG_IDS  = "imgIds";
    /**
     * Template used by getImageList: _UUID_ becomes the point's uuid and _ID_ becomes the image
     * number, so uuid U and image 9 give "WpCheckTree|U|9".
     */
    public static final String CNP_IMG_PATH = "WpCheckTree|_UUID_|_ID_";
    public static final String NEW_IMG_PATH = "WpCheckTree|_UUID_";

    public static final UUID MAIN_BLOCK_UUID = UUID.fromString(UUID_EMPTY);


    public final long id;
    public final long rank;
    /**
     * setValue and setFirstImgId fill this with whole seconds since the epoch (milliseconds
     * divided by 1000), not milliseconds.
     */
    public final long lastChanged;
    public final long pid;
    public final long uid;
    public final int active;
    public final int status;
    public final long created;
    public final UUID uuid;
    public final String instance;
    public final String placeUuid;
    public final String checkUuid;
    public final String typeUuid;
    public final String blockUuid;
    public final String blockInstance;
    public final String moduleUuid;
    public final String value;
    public final String docPath;
    public final long firstImgId;
    /**
     * Comma-separated image numbers such as "4,9"; getImgIds and getImageList both split on ",".
     */
    public final String imgIds;
    /**
     * Forced to true by every copy method; toContentValues writes it as 1 or 0.
     */
    public final boolean changed;
    public final boolean editAble;

    /**
     * Each instance gets its own pair of formats. equals, hashCode and toString are the only
     * places here that read them. Because equals compares them by value rather than by identity,
     * two points with equal data still compare equal.
     */
    private SimpleDateFormat _simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat _simpleDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Parameters come in a different order from the field declarations, and the argument named
     * module fills moduleUuid. Nothing is validated, and nulls are stored as given.
     */
    public CheckTreePoint(long id, UUID uuid,  int active, int status, String instance, long rank,
            long lastChanged, long created, long uid, long pid, String placeUuid, String checkUuid,
            String typeUuid, String blockUuid, String blockInstance, String module, String value, String docPath, long firstImgId, String imgIds, boolean changed, boolean editAble) {
        this.id = id;
        this.uuid = uuid;
        this.active = active;
        this.status = status;
        this.instance = instance;
        this.rank = rank;
        this.lastChanged = lastChanged;
        this.created = created;
        this.uid = uid;
        this.pid = pid;
        this.placeUuid = placeUuid;
        this.checkUuid = checkUuid;
        this.typeUuid = typeUuid;
        this.blockUuid = blockUuid;
        this.blockInstance = blockInstance;
        this.moduleUuid = module;
        this.value = value;
        this.docPath = docPath;
        this.firstImgId = firstImgId;
        this.imgIds = imgIds;
        this.changed = changed;
        this.editAble = editAble;
    }

    /**
     * Writes every data field under its KEY_ constant, so parse can read the result back. uuid is
     * dereferenced, so it must be non-null.
     */
    public JSONObject unParse() throws JSONException {
        final JSONObject jo_furn = new JSONObject();
        jo_furn.put(KEY_ID, id);
        jo_furn.put(KEY_UUID, uuid.toString());
        jo_furn.put(KEY_ACTIVE, active);
        jo_furn.put(KEY_STATUS, status);
        jo_furn.put(KEY_INSTANCE, instance);
        jo_furn.put(KEY_RANK, rank);
        jo_furn.put(KEY_LAST_CHANGED, lastChanged);
        jo_furn.put(KEY_CREATED, created);
        jo_furn.put(KEY_UID, uid);
        jo_furn.put(KEY_PID, pid);
        jo_furn.put(KEY_PLACE_UUID, placeUuid);
        jo_furn.put(KEY_CHECK_UUID, checkUuid);
        jo_furn.put(KEY_TYPE_UUID, typeUuid);
        jo_furn.put(KEY_BLOCK_UUID, blockUuid);
        jo_furn.put(KEY_BLOCK_INSTANCE, blockInstance);
        jo_furn.put(KEY_MODULE_UUID, moduleUuid);
        jo_furn.put(KEY_VALUE, value);
        jo_furn.put(KEY_DOC_PATH, docPath);
        jo_furn.put(KEY_FIRST_IMG, firstImgId);
        jo_furn.put(KEY_IMG_IDS, imgIds);
        jo_furn.put(KEY_CHANGED, changed);
        jo_furn.put(KEY_EDIT_ABLE, editAble);

        return jo_furn;
    }

    /**
     * The first eighteen keys, from id through docPath, are read with get* calls and throw
     * JSONException when missing. The last four fall back to 0, "", false and false, so older JSON
     * without image or edit data still parses. id is read with getInt and widened to long.
     */
    public static CheckTreePoint parse(JSONObject jo_furn) throws JSONException {
        return new CheckTreePoint(
                jo_furn.getInt(KEY_ID),
                UUID.fromString(jo_furn.getString(KEY_UUID)),
                jo_furn.getInt(KEY_ACTIVE),
                jo_furn.getInt(KEY_STATUS),
                jo_furn.getString(KEY_INSTANCE),
                jo_furn.getLong(KEY_RANK),
                jo_furn.getLong(KEY_LAST_CHANGED),
                jo_furn.getLong(KEY_CREATED),
                jo_furn.getLong(KEY_UID),
                jo_furn.getLong(KEY_PID),
                jo_furn.getString(KEY_PLACE_UUID),
                jo_furn.getString(KEY_CHECK_UUID),
                jo_furn.getString(KEY_TYPE_UUID),
                jo_furn.getString(KEY_BLOCK_UUID),
                jo_furn.getString(KEY_BLOCK_INSTANCE),
                jo_furn.getString(KEY_MODULE_UUID),
                jo_furn.getString(KEY_VALUE),
                jo_furn.getString(KEY_DOC_PATH),
                jo_furn.optLong(KEY_FIRST_IMG, 0),
                jo_furn.optString(KEY_IMG_IDS, ""),
                jo_furn.optBoolean(KEY_CHANGED, false),
                jo_furn.optBoolean(KEY_EDIT_ABLE, false)
        );

    }

    /**
     * Column names are literal strings and differ in places from the JSON keys, for example
     * "lastChange" here against "lastChangeU". created, uid, pid, value, docPath, firstImgId,
     * imgIds and editAble have no column of their own. They survive only inside the "payload"
     * JSON.
     */
    public static ContentValues toContentValues(CheckTreePoint t){
        final ContentValues values = new ContentValues();
        values.put(DbCheckTreePoint.PRI_ID, t.id);
        values.put("uuid", t.uuid.toString());
        values.put("active", t.active);
        values.put("instance", t.instance);
        values.put("lastChange", t.lastChanged);
        values.put("workplaceUuid", t.placeUuid);
        values.put("checkUuid", t.checkUuid);
        values.put("typeUuid", t.typeUuid);
        values.put("blockUuid", t.blockUuid);
        values.put("blockInstance", t.blockInstance);
        values.put("moduleUuid", t.moduleUuid);
        values.put("status", t.status);
        values.put("rank", t.rank);
        values.put("changed", t.changed ? 1:0);
            // If unParse fails, the stack trace is printed and the row is returned without a
            // payload column, so the fields that exist only in the payload are lost for that row.
            try {
                values.put("payload", t.unParse().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return values;
    }


    /**
     * Delegates to the static overload with this point's own imgIds string.
     */
    public int [] getImgIds(){
        return getImgIds(imgIds);
    }

    /**
     * Copies every field but status, and forces changed to true. Unlike setValue and
     * setFirstImgId, it keeps the old lastChanged and editAble.
     */
    public static CheckTreePoint setStatus(CheckTreePoint cp, int status){
        return new CheckTreePoint(cp.id,
                cp.uuid, cp.active,
                status,
                cp.instance,
                cp.rank,
                cp.lastChanged,
                cp.created,
                cp.uid,
                cp.pid,
                cp.placeUuid,
                cp.checkUuid,
                cp.typeUuid,
                cp.blockUuid,
                cp.blockInstance,
                cp.moduleUuid,
                cp.value,
                cp.docPath,
                cp.firstImgId,
                cp.imgIds, true, cp.editAble);
    }

    /**
     * Returns one int per comma-separated piece, so positions match the input. Pieces that are
     * non-numeric, zero or negative stay 0. For example, "12,x,-3,7" gives [12,0,0,7]. "" splits
     * into one empty piece and gives [0]. Trailing empty pieces are dropped by split, so "5,,"
     * gives [5].
     */
    public static int[] getImgIds(String imgIdString){
        String[] list = imgIdString.split(",");
        int[] back = new int[list.length];
        for(int i = 0; i < list.length; i++){
            try{
                int val = Integer.parseInt(list[i]);

                // Only positive ids are kept; zero and negative numbers leave the default 0 in
                // place.
                if( val > 0){
                    back[i] = val;
                }
            }catch (NumberFormatException nfe){
                // non-numeric entries stay 0
            }
        }
        return back;
    }

    /**
     * Two points are equal only when every data field and both date formats match. Object fields
     * count as equal when both are null or both are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CheckTreePoint that = (CheckTreePoint) o;

        // Primitive fields are compared first, before the object fields that may be null.
        if (id != that.id) return false;
        if (active != that.active) return false;
        if (status != that.status) return false;
        if (rank != that.rank) return false;
        if (lastChanged != that.lastChanged) return false;
        if (created != that.created) return false;
        if (uid != that.uid) return false;
        if (pid != that.pid) return false;
        if (firstImgId != that.firstImgId) return false;
        if (changed != that.changed) return false;
        if (editAble != that.editAble) return false;
        if (_simpleDateFormat != null ? !_simpleDateFormat.equals(that._simpleDateFormat) : that._simpleDateFormat != null)
            return false;
        if (_simpleDateTimeFormat != null ? !_simpleDateTimeFormat.equals(that._simpleDateTimeFormat) : that._simpleDateTimeFormat != null)
            return false;
        if (uuid != null ? !uuid.equals(that.uuid) : that.uuid != null) return false;
        if (instance != null ? !instance.equals(that.instance) : that.instance != null)
            return false;
        if (placeUuid != null ? !placeUuid.equals(that.placeUuid) : that.placeUuid != null)
            return false;
        if (checkUuid != null ? !checkUuid.equals(that.checkUuid) : that.checkUuid != null)
            return false;
        if (typeUuid != null ? !typeUuid.equals(that.typeUuid) : that.typeUuid != null)
            return false;
        if (blockUuid != null ? !blockUuid.equals(that.blockUuid) : that.blockUuid != null)
            return false;
        if (blockInstance != null ? !blockInstance.equals(that.blockInstance) : that.blockInstance != null)
            return false;
        if (moduleUuid != null ? !moduleUuid.equals(that.moduleUuid) : that.moduleUuid != null)
            return false;
        if (value != null ? !value.equals(that.value) : that.value != null) return false;
        if (docPath != null ? !docPath.equals(that.docPath) : that.docPath != null) return false;
        return imgIds != null ? imgIds.equals(that.imgIds) : that.imgIds == null;

    }

    /**
     * Uses the same fields as equals, so equal points hash alike. Each long is folded to an int by
     * XOR-ing its high and low 32 bits, then combined with the usual multiply-by-31 chain.
     */
    @Override
    public int hashCode() {
        int result = _simpleDateFormat != null ? _simpleDateFormat.hashCode() : 0;
        result = 31 * result + (_simpleDateTimeFormat != null ? _simpleDateTimeFormat.hashCode() : 0);
        result = 31 * result + (int) (id ^ (id >>> 32));
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        result = 31 * result + active;
        result = 31 * result + status;
        result = 31 * result + (instance != null ? instance.hashCode() : 0);
        result = 31 * result + (int) (rank ^ (rank >>> 32));
        result = 31 * result + (int) (lastChanged ^ (lastChanged >>> 32));
        result = 31 * result + (int) (created ^ (created >>> 32));
        result = 31 * result + (int) (uid ^ (uid >>> 32));
        result = 31 * result + (int) (pid ^ (pid >>> 32));
        result = 31 * result + (placeUuid != null ? placeUuid.hashCode() : 0);
        result = 31 * result + (checkUuid != null ? checkUuid.hashCode() : 0);
        result = 31 * result + (typeUuid != null ? typeUuid.hashCode() : 0);
        result = 31 * result + (blockUuid != null ? blockUuid.hashCode() : 0);
        result = 31 * result + (blockInstance != null ? blockInstance.hashCode() : 0);
        result = 31 * result + (moduleUuid != null ? moduleUuid.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (docPath != null ? docPath.hashCode() : 0);
        result = 31 * result + (int) (firstImgId ^ (firstImgId >>> 32));
        result = 31 * result + (imgIds != null ? imgIds.hashCode() : 0);
        result = 31 * result + (changed ? 1 : 0);
        result = 31 * result + (editAble ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists every field, including both date formats, in declaration order. Strings are
        // wrapped in single quotes.
        return "CheckTreePoint{" +
                "_simpleDateFormat=" + _simpleDateFormat +
                ", _simpleDateTimeFormat=" + _simpleDateTimeFormat +
                ", id=" + id +
                ", uuid=" + uuid +
                ", active=" + active +
                ", status=" + status +
                ", instance='" + instance + '\'' +
                ", rank=" + rank +
                ", lastChanged=" + lastChanged +
                ", created=" + created +
                ", uid=" + uid +
                ", pid=" + pid +
                ", placeUuid='" + placeUuid + '\'' +
                ", checkUuid='" + checkUuid + '\'' +
                ", typeUuid='" + typeUuid + '\'' +
                ", blockUuid='" + blockUuid + '\'' +
                ", blockInstance='" + blockInstance + '\'' +
                ", moduleUuid='" + moduleUuid + '\'' +
                ", value='" + value + '\'' +
                ", docPath='" + docPath + '\'' +
                ", firstImgId=" + firstImgId +
                ", imgIds='" + imgIds + '\'' +
                ", changed=" + changed +
                ", editAble=" + editAble +
                '}';
    }

    /**
     * Returns a copy with the new value and lastChanged set to the current time in seconds. For
     * example, 1,234,567 ms becomes 1234. Both changed and editAble are forced to true. The call
     * is logged before the copy is built.
     */
    public static CheckTreePoint setValue(CheckTreePoint old, String value) {
        CnpLogger.d(LOG_TAG, "setValue called: " + value);
        return new CheckTreePoint(old.id, old.uuid, old.active, old.status, old.instance, old.rank, (new Date().getTime()/1000L), old.created, old.uid,
                old.pid, old.placeUuid, old.checkUuid, old.typeUuid, old.blockUuid, old.blockInstance, old.moduleUuid,
                value,
                old.docPath, old.firstImgId, old.imgIds, true, true);
    }

    /**
     * Same stamping as setValue: lastChanged becomes the current time in seconds, and changed and
     * editAble become true. imgIds is left untouched, so firstImgId need not appear in it.
     */
    public static CheckTreePoint setFirstImgId(CheckTreePoint old, long firstImg) {
        CnpLogger.d(LOG_TAG, "setFirstImgId called: " + firstImg);
        return new CheckTreePoint(old.id, old.uuid, old.active, old.status, old.instance, old.rank, (new Date().getTime()/1000L), old.created, old.uid,
                old.pid, old.placeUuid, old.checkUuid, old.typeUuid, old.blockUuid, old.blockInstance, old.moduleUuid,
                old.value,
                old.docPath, firstImg, old.imgIds, true, true);
    }

    /**
     * Unlike getImgIds, this skips non-numeric entries instead of leaving a zero slot, and it
     * keeps zero and negative numbers. An empty imgIds yields an empty list.
     */
    public List<CnpImage> getImageList(){
        List<CnpImage> cnpImages = new ArrayList<CnpImage>();
        String[] list = imgIds.split(",");
        for(int i = 0; i < list.length; i++){
            try{
                int number = Integer.parseInt(list[i]);
                // Builds the image path from CNP_IMG_PATH by replacing _UUID_ with the point's
                // uuid and _ID_ with the parsed number.
                cnpImages.add(new CnpImage(number, CNP_IMG_PATH.replace("_UUID_", uuid.toString()).replace("_ID_", ""+number), "", 0, 0));
            }catch (NumberFormatException nfe){
                // non-numeric entries are skipped
            }
        }
        return cnpImages;
    }
}
