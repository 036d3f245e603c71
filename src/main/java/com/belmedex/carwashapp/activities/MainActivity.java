package com.belmedex.carwashapp.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.common.CommonFunction;
import com.belmedex.carwashapp.common.InvalidAccessToken;
import com.belmedex.carwashapp.common.Shared_Preference;
import com.belmedex.carwashapp.fragment.Fragment_Home;
import com.belmedex.carwashapp.fragment.Fragment_MyOrders;
import com.belmedex.carwashapp.interfaces.APIService;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The screen after login: hosts Home (shown first) and My Orders, and its menu opens About and
 * logs out.
 */
public class MainActivity extends AppCompatActivity {

    CommonFunction cf;
    Shared_Preference shardPreference;
    Toolbar toolbar;

    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Home");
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
        setContentView(R.layout.main);
        cf = new CommonFunction(MainActivity.this);
        shardPreference = new Shared_Preference(MainActivity.this);
        initToolBar();
        if (savedInstanceState == null) {
            ShowFragment(new Fragment_Home(), "Home");
        }
    }

    private void ShowFragment(Fragment fragment, String title) {
        toolbar.setTitle(title);
        cf.SetToolBarTypeface(toolbar);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_home:
                ShowFragment(new Fragment_Home(), "Home");
                return true;
            case R.id.menu_myorders:
                ShowFragment(new Fragment_MyOrders(), "My Orders");
                return true;
            case R.id.menu_about:
                startActivity(new Intent(MainActivity.this, About.class));
                return true;
            case R.id.menu_logout:
                LogoutServer();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void LogoutServer() {
        cf.progressdialog.show("");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(shardPreference.getBASEURL())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService service = retrofit.create(APIService.class);
        Call<JsonObject> call = service.logout(shardPreference.getaccesstoken(), shardPreference.getuserid());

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
                        if (status.equals("true")) {
                            new InvalidAccessToken(MainActivity.this).EndSession();
                        } else if (status_code.equals("204")) {
                            new InvalidAccessToken(MainActivity.this).ShowSessionOut();
                        } else {
                            cf.show_toast(jsonObject.getString("error_msg"));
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
