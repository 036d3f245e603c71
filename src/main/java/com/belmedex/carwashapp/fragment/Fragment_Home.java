/*
 * Builds the home screen: two cards that open booking screens and a promo image slider that
 * advances by itself. The first time promos are needed, the static CommonFunction.promoloaded flag
 * is false, so GetPromoImages fetches them over Retrofit. It stores the returned array as a JSON
 * string in Shared_Preference, sets the flag and calls LoadPromo. When the flag is already set,
 * LoadPromo reads the stored string directly. It fills IMAGES, binds the pager and its indicator,
 * and starts a Timer whose SliderTimer steps the pager on the UI thread until onDestroyView
 * cancels it.
 */
package com.belmedex.carwashapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.activities.AddCar;
import com.belmedex.carwashapp.activities.SelectService;
import com.belmedex.carwashapp.adapter.SlidingImage_Adapter;
import com.belmedex.carwashapp.common.CommonFunction;
import com.belmedex.carwashapp.common.InvalidAccessToken;
import com.belmedex.carwashapp.common.Shared_Preference;
import com.belmedex.carwashapp.interfaces.APIService;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_Home extends Fragment {

    private static int currentPage;
    private static int NUM_PAGES = 3;
    private ViewPager mPager;
    /**
     * Image URLs in the order of the stored array; LoadPromo clears the list before refilling it
     * so repeated loads do not add duplicates.
     */
    ArrayList<String> IMAGES = new ArrayList<String>();
    CardView cvcar,cvbike;
    Activity act;
    Context context;
    View view = null;
    Shared_Preference shardPreference;
    TextView tvnorecorrdfound;
    CommonFunction cf;
    TabLayout indicator;
    private ArrayList<Integer> ImagesArray = new ArrayList<>();
    Timer swipeTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = container.getContext();
        act = getActivity();
        // These helpers are created before initViews because the promo loading it triggers uses
        // both.
        cf = new CommonFunction(act);
        shardPreference = new Shared_Preference(act);
        view = inflater.inflate(R.layout.fragment_home, container, false);
        initViews();
        return view;
    }

    private void initViews()
    {
        cvcar = (CardView)view.findViewById(R.id.cvcar);
        cvbike = (CardView)view.findViewById(R.id.cvbike);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        indicator = (TabLayout) view.findViewById(R.id.indicator);
        cvcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The car card goes to service selection with type "1". The bike card goes
                // straight to AddCar with type "2", service_type "0" and an empty name.
                Intent i = new Intent(act,SelectService.class);
                i.putExtra("type","1");
                startActivity(i);
            }
        });
        cvbike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(act,AddCar.class);
                i.putExtra("type","2");
                i.putExtra("service_type","0");
                i.putExtra("service_type_name","");
                startActivity(i);
            }
        });
        // The flag is static, so once any instance has fetched promos, later views use the stored
        // copy without a network call.
        if(CommonFunction.promoloaded==false) {
            GetPromoImages();
        }else
        {
            LoadPromo();
        }
    }

    private void LoadPromo() {
        try
        {
            // Each element needs "id" and "image_url". If either is missing, a JSONException jumps
            // to the catch before setAdapter, and no timer is started.
            JSONArray jsonArray = new JSONArray(shardPreference.getpromoimages());
            IMAGES.clear();
            for(int i=0;i<jsonArray.length();i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString("id");
                String imageurl = jsonObject.getString("image_url");
                IMAGES.add(imageurl);
            }

            mPager.setAdapter(new SlidingImage_Adapter(act,IMAGES));
            // Passing true makes the indicator tabs follow later changes to the pager's adapter.
            indicator.setupWithViewPager(mPager, true);
            /*
            * After setting the adapter use the timer */
            swipeTimer = new Timer();
            // The first advance comes after 4000 ms, then one every 6000 ms. The task runs on the
            // Timer's own thread, which is why SliderTimer posts to the UI thread.
            swipeTimer.scheduleAtFixedRate(new SliderTimer(), 4000, 6000);



        }catch (JSONException jex)
        {
            jex.printStackTrace();
        }
    }


    public void GetPromoImages()
    {

        // The dialog is dismissed first thing in both onResponse and onFailure, so it closes on
        // every outcome.
        cf.progressdialog.show("");
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(shardPreference.getBASEURL()) // here we pass base url
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        APIService apiService = retrofit.create(APIService.class);

        Call<JsonObject> call = apiService.getpromoimages(shardPreference.getaccesstoken(),shardPreference.getuserid());

        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // touched here directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                cf.progressdialog.dismiss("");
                if (response.isSuccessful() && response.body()!=null) {
                    // Success
                    Log.i("Retrofit Response", response.toString());
                    Log.i("Retrofit Response", response.body().toString());
                    try
                    {
                        // The Gson body is re-parsed into org.json through its string form. status
                        // and status_code are read as strings and compared with equals.
                        JSONObject resObj = new JSONObject(response.body().toString());
                        String status = resObj.getString("status");
                        String status_code = resObj.getString("status_code");
                        if(status.equals("true"))
                        {
                            // Get data from jsonarray
                            String count = resObj.getString("count");
                            JSONArray jsonArray = resObj.getJSONArray("data");
                            // The array is stored before the flag is set, and LoadPromo then reads
                            // it back from preferences rather than from this response.
                            shardPreference.setpromoimages(jsonArray.toString());
                            CommonFunction.promoloaded = true;
                            LoadPromo();

                        }else
                        {
                            // A body status_code of "204" is treated as an expired session. Any
                            // other failure shows the server's error_msg.
                            if(status_code.equals("204"))
                            {
                                new InvalidAccessToken(act).ShowSessionOut();
                            }else {
                                String error_msg = resObj.getString("error_msg");
                                cf.show_toast(error_msg);
                            }
                        }

                    }catch (JSONException jex)
                    {
                        // Any missing key or malformed body, including a missing error_msg, ends
                        // here.
                        cf.show_toast(act.getResources().getString(R.string.lbl_jsonerror));
                        jex.printStackTrace();
                    }
                } else {
                    // Reached for an HTTP error code or an empty body.
                    Log.i("Retrofit Response", "Error in getGenericJson:" + response.code() + " "
                            + response.message());
                    cf.show_toast(act.getResources().getString(R.string.lbl_serverdown));
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                cf.progressdialog.dismiss("");
                t.printStackTrace();
                cf.show_toast(act.getResources().getString(R.string.lbl_serverdown));
            }
        });
    }

    /**
     * The slider's timer ends with the view it advances; the next view starts its own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // swipeTimer is still null if LoadPromo never reached scheduling, for example while the
        // fetch is pending or after it failed.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }

    /**
     * A timer tick that moves the pager one page forward, wrapping back to the first page.
     */
    private class SliderTimer extends TimerTask {

        @Override
        public void run() {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With 3 images, the current index goes 0 to 1 to 2, and then 2 is not below
                    // 2, so it resets to 0.
                    if (mPager.getCurrentItem() < IMAGES.size() - 1) {
                        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                    } else
                        mPager.setCurrentItem(0);
                }
            });

        }
    }
}
