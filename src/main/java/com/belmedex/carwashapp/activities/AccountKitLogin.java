/*
 * Signs the user in by phone through Facebook Account Kit and then registers the session with the
 * app's server. onCreate reads the Firebase messaging token and builds a terms line with two
 * tappable links; the login button starts the Account Kit phone flow. When that flow returns
 * successfully, the current account's id and phone number are fetched and FBAccountKitLoginServer
 * posts them with the device token and type. A positive server reply saves the user profile to
 * Shared_Preference and opens either the details form or the main screen; every failure path shows
 * a toast and logs out of Account Kit.
 */
package com.belmedex.carwashapp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.common.CommonFunction;
import com.belmedex.carwashapp.common.Shared_Preference;
import com.belmedex.carwashapp.interfaces.APIService;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AccountKitLogin extends AppCompatActivity {

    CommonFunction cf;
    /**
     * Request code for the Account Kit activity; onActivityResult matches on it to pick out that
     * reply.
     */
    public static int APP_REQUEST_CODE = 99;
    Toolbar toolbar;

    Button btnlogin;
    TextView tvterms;

    /**
     * phone, strid and strdeviceid are filled in by the login flow and read by
     * FBAccountKitLoginServer when it builds the request; device_tpe is always sent as "android".
     */
    String phone = "";
    String strdeviceid = "";
    String strid = "";
    String device_tpe = "android";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_kit_login);
        cf = new CommonFunction(AccountKitLogin.this);
        shardPreference = new Shared_Preference(AccountKitLogin.this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.DarkPrimaryColor));
        }

        // Read once at start; onSuccess reads it again right before the server call, and the
        // request logs it through String.valueOf so a null token is logged as the text "null".
        strdeviceid = FirebaseInstanceId.getInstance().getToken();
        System.out.println("The device id is " +strdeviceid);


        btnlogin = (Button)findViewById(R.id.btnlogin);

        tvterms = (TextView)findViewById(R.id.tvterms);


        // The two link spans are placed by counting back from the builder's end right after each
        // append: "Terms & Conditions" is 18 characters and "Privacy Policy" is 14, so each span
        // covers exactly the words just added.
        SpannableStringBuilder ssb = new SpannableStringBuilder("By logging in, you agree to brightwash's ");
        ssb.append("Terms & Conditions");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(AccountKitLogin.this, TermsofUse.class);
                startActivity(intent);
            }

        }, ssb.length()-18,ssb.length(), 0);
        ssb.append(" and ");
        ssb.append("Privacy Policy");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(AccountKitLogin.this, PrivacyPolicy.class);
                startActivity(intent);
            }

        },ssb.length()-14,ssb.length(), 0);
        // LinkMovementMethod is what lets the ClickableSpans in the text receive taps.
        tvterms.setMovementMethod(LinkMovementMethod.getInstance());
        tvterms.setText(ssb);

        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneLogin();
            }
        });
    }

    /**
     * Alternative entry that asks for the number in a dialog and goes straight to the server call
     * without the Account Kit flow.
     */
    private void Dialog_MobileNo() {
        final AlertDialog dialog = new AlertDialog.Builder(AccountKitLogin.this).create();
        dialog.show();
        // Clearing these flags and asking for a visible soft input lets the EditText inside the
        // AlertDialog raise the keyboard as soon as the dialog appears.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Window window = dialog.getWindow();

        LayoutInflater inflater = LayoutInflater.from(AccountKitLogin.this);
        View viewedit = inflater.inflate(R.layout.dialog_enter_mobileno, null);
        viewedit.setFocusable(true);
        viewedit.setFocusableInTouchMode(true);
        // Not cancelable, so only Submit or Cancel can close it.
        dialog.setCancelable(false);
        window.setBackgroundDrawableResource(R.drawable.material_dialog_window);
        window.setContentView(viewedit);

        // Views are looked up on the window because the custom layout was set there with
        // setContentView.
        final EditText etmobileno = (EditText) window.findViewById(R.id.edittext);
        final Button btnsubmit = (Button) window.findViewById(R.id.btnsubmit);
        final Button btnCancel = (Button) window.findViewById(R.id.btncancel);

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input that is empty or only spaces shows a toast and leaves the dialog open.
                if (!etmobileno.getText().toString().trim().equals("")) {

                    strid = "6529419";
                    phone = etmobileno.getText().toString().trim();
                    Log.i("The unformatted no ",phone);
                    // Strips every non-digit and then prefixes "+91"; for example "98765 43210"
                    // becomes "9876543210" and then "+919876543210".
                    phone =  phone.replaceAll("\\D+","");
                    Log.i("The formatted no ",phone);
                    phone = "+91"+phone;
                    Log.i("Phone - country code ",phone);
                    dialog.dismiss();
                    // Hides the keyboard that the visible soft-input mode opened, using the submit
                    // button's window token.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(btnsubmit.getWindowToken(), 0);
                    FBAccountKitLoginServer();
                } else {
                    cf.show_toast("Enter phone");
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Cancelling also finishes the activity, not just the dialog.
                finish();
            }
        });
    }

    public void phoneLogin() {
        // Configures Account Kit for phone login with the TOKEN response type, so a successful
        // result carries an access token; the reply arrives in onActivityResult under
        // APP_REQUEST_CODE.
        final Intent intent = new Intent(this, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE,AccountKitActivity.ResponseType.TOKEN);

        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,configurationBuilder.build());
        startActivityForResult(intent, APP_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(
            final int requestCode,
            final int resultCode,
            final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == APP_REQUEST_CODE) { // confirm that this response matches your request
            // The Account Kit result is read from the returned intent under its extra key.
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            String toastMessage;
            // Three outcomes: an error is shown as a toast, a cancelled flow does nothing, and
            // anything else goes on to fetch the account.
            if (loginResult.getError() != null) {
                toastMessage = loginResult.getError().getErrorType().getMessage();
                cf.show_toast(toastMessage);
            } else if (!loginResult.wasCancelled()) {
                if (loginResult.getAccessToken() != null) {
                    toastMessage = "Success:" + loginResult.getAccessToken().getAccountId();
                    Log.i("TAG-getAccountId",loginResult.getAccessToken().getAccountId());
                    Log.i("TAG-getApplicationId",loginResult.getAccessToken().getApplicationId());
                } else {
                    toastMessage = String.format(
                            "Success:%s...",
                            loginResult.getAuthorizationCode().substring(0,10));
                }

                // The account lookup is asynchronous; only its onSuccess continues to the server
                // call, after filling strid with the account id, phone with the number's string
                // form and refreshing the device token.
                AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                    @Override
                    public void onSuccess(final Account account) {
                        strid = account.getId();
                        final PhoneNumber phoneNumber = account.getPhoneNumber();
                        phone = phoneNumber.toString();
                        Log.i("TAG-accountKitId",strid);
                        Log.i("TAG-phoneNumberString",phone);
                        strdeviceid = FirebaseInstanceId.getInstance().getToken();
                        FBAccountKitLoginServer();
                    }

                    @Override
                    public void onError(final AccountKitError error) {
                        Log.i("AccountKitLogin", error.getErrorType().getMessage());
                        cf.show_toast(error.getErrorType().getMessage());
                    }
                });
            }

        }
    }

    /**
     * Declared here but assigned in onCreate, before any button or callback can use it.
     */
    Shared_Preference shardPreference = null;

    private void FBAccountKitLoginServer() {

        // The progress dialog opened here is dismissed on each outcome below: success, error
        // status, bad JSON, HTTP error and network failure.
        cf.progressdialog.show("");

        Log.i("strdeviceid",String.valueOf(strdeviceid));
        Log.i("device_tpe",device_tpe);
        Log.i("strid",strid);
        Log.i("phone",phone);

        // A new Retrofit client is built on every call, with the base URL stored in preferences
        // and Gson converting the body into a JsonObject.
        String base_url = shardPreference.getBASEURL();
        //Creating an object of our api interface
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();

        APIService api = retrofit.create(APIService.class);
        // Sends device token, device type, account id and phone, in that argument order.
        Call<JsonObject> call = api.fbaccountkitlogin(strdeviceid,device_tpe,strid,phone);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx code or an empty body falls to the else branch, treated as the server
                // being down.
                if (response.isSuccessful() && response.body() != null) {
                    Log.i("Retrofit Response", response.toString());
                    Log.i("Retrofit Response", response.body().toString());

                    try {
                        // The Gson tree is re-parsed as org.json so fields can be read with
                        // getString; any missing key throws JSONException and ends in the catch
                        // below.
                        JSONObject jobj = new JSONObject(response.body().toString());
                        String str_status = jobj.getString("status");
                        String str_status_code = jobj.getString("status_code");
                        // Success is decided only by status equalling "true"; anything else reads
                        // error_msg instead of data.
                        if (str_status.equals("true")) {
                            JSONObject jdata = jobj.getJSONObject("data");

                            String userid = jdata.getString("userid");
                            String password = jdata.getString("password");
                            String name = jdata.getString("name");
                            // This local phone shadows the field, so the number saved below is the
                            // server's value, not the one that was sent.
                            String phone = jdata.getString("phone");
                            String email = jdata.getString("email");
                            String accesstoken = jdata.getString("accesstoken");
                            String profile_image = jdata.getString("profile_image");

                            shardPreference.setuserid(userid);
                            shardPreference.setpassword(password);
                            shardPreference.setname(name);
                            shardPreference.setphone(phone);
                            shardPreference.setemail(email);
                            shardPreference.setaccesstoken(accesstoken);
                            shardPreference.setprofileimage(profile_image);
                            // Stores the same device token that was sent in the request.
                            shardPreference.setdeviceid(strdeviceid);

                            cf.progressdialog.dismiss("");
                            // Empty name and empty email together mean the profile is incomplete,
                            // so the details form opens; if either is set the main screen opens
                            // with classname "login". finish() keeps this screen off the back
                            // stack either way.
                            if (shardPreference.getname().equals("") && shardPreference.getemail().equals("")) {
                                Intent login = new Intent(AccountKitLogin.this,GetUserDetails.class);
                                startActivity(login);
                                finish();
                            } else {
                                Intent login = new Intent(AccountKitLogin.this,MainActivity.class);
                                login.putExtra("classname","login");
                                startActivity(login);
                                finish();
                            }


                        } else {
                            cf.progressdialog.dismiss("");
                            String str_error_msg = jobj.getString("error_msg");
                            cf.show_toast(str_error_msg);
                            // Logging out of Account Kit after a failed server step means the next
                            // login starts with no leftover session.
                            AccountKit.logOut();
                        }
                    } catch (JSONException e) {
                        cf.show_toast(getResources().getString(R.string.lbl_jsonerror));
                        e.printStackTrace();
                        cf.progressdialog.dismiss("");
                        AccountKit.logOut();
                    }


                } else {
                    Log.i("Retrofit Response", "Error in getGenericJson:" + response.code() +" "+response.message());
                    cf.show_toast(getResources().getString(R.string.lbl_serverdown));
                    cf.progressdialog.dismiss("");
                    AccountKit.logOut();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                cf.progressdialog.dismiss("");
                t.printStackTrace();
                cf.show_toast(getResources().getString(R.string.lbl_serverdown));
                AccountKit.logOut();
            }
        });
    }

    /**
     * Set by the first back press and cleared 5000 ms later by a posted Runnable; a second press
     * inside that window exits. For example, presses at 0 s and 3 s close the screen, while
     * presses at 0 s and 6 s only show the toast twice.
     */
    private boolean backPressedToExitOnce = false;
    @Override
    public void onBackPressed() {
        if (backPressedToExitOnce) {
            super.onBackPressed();
        } else {
            this.backPressedToExitOnce = true;
            cf.show_toast(getResources().getString(R.string.lbl_backpressed));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedToExitOnce = false;
                }
            }, 5000);
        }
    }

}
