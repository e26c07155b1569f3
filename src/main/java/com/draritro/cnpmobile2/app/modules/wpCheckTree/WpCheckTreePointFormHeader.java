/*
 * Shows the form's current place path and check type in a themed header, each passed through the
 * translator of the form's module. The form is set with setForm before the view is built.
 * onCreateView then registers the header with the form through setHeader, so the form's update()
 * refreshes both labels through update(), and its setName calls overwrite the type label.
 */
package com.draritro.cnpmobile2.app.modules.wpCheckTree;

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
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contract.PlaceSelectionTree;
import com.draritro.cnpmobile2.app.modules.CnpHeader;

public class WpCheckTreePointFormHeader extends CnpHeader {

	private static final String LOG_TAG = "WpCheckTreeHeader";
	
	private WpCheckTreePointForm form;	
	
	private View v;
	private TextView path;
	private TextView type;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A cloned inflater on a ContextThemeWrapper applies the header theme to this view only,
		// not to the hosting activity.
		@SuppressWarnings("ResourceType")
		final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.TicketHeaderTheme);
		v = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.form_wpchecktree_header, container, false);
		path = (TextView) v.findViewById(R.id.fragment_wp_checktree_form_actual_selection);
		type = (TextView) v.findViewById(R.id.fragment_wp_checktree_form_type_name);

        // form is read without a null check, so setForm must be called before the view is created.
        path.setText(Translator.translateString(getActivity(), WpCheckTreePointForm.TRANSLATOR_MODULE, form.getActualSelection()));
        type.setText(Translator.translateString(getActivity(), WpCheckTreePointForm.TRANSLATOR_MODULE, form.getTypeName()));
		
		form.setHeader(this);
		
		return v;
	}
	
	@Override
	public void update() {
		// Skips the refresh until a form is set. path and type are used without checks, so the
		// view must already exist.
		if (form != null) {		
	        path.setText(Translator.translateString(getActivity(), WpCheckTreePointForm.TRANSLATOR_MODULE, form.getActualSelection()));
	        type.setText(Translator.translateString(getActivity(), WpCheckTreePointForm.TRANSLATOR_MODULE, form.getTypeName()));
		}
	}
	
	public void setForm(WpCheckTreePointForm form) {
		this.form = form;
	}
	
	@Override
	public void fadeIn() {
		if (v != null) {
			// The view becomes visible at the start so the alpha rise can be seen. fadeOut hides
			// it only at the end, after alpha reaches zero.
			v.animate()
				.alpha(1.0f)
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
		if (v != null) {
			v.animate()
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
	public void setVisibility(int visibility) {
		CnpLogger.i(LOG_TAG, "setVisibility " + visibility);
		if (v != null) {
			v.setVisibility(visibility);
		} else {
			CnpLogger.e(LOG_TAG, "can't set visibility, view is null");
		}
	}
	
	@Override
	public int getVisibility() {
		// -1 matches none of View's visibility constants, which lets callers tell that no view
		// exists yet.
		return v == null ? -1 : v.getVisibility(); 
	}

	public void setName(String name) {
		// Before onCreateView the labels do not exist, so the name is dropped, not stored.
		if (path == null)return;
		PlaceSelectionTree selectionTree = ((CnpMainActivity) getActivity()).placeSelectionTree;
		if (selectionTree != null) {
			// The path label gets the raw name path without translation, unlike in update().
			path.setText(selectionTree.getNamePath());
		}

        type.setText(Translator.translateString(getActivity(), WpCheckTreePointForm.TRANSLATOR_MODULE, name));
	}
}
