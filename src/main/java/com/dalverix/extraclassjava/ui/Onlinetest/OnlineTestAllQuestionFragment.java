/*
 * Lists every question of the online test in a vertical RecyclerView for review. Each row shows
 * the question's stored ID, its text, and the text of the correct option. The row also shows the
 * user's attempted answer whenever that answer is missing or differs from the correct one. Both
 * lists are read from the local database once, when the view is created. Each row's content comes
 * from the DailyGKConstant list, which also sets the row count.
 */
package com.dalverix.extraclassjava.ui.Onlinetest;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.extraclassjava.Constant.DailyGKConstant;
import com.dalverix.extraclassjava.Constant.GenerateDisplayString;
import com.dalverix.extraclassjava.Constant.Question;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.ui.home.MainActivity;

import java.util.ArrayList;

public class OnlineTestAllQuestionFragment extends Fragment {

    RecyclerView list_all_question;
    private RecyclerView.LayoutManager mLayoutManager;
    ArrayList<DailyGKConstant> ArrayList_With_no_attempted;
    FragmentTransaction transaction;
    ArrayList<Question> attemptedQuestions;
    String attemtAns = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ttwentyallquestion, container, false);
        if (container != null) {
            container.removeAllViews();
        }
        list_all_question = (RecyclerView) view.findViewById(R.id.list_all_question);
        ArrayList_With_no_attempted = MainActivity.dbHandler.getOnlineTestQuestion();
        attemptedQuestions = MainActivity.dbHandler.getOnlineTestAllQuestion();

        mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        list_all_question.setLayoutManager(mLayoutManager);

        // Draws a divider line between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        list_all_question.addItemDecoration(dividerItemDecoration);

        ReviewQuestionAdapter reviewQuestionAdapter = new ReviewQuestionAdapter(getActivity(),
                attemptedQuestions, ArrayList_With_no_attempted);
        // Item changes do not change the RecyclerView's own size, so it can skip a relayout on
        // updates.
        list_all_question.setHasFixedSize(true);
        list_all_question.setLayoutManager(new LinearLayoutManager(getContext()));
        list_all_question.setAdapter(reviewQuestionAdapter);

        view.setFocusableInTouchMode(true);
        view.requestFocus();

        return view;
    }

    /**
     * Binds a row for each entry of arrayList_With_no_attempted.
     */
    public class ReviewQuestionAdapter extends RecyclerView.Adapter<ReviewQuestionAdapter.ViewHolder> {
        Context context;
        ArrayList<Question> arrayList;
        ArrayList<DailyGKConstant> arrayList_With_no_attempted;

        public ReviewQuestionAdapter(Context context, ArrayList<Question> arrayList, ArrayList<DailyGKConstant> arrayList_With_no_attempted) {
            this.context = context;
            this.arrayList = arrayList;
            this.arrayList_With_no_attempted = arrayList_With_no_attempted;

        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView text_question, text_answer, text_correct_answer, text_question_number, text_temp_answer;
            public LinearLayout linear_answer;

            public ViewHolder(View itemView) {
                super(itemView);
                text_question = (TextView) itemView.findViewById(R.id.text_question);
                text_answer = (TextView) itemView.findViewById(R.id.text_answer);
                text_correct_answer = (TextView) itemView.findViewById(R.id.text_correct_answer);
                text_question_number = (TextView) itemView.findViewById(R.id.text_question_number);
                text_temp_answer = (TextView) itemView.findViewById(R.id.text_temp_answer);
                linear_answer = (LinearLayout) itemView.findViewById(R.id.linear_answer);
            }
        }

        @Override
        public ReviewQuestionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_ttwenty_allquestion, parent, false);
            return new ReviewQuestionAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Binding and getItemCount both use the same list, so every position maps to one
            // question.
            DailyGKConstant dailyGKConstant = arrayList_With_no_attempted.get(position);
            // Numbering follows the stored ID, not position + 1, so gaps in IDs show as gaps in
            // numbering.
            holder.text_question_number.setText(String.valueOf(dailyGKConstant.getID()) + ")");
            holder.text_question.setText(GenerateDisplayString.generateDisplayString(dailyGKConstant.getQuestion(), getActivity()));

            // The answer is stored as an option key ("option1" to "option4"); any other value
            // leaves ans_option empty, so a non-empty attempt is then shown as wrong.
            String getAnswer = dailyGKConstant.getAnswer();
            String ans_option = "";

            if (getAnswer.equals("option1")) {
                holder.text_correct_answer.setText(GenerateDisplayString.generateDisplayString(dailyGKConstant.getOption1(), getActivity()));
                ans_option = dailyGKConstant.getOption1();
            } else if (getAnswer.equals("option2")) {
                holder.text_correct_answer.setText(GenerateDisplayString.generateDisplayString(dailyGKConstant.getOption2(), getActivity()));
                ans_option = dailyGKConstant.getOption2();
            } else if (getAnswer.equals("option3")) {
                holder.text_correct_answer.setText(GenerateDisplayString.generateDisplayString(dailyGKConstant.getOption3(), getActivity()));
                ans_option = dailyGKConstant.getOption3();
            } else if (getAnswer.equals("option4")) {
                holder.text_correct_answer.setText(GenerateDisplayString.generateDisplayString(dailyGKConstant.getOption4(), getActivity()));
                ans_option = dailyGKConstant.getOption4();
            }

            String attemtAns = dailyGKConstant.getAttemptAnswer();

            // Unanswered: the answer panel shows the placeholder text and hides the user-answer
            // view.
            if (attemtAns == null || attemtAns.isEmpty()) {
                holder.linear_answer.setVisibility(View.VISIBLE);
                holder.text_answer.setVisibility(View.GONE);
                holder.text_temp_answer.setVisibility(View.VISIBLE);

            } else {
                Log.d("AnsAttempted: ", attemtAns);
                Log.d("AnsCorrect: ", ans_option);
                //check if ans_option contain <<<>>>
                if (ans_option.contains("<<<") && ans_option.contains(">>>")) {
                    String replaceans = ans_option.replace("<<<", "");
                    replaceans = replaceans.replace(">>>", "");
                    if (replaceans.equals(attemtAns)) {
                        holder.linear_answer.setVisibility(View.GONE);
                        holder.text_temp_answer.setVisibility(View.GONE);
                    } else {
                        holder.linear_answer.setVisibility(View.VISIBLE);
                        holder.text_answer.setVisibility(View.VISIBLE);
                        holder.text_temp_answer.setVisibility(View.GONE);
                        // The attempt is shown as raw text here, while the plain branch below
                        // formats it with generateDisplayString.
                        holder.text_answer.setText(attemtAns);
                    }
                } else if (!ans_option.equals(attemtAns)) {
                    holder.linear_answer.setVisibility(View.VISIBLE);
                    holder.text_answer.setVisibility(View.VISIBLE);
                    holder.text_temp_answer.setVisibility(View.GONE);
                    holder.text_answer.setText(GenerateDisplayString.generateDisplayString(attemtAns, getActivity()));

                } else {
                    // Correct answer: the whole panel is hidden.
                    holder.linear_answer.setVisibility(View.GONE);
                    holder.text_temp_answer.setVisibility(View.GONE);
                }
            }


        }

        @Override
        public int getItemCount() {
            return arrayList_With_no_attempted.size();
        }

    }
}
