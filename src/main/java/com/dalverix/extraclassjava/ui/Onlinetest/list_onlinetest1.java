/*
 * Shows a list of numbered tests, "Test 1" up to "Test N", and opens the question screen for a
 * tapped one. onCreateView reads is_subscribed and is_free from the arguments, loads the subject
 * and section ids from the "MyPrefs" preferences, builds the rows in getNumberOfQuestion and
 * registers the fragment itself as the item-click listener. N comes from the "Total_Questions"
 * argument and falls back to ten. The back key finishes the hosting activity and starts
 * MainActivity anew.
 */
package com.dalverix.extraclassjava.ui.Onlinetest;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.ui.home.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class list_onlinetest1 extends Fragment implements AdapterView.OnItemClickListener {


    private ListView list_onlinetest1;
    AllTestAdapter allTestAdapter;
    ArrayList<OnlineTestSection1> array_test1 = new ArrayList<>();
    ProgressDialog pDialog;
    String subject_id,section_id;

    int Total_Question;

    FragmentTransaction transaction;
    int isSubscribed = 0, isFree = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_list_onlinetest1, container, false);

        // Clears whatever views the container already holds before this one is attached.
        if (container!= null)
            container.removeAllViews();

        // getArguments() must be non-null here; a missing key reads as 0.
        isSubscribed = getArguments().getInt("is_subscribed");
        isFree = getArguments().getInt("is_free");
        MainActivity.notification_title.setText("Xtra class");
        list_onlinetest1 = view.findViewById(R.id.list_onlinetest1);


        SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        subject_id = prefs.getString("subject_id", null);
        section_id = prefs.getString("section_id", null);
        // This value is overwritten by getNumberOfQuestion, which takes the count from the
        // arguments instead.
        Total_Question = prefs.getInt("Total_question", 0);

        getNumberOfQuestion();


        list_onlinetest1.setOnItemClickListener(this);

        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // On back-key down, the current activity is finished and a new MainActivity is
                // started, rather than the fragment back stack being popped.
                if(keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                    switch (keyCode)
                    {case KeyEvent.KEYCODE_BACK :
                        getActivity().finish();
                        Intent intent =  new Intent(getActivity(),MainActivity.class);
                        startActivity(intent);
                        return true;
                    }
                return false;
            }
        });

        return view;
    }

    private void getNumberOfQuestion() {
        try {

            Bundle arg = getArguments();
            Total_Question = arg.getInt("Total_Questions");
            // A missing or zero count becomes 10 tests.
            if (Total_Question == 0)
                Total_Question = 10;

            if (Total_Question != 0){
                for (int i = 0 ; i < Total_Question; i++){
                    OnlineTestSection1 nos = new OnlineTestSection1();
                    nos.setTotalQue(Total_Question);
                    nos.setTestname("Test " + (i+1));
                    nos.setTest_ID(i+"");
                    // first question number of the test: "1", then index followed by "1"
                    if (i == 0){
                        nos.setSelectedTotalQuestion("1");
                    }else {
                        // For i = 2 this gives "21", and for i = 12 it gives "121".
                        nos.setSelectedTotalQuestion(i+"1");
                    }

                    array_test1.add(nos);
                }
            }

            // The adapter wraps array_test1 itself, so click positions index it directly.
            allTestAdapter = new AllTestAdapter(getActivity(),array_test1);
            list_onlinetest1.setAdapter(allTestAdapter);


        } catch (Exception exception) {
            // Exceptions are swallowed; if one happens before setAdapter, the list stays empty.
            exception.getMessage();
        }
    }

    public class AllTestAdapter extends BaseAdapter {
        public Context context;
        List<OnlineTestSection1> Arraylist_test1;

        public AllTestAdapter(Context context, List<OnlineTestSection1> data_test){
            this.context = context;
            this.Arraylist_test1 = data_test;
        }

        @Override
        public int getCount() {
            return Arraylist_test1.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row model.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled: inflation happens only when convertView is null, and the text is
            // set again on every call.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.text_onlinetest1, null);
            }
            TextView textall = (TextView) convertView.findViewById(R.id.text_test1);
            textall.setText(""+Arraylist_test1.get(position).getTestname());
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String testid = array_test1.get(position).getTest_ID();
        String Test_name = array_test1.get(position).getTestname();

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.commit();

        OnlineTestSectionFragment onlineTestSectionFragment = new OnlineTestSectionFragment();

        OnlineTestQuestionFragment onlineTestQuestionFragment = new OnlineTestQuestionFragment();
        Bundle bundle1 = new Bundle();
        Bundle bundle = new Bundle();
        // Both bundles are empty, and only the question fragment is shown.
        onlineTestSectionFragment.setArguments(bundle);
        onlineTestQuestionFragment.setArguments(bundle1);
        // add layers the question fragment over the current content of nav_host_fragment instead
        // of replacing it, and no back stack entry is recorded.
        getFragmentManager().beginTransaction().add(R.id.nav_host_fragment,onlineTestQuestionFragment).commit();
    }
}
