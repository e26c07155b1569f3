/*
 * Binds the dynamic answer fields of a FacilityType to RecyclerView rows and reports each edit
 * back to FacilityForm through setDynAnswer, keyed by the field number 1 to 20. update stores the
 * type and the initial answers, rebuilds dynFields and asks the list to redraw. Each bind has
 * ViewHolder.getType pick one input from the field's label and option string: hidden, free text,
 * number, or dropdown. Row position p shows dynFields key p+1 with initialValues[p]. The view tag
 * INITIAL_VALUE holds the last reported number text or spinner index, so an unchanged value is not
 * reported again.
 */
package com.draritro.cnpmobile2.app.modules.facilities;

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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contract.obj.FacilityType;
import com.draritro.cnpmobile2.app.contract.obj.Triplet;
import com.draritro.cnpmobile2.app.databinding.ListItemDynFieldBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FacilityDynFieldAdapter extends RecyclerView.Adapter<FacilityDynFieldAdapter.ViewHolder> {
    private final static String LOG_TAG = "FacilityDynFieldAdapter";
    private Context context;
    private final FacilityForm form;

    private FacilityType facilityType;
    /**
     * Read by row position, so once a FacilityType is set this array needs at least 20 entries,
     * one for each row.
     */
    private String[] initialValues;
    /**
     * Keyed 1..20. Each value is (field number, label key, option spec); the map is empty when no
     * FacilityType is set.
     */
    private Map<Integer, Triplet<Integer, String, String>> dynFields;

    private static final String TRANSLATION_MODULE = "facilityType";

    public FacilityDynFieldAdapter(Context context,
                                   FacilityForm form) {
        this.context = context;
        this.form = form;
    }

    /**
     * Must run before the adapter is asked for items, because dynFields is first created in
     * updateDynFields and getItemCount reads its size.
     */
    public void update(FacilityType facilityType, String[] initialValues) {
        this.facilityType = facilityType;
        this.initialValues = initialValues;
        updateDynFields();
    }

    private void updateDynFields() {
        // A fresh map on every call. A null type leaves it empty, so getItemCount returns 0.
        dynFields = new HashMap<>();
        if (facilityType == null) {
            return;
        }

        // Concatenating with "" turns each name and option into a String, which getType and the
        // CHOICE split then work on.
        dynFields.put(1, new Triplet<>(1, "" + facilityType.dynName1, "" + facilityType.dynOption1));
        dynFields.put(2, new Triplet<>(2, "" + facilityType.dynName2, "" + facilityType.dynOption2));
        dynFields.put(3, new Triplet<>(3, "" + facilityType.dynName3, "" + facilityType.dynOption3));
        dynFields.put(4, new Triplet<>(4, "" + facilityType.dynName4, "" + facilityType.dynOption4));
        dynFields.put(5, new Triplet<>(5, "" + facilityType.dynName5, "" + facilityType.dynOption5));
        dynFields.put(6, new Triplet<>(6, "" + facilityType.dynName6, "" + facilityType.dynOption6));
        dynFields.put(7, new Triplet<>(7, "" + facilityType.dynName7, "" + facilityType.dynOption7));
        dynFields.put(8, new Triplet<>(8, "" + facilityType.dynName8, "" + facilityType.dynOption8));
        dynFields.put(9, new Triplet<>(9, "" + facilityType.dynName9, "" + facilityType.dynOption9));
        dynFields.put(10, new Triplet<>(10, "" + facilityType.dynName10, "" + facilityType.dynOption10));
        dynFields.put(11, new Triplet<>(11, "" + facilityType.dynName11, "" + facilityType.dynOption11));
        dynFields.put(12, new Triplet<>(12, "" + facilityType.dynName12, "" + facilityType.dynOption12));
        dynFields.put(13, new Triplet<>(13, "" + facilityType.dynName13, "" + facilityType.dynOption13));
        dynFields.put(14, new Triplet<>(14, "" + facilityType.dynName14, "" + facilityType.dynOption14));
        dynFields.put(15, new Triplet<>(15, "" + facilityType.dynName15, "" + facilityType.dynOption15));
        dynFields.put(16, new Triplet<>(16, "" + facilityType.dynName16, "" + facilityType.dynOption16));
        dynFields.put(17, new Triplet<>(17, "" + facilityType.dynName17, "" + facilityType.dynOption17));
        dynFields.put(18, new Triplet<>(18, "" + facilityType.dynName18, "" + facilityType.dynOption18));
        dynFields.put(19, new Triplet<>(19, "" + facilityType.dynName19, "" + facilityType.dynOption19));
        dynFields.put(20, new Triplet<>(20, "" + facilityType.dynName20, "" + facilityType.dynOption20));

        // Any exception from the redraw request is printed and not rethrown, so update still
        // returns normally.
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View inflatedView = ListItemDynFieldBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false).getRoot();
        // Passes the adapter's own context, which the holder uses for translation and for spinner
        // adapters, instead of the parent's context.
        return new ViewHolder(context, inflatedView, form);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Row positions are 0-based and map keys are 1-based: row 0 binds key 1 with
        // initialValues[0].
        holder.onBind(dynFields.get(position + 1), initialValues[position]);
    }

    @Override
    public int getItemCount() {
        // Either 0 (no type) or 20, since updateDynFields adds all twenty keys whenever a type is
        // present.
        return dynFields.size();
    }

    /**
     * Keeps order and length, so spinner entry i shows the label of choices.get(i). An empty
     * module copies the strings unchanged instead of translating them.
     */
    private static String[] translateStringArray(Context context, String module, ArrayList<String> parents) {
        String[] result = new String[parents.size()];
        for (int i = 0; i < parents.size(); i++) {
            if (module.equals("")) {
                result[i] = parents.get(i);
            } else {
                result[i] = Translator.translateString(
                        context, module, parents.get(i));
            }
        }
        CnpLogger.d("DEBUG", "Result=" + result.toString());
        return result;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private final FacilityForm form;
        private LinearLayout dynBlock;
        private TextView name;
        private EditText text;
        private EditText num;
        private Spinner spinner;

        /**
         * Tag key for the last value seen or reported: a String for the number field, an Integer
         * index for the spinner.
         */
        private static final int INITIAL_VALUE = 98298282;
        /**
         * Dyn field number of the currently bound field. The text and number watchers read it when
         * they fire, not when they were added, so they report under whichever field the holder
         * shows at that moment.
         */
        private int position;

        private static final int TYPE_NONE = 0;
        private static final int TYPE_TEXT = 1;
        private static final int TYPE_NUM = 2;
        private static final int TYPE_CHOICE = 3;

        public ViewHolder(Context context, View itemView, FacilityForm form) {
            super(itemView);
            this.context = context;
            this.form = form;
            dynBlock = itemView.findViewById(R.id.dyn_block);
            name = itemView.findViewById(R.id.dyn_name);
            text = itemView.findViewById(R.id.dyn_text);
            num = itemView.findViewById(R.id.dyn_num);
            spinner = itemView.findViewById(R.id.dyn_spinner);
        }

        void onBind(final Triplet<Integer, String, String> field, String initialValue) {
            if (field == null) {
                return;
            }
            this.position = field.getFirst();
            name.setText(Translator.translateString(context, TRANSLATION_MODULE, field.getSecond()));

            ((RecyclerView.LayoutParams)dynBlock.getLayoutParams()).bottomMargin = 8;
            ((RecyclerView.LayoutParams)dynBlock.getLayoutParams()).topMargin = 8;

            // Margins start at 8 on every bind and are cut to 1 only for a hidden row. This keeps
            // a reused holder from keeping collapsed margins.
            int type = getType(field.getSecond(), field.getThird());
            switch (type) {
                case TYPE_NONE:
                default:
                    // An empty label, or any unexpected type, hides the whole row and all four
                    // inputs.
                    dynBlock.setVisibility(View.GONE);
                    ((RecyclerView.LayoutParams)dynBlock.getLayoutParams()).bottomMargin = 1;
                    ((RecyclerView.LayoutParams)dynBlock.getLayoutParams()).topMargin = 1;
                    name.setVisibility(View.GONE);
                    text.setVisibility(View.GONE);
                    num.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                    break;

                case TYPE_TEXT:
                    // The watcher is added before setText, so setting the initial text also
                    // reports it to the form. Every later change is reported with no comparison
                    // against the tag.
                    text.addTextChangedListener(new TextWatcher() {
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                        public void onTextChanged(CharSequence s, int start, int before, int count) { }

                        @Override
                        public void afterTextChanged(Editable s) {
                            text.setTag(INITIAL_VALUE, s);
                            form.setDynAnswer(position, s.toString());
                        }
                    });

                    text.setText(initialValue);
                    num.setTag(INITIAL_VALUE, initialValue);
                    name.setVisibility(View.VISIBLE);
                    dynBlock.setVisibility(View.VISIBLE);
                    text.setVisibility(View.VISIBLE);
                    num.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                    break;

                case TYPE_NUM:
                    // Reports only when the tag exists and differs from the new text. On a first
                    // bind the tag is null, so setText reports nothing.
                    num.addTextChangedListener(new TextWatcher() {
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                        public void onTextChanged(CharSequence s, int start, int before, int count) { }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (num.getTag(INITIAL_VALUE) != null) {
                                if (!num.getTag(INITIAL_VALUE).equals(s.toString())) {
                                    num.setTag(INITIAL_VALUE, s.toString());
                                    form.setDynAnswer(position, s.toString());
                                }
                            }
                        }
                    });

                    num.setText(initialValue);
                    // The tag is set after setText, so later edits compare against the initial
                    // value. Example: initial "5", the user types "56"; the tag "5" differs, so
                    // "56" is reported and stored as the new tag.
                    num.setTag(INITIAL_VALUE, initialValue == null ? "" : initialValue);
                    name.setVisibility(View.VISIBLE);
                    dynBlock.setVisibility(View.VISIBLE);
                    num.setVisibility(View.VISIBLE);
                    text.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                    break;

                case TYPE_CHOICE:
                    CnpLogger.wtf(LOG_TAG, "TYPE_CHOICE " + position + " -- " + field.getSecond() + "==" + initialValue);
                    // The list starts with a blank entry. Option "a|b" gives ["", "a", "b"].
                    ArrayList<String> choices = new ArrayList<>(
                            Collections.singletonList(""));
                    choices.addAll(Arrays.asList(field.getThird().split("\\|")));
                    // A stored answer that is not among the options goes first. Initial "x" gives
                    // ["x", "", "a", "b"], so the spinner can still show it.
                    if (initialValue != null && !initialValue.equals("") && !choices.contains(initialValue)) {
                        choices.add(0, initialValue);
                    }
                    // Only the display labels are translated. Answers sent to the form come from
                    // the untranslated choices list at the same index.
                    String []choicesTranslated = translateStringArray(context, TRANSLATION_MODULE, choices);
                    CnpLogger.wtf(LOG_TAG, "TYPE_CHOICES " + choices + " -- " + choicesTranslated);
                    // Compares the selected index with the Integer stored in the tag and reports
                    // only a new index. It uses the field number captured at bind time, not the
                    // holder's position field.
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> av, View v, int selectedPosition, long id) {
                            // skip if the selected index is unchanged
                            String initial = spinner.getTag(INITIAL_VALUE) + "";
                            if (Integer.parseInt(initial) != selectedPosition) {
                                form.setDynAnswer(field.getFirst(), choices.get(selectedPosition));
                                spinner.setTag(INITIAL_VALUE, selectedPosition);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> av) {
                            // An empty selection is reported as a blank answer for this field.
                            form.setDynAnswer(field.getFirst(), "");
                        }
                    });

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
                            android.R.layout.simple_spinner_item, choicesTranslated);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(dataAdapter);

                    // Selects the initial answer's index. A null or missing value falls back to 0,
                    // which is the blank entry unless a stored answer was inserted first. The tag
                    // is then set to the same index, so this starting choice is not reported as a
                    // change.
                    spinner.setSelection(getValueIndex(choices.toArray(new String[0]), initialValue));
                    spinner.setTag(INITIAL_VALUE, getValueIndex(choices.toArray(new String[0]), initialValue));
                    name.setVisibility(View.VISIBLE);
                    dynBlock.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.VISIBLE);
                    text.setVisibility(View.GONE);
                    num.setVisibility(View.GONE);
                    break;

            }
        }

        /**
         * Linear search that returns the first equal entry, or 0 when nothing matches. Example:
         * ["", "a", "b"] with "b" gives 2; with null it gives 0.
         */
        private int getValueIndex(String []array, String value) {
            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(value)) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * The order of the checks decides the type. An empty label hides the field. Any "|" makes
         * a dropdown before "#" is looked at, so "#a|b" is a choice, "#" alone is a number, and
         * "abc" is text.
         */
        private int getType(String name, String option) {
            if (name.equals("")) {
                return TYPE_NONE;
            } else if (option.contains("|")) {
                return TYPE_CHOICE;
            } else if (option.startsWith("#")) {
                return TYPE_NUM;
            } else {
                return TYPE_TEXT;
            }
        }
    }
}
