/*
 * Builds a two-step picker over a map of parent keys to FurnitureType lists. First it shows the
 * parent keys as a sorted single-choice list, translated when a translation module is set. The
 * positive button then opens a CnpRadioDialog with the chosen parent's child names, and the
 * listener gets the untranslated parent key and the child's id. The negative button, or the
 * positive button with no parent chosen, reports cancel instead. setItems, setTranslationModule
 * and setListener must all be called before the dialog is shown, because onCreateDialog and its
 * callbacks read those fields.
 */
package com.draritro.cnpmobile2.app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contract.obj.FurnitureType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FurnitureTypeDialog extends CnpDialog {
    private static final String LOG_TAG = "FurnitureTypeDialog";

    private OnFinishedListener _onFinishedListener;
    private String _strParentTitle = "Hello Parent!";
    private String _strChildTitle = "Hello Child!";
    /**
     * Each key becomes one parent entry, and the name and id of each FurnitureType in its list
     * become one child entry.
     */
    private Map<String, ArrayList<FurnitureType>> _items;
    /**
     * -1 means no parent is chosen, so the list opens with nothing checked. The index stays set
     * after a choice, so a dialog rebuilt on the same instance opens with that entry checked.
     */
    private int _selectedItem = -1;
    private String _selectedChild;
    private String translationModule;

    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The key array is sorted and kept untranslated, so an index from the list maps back to
        // the raw key. For example, keys {chair, bed} become [bed, chair], and which = 1 gives
        // chair, whatever its translated label is.
        final String[] parents = _items.keySet().toArray(new String[(_items.keySet()).size()]);
        Arrays.sort(parents);
        final String[] parentsTranslated = translate(parents);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(_strParentTitle)
                .setSingleChoiceItems(parentsTranslated, _selectedItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the index is recorded here; nothing reaches the listener until a
                        // button is pressed.
                        _selectedItem = which;
                        CnpLogger.i(LOG_TAG, "Selected parent: " + parents[which]);
                    }
                })
                .setPositiveButton(Translator.translate(getActivity(), "dialog_dualradio_positive"), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Confirming without any selection is reported as a cancel rather than
                        // opening an empty child dialog.
                        if (_selectedItem < 0) {
                            _onFinishedListener.onCancel();
                            return;
                        }
                        // The parent comes from the map's own keys, so the lookup finds its list.
                        final HashMap<String, Integer> children = getChildItems(parents[_selectedItem]);
                        new CnpRadioDialog()
                                .setTitle(_strChildTitle)
                                .setItems(children.keySet().toArray(new String[0]))
                                .setTranslationModule(translationModule)
                                .setListener(new CnpRadioDialog.OnFinishedListener() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onFinished(final String selected, final int s) {
                                        CnpLogger.i(LOG_TAG, "Child Radio Dialog onFinished, selected: " + selected);
                                        // The child's name is turned back into its FurnitureType
                                        // id through the map built above.
                                        _onFinishedListener.onFinished(parents[_selectedItem], children.get(selected));
                                    }
                                })
                                .show(getFragmentManager(), "tag");
                    }
                })
                .setNegativeButton(Translator.translate(getActivity(), "dialog_cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        _onFinishedListener.onCancel();
                    }
                });

        return builder.create();
    }

    private String[] getParentItems() {
        return _items.keySet().toArray(new String[(_items.keySet()).size()]);
    }

    /**
     * Builds name to id. If two types share a name, the one later in the list overwrites the
     * earlier one.
     */
    private HashMap<String, Integer> getChildItems(final String parent) {
        final ArrayList<FurnitureType> types = _items.get(parent);
        final HashMap<String, Integer> data = new HashMap<>();
        for (final FurnitureType ft : types)
            data.put(ft.name, ft.id);
        return data;
    }

    public FurnitureTypeDialog setItems(final Map<String, ArrayList<FurnitureType>> fmap) {
        _items = fmap;
        return this;
    }

    public FurnitureTypeDialog setTitles(final String parent, final String child) {
        CnpLogger.i(LOG_TAG, "setTitle(" + parent + ", " + child + ") called.");
        _strParentTitle = parent;
        _strChildTitle = child;
        return this;
    }

    public FurnitureTypeDialog setListener(final OnFinishedListener listener) {
        _onFinishedListener = listener;
        return this;
    }

    /**
     * With an empty module name the labels are returned unchanged; otherwise each label goes
     * through Translator.translateString. The result is sized by the map's key count, which equals
     * the input length for the parents array passed from onCreateDialog.
     */
    private String[] translate(final String[] toTranslate) {
        final String[] result = new String[_items.keySet().size()];
        for (int i = 0; i < toTranslate.length; i++) {
            if (translationModule.equals(""))
                result[i] = toTranslate[i];
            else
                result[i] = Translator.translateString(getActivity(), translationModule, toTranslate[i]);
        }
        CnpLogger.d("DEBUG", "Result=" + result);
        return result;
    }

    public FurnitureTypeDialog setTranslationModule(final String module) {
        this.translationModule = module;
        return this;
    }

    public interface OnFinishedListener {
        public void onCancel();

        /**
         * parent is the untranslated map key and child is the FurnitureType id.
         */
        public void onFinished(String parent, int child);
    }
}
