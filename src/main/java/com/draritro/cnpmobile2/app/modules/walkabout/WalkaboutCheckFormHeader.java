/*
 * Builds a themed header for WalkaboutCheckForm that shows the current selection, the check type
 * name and a parent name. setForm must be called before the view is created, because onCreateView
 * reads the form's getters without a null check. It then registers itself back through
 * form.setHeader, and from then on the form's update() drives setName and update(). fadeIn,
 * fadeOut and the visibility methods act on the inflated view and do nothing, or only log, while
 * it is null.
 */
package com.draritro.cnpmobile2.app.modules.walkabout;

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

public class WalkaboutCheckFormHeader extends CnpHeader {

    private static final String LOG_TAG = "WalkaCheckFormHeader";

    private View view;
    private TextView _type;
    private TextView _path;
    private TextView _parentName;
    private WalkaboutCheckForm form;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clones the inflater into a context wrapped with TicketHeaderTheme, so the layout takes
        // that style instead of the activity's own theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.TicketHeaderTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

        view = localInflater.inflate(R.layout.form_walkabout_header, container, false);

        _path = (TextView) view.findViewById(R.id.fragment_walkabout_form_actual_selection);
        _type = (TextView) view.findViewById(R.id.fragment_walkabout_form_walkabouttype_name);
        _parentName = (TextView) view.findViewById(R.id.fragment_walkabout_form_parent);

        // These getters need the form's update() to have run already, since getActualSelection
        // reads the loaded check.
        _path.setText(form.getActualSelection());
        _type.setText(form.getTypeName());
        _parentName.setText(form.getParentName());
        form.setHeader(this);
        return view;
    }

    @Override
    public void update() {
        if(form != null) {
            _path.setText(form.getActualSelection());
            _type.setText(form.getTypeName());
        }
    }

    public void setForm(WalkaboutCheckForm form) {
        this.form = form;
    }

    @Override
    public void fadeIn() {
        // Makes the view visible at the start, so the fade from its current alpha up to 1 can be
        // seen over 200 ms.
        if (view != null) view.animate().alpha(1.f).setDuration(200).withStartAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void fadeOut() {
        // Hides the view only at the end, once the alpha has reached 0.
        if (view != null) view.animate().alpha(0.f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void setVisibility(int visible) {
        CnpLogger.i(LOG_TAG, "setVisibility "+visible);
        if (view != null) view.setVisibility(visible);
        else CnpLogger.e(LOG_TAG, "can't set visibility, view is null");
    }

    @Override
    public int getVisibility() {
        // -1 matches none of the View visibility constants, so callers can tell that no view has
        // been inflated.
        if (view == null) return -1;
        return view.getVisibility();
    }

    public void setName(String typeName, String parentName) {
        // Does nothing until onCreateView has found the text views.
        if (_path == null) return;
        PlaceSelectionTree sel = ((CnpMainActivity)getActivity()).placeSelectionTree;
        // Shows the place selection path when the activity has one; otherwise the earlier path
        // text stays.
        if (sel != null) _path.setText(sel.getNamePath());
        _parentName.setText(parentName);
        _type.setText(typeName);
    }
}
