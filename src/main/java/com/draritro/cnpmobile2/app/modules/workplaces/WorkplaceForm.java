/*
 * A fragment on the CnpFragment base that declares a log tag and a title EditText but defines no
 * methods.
 */
package com.draritro.cnpmobile2.app.modules.workplaces;

import android.widget.EditText;

import com.draritro.cnpmobile2.app.modules.CnpFragment;

public class WorkplaceForm extends CnpFragment {
    private static final String LOG_TAG = "WorkplaceForm";

    private EditText _title;
}
