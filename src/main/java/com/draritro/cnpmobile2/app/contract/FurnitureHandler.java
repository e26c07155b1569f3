/*
 * Maps Furniture objects to and from rows of the content provider at FURNITURE_URI, and runs the
 * queries used for syncing and editing. toContentValues flattens a Furniture into indexed columns
 * plus its unParse JSON in "payload", and the readers rebuild objects from that payload. Rows with
 * changed > 0 are edits made on the device: getChangesCount counts them and getChangesAsJson
 * collects them by uuid, while getLastChangeServer considers only unchanged rows. getNextNewId
 * yields a negative id, and the copy methods duplicate a furniture together with its images under
 * the new uuid's path before inserting it.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.contract.obj.Furniture;
import com.draritro.cnpmobile2.app.db.DbFurniture;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FurnitureHandler {
    private final static String LOG_TAG = "Furniture";

    public static ContentValues toContentValues(Furniture f) throws JSONException {
        ContentValues cv = new ContentValues();

        cv.put(DbFurniture.PRI_ID, f.MOID);
        cv.put("uuid", f.uuid.toString());
        // Booleans are stored as 1/0, matching the "active = 1" filter in getAll and the "changed
        // > 0" filter in the change queries.
        cv.put("active", f.active ? 1 : 0);
        cv.put("lastChange", f.lastChanged);
        cv.put("status", f.status);
        cv.put("condition", f.condition);
        cv.put("MOTID", f.MOTID);
        cv.put("barcode", f.barcode);
        cv.put("name", f.name);
        cv.put("PID", f.pid);
        cv.put("workplace_uuid", f.workplaceUuid.toString());
        cv.put("workplace_path", f.workplaceUuidPath);
        cv.put("changed", f.changed ? 1 : 0);
        // The payload duplicates the whole object, so the readers never depend on the separate
        // columns.
        cv.put("payload", f.unParse().toString());

        return cv;
    }

    /**
     * @param in jsonreader, should be on the start of the object
     * @return a contentValues obj containing date for one row
     */
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        // Parses the JSON first and then delegates, so rows from the server and rows from local
        // edits get identical columns.
        Furniture f = Furniture.parse(JsonHelper.readJSONObject(in));
        return toContentValues(f);

    }

    public static Furniture fromJson(String jsonString) throws JSONException {
        return Furniture.parse(new JSONObject(jsonString));
    }

    public static int getCount(Context cxt) {
        Cursor cursor = cxt.getContentResolver().query(CnpContentProvider.FURNITURE_URI,
                CnpContentProvider.getCountRowsProjection(), null, null, null);
        cursor.moveToFirst();
        int res = cursor.getInt(0);
        cursor.close();
        return res;
    }

    public static Date getLastChange(Context cxt) {
        Cursor cursor = cxt.getContentResolver().query(CnpContentProvider.FURNITURE_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"), null, null, null);
        cursor.moveToFirst();
        // The stored value is read as seconds and multiplied into milliseconds for Date.
        Date d = new Date(cursor.getLong(0) * 1000);
        cursor.close();

        return d;
    }

    public static int getChangesCount(Context cxt) {
        int cnt = 0;

        // Only the row count is used; the selected columns are never read.
        Cursor cursor = cxt.getContentResolver().query(CnpContentProvider.FURNITURE_URI,
                new String[]{"uuid", "payload"},
                " changed > 0 ", null, // where params like
                DbFurniture.PRI_ID); // order by

        cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    public static List<Furniture> getAll(Context ctx) {

        List<Furniture> furniture = new ArrayList<>();
        // Only active rows, with "1" bound as the selection argument.
        Cursor cursor = ctx.getContentResolver().query(CnpContentProvider.FURNITURE_URI,
                new String[]{"payload"}, " active = ? ", new String[]{"1"}, null);

        if (cursor.getCount() < 1) return furniture;
        cursor.moveToFirst();

        do {
            furniture.add(Furniture.fromJsonString(cursor.getString(0)));
        } while (cursor.moveToNext());

        cursor.close();

        return furniture;
    }

    /**
     * Reads column 0, so the caller's cursor must be positioned on a row and have payload as its
     * first column.
     */
    public static Furniture fromCursor(Cursor cursor) throws JSONException {
        return Furniture.fromJsonString(cursor.getString(0));
    }

    public static Date getLastChangeServer(Context cxt) {
        Cursor cursor = cxt.getContentResolver().query(CnpContentProvider.FURNITURE_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"), "changed= 0", null, null);
        cursor.moveToFirst();
        Date d = new Date(cursor.getLong(0) * 1000);
        cursor.close();

        return d;
    }

    public static Furniture get(Context cxt, UUID uuid) {
        Cursor cursor = cxt.getContentResolver().query(
                CnpContentProvider.FURNITURE_URI,
                new String[]{"payload"},
                "uuid = ?", new String[]{String.valueOf(uuid)}, null);

        if (cursor.getCount() < 1) {
            return null;
        }

        cursor.moveToFirst();
        try {
            JSONObject jsonO = new JSONObject(cursor.getString(0));
            return Furniture.parse(jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return null;
    }

    public static long getNextNewId(Context cxt) {
        Cursor cursor = cxt.getContentResolver().query(CnpContentProvider.FURNITURE_URI,
                CnpContentProvider.getLowestIdProjection(DbFurniture.PRI_ID), // projection fields
                null, // where params like
                null, // where param vars
                null // order by
        );

        cursor.moveToFirst();

        // No rows yields -1.
        if (cursor.getCount() < 1) return -1;

        long i = cursor.getLong(0);

        cursor.close();

        // The result is always negative, e.g. lowest id -5 gives -6, 0 gives -1, and a lowest id
        // of 7 also gives -1.
        if (i <= 0) {
            i = i - 1;
        } else {
            i = -1;
        }
        return i;
    }

    /**
     * Speichert ein Möbel in der Db. Hier erfolgt keine id vergabe etc.
     */
    public static void save(Context context, Furniture furniture) {
        // The row is addressed by appending the uuid to FURNITURE_UUID_URI, so the empty selection
        // and args add no further filter.
        Uri updateUri = CnpContentProvider.FURNITURE_UUID_URI.buildUpon().appendPath(furniture.uuid.toString()).build();
        try {
            // The return value, the number of rows updated, is ignored.
            context.getContentResolver().update(updateUri,
                    toContentValues(furniture),
                    "",
                    new String[]{});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Speichert ein neues Möbel in der Db. Hier erfolgt keine id vergabe etc.
     */
    public static void saveNew(Context context, Furniture furniture) {
        Uri insertUri = CnpContentProvider.FURNITURE_URI;
        try {
            context.getContentResolver().insert(insertUri, toContentValues(furniture));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static JSONObject getChangesAsJson(Context ctx) {
        Cursor cursor = ctx.getContentResolver().query(CnpContentProvider.FURNITURE_URI,
                new String[]{"uuid", "payload"},
                " changed > 0 ", null, // where params like
                DbFurniture.PRI_ID); // order by

        // No changed rows gives an empty object instead of null.
        if (cursor.getCount() < 1) {
            cursor.close();
            return new JSONObject();
        }

        JSONObject result = new JSONObject();
        cursor.moveToFirst();

        do {
            // The try sits inside the loop, so a row with an unparsable payload is skipped and the
            // remaining rows are still collected.
            try {
                CnpLogger.i(LOG_TAG, "Found change:" + cursor.getString(0));
                // Each changed row becomes uuid -> parsed payload; a repeated uuid would overwrite
                // the earlier entry.
                result.put(cursor.getString(0), new JSONObject(cursor.getString(1)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } while (cursor.moveToNext());

        cursor.close();

        return result;
    }

    public static Furniture getFirstByBarcode(Context cxt, String barCode) {
        Cursor cursor = cxt.getContentResolver().query(
                CnpContentProvider.FURNITURE_URI,
                new String[]{"payload"},
                "barcode = ?", new String[]{String.valueOf(barCode)}, null);

        if (cursor.getCount() < 1) {
            return null;
        }

        cursor.moveToFirst();
        try {
            JSONObject jsonO = new JSONObject(cursor.getString(0));
            return Furniture.parse(jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return null;
    }

    public static List<CnpImage> getFurnitureImageList(Context context, Furniture sourceFurniture) {
        // The path pattern is "Furnitures|<uuid>" followed by "%", passed to getForPath to find
        // this furniture's images.
        String imagePath = "Furnitures|" + sourceFurniture.uuid.toString() + "%";
        return CnpImageHandler.getForPath(context, imagePath);
    }

    public static void copyFurnitureAndImages(Context context, Furniture sourceFurniture) {
        // The copy carries its own uuid, which becomes the path prefix for the duplicated images.
        Furniture newFurniture = Furniture.copyToNew(context, sourceFurniture);

        String imagePath = "Furnitures|" + sourceFurniture.uuid.toString() + "%";
        String newImagePathPre = "Furnitures|" + newFurniture.uuid.toString() + "|";

        List<CnpImage> imagesTemp = CnpImageHandler.getForPath(context, imagePath);
        for (CnpImage cnpImage : imagesTemp) {
            // e.g. a source image named img.jpg is copied to "Furnitures|<new uuid>|img.jpg".
            String newImagePath = newImagePathPre + cnpImage.getFileName();
            CnpLogger.d(LOG_TAG, "got Image " + cnpImage.cnpPicId + ": " + cnpImage.cnpPath);

            int cnpPicId = CnpImage.copyTo(context, cnpImage, newImagePath);
            // When the copied image was the source's first image, the new image id becomes the new
            // furniture's firstImg.
            if (cnpImage.cnpPicId == sourceFurniture.firstImg) {
                newFurniture = Furniture.setFirstImg(newFurniture, cnpPicId);
            }
        }
        // Inserted only after all images are copied, so firstImg already points at a copied image.
        saveNew(context, newFurniture);
    }

    public static void copyFurnitureAndSelectedImages(Context context, Furniture sourceFurniture, List<Integer> cnpImages) {
        Furniture newFurniture = Furniture.copyToNew(context, sourceFurniture);

        String imagePath = "Furnitures|" + sourceFurniture.uuid.toString() + "%";
        String newImagePathPre = "Furnitures|" + newFurniture.uuid.toString() + "|";

        List<CnpImage> imagesTemp = CnpImageHandler.getForPath(context, imagePath);
        for (CnpImage cnpImage : imagesTemp) {
            // Only images whose ids are in the selected list are copied; if the source's first
            // image is not selected, firstImg stays as copyToNew set it.
            if (cnpImages.contains(cnpImage.cnpPicId)) {
                String newImagePath = newImagePathPre + cnpImage.getFileName();
                CnpLogger.d(LOG_TAG, "got Image " + cnpImage.cnpPicId + ": " + cnpImage.cnpPath);

                int cnpPicId = CnpImage.copyTo(context, cnpImage, newImagePath);
                if (cnpImage.cnpPicId == sourceFurniture.firstImg) {
                    newFurniture = Furniture.setFirstImg(newFurniture, cnpPicId);
                }
            }
        }
        saveNew(context, newFurniture);
    }
}
