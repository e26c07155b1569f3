/*
 * Holds one facility type as an immutable value and converts it to and from org.json objects.
 * parse reads a JSONObject field by field into the long positional constructor, and for text
 * fields it prefers a "<key>_translate" entry through getTranslatedOr. unParse writes the fields
 * back under the same keys, with booleans as 1 or 0, which is the form parse reads. getEmptyType
 * builds a placeholder instance, and getImageList derives a one-element image list from firstImg
 * and the uuid. equals and hashCode use the same subset of fields, so equal instances hash alike.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FacilityType {

    private static final String LOG_TAG = "FacilityType";
    /**
     * Path template for the type's image; getImageList replaces the "_UUID_" token with the
     * instance's uuid string to form the image path.
     */
    private static final String CNP_IMG_PATH = "/FurnitureTypes/_UUID_";

    /**
     * All instance fields are final and assigned once in the constructor, so an instance never
     * changes after it is built; a changed type needs a new instance.
     */
    public final int id;
    public final UUID uuid;
    public final boolean active;
    /**
     * Stored as plain ints exactly as read from the JSON by getInt; no conversion or unit handling
     * is applied here.
     */
    public final int created, lastChanged;
    public final String name, nameSuggestion, abbr;
    public final boolean isGroup, needsQr;
    /**
     * Default dimensions as doubles; each has a matching unit string in the next declaration, kept
     * separately and not checked against it.
     */
    public final double def_length, def_width, def_height;
    /**
     * The twenty numbered dynName/dynOption pairs are filled from DYNNAMEn and DYNOPTIONSn by
     * parse, each through getTranslatedOr, so a missing key yields an empty string rather than an
     * error.
     */
    public final String def_length_unit, def_width_unit, def_height_unit, dynName1, dynOption1, dynName2, dynOption2, dynName3, dynOption3, dynName4, dynOption4, dynName5, dynOption5, dynName6, dynOption6, dynName7, dynOption7, dynName8, dynOption8, dynName9, dynOption9, dynName10, dynOption10, dynName11, dynOption11, dynName12, dynOption12, dynName13, dynOption13, dynName14, dynOption14, dynName15, dynOption15, dynName16, dynOption16, dynName17, dynOption17, dynName18, dynOption18, dynName19, dynOption19, dynName20, dynOption20;
    /**
     * Image id passed to the single CnpImage built by getImageList and written under "firstImgId"
     * by unParse.
     */
    public final int firstImg;
    public final String renderName;
    /**
     * Written and read as an int under "renderNameOrder"; it is not part of equals, hashCode or
     * toString.
     */
    public final int renderNameOrder;
    /**
     * Carried as a boolean here but serialized as 1 or 0; parse treats any value above zero as
     * true.
     */
    public final boolean changed;
    public final boolean editAble;

    // JSON attributes
    public static final String KEY_ID = "FATID";
    /**
     * Each KEY_ constant is the JSON property name used by both parse and unParse, so renaming one
     * changes the wire format in both directions at once.
     */
    public static final String KEY_UUID = "uuid";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_CREATED = "created";
    public static final String KEY_LAST_CHANGED = "lastChanged";
    /**
     * For the translatable keys, parse also looks for this key with "_translate" appended and uses
     * that value when present.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_IS_GROUP = "isGroup";
    public static final String KEY_NAME_SUGGESTION = "nameSuggestion";
    public static final String KEY_ABBR = "abbr";
    public static final String KEY_NEEDS_QR = "needsQr";
    public static final String KEY_DEF_LENGTH = "def_length";
    public static final String KEY_DEF_WIDTH = "def_width";
    public static final String KEY_DEF_HEIGHT = "def_height";
    public static final String KEY_DEF_LENGTH_UNIT = "def_length_unit";
    public static final String KEY_DEF_WIDTH_UNIT = "def_width_unit";
    public static final String KEY_DEF_HEIGHT_UNIT = "def_height_unit";
    /**
     * Upper-case keys whose number matches the field pair; note that the option keys are spelled
     * DYNOPTIONSn with an S while the fields are dynOptionn.
     */
    public static final String KEY_DYN_NAME1 = "DYNNAME1";
    public static final String KEY_DYN_OPTIONS1 = "DYNOPTIONS1";
    public static final String KEY_DYN_NAME2 = "DYNNAME2";
    public static final String KEY_DYN_OPTIONS2 = "DYNOPTIONS2";
    public static final String KEY_DYN_NAME3 = "DYNNAME3";
    public static final String KEY_DYN_OPTIONS3 = "DYNOPTIONS3";
    public static final String KEY_DYN_NAME4 = "DYNNAME4";
    public static final String KEY_DYN_OPTIONS4 = "DYNOPTIONS4";
    public static final String KEY_DYN_NAME5 = "DYNNAME5";
    public static final String KEY_DYN_OPTIONS5 = "DYNOPTIONS5";
    public static final String KEY_DYN_NAME6 = "DYNNAME6";
    public static final String KEY_DYN_OPTIONS6 = "DYNOPTIONS6";
    public static final String KEY_DYN_NAME7 = "DYNNAME7";
    public static final String KEY_DYN_OPTIONS7 = "DYNOPTIONS7";
    public static final String KEY_DYN_NAME8 = "DYNNAME8";
    public static final String KEY_DYN_OPTIONS8 = "DYNOPTIONS8";
    public static final String KEY_DYN_NAME9 = "DYNNAME9";
    public static final String KEY_DYN_OPTIONS9 = "DYNOPTIONS9";
    public static final String KEY_DYN_NAME10 = "DYNNAME10";
    public static final String KEY_DYN_OPTIONS10 = "DYNOPTIONS10";
    public static final String KEY_DYN_NAME11 = "DYNNAME11";
    public static final String KEY_DYN_OPTIONS11 = "DYNOPTIONS11";
    public static final String KEY_DYN_NAME12 = "DYNNAME12";
    public static final String KEY_DYN_OPTIONS12 = "DYNOPTIONS12";
    public static final String KEY_DYN_NAME13 = "DYNNAME13";
    public static final String KEY_DYN_OPTIONS13 = "DYNOPTIONS13";
    public static final String KEY_DYN_NAME14 = "DYNNAME14";
    public static final String KEY_DYN_OPTIONS14 = "DYNOPTIONS14";
    public static final String KEY_DYN_NAME15 = "DYNNAME15";
    public static final String KEY_DYN_OPTIONS15 = "DYNOPTIONS15";
    public static final String KEY_DYN_NAME16 = "DYNNAME16";
    public static final String KEY_DYN_OPTIONS16 = "DYNOPTIONS16";
    public static final String KEY_DYN_NAME17 = "DYNNAME17";
    public static final String KEY_DYN_OPTIONS17 = "DYNOPTIONS17";
    public static final String KEY_DYN_NAME18 = "DYNNAME18";
    public static final String KEY_DYN_OPTIONS18 = "DYNOPTIONS18";
    public static final String KEY_DYN_NAME19 = "DYNNAME19";
    public static final String KEY_DYN_OPTIONS19 = "DYNOPTIONS19";
    public static final String KEY_DYN_NAME20 = "DYNNAME20";
    public static final String KEY_DYN_OPTIONS20 = "DYNOPTIONS20";
    /**
     * The JSON name "firstImgId" differs from the field name firstImg, so searches by field name
     * will not find it in payloads.
     */
    public static final String KEY_FIRST_IMG = "firstImgId";
    public static final String KEY_RENDER_NAME = "renderName";
    public static final String KEY_RENDER_NAME_ORDER = "renderNameOrder";
    public static final String KEY_PID = "PID";
    public static final String KEY_UID = "UID";
    public static final String KEY_CHANGED = "changed";
    public static final String KEY_EDIT_ABLE = "editAble";
    public static final String KEY_RENDER_PRE_FILTER = "renderPreFilter";

    /**
     * Purely positional constructor: parse and getEmptyType pass arguments in exactly this order,
     * and since many neighbouring parameters share the type String, swapping two of them compiles
     * without complaint and silently misassigns values. Any new field must be added here, in both
     * callers, in unParse, and in equals and hashCode together.
     */
    public FacilityType(int id, UUID uuid, boolean active, int created, int lastChanged, String name, boolean isGroup, String nameSuggestion, String abbr, boolean needsQr, double def_length, double def_width, double def_height, String def_length_unit, String def_width_unit, String def_height_unit, String dynName1, String dynOption1, String dynName2, String dynOption2, String dynName3, String dynOption3, String dynName4, String dynOption4, String dynName5, String dynOption5, String dynName6, String dynOption6, String dynName7, String dynOption7, String dynName8, String dynOption8, String dynName9, String dynOption9, String dynName10, String dynOption10, String dynName11, String dynOption11, String dynName12, String dynOption12, String dynName13, String dynOption13, String dynName14, String dynOption14, String dynName15, String dynOption15, String dynName16, String dynOption16, String dynName17, String dynOption17, String dynName18, String dynOption18, String dynName19, String dynOption19, String dynName20, String dynOption20, int firstImg, String renderName, int renderNameOrder, boolean changed, boolean editAble) {
        this.id = id;
        this.uuid = uuid;
        this.active = active;
        this.created = created;
        this.lastChanged = lastChanged;
        this.name = name;
        this.isGroup = isGroup;
        this.nameSuggestion = nameSuggestion;
        this.abbr = abbr;
        this.needsQr = needsQr;
        this.def_length = def_length;
        this.def_width = def_width;
        this.def_height = def_height;
        this.def_length_unit = def_length_unit;
        this.def_width_unit = def_width_unit;
        this.def_height_unit = def_height_unit;
        this.dynName1 = dynName1;
        this.dynOption1 = dynOption1;
        this.dynName2 = dynName2;
        this.dynOption2 = dynOption2;
        this.dynName3 = dynName3;
        this.dynOption3 = dynOption3;
        this.dynName4 = dynName4;
        this.dynOption4 = dynOption4;
        this.dynName5 = dynName5;
        this.dynOption5 = dynOption5;
        this.dynName6 = dynName6;
        this.dynOption6 = dynOption6;
        this.dynName7 = dynName7;
        this.dynOption7 = dynOption7;
        this.dynName8 = dynName8;
        this.dynOption8 = dynOption8;
        this.dynName9 = dynName9;
        this.dynOption9 = dynOption9;
        this.dynName10 = dynName10;
        this.dynOption10 = dynOption10;
        this.dynName11 = dynName11;
        this.dynOption11 = dynOption11;
        this.dynName12 = dynName12;
        this.dynOption12 = dynOption12;
        this.dynName13 = dynName13;
        this.dynOption13 = dynOption13;
        this.dynName14 = dynName14;
        this.dynOption14 = dynOption14;
        this.dynName15 = dynName15;
        this.dynOption15 = dynOption15;
        this.dynName16 = dynName16;
        this.dynOption16 = dynOption16;
        this.dynName17 = dynName17;
        this.dynOption17 = dynOption17;
        this.dynName18 = dynName18;
        this.dynOption18 = dynOption18;
        this.dynName19 = dynName19;
        this.dynOption19 = dynOption19;
        this.dynName20 = dynName20;
        this.dynOption20 = dynOption20;
        this.firstImg = firstImg;
        this.renderName = renderName;
        this.renderNameOrder = renderNameOrder;
        this.changed = changed;
        this.editAble = editAble;
    }

    /**
     * Returns a fresh placeholder each call with id 0, "???" as name, abbreviation and render
     * name, zero dimensions, and empty strings for the units and all forty dynamic name/option
     * slots; the four rows of ten empty strings cover the twenty pairs in order. Active is true
     * while group, QR, changed and editable flags are false. Two results of this method compare
     * equal under equals.
     */
    public static FacilityType getEmptyType() {
        return new FacilityType(
                0, // id
                UUID.fromString("00000000-0000-0000-0000-000000000000"),
                true, // active
                0, // created timestamp
                0, // last changed timestamp
                "???", // name
                false, // isGroup
                "", // name suggestion
                "???", // abbreviation
                false, // need qr code
                0.0, 0.0, 0.0, // x,y,z default values
                "","","", // default dimension
                "","","","","","", "","","","",
                "","","","","","", "","","","",
                "","","","","","", "","","","",
                "","","","","","", "","","","",
                0, // first img id
                "???", // render name
                0, false, false); // render name order
    }

    /**
     * Method for creating a JSON-Object of this facility type.
     *
     * @return a JSON-Object containing the attributes of this facility type
     */
    public JSONObject unParse() throws JSONException {
        // Builds a new JSONObject each call; every field is written, including all twenty dynamic
        // pairs, so the output carries every key that parse reads, but not the "_translate"
        // variants.
        JSONObject jo_fac = new JSONObject();
        jo_fac.put(KEY_ID, this.id);
        // The UUID object is put directly rather than as a string; parse later reads it back with
        // getString and UUID.fromString.
        jo_fac.put(KEY_UUID, this.uuid);
        // Booleans are encoded as 1 for true and 0 for false to match parse, which tests
        // getInt(...) > 0; for example active true is written as 1 and read back as true.
        jo_fac.put(KEY_ACTIVE, this.active ? 1 : 0);
        jo_fac.put(KEY_CREATED, this.created);
        jo_fac.put(KEY_LAST_CHANGED, this.lastChanged);
        // Text fields are written under their plain keys; when parse took the value from a
        // "_translate" entry, that translated text is what ends up under the plain key here.
        jo_fac.put(KEY_NAME, this.name);
        jo_fac.put(KEY_IS_GROUP, this.isGroup ? 1 : 0);
        jo_fac.put(KEY_NAME_SUGGESTION, this.nameSuggestion);
        jo_fac.put(KEY_ABBR, this.abbr);
        jo_fac.put(KEY_NEEDS_QR, this.needsQr ? 1 : 0);
        // Dimensions are written as JSON numbers, so parse's getDouble reads them back unchanged.
        jo_fac.put(KEY_DEF_LENGTH, this.def_length);
        jo_fac.put(KEY_DEF_WIDTH, this.def_width);
        jo_fac.put(KEY_DEF_HEIGHT, this.def_height);
        jo_fac.put(KEY_DEF_LENGTH_UNIT, this.def_length_unit);
        jo_fac.put(KEY_DEF_WIDTH_UNIT, this.def_width_unit);
        jo_fac.put(KEY_DEF_HEIGHT_UNIT, this.def_height_unit);
        jo_fac.put(KEY_DYN_NAME1, this.dynName1);
        jo_fac.put(KEY_DYN_OPTIONS1, this.dynOption1);
        jo_fac.put(KEY_DYN_NAME2, this.dynName2);
        jo_fac.put(KEY_DYN_OPTIONS2, this.dynOption2);
        jo_fac.put(KEY_DYN_NAME3, this.dynName3);
        jo_fac.put(KEY_DYN_OPTIONS3, this.dynOption3);
        jo_fac.put(KEY_DYN_NAME4, this.dynName4);
        jo_fac.put(KEY_DYN_OPTIONS4, this.dynOption4);
        jo_fac.put(KEY_DYN_NAME5, this.dynName5);
        jo_fac.put(KEY_DYN_OPTIONS5, this.dynOption5);
        jo_fac.put(KEY_DYN_NAME6, this.dynName6);
        jo_fac.put(KEY_DYN_OPTIONS6, this.dynOption6);
        jo_fac.put(KEY_DYN_NAME7, this.dynName7);
        jo_fac.put(KEY_DYN_OPTIONS7, this.dynOption7);
        jo_fac.put(KEY_DYN_NAME8, this.dynName8);
        jo_fac.put(KEY_DYN_OPTIONS8, this.dynOption8);
        jo_fac.put(KEY_DYN_NAME9, this.dynName9);
        jo_fac.put(KEY_DYN_OPTIONS9, this.dynOption9);
        jo_fac.put(KEY_DYN_NAME10, this.dynName10);
        jo_fac.put(KEY_DYN_OPTIONS10, this.dynOption10);
        jo_fac.put(KEY_DYN_NAME11, this.dynName11);
        jo_fac.put(KEY_DYN_OPTIONS11, this.dynOption11);
        jo_fac.put(KEY_DYN_NAME12, this.dynName12);
        jo_fac.put(KEY_DYN_OPTIONS12, this.dynOption12);
        jo_fac.put(KEY_DYN_NAME13, this.dynName13);
        jo_fac.put(KEY_DYN_OPTIONS13, this.dynOption13);
        jo_fac.put(KEY_DYN_NAME14, this.dynName14);
        jo_fac.put(KEY_DYN_OPTIONS14, this.dynOption14);
        jo_fac.put(KEY_DYN_NAME15, this.dynName15);
        jo_fac.put(KEY_DYN_OPTIONS15, this.dynOption15);
        jo_fac.put(KEY_DYN_NAME16, this.dynName16);
        jo_fac.put(KEY_DYN_OPTIONS16, this.dynOption16);
        jo_fac.put(KEY_DYN_NAME17, this.dynName17);
        jo_fac.put(KEY_DYN_OPTIONS17, this.dynOption17);
        jo_fac.put(KEY_DYN_NAME18, this.dynName18);
        jo_fac.put(KEY_DYN_OPTIONS18, this.dynOption18);
        jo_fac.put(KEY_DYN_NAME19, this.dynName19);
        jo_fac.put(KEY_DYN_OPTIONS19, this.dynOption19);
        jo_fac.put(KEY_DYN_NAME20, this.dynName20);
        jo_fac.put(KEY_DYN_OPTIONS20, this.dynOption20);
        jo_fac.put(KEY_FIRST_IMG, this.firstImg);
        jo_fac.put(KEY_RENDER_NAME, this.renderName);
        jo_fac.put(KEY_RENDER_NAME_ORDER, this.renderNameOrder);
        jo_fac.put(KEY_CHANGED, this.changed ? 1 : 0);
        // The put calls can throw JSONException, which unParse passes on to its caller instead of
        // handling.
        jo_fac.put(KEY_EDIT_ABLE, this.editAble ? 1 : 0);

        // The returned object is not retained by this instance, so the caller may modify it
        // freely.
        return jo_fac;
    }

    /**
     * Resolves a text value for key: if the object has key + "_translate", that value wins;
     * otherwise the plain key is read with optString and a default of "". For example, with
     * {"name": "A", "name_translate": "B"} the result is "B", with only {"name": "A"} it is "A",
     * and with neither it is "".
     */
    static String getTranslatedOr(JSONObject jo_fac, String key) throws JSONException{
        // has only checks presence, so a present "_translate" entry is used even when the plain
        // key also exists; getString then reads it.
        if (jo_fac.has(key + "_translate"))
            return jo_fac.getString(key + "_translate");
        else
            return jo_fac.optString(key, "");
    }

    /**
     * Method for extracting a FacilityType Object from the given JSON-Object.
     *
     * @param jo_fac a JSON-Object containing the necessary information to create a FacilityType
     *               Object.
     * @return a FacilityType with the information from jo_fac.
     */
    public static FacilityType parse(JSONObject jo_fac) throws JSONException{
        // Required keys (id, uuid, the numeric and flag fields, the three unit strings,
        // renderName, firstImgId, renderNameOrder, changed, editAble) are read with getInt,
        // getDouble or getString, which throw JSONException when a key is missing or cannot be
        // converted, aborting the whole parse. UUID.fromString throws IllegalArgumentException for
        // a malformed uuid text. Flags become true only for values above zero, so 2 gives true and
        // 0 or -1 give false. Name, suggestion, abbreviation and all dynamic pairs go through
        // getTranslatedOr and never fail for absence.
        FacilityType fac = new FacilityType(
                jo_fac.getInt(KEY_ID),
                UUID.fromString(jo_fac.getString(KEY_UUID)),
                jo_fac.getInt(KEY_ACTIVE) > 0,
                jo_fac.getInt(KEY_CREATED),
                jo_fac.getInt(KEY_LAST_CHANGED),
                getTranslatedOr(jo_fac, KEY_NAME),
                jo_fac.getInt(KEY_IS_GROUP) > 0,
                getTranslatedOr(jo_fac, KEY_NAME_SUGGESTION),
                getTranslatedOr(jo_fac, KEY_ABBR),
                jo_fac.getInt(KEY_NEEDS_QR) > 0,
                jo_fac.getDouble(KEY_DEF_LENGTH),
                jo_fac.getDouble(KEY_DEF_WIDTH),
                jo_fac.getDouble(KEY_DEF_HEIGHT),
                jo_fac.getString(KEY_DEF_LENGTH_UNIT),
                jo_fac.getString(KEY_DEF_WIDTH_UNIT),
                jo_fac.getString(KEY_DEF_HEIGHT_UNIT),
                getTranslatedOr(jo_fac, KEY_DYN_NAME1),
                getTranslatedOr(jo_fac, KEY_DYN_OPTIONS1),
                getTranslatedOr(jo_fac, KEY_DYN_NAME2),
                getTranslatedOr(jo_fac, KEY_DYN_OPTIONS2),
                getTranslatedOr(jo_fac, KEY_DYN_NAME3),
                getTranslatedOr(jo_fac, KEY_DYN_OPTIONS3),
                getTranslatedOr(jo_fac, KEY_DYN_NAME4),
                getTranslatedOr(jo_fac, KEY_DYN_OPTIONS4),
                getTranslatedOr(jo_fac, KEY_DYN_NAME5),
                getTranslatedOr(jo_fac, KEY_DYN_OPTIONS5),
                getTranslatedOr(jo_fac, KEY_DYN_NAME6),
                getTranslatedOr(jo_fac, KEY_DYN_OPTIONS6),
                getTranslatedOr(jo_fac, KEY_DYN_NAME7),
                getTranslatedOr(jo_fac, KEY_DYN_OPTIONS7),
                getTranslatedOr(jo_fac, KEY_DYN_NAME8),
                getTranslatedOr(jo_fac, KEY_DYN_OPTIONS8),
                getTranslatedOr(jo_fac, KEY_DYN_NAME9),
                getTranslatedOr(jo_fac, KEY_DYN_OPTIONS9),
                getTranslatedOr(jo_fac, KEY_DYN_NAME10),
                getTranslatedOr(jo_fac, KEY_DYN_OPTIONS10),
                getTranslatedOr(jo_fac, KEY_DYN_NAME11),
                getTranslatedOr(jo_fac, KEY_DYN_OPTIONS11),
                getTranslatedOr(jo_fac, KEY_DYN_NAME12),
                getTranslatedOr(jo_fac, KEY_DYN_OPTIONS12),
                getTranslatedOr(jo_fac, KEY_DYN_NAME13),
                getTranslatedOr(jo_fac, KEY_DYN_OPTIONS13),
                getTranslatedOr(jo_fac, KEY_DYN_NAME14),
                getTranslatedOr(jo_fac, KEY_DYN_OPTIONS14),
                getTranslatedOr(jo_fac, KEY_DYN_NAME15),
                getTranslatedOr(jo_fac, KEY_DYN_OPTIONS15),
                getTranslatedOr(jo_fac, KEY_DYN_NAME16),
                getTranslatedOr(jo_fac, KEY_DYN_OPTIONS16),
                getTranslatedOr(jo_fac, KEY_DYN_NAME17),
                getTranslatedOr(jo_fac, KEY_DYN_OPTIONS17),
                getTranslatedOr(jo_fac, KEY_DYN_NAME18),
                getTranslatedOr(jo_fac, KEY_DYN_OPTIONS18),
                getTranslatedOr(jo_fac, KEY_DYN_NAME19),
                getTranslatedOr(jo_fac, KEY_DYN_OPTIONS19),
                getTranslatedOr(jo_fac, KEY_DYN_NAME20),
                getTranslatedOr(jo_fac, KEY_DYN_OPTIONS20),
                jo_fac.getInt(KEY_FIRST_IMG),
                jo_fac.getString(KEY_RENDER_NAME),
                jo_fac.getInt(KEY_RENDER_NAME_ORDER),
                jo_fac.getInt(KEY_CHANGED) > 0,
                jo_fac.getInt(KEY_EDIT_ABLE) > 0);
        // The result is a new instance built entirely from jo_fac; renderName is taken with
        // getString directly and is never replaced by a translated variant.
        return fac;
    }

    /**
     * Debug text lists the scalar fields and only the dynamic pairs 1 to 10; pairs 11 to 20,
     * nameSuggestion aside, are not printed. String values are wrapped in single quotes, isGroup
     * is quoted as well, while renderName is printed unquoted, so a null renderName appears as the
     * word null.
     */
    @Override
    public String toString() {
        return "FacilityTypeObj{" +
                "id=" + id +
                ", uuid=" + uuid +
                ", active=" + active +
                ", created=" + created +
                ", lastChanged=" + lastChanged +
                ", name='" + name + '\'' +
                ", isGroup='" + isGroup + '\'' +
                ", nameSuggestion='" + nameSuggestion + '\'' +
                ", abbr='" + abbr + '\'' +
                ", needsQr=" + needsQr +
                ", def_length=" + def_length +
                ", def_width=" + def_width +
                ", def_height=" + def_height +
                ", def_length_unit='" + def_length_unit + '\'' +
                ", def_width_unit='" + def_width_unit + '\'' +
                ", def_height_unit='" + def_height_unit + '\'' +
                ", dynName1='" + dynName1 + '\'' +
                ", dynOption1='" + dynOption1 + '\'' +
                ", dynName2='" + dynName2 + '\'' +
                ", dynOption2='" + dynOption2 + '\'' +
                ", dynName3='" + dynName3 + '\'' +
                ", dynOption3='" + dynOption3 + '\'' +
                ", dynName4='" + dynName4 + '\'' +
                ", dynOption4='" + dynOption4 + '\'' +
                ", dynName5='" + dynName5 + '\'' +
                ", dynOption5='" + dynOption5 + '\'' +
                ", dynName6='" + dynName6 + '\'' +
                ", dynOption6='" + dynOption6 + '\'' +
                ", dynName7='" + dynName7 + '\'' +
                ", dynOption7='" + dynOption7 + '\'' +
                ", dynName8='" + dynName8 + '\'' +
                ", dynOption8='" + dynOption8 + '\'' +
                ", dynName9='" + dynName9 + '\'' +
                ", dynOption9='" + dynOption9 + '\'' +
                ", dynName10='" + dynName10 + '\'' +
                ", dynOption10='" + dynOption10 + '\'' +
                ", firstImg=" + firstImg +
                ", renderName=" + renderName +
                ", renderNameOrder=" + renderNameOrder +
                ", changed=" + changed +
                ", editAble=" + editAble +
                '}';
    }

    /**
     * Equality requires the exact same runtime class and then compares id, uuid, flags active,
     * needsQr, changed and editAble, the timestamps, dimensions and units, name, abbr, renderName,
     * firstImg and the dynamic pairs 1 to 10. isGroup, nameSuggestion, renderNameOrder and pairs
     * 11 to 20 are not compared, so instances differing only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means an instance of a subclass is never equal to
        // a plain FacilityType, which keeps the comparison symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        FacilityType that = (FacilityType) o;

        // Cheap primitive comparisons run before the string comparisons, so most unequal pairs are
        // rejected early.
        if (active != that.active) return false;
        if (changed != that.changed) return false;
        if (created != that.created) return false;
        // Double.compare is used instead of == so that NaN equals NaN and 0.0 differs from -0.0,
        // matching the doubleToLongBits values used in hashCode.
        if (Double.compare(that.def_height, def_height) != 0) return false;
        if (Double.compare(that.def_length, def_length) != 0) return false;
        if (Double.compare(that.def_width, def_width) != 0) return false;
        if (editAble != that.editAble) return false;
        if (firstImg != that.firstImg) return false;
        if (id != that.id) return false;
        if (lastChanged != that.lastChanged) return false;
        if (needsQr != that.needsQr) return false;
        // Each reference comparison is null-safe: two nulls are equal, and a null against a
        // non-null value is unequal.
        if (abbr != null ? !abbr.equals(that.abbr) : that.abbr != null) return false;
        if (def_height_unit != null ? !def_height_unit.equals(that.def_height_unit) : that.def_height_unit != null)
            return false;
        if (def_length_unit != null ? !def_length_unit.equals(that.def_length_unit) : that.def_length_unit != null)
            return false;
        if (def_width_unit != null ? !def_width_unit.equals(that.def_width_unit) : that.def_width_unit != null)
            return false;
        if (dynName1 != null ? !dynName1.equals(that.dynName1) : that.dynName1 != null) return false;
        if (dynName10 != null ? !dynName10.equals(that.dynName10) : that.dynName10 != null)
            return false;
        if (dynName2 != null ? !dynName2.equals(that.dynName2) : that.dynName2 != null) return false;
        if (dynName3 != null ? !dynName3.equals(that.dynName3) : that.dynName3 != null) return false;
        if (dynName4 != null ? !dynName4.equals(that.dynName4) : that.dynName4 != null) return false;
        if (dynName5 != null ? !dynName5.equals(that.dynName5) : that.dynName5 != null) return false;
        if (dynName6 != null ? !dynName6.equals(that.dynName6) : that.dynName6 != null) return false;
        if (dynName7 != null ? !dynName7.equals(that.dynName7) : that.dynName7 != null) return false;
        if (dynName8 != null ? !dynName8.equals(that.dynName8) : that.dynName8 != null) return false;
        if (dynName9 != null ? !dynName9.equals(that.dynName9) : that.dynName9 != null) return false;
        if (dynOption1 != null ? !dynOption1.equals(that.dynOption1) : that.dynOption1 != null)
            return false;
        if (dynOption10 != null ? !dynOption10.equals(that.dynOption10) : that.dynOption10 != null)
            return false;
        if (dynOption2 != null ? !dynOption2.equals(that.dynOption2) : that.dynOption2 != null)
            return false;
        if (dynOption3 != null ? !dynOption3.equals(that.dynOption3) : that.dynOption3 != null)
            return false;
        if (dynOption4 != null ? !dynOption4.equals(that.dynOption4) : that.dynOption4 != null)
            return false;
        if (dynOption5 != null ? !dynOption5.equals(that.dynOption5) : that.dynOption5 != null)
            return false;
        if (dynOption6 != null ? !dynOption6.equals(that.dynOption6) : that.dynOption6 != null)
            return false;
        if (dynOption7 != null ? !dynOption7.equals(that.dynOption7) : that.dynOption7 != null)
            return false;
        if (dynOption8 != null ? !dynOption8.equals(that.dynOption8) : that.dynOption8 != null)
            return false;
        if (dynOption9 != null ? !dynOption9.equals(that.dynOption9) : that.dynOption9 != null)
            return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (renderName != null ? !renderName.equals(that.renderName) : that.renderName != null)
            return false;
        // uuid is compared last among the fields, after all the string checks, and with the same
        // null-safe pattern.
        if (uuid != null ? !uuid.equals(that.uuid) : that.uuid != null) return false;

        return true;
    }

    /**
     * Combines the same fields that equals compares, so two equal instances always produce the
     * same hash. Each step multiplies the running value by 31 and adds the next field's
     * contribution, with int overflow wrapping silently, which is harmless for hashing.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        // Starting from id means that, for example, two otherwise identical types with ids 1 and 2
        // begin with different seeds and usually end with different hashes.
        result = id;
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        // Booleans contribute 1 or 0, the same encoding that unParse writes to JSON.
        result = 31 * result + (active ? 1 : 0);
        result = 31 * result + created;
        result = 31 * result + lastChanged;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (abbr != null ? abbr.hashCode() : 0);
        result = 31 * result + (needsQr ? 1 : 0);
        // doubleToLongBits gives the raw 64-bit pattern; folding it as high half XOR low half
        // turns it into an int. For 0.0 the bits are all zero and the contribution is 0, while
        // -0.0 sets the sign bit and contributes a different value, consistent with Double.compare
        // in equals.
        temp = Double.doubleToLongBits(def_length);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(def_width);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(def_height);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (def_length_unit != null ? def_length_unit.hashCode() : 0);
        result = 31 * result + (def_width_unit != null ? def_width_unit.hashCode() : 0);
        result = 31 * result + (def_height_unit != null ? def_height_unit.hashCode() : 0);
        result = 31 * result + (dynName1 != null ? dynName1.hashCode() : 0);
        result = 31 * result + (dynOption1 != null ? dynOption1.hashCode() : 0);
        result = 31 * result + (dynName2 != null ? dynName2.hashCode() : 0);
        result = 31 * result + (dynOption2 != null ? dynOption2.hashCode() : 0);
        result = 31 * result + (dynName3 != null ? dynName3.hashCode() : 0);
        result = 31 * result + (dynOption3 != null ? dynOption3.hashCode() : 0);
        result = 31 * result + (dynName4 != null ? dynName4.hashCode() : 0);
        result = 31 * result + (dynOption4 != null ? dynOption4.hashCode() : 0);
        result = 31 * result + (dynName5 != null ? dynName5.hashCode() : 0);
        result = 31 * result + (dynOption5 != null ? dynOption5.hashCode() : 0);
        result = 31 * result + (dynName6 != null ? dynName6.hashCode() : 0);
        result = 31 * result + (dynOption6 != null ? dynOption6.hashCode() : 0);
        result = 31 * result + (dynName7 != null ? dynName7.hashCode() : 0);
        result = 31 * result + (dynOption7 != null ? dynOption7.hashCode() : 0);
        result = 31 * result + (dynName8 != null ? dynName8.hashCode() : 0);
        result = 31 * result + (dynOption8 != null ? dynOption8.hashCode() : 0);
        result = 31 * result + (dynName9 != null ? dynName9.hashCode() : 0);
        result = 31 * result + (dynOption9 != null ? dynOption9.hashCode() : 0);
        result = 31 * result + (dynName10 != null ? dynName10.hashCode() : 0);
        result = 31 * result + (dynOption10 != null ? dynOption10.hashCode() : 0);
        // firstImg is an int and is added directly without any conversion.
        result = 31 * result + firstImg;
        // renderName is hashed without a null check, so hashCode throws NullPointerException if
        // renderName is null; parse and getEmptyType both supply a non-null value.
        result = 31 * result + renderName.hashCode();
        result = 31 * result + (changed ? 1 : 0);
        result = 31 * result + (editAble ? 1 : 0);
        return result;
    }

    /**
     * Builds a new mutable list holding exactly one CnpImage each call; callers may add to it
     * without affecting this instance.
     */
    public List<CnpImage> getImageList() {
        ArrayList<CnpImage> cnpImages = new ArrayList<CnpImage>();
        // firstImg is boxed into an Integer for the constructor. The path is the template with the
        // token replaced, so a uuid of 123e4567-e89b-12d3-a456-426614174000 gives
        // "/FurnitureTypes/123e4567-e89b-12d3-a456-426614174000"; the remaining arguments are
        // passed as an empty string and two zeros.
        cnpImages.add(new CnpImage(Integer.valueOf(firstImg), CNP_IMG_PATH.replace("_UUID_", uuid.toString()), "", 0, 0));
        return cnpImages;
    }

}
