/*
 * Hosts the navigation drawer and the fragment area that content screens replace into. onCreate
 * wires the toolbar and drawer to the navigation controller, then installs this class as the
 * drawer listener, so onNavigationItemSelected decides what each item does. The drawer header
 * shows the name, email and photo stored in the "MyPrefs" preferences. Both onCreate and onResume
 * call profileDialog when the infoUpdated preference is false. Fragment screens, notifications and
 * web links all go through replaceFragment, openNotificationDescFragment and GotoPage. Static
 * fields hold views, the database handler, the download folder and download bookkeeping lists that
 * other classes reach without a reference to this activity.
 */
package com.dalverix.extraclassjava.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.dalverix.extraclassjava.Constant.AppConstant;
import com.dalverix.extraclassjava.Constant.DBHandler;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.download.AsyncTaskInfo;
import com.dalverix.extraclassjava.download.ViewHolderInfo;
import com.dalverix.extraclassjava.ui.gallery.GalleryFragment;
import com.dalverix.extraclassjava.ui.Notification.NotificationDescription;
import com.dalverix.extraclassjava.ui.Notification.NotificationResponseData;
import com.dalverix.extraclassjava.ui.UpdateProfile.UpdateProfileActivity;
import com.dalverix.extraclassjava.ui.Onlinetest.PackageFragmentOnlineTest;
import com.dalverix.extraclassjava.ui.home.DownloadedVideos.DownloadedVideosFragment;
import com.dalverix.extraclassjava.ui.home.Standard.StandardsFragment;
import com.dalverix.extraclassjava.ui.home.Webview.Webview;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public static final String AES_TRANSFORMATION = "AES/CTR/NoPadding";

    private AppBarConfiguration mAppBarConfiguration;

    NavigationView navigationView;
    DrawerLayout drawer;

    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    /**
     * Static, so they refer to the views of the most recently created instance and can be reached
     * from any class.
     */
    public static ImageView notification_icon, notification_alert;
    public static TextView notification_title;
    public static DBHandler dbHandler;


    public static File downloadFilePath;

    /**
     * Process-wide lists; being static, they outlive this activity and are not reset when it is
     * recreated.
     */
    public static ArrayList<String> currentlyDownloadingFiles = new ArrayList<>();
    public static ArrayList<ViewHolderInfo> currentViewHolder = new ArrayList<>();
    public static ArrayList<String> currentlyDownloadingListArray = new ArrayList<>();
    public static ArrayList<AsyncTaskInfo> AsyncRemove = new ArrayList<>();

    public static int AsyncDownloadLimit;
    String subject;

    /**
     * Static page flags: onBackPressed reads isHomePage to choose between double-press exit and
     * normal back, and onResume clears isNotificationPage.
     */
    public static boolean isHomePage, isNotificationPage, isPDFandVideoPage, isOnlineTestTestspage;
    public TextView tv_username, tv_useremail, EditProfile;
    public CircleImageView  tv_userimage;
    String username = "";

    public static boolean isSubscribed = true;

    /**
     * exit is true only during the 2000 ms that follow a first back press on the home page.
     */
    private Boolean showProfileUploadDialodCompulsary = false, exit = false;
    private Dialog myDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        dbHandler = new DBHandler(this);
        SharedPreferences preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        username = preferences.getString("name", "");

        // Downloads live in app-internal storage under ExtraClass_FILES; a single mkdir is enough
        // because the app files directory already exists.
        downloadFilePath = new File(getFilesDir(), "ExtraClass_FILES");
        if (!downloadFilePath.exists()) {
            downloadFilePath.mkdir();
        }

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(R.id.nav_home,
                R.id.nav_gallery, R.id.nav_slideshow)
                .setDrawerLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // This replaces the listener installed by setupWithNavController above, so drawer taps
        // reach onNavigationItemSelected instead of going straight to the nav controller.
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);

        }

        // The name, email, edit link and photo views are looked up inside the drawer's first
        // header view, not the activity layout.
        View headerView = navigationView.getHeaderView(0);


        notification_icon = findViewById(R.id.notification_icon);

        notification_title = findViewById(R.id.notification_title);

        notification_alert = findViewById(R.id.notification_alert);

        tv_username = headerView.findViewById(R.id.username);
        tv_useremail = headerView.findViewById(R.id.useremail);
        EditProfile = headerView.findViewById(R.id.EditProfile);

        tv_userimage = headerView.findViewById(R.id.userimage);

        EditProfile.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Writing false here distinguishes this entry into the profile screen from the
                // launch flow's, which writes true.
                SharedPreferences.Editor editor = getSharedPreferences("MyPrefs",MODE_PRIVATE).edit();
                editor.putBoolean("backtohome",false);
                editor.commit();
                startActivity(new Intent(MainActivity.this,UpdateProfileActivity.class));
            }
        });

        boolean infoUpdated = preferences.getBoolean("infoUpdated", false);
        String imgUrl = preferences.getString("persom_image","");
        String name = preferences.getString("name","");
        String email = preferences.getString("email","");

        if(email!=null && !email.equals("")) {
            tv_useremail.setText(email);
        }

        // With no saved image URL, the launcher icon is loaded instead; both branches make the
        // image view visible.
        if(imgUrl!=null && !imgUrl.equals("")){
            tv_userimage.setVisibility(View.VISIBLE);
            Glide.with(this).load(imgUrl).into(tv_userimage);
        }else{
            tv_userimage.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.mipmap.ic_launcher).into(tv_userimage);
        }

        if (name != null && !name.equals("")) {
            tv_username.setText(name);
        }

        if (!infoUpdated) {
            profileDialog(MainActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        // On the home page, the first press shows a toast and opens a 2000 ms window. A second
        // press inside that window sends the user to the device home screen through an ACTION_MAIN
        // / CATEGORY_HOME intent, leaving this activity in its task. Off the home page, the
        // default back handling applies.
        if (isHomePage) {
            if (exit) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
                exit = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exit = false;
                    }
                }, 2 * 1000);
            }
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onResume() {
        isNotificationPage = false;
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // The preference is re-read on every resume, so the prompt comes back after returning from
        // another screen while the profile is still incomplete; profileDialog's isShowing check
        // prevents a second copy.
        boolean infoUpdated = prefs.getBoolean("infoUpdated", false);
        if (!infoUpdated) {
            profileDialog(MainActivity.this);
        }
        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar gets an options menu with no
        // items.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Falls back to the activity's default up handling when the nav controller has no
        // destination to go up to.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    public void dismissDialog() {
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
    }

    public void profileDialog(MainActivity context) {

        // Shows nothing unless showProfileUploadDialodCompulsary is true; when it is true, an
        // already visible dialog is not shown again.
        if (!showProfileUploadDialodCompulsary) return;

        if (myDialog != null && myDialog.isShowing()) {
            return;
        }

        myDialog = new Dialog(context);
        // Not cancelable, so back presses and outside taps leave it open until a button is
        // pressed.
        myDialog.setCancelable(false);
        myDialog.setContentView(R.layout.profile_dialog);

        Button btnOk = myDialog.findViewById(R.id.btn_ok);
        Button btnCancel = myDialog.findViewById(R.id.btn_cancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                // Cancel closes this activity as well as the dialog.
                finish();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                SharedPreferences.Editor editor = getSharedPreferences("MyPrefs",MODE_PRIVATE).edit();
                editor.putBoolean("backtohome",false);
                editor.commit();
                if(MainActivity.this!=null){
                    startActivity(new Intent(MainActivity.this, UpdateProfileActivity.class));
                }else if(AccessController.getContext()!=null){
                    startActivity(new Intent(MainActivity.this, UpdateProfileActivity.class));
                }
            }
        });

        // Removes the default dialog window background, so only the layout's own content is drawn.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        myDialog.show();
    }

    /**
     * Swaps the fragment in nav_host_fragment, tagged with the fragment's simple class name and
     * recorded under backStackName.
     */
    public void replaceFragment(Fragment fragment, String backStackName) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();


        transaction.replace(R.id.nav_host_fragment, fragment, fragment.getClass().getSimpleName());
        // popBackStack is queued before the commit, and both run in that order. The top back stack
        // entry, normally the one from the previous call, is therefore removed before the new one
        // is added, so repeated calls do not keep growing the stack.
        getSupportFragmentManager().popBackStack();
        transaction.addToBackStack(backStackName);
        transaction.commit();
    }

    public void openNotificationDescFragment(NotificationResponseData data) {
        NotificationDescription notificationDescription = new NotificationDescription();
        Bundle bundle = new Bundle();
        // Each notification field is copied under its own key for NotificationDescription, passing
        // the getter values as they are, null included.
        bundle.putString("Notification", data.getNotification());
        bundle.putString("Title", data.getTitle());
        bundle.putString("action", data.getAction());
        bundle.putString("mid", data.getMid());
        bundle.putString("pagetitle", data.getPagetitle());
        bundle.putString("webviewURL", data.getWebviewurl());
        bundle.putString("Date", data.getDate());
        bundle.putString("url", data.getUrl());
        notificationDescription.setArguments(bundle);
        replaceFragment(notificationDescription, "NotificationTest");
    }

    public void GotoPage(String action, String webviewURL, String pagetitle, String weburl) {
        // Only "web" and "webview" do anything; any other action is ignored. "web" opens weburl
        // outside the app with ACTION_VIEW, and "webview" opens webviewURL in the in-app Webview
        // fragment. If the chosen action's URL is empty, the method returns early.
        switch (action) {
            case "web":
                if (weburl.equals(""))
                    return;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(weburl));
                startActivity(intent);
                break;

            case "webview":
                if (webviewURL.equals(""))
                    return;

                Webview webview = new Webview();
                Bundle bundle = new Bundle();
                bundle.putString("webviewurl", webviewURL);
                bundle.putString("pagetitle", pagetitle);
                webview.setArguments(bundle);
                replaceFragment(webview, "webview");
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every item closes the drawer before acting. Home and gallery first check connectivity;
        // when offline they only show AppConstant's internet prompt and leave the drawer open.
        switch (item.getItemId()) {
            case R.id.nav_home:
                if (AppConstant.isOnline(MainActivity.this)) {
                    if (drawer != null) {
                        drawer.closeDrawers();
                    }
                    if (navigationView != null) {
                        navigationView.setCheckedItem(R.id.nav_home);
                    }
                    replaceFragment(new StandardsFragment(), "standardFragment");
                } else {
                    AppConstant.CheckInternet(MainActivity.this);
                }
                break;
            case R.id.nav_downloaded:
                if (drawer != null) {
                    drawer.closeDrawers();
                }
                if (navigationView != null) {
                    navigationView.setCheckedItem(R.id.nav_downloaded);
                }
                replaceFragment(new DownloadedVideosFragment(), "downloadedVideosFragment");


                break;
            case R.id.nav_onlinetest:
                if (drawer != null) {
                    drawer.closeDrawers();
                }
                replaceFragment(new PackageFragmentOnlineTest(), "packageFragmentOnlineTest");
                break;
            case R.id.nav_gallery:
                if (AppConstant.isOnline(MainActivity.this)) {
                    if (drawer != null) {
                        drawer.closeDrawers();
                    }
                    if (navigationView != null) {
                        navigationView.setCheckedItem(R.id.nav_gallery);
                    }
                    replaceFragment(new GalleryFragment(), "aboutcgfragment");
                } else {
                    AppConstant.CheckInternet(MainActivity.this);
                }
                break;
            case R.id.nav_slideshow:
                if (drawer != null) {
                    drawer.closeDrawers();
                }


                shareMessage();
                break;

            case R.id.nav_complaint:
                subject = "Complain";
                if (drawer != null) {
                    drawer.closeDrawers();
                }
                sendEmail(subject);
                break;

            case R.id.nav_suggestion:
                subject = "Suggetion";
                if (drawer != null) {
                    drawer.closeDrawers();
                }
                sendEmail(subject);
                break;

            case R.id.nav_contactus:
                subject = "Contact us";
                if (drawer != null) {
                    drawer.closeDrawers();
                }
                sendEmail(subject);
                break;
        }


        // Returning false leaves the tapped item unchecked by the view; the setCheckedItem calls
        // above mark home, downloaded and gallery explicitly.
        return false;
    }

    public void shareMessage() {

        Intent myIntent = new Intent(Intent.ACTION_SEND);
        myIntent.setType("text/plain");
        String shareBody ="I found amazing app - FREE for std.  5 to 12, NMMS, NEET, JEE. The best faculty & video quality. Pdfs also available. Useful for all students & teachers. Excellent & Free. Must try. Share & help others. https://share.example/app";
        String shareSub = "Hey please check out Xtra Class App!";
        myIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        myIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        startActivity(Intent.createChooser(myIntent, "Share"));
    }

    protected void sendEmail(String subject) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@support.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.setType("text/plain");
        // The email body starts with the saved user name followed by a blank line.
        emailIntent.putExtra(Intent.EXTRA_TEXT, username + "\n\n");

        // Prefer a Gmail client if one is installed
        final PackageManager pm = getPackageManager();
        // The loop goes through every activity that can handle the intent and keeps the last one
        // whose package ends in ".gm" or whose class name contains "gmail". If one is found, the
        // intent is made explicit for it; otherwise the system resolves the plain intent.
        final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
        ResolveInfo best = null;
        for (final ResolveInfo info : matches)
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                best = info;
        if (best != null)
            emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        startActivity(emailIntent);
    }

}
