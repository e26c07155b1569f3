/*
 * Lets the user pick a parent key from a map in a single-choice list, then a child from that
 * parent's list in a follow-up CnpRadioDialog, and reports both strings to an OnFinishedListener.
 * setItems and setListener must be called before the dialog is created. The chosen parent index
 * lives in _selectedItem, which the list handler writes and the positive handler and the child
 * dialog's callback read. Pressing the positive button with nothing chosen, or pressing Cancel,
 * calls onCancel, but cancelling the child dialog produces no callback at all.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.Translator;

import java.util.ArrayList;
import java.util.Map;

public class CnpDualRadioDialog extends CnpDialog
{
    private static final String LOG_TAG = "CnpDualRadioDialog";
    private String _strParentTitle;
    private String _strChildTitle;
    private String _selectedChild;
    private OnFinishedListener _onFinishedListener;
    private Map<String, ArrayList<String>> _items;
    private int _selectedItem;
    private String translationModule;

    /**
     * The placeholder titles stay until setTitles is called. A value of -1 means no parent is
     * preselected in the list, and an empty module means items are shown untranslated.
     */
    public CnpDualRadioDialog()
    {
        _strParentTitle = "Hello Parent!";
        _strChildTitle = "Hello Child!";
        _selectedItem = -1;
        translationModule = "";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // List order follows the map's key iteration order, for example insertion order for a
        // LinkedHashMap; the untranslated keys are kept so a list position can be mapped back to
        // the key that gets reported.
        final String[] parents = _items.keySet().toArray(new String[_items.keySet().size()]);
        String[] parentsTranslated = translate(parents);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(_strParentTitle)
                .setSingleChoiceItems(parentsTranslated, _selectedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // which indexes both the translated labels and parents, because translate
                        // keeps each item at its own index.
                        _selectedItem = which;
                        CnpLogger.i(LOG_TAG, "Selected parent: " + parents[which]);
                    }
                })
                .setPositiveButton(Translator.translate(getActivity(), "dialog_dualradio_positive"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Still -1 here means the user never tapped a parent before pressing the
                        // positive button.
                        if(_selectedItem < 0)
                        {
                            _onFinishedListener.onCancel();
                            return;
                        }

                        // Children are looked up with the untranslated key; the child dialog gets
                        // the same translation module, so both levels are translated the same way.
                        final ArrayList<String> childs = getChildItems(parents[_selectedItem]);
                        final String[] cArr = childs.toArray(new String[getChildItems(parents[_selectedItem]).size()]);

                        //create simple radiobox dialog
                        new CnpRadioDialog()
                                .setTitle(_strChildTitle)
                                .setItems(cArr)
                                .setTranslationModule(translationModule)
                                .setListener(new CnpRadioDialog.OnFinishedListener() {
                                    @Override
                                    public void onFinished(String selected, int index)
                                    {
                                        CnpLogger.i(LOG_TAG, "Child Radio Dialog onFinished, selected: " + selected);
                                        // Reports the untranslated key at _selectedItem paired
                                        // with the child string that CnpRadioDialog passes back.
                                        _onFinishedListener.onFinished(parents[_selectedItem], selected);
                                    }

                                    @Override
                                    public void onCancel() { }
                                })
                                .show(getFragmentManager(), "tag");
                    }
                })
                .setNegativeButton(Translator.translate(getActivity(), "dialog_cancel"), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        _onFinishedListener.onCancel();
                    }
                });

        return builder.create();
    }

    /**
     * Get array of parent items
     */
    private String[] getParentItems()
    {
        return _items.keySet().toArray( new String[ _items.keySet().size() ] );
    }

    /**
     * Get child items of a parent
     */
    private ArrayList<String> getChildItems(String parent)
    {
        return _items.get(parent);
    }

    /**
     * Set parent items with their child items
     */
    public CnpDualRadioDialog setItems( Map<String, ArrayList<String>> items )
    {
        _items = items;

        return this;
    }

    /**
     * Set parent and child title
     */
    public CnpDualRadioDialog setTitles( String parentTitle, String childTitle )
    {
        CnpLogger.i(LOG_TAG, "setTitle(" + parentTitle + ", " + childTitle + ") called.");
        _strParentTitle = parentTitle;
        _strChildTitle = childTitle;

        return this;
    }

    /**
     * Set interface on success and failure
     */
    public CnpDualRadioDialog setListener( OnFinishedListener onFinishedListener )
    {
        _onFinishedListener = onFinishedListener;

        return this;
    }

    /**
     * Translate all items, if a translation module is set
     */
    private String[] translate(String[] items)
    {
        // Sized from the key count of _items, which equals items.length for the parent array that
        // onCreateDialog passes in.
        String[] result = new String[_items.keySet().size()];

        for(int i = 0; i < items.length; i++)
        {
            // An empty module returns each item unchanged; otherwise Translator.translateString
            // looks each item up in that module.
            if(translationModule.equals(""))
                result[i] = items[i];
            else
                result[i] = Translator.translateString(getActivity(), translationModule, items[i]);
        }

        CnpLogger.d("DEBUG","Result="+result);
        return result;
    }

    /**
     * Set translation module
     */
    public CnpDualRadioDialog setTranslationModule(String module)
    {
        translationModule = module;

        return this;
    }

    /**
     * onFinished receives the parent key and the child string; onCancel covers both the Cancel
     * button and pressing the positive button with no parent chosen.
     */
    public interface OnFinishedListener
    {
        public void onFinished(String parent, String child);
        public void onCancel();
    }
}
