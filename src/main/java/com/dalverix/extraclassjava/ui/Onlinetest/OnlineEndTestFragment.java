/*
 * Shows a grid with one numbered circle per question read from the local database, coloured by
 * each question's status, as an overview at the end of an online test. Tapping a circle saves its
 * zero-based position under "Question_Number" in the "MyPrefs" preferences, then adds an
 * OnlineTestQuestionFragment whose only argument is "Total_Que". The back key does the same but
 * saves the "QueID" argument instead, so the user returns to the question they left. The
 * preference value is written before the new fragment is created, and is the only position handed
 * over.
 */
package com.dalverix.extraclassjava.ui.Onlinetest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalverix.extraclassjava.Constant.DailyGKConstant;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.ui.home.MainActivity;

import java.util.ArrayList;

public class OnlineEndTestFragment extends Fragment implements AdapterView.OnItemClickListener {

    GridView grid_finish_question;
    EndTestAdapter allLevelAdapter;
    ArrayList<DailyGKConstant> dailyGKConstantArrayList;
    String Total_Que,QuestionID;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_online_endtest, container, false);
        // Clears views already in the container so the grid is not drawn over earlier screens;
        // transactions here use add, not replace.
        if (container != null) {
            container.removeAllViews();
        }
        // Arguments must be set; both values are strings, and Total_Que is only passed on, never
        // read here.
        Total_Que = getArguments().getString("Total_Que");
        QuestionID = getArguments().getString("QueID");

        grid_finish_question = (GridView) view.findViewById(R.id.grid_finish_question);
        // The list is read once when the view is created, so the grid shows status as it was at
        // that moment.
        dailyGKConstantArrayList = MainActivity.dbHandler.getOnlineTestQuestion();

        allLevelAdapter = new EndTestAdapter(getActivity(), dailyGKConstantArrayList);
        grid_finish_question.setAdapter(allLevelAdapter);
        grid_finish_question.setOnItemClickListener(this);

        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back press.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new android.view.View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of a press is handled; the matching key-up falls through
                // to return false.
                if (event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {

                        case android.view.KeyEvent.KEYCODE_BACK:
                            SharedPreferences settings = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("Question_Number", String.valueOf(QuestionID));
                            // commit writes synchronously, so the stored number is in place before
                            // the question fragment starts.
                            editor.commit();

                            OnlineTestQuestionFragment myFragment = new OnlineTestQuestionFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("Total_Que", Total_Que);
                            myFragment.setArguments(bundle);
                            getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, myFragment).commit();

                            // Returning true consumes the back press so the activity does not also
                            // handle it.
                            return true;

                        default:
                            break;
                    }
                }

                return false;
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SharedPreferences settings = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Position is zero-based while the grid labels are one-based, so tapping the circle
        // labelled 3 stores "2".
        editor.putString("Question_Number", String.valueOf(position));
        editor.commit();

        OnlineTestQuestionFragment myFragment = new OnlineTestQuestionFragment();

        Bundle bundle = new Bundle();
        bundle.putString("Total_Que", Total_Que);
        myFragment.setArguments(bundle);

        // Adds with no back-stack entry, so this fragment stays in the manager under the new one.
        getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, myFragment).commit();

    }


    /**
     * getItem returns the position itself and getItemId always returns 0; the click handler relies
     * only on position.
     */
    public class EndTestAdapter extends BaseAdapter {
        ArrayList<DailyGKConstant> array_list;
        public Context context;

        public EndTestAdapter(Context context, ArrayList<DailyGKConstant> array_list) {
            this.context = context;
            this.array_list = array_list;
        }

        @Override
        public int getCount() {
            return array_list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // A recycled convertView is reused as it is; only a fresh one is inflated.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = new View(context);
                convertView = layoutInflater.inflate(R.layout.text_level, null);

            }

            RelativeLayout mRelativeBack = (RelativeLayout) convertView.findViewById(R.id.relative_back);
            // Status must be non-null; "N" gets the online_circle_thumb background and any other
            // value gets circle_thumb.
            if (array_list.get(position).getStatus().equals("N")) {
                mRelativeBack.setBackgroundResource(R.drawable.online_circle_thumb);
            } else {
                mRelativeBack.setBackgroundResource(R.drawable.circle_thumb);
            }
            TextView text_level = (TextView) convertView.findViewById(R.id.text_level);
            // Label is one-based, so row 0 shows "1".
            text_level.setText("" + (position + 1));

            return convertView;
        }


    }
}
