/*
 * Shows the subjects of the class standard saved in the "MyPrefs" shared preferences as a grid of
 * colored tiles, and opens the chapters screen for the tile tapped. onCreateView starts
 * getSubjectList, which reads the device ID, auth key and standard ID and sends one asynchronous
 * Retrofit request; its callback either fills the grid or shows the try-again layout, stopping the
 * loading indicator in every branch. A tap writes subject_Id and subject_name to the same
 * preferences before replacing this fragment with ChaptersFragment through replaceFragment. The
 * fragment also shares static state with MainActivity: it clears the isHomePage and
 * isPDFandVideoPage flags, and sets the header text in notification_title to the standard name,
 * resetting it to "Home" in onDestroy. The back key replaces this screen with StandardsFragment.
 */
package com.dalverix.extraclassjava.ui.home.Subjects;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.dalverix.extraclassjava.ui.home.Chapters.ChaptersFragment;
import com.dalverix.extraclassjava.ui.home.Standard.StandardsFragment;
import com.dalverix.extraclassjava.ui.home.MainActivity;
import com.dalverix.extraclassjava.ui.home.Subjects.Model.SubjectList;
import com.dalverix.extraclassjava.ui.home.Subjects.Model.SubjectMain;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubjectsFragment extends Fragment {

    public RecyclerView rv_subjectslist;
    LinearLayout try_again;
    /**
     * Filled from MyPrefs in getSubjectList; authkey and standard_Id default to null when the keys
     * are absent, and those values go into the request as they are.
     */
    String deviceID = "",autkey="",standard_Id="",standard_name="";
    /**
     * Starts empty and is replaced wholesale by the response data on a successful status.
     */
    private List<SubjectList> subject_list = new ArrayList<>();
    /**
     * Started before the request and stopped in each branch of both callbacks, so it never keeps
     * spinning after the call ends.
     */
    AVLoadingIndicatorView avi;

    @Override
    public void onResume() {
        // Runs on every resume, including a return from ChaptersFragment, so the shared flags and
        // header text are restored for this screen each time.
        MainActivity.isHomePage =false;
        try
        {
            // requireActivity throws if the fragment is detached, and a null notification_title
            // would throw too; the outer catch logs either case so that super.onResume below still
            // runs.
            SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            standard_name =  sharedPreferences.getString("standard_name", "");
            try
            {
                MainActivity.isPDFandVideoPage =false;
            }
            catch (Exception e)
            {
                Log.e("isPDFandVideo","flag issue: "+e.getMessage());
            }
            MainActivity.notification_title.setText(standard_name);
            AppConstant.setHindVadodara_regular(MainActivity.notification_title);
        }
        catch (Exception e)
        {
            Log.e("SubjectsFragment","Error: "+e.getMessage());
        }
        super.onResume();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.activity_subjects_fragment, container, false);
        rv_subjectslist = root.findViewById(R.id.rv_subjectlist);
        try_again = root.findViewById(R.id.try_again);
        avi = root.findViewById(R.id.avi);

        try {
            if (((AppCompatActivity)getActivity()).getSupportActionBar()!=null) {
                ((AppCompatActivity)getActivity()).getSupportActionBar().show();
            }
        }catch (Exception e){
            e.getMessage();
        }

        // The request is sent each time the view is created, so coming back from the back stack,
        // which recreates the view, fetches the list again.
        getSubjectList();

        // The key listener only receives events while root holds focus, so the view must be
        // focusable in touch mode and request focus; if a child takes focus, back no longer
        // reaches this listener.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled; the matching ACTION_UP falls through to return
                // false.
                if( event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    if( keyCode == KeyEvent.KEYCODE_BACK )
                    {
                        // Back always goes to a new home screen (StandardsFragment) through
                        // replaceFragment rather than popping the stack. Returning true consumes the key so the
                        // activity's own back handling does not run.
                        Fragment fragment = new StandardsFragment();
                        replaceFragment(fragment,null);
                        return true;
                    }
                }

                // Keys other than back are not consumed, so their default handling continues.
                return false;
            }
        });
        return root;
    }

    private void getSubjectList() {
        Utils.startAnim(avi);

        // The encoded device ID comes from the Utils class in the Onlinetest package, not the
        // imported Constant.Utils.
        deviceID = com.dalverix.extraclassjava.ui.Onlinetest.Utils.GetEncodedDeviceID(getActivity());

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        autkey =  sharedPreferences.getString("authkey", null);
        standard_Id =  sharedPreferences.getString("standard_Id", null);
        standard_name =  sharedPreferences.getString("standard_name", "");

        // The header is set here as well as in onResume, so it shows the standard name as soon as
        // the request starts.
        MainActivity.notification_title.setText(standard_name);
        AppConstant.setHindVadodara_regular(MainActivity.notification_title);

        APIInterface apiService = ApiClient2.getClient().create(APIInterface.class);
        // One request carries all three values; the response model SubjectMain holds a status flag
        // and the subject list.
        Call<SubjectMain> call1 = apiService.getSubjectList(deviceID, autkey, standard_Id);

        // enqueue returns at once; on Android, Retrofit runs the callbacks on the main thread,
        // which is why they can change views directly.
        call1.enqueue(new Callback<SubjectMain>() {
            @Override
            public void onResponse(@NonNull Call<SubjectMain> call, @NonNull Response<SubjectMain> response) {

                // A null body, as from a non-2xx response, is handled the same way as a network
                // failure.
                if (response.body() != null) {
                    Boolean status = response.body().getStatus();
                    Utils.stopAnim(avi);
                    // status is a boxed Boolean, so the null check keeps a missing status from
                    // unboxing; null counts as failure.
                    if (status != null && status) {
                        subject_list = response.body().getData();
                        try_again.setVisibility(View.GONE);
                        rv_subjectslist.setVisibility(View.VISIBLE);
                        // The activity is passed so the holders can load images with Glide and
                        // write preferences through it.
                        SubjectListAdapterNew adapterNew = new SubjectListAdapterNew(getActivity(),subject_list);
                        try {
                            // requireContext throws if the fragment is no longer attached when the
                            // response arrives; the catch logs it and repeats the same grid setup
                            // with getActivity() as the context, logging that failure too.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 2);

                            // The third item spans both columns
                            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    // For five subjects, positions 0 and 1 share the first row,
                                    // position 2 fills the second row alone, and 3 and 4 share the
                                    // third; this must stay in step with getItemViewType, which
                                    // also singles out position 2.
                                    return position != 2 ? 1 : 2;
                                }
                            });
                            rv_subjectslist.setLayoutManager(gridLayoutManager);
                            rv_subjectslist.setAdapter(adapterNew);
                        }catch (Exception e){
                            Log.e("SubjectFragment","Error: "+e.getMessage());
                            try {
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

                                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        return position != 2 ? 1 : 2;
                                    }
                                });
                                rv_subjectslist.setLayoutManager(gridLayoutManager);
                                rv_subjectslist.setAdapter(adapterNew);
                            }catch (Exception e1){
                                Log.e("SubjectFragment","Error2: "+e1.getMessage());
                            }
                        }

                    } else {
                        // A false or missing status keeps the list hidden and shows the try-again
                        // layout instead.
                        try_again.setVisibility(View.VISIBLE);
                        rv_subjectslist.setVisibility(View.GONE);
                    }
                }else {
                    Utils.stopAnim(avi);
                    try_again.setVisibility(View.VISIBLE);
                    rv_subjectslist.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<SubjectMain> call, @NonNull Throwable t) {
                // Called for network errors and for failures turning the response into
                // SubjectMain; the screen ends in the same state as a failed status.
                Utils.stopAnim(avi);
                rv_subjectslist.setVisibility(View.GONE);
                try_again.setVisibility(View.VISIBLE);
            }
        });
    }

    public class SubjectListAdapter extends RecyclerView.Adapter<SubjectListAdapter.ViewHolder> {
        List<SubjectList> subject_list;
        FragmentActivity activity;

        public SubjectListAdapter(FragmentActivity activity, List<SubjectList> subject_list)
        {
            this.subject_list=subject_list;
            this.activity=activity;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View listItem = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_subject, parent, false);
            return new ViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            final SubjectList myListData = subject_list.get(position);

            holder.subject_text.setText(myListData.getName());

            holder.linear_full.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    SharedPreferences.Editor editor = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                    editor.putString("subject_Id", myListData.getId());
                    editor.commit();

                    Fragment fragment = new ChaptersFragment();
                    replaceFragment(fragment, "chaptersFragment");
                }


            });
        }


        @Override
        public int getItemCount() {
            return subject_list.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView subject_icon;
            public TextView subject_text;
            private LinearLayout linear_full;

            public ViewHolder(View itemView) {
                super(itemView);
                this.subject_icon = (ImageView) itemView.findViewById(R.id.subject_icon);
                this.subject_text = (TextView) itemView.findViewById(R.id.subject_text);
                this.linear_full = itemView.findViewById(R.id.linear_full);
            }
        }
    }


    @Override
    public void onDestroy() {
        // onDestroy runs when the fragment itself is destroyed, not when its view is dropped on
        // replacement, so the header keeps the standard name while this fragment waits on the back
        // stack.
        MainActivity.notification_title.setText("Home");
        AppConstant.setHindVadodara_regular(MainActivity.notification_title);
        super.onDestroy();
    }


    // Replaces the fragment in the nav host and adds the transaction to the back stack
    private void replaceFragment(Fragment fragment, String tag) {
        FragmentTransaction ft;
        // getFragmentManager returns null when the fragment has no manager;
        // getParentFragmentManager throws IllegalStateException in that case rather than returning
        // null.
        if(getFragmentManager() != null){
            ft = getFragmentManager().beginTransaction();
        }else {
            ft = getParentFragmentManager().beginTransaction();
        }
        ft.replace(R.id.nav_host_fragment, fragment);
        // The tag names the back stack entry: null when coming from the back key,
        // "chaptersFragment" from a tile tap.
        ft.addToBackStack(tag);
        // commit only schedules the transaction, and throws IllegalStateException if called after
        // the activity has saved its state.
        ft.commit();
    }

    /**
     * Lays out each subject as one of two tile designs chosen only by position, with the holder
     * class and layout picked per view type in onCreateViewHolder.
     */
    public class SubjectListAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<SubjectList> subject_list;
        FragmentActivity activity;

        public SubjectListAdapterNew(FragmentActivity activity, List<SubjectList> subject_list)
        {
            this.subject_list=subject_list;
            this.activity=activity;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View listItem;
            // View type 2 uses item_standard_second with FirstViewHolder, and type 1 uses
            // item_standard_new with SecondViewHolder; the numbers come from getItemViewType.
            switch (viewType){
                case 2:
                    listItem = inflater.inflate(R.layout.item_standard_second, parent, false);
                    return new FirstViewHolder(listItem, viewType,activity);
                case 1:
                    listItem = inflater.inflate(R.layout.item_standard_new,parent,false);
                    return new SecondViewHolder(listItem, viewType);
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SubjectList model = subject_list.get(position);
            // The type is derived again from the position so that each cast below matches the
            // holder class created for that type.
            int viewType = getItemViewType(position);
            if(viewType == 2){
                ((FirstViewHolder) holder).firstItem(model,holder.itemView);
            }else if(viewType == 1){
                ((SecondViewHolder) holder).secondItem(model,holder.itemView);
            }
        }


        @Override
        public int getItemCount() {
            return subject_list.size();
        }

        @Override
        public int getItemViewType(int position){
            // Position 2 gets type 1 and every other position type 2, so a list of five gives
            // types 2, 2, 1, 2, 2, and a list shorter than three uses only type 2.
            if(position==2){
                return 1;
            }else {
                return 2;
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView image_vertical,image_horizontal;
            public TextView title__horizontal,title_vertical;
            private LinearLayout linear_full,layout_vertical,layout_horizontal;

            public ViewHolder(View itemView) {
                super(itemView);
                this.image_vertical = (ImageView) itemView.findViewById(R.id.image_vertical);
                this.image_horizontal = (ImageView) itemView.findViewById(R.id.image_horizontal);
                this.title__horizontal = (TextView) itemView.findViewById(R.id.title__horizontal);
                this.title_vertical = (TextView) itemView.findViewById(R.id.title_vertical);
                this.linear_full = itemView.findViewById(R.id.linear_full);
                this.layout_vertical = itemView.findViewById(R.id.layout_vertical);
                this.layout_horizontal = itemView.findViewById(R.id.layout_horizontal);

            }
        }

        /**
         * Holder for every position except 2; it binds only the vertical title, image and
         * background, although it also looks up the horizontal views.
         */
        public class FirstViewHolder extends RecyclerView.ViewHolder {
            public ImageView image_vertical,image_horizontal;
            public TextView title__horizontal,title_vertical;
            private ConstraintLayout linear_full;
            private LinearLayout layout_vertical,layout_horizontal;

            public FirstViewHolder(View itemView,int ViewType, Context ctx) {
                super(itemView);
                this.image_vertical = (ImageView) itemView.findViewById(R.id.image_vertical);
                this.image_horizontal = (ImageView) itemView.findViewById(R.id.image_horizontal);
                this.title__horizontal = (TextView) itemView.findViewById(R.id.title__horizontal);
                this.title_vertical = (TextView) itemView.findViewById(R.id.title_vertical);
                this.linear_full = itemView.findViewById(R.id.linear_full);
                this.layout_vertical = itemView.findViewById(R.id.layout_vertical);
                this.layout_horizontal = itemView.findViewById(R.id.layout_horizontal);
            }

            public void firstItem(SubjectList model, View itemView) {
                title_vertical.setText(model.getName());
                AppConstant.setHindVadodara_regular(title_vertical);
                // Glide ties the load to the activity's lifecycle; the maths drawable shows while
                // loading and when the image URL fails.
                Glide.with(activity).load(model.getImage())
                        .apply(new RequestOptions()
                                .error(R.drawable.maths)
                                .placeholder(R.drawable.maths)
                                .fitCenter())
                        .into(image_vertical);


                // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
                // IllegalArgumentException for other text, which is not caught here; null or empty
                // falls back to white.
                if(model.getFontcolor() != null && !model.getFontcolor().equals("")){
                    title_vertical.setTextColor(Color.parseColor(model.getFontcolor()));
                }else {
                    title_vertical.setTextColor(getResources().getColor(R.color.white));
                }

                // A null or empty background color falls back to the tile's own colorPrimary.
                if(model.getColor() != null && !model.getColor().equals("")){
                    layout_vertical.setBackgroundColor(Color.parseColor(model.getColor()));
                }else {
                    layout_vertical.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }

                // The listener is set again on each bind so it captures the model now bound, not
                // one from a recycled earlier position.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        SharedPreferences.Editor editor = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                        editor.putString("subject_Id", model.getId());
                        editor.putString("subject_name", model.getName());
                        // commit writes the preferences before returning, so both values are
                        // stored before the transaction below is requested.
                        editor.commit();

                        Fragment fragment = new ChaptersFragment();
                        replaceFragment(fragment, "chaptersFragment");
                    }
                });
            }
        }

        /**
         * Holder used only for position 2, the full-width tile; it binds the horizontal title,
         * image and background instead of the vertical ones.
         */
        public class SecondViewHolder extends RecyclerView.ViewHolder {
            public ImageView image_vertical,image_horizontal;
            public TextView title__horizontal,title_vertical;
            private ConstraintLayout linear_full;
            private LinearLayout layout_vertical,layout_horizontal;

            public SecondViewHolder(View itemView,int ViewType) {
                super(itemView);
                this.image_vertical = (ImageView) itemView.findViewById(R.id.image_vertical);
                this.image_horizontal = (ImageView) itemView.findViewById(R.id.image_horizontal);
                this.title__horizontal = (TextView) itemView.findViewById(R.id.title__horizontal);
                this.title_vertical = (TextView) itemView.findViewById(R.id.title_vertical);
                this.linear_full = itemView.findViewById(R.id.linear_full);
                this.layout_vertical = itemView.findViewById(R.id.layout_vertical);
                this.layout_horizontal = itemView.findViewById(R.id.layout_horizontal);
            }

            public void secondItem(SubjectList model, View itemView){
                title__horizontal.setText(model.getName());
                AppConstant.setHindVadodara_regular(title__horizontal);
                // Same loading rules as the vertical tile, but with the science drawable as
                // placeholder and error image.
                Glide.with(activity).load(model.getImage())
                        .apply(new RequestOptions()
                                .error(R.drawable.science)
                                .placeholder(R.drawable.science)
                                .fitCenter())
                        .into(image_horizontal);

                // Same font color rules as firstItem: a parsed color when one is given, white
                // otherwise.
                if(model.getFontcolor() != null && !model.getFontcolor().equals("")){
                    title__horizontal.setTextColor(Color.parseColor(model.getFontcolor()));
                }else {
                    title__horizontal.setTextColor(getResources().getColor(R.color.white));
                }

                // A null or empty background color falls back to the tile's own colorPrimary.
                if(model.getColor() != null && !model.getColor().equals("")){
                    layout_horizontal.setBackgroundColor(Color.parseColor(model.getColor()));
                }else {
                    layout_horizontal.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }

                // Tapping this tile stores the same two preference values and opens
                // ChaptersFragment, just as the other tiles do.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        SharedPreferences.Editor editor = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                        editor.putString("subject_Id", model.getId());
                        editor.putString("subject_name", model.getName());
                        editor.commit();

                        Fragment fragment = new ChaptersFragment();
                        replaceFragment(fragment, "chaptersFragment");
                    }
                });
            }
        }

    }
}
