package com.belmedex.carwashapp.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.common.CommonFunction;
import com.belmedex.carwashapp.common.InvalidAccessToken;
import com.belmedex.carwashapp.common.Shared_Preference;
import com.belmedex.carwashapp.interfaces.APIService;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Asks a new user for a name and an email, stores them on the server and then opens Home.
 */
public class GetUserDetails extends AppCompatActivity {

    CommonFunction cf;
    Shared_Preference shardPreference;
    Toolbar toolbar;
    EditText etname, etemail;
    Button btnsubmit;
    String name = "", email = "";

    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Your Details");
        cf.SetToolBarTypeface(toolbar);
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.DarkPrimaryColor));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getuserdetails);
        cf = new CommonFunction(GetUserDetails.this);
        shardPreference = new Shared_Preference(GetUserDetails.this);
        initToolBar();

        etname = (EditText) findViewById(R.id.etname);
        etemail = (EditText) findViewById(R.id.etemail);
        btnsubmit = (Button) findViewById(R.id.btnsubmit);

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etname.getText().toString().trim().equals("")) {
                    if (!etemail.getText().toString().trim().equals("")) {
                        name = etname.getText().toString().trim();
                        email = etemail.getText().toString().trim();
                        UpdateProfileServer();
                    } else {
                        cf.show_toast("Enter email");
                    }
                } else {
                    cf.show_toast("Enter name");
                }
            }
        });
    }

    private void UpdateProfileServer() {
        cf.progressdialog.show("");
        String versioncode = "";
        try {
            versioncode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(shardPreference.getBASEURL())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService service = retrofit.create(APIService.class);
        Call<JsonObject> call = service.updateprofile(shardPreference.getaccesstoken(), shardPreference.getuserid(),
                name, shardPreference.getphone(), email, versioncode, "android");

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                cf.progressdialog.dismiss("");
                if (response.isSuccessful() && response.body() != null) {
                    Log.i("Retrofit Response", response.toString());
                    Log.i("Retrofit Response", response.body().toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        String status = jsonObject.getString("status");
                        String status_code = jsonObject.getString("status_code");
                        String error_msg = jsonObject.getString("error_msg");
                        if (status.equals("true")) {
                            shardPreference.setname(name);
                            shardPreference.setemail(email);
                            startActivity(new Intent(GetUserDetails.this, MainActivity.class));
                            finish();
                        } else if (status_code.equals("204")) {
                            new InvalidAccessToken(GetUserDetails.this).ShowSessionOut();
                        } else {
                            cf.show_toast(error_msg);
                        }
                    } catch (JSONException e) {
                        cf.show_toast(getResources().getString(R.string.lbl_jsonerror));
                        e.printStackTrace();
                    }
                } else {
                    Log.i("Retrofit Response", "Error in getGenericJson:" + response.code() + " " + response.message());
                    cf.show_toast(getResources().getString(R.string.lbl_serverdown));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                cf.progressdialog.dismiss("");
                t.printStackTrace();
                cf.show_toast(getResources().getString(R.string.lbl_serverdown));
            }
        });
    }
}
