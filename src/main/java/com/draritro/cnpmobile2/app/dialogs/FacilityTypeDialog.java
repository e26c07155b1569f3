/*
 * Runs a two-step choice of a facility type: first a group, then an entry within that group.
 * onCreateDialog sorts the group names from the map given to setItems and shows them, optionally
 * translated, as single-choice rows. On confirm, it opens a CnpRadioDialog with the sorted names
 * of that group's FacilityType entries. When the child dialog reports a pick, the name is mapped
 * back to its FacilityType object, which goes to OnFinishedListener.onFinished. setItems,
 * setListener and setTranslationModule must all be called before showing; an empty translation
 * module shows the names untranslated.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contract.obj.FacilityType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FacilityTypeDialog extends CnpDialog {
    private String _strParentTitle = "Anlagen-Gruppe";
    private String _strChildTitle = "Anlage";
    private static final String LOG_TAG = "FacilityTypeDialog";
    private OnFinishedListener _onFinishedListener;
    /**
     * Maps each group name to the facility types in that group; the keys are what the first step
     * shows.
     */
    private Map<String, ArrayList<FacilityType>> _items = new HashMap<String, ArrayList<FacilityType>>();
    /**
     * Index into the sorted parents array; -1 means nothing is chosen yet and leaves no row
     * preselected. It is never reset, so a dialog built again from the same instance preselects
     * the last chosen group.
     */
    private int _selectedItem = -1;
    private String translationModule;

    public interface OnFinishedListener {
        void onFinished(FacilityType selected);
        void onCancel();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Sorted so that a row index from the single-choice list also indexes parents;
        // parentsTranslated keeps the same order. For example, keys B and A become A, B, and
        // tapping the second row selects B.
        final String[] parents = _items.keySet().toArray(new String[this._items.keySet().size()]);
        Arrays.sort(parents);

        final String[] parentsTranslated = translate(parents);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(_strParentTitle)
                .setSingleChoiceItems(parentsTranslated, _selectedItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        _selectedItem = which;
                        CnpLogger.i(LOG_TAG, "Selected parent: " + parents[which]);
                    }
                })
                .setPositiveButton(getActivity().getString(R.string.dialog_dualradio_positive), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Confirming without tapping a group ends the flow as a cancel.
                        if(_selectedItem < 0)
                        {
                            _onFinishedListener.onCancel();
                            return;
                        }

                        // Child names are sorted alphabetically, so a row index in the child
                        // dialog refers to this sorted array, not to the order of the stored list.
                        final String[] items = getChildItems(parents[_selectedItem]).toArray(new String[getChildItems(parents[_selectedItem]).size()]);
                        Arrays.sort(items);

                        CnpRadioDialog dialog2 = new CnpRadioDialog();
                        dialog2.setTitle(_strChildTitle)
                                .setTranslationModule(translationModule)
                                .setItems(items)
                                .setListener(new CnpRadioDialog.OnFinishedListener() {
                                    @Override
                                    public void onFinished(String selected, int index) {
                                        CnpLogger.i(LOG_TAG, "Child Radio Dialog onFinished, selected: " + selected);
                                        // Maps the sorted index back to a name and then to its
                                        // FacilityType; if two entries share a name, the first one
                                        // in the stored list is returned.
                                        FacilityType item = getChildItemByName(parents[_selectedItem], items[index]);
                                        _onFinishedListener.onFinished(item);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                })
                                .show(getFragmentManager(), "tag");
                    }
                })
                .setNegativeButton(Translator.translate(getActivity(), "dialog_cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        _onFinishedListener.onCancel();
                    }
                });

        return builder.create();
    }

    /**
     * Returns an array of the same length and order. With an empty module, names are copied as
     * they are; otherwise each name is looked up through Translator for that module. The module
     * must be set before this runs, because equals is called on it.
     */
    private String[] translate(String[] parents)
    {
        String[] result = new String[parents.length];
        for(int i = 0; i < parents.length; i++)
        {
            if(this.translationModule.equals("")) {
                result[i] = parents[i];
            }else{
                result[i] = Translator.translateString(getActivity(), this.translationModule, parents[i]);
            }
        }

        CnpLogger.d("DEBUG", "Result=" + result);
        return result;
    }

    /**
     * Collects the entry names of one group in stored-list order; the parent comes from the map's
     * own keys, so the lookup finds a list.
     */
    private ArrayList<String> getChildItems(String parent)
    {
        ArrayList<String> res = new ArrayList<String>();
        for(FacilityType item : this._items.get(parent))
        {
            res.add(item.name);
        }

        return res;
    }

    private FacilityType getChildItem(String parent, int index)
    {
        return this._items.get(parent).get(index);
    }

    /**
     * Scans the group's list in order and returns null if no entry has the given name.
     */
    private FacilityType getChildItemByName(String parent, String name)
    {
        for(FacilityType item : this._items.get(parent))
        {
            if(item.name.equals(name))
            {
                return item;
            }
        }

        return null;
    }

    public FacilityTypeDialog setItems(Map<String, ArrayList<FacilityType>> map)
    {
        _items = map;
        return this;
    }

    @Override
    public FacilityTypeDialog setTitle(String title)
    {
        CnpLogger.i(LOG_TAG, "setTitle(" + title + ") called.");
        this._strParentTitle = title;
        return this;
    }

    public FacilityTypeDialog setChildTitle(String title)
    {
        CnpLogger.i(LOG_TAG, "setTitle(" + title + ") called.");
        this._strChildTitle = title;
        return this;
    }

    public FacilityTypeDialog setListener(OnFinishedListener listener)
    {
        this._onFinishedListener = listener;
        return this;
    }

    public FacilityTypeDialog setTranslationModule(String translationModule)
    {
        this.translationModule = translationModule;
        return this;
    }
}
