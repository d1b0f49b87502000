/*
 * Shows the list of standards fetched from the server in a two-column grid and lets the user pick
 * one to move on to the subjects screen. onCreateView inflates the layout, installs a double-press
 * back handler and starts getStandardList, whose Retrofit callback either fills the grid through
 * StandardListAdapter or shows the try-again panel. onResume resets MainActivity's page flags and
 * rewires its shared title and notification icon. The adapter uses a full-width layout at every
 * position divisible by three and a half-width layout elsewhere; tapping any cell stores the
 * chosen standard in the "MyPrefs" preferences and swaps in SubjectsFragment via replaceFragment.
 */
package com.dalverix.extraclassjava.ui.home.Standard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalverix.extraclassjava.Constant.AppConstant;
import com.dalverix.extraclassjava.Constant.Utils;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.retrofit.APIInterface;
import com.dalverix.extraclassjava.retrofit.ApiClient2;
import com.dalverix.extraclassjava.ui.Notification.NotificationFragment;
import com.dalverix.extraclassjava.ui.home.MainActivity;
import com.dalverix.extraclassjava.ui.home.Standard.Models.SList;
import com.dalverix.extraclassjava.ui.home.Standard.Models.StandardMain;
import com.dalverix.extraclassjava.ui.home.Subjects.SubjectsFragment;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StandardsFragment extends Fragment {
    /**
     * Returned by getItemViewType for positions 0, 3, 6 and so on; every other position gets the
     * literal type 2, which the adapter pairs with FirstViewHolder.
     */
    public static final int ITEM_TYPE_HEADER = 1;
    public static final int ITEM_TYPE_NORMAL = 0;
    public RecyclerView rv_stadardlist;
    /**
     * Both are refilled in getStandardList just before each request; authkey stays null if
     * "MyPrefs" has no saved key.
     */
    String deviceID = "", authkey = "";
    private List<SList> StandardList = new ArrayList<>();
    LinearLayout try_again;
    AVLoadingIndicatorView avi;
    /**
     * Shared between the key listener and the delayed reset runnable; both run on the main thread.
     */
    private Boolean exit = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,final ViewGroup container,
                             Bundle savedInstanceState) {
      View root =   inflater.inflate(R.layout.fragment_standard, container, false);
      rv_stadardlist = root.findViewById(R.id.stadardlist);
      try_again = root.findViewById(R.id.try_again);
      avi = root.findViewById(R.id.avi);

      // The cast and action-bar lookup sit in a try so that a host that is not an
      // AppCompatActivity, or has no support action bar, does not crash view creation.
      try {
          ((AppCompatActivity) getActivity()).getSupportActionBar().show();
      }
      catch (Exception e)
      {
          e.getMessage();
      }

        // The root must be focusable and hold focus, otherwise the key listener below never
        // receives the back key.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Acting only on ACTION_DOWN keeps the matching ACTION_UP of the same press from
                // counting as a second press.
                if( event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK )
                    {
                        // First back press only warns; a second one within 2 seconds exits
                        if (!exit){
                            Toast.makeText(getActivity(), "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
                            exit = true;
                            // Example: a press at 0 s shows the toast and a press at 1.5 s exits,
                            // but a press at 2.5 s only shows the toast again, since exit was
                            // reset at 2 s.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    exit = false;
                                }
                            }, 2 * 1000);
                            return true;
                        }
                        else{
                            // finish closes the activity and System.exit then ends the whole
                            // process, so this branch never returns.
                            getActivity().finish();
                            System.exit(0);
                        }
                    }
                }
                // Returning false for other keys and for non-down events leaves them to normal
                // handling.
                return false;
            }
        } );

        // Runs on every view creation, including when the fragment comes back from the back stack,
        // so the list is fetched fresh each time.
        getStandardList();
        return root;
    }


    @Override
    public void onResume() {
        try {
            // Both MainActivity flags are cleared because this screen is neither page; the click
            // handler below returns early only while isNotificationPage is true.
            MainActivity.isNotificationPage = false;

            MainActivity.isPDFandVideoPage = false;
        }
        catch (Exception e)
        {
            Log.e("isPDFandVideo", "flag issue: " + e.getMessage());
        }
        // Set here rather than in onCreateView: as the start destination this fragment's view is
        // made while MainActivity is still inflating its layout, before it looks up these views.
      MainActivity.notification_title.setText("Xtra Class");
      AppConstant.setHindVadodara_regular(MainActivity.notification_title);
      // The icon is a static MainActivity view, so the listener set here replaces any earlier one
      // on every resume.
      MainActivity.notification_icon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              // Online, a new NotificationFragment replaces this one with a null back-stack name;
              // offline, AppConstant.CheckInternet is called instead.
              if (AppConstant.isOnline(requireActivity())) {
                  if (MainActivity.isNotificationPage) {
                      return;
                  }
                  NotificationFragment notificationFragment = new NotificationFragment();
                  replaceFragment(notificationFragment,null);
              } else {
                  AppConstant.CheckInternet(requireActivity());
              }
          }
      });
        super.onResume();
    }
    /**
     * Shows the loading animation, sends the device id and stored authkey to the standard-list
     * endpoint, and in the callback stops the animation and shows either the grid or the try-again
     * panel.
     */
    private void getStandardList() {
        Utils.startAnim(avi);

        deviceID = com.dalverix.extraclassjava.ui.Onlinetest.Utils.GetEncodedDeviceID(getActivity());
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        authkey = prefs.getString("authkey", null);

        // Retrofit delivers both callbacks on the main thread, so they may update views directly.
        APIInterface retofitInstance = ApiClient2.getClient().create(APIInterface.class);
        Call<StandardMain> call = retofitInstance.getStandardList(deviceID,authkey);
        call.enqueue(new Callback<StandardMain>() {
            @Override
            public void onResponse(Call<StandardMain> call, Response<StandardMain> response) {

                // Retrofit gives a null body for non-2xx responses and for empty 2xx responses
                // such as 204; both are handled like a failure.
                if(response.body() == null)
                {
                    Utils.stopAnim(avi);
                    try_again.setVisibility(View.VISIBLE);
                    rv_stadardlist.setVisibility(View.GONE);
                }
                else
                {
                    Boolean status =  response.body().getStatus();
                    Utils.stopAnim(avi);
                    // A missing status is null, so the null check avoids an unboxing
                    // NullPointerException and treats it like false.
                    if(status != null && status) {
                        StandardList = response.body().getData();
                        try_again.setVisibility(View.GONE);
                        rv_stadardlist.setVisibility(View.VISIBLE);

                        // A new adapter and layout manager are installed on every successful load,
                        // replacing whatever the grid held before.
                        StandardListAdapter adapter = new StandardListAdapter(getActivity(), StandardList);

                        GridLayoutManager gridLayout = new GridLayoutManager(rv_stadardlist.getContext(),2);
                        // Every third item spans the full row
                        gridLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // Example with 5 items: rows are [0], [1, 2], [3], [4];
                                // getItemViewType uses the same position % 3 test, so full-row
                                // cells get the header layout.
                                return (position % 3 == 0 ? 2 : 1);
                            }
                        });
                        rv_stadardlist.setLayoutManager(gridLayout);
                        rv_stadardlist.setAdapter(adapter);
                    }
                    else
                    {
                        try_again.setVisibility(View.VISIBLE);
                        rv_stadardlist.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<StandardMain> call, Throwable t) {
                // Network or conversion errors end the same way as a null body: spinner stopped,
                // grid hidden, try-again shown.
                Utils.stopAnim(avi);
                rv_stadardlist.setVisibility(View.GONE);
                try_again.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Uses getFragmentManager when available and otherwise the parent manager, replaces the
     * content of nav_host_fragment, and adds the step to the back stack so the back key returns
     * here; transactionName is only the entry's label and may be null.
     */
    private void replaceFragment(Fragment fragment, String transactionName)
    {
        FragmentTransaction transaction;
        if (getFragmentManager() != null)
        {
            transaction = getFragmentManager().beginTransaction();
        }
        else
        {
            transaction = getParentFragmentManager().beginTransaction();
        }
        transaction.replace(R.id.nav_host_fragment, fragment);
        transaction.addToBackStack(transactionName);
        transaction.commit();
    }


    /**
     * Binds the standards list into two cell types chosen by position: full-width header cells and
     * half-width cells.
     */
    public class StandardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<SList> standard_list;
        FragmentActivity activity;

        public StandardListAdapter(FragmentActivity activity, List<SList> student_LIST_response) {
            this.standard_list = student_LIST_response;
            this.activity = activity;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v1;
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // getItemViewType yields only 1 or 2, so these two cases cover every position; the
                // header type is paired with SecondViewHolder and type 2 with FirstViewHolder, and
                // onBindViewHolder casts on the same pairing.
                switch (viewType) {
                    case ITEM_TYPE_HEADER: {
                        v1 = inflater.inflate(R.layout.item_standard_new, parent, false);
                        return new SecondViewHolder(v1, viewType);
                    }
                    case 2: {
                        v1 = inflater.inflate(R.layout.item_standard_second, parent, false);
                        return new FirstViewHolder(v1, viewType,activity);
                    }
                }
            return null;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The view type is recomputed from the position rather than read from the holder; it
            // matches because getItemViewType depends only on the position.
            SList standard = standard_list.get(position);
            int viewType = getItemViewType(position);
            if(viewType == 2){
                FirstViewHolder nvh = (FirstViewHolder) holder;
                nvh.firstItem(standard,holder.itemView);
            }else if(viewType == ITEM_TYPE_HEADER){
                SecondViewHolder nvh = (SecondViewHolder) holder;
                nvh.secondItem(standard,holder.itemView);
            }

        }  @Override
        public int getItemViewType(int position) {
            if (position % 3== 0) {
                return ITEM_TYPE_HEADER;
            } else {
                return 2;
            }
        }

        @Override
        public int getItemCount() {
            // The list is the one returned by the response; an empty list yields an empty grid
            // with the try-again panel still hidden.
            return standard_list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView image_vertical,image_horizontal;
            private LinearLayout linear_full,layout_horizontal,layout_vertical;
            public TextView title__horizontal,title_vertical;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                image_vertical = itemView.findViewById(R.id.image_vertical);
                image_horizontal = itemView.findViewById(R.id.image_horizontal);
                title__horizontal = itemView.findViewById(R.id.title__horizontal);
                title_vertical = itemView.findViewById(R.id.title_vertical);
                linear_full = itemView.findViewById(R.id.linear_full);
                layout_vertical = itemView.findViewById(R.id.layout_vertical);
                layout_horizontal   = itemView.findViewById(R.id.layout_horizontal);
            }
        }
        /**
         * Holder for full-width cells inflated from item_standard_new; secondItem fills only the
         * horizontal title, image and layout.
         */
        public class SecondViewHolder extends RecyclerView.ViewHolder {
            public ImageView image_vertical,image_horizontal;
            private ConstraintLayout linear_full;
            private LinearLayout layout_horizontal,layout_vertical;
            public TextView title__horizontal,title_vertical;
            public SecondViewHolder(@NonNull View itemView,int viewType) {
                super(itemView);
                image_vertical = itemView.findViewById(R.id.image_vertical);
                image_horizontal = itemView.findViewById(R.id.image_horizontal);
                title__horizontal = itemView.findViewById(R.id.title__horizontal);
                title_vertical = itemView.findViewById(R.id.title_vertical);
                linear_full = itemView.findViewById(R.id.linear_full);
                layout_vertical = itemView.findViewById(R.id.layout_vertical);
                layout_horizontal   = itemView.findViewById(R.id.layout_horizontal);
            }  public void secondItem(SList standard, View view) {
                // Name, image and colours come from the item; the science drawable is shown while
                // the image loads and when loading fails.
                title__horizontal.setText(standard.getName());
                AppConstant.setHindVadodara_regular(title__horizontal);
                Glide.with(activity)
                        .load(standard.getImage())
                        .apply(new RequestOptions().error(R.drawable.science).placeholder(R.drawable.science).fitCenter())
                        .into(image_horizontal);

                // Font and background colours fall back to white and colorPrimary when null or
                // empty; a non-empty value that Color.parseColor cannot read, such as one without
                // the leading #, throws IllegalArgumentException.
                if (standard.getFontcolor() != null && !standard.getFontcolor().equals("")){
                    title__horizontal.setTextColor(Color.parseColor(standard.getFontcolor()));
                }else {
                    title__horizontal.setTextColor(getResources().getColor(R.color.white));
                }

                if (standard.getColor() != null && !standard.getColor().equals("")){
                    layout_horizontal.setBackgroundColor(Color.parseColor(standard.getColor()));
                }else {
                    layout_horizontal.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }


                // Tapping stores the chosen id and name in "MyPrefs"; commit writes synchronously,
                // so the values are on disk before SubjectsFragment is created, and the
                // transaction is labelled "HomeFragment" in the back stack.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences.Editor editor = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                        editor.putString("standard_Id", standard.getId());
                        editor.putString("standard_name", standard.getName());
                        editor.commit();
                        SubjectsFragment subjectsFragment = new SubjectsFragment();
                        replaceFragment(subjectsFragment,"HomeFragment");
                    }
                });


            }
        }  public class FirstViewHolder extends RecyclerView.ViewHolder {
            public ImageView image_vertical,image_horizontal;
            private ConstraintLayout linear_full;
            private LinearLayout layout_horizontal,layout_vertical;
            public TextView title__horizontal,title_vertical;
            /**
             * Holder for half-width cells inflated from item_standard_second; firstItem fills only
             * the vertical title, image and layout.
             */
            public FirstViewHolder(@NonNull View itemView, int viewType, Context context) {
                super(itemView);
                image_vertical = itemView.findViewById(R.id.image_vertical);
                image_horizontal = itemView.findViewById(R.id.image_horizontal);
                title__horizontal = itemView.findViewById(R.id.title__horizontal);
                title_vertical = itemView.findViewById(R.id.title_vertical);
                linear_full = itemView.findViewById(R.id.linear_full);
                layout_vertical = itemView.findViewById(R.id.layout_vertical);
                layout_horizontal   = itemView.findViewById(R.id.layout_horizontal);
            }  public void firstItem(SList standard, View view) {
                // Same binding as secondItem but on the vertical views, with the maths drawable as
                // placeholder and error image and the same white and colorPrimary fallbacks.
                title_vertical.setText(standard.getName());
                AppConstant.setHindVadodara_regular(title_vertical);
                Glide.with(activity)
                        .load(standard.getImage())
                        .apply(new RequestOptions().error(R.drawable.maths).placeholder(R.drawable.maths).fitCenter())
                        .into(image_vertical);

                if (standard.getFontcolor() != null && !standard.getFontcolor().equals("")){
                    title_vertical.setTextColor(Color.parseColor(standard.getFontcolor()));
                }else {
                    title_vertical.setTextColor(getResources().getColor(R.color.white));
                }

                if (standard.getColor() != null && !standard.getColor().equals("")){
                    layout_vertical.setBackgroundColor(Color.parseColor(standard.getColor()));
                }else {
                    layout_vertical.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }

                // Same selection step as the full-width cell: store id and name, then open
                // SubjectsFragment under the "HomeFragment" back-stack name.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences.Editor editor = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                        editor.putString("standard_Id", standard.getId());
                        editor.putString("standard_name", standard.getName());
                        editor.commit();

                        SubjectsFragment subjectsFragment = new SubjectsFragment();
                        replaceFragment(subjectsFragment,"HomeFragment");
                    }
                });
            }
                }
    }
}
