/*
 * Builds one child fragment per question of an audit's type inside a vertical container. It loads
 * the audit by the UUID in its arguments, then the type's question list and the existing answers
 * keyed by question UUID, creating an answer for any question that lacks one. Each question's
 * questionType picks a fragment class, and all chosen fragments are added in list order in a
 * single transaction committed at the end of update. Each fragment receives the answer value, the
 * answer UUID, the question text and the options JSON as arguments.
 */
package com.draritro.cnpmobile2.app.modules.audit;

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
import com.draritro.cnpmobile2.app.contract.AuditAnswerHandler;
import com.draritro.cnpmobile2.app.contract.AuditHandler;
import com.draritro.cnpmobile2.app.contract.AuditTypeHandler;
import com.draritro.cnpmobile2.app.contract.AuditTypeQuestionHandler;
import com.draritro.cnpmobile2.app.contract.obj.Audit;
import com.draritro.cnpmobile2.app.contract.obj.AuditAnswer;
import com.draritro.cnpmobile2.app.contract.obj.AuditType;
import com.draritro.cnpmobile2.app.contract.obj.AuditTypeQuestion;
import com.draritro.cnpmobile2.app.modules.audit.modules.Checkbox;
import com.draritro.cnpmobile2.app.modules.audit.modules.MultipleChoice;
import com.draritro.cnpmobile2.app.modules.audit.modules.NumericInput;
import com.draritro.cnpmobile2.app.modules.audit.modules.PhotoRequired;
import com.draritro.cnpmobile2.app.modules.audit.modules.Signature;
import com.draritro.cnpmobile2.app.modules.audit.modules.SingleChoice;
import com.draritro.cnpmobile2.app.modules.audit.modules.Spacer;
import com.draritro.cnpmobile2.app.modules.audit.modules.TextInput;
import com.draritro.cnpmobile2.app.modules.audit.modules.Title;
import com.draritro.cnpmobile2.app.modules.wpCheckTree.modules.BarcodeRequired;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AuditQuestionsFragment extends Fragment {
    private static final String LOG_TAG = "AuditQuestionsFragment";
    public static final String PARAMETER_AUDIT_UUID = "parentUuid";
    public static final String TRANSLATOR_MODULE = "workplacechecktree";
    private UUID _auditUuid;
    private Audit _audit;
    private AuditType _auditType;
    private LinearLayout _questionsContainer;

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup parent, Bundle savedInstanceState) {
        // Throws if the parentUuid argument is missing, as the form's own UUID lookup does.
        _auditUuid = UUID.fromString(getArguments().getString(PARAMETER_AUDIT_UUID));
        View v = i.inflate(R.layout.audit_block, parent, false);

        _questionsContainer = (LinearLayout) v.findViewById(R.id.audit_block_questions);

        // Questions are built only when the child manager holds no fragment in the container, so
        // children restored after a recreation are not added a second time.
        if (getChildFragmentManager().findFragmentById(R.id.audit_block_questions) == null) {
            update();
        }

        _questionsContainer.removeAllViews();

        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
    }

    private void update() {
        CnpLogger.d(LOG_TAG, "update " + ((CnpMainActivity) getActivity()).getCursor());
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (_questionsContainer.getChildCount() > 0) {
            _questionsContainer.removeAllViews();
        }
        // The lookups are chained: the audit gives the type UUID, and the type gives the
        // questions.
        _audit = AuditHandler.get(getActivity(), _auditUuid);
        _auditType = AuditTypeHandler.get(getActivity(), _audit.auditTypeUuid);
        List<AuditTypeQuestion> questions = AuditTypeQuestionHandler.getQuestions(getActivity(), _auditType.uuid);
        // Keyed by question UUID, which the loop uses to find each question's answer.
        Map<UUID, AuditAnswer> auditAnswerMap = AuditAnswerHandler.getQuestionAnswers(getActivity(), _auditUuid);

        CnpLogger.i(getClass().getName(), "Add questions " + questions.size());

        for (int i = 0; i < questions.size(); i++) {

            AuditTypeQuestion au = questions.get(i);
            AuditAnswer answer = auditAnswerMap.get(au.uuid);
            // Missing answers are created through the handler, so every question has an answer
            // before its fragment is built.
            if (answer == null) {
                answer = AuditAnswerHandler.createNew(getActivity(), _audit, au);
            }

            String actualModule = au.questionType;
            CnpLogger.i(LOG_TAG, "add question " + au + "\nactualModule: " + actualModule);
            Fragment m = null;
            Bundle args = new Bundle();
            args.putString("value", answer.value);
            args.putString("uuid", au.uuid.toString());
            // Both puts use the key "uuid", so the bundle keeps only the answer's UUID.
            args.putString("uuid", answer.uuid.toString());
            args.putString("name", au.question);
            // An empty options string is sent as "{}", so the module always gets JSON object text.
            args.putString("optionsJson", (au.questionOptions.equals("") ? "{}" : au.questionOptions));
            args.putString("imageIds", "");

            // Document and photo requirements both use PhotoRequired; an unknown type leaves m
            // null, and the question is logged and skipped.
            switch (actualModule) {
                case "QuestionMulti":
                    m = new MultipleChoice();
                    break;
                case "QuestionSingle":
                    m = new SingleChoice();
                    break;
                case "QuestionNumeric":
                    m = new NumericInput();
                    break;
                case "RequireDocument":
                    m = new PhotoRequired();
                    break;
                case "RequirePhoto":
                    m = new PhotoRequired();
                    break;
                case "QuestionText":
                    m = new TextInput();
                    break;
                case "RequireBarcode":
                    m = new BarcodeRequired();
                    break;
                case "Checkbox":
                    m = new Checkbox();
                    break;
                case "Signature":
                    m = new Signature();
                    break;
                case "Title":
                    m = new Title();
                    break;
                case "Spacer":
                    m = new Spacer();
                    break;
                default:
                    CnpLogger.e(LOG_TAG, "Got unknown module! " + au.questionType);
                    break;
            }
            CnpLogger.i(LOG_TAG, "Add module! " + m);
            if (m != null) {
                m.setArguments(args);
                // Uses add rather than replace, so each question stacks under the previous one in
                // list order.
                ft.add(R.id.audit_block_questions, m);
            }
        }

        // A single commit covers all questions, so the fragments attach together when the
        // transaction runs.
        ft.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
