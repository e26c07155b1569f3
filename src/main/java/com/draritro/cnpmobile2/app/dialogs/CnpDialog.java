/*
 * Base dialog fragment that lets a caller attach any tag object and read it back later, and that
 * offers a chainable title setter.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.DialogFragment;

public class CnpDialog extends DialogFragment {
    protected String _title;
    private Object _tag;

    public CnpDialog setCnpDialogTag(Object tag){
        this._tag = tag;
        return this;
    }
    public Object getCnpDialogTag(){
        return this._tag;
    }

    public CnpDialog setTitle(String mTitle) {
        this._title = mTitle;
        return this;
    }
}
