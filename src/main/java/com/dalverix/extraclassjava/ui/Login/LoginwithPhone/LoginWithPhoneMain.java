/*
 * Runs a two-step sign-in. The send button checks the number and calls verifyMobile; only when
 * that succeeds does it remember the number in phone and show the OTP field and the verify button.
 * The verify button sends that remembered phone, the OTP and an encoded device id to registerOTP,
 * and on success saves the results to "MyPrefs" before choosing the next screen. Replies come back
 * on the main thread through ApiClient2, so the callbacks change views directly, and a network
 * failure only shows a toast.
 */
package com.dalverix.extraclassjava.ui.Login.LoginwithPhone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalverix.extraclassjava.Constant.AppConstant;
import com.dalverix.extraclassjava.Constant.Utils;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.retrofit.APIInterface;
import com.dalverix.extraclassjava.retrofit.ApiClient2;
import com.dalverix.extraclassjava.ui.Login.Model.verifymobile.VerifyMobile;
import com.dalverix.extraclassjava.ui.Login.Model.verifymobile.registerOTP;
import com.dalverix.extraclassjava.ui.UpdateProfile.UpdateProfileActivity;
import com.dalverix.extraclassjava.ui.home.MainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login with a mobile number: verifyMobile sends an OTP, registerOTP checks it and returns the
 * token, auth key and user id that the other screens read from "MyPrefs".
 */
public class LoginWithPhoneMain extends AppCompatActivity {

    EditText et_phone, et_otp;
    Button btn_send_otp, btn_verify;
    /**
     * Stays empty until a send succeeds, and then holds the verified number rather than the
     * field's current text, so editing the field after sending does not change what verifyOTP
     * sends.
     */
    String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_phone);

        et_phone = findViewById(R.id.et_phone);
        et_otp = findViewById(R.id.et_otp);
        btn_send_otp = findViewById(R.id.btn_send_otp);
        btn_verify = findViewById(R.id.btn_verify);

        btn_send_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = et_phone.getText().toString().trim();
                // Accepts only digits, at least ten of them, with no upper limit; trim removes
                // only spaces at the ends, so "98765 43210" is rejected because of the inner
                // space.
                if (number.length() < 10 || !number.matches("[0-9]+")) {
                    et_phone.setError("Please enter a valid mobile number");
                    Toast.makeText(LoginWithPhoneMain.this, "Please enter a valid mobile number", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendOTP(number);
            }
        });

        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otp = et_otp.getText().toString().trim();
                // Only empty input is rejected here; the server decides whether the code is right.
                if (otp.equals("")) {
                    et_otp.setError("Please enter the OTP");
                    Toast.makeText(LoginWithPhoneMain.this, "Please enter the OTP", Toast.LENGTH_SHORT).show();
                    return;
                }
                verifyOTP(otp);
            }
        });
    }

    private void sendOTP(final String number) {
        APIInterface apiInterface = ApiClient2.getClient().create(APIInterface.class);
        // The second argument is the md5 of number, then "!", then AppConstant.salt; changing the
        // order or the separator changes the value sent.
        String secret = Utils.md5(number + "!" + AppConstant.salt);
        apiInterface.verifyMobile(number, secret).enqueue(new Callback<VerifyMobile>() {
            @Override
            public void onResponse(Call<VerifyMobile> call, Response<VerifyMobile> response) {
                VerifyMobile body = response.body();
                // status is a Boolean, so a missing status counts as failure instead of throwing
                // when it is unboxed.
                if (body != null && body.getStatus() != null && body.getStatus()) {
                    // phone is set only on success, so a failed send keeps the last number that
                    // was verified.
                    phone = number;
                    et_otp.setVisibility(View.VISIBLE);
                    btn_verify.setVisibility(View.VISIBLE);
                    Toast.makeText(LoginWithPhoneMain.this, "OTP sent to " + number, Toast.LENGTH_SHORT).show();
                } else {
                    // Shows the server's message when there is one, and a fixed text otherwise.
                    String message = body != null && body.getMessage() != null ? body.getMessage() : "Could not send OTP. Please try again.";
                    Toast.makeText(LoginWithPhoneMain.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<VerifyMobile> call, Throwable t) {
                Toast.makeText(LoginWithPhoneMain.this, "Network error. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void verifyOTP(String otp) {
        APIInterface apiInterface = ApiClient2.getClient().create(APIInterface.class);
        // The same device id is both sent and stored, so a later read of "deviceID" matches what
        // the server received.
        final String deviceID = com.dalverix.extraclassjava.ui.Onlinetest.Utils.GetEncodedDeviceID_Activity(this);
        apiInterface.registerOTP(phone, otp, deviceID).enqueue(new Callback<registerOTP>() {
            @Override
            public void onResponse(Call<registerOTP> call, Response<registerOTP> response) {
                registerOTP body = response.body();
                if (body != null && body.getStatus() != null && body.getStatus()) {
                    SharedPreferences.Editor editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit();
                    editor.putString("phone", phone);
                    editor.putString("token", body.getToken());
                    editor.putString("deviceID", deviceID);
                    editor.putString("authkey", body.getAuthkey());
                    editor.putString("id", body.getId());
                    // commit writes to disk before returning, so the login data is already stored
                    // when the screen switches and this activity finishes.
                    editor.commit();
                    showNextScreen();
                } else {
                    String message = body != null && body.getMessage() != null ? body.getMessage() : "Invalid OTP";
                    // The error appears on the field and in a toast, and the entered OTP stays in
                    // place so it can be corrected.
                    et_otp.setError(message);
                    Toast.makeText(LoginWithPhoneMain.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<registerOTP> call, Throwable t) {
                Toast.makeText(LoginWithPhoneMain.this, "Network error. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Same route as SplashActivity after a valid token.
    private void showNextScreen() {
        SharedPreferences preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // infoupdated picks the route: true goes to MainActivity, while false or missing sets
        // backtohome and opens the profile update screen.
        if (preferences.getBoolean("infoupdated", false)) {
            startActivity(new Intent(LoginWithPhoneMain.this, MainActivity.class));
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("backtohome", true);
            editor.commit();
            startActivity(new Intent(LoginWithPhoneMain.this, UpdateProfileActivity.class));
        }
        // Finishing removes the login screen, so pressing back from the next screen does not
        // return here.
        finish();
    }
}
