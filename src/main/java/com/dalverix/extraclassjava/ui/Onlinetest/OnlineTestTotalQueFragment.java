/*
 * Offers a grid of question counts, from 10 to 100, for the subject and section chosen earlier.
 * onCreateView reads subject_id and section_id from MyPrefs, sets the shared title to "Home" and
 * binds the fixed array_level list through AllLevelAdapter. Tapping a cell clears the stored
 * question number and both online test question stores, then opens OnlineTestQuestionFragment with
 * the chosen count as the Total_Que string argument. The back key replaces this screen with
 * OnlineTestSectionFragment.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalverix.extraclassjava.Constant.DBHandler;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.ui.home.MainActivity;

public class OnlineTestTotalQueFragment extends Fragment implements AdapterView.OnItemClickListener {

    FragmentTransaction transaction;
    AllLevelAdapter allLevelAdapter;
    GridView grid_onlinetest_totalque;
    /**
     * Each string is both the cell label and the value passed on. The tapped position indexes this
     * array, so position 2 sends "30".
     */
    String[] array_level = {"10", "20", "30", "40", "50", "60", "70", "80","90","100"};
    String subject_id,section_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onlinetest_level, container, false);
        if (container != null) {
            container.removeAllViews();
        }
        grid_onlinetest_totalque = view.findViewById(R.id.grid_onlinetest_level);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Both values are null when the key was never stored.
        subject_id = sharedPreferences.getString("subject_id", null);
        section_id = sharedPreferences.getString("section_id", null);
        MainActivity.notification_title.setText("Home");

        allLevelAdapter = new AllLevelAdapter(getActivity(), array_level);
        grid_onlinetest_totalque.setAdapter(allLevelAdapter);

        grid_onlinetest_totalque.setOnItemClickListener(this);

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is acted on, so one back press opens the section screen once.
                // Returning true consumes the press.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        OnlineTestSectionFragment sectionFragment = new OnlineTestSectionFragment();
                        transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.nav_host_fragment, sectionFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                        return true;
                    }
                }
                return false;
            }
        });
        return view;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Removing Question_Number and emptying both question stores before opening the next
        // screen means the question screen starts without data left over from an earlier run.
        SharedPreferences preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("Question_Number");
        editor.apply();

        DBHandler mdbHandler = new DBHandler(getActivity());
        mdbHandler.removeOnlineTestQuestion();
        mdbHandler.removeOnlineTestAllQuestion();

        OnlineTestQuestionFragment next = new OnlineTestQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Total_Que", array_level[position]);
        next.setArguments(bundle);
        // Added on top of this fragment with no back stack entry.
        getFragmentManager().beginTransaction().add(R.id.nav_host_fragment, next).commit();
    }

    /**
     * Renders each count as a text cell. getItem returns the position and getItemId always returns
     * 0.
     */
    public class AllLevelAdapter extends BaseAdapter {

        public Context context;
        String[] array_list;

        public AllLevelAdapter(Context context, String[] array_list) {
            this.context = context;
            this.array_list = array_list;
        }

        @Override
        public int getCount() {
            return array_list.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View gridView = convertView;
            // A new cell is inflated only when none is recycled. Otherwise the existing cell
            // simply gets its label replaced.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                gridView = new View(context);
                gridView = inflater.inflate(R.layout.text_onlinetest_level, null);
            }
            TextView text_level = (TextView) gridView.findViewById(R.id.text_level);
            text_level.setText(array_list[i]);
            return gridView;
        }
    }
}
