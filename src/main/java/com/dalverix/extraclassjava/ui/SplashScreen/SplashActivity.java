/*
 * Decides where the app goes at launch, using the phone, token and device ID saved in the
 * "MyPrefs" preferences. onCreate first prepares the download table and clears incomplete download
 * entries. It then picks one of four delayed paths based on whether those three values exist and
 * whether the device is online. With saved data and a connection, validateToken asks the server to
 * confirm the session; on success it stores the returned auth key and routes to the main or
 * profile screen, and every other outcome ends on the login screen. Each show* method checks
 * isFinishing first, so a delayed callback that runs after the user has left opens nothing.
 */
package com.dalverix.extraclassjava.ui.SplashScreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.widget.TextView;

import com.dalverix.extraclassjava.Constant.AppConstant;
import com.dalverix.extraclassjava.Constant.DBHandler;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.retrofit.APIInterface;
import com.dalverix.extraclassjava.retrofit.ApiClient2;
import com.dalverix.extraclassjava.ui.Login.LoginwithPhone.LoginWithPhoneMain;
import com.dalverix.extraclassjava.ui.Login.Model.verifymobile.validateToken;
import com.dalverix.extraclassjava.ui.UpdateProfile.UpdateProfileActivity;
import com.dalverix.extraclassjava.ui.home.MainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends Activity {

    /**
     * Static, so other code can reach the handler created in onCreate; each launch replaces it
     * with a new instance.
     */
    public static DBHandler dbHandler;

    private Context con;
    private SQLiteDatabase db;
    String package_name = "com.example.examprep";

    private boolean infoUpdated = false;

    private String phone = "";
    private String token = "";
    private String deviceid = "";

    public Boolean isUpadateAvailable;

    String newVersion, curVersion;

    TextView textView1, textView2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        dbHandler = new DBHandler(this);
        dbHandler.createDownloadTableIfNotExist();
        // Runs on every launch, before any routing happens, so download entries left incomplete by
        // an earlier run are removed.
        dbHandler.deleteInProgressOrFailedFiles();

        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        SharedPreferences preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        phone = preferences.getString("phone", "");
        token = preferences.getString("token", "");
        deviceid = preferences.getString("deviceID", "");
        infoUpdated = preferences.getBoolean("infoupdated", false);

        Boolean availableInternet = AppConstant.isOnline(SplashActivity.this);

        // The four branches work like this. With no saved session and no connection, the internet
        // prompt is shown. With a saved session but no connection, the main screen opens after
        // 4000 ms without checking the token. With a saved session and a connection, the token is
        // validated after 1000 ms. With no session and a connection, the login screen opens after
        // 4000 ms.
        if (!dataExistInLocal() && !availableInternet) {
            AppConstant.CheckInternetForSplash(SplashActivity.this);
        } else if (dataExistInLocal() && !availableInternet) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                   showMainScreen();
                }
            }, 4000);
        } else if(dataExistInLocal()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  validateToken();
                }
            }, 1000);

        } else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLoginScreen();
                }
            }, 4000);
        }

    }

    private void showLoginScreen() {
        // Back during the delay has finished this screen; nothing is opened after it.
        if (isFinishing()) return;
        startActivity(new Intent(SplashActivity.this, LoginWithPhoneMain.class));
        finish();
    }

    private void showProfileScreen() {
        if (isFinishing()) return;
        // The launch flow sets backtohome to true, while MainActivity's edit-profile paths set it
        // to false, so the two ways into the profile screen leave different values.
        SharedPreferences.Editor editor = getSharedPreferences("MyPrefs",MODE_PRIVATE).edit();
        editor.putBoolean("backtohome",true);
        editor.commit();
        startActivity(new Intent(SplashActivity.this, UpdateProfileActivity.class));
        finish();
    }

    private void showMainScreen() {
        if (isFinishing()) return;
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    /**
     * True only when phone, device ID and token are all non-empty; a single blank value counts as
     * no session.
     */
    private boolean dataExistInLocal() {
        return phone.equals("") || deviceid.equals("") || token.equals("") ? false : true;
    }

    private void validateToken() {
        APIInterface apiInterface = ApiClient2.getClient().create(APIInterface.class);

        Log.e("OTPVerification", "====================validateToken======================");
        Log.e("OTPVerification", "phoneNumber: " + phone);
        Log.e("OTPVerification", "deviceid: " + deviceid);
        Log.e("OTPVerification", "=====================validateToken=====================");

        // Retrofit on Android delivers these callbacks on the main thread, so starting activities
        // from them is allowed.
        apiInterface.validateToken(phone, token,deviceid).enqueue(new Callback<validateToken>() {
            @Override
            public void onResponse(Call<validateToken> call, Response<validateToken> response) {
                if(response.body() == null){
                    showLoginScreen();
                    return;
                }
                // A null status is treated like false, so only an explicit true with a non-empty
                // auth key continues past the login fallback.
                if (response.body().getStatus() != null && response.body().getStatus()) {
                    String authKey = response.body().getAuthkey();
                    if (authKey != null && !authKey.equals("")) {
                        SharedPreferences.Editor editor = getSharedPreferences("MyPrefs",MODE_PRIVATE).edit();
                        editor.putString("authkey", authKey);
                        // commit writes synchronously, so the key is stored before the next
                        // activity is started.
                        editor.commit();

                        // infoUpdated comes from the "infoupdated" preference read in onCreate;
                        // when it is false, the user is sent to complete the profile instead of
                        // the main screen.
                        if (infoUpdated) {
                            showMainScreen();
                        } else {
                            showProfileScreen();
                        }
                    } else {
                        showLoginScreen();
                    }
                } else {
                    showLoginScreen();
                }
            }

            @Override
            public void onFailure(Call<validateToken> call, Throwable t) {
                showLoginScreen();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
