/*
 * Builds the question list of one walkabout check as child fragments, one per question. From the
 * check UUID in the arguments it loads the check, its type, the type's questions and the saved
 * answers keyed by question UUID. Any question without an answer gets one created through
 * WalkaboutCheckAnswerHandler. Each question's type string picks a module fragment, which receives
 * the answer value, the question text and the options in a Bundle. The modules are added to
 * walkabout_block_questions in list order, all within one transaction committed at the end.
 */
package com.draritro.cnpmobile2.app.modules.walkabout;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckAnswerHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckTypeHandler;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckTypeQuestionHandler;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutCheck;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutCheckAnswer;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutCheckType;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutCheckTypeQuestion;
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
import com.draritro.cnpmobile2.app.modules.walkabout.modules.YesNo;
import com.draritro.cnpmobile2.app.modules.wpCheckTree.modules.BarcodeRequired;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WalkaboutCheckQuestionsFragment extends Fragment {

    private static final String LOG_TAG = "WalkaQuestionsFragment";
    private LayoutInflater inflater;
    private ViewGroup container;
    private Bundle savedInstanceState;
    private LinearLayout _questionsContainer;
    private WalkaboutCheckType _walkaboutCheckType;
    private WalkaboutCheck _walkaboutCheck;
    private UUID walkaboutCheckUuid;
    /**
     * Argument key under which WalkaboutCheckForm passes the check UUID as a string.
     */
    public static final String PARAMETER_WALKABOUT_CHECK_UUID  = "walkaboutCheckUuid";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater  = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;
        // Needs a valid UUID string in the arguments, or UUID.fromString throws.
        this.walkaboutCheckUuid = UUID.fromString(getArguments().getString(PARAMETER_WALKABOUT_CHECK_UUID));
        View v = inflater.inflate(R.layout.walkabout_block, container, false);
        _questionsContainer = (LinearLayout) v.findViewById(R.id.walkabout_block_questions);
        // update() writes into _questionsContainer, so it runs only after the layout is inflated
        // and the container is found.
        update();
        // commit() only schedules the transaction to run later on the main thread. The module
        // fragments are therefore attached after this call, and this removal does not take them
        // away.
        _questionsContainer.removeAllViews();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    private void update() {

        CnpLogger.d(LOG_TAG, "update "+ ((CnpMainActivity)getActivity()).getCursor());
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Clears views left from an earlier pass so questions are not shown twice.
        if (_questionsContainer.getChildCount() > 0) {
            _questionsContainer.removeAllViews();
        }
        this._walkaboutCheck = WalkaboutCheckHandler.get(getActivity(), walkaboutCheckUuid);
        this._walkaboutCheckType = WalkaboutCheckTypeHandler.get(getActivity(), _walkaboutCheck.auditCheckPrototypeId);

        WalkaboutCheckTypeQuestion          auditCheckQuestion;
        // Questions belong to the type, found through auditCheckPrototypeId. Answers belong to
        // this check and are keyed by question UUID.
        List<WalkaboutCheckTypeQuestion> aQuestions = WalkaboutCheckTypeQuestionHandler.getQuestions(getActivity(), _walkaboutCheck.auditCheckPrototypeId);
        Map<UUID, WalkaboutCheckAnswer> aAnswers = WalkaboutCheckAnswerHandler.getQuestionAnswers(getActivity(), walkaboutCheckUuid);


        CnpLogger.i(getClass().getName(), "Add questions " + aQuestions.size());
        for (int i=0; i<aQuestions.size(); i++) {
            WalkaboutCheckAnswer auditCheckAnswer;
            auditCheckQuestion = aQuestions.get(i);
            auditCheckAnswer = aAnswers.get(auditCheckQuestion.uuid);
            // A question with no stored answer gets one created here, so auditCheckAnswer.uuid is
            // available for the bundle below.
            if (auditCheckAnswer == null) {
                auditCheckAnswer = WalkaboutCheckAnswerHandler.createNew(getActivity(), _walkaboutCheck, auditCheckQuestion);
            }

            CnpLogger.i("WalkaQuestionsFragment", "add question " +auditCheckQuestion+"module: "+auditCheckQuestion.questionType+" answerUuid="+auditCheckAnswer.uuid);

            Bundle blockParams = new Bundle();
            blockParams.putInt("answerType", 9987372);
            blockParams.putString("value",            auditCheckAnswer.value);
            blockParams.putString("uuid",             auditCheckQuestion.uuid.toString());
            blockParams.putString("uuid",             auditCheckAnswer.uuid.toString());
            blockParams.putString("name",             auditCheckQuestion.question);
            // An empty options string becomes "{}", so the module always receives JSON object
            // text. questionOptions must not be null, since equals is called on it.
            blockParams.putString("optionsJson",      (auditCheckQuestion.questionOptions.equals("") ? "{}" : auditCheckQuestion.questionOptions));
            blockParams.putString("imageIds",         "");

            Fragment fragment = null;
            // A String switch compares with equals, so a null questionType throws
            // NullPointerException here. RequireUpload, RequireDocument and RequirePhoto all share
            // the PhotoRequired module.
            switch (auditCheckQuestion.questionType) {
                case "QuestionMulti":
                    fragment = new MultipleChoice();
                    break;
                case "QuestionSingle":
                    fragment = new SingleChoice();
                    break;
                case "QuestionNumeric":
                    fragment = new NumericInput();
                    break;
                case "RequireUpload":
                case "RequireDocument":
                case "RequirePhoto":
                    fragment = new PhotoRequired();
                    break;
                case "QuestionYesNo":
                    fragment = new YesNo();
                    break;
                case "QuestionText":
                    fragment = new TextInput();
                    break;
                case "OkOrComment":
                    fragment = new OkOrComment();
                    break;
                case "RequireBarcode":
                    fragment = new BarcodeRequired();
                    break;
                case "Checkbox":
                    fragment = new Checkbox();
                    break;
                case "Signature":
                    fragment = new Signature();
                    break;
                case "Title":
                    fragment = new Title();
                    break;
                case "Spacer":
                    fragment = new Spacer();
                    break;
                // An unknown type leaves fragment null, so the question is logged and skipped
                // rather than added.
                default:
                    CnpLogger.e(LOG_TAG, "Got unknown module! " + auditCheckQuestion.questionType);
                    break;
            }
            CnpLogger.i(LOG_TAG, "Add module! " + fragment);
            if (fragment != null) {
                fragment.setArguments(blockParams);
                // Uses add rather than replace, so modules stack in the container in the order of
                // aQuestions.
                ft.add(R.id.walkabout_block_questions, fragment);
            }
        }

        // A single commit for the whole loop applies all the additions together.
        ft.commit();
    }
}
