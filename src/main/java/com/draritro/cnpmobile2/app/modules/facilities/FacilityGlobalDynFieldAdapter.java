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
import java.util.TreeMap;

/**
 * An Adapter which is a part of FacilityForm.
 * Use to show and fill out dynamic (user-defined) form fields.
 */
public class FacilityGlobalDynFieldAdapter extends RecyclerView
        .Adapter<FacilityGlobalDynFieldAdapter.ViewHolder> {

    private static final String LOG_TAG = "FacilityGDynFieldAdapter";

    private Context context;
    private final FacilityForm form;
    /**
     * Key is the slot number 1..20. The value holds (slot, question name, option string) for that
     * slot.
     */
    private Map<Integer, Triplet<Integer, String, String>> dynFields;
    private FacilityType facilityType;
    private static final String TRANSLATION_MODULE = "facilityType";
    /**
     * Indexed by the 0-based list position, parallel to the slots.
     */
    private String[] initialValues; // array of initial values

    public FacilityGlobalDynFieldAdapter(Context context, FacilityForm form) {
        this.context = context;
        this.form = form;
    }

    /**
     * Update this adapter with new facilityType/initial values and notifyDataSetChanged
     *
     * @param facilityType master data model
     * @param initialValues answers for the dyn fields, i.e. previously stored values
     */
    public void update(FacilityType facilityType, String[] initialValues) {
        this.facilityType = facilityType;
        this.initialValues = initialValues;

        updateDynFields();
    }

    /**
     * Update dyn fields from form/facilityType
     */
    private void updateDynFields() {
        // local helper structure
        dynFields = new TreeMap<>();
        // An empty map gives getItemCount() 0, so nothing is shown. A slot appears only if its
        // dynName is non-empty, and dynName1..20 must be non-null for isEmpty().
        if (facilityType == null) return; // simply, when there is no facilityType, list is empty

        // no question => no list item
        if (!facilityType.dynName1.isEmpty()) dynFields.put(1, new Triplet<>(1, facilityType.dynName1, facilityType.dynOption1));
        if (!facilityType.dynName2.isEmpty()) dynFields.put(2, new Triplet<>(2, facilityType.dynName2, facilityType.dynOption2));
        if (!facilityType.dynName3.isEmpty()) dynFields.put(3, new Triplet<>(3, facilityType.dynName3, facilityType.dynOption3));
        if (!facilityType.dynName4.isEmpty()) dynFields.put(4, new Triplet<>(4, facilityType.dynName4, facilityType.dynOption4));
        if (!facilityType.dynName5.isEmpty()) dynFields.put(5, new Triplet<>(5, facilityType.dynName5, facilityType.dynOption5));
        if (!facilityType.dynName6.isEmpty()) dynFields.put(6, new Triplet<>(6, facilityType.dynName6, facilityType.dynOption6));
        if (!facilityType.dynName7.isEmpty()) dynFields.put(7, new Triplet<>(7, facilityType.dynName7, facilityType.dynOption7));
        if (!facilityType.dynName8.isEmpty()) dynFields.put(8, new Triplet<>(8, facilityType.dynName8, facilityType.dynOption8));
        if (!facilityType.dynName9.isEmpty()) dynFields.put(9, new Triplet<>(9, facilityType.dynName9, facilityType.dynOption9));
        if (!facilityType.dynName10.isEmpty()) dynFields.put(10, new Triplet<>(10, facilityType.dynName10, facilityType.dynOption10));
        if (!facilityType.dynName11.isEmpty()) dynFields.put(11, new Triplet<>(11, facilityType.dynName11, facilityType.dynOption11));
        if (!facilityType.dynName12.isEmpty()) dynFields.put(12, new Triplet<>(12, facilityType.dynName12, facilityType.dynOption12));
        if (!facilityType.dynName13.isEmpty()) dynFields.put(13, new Triplet<>(13, facilityType.dynName13, facilityType.dynOption13));
        if (!facilityType.dynName14.isEmpty()) dynFields.put(14, new Triplet<>(14, facilityType.dynName14, facilityType.dynOption14));
        if (!facilityType.dynName15.isEmpty()) dynFields.put(15, new Triplet<>(15, facilityType.dynName15, facilityType.dynOption15));
        if (!facilityType.dynName16.isEmpty()) dynFields.put(16, new Triplet<>(16, facilityType.dynName16, facilityType.dynOption16));
        if (!facilityType.dynName17.isEmpty()) dynFields.put(17, new Triplet<>(17, facilityType.dynName17, facilityType.dynOption17));
        if (!facilityType.dynName18.isEmpty()) dynFields.put(18, new Triplet<>(18, facilityType.dynName18, facilityType.dynOption18));
        if (!facilityType.dynName19.isEmpty()) dynFields.put(19, new Triplet<>(19, facilityType.dynName19, facilityType.dynOption19));
        if (!facilityType.dynName20.isEmpty()) dynFields.put(20, new Triplet<>(20, facilityType.dynName20, facilityType.dynOption20));

        // The list is redrawn after dynFields has been rebuilt, so getItemCount and
        // onBindViewHolder see the new map.
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is where layouts are declared
     */
    @Override
    public FacilityGlobalDynFieldAdapter.ViewHolder onCreateViewHolder(
            ViewGroup viewGroup, int viewType) {
        View itemView = ListItemDynFieldBinding.inflate(LayoutInflater.from(viewGroup.getContext()),
                viewGroup, false).getRoot();

        return new ViewHolder(context, itemView, form);
    }

    /**
     * Binds the dyn field and its initial value to the given position
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // List position i maps to the i-th filled slot in ascending order and to that slot's
        // entry in initialValues. For example, with slots 1 and 3 filled, position 1 reads slot 3.
        Integer slot = new ArrayList<>(dynFields.keySet()).get(i);
        viewHolder.onBind(dynFields.get(slot), initialValues[slot - 1]); // dynFields uses 1-based index
    }

    /**
     * The actual count of this recycler view
     */
    @Override
    public int getItemCount() {
        int size = dynFields.size();
        return size;
    }


    /**
     * Translates all strings of the list within the given module
     *
     * @param context the activity context
     * @param parent the parent module for translation
     * @param array the array with strings to be translated
     * @return the array of translated strings
     */
    private static String[] translateStringArray(Context context, String parent, ArrayList<String> array) {
        String[] res = new String[array.size()];
        for(int i = 0; i < array.size(); i++) {
            // An empty module name returns the strings untranslated.
            if (parent.equals(""))
                res[i] = array.get(i);
            else res[i] = Translator.translateString(context, parent, array.get(i));
        }
        CnpLogger.d("DEBUG", "Result=" + res.toString());
        return res;
    }

    /**
     * View IDs
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Key for View.setTag(int, Object). On each field it holds the last value or index already
         * reported to the form, so repeated callbacks with the same content are not stored again.
         */
        private static final int INITIAL_VALUE = 98298282; // tag key, see below for reason

        private Context context;
        private TextView name;
        private EditText text;
        private EditText num;
        private Spinner spinner;
        private final FacilityForm form;
        private int position;
        private static final int TYPE_TEXT = 1;
        private static final int TYPE_NUM = 2;
        private static final int TYPE_CHOICE = 3;

        /**
         * Constructor
         * @param context Activity
         * @param itemView the inflated list item
         * @param form for call back
         */
        public ViewHolder(Context context, View itemView, FacilityForm form) {
            super(itemView);

            this.context = context;
            this.form = form;

            name = (TextView) itemView.findViewById(R.id.dyn_name);
            text = (EditText) itemView.findViewById(R.id.dyn_text);
            num = (EditText) itemView.findViewById(R.id.dyn_num);
            spinner = (Spinner) itemView.findViewById(R.id.dyn_spinner);
        }

        /**
         * called from onBindViewHolder
         *
         * @param field containing i/name/options,filled from facilityType
         * @param initialValue String content of initial value
         */
        void onBind(final Triplet<Integer, String, String> field, String initialValue) {
            // safety first
            if (field == null) return;

            // position is the slot number passed to setDynAnswer, not the adapter position.
            position = field.getFirst(); // we need the 1-based index here
            String n = field.getSecond();

            // general name is simple text and translated
            name.setText(Translator.translateString(context, TRANSLATION_MODULE, n));
            name.setVisibility(View.VISIBLE);

            // multi-use distinction for text/number/choose
            switch (getType(field.getThird())) {
                case TYPE_TEXT: // simple text
                    text.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Each edit is stored under this slot immediately.
                            text.setTag(INITIAL_VALUE, s); // tag to avoid calling twice at init
                            form.setDynAnswer(position, s.toString());
                        }
                    });
                    text.setText(initialValue);
                    num.setTag(INITIAL_VALUE, initialValue); // tag to avoid calling twice at init
                    text.setVisibility(View.VISIBLE);
                    num.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                    break;
                case TYPE_NUM:
                    num.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // check the initial thing (see above) that prevents from calling this twice at start
                            if (num.getTag(INITIAL_VALUE) != null) {
                                // The tag is compared with the Editable's text via equals. A write
                                // happens only when that comparison reports a change.
                                if (!num.getTag(INITIAL_VALUE).equals(s.toString())) {  // avoid repeating
                                    num.setTag(INITIAL_VALUE, s.toString());
                                    form.setDynAnswer(position, s.toString());
                                }
                            }
                        }
                    });
                    num.setText(initialValue);
                    // The tag is set after setText, so the callback fired by setText still sees
                    // the previous tag. On the first bind that tag is null, so no write happens.
                    num.setTag(INITIAL_VALUE, initialValue == null ? "" : initialValue); // set initial value to avoid calling twice at start
                    num.setVisibility(View.VISIBLE);
                    text.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                    break;
                case TYPE_CHOICE: // determine what will be shown (Spinner)
                    CnpLogger.wtf(LOG_TAG, "TYPE_CHOICE " + position + " -- " + field.getSecond() + "==" + initialValue);
                    // first is empty (i.e. nothing to be selected)

                    final ArrayList<String> choices = new ArrayList<>(Collections.singletonList(""));
                    // then the parsed choices
                    /**
                     * here is where the drop-down options are defined
                     */
                    choices.addAll(Arrays.asList(field.getThird().split("\\|")));
                    // a stored value may not be among the current choices, so keep it selectable
                    if (initialValue != null && !initialValue.equals("") && !choices.contains(initialValue)) {
                        // For example, options "a|b" with stored "c" give ["c","","a","b"], so the
                        // stored answer stays selected.
                        choices.add(0, initialValue);  // put at the beginning
                    }

                    // The translated array runs parallel to choices, with the same indices. Only
                    // the display is translated, and the form receives the untranslated choices
                    // entry.
                    final String[] choicesTranslated = translateStringArray(context, TRANSLATION_MODULE, choices);

                    CnpLogger.wtf(LOG_TAG, "TYPE_CHOICES " + choices + " -- " + choicesTranslated);

                    // attach listener to the spinner
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // this seems to be called always even if nothing new selected
                            String initial = "" + spinner.getTag(INITIAL_VALUE);
                            if (Integer.parseInt(initial) != position) {  // avoid repeating
                                // The untranslated choice at the selected index is stored under
                                // this field's slot.
                                form.setDynAnswer(field.getFirst(), choices.get(position)); // index of the choices array
                                spinner.setTag(INITIAL_VALUE, position); // tag to avoid calling over and over again at init
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // Clearing the selection stores an empty answer.
                            form.setDynAnswer(field.getFirst(), "");
                        }
                    });
                    // Create an ArrayAdapter using the string array and a default spinner layout
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, choicesTranslated);
                    // Specify the layout to use when the list of choices appears
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Apply the adapter to the spinner
                    spinner.setAdapter(dataAdapter);
                    // A null or unmatched initial value falls back to index 0, the empty choice. A
                    // stored value not among the options was prepended above, so it always
                    // matches.
                    spinner.setSelection(getValueIndex(choices.toArray(new String[choices.size()]), initialValue));
                    // The tag is set to the selected index, so the onItemSelected fired by
                    // setSelection sees the same position and writes nothing.
                    spinner.setTag(INITIAL_VALUE, getValueIndex(choices.toArray(new String[choices.size()]), initialValue)); // tag to avoid calling twice at init
                    spinner.setVisibility(View.VISIBLE);
                    text.setVisibility(View.GONE);
                    num.setVisibility(View.GONE);
                    break;
                default:
                    text.setVisibility(View.GONE);
                    num.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
            }
        }

        /**
         * Returns the index of the given array for the given value
         * @param array the array with String values
         * @param value a value to search for
         * @return index of value, if found, otherwise 0
         */
        private int getValueIndex(String[] array, String value) {
            // Entries must be non-null. A null value never matches, so the result is 0.
            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(value)) return i;
            }
            return 0;
        }

        /**
         * Parses the option string of each field, returns a type:
         *   string is simple text always
         *   starts with "#" is a number
         *   contains "|" is a choice from a list of values
         * @param option the option String itself
         * @return the type (1=text, 2=number, 3=choose) -- depending on the content
         */
        private int getType(String option) {
            // The pipe test comes first, so "#a|b" is a choice, not a number.
            if (option.contains("|")) {
                return TYPE_CHOICE;
            } else if (option.startsWith("#")) {
                return TYPE_NUM;
            }  // the rest has default
            // Any other option is text, including an empty string.
            return TYPE_TEXT;
        }
    }
}
