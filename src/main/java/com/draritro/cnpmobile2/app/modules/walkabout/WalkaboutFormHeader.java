/*
 * Shows a header card for WalkaboutForm with the place path, the walkabout type name and a parent
 * name, and fades it in or out. The form must be given through setForm before the view is created,
 * because onCreateView reads its texts from the form and then registers itself on the form through
 * setHeader. Afterwards the form pushes changes by calling setName and update().
 */
package com.draritro.cnpmobile2.app.modules.walkabout;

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

public class WalkaboutFormHeader extends CnpHeader {

    private static final String LOG_TAG = "WalkaboutFormHeader";
    private View view;
    private WalkaboutForm form;
    private TextView _path, _type, _parentName;

    @Override
    public View onCreateView(
            LayoutInflater aInflater, ViewGroup aContainer, Bundle savedInstanceState) {

        // The inflater is cloned with the header theme so that only this layout uses that style.
        ContextThemeWrapper theme = new ContextThemeWrapper(getActivity(), R.style.TicketHeaderTheme);
        LayoutInflater tempInflater = aInflater.cloneInContext(theme);

        view = tempInflater.inflate(R.layout.form_walkabout_header, aContainer, false);
        _path = (TextView) view.findViewById(R.id.fragment_walkabout_form_actual_selection);
        _type = (TextView) view.findViewById(R.id.fragment_walkabout_form_walkabouttype_name);
        _parentName = (TextView) view.findViewById(R.id.fragment_walkabout_form_parent);

        // form must already be set through setForm. Otherwise these calls throw a
        // NullPointerException.
        _path.setText(form.getActualSelection());
        _type.setText(form.getTypeName());
        _parentName.setText(form.getParentName());
        form.setHeader(this);

        return view;
    }

    @Override
    public void update() {
        if (form != null) {
            // _parentName is left unchanged here and is set only by onCreateView and setName.
            _path.setText(form.getActualSelection());
            _type.setText(form.getTypeName());
        }
    }

    public void setForm(WalkaboutForm form) {
        this.form = form;
    }

    @Override
    public void fadeIn() {
        if (view != null) {
            view.animate().alpha(1.0f).setDuration(200).withStartAction(new Runnable() {
                @Override
                public void run() {
                    // Visibility is switched on as the fade starts, so the alpha change is seen.
                    setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void fadeOut() {
        if (view != null) {
            view.animate().alpha(0.0f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Visibility is switched off only after the fade ends, so the view stays
                    // visible while it fades.
                    setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public void setVisibility(int newVisibility) {
        CnpLogger.i(LOG_TAG, "setVisibility " + newVisibility);

        if (view != null) {
            view.setVisibility(newVisibility);
            return;
        }
        CnpLogger.e(LOG_TAG, "can't set visibility, view is null");
    }

    @Override
    public int getVisibility() {
        if (view != null) {
            return view.getVisibility();
        }
        // -1 signals that the view has not been inflated yet.
        return -1;
    }

    public void setName(String typeName, String parentName) {
        // Calls that arrive before onCreateView are ignored.
        if (_path == null) return;
        PlaceSelectionTree pst = ((CnpMainActivity) getActivity()).placeSelectionTree;
        if (pst != null) {
            // When the activity has a place selection tree, its name path replaces the form's
            // place path. Otherwise the current text is kept.
            _path.setText(pst.getNamePath());
        }
        _parentName.setText(parentName);
        _type.setText(typeName);
    }
}
