/*
 * Concrete form_ticket binding: it locates every view of the inflated tree, passes the views to
 * FormTicketBinding, and fills the fixed labels with translated text. Construction runs
 * mapBindings over the root using the id table from the static block. That yields a 56-slot array
 * whose slots the private constructor reads back in field order. The only state is mDirtyFlags:
 * invalidateAll sets its single bit, requestRebind schedules executeBindings, and executeBindings
 * clears the flags and writes the labels. Texts are therefore refreshed only when something
 * invalidates the binding again.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;

public class FormTicketBindingImpl extends FormTicketBinding  {

    /**
     * No included layouts, so mapBindings creates no nested bindings.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view's resource id to its slot in the bindings array, and mapBindings stores a view
     * found by id at that slot. Slots 0 to 15 are absent because those views are found through
     * binding tags instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: the view with id form_ticket_content goes to bindings[16], which the
        // constructor passes on as formTicketContent. Slots run from 16 to 55 without gaps.
        sViewsWithIds.put(R.id.form_ticket_content, 16);
        sViewsWithIds.put(R.id.form_ticket_button_prototype, 17);
        sViewsWithIds.put(R.id.form_ticket_icon_prototype, 18);
        sViewsWithIds.put(R.id.form_ticket_button_instance, 19);
        sViewsWithIds.put(R.id.form_ticket_block_instance, 20);
        sViewsWithIds.put(R.id.form_ticket_subtitle_instance, 21);
        sViewsWithIds.put(R.id.form_ticket_button_type, 22);
        sViewsWithIds.put(R.id.form_ticket_icon_type, 23);
        sViewsWithIds.put(R.id.form_ticket_subtitle_type, 24);
        sViewsWithIds.put(R.id.form_ticket_subtitle_subtype, 25);
        sViewsWithIds.put(R.id.form_ticket_button_group, 26);
        sViewsWithIds.put(R.id.form_ticket_block_assign, 27);
        sViewsWithIds.put(R.id.form_ticket_icon_group, 28);
        sViewsWithIds.put(R.id.form_ticket_subtitle_assignment, 29);
        sViewsWithIds.put(R.id.form_ticket_subtitle_subassignment, 30);
        sViewsWithIds.put(R.id.form_ticket_button_status, 31);
        sViewsWithIds.put(R.id.form_ticket_icon_status, 32);
        sViewsWithIds.put(R.id.form_ticket_subtitle_status, 33);
        sViewsWithIds.put(R.id.form_ticket_button_priority, 34);
        sViewsWithIds.put(R.id.form_ticket_icon_priority, 35);
        sViewsWithIds.put(R.id.form_ticket_subtitle_priority, 36);
        sViewsWithIds.put(R.id.form_ticket_button_location, 37);
        sViewsWithIds.put(R.id.form_ticket_icon_location, 38);
        sViewsWithIds.put(R.id.form_ticket_subtitle_location, 39);
        sViewsWithIds.put(R.id.form_ticket_button_map, 40);
        sViewsWithIds.put(R.id.form_ticket_icon_map, 41);
        sViewsWithIds.put(R.id.form_ticket_map_level, 42);
        sViewsWithIds.put(R.id.form_ticket_map_coordinates_x, 43);
        sViewsWithIds.put(R.id.form_ticket_map_coordinates_y, 44);
        sViewsWithIds.put(R.id.form_ticket_button_messages, 45);
        sViewsWithIds.put(R.id.form_ticket_icon_messages, 46);
        sViewsWithIds.put(R.id.form_ticket_subtitle_messages, 47);
        sViewsWithIds.put(R.id.form_ticket_button_checkpoint, 48);
        sViewsWithIds.put(R.id.form_ticket_icon_checkpoint, 49);
        sViewsWithIds.put(R.id.form_ticket_subtitle_checkpoint, 50);
        sViewsWithIds.put(R.id.form_ticket_block_time_recording, 51);
        sViewsWithIds.put(R.id.form_tickets_time_recording_recyclerview, 52);
        sViewsWithIds.put(R.id.form_ticket_photo_grid, 53);
        sViewsWithIds.put(R.id.form_ticket_detail_block_communication, 54);
        sViewsWithIds.put(R.id.form_ticket_detail_communication, 55);
    }
    // views
    @NonNull
    private final android.support.v4.widget.NestedScrollView mboundView0;
    /**
     * The labels at slots 11, 13 and 15 receive text but have no id, so they are held privately
     * instead of as public fields; mboundView0 holds the NestedScrollView root.
     */
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView13;
    @NonNull
    private final android.widget.TextView mboundView15;

    /**
     * 56 is the slot count, one past the highest index, 55. Java requires this(...) to be the
     * first statement, so the view lookup is done inside its argument.
     */
    public FormTicketBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 56, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast must match the real view class at that slot, or a ClassCastException is thrown
     * while the screen is built. A local field count of 0 means no observable object is watched.
     */
    private FormTicketBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[51]
            , (android.widget.FrameLayout) bindings[48]
            , (android.widget.FrameLayout) bindings[26]
            , (android.widget.FrameLayout) bindings[19]
            , (android.widget.FrameLayout) bindings[37]
            , (android.widget.FrameLayout) bindings[40]
            , (android.widget.FrameLayout) bindings[45]
            , (android.widget.FrameLayout) bindings[34]
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.FrameLayout) bindings[31]
            , (android.widget.FrameLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[54]
            , (android.widget.TextView) bindings[55]
            , (android.widget.ImageView) bindings[49]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.ImageView) bindings[46]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[42]
            , (android.widget.FrameLayout) bindings[53]
            , (android.widget.Button) bindings[14]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (android.widget.Button) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.support.v7.widget.RecyclerView) bindings[52]
            );
        // Slots 0 to 15 were located by their binding tags, and clearing those tags leaves each
        // view's tag free for other code.
        this.formTicketPhotoNew.setTag(null);
        this.formTicketTimeRecordingNew.setTag(null);
        this.formTicketTitleCheckpoint.setTag(null);
        this.formTicketTitleGroup.setTag(null);
        this.formTicketTitleInstance.setTag(null);
        this.formTicketTitleLocation.setTag(null);
        this.formTicketTitleMap.setTag(null);
        this.formTicketTitleMessages.setTag(null);
        this.formTicketTitlePriority.setTag(null);
        this.formTicketTitlePrototype.setTag(null);
        this.formTicketTitleStatus.setTag(null);
        this.formTicketTitleType.setTag(null);
        this.mboundView0 = (android.support.v4.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        // Marks the root with this binding so the library can find the binding from the view.
        setRootTag(root);
        // Runs last, so every field is assigned before the first pass is scheduled; it narrows the
        // initial all-ones flags to the single bit 0x1.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Uses the same lock as executeBindings, so setting the flag cannot interleave with the
        // read-and-clear there.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules a pass instead of binding at once; several invalidations before the pass runs
        // lead to one executeBindings call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, so the initial all-ones value already reports pending work
            // before invalidateAll narrows it to 0x1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored whatever the id; the method returns true for every id and value,
        // including null.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and then zeroes the flags under the lock, so an invalidateAll that arrives during
        // the text updates sets a fresh bit and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x1 is the only bit this binding uses; when it is clear, no label is touched.
        if ((dirtyFlags & 0x1L) != 0) {

                // Each label gets Translator.translate applied to a fixed key, resolved with the
                // root view's context.
                TextViewBindingAdapter.setText(this.formTicketPhotoNew, Translator.translate(getRoot().getContext(), "button_new"));
                // Both New buttons use the button_new key, so they always show the same text.
                TextViewBindingAdapter.setText(this.formTicketTimeRecordingNew, Translator.translate(getRoot().getContext(), "button_new"));
                TextViewBindingAdapter.setText(this.formTicketTitleCheckpoint, Translator.translate(getRoot().getContext(), "checkpoint"));
                TextViewBindingAdapter.setText(this.formTicketTitleGroup, Translator.translate(getRoot().getContext(), "assign_group"));
                TextViewBindingAdapter.setText(this.formTicketTitleInstance, Translator.translate(getRoot().getContext(), "instance"));
                TextViewBindingAdapter.setText(this.formTicketTitleLocation, Translator.translate(getRoot().getContext(), "location"));
                TextViewBindingAdapter.setText(this.formTicketTitleMap, Translator.translate(getRoot().getContext(), "map"));
                TextViewBindingAdapter.setText(this.formTicketTitleMessages, Translator.translate(getRoot().getContext(), "messages"));
                TextViewBindingAdapter.setText(this.formTicketTitlePriority, Translator.translate(getRoot().getContext(), "priority"));
                TextViewBindingAdapter.setText(this.formTicketTitlePrototype, Translator.translate(getRoot().getContext(), "prototype"));
                TextViewBindingAdapter.setText(this.formTicketTitleStatus, Translator.translate(getRoot().getContext(), "status"));
                TextViewBindingAdapter.setText(this.formTicketTitleType, Translator.translate(getRoot().getContext(), "type_subtype"));
                // The three private labels get their text here as well and are reachable only
                // through this class.
                TextViewBindingAdapter.setText(this.mboundView11, Translator.translate(getRoot().getContext(), "time_recording"));
                TextViewBindingAdapter.setText(this.mboundView13, Translator.translate(getRoot().getContext(), "photos"));
                TextViewBindingAdapter.setText(this.mboundView15, Translator.translate(getRoot().getContext(), "form_ticket_messages"));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
