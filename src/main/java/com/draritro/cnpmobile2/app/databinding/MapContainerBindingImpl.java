/*
 * Builds the concrete map_container binding. A static table maps each view id to a slot in an
 * array that mapBindings fills by walking the root view; slot 0 is the root RelativeLayout and
 * slots 1 to 16 hold the views with ids. The constructor casts each slot and passes it to the
 * superclass, then registers the binding on the root and requests a first rebind. The layout binds
 * no variables or observable fields, so the work left is tracking one dirty flag under the
 * instance lock. invalidateAll sets the flag and hasPendingBindings reads it, while
 * executeBindings clears it.
 */
package com.draritro.cnpmobile2.app.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.draritro.cnpmobile2.app.R;

public class MapContainerBindingImpl extends MapContainerBinding {

    /**
     * A null value tells mapBindings that there are no included layouts to bind.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each key is a view id and each value is that view's slot in the bindings array. For
        // example, R.id.info maps to 13, so bindings[13] becomes the info LinearLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mapview_container, 1);
        sViewsWithIds.put(R.id.map_view_spinner_map, 2);
        sViewsWithIds.put(R.id.map_view_map_level, 3);
        sViewsWithIds.put(R.id.textRoomWatch, 4);
        sViewsWithIds.put(R.id.map_container_fab, 5);
        sViewsWithIds.put(R.id.map_container_fab_layertoggleW1, 6);
        sViewsWithIds.put(R.id.map_container_fab_layertoggleF1, 7);
        sViewsWithIds.put(R.id.map_container_fab_layertoggleFA1, 8);
        sViewsWithIds.put(R.id.map_container_fab_layertoggleT1, 9);
        sViewsWithIds.put(R.id.map_container_fab_snapshot, 10);
        sViewsWithIds.put(R.id.map_container_fab_position, 11);
        sViewsWithIds.put(R.id.map_container_fab_new, 12);
        sViewsWithIds.put(R.id.info, 13);
        sViewsWithIds.put(R.id.textXpos, 14);
        sViewsWithIds.put(R.id.textYpos, 15);
        sViewsWithIds.put(R.id.button_bar, 16);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public MapContainerBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size is 17: slot 0 for the root plus the 16 id entries numbered 1 to 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private MapContainerBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order; buttonBar comes first
        // but reads slot 16. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[13]
            , (com.getbase.floatingactionbutton.FloatingActionsMenu) bindings[5]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[7]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[8]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[9]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[6]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[12]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[11]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Spinner) bindings[2]
            , (com.draritro.cnpmobile2.app.utils.ClickableFrameLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            );
        // Slot 0 is the layout root, which has no entry in the id table and is cast to
        // RelativeLayout.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag records this binding on the root view, so a later DataBindingUtil.getBinding
        // on it finds this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only dirty flag, and it stands for the whole binding.
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings to run later instead of running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value means a rebind is still pending; before the constructor's
            // invalidateAll, every bit is set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The variable is not stored for any variableId, and the method still reports true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no change in an observed field ever schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the same lock as invalidateAll, so a flag set
        // concurrently is either captured here or left for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
