/*
 * Shows the dynamic fields of a furniture type as a list of twenty rows and sends the answers back
 * to the form. The adapter reads dynName1..dynName20 and dynOption1..dynOption20 from the current
 * FurnitureType into a map keyed by slot number 1..20. Row position p binds slot p+1, with its
 * prefilled value from initialValues. The ViewHolder picks a text box, a number box or a spinner
 * from the option string, or hides the row. Each edit or selection is passed to form.setDynAnswer
 * with the slot number. update swaps the furniture type, merges new values into initialValues and
 * rebuilds the rows.
 */
package com.draritro.cnpmobile2.app.modules.furnitures;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contract.obj.FurnitureType;
import com.draritro.cnpmobile2.app.contract.obj.Triplet;
import com.draritro.cnpmobile2.app.databinding.ListItemDynFieldBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FurnitureDynFieldAdapter extends RecyclerView.Adapter<FurnitureDynFieldAdapter.ViewHolder> {

    private static final String LOG_TAG = "FurnitureDynFieldAd";
    private static final String TRANSLATION_MODULE = "furnitureType";

    /**
     * Prefilled answers keyed by slot number 1..20. The constructor keeps the caller's map object,
     * and update writes into that same object. Keys missing from an update keep their old values.
     */
    private final Map<Integer, String> initialValues;
    /**
     * Maps slot number to (slot, name, option). Only slots whose name is non-empty are present.
     * The map is replaced with a new one on every rebuild.
     */
    private Map<Integer, Triplet<Integer, String, String>> dynFields;

    private FurnitureType furnitureType;

    private final FurnitureForm form;

    private Context context;

    public FurnitureDynFieldAdapter(Context ctx, FurnitureForm furnitureForm, FurnitureType initialFurnitureType, Map<Integer, String> initialFurnitureValues) {
        context = ctx;
        form = furnitureForm;
        furnitureType = initialFurnitureType;
        initialValues = initialFurnitureValues;

        updateDynFields();
    }

    /**
     * The furniture type is replaced first, then values are merged, with new values overwriting
     * equal keys. Only after both steps does the rebuild run, so rows bind against the new type
     * and the merged values. A null updatedFurnitureValues throws at entrySet.
     */
    public void update(FurnitureType updatedFurnitureType, Map<Integer, String> updatedFurnitureValues) {
        furnitureType = updatedFurnitureType;
        for(Map.Entry<Integer, String> entry : updatedFurnitureValues.entrySet())
            initialValues.put(entry.getKey(), entry.getValue());
        updateDynFields();
    }

    /**
     * The map is cleared before the null check, so a null type leaves no fields and every row
     * binds as hidden. In that case the method returns before the notify step.
     */
    private void updateDynFields() {
        dynFields = new HashMap<>();
        if(furnitureType == null)
            return;

        // Each slot N is added only when dynNameN is non-empty, and its option is stored unparsed
        // for getType. For example, dynName3 "Color" with dynOption3 "red|blue" gives entry 3 →
        // (3, "Color", "red|blue"). A null dynNameN throws here.
        if (!furnitureType.dynName1.isEmpty())
            dynFields.put(1, new Triplet<>(1, furnitureType.dynName1, furnitureType.dynOption1));
        if (!furnitureType.dynName2.isEmpty())
            dynFields.put(2, new Triplet<>(2, furnitureType.dynName2, furnitureType.dynOption2));
        if (!furnitureType.dynName3.isEmpty())
            dynFields.put(3, new Triplet<>(3, furnitureType.dynName3, furnitureType.dynOption3));
        if (!furnitureType.dynName4.isEmpty())
            dynFields.put(4, new Triplet<>(4, furnitureType.dynName4, furnitureType.dynOption4));
        if (!furnitureType.dynName5.isEmpty())
            dynFields.put(5, new Triplet<>(5, furnitureType.dynName5, furnitureType.dynOption5));
        if (!furnitureType.dynName6.isEmpty())
            dynFields.put(6, new Triplet<>(6, furnitureType.dynName6, furnitureType.dynOption6));
        if (!furnitureType.dynName7.isEmpty())
            dynFields.put(7, new Triplet<>(7, furnitureType.dynName7, furnitureType.dynOption7));
        if (!furnitureType.dynName8.isEmpty())
            dynFields.put(8, new Triplet<>(8, furnitureType.dynName8, furnitureType.dynOption8));
        if (!furnitureType.dynName9.isEmpty())
            dynFields.put(9, new Triplet<>(9, furnitureType.dynName9, furnitureType.dynOption9));
        if (!furnitureType.dynName10.isEmpty())
            dynFields.put(10, new Triplet<>(10, furnitureType.dynName10, furnitureType.dynOption10));

        if (!furnitureType.dynName11.isEmpty())
            dynFields.put(11, new Triplet<>(11, furnitureType.dynName11, furnitureType.dynOption11));
        if (!furnitureType.dynName12.isEmpty())
            dynFields.put(12, new Triplet<>(12, furnitureType.dynName12, furnitureType.dynOption12));
        if (!furnitureType.dynName13.isEmpty())
            dynFields.put(13, new Triplet<>(13, furnitureType.dynName13, furnitureType.dynOption13));
        if (!furnitureType.dynName14.isEmpty())
            dynFields.put(14, new Triplet<>(14, furnitureType.dynName14, furnitureType.dynOption14));
        if (!furnitureType.dynName15.isEmpty())
            dynFields.put(15, new Triplet<>(15, furnitureType.dynName15, furnitureType.dynOption15));
        if (!furnitureType.dynName16.isEmpty())
            dynFields.put(16, new Triplet<>(16, furnitureType.dynName16, furnitureType.dynOption16));
        if (!furnitureType.dynName17.isEmpty())
            dynFields.put(17, new Triplet<>(17, furnitureType.dynName17, furnitureType.dynOption17));
        if (!furnitureType.dynName18.isEmpty())
            dynFields.put(18, new Triplet<>(18, furnitureType.dynName18, furnitureType.dynOption18));
        if (!furnitureType.dynName19.isEmpty())
            dynFields.put(19, new Triplet<>(19, furnitureType.dynName19, furnitureType.dynOption19));
        if (!furnitureType.dynName20.isEmpty())
            dynFields.put(20, new Triplet<>(20, furnitureType.dynName20, furnitureType.dynOption20));

        // The constructor also calls this before any RecyclerView is attached. RecyclerView throws
        // IllegalStateException when notified while it is computing a layout, and such exceptions
        // are printed here instead of propagating.
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false, as RecyclerView requires. Only the root is
        // kept, and the ViewHolder finds its child views by id.
        final ListItemDynFieldBinding binding = ListItemDynFieldBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        final View inflatedView = binding.getRoot();
        return new ViewHolder(context, inflatedView, form);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CnpLogger.wtf(LOG_TAG, "ADDED " + (position + 1));
        // Adapter positions are 0-based and slots are 1-based, so position 0 shows slot 1. A slot
        // with no entry binds the blank triplet (0, "", ""), which getType maps to TYPE_NONE.
        // initialValues.get returns null when the slot has no prefilled value.
        if(dynFields.containsKey((position+1)))
            holder.onBind(dynFields.get((position+1)), initialValues.get((position+1)));
        else
            holder.onBind(new Triplet<>(0, "", ""), "");
    }

    @Override
    public int getItemCount() {
        // The count stays fixed at the twenty dynName slots, however many are filled. Empty slots
        // still take a row, but it is fully hidden.
        return 20; // number of dynamic fields
    }


    /**
     * Returns an array of the same length and order as parents. This keeps spinner index i aligned
     * with choices.get(i). An empty module copies the strings without translating them.
     */
    private static String[] translateStringArray(Context ctx,  String module, ArrayList<String> parents) {
        String[] result = new String[parents.size()];
        for(int i = 0; i<parents.size();i++) {
            if(module.equals(""))
                result[i] = parents.get(i);
            else
                result[i] = Translator.translateString(ctx, module, parents.get(i));
        }
        CnpLogger.d("DEBUG", "Result=" + result.toString());
        return result;
    }

    /**
     * Holds one row's four widgets and rebinds them to whichever slot the row currently shows.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder  {

        private static final int TYPE_TEXT = 1;
        private static final int TYPE_NUM = 2;
        private static final int TYPE_CHOICE = 3;
        private static final int TYPE_NONE = 0;
        /**
         * Key for View.setTag/getTag. Each widget uses it to remember the last value it saw, so
         * unchanged values are not reported again.
         */
        private static final int INITIAL_VALUE = 98298282;
        private Context context;
        private final FurnitureForm form;

        private EditText text;
        private EditText num;
        private Spinner spinner;
        private TextView name;
        /**
         * Holds the slot number from field.getFirst(), not the adapter position. The text and
         * number watchers read this field when they fire, so they report the slot most recently
         * bound.
         */
        private int position;


        public ViewHolder(Context ctx, View itemView, FurnitureForm furnitureForm) {
            super(itemView);

            context = ctx;
            form = furnitureForm;

            name = (TextView) itemView.findViewById(R.id.dyn_name);
            text = (EditText) itemView.findViewById(R.id.dyn_text);
            num = (EditText) itemView.findViewById(R.id.dyn_num);
            spinner = (Spinner) itemView.findViewById(R.id.dyn_spinner);

        }

        void onBind(final Triplet<Integer, String, String> field, String initialValue) {
            // This is set before the listeners are attached, so any callbacks fired during binding
            // already carry this slot.
            position = field.getFirst();
            name.setText(Translator.translateString(context, TRANSLATION_MODULE, field.getSecond()));
            name.setVisibility(View.VISIBLE);

            // depending on type
            int type = getType(field.getThird(), field.getSecond());
            // The literal cases 1, 2, 3 and 0 match TYPE_TEXT, TYPE_NUM, TYPE_CHOICE and
            // TYPE_NONE.
            switch (type) {
                case 1:
                    // text
                    CnpLogger.i(LOG_TAG, "TYPE_TEXT "+position+" -- " + field.getSecond()+"=="+initialValue);
                    // The watcher stores the latest text in the tag and reports every change. The
                    // watcher is added before setText below, so the initial value itself triggers
                    // afterTextChanged and is sent to the form.
                    text.addTextChangedListener(new TextWatcher() {
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                        public void onTextChanged(CharSequence s, int start, int before, int count) { }
                        public void afterTextChanged(Editable s) {
                            CnpLogger.i(LOG_TAG, "afterTextChanged-1: "+s+" -- "+text.getTag(INITIAL_VALUE));
                            CnpLogger.i(LOG_TAG, "afterTextChanged: "+s);
                            text.setTag(INITIAL_VALUE, s);
                            form.setDynAnswer(position, s.toString());
                        }
                    });

                    text.setText(initialValue);
                    text.setTag(INITIAL_VALUE, initialValue);
                    text.setVisibility(View.VISIBLE);
                    num.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                    break;
                case 2:
                    // num
                    CnpLogger.i(LOG_TAG, "TYPE_NUM "+position+" -- " + field.getSecond()+"=="+initialValue);
                    num.addTextChangedListener(new TextWatcher() {
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                        public void onTextChanged(CharSequence s, int start, int before, int count) {}
                        public void afterTextChanged(Editable s) {
                            // A null tag counts as "", so the field reports only when the text
                            // differs from the last stored value. For example, a stored "5"
                            // followed by an edit to "5" sends nothing, while an edit to "7" sends
                            // "7".
                            Object prevTag = num.getTag(INITIAL_VALUE) != null ? num.getTag(INITIAL_VALUE) : "";
                            String prev = "" + prevTag;
                            if(!prev.equals(s.toString())) {
                                CnpLogger.i(LOG_TAG, "afterTextChanged: " + s);
                                num.setTag(INITIAL_VALUE, s.toString());
                                form.setDynAnswer(position, s.toString());
                            }
                        }
                    });
                    // The watcher runs here while the tag still holds the previous bind's value.
                    // So a differing initialValue is reported, for example a previous "" and a new
                    // "5" sends "5". The tag is then set to match.
                    num.setText(initialValue);
                    num.setTag(INITIAL_VALUE, initialValue);
                    num.setVisibility(View.VISIBLE);
                    text.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                    break;
                case 3:
                    // choice
                    CnpLogger.i(LOG_TAG, "TYPE_CHOICE "+position+" -- " + field.getSecond()+"=="+initialValue);
                    // Index 0 is an empty entry, which gives the user a blank choice and serves as
                    // getValueIndex's fallback. For example, the option "red|blue" gives choices
                    // ["", "red", "blue"].
                    final ArrayList<String> choices = new ArrayList<>(Arrays.asList(""));
                    for (String option : field.getThird().split("\\|"))
                        choices.add(option.toString());
                    final String[] choicesTranslated = translateStringArray(context, TRANSLATION_MODULE, choices);

                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            // The listener's position parameter is the spinner index, which hides
                            // the holder field, so the slot is taken from field.getFirst(). The
                            // index is compared with the one stored at bind time, so selecting the
                            // bound value again is not reported.
                            if((Integer)spinner.getTag(INITIAL_VALUE) != position) {
                                CnpLogger.i(LOG_TAG, "onItemSelected " + position);
                                // The form receives the untranslated choice string, not the
                                // translated label the spinner shows.
                                form.setDynAnswer(field.getFirst(), choices.get(position));

                                spinner.setTag(INITIAL_VALUE, position);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                            CnpLogger.i(LOG_TAG, "onNothingSelected");
                            form.setDynAnswer(field.getFirst(), "");
                        }
                    });
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, choicesTranslated);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(dataAdapter);
                    // The initialValue is looked up among the untranslated choices. For example,
                    // "blue" in ["", "red", "blue"] gives 2, while a null or unknown value gives
                    // 0, the blank entry.
                    spinner.setSelection(getValueIndex(choices.toArray(new String[choices.size()]), initialValue));
                    spinner.setTag(INITIAL_VALUE, getValueIndex(choices.toArray(new String[choices.size()]), initialValue));
                    spinner.setVisibility(View.VISIBLE);
                    text.setVisibility(View.GONE);
                    num.setVisibility(View.GONE);

                    break;
                // Unlike the other types, this one also hides the name label, so the row shows
                // nothing.
                case 0:
                    CnpLogger.i(LOG_TAG, "TYPE_NONE "+position+" -- " + field.getSecond()+"=="+initialValue);
                    name.setVisibility(View.GONE);
                    text.setVisibility(View.GONE);
                    num.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                    break;
            }

        }


        /**
         * Returns the index of the first equal element, or 0 when none matches. A null val never
         * matches, since equals(null) is false.
         */
        private int getValueIndex(String[] arr, String val) {
            for(int i=0; i<arr.length; i++) {
                if(arr[i].equals(val)) {
                    return i;
                }
            }
            return 0;
        }


        /**
         * The checks run in order, so an option such as "#|a" counts as a choice, not a number. A
         * null option throws here when the name is non-empty.
         */
        private int getType(String option, String name) {
            // none = name empty
            // spinner = option contains "|"
            // num = option starts with #
            // text = otherwise
            if(name.length()==0)
                return TYPE_NONE;

            if(option.contains("|")) {
                return TYPE_CHOICE;
            }

            if(option.startsWith("#")) {
                return TYPE_NUM;
            }

            return TYPE_TEXT;
        }
    }
}
