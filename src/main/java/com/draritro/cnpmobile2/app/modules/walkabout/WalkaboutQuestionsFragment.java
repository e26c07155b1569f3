/*
 * Builds the question list of one walkabout as child fragments and counts its unfinished
 * questions. onCreateView reads the walkabout UUID argument, inflates the block layout and calls
 * update. update loads the walkabout, its type, the type's questions and the stored answers, and
 * creates an empty answer for any question that has none. It then adds one module fragment per
 * question in a single child-fragment transaction. The questionType string picks the module class,
 * and getTodo repeats the same mapping from a passed Context and Walkabout, so the two switches
 * must change together.
 */
package com.draritro.cnpmobile2.app.modules.walkabout;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.WalkaboutAnswerHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutTypeHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutTypeQuestionHandler;
import com.draritro.cnpmobile2.app.contract.obj.Walkabout;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutAnswer;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutType;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutTypeQuestion;
import com.draritro.cnpmobile2.app.modules.walkabout.modules.Checkbox;
import com.draritro.cnpmobile2.app.modules.walkabout.modules.MultipleChoice;
import com.draritro.cnpmobile2.app.modules.walkabout.modules.NumericInput;
import com.draritro.cnpmobile2.app.modules.walkabout.modules.OkOrComment;
import com.draritro.cnpmobile2.app.modules.walkabout.modules.PhotoRequired;
import com.draritro.cnpmobile2.app.modules.walkabout.modules.Signature;
import com.draritro.cnpmobile2.app.modules.walkabout.modules.SingleChoice;
import com.draritro.cnpmobile2.app.modules.walkabout.modules.Spacer;
import com.draritro.cnpmobile2.app.modules.walkabout.modules.TextInput;
import com.draritro.cnpmobile2.app.modules.walkabout.modules.Title;
import com.draritro.cnpmobile2.app.modules.walkabout.modules.WalkaboutQuestionModule;
import com.draritro.cnpmobile2.app.modules.walkabout.modules.YesNo;
import com.draritro.cnpmobile2.app.modules.wpCheckTree.modules.BarcodeRequired;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WalkaboutQuestionsFragment extends Fragment {
    private static final String LOG_TAG = "WalkaQuestionsFragment";
    /**
     * Callers must put the walkabout UUID as a string under this key; onCreateView parses it with
     * UUID.fromString, so a missing or malformed value throws there.
     */
    public static final String PARAMETER_WALKABOUT_UUID = "walkaboutUuid";
    public static final String TRANSLATOR_MODULE = "audit";

    private ViewGroup container;
    private Bundle savedInstanceState;
    private LayoutInflater inflater;

    private UUID walkaboutUuid;
    private Walkabout _walkabout;
    private WalkaboutType _walkaboutType;
    private LinearLayout _questionsContainer;

    /**
     * Handed to each module created in update, so modules get whatever value this field holds when
     * update runs; call setCallback before the view is created.
     */
    CallBack _cb;
    /**
     * update adds one for each shown question whose answer value WalkaboutQuestionModule.isDone
     * rejects, and only adds to it, so repeated update calls keep accumulating.
     */
    private int countTodo = 0;

    public interface CallBack {
        void onChange();
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public WalkaboutQuestionsFragment setCallback(CallBack cb) {
        this._cb = cb;
        return this;
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments Bundle holding PARAMETER_WALKABOUT_UUID.
        walkaboutUuid = UUID.fromString(this.getArguments().getString(WalkaboutQuestionsFragment.PARAMETER_WALKABOUT_UUID));
        View v = inflater.inflate(R.layout.walkabout_block, container, false);
        _questionsContainer = (LinearLayout) v.findViewById(R.id.walkabout_block_questions);

        // update needs _questionsContainer, so it must run after the findViewById above.
        // ft.commit() applies asynchronously, so module views are not yet in the container when
        // the next line clears it.
        update();
        _questionsContainer.removeAllViews();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    private void update() {
        CnpLogger.d(LOG_TAG, "update " + ((CnpMainActivity) getActivity()).getCursor());
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (_questionsContainer.getChildCount() > 0) {
            _questionsContainer.removeAllViews();
        }

        // read walkaboutType jsonObj
        _walkabout = WalkaboutHandler.get(getActivity(), walkaboutUuid);
        // The type is found by the walkabout's auditTypeId and the questions by that type's id; if
        // either lookup returns null, the following field access throws NullPointerException.
        _walkaboutType = WalkaboutTypeHandler.get(getActivity(), _walkabout.auditTypeId);
        List<WalkaboutTypeQuestion> questions = WalkaboutTypeQuestionHandler.getQuestions(getActivity(), _walkaboutType.id);
        // get existing answers
        Map<UUID, WalkaboutAnswer> answers = WalkaboutAnswerHandler.getQuestionAnswers(getActivity(), walkaboutUuid);

        CnpLogger.i(getClass().getName(), "Add questions " + questions.size());
        for (int i = 0; i < questions.size(); i++) {
            WalkaboutTypeQuestion walkaboutTypeQuestion = questions.get(i);
            // Answers are keyed by question UUID. A question with no entry gets a fresh answer
            // from createNew below, so answer.value and answer.uuid are always readable further
            // down.
            WalkaboutAnswer answer = answers.get(walkaboutTypeQuestion.uuid);
            if (answer == null) {

                CnpLogger.i(LOG_TAG, "add question " + walkaboutTypeQuestion + "\n" +
                        "actualModule: " + walkaboutTypeQuestion.questionType);
                // create empty answer
                answer = WalkaboutAnswerHandler.createNew(getActivity(), _walkabout, walkaboutTypeQuestion);
            }

            // The second put under "uuid" replaces the question UUID, so the module receives the
            // answer's UUID. The question UUID stays only in the fragment tag.
            Bundle bundle = new Bundle();
            bundle.putInt("answerType", 9987373);
            bundle.putString("value", answer.value);
            bundle.putString("uuid", walkaboutTypeQuestion.uuid.toString());
            bundle.putString("uuid", answer.uuid.toString());
            bundle.putString("name", walkaboutTypeQuestion.question);
            // An empty questionOptions is replaced by an empty JSON object literal, so modules
            // always get an object to parse; a null questionOptions would throw on equals.
            bundle.putString("optionsJson", walkaboutTypeQuestion.questionOptions.equals("") ? "{}" : walkaboutTypeQuestion.questionOptions);
            bundle.putString("imageIds", "");

            WalkaboutQuestionModule module = null;
            // The three Require* kinds all map to PhotoRequired. An unknown type is logged and
            // leaves module null, so that question is neither shown nor counted in countTodo.
            switch (walkaboutTypeQuestion.questionType) {
                case "QuestionMulti":
                    module = new MultipleChoice();
                    break;
                case "QuestionSingle":
                    module = new SingleChoice();
                    break;
                case "QuestionNumeric":
                    module = new NumericInput();
                    break;

                case "RequirePhoto":
                case "RequireDocument":
                case "RequireUpload":
                    module = new PhotoRequired();
                    break;
                case "QuestionText":
                    module = new TextInput();
                    break;
                case "QuestionYesNo":
                    module = new YesNo();
                    break;
                case "OkOrComment":
                    module = new OkOrComment();
                    break;
                case "RequireBarcode":
                    module = new BarcodeRequired();
                    break;
                case "Checkbox":
                    module = new Checkbox();
                    break;
                case "Signature":
                    module = new Signature();
                    break;
                case "Title":
                    module = new Title();
                    break;
                case "Spacer":
                    module = new Spacer();
                    break;
                default:
                    CnpLogger.e(LOG_TAG, "Got unknown module! " + walkaboutTypeQuestion.questionType);
                    break;
            }
            CnpLogger.i(LOG_TAG, "Add module! " + module + " TODO " + countTodo);
            if (module != null) {
                module.setArguments(bundle);
                // Modules are tagged with the question UUID, and any fragment already under that
                // tag is removed in the same transaction. A second update therefore replaces
                // modules instead of stacking duplicates.
                Fragment previous = fm.findFragmentByTag(walkaboutTypeQuestion.uuid.toString());
                if (previous != null) {
                    ft.remove(previous);
                }
                ft.add(R.id.walkabout_block_questions, module, walkaboutTypeQuestion.uuid.toString());
            }

            if (module != null) {
                module.setCallback(_cb);
                // For example, if isDone returns true for the value the count stays the same; for
                // a blank answer it rises by one.
                countTodo += WalkaboutQuestionModule.isDone(answer.value) ? 0 : 1;
            }

        }
        // All removes and adds go out in this one commit and are applied after update returns.
        ft.commit();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Counts unfinished questions for any walkabout using only the given context, without touching
     * this fragment's fields or views. A question with no stored answer counts 1. Otherwise the
     * static isDone of the class that update would use decides, and types missing from the switch
     * add nothing. Example: one question without an answer, one text answer rejected by
     * TextInput.isDone and one Checkbox that passes gives 2.
     */
    public int getTodo(Context context, Walkabout walkabout) {
        int todoCnt = 0;
        Log.d(LOG_TAG, "Count ### " + walkabout.uuid + " / " + walkabout.auditTypeId);
        WalkaboutType walkaboutType = WalkaboutTypeHandler.get(context, walkabout.auditTypeId);
        List<WalkaboutTypeQuestion> questions = WalkaboutTypeQuestionHandler.getQuestions(context, walkaboutType.id);
        Map<UUID, WalkaboutAnswer> answers = WalkaboutAnswerHandler.getQuestionAnswers(context, walkabout.uuid);
        for (int i = 0; i < questions.size(); i++) {
            WalkaboutTypeQuestion walkaboutTypeQuestion = questions.get(i);
            WalkaboutAnswer answer = answers.get(walkaboutTypeQuestion.uuid);
            if (answer == null) {
                // no answer at all
                todoCnt += 1;
            } else {
                switch (walkaboutTypeQuestion.questionType) {
                    case "QuestionMulti":
                        todoCnt += MultipleChoice.isDone(answer.value) ? 0 : 1;
                        break;
                    case "QuestionSingle":
                        todoCnt += SingleChoice.isDone(answer.value) ? 0 : 1;
                        break;
                    case "QuestionNumeric":
                        todoCnt += NumericInput.isDone(answer.value) ? 0 : 1;
                        break;
                    case "RequirePhoto":
                    case "RequireDocument":
                    case "RequireUpload":
                        todoCnt += PhotoRequired.isDone(answer.value) ? 0 : 1;
                        break;
                    case "QuestionText":
                        todoCnt += TextInput.isDone(answer.value) ? 0 : 1;
                        break;
                    case "QuestionYesNo":
                        todoCnt += YesNo.isDone(answer.value) ? 0 : 1;
                        break;
                    case "OkOrComment":
                        todoCnt += OkOrComment.isDone(answer.value) ? 0 : 1;
                        break;
                    case "RequireBarcode":
                        todoCnt += BarcodeRequired.isDone(answer.value) ? 0 : 1;
                        break;
                    case "Checkbox":
                        todoCnt += Checkbox.isDone(answer.value) ? 0 : 1;
                        break;
                    case "Signature":
                        todoCnt += Signature.isDone(answer.value) ? 0 : 1;
                        break;
                    case "Title":
                        todoCnt += Title.isDone(answer.value) ? 0 : 1;
                        break;
                    case "Spacer":
                        todoCnt += Spacer.isDone(answer.value) ? 0 : 1;
                        break;
                }
            }
        }
        return todoCnt;
    }


}
