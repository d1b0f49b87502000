/*
 * Lets the user pick a role (Student, Principal or Teacher), then fill in a profile form that is
 * prefilled from the "MyPrefs" shared preferences and sent to the server. onCreate shows either
 * the role card or the profile card, depending on whether a role is stored under "areyou". It also
 * wires the buttons and spinners, fills the form through getValuesFromSharedPref and loads device
 * accounts once GET_ACCOUNTS is granted. On submit, validationSuccess gates GetEnteredValues,
 * which reads the form and passes it to SaveinSharedPref. That method writes the values locally
 * and then calls setDataInAPI, which posts them with an auth key and a device ID while a progress
 * dialog is shown; the same dialog then turns into a success or error alert. The email is entered
 * either through a button showing a chosen account or through a free-text field, and reading,
 * checking and prefilling all look at which of the two is visible.
 */
package com.dalverix.extraclassjava.ui.UpdateProfile;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalverix.extraclassjava.Constant.Utils;
import com.dalverix.extraclassjava.R;
import com.dalverix.extraclassjava.retrofit.APIInterface;
import com.dalverix.extraclassjava.retrofit.ApiClient2;
import com.dalverix.extraclassjava.ui.home.MainActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Its fields hold the views looked up in onCreate and the form state shared by the listeners.
 * selectedRole and isUserRoleView decide which card is shown and how back navigation behaves.
 */
public class UpdateProfileActivity extends Activity {
    private Button btnUpdateProfile,btn_student, btn_principal, btn_teacher, btn_next;
    LinearLayout qualification;
    private CardView profileCard, userRoleCard;
    private EditText name, fathername, city, school;
    private EditText email_edittext;
    private TextView mobile;
    private Spinner standard_spinner, district;
    private Button email_button;
    private SweetAlertDialog pDialogNew;
    /**
     * Both are filled in setDataInAPI just before each request is built.
     */
    String deviceID = "", AuthKey = "";
    /**
     * Read once in onCreate to prefill the name, father's name and email button.
     */
    private String shared_username = "", shared_userfathersname = "", shared_email = "";
    SharedPreferences prefs;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    private Boolean permissionGranted = false;
    /**
     * Emails of device accounts that match the platform email pattern, rebuilt by getEmails. When
     * it is empty, the email button's click loads accounts instead of opening the picker.
     */
    public ArrayList<String> accountDetails = new ArrayList<>();
    public String CHOOSE_ACCOUNT = "chooseaccount";
    /**
     * Stays empty until a role button is pressed or a stored role is read. Otherwise it holds
     * exactly "Student", "Principal" or "Teacher", and those strings are compared in several
     * places below.
     */
    private String selectedRole = "";
    /**
     * True while the role card is shown; onBackPressed uses it to step from the profile card back
     * to the role card.
     */
    private Boolean isUserRoleView = true;
    /**
     * Index 0 "Select" is a placeholder: the adapter disables it and validation rejects positions
     * below 1. The "district" preference stores an index into this array, so reordering the array
     * changes what saved values refer to.
     */
    String[] districts = {"Select", "Ahmedabad", "Amreli", "Anand", "Aravalli", "Banaskantha", "Bharuch",
            "Bhavnagar", "Botad", "Chhota Udaipur", "Dahod", "Dang", "Devbhoomi Dwarka", "Gandhinagar",
            "Gir Somnath", "Jamnagar", "Junagadh", "Kutch", "Kheda", "Mahisagar", "Mehsana", "Morbi",
            "Narmada", "Navsari", "Panchmahal", "Patan", "Porbandar", "Rajkot", "Sabarkantha", "Surat",
            "Surendranagar", "Tapi", "Vadodara", "Valsad"
    };
    final List<String> districtArrayList = new ArrayList<>(Arrays.asList(districts));
    /**
     * Static, so the highlighted row of the account dialog survives across instances of this
     * activity. It is an index into accountDetails, and -1 means no row is highlighted.
     */
    public static int checkedItem = -1;
    private String wantPermission = Manifest.permission.GET_ACCOUNTS;
    /**
     * Matched in onRequestPermissionsResult to recognise the GET_ACCOUNTS request.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Resizes the window when the keyboard opens and keeps the keyboard hidden on entry; it is
        // set before setContentView.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_update_profile);

        btnUpdateProfile = (Button) findViewById(R.id.btnUpdateProfile);
        qualification = (LinearLayout) findViewById(R.id.qualification);
        profileCard = (CardView) findViewById(R.id.profileCard);
        userRoleCard = (CardView) findViewById(R.id.userRoleCard);
        name = (EditText) findViewById(R.id.name);
        fathername = (EditText) findViewById(R.id.fathername);
        email_button = (Button) findViewById(R.id.email_button);
        email_edittext = (EditText) findViewById(R.id.email_edittext);
        mobile = (TextView) findViewById(R.id.mobile);
        city = (EditText) findViewById(R.id.city);
        school = (EditText) findViewById(R.id.school);
        standard_spinner = (Spinner) findViewById(R.id.standard_spinner);
        district = (Spinner) findViewById(R.id.district);
        btn_student = (Button) findViewById(R.id.btn_student);
        btn_principal = (Button) findViewById(R.id.btn_principal);
        btn_teacher = (Button) findViewById(R.id.btn_teacher);
        btn_next = (Button) findViewById(R.id.btn_next);
        Toolbar toolbar = (Toolbar) findViewById(R.id.actionbar);
        // Kept in a field because SaveinSharedPref and setDataInAPI use it later.
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        shared_username = prefs.getString("name", "");
        shared_userfathersname = prefs.getString("fathername", "");
        shared_email = prefs.getString("email", "");
        // An empty stored role means no role has been chosen yet, so the role card opens first.
        // Otherwise the stored role decides which fields show, and the profile card opens
        // directly.
        String areyou = prefs.getString("areyou", "");
        if (areyou.equals("")) {
            profileCard.setVisibility(View.GONE);
            userRoleCard.setVisibility(View.VISIBLE);
            isUserRoleView = true;
        } else {
            selectedRole = areyou;
            // Only students get the father's-name field, the full-name hint and the qualification
            // block; for any other role these are hidden.
            if(areyou.equals("Student")){
                fathername.setVisibility(View.VISIBLE);
                name.setHint(getResources().getString(R.string.fullName));
                qualification.setVisibility(View.VISIBLE);
            }else{
                fathername.setVisibility(View.GONE);
                name.setHint(getResources().getString(R.string.name));
                qualification.setVisibility(View.GONE);
            }
            profileCard.setVisibility(View.VISIBLE);
            userRoleCard.setVisibility(View.GONE);
            isUserRoleView = false;
        }
        // Read once here and made final so the toolbar listener can use it, while onBackPressed
        // re-reads the preference on every press.
        final boolean backToHome = prefs.getBoolean("backtohome", false);

        // The three role buttons act as one choice. Each fills its own background, resets the
        // other two and sets selectedRole, but nothing is saved until Next or the profile submit.
        btn_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_student.setBackground(getResources().getDrawable(R.drawable.border_style_filled));
                btn_student.setTextColor(getResources().getColor(R.color.white));
                btn_principal.setBackground(getResources().getDrawable(R.drawable.border_style));
                btn_teacher.setBackground(getResources().getDrawable(R.drawable.border_style));
                btn_principal.setTextColor(getResources().getColor(R.color.black));
                btn_teacher.setTextColor(getResources().getColor(R.color.black));
                selectedRole = "Student";
            }
        });
        btn_principal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_principal.setBackground(getResources().getDrawable(R.drawable.border_style_filled));
                btn_principal.setTextColor(getResources().getColor(R.color.white));
                btn_student.setBackground(getResources().getDrawable(R.drawable.border_style));
                btn_teacher.setBackground(getResources().getDrawable(R.drawable.border_style));
                btn_student.setTextColor(getResources().getColor(R.color.black));
                btn_teacher.setTextColor(getResources().getColor(R.color.black));
                selectedRole = "Principal";
            }
        });
        btn_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_teacher.setBackground(getResources().getDrawable(R.drawable.border_style_filled));
                btn_teacher.setTextColor(getResources().getColor(R.color.white));
                btn_student.setBackground(getResources().getDrawable(R.drawable.border_style));
                btn_principal.setBackground(getResources().getDrawable(R.drawable.border_style));
                btn_student.setTextColor(getResources().getColor(R.color.black));
                btn_principal.setTextColor(getResources().getColor(R.color.black));
                selectedRole = "Teacher";
            }
        });

        // Next requires a role and saves it at once, so onResume or a later launch finds it and
        // opens the profile card.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedRole.equals("")) {
                    Toast.makeText(UpdateProfileActivity.this, "Please select your role", Toast.LENGTH_SHORT).show();
                } else {
                    isUserRoleView = false;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("areyou", selectedRole);
                    // commit writes synchronously, so the role is on disk before the cards switch.
                    editor.commit();
                    if(selectedRole.equals("Student")){
                        fathername.setVisibility(View.VISIBLE);
                        name.setHint(getResources().getString(R.string.fullName));
                        qualification.setVisibility(View.VISIBLE);
                    }else{
                        fathername.setVisibility(View.GONE);
                        name.setHint(getResources().getString(R.string.name));
                        qualification.setVisibility(View.GONE);
                    }
                    profileCard.setVisibility(View.VISIBLE);
                    userRoleCard.setVisibility(View.GONE);
                }
            }
        });
        // The email goes into the button here; getValuesFromSharedPref later writes it again into
        // whichever email view is visible.
        name.setText(shared_username);
        fathername.setText(shared_userfathersname);
        email_button.setText(shared_email);

        // With "backtohome" set, the toolbar's navigation sends the user to the launcher;
        // otherwise it returns to MainActivity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backToHome) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                } else {
                    onBackPressed_NEW();
                }
            }
        });

        // If accounts are already loaded, a tap opens the picker; otherwise it loads them. Either
        // way the permission is checked first, and when it is missing it is requested and
        // onRequestPermissionsResult takes over.
        email_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountDetails != null && accountDetails.size() > 0) {
                    if (!checkPermission(wantPermission)) {
                        requestPermission(wantPermission);
                    } else {
                        showEmailListDialog();
                    }
                } else {
                    if (!checkPermission(wantPermission)) {
                        requestPermission(wantPermission);
                    } else {
                        getEmails();
                    }
                }
            }
        });

        // Position 0 "Select" is a grey, disabled placeholder. The selected position is stored as
        // "radiogrpid" and its text as "qualification", so "6" is stored as position 2.
        String[] standardOptions =  {"Select", "5", "6", "7", "8", "9", "10", "11", "12"};
        ArrayList<String> standardList = new ArrayList<String>(Arrays.asList(standardOptions));
        ArrayAdapter standardAdapter = new ArrayAdapter<String>(this,R.layout.standard_item,standardList){
            @Override
            public boolean isEnabled(int position){
                // Returning false for position 0 stops the placeholder from being picked in the
                // dropdown, even though it is the initial selection.
                if(position == 0)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // Greys out the placeholder row so it looks unavailable next to the real choices.
                if(position == 0){
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        standardAdapter.setDropDownViewResource(R.layout.standard_item);
        standard_spinner.setAdapter(standardAdapter);
        standard_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String text = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Applies the same placeholder handling as the standard adapter, this time over the
        // district list.
        ArrayAdapter districtAdapter = new ArrayAdapter<String>(this,R.layout.standard_item,districtArrayList){
            @Override
            public boolean isEnabled(int position){
                if(position == 0)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0){
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        standardAdapter.setDropDownViewResource(R.layout.standard_item);
        district.setAdapter(districtAdapter);
        district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String text = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The save and network path is reached only when every check in validationSuccess passes.
        btnUpdateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validationSuccess()){
                    UpdateProfileActivity.this.GetEnteredValues(UpdateProfileActivity.this);
                }
            }
        });

        // Runs after the adapters are set because it selects spinner positions. It also clicks the
        // stored role's button, which sets selectedRole again.
        getValuesFromSharedPref(prefs);
        // Loading accounts needs GET_ACCOUNTS. If it is not yet granted, the result handler either
        // loads the accounts or falls back to the text field.
        if (!checkPermission(wantPermission)) {
            requestPermission(wantPermission);
        } else {
            getEmails();
        }
    }

    /**
     * Re-reads the stored role each time the activity comes to the front and shows the matching
     * card; it also runs right after onCreate on first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            // This local variable shadows the field, so the field selectedRole is left unchanged
            // here.
            String selectedRole = prefs.getString("areyou", "");
            if(selectedRole.equals("")){
                profileCard.setVisibility(View.GONE);
                userRoleCard.setVisibility(View.VISIBLE);
            }else{
                profileCard.setVisibility(View.VISIBLE);
                userRoleCard.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("UpdateProfileActivity", "Error: " + e.getMessage());
        }
    }

    /**
     * Returns to MainActivity. CLEAR_TOP reuses an existing instance in the task and drops the
     * activities above it, then this activity finishes.
     */
    public void onBackPressed_NEW() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        boolean previousScreen = getSharedPreferences("MyPrefs", MODE_PRIVATE).getBoolean("backtohome", false);
        if (previousScreen) {
            if(!isUserRoleView){
                isUserRoleView = true;
                userRoleCard.setVisibility(View.VISIBLE);
                profileCard.setVisibility(View.GONE);
            }else{
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
            }
        } else {
            onBackPressed_NEW();
        }
    }

    @Override
    public void finish() {
        // Dismiss the progress dialog first so its window is not leaked
        if (pDialogNew != null) {
            if (pDialogNew.isShowing()) {
                pDialogNew.dismiss();
            }
        }
        super.finish();
    }

    /**
     * Keeps only accounts of type "com.google" whose names match the platform email pattern, then
     * shows the email button if at least one was found or the text field if none was. Clearing the
     * list first keeps repeated calls from adding duplicates.
     */
    private void getEmails(){
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(UpdateProfileActivity.this).getAccountsByType("com.google");
        accountDetails.clear();
        for (Account account : accounts) {
            if (pattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                accountDetails.add(possibleEmail);
            }
        }
        if(accountDetails != null && accountDetails.size() > 0){
            email_button.setVisibility(View.VISIBLE);
            email_edittext.setVisibility(View.GONE);
        }else{
            email_button.setVisibility(View.GONE);
            email_edittext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tapping a row writes that email into the button text, which is what validation and
     * GetEnteredValues read, and remembers its index for the next opening. Cancel leaves the
     * button text as it was.
     */
    private void showEmailListDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UpdateProfileActivity.this);
        builder.setTitle("Accounts");
        builder.setSingleChoiceItems(accountDetails.toArray(new String[0]), checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                String emailFromSelection = accountDetails.get(item);
                checkedItem = item;
                email_button.setText(emailFromSelection);
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private boolean checkPermission(String permission){
        // Below API 23 permissions are granted at install time, so this returns true there without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            if (result == PackageManager.PERMISSION_GRANTED){
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
    /**
     * The answer arrives in onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
     */
    private void requestPermission(String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_REQUEST_CODE);
        }
    }
    /**
     * Only the first result is checked, because each request asks for a single permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults means the request was interrupted and counts as a denial.
                // On denial no account list is loaded and the free-text email field is shown.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getEmails();
                } else {
                    email_button.setVisibility(View.GONE);
                    email_edittext.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * "radiogrpid" and "district" hold spinner positions that default to 0, which selects the
     * placeholder when nothing was saved.
     */
    private void getValuesFromSharedPref(SharedPreferences prefs) {
        String phone = prefs.getString("phone", "");
        String email = prefs.getString("email", "");
        String city_name = prefs.getString("city", "");
        String school_name = prefs.getString("school", "");
        String qualification = prefs.getString("qualification", "");
        int standard = prefs.getInt("radiogrpid", 0);
        int districtFrmSP = prefs.getInt("district", 0);
        String areyou = prefs.getString("areyou", "");
        // A leading country code "91" is removed from a number longer than ten digits. For example,
        // "919876543210" becomes "9876543210", while "9879123456" stays whole.
        String mobile_number = phone.length() > 10 && phone.startsWith("91") ? phone.substring(2) : phone;
        // The number is shown for reference only: it cannot be clicked or focused and is drawn
        // dimmed.
        mobile.setClickable(false);
        mobile.setFocusable(false);
        mobile.setAlpha(0.6f);
        mobile.setText(mobile_number);
        // The stored email goes into whichever email view is visible at the moment of this call.
        if(email_edittext.getVisibility() == View.VISIBLE){
            email_edittext.setText(email);
        }else if(email_button.getVisibility() == View.VISIBLE){
            email_button.setText(email);
        }
        city.setText(city_name);
        school.setText(school_name);
        standard_spinner.setSelection(standard);
        district.setSelection(districtFrmSP);
        
        // performClick runs the role button's listener, which styles it and sets selectedRole; an
        // empty or unknown role clicks nothing.
        if(areyou.equals("Student")){
            btn_student.performClick();
        }else if(areyou.equals("Principal")){
            btn_principal.performClick();
        }else if(areyou.equals("Teacher")){
            btn_teacher.performClick();
        }
    }

    /**
     * The activity argument is passed through to setDataInAPI, where it is used only for the
     * missing-role toast.
     */
    private void GetEnteredValues(Activity activity) {
        String username = UpdateProfileActivity.this.name.getText().toString();
        String fathersname = UpdateProfileActivity.this.fathername.getText().toString();
        String email = "";
        // Reads the email from the visible view, the same rule validationSuccess used to check it.
        if(email_button.getVisibility() == View.VISIBLE){
            email = email_button.getText().toString();
        }else{
            email = email_edittext.getText().toString();
        }
        String mobile_number = UpdateProfileActivity.this.mobile.getText().toString();
        String city_name = UpdateProfileActivity.this.city.getText().toString();
        String school_name = UpdateProfileActivity.this.school.getText().toString();

        // The position is saved locally, while the text is sent to the server; "Select" becomes an
        // empty string, for example for non-students who leave the spinner alone.
        int radiogrpid = UpdateProfileActivity.this.standard_spinner.getSelectedItemPosition();
        String studentQualification = UpdateProfileActivity.this.standard_spinner.getSelectedItem().toString();
        if (studentQualification.equals("Select"))
            studentQualification = "";

        // Likewise the district position is stored locally and its name is sent to the server.
        int districtID = UpdateProfileActivity.this.district.getSelectedItemPosition();
        String districtName = UpdateProfileActivity.this.district.getSelectedItem().toString();

        SaveinSharedPref(username, email, activity, mobile_number, city_name,
                school_name, studentQualification, radiogrpid, fathersname,districtID,districtName);
    }

    private void SaveinSharedPref(String username_s, String email_s, Activity activity, String mobile_number,
                                  String city_name, String school_name, String studentQualification, int radiogrpid,
                                  String fathersname, int districtID, String districtName) {

        // The prefs field and myPrefs both open "MyPrefs", so both editors write the same file.
        // The first applies asynchronously and the second commits synchronously, and because their
        // keys differ neither overwrites the other.
        SharedPreferences myPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("mobile_number", mobile_number);
        editor.putString("city", city_name);
        editor.putString("school", school_name);
        editor.putString("qualification", studentQualification);
        editor.putInt("radiogrpid", radiogrpid);
        editor.putInt("district", districtID);
        editor.putString("areyou", selectedRole);

        editor.putBoolean("infoUpdated", true);
        editor.apply();

        // Storing data
        SharedPreferences.Editor myEditor = myPrefs.edit();
        myEditor.putString("Username", username_s);
        myEditor.putString("name", username_s);
        myEditor.putString("fathername", fathersname);
        myEditor.putString("email", email_s);
        myEditor.putString("persom_image", "personImage");
        myEditor.commit();

        // The request is sent after the local save, so the local values stay even if the request
        // fails.
        setDataInAPI(activity, username_s, email_s, mobile_number, city_name, school_name, studentQualification,fathersname,selectedRole,districtName);
    }

    public boolean isValidEmail(String emailstr) {
        Pattern sPattern
                = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*" + "(\\.[A-Za-z]{2,})$");

        return sPattern.matcher(emailstr).matches();
    }

    public boolean isNullOrEmpty(String str) {
        // True for null as well as for a zero-length string.
        return TextUtils.isEmpty(str);
    }

    public boolean isNumeric(String str) {
        // Also returns true for an empty string, since there is no character to reject.
        return TextUtils.isDigitsOnly(str);
    }

    /**
     * Runs the checks in order (name, father's name for students, email, school, city, district,
     * standard for students) and stops at the first failure with a message and focus on that
     * field. trim makes a field of only spaces count as empty.
     */
    private Boolean validationSuccess() {
        if (UpdateProfileActivity.this.name.getText().toString().trim().equalsIgnoreCase("")) {
            if(!selectedRole.equals("Student")){
                Toast.makeText(UpdateProfileActivity.this, "Please enter Name", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(UpdateProfileActivity.this, "Please enter Student's Name", Toast.LENGTH_SHORT).show();
            }
            UpdateProfileActivity.this.name.requestFocus();
            Utils.showKeyboard(UpdateProfileActivity.this);
            return false;
        } else if(selectedRole.equals("Student")){
            if (UpdateProfileActivity.this.fathername.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(UpdateProfileActivity.this, "Please enter Father's Name", Toast.LENGTH_SHORT).show();
                UpdateProfileActivity.this.fathername.requestFocus();
                Utils.showKeyboard(UpdateProfileActivity.this);
                return false;
            }
        }

        // In button mode an account was picked from a matched list, so only emptiness is checked.
        // Typed text must also match Patterns.EMAIL_ADDRESS.
        if(email_button.getVisibility() == View.VISIBLE){
            if (email_button.getText().toString().trim().isEmpty()) {
                Toast.makeText(UpdateProfileActivity.this, "Select email address", Toast.LENGTH_SHORT).show();
                email_button.requestFocus();
                return false;
            }
        }else {
            if (UpdateProfileActivity.this.email_edittext.getText().toString().trim().isEmpty()) {
                // setError marks the field inline, unlike the toasts used for the other fields.
                email_edittext.setError("Enter email address");
                email_edittext.requestFocus();
                return false;
            }else if (!Patterns.EMAIL_ADDRESS.matcher(UpdateProfileActivity.this.email_edittext.getText().toString().trim()).matches()) {
                email_edittext.setError("Enter valid email address");
                email_edittext.requestFocus();
                return false;
            }
        }
        if (UpdateProfileActivity.this.school.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(UpdateProfileActivity.this, "Please enter School Name", Toast.LENGTH_SHORT).show();
            UpdateProfileActivity.this.school.requestFocus();
            Utils.showKeyboard(UpdateProfileActivity.this);
            return false;
        } else if (UpdateProfileActivity.this.city.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(UpdateProfileActivity.this, "Please enter city", Toast.LENGTH_SHORT).show();
            UpdateProfileActivity.this.city.requestFocus();
            Utils.showKeyboard(UpdateProfileActivity.this);
            return false;
        } else if (UpdateProfileActivity.this.district.getSelectedItemPosition() < 1) {
            Toast.makeText(UpdateProfileActivity.this, "Please choose district", Toast.LENGTH_SHORT).show();
            return false;
        } else if(selectedRole.equals("Student")){
            if (UpdateProfileActivity.this.standard_spinner.getSelectedItemPosition() < 1) {
                Toast.makeText(UpdateProfileActivity.this, "Please select Standard", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Dismissing the dialog before the window goes away keeps it from leaking, as the finish
        // override also does.
        if (pDialogNew != null && pDialogNew.isShowing()) {
            pDialogNew.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Encodes the UTF-8 bytes. Below API 19 the byte array stays empty, so the result is the
     * encoding of no bytes. Base64.DEFAULT adds a trailing line break, so "abc" becomes "YWJj"
     * followed by a newline.
     */
    public String base64(String text) {
        byte[] data = new byte[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            data = text.getBytes(StandardCharsets.UTF_8);
        }
        return Base64.encodeToString(data, Base64.DEFAULT);
	}

    /**
     * Shows a progress dialog that cannot be cancelled, builds the device ID, sends the request,
     * then reuses the same dialog to show the outcome.
     */
    private void setDataInAPI(Activity a, final String name, String email, String mobile, String city,
                              String school, String standard, String fathersname, String selectedRole, String districtName) {

        try {
            pDialogNew = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialogNew.setTitleText("Please wait...");
            pDialogNew.setCancelable(false);
            pDialogNew.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_50));
            // The dialog is not shown on an activity that is already finishing, because its window
            // would be gone.
            if (!this.isFinishing())
                pDialogNew.show();
        } catch (Exception e) {
            e.getMessage();
        }

        // Device id: android id, model and brand, base64-encoded twice
        try {
            // Joins the Android ID, model and brand with "@!" and encodes the result twice. The
            // newline added by the first encoding becomes part of the input to the second.
            String details = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "@!" + Build.MODEL + "@!" + Build.BRAND;
            deviceID = base64(base64(details));
        } catch (Exception e) {
            e.getMessage();
            Log.e("Error", e.toString());
        }

        // The stored auth key is sent as is, and is an empty string if none was saved.
        AuthKey = prefs.getString("authkey", "");
		APIInterface apiInterface = ApiClient2.getClient().create(APIInterface.class);

        // A request needs a role. Without one, nothing is sent and the role card is shown again.
        if (!selectedRole.equals("")) {
            Call profileUpdateCall = apiInterface.UpdateProfile(AuthKey, deviceID, name, email, mobile, city, school,
                    standard, fathersname, selectedRole, districtName);
            // On Android, Retrofit runs these callbacks on the main thread, so they can update the
            // dialog directly.
            profileUpdateCall.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        ResponseBody profileResponse = response.body();
                        // A non-null body counts as success. Retrofit gives a null body for
                        // non-2xx responses, so those go to the error branch.
                        if (profileResponse != null) {
                            if (pDialogNew != null)
                                pDialogNew.setTitleText("Profile updated successfully")
                                        .setConfirmText("OK")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                                                // On OK, a profile already marked as updated just
                                                // goes back through onBackPressed. Otherwise the
                                                // flag is set and MainActivity is started in a new
                                                // task.
                                                Boolean profileUpdatedBefore = prefs.getBoolean("infoupdated", false);

                                                // Profile was already updated before: just go back
                                                if (profileUpdatedBefore) {
                                                    sDialog.dismiss();
                                                    onBackPressed();
                                                } else {
                                                    SharedPreferences.Editor editor = prefs.edit();
                                                    editor.putBoolean("infoupdated", true);
                                                    editor.commit();

                                                    // First update: start home activity in a fresh task
                                                    Intent intent = new Intent(UpdateProfileActivity.this, MainActivity.class);
                                                    // NEW_TASK combined with CLEAR_TASK leaves
                                                    // MainActivity as the only activity in a fresh task.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent);

                                                    // The finish override dismisses the dialog before
                                                    // the activity closes.
                                                    finish();
                                                }
                                            }
                                        })
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        } else {
                            // The same dialog switches to an error alert, and the flag is reset so
                            // the next success takes the first-update path.
                            if (pDialogNew != null)
                                pDialogNew.setTitleText("Please try again later")
                                        .setConfirmText("OK")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                            SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("infoupdated", false);
                            editor.commit();
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        if (pDialogNew != null)
                            pDialogNew.setTitleText("Please try again later")
                                    .setConfirmText("OK")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("infoupdated", false);
                        editor.commit();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure is handled like an empty body: an error alert and the flag
                    // reset to false.
                    if (pDialogNew != null)
                        pDialogNew.setTitleText("Please try again later")
                                .setConfirmText("OK")
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                    SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("infoupdated", false);
                    editor.commit();
                }
            });
        } else {
            Toast.makeText(a,"Please select your role!",Toast.LENGTH_SHORT).show();
            profileCard.setVisibility(View.GONE);
            userRoleCard.setVisibility(View.VISIBLE);
        }
    }
}
