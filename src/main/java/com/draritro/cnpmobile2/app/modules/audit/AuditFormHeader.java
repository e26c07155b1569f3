/*
 * Header view for the audit form that shows the place path, the audit type name and the facility
 * name. setForm must be called before the view is created, since onCreateView reads all three
 * texts from the form and then registers itself with setHeader; after that, the form's update
 * calls reach setName and update here. Visibility is handled by fading the root view's alpha and
 * switching it to VISIBLE or INVISIBLE around the animation.
 */
package com.draritro.cnpmobile2.app.modules.audit;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.PlaceSelectionTree;
import com.draritro.cnpmobile2.app.modules.CnpHeader;

public class AuditFormHeader extends CnpHeader {
    private static final String LOG_TAG = "AuditFormHeader";
    /**
     * Set by setForm; onCreateView reads it without a null check.
     */
    private AuditForm form;
    private TextView _path;
    private TextView _type;
    private TextView _parentName;
    private View view;


    @Override
    public View onCreateView(final LayoutInflater i, final ViewGroup parent, Bundle savedInstanceState) {

        // Wraps the activity in a theme, so the cloned inflater styles the header layout with that
        // theme rather than the activity's.
        Context c = new ContextThemeWrapper(getActivity(), R.style.TicketHeaderTheme);
        LayoutInflater themedInflater = i.cloneInContext(c);

        view = themedInflater.inflate(R.layout.form_audit_header, parent, false);

        _path = (TextView) view.findViewById(R.id.fragment_audit_form_actual_selection);
        _type = (TextView) view.findViewById(R.id.fragment_audit_form_audittype_name);
        _parentName = (TextView) view.findViewById(R.id.fragment_audit_form_facility_name);

        _path.setText(form.getActualSelection());
        _type.setText(form.getTypeName());
        _parentName.setText(form.getParentName());

        // Registering here ties the form to this instance, whose views now exist.
        form.setHeader(this);
        return view;
    }

    @Override
    public void update() {
        // Refreshes the path and type only; the facility name changes only through setName.
        if (form != null) {
            _path.setText(form.getActualSelection());
            _type.setText(form.getTypeName());
        }
    }

    public void setForm(AuditForm closeTicketFragment) {
        form = closeTicketFragment;
    }

    @Override
    public void fadeIn() {
        if (view != null) {
            view.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .withStartAction(new Runnable() {
                        @Override
                        public void run() {
                            setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    @Override
    public void fadeOut() {
        if (view != null) {
            view.animate()
                    .alpha(0.0f)
                    .setDuration(200)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            setVisibility(View.INVISIBLE);
                        }
                    });
        }
    }

    @Override
    public void setVisibility(int v) {
        CnpLogger.i(LOG_TAG, "setVisibility " + v);
        if (view != null) {
            view.setVisibility(v);
        } else {
            CnpLogger.e(LOG_TAG, "can't set visibility, view is null");
        }
    }

    @Override
    public int getVisibility() {
        // Returns -1, which matches none of the View visibility constants, while no view exists
        // yet.
        return view == null ? -1 : view.getVisibility();
    }

    public void setName(String typeName, String parentName) {
        // Before onCreateView the text views are null, so the call is ignored.
        if (_path == null) {
            return;
        }
        PlaceSelectionTree tree = ((CnpMainActivity) getActivity()).placeSelectionTree;
        // The path comes from the activity's place selection tree when it has one; otherwise the
        // earlier text stays.
        if (tree != null) {
            _path.setText(tree.getNamePath());
        }
        _parentName.setText(parentName);
        _type.setText(typeName);
    }
}
