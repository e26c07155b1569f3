/*
 * Fills a scrolling status screen with translated caption text through the Android data-binding
 * framework. A static table assigns each view that has an id a slot in a 144-entry array. The
 * public constructor has the framework fill that array from the inflated view tree. The private
 * constructor then hands most slots to the superclass and keeps the root scroll view plus 28
 * caption views that have no id. A single dirty bit, set at construction and by invalidateAll,
 * makes the next executeBindings pass write every caption through Translator, with no observed
 * fields or stored variables involved.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.R;

/**
 * The fields declared here are final and assigned exactly once, in the private constructor. After
 * construction, the only mutable state is the dirty-flag word.
 */
public class FragmentCockpitBindingImpl extends FragmentCockpitBinding  {

    /**
     * No layouts are included into this one, so mapBindings receives null and has no nested
     * bindings to create.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view resource id to the array slot that mapBindings stores that view in. Every value
     * falls between 34 and 143, inside the 144-slot array requested by the public constructor.
     * Slots 0 to 33 are absent here; the framework fills them from the root and from views it
     * locates without an id.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        // Each resource id must appear only once. A second put for the same id replaces the
        // earlier index, so the earlier slot would never be filled.
        sViewsWithIds = new SparseIntArray();
        // Entries come in groups: a block layout followed by its count views. For example, the
        // places block sits at 43 with its two counts at 44 and 45, and the constructor later
        // casts those same slots to LinearLayout and TextView.
        sViewsWithIds.put(R.id.cockpit_version, 34);
        sViewsWithIds.put(R.id.cockpit_server_url, 35);
        sViewsWithIds.put(R.id.cockpit_serial, 36);
        sViewsWithIds.put(R.id.cockpit_user_name, 37);
        sViewsWithIds.put(R.id.cockpit_language, 38);
        sViewsWithIds.put(R.id.cockpit_client, 39);
        sViewsWithIds.put(R.id.cockpit_images_block, 40);
        sViewsWithIds.put(R.id.image_queue_total_count, 41);
        sViewsWithIds.put(R.id.image_queue_count, 42);
        sViewsWithIds.put(R.id.cockpit_places_block, 43);
        sViewsWithIds.put(R.id.places_count, 44);
        sViewsWithIds.put(R.id.places_to_sync_count, 45);
        sViewsWithIds.put(R.id.cockpit_ticket_block, 46);
        sViewsWithIds.put(R.id.tickets_count, 47);
        sViewsWithIds.put(R.id.tickets_to_sync_count, 48);
        sViewsWithIds.put(R.id.cockpit_tickettypes_block, 49);
        sViewsWithIds.put(R.id.ticket_type_entries_count, 50);
        sViewsWithIds.put(R.id.cockpit_ticketproto_block, 51);
        sViewsWithIds.put(R.id.ticket_prototype_count, 52);
        sViewsWithIds.put(R.id.ticket_prototype_count_sync_count, 53);
        sViewsWithIds.put(R.id.cockpit_checktreesetup_block, 54);
        sViewsWithIds.put(R.id.wpchecktreesetup_count, 55);
        sViewsWithIds.put(R.id.wpchecktreesetup_to_sync_count, 56);
        sViewsWithIds.put(R.id.cockpit_checktreepoint_block, 57);
        sViewsWithIds.put(R.id.wpchecktreepoints_count, 58);
        sViewsWithIds.put(R.id.wpchecktreepoints_to_sync_count, 59);
        sViewsWithIds.put(R.id.cockpit_furniture_block, 60);
        sViewsWithIds.put(R.id.furniture_count, 61);
        sViewsWithIds.put(R.id.furniture_to_sync_count, 62);
        sViewsWithIds.put(R.id.cockpit_furnituretype_block, 63);
        sViewsWithIds.put(R.id.furniture_type_count, 64);
        sViewsWithIds.put(R.id.furniture_type_to_sync_count, 65);
        sViewsWithIds.put(R.id.cockpit_facility_block, 66);
        sViewsWithIds.put(R.id.facility_count, 67);
        sViewsWithIds.put(R.id.facility_to_sync_count, 68);
        sViewsWithIds.put(R.id.cockpit_facilitytype_block, 69);
        sViewsWithIds.put(R.id.facility_types_count, 70);
        sViewsWithIds.put(R.id.facility_types_to_sync_count, 71);
        sViewsWithIds.put(R.id.cockpit_checktree_block, 72);
        sViewsWithIds.put(R.id.checktree_count, 73);
        sViewsWithIds.put(R.id.checktree_to_sync_count, 74);
        sViewsWithIds.put(R.id.cockpit_checktreecontract_block, 75);
        sViewsWithIds.put(R.id.checktree_contract_count, 76);
        sViewsWithIds.put(R.id.checktree_contract_to_sync_count, 77);
        sViewsWithIds.put(R.id.cockpit_address_block, 78);
        sViewsWithIds.put(R.id.cockpit_address_count, 79);
        sViewsWithIds.put(R.id.cockpit_address_to_sync_count, 80);
        sViewsWithIds.put(R.id.cockpit_timerecording_block, 81);
        sViewsWithIds.put(R.id.cockpit_time_recording_count, 82);
        sViewsWithIds.put(R.id.cockpit_time_recording_to_sync_count, 83);
        sViewsWithIds.put(R.id.cockpit_timerecordingtypes_block, 84);
        sViewsWithIds.put(R.id.cockpit_time_recording_billing_count, 85);
        sViewsWithIds.put(R.id.cockpit_label_block, 86);
        sViewsWithIds.put(R.id.cockpit_label_count, 87);
        sViewsWithIds.put(R.id.cockpit_label_changes_count, 88);
        sViewsWithIds.put(R.id.cockpit_sensor_block, 89);
        sViewsWithIds.put(R.id.cockpit_sensor_count, 90);
        sViewsWithIds.put(R.id.cockpit_sensor_changes_count, 91);
        sViewsWithIds.put(R.id.cockpit_audit_block, 92);
        sViewsWithIds.put(R.id.cockpit_audit_count, 93);
        sViewsWithIds.put(R.id.cockpit_audit_changes_count, 94);
        sViewsWithIds.put(R.id.cockpit_auditanswer_block, 95);
        sViewsWithIds.put(R.id.cockpit_audit_answer_count, 96);
        sViewsWithIds.put(R.id.cockpit_audit_answer_changes_count, 97);
        sViewsWithIds.put(R.id.cockpit_audittype_block, 98);
        sViewsWithIds.put(R.id.cockpit_audit_type_count, 99);
        sViewsWithIds.put(R.id.cockpit_audit_type_changes_count, 100);
        sViewsWithIds.put(R.id.cockpit_auditrequest_block, 101);
        sViewsWithIds.put(R.id.cockpit_audit_request_count, 102);
        sViewsWithIds.put(R.id.cockpit_audit_request_changes_count, 103);
        sViewsWithIds.put(R.id.cockpit_audittypequestion_block, 104);
        sViewsWithIds.put(R.id.cockpit_audit_type_question_count, 105);
        sViewsWithIds.put(R.id.cockpit_audit_type_question_changes_count, 106);
        sViewsWithIds.put(R.id.cockpit_walkaboutcheck_block, 107);
        sViewsWithIds.put(R.id.cockpit_walkaboutcheck_count, 108);
        sViewsWithIds.put(R.id.cockpit_walkaboutcheck_changes_count, 109);
        sViewsWithIds.put(R.id.cockpit_walkabout_block, 110);
        sViewsWithIds.put(R.id.cockpit_walkabout_count, 111);
        sViewsWithIds.put(R.id.cockpit_walkabout_changes_count, 112);
        sViewsWithIds.put(R.id.cockpit_walkaboutanswer_block, 113);
        sViewsWithIds.put(R.id.cockpit_walkaboutanswer_count, 114);
        sViewsWithIds.put(R.id.cockpit_walkaboutanswer_changes_count, 115);
        sViewsWithIds.put(R.id.cockpit_walkaboutassign_block, 116);
        sViewsWithIds.put(R.id.cockpit_walkaboutassign_count, 117);
        sViewsWithIds.put(R.id.cockpit_walkaboutassign_changes_count, 118);
        sViewsWithIds.put(R.id.cockpit_walkaboutcheckanswer_block, 119);
        sViewsWithIds.put(R.id.cockpit_walkaboutcheckanswer_count, 120);
        sViewsWithIds.put(R.id.cockpit_walkaboutcheckanswer_changes_count, 121);
        sViewsWithIds.put(R.id.cockpit_walkaboutchecktype_block, 122);
        sViewsWithIds.put(R.id.cockpit_walkaboutchecktype_count, 123);
        sViewsWithIds.put(R.id.cockpit_walkaboutchecktypequestion_block, 124);
        sViewsWithIds.put(R.id.cockpit_walkaboutchecktypequestion_count, 125);
        sViewsWithIds.put(R.id.cockpit_walkabouttype_block, 126);
        sViewsWithIds.put(R.id.cockpit_walkabouttype_count, 127);
        sViewsWithIds.put(R.id.cockpit_walkabouttypeassign_block, 128);
        sViewsWithIds.put(R.id.cockpit_walkabouttypeassign_count, 129);
        sViewsWithIds.put(R.id.cockpit_walkabouttypecheckassign_block, 130);
        sViewsWithIds.put(R.id.cockpit_walkabouttypecheckassign_count, 131);
        sViewsWithIds.put(R.id.cockpit_walkabouttypequestion_block, 132);
        sViewsWithIds.put(R.id.cockpit_walkabouttypequestion_count, 133);
        // From 134 to 143 the slots hold action blocks, the two spinners and the buttons. The
        // constructor casts 134, 135, 136 and 138 to LinearLayout, 137 and 139 to Spinner, and 140
        // to 143 to Button.
        sViewsWithIds.put(R.id.cockpit_block_clear_cache, 134);
        sViewsWithIds.put(R.id.cockpit_block_sync_all, 135);
        sViewsWithIds.put(R.id.cockpit_block_client_switch, 136);
        sViewsWithIds.put(R.id.cockpit_client_switch, 137);
        sViewsWithIds.put(R.id.cockpit_block_server_switch, 138);
        sViewsWithIds.put(R.id.cockpit_server_switch, 139);
        sViewsWithIds.put(R.id.cockpit_debug, 140);
        sViewsWithIds.put(R.id.cockpit_sendAcra, 141);
        sViewsWithIds.put(R.id.cockpit_sendDB, 142);
        sViewsWithIds.put(R.id.cockpit_sendAll, 143);
    }
    // views
    private final android.widget.ScrollView mboundView0;
    /**
     * These are the caption views that carry no id. Slot n is stored in mboundViewN, so slot 28
     * lands in mboundView28. Slots 1 to 25, 28, 30 and 32 are used here, while 26, 27, 29, 31 and
     * 33 go to the superclass instead. Each of these views is written only by executeBindings,
     * using a fixed translation key.
     */
    private final TextView mboundView1;
    private final TextView mboundView10;
    private final TextView mboundView11;
    private final TextView mboundView12;
    private final TextView mboundView13;
    private final TextView mboundView14;
    private final TextView mboundView15;
    private final TextView mboundView16;
    private final TextView mboundView17;
    private final TextView mboundView18;
    private final TextView mboundView19;
    private final TextView mboundView2;
    private final TextView mboundView20;
    private final TextView mboundView21;
    private final TextView mboundView22;
    private final TextView mboundView23;
    private final TextView mboundView24;
    private final TextView mboundView25;
    private final TextView mboundView28;
    private final TextView mboundView3;
    private final TextView mboundView30;
    private final TextView mboundView32;
    private final TextView mboundView4;
    private final TextView mboundView5;
    private final TextView mboundView6;
    private final TextView mboundView7;
    private final TextView mboundView8;
    private final TextView mboundView9;
    /**
     * Only bit 0x1 is ever tested. Starting at -1L sets all 64 bits, so hasPendingBindings reports
     * true as soon as this object's fields are initialised, even before invalidateAll runs. Every
     * read and write shown happens inside synchronized(this).
     */
    private long mDirtyFlags = -1L;

    /**
     * Used with an already inflated root. mapBindings walks the tree from root and returns an
     * Object array of 144 slots, placing views that have ids at the indices given by
     * sViewsWithIds. The array is passed straight to the private constructor and is not kept
     * afterwards.
     */
    public FragmentCockpitBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 144 here must exceed the largest index in sViewsWithIds, which is 143. A larger
        // index would fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 144, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to a concrete widget type. If a layout puts a different view type at a
     * slot, construction fails with a ClassCastException. The third superclass argument, 0, is the
     * number of observed local fields; this matches onFieldChange ignoring every change.
     */
    private FragmentCockpitBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the superclass constructor's parameter order exactly, and
        // it does not follow slot order: 76 and 77 come first and 55, 56 close the list. Swapping
        // two lines of the same widget type still compiles but wires views to the wrong fields.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[76]
            , (android.widget.TextView) bindings[77]
            , (android.widget.TextView) bindings[73]
            , (android.widget.TextView) bindings[74]
            , (android.widget.LinearLayout) bindings[78]
            , (android.widget.TextView) bindings[79]
            , (android.widget.TextView) bindings[80]
            , (android.widget.TextView) bindings[97]
            , (android.widget.TextView) bindings[96]
            , (android.widget.LinearLayout) bindings[92]
            , (android.widget.TextView) bindings[94]
            , (android.widget.TextView) bindings[93]
            , (android.widget.TextView) bindings[103]
            , (android.widget.TextView) bindings[102]
            , (android.widget.TextView) bindings[100]
            , (android.widget.TextView) bindings[99]
            , (android.widget.TextView) bindings[106]
            , (android.widget.TextView) bindings[105]
            , (android.widget.LinearLayout) bindings[95]
            , (android.widget.LinearLayout) bindings[101]
            , (android.widget.LinearLayout) bindings[98]
            , (android.widget.LinearLayout) bindings[104]
            , (android.widget.LinearLayout) bindings[134]
            , (android.widget.LinearLayout) bindings[136]
            , (android.widget.LinearLayout) bindings[138]
            , (android.widget.LinearLayout) bindings[135]
            , (android.widget.LinearLayout) bindings[72]
            , (android.widget.LinearLayout) bindings[75]
            , (android.widget.LinearLayout) bindings[57]
            , (android.widget.LinearLayout) bindings[54]
            , (android.widget.Button) bindings[27]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[39]
            , (android.widget.Spinner) bindings[137]
            , (android.widget.TextView) bindings[31]
            , (android.widget.Button) bindings[140]
            , (android.widget.LinearLayout) bindings[66]
            , (android.widget.LinearLayout) bindings[69]
            , (android.widget.LinearLayout) bindings[60]
            , (android.widget.LinearLayout) bindings[63]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.LinearLayout) bindings[86]
            , (android.widget.TextView) bindings[88]
            , (android.widget.TextView) bindings[87]
            , (android.widget.TextView) bindings[38]
            , (android.widget.LinearLayout) bindings[43]
            , (android.widget.Button) bindings[141]
            , (android.widget.Button) bindings[143]
            , (android.widget.Button) bindings[142]
            , (android.widget.LinearLayout) bindings[89]
            , (android.widget.TextView) bindings[91]
            , (android.widget.TextView) bindings[90]
            , (android.widget.TextView) bindings[36]
            , (android.widget.Spinner) bindings[139]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[35]
            , (android.widget.Button) bindings[29]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.LinearLayout) bindings[51]
            , (android.widget.LinearLayout) bindings[49]
            , (android.widget.TextView) bindings[85]
            , (android.widget.TextView) bindings[82]
            , (android.widget.TextView) bindings[83]
            , (android.widget.LinearLayout) bindings[81]
            , (android.widget.LinearLayout) bindings[84]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[34]
            , (android.widget.LinearLayout) bindings[110]
            , (android.widget.TextView) bindings[112]
            , (android.widget.TextView) bindings[111]
            , (android.widget.LinearLayout) bindings[113]
            , (android.widget.TextView) bindings[115]
            , (android.widget.TextView) bindings[114]
            , (android.widget.LinearLayout) bindings[116]
            , (android.widget.TextView) bindings[118]
            , (android.widget.TextView) bindings[117]
            , (android.widget.LinearLayout) bindings[107]
            , (android.widget.TextView) bindings[109]
            , (android.widget.TextView) bindings[108]
            , (android.widget.LinearLayout) bindings[119]
            , (android.widget.TextView) bindings[121]
            , (android.widget.TextView) bindings[120]
            , (android.widget.LinearLayout) bindings[122]
            , (android.widget.TextView) bindings[123]
            , (android.widget.LinearLayout) bindings[124]
            , (android.widget.TextView) bindings[125]
            , (android.widget.LinearLayout) bindings[126]
            , (android.widget.TextView) bindings[127]
            , (android.widget.LinearLayout) bindings[128]
            , (android.widget.TextView) bindings[129]
            , (android.widget.LinearLayout) bindings[130]
            , (android.widget.TextView) bindings[131]
            , (android.widget.LinearLayout) bindings[132]
            , (android.widget.TextView) bindings[133]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[68]
            , (android.widget.TextView) bindings[70]
            , (android.widget.TextView) bindings[71]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[62]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[56]
            );
        // These five superclass views, like every caption view below, are cleared of their view
        // tag once stored in a field. Only the id-less views assigned here get this treatment;
        // views found through sViewsWithIds keep their tags.
        this.cockpitClearCache.setTag(null);
        this.cockpitClearCacheLocked.setTag(null);
        this.cockpitClientSwitchLocked.setTag(null);
        this.cockpitServerSwitchLocked.setTag(null);
        this.cockpitSyncAll.setTag(null);
        // Slot 0 is the root ScrollView. It is stored and its tag cleared like the captions,
        // before setRootTag attaches this binding to the root.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.TextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.TextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.TextView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (android.widget.TextView) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (android.widget.TextView) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.widget.TextView) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (android.widget.TextView) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (android.widget.TextView) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView25 = (android.widget.TextView) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView28 = (android.widget.TextView) bindings[28];
        this.mboundView28.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView30 = (android.widget.TextView) bindings[30];
        this.mboundView30.setTag(null);
        this.mboundView32 = (android.widget.TextView) bindings[32];
        this.mboundView32.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        // This runs only after every field is assigned, so the binding attached to root is fully
        // wired when anything reads it back from the view.
        setRootTag(root);
        // Sets the dirty bit and requests a rebind. The captions are therefore written on the next
        // binding pass, not inside the constructor.
        invalidateAll();
    }

    /**
     * Marks the single binding group dirty and schedules executeBindings. Several calls before
     * that pass runs all set the same bit, and each one also requests a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment works instead of OR because 0x1 is the only bit this class
                // reads. Any other bits, such as those left by the initial -1L, are discarded
                // here.
                mDirtyFlags = 0x1L;
        }
        // The rebind is requested after the synchronized block ends, so the flag write is already
        // complete when executeBindings can read it.
        requestRebind();
    }

    /**
     * Returns true from construction until executeBindings takes and clears the flags. With no
     * included bindings, this object's own flag word is the only thing consulted.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores nothing and returns true for any variableId, whatever the object passed. Setting a
     * variable therefore changes no flag and requests no rebind.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * With zero observed local fields passed to the superclass, no field of this binding is
     * watched. Returning false means no change ever marks a binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Runs when the framework executes the pass requested by requestRebind. It copies and zeroes
     * the flags under the lock, then works on the local copy. An invalidateAll arriving during the
     * pass therefore sets the flag anew and asks for another pass, instead of being wiped at the
     * end.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // After construction the flags are 0x1, so this test passes and all 33 captions are
        // written. A second call with no invalidateAll in between sees 0 and writes nothing.
        if ((dirtyFlags & 0x1L) != 0) {

            // Each caption is the Translator result for a fixed key, looked up with the root
            // view's Context. The five superclass views come first. The 28 caption fields follow
            // in the string order of their names, so mboundView10 through mboundView19 are set
            // before mboundView2.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.cockpitClearCache, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "clear"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.cockpitClearCacheLocked, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_clear_cache_locked"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.cockpitClientSwitchLocked, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_client_switch_locked"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.cockpitServerSwitchLocked, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_server_switch_locked"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.cockpitSyncAll, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_sync_all_button"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "actual_version"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_ticket_types"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_ticket_proto_types"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_checktree_setup_place_db"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView13, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_checktree_points_place_db"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView14, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_furniture_db"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView15, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_furniture_type_db"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView16, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_facility_db"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView17, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_facility_types_db"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView18, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_checktree_db"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView19, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_checktree_contract_db"));
            // Keys are looked up again on every pass, never cached here. A pass after
            // invalidateAll sets mboundView2 to whatever Translator returns for "server_url" at
            // that moment.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "server_url"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView20, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_address_db"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView21, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_time_recording_db"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView22, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_time_recording_billing_db"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView23, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_label_db"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView24, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "sensor_label_db"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView25, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "clear_cache"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView28, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_sync_all"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "serial"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView30, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "change_client"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView32, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "change_server"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "current_user_colon"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "language"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "client"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_image_queue"));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_place_db"));
            // Views not named in this block, such as the count TextViews, spinners and most
            // buttons listed in sViewsWithIds, receive no text from this method. They keep
            // whatever the layout or other code gives them.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, com.draritro.cnpmobile2.app.Translator.translate(getRoot().getContext(), "cockpit_ticket_place_db"));
        }
    }
}
