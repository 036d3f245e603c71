/*
 * Shows three service tiers and opens AddCar with the tier the user taps. Each row ticks its own
 * radio button and clears the other two. It then sets service_type to 1, 2 or 3 with the name
 * Economy, Standard or Premium, and forwards these with the type extra received from the caller.
 * This screen stays under AddCar, and back or the toolbar arrow just finishes it.
 */
package com.belmedex.carwashapp.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.common.CommonFunction;
import com.belmedex.carwashapp.common.Shared_Preference;

public class SelectService extends AppCompatActivity {
    CommonFunction cf;
    Shared_Preference shardPreference;
    Toolbar toolbar;

    LinearLayout lleconomy,llstandard,llpremium;
    RadioButton rbeconomy,rbstandard,rbpremium;

    /**
     * Passed on unchanged from the launching intent. It stays empty when there are no extras, and
     * getString leaves it null when extras exist without a type key.
     */
    String type="";
    /**
     * Starts at the economy code, but each row's tap sets it again before it is sent.
     */
    String service_type="1";
    String service_type_name="";
    /**
     * Must run after cf is created because it uses cf for the toolbar typeface; onCreate keeps
     * that order.
     */
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Select Service");
        cf.SetToolBarTypeface(toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // setStatusBarColor exists only from Lollipop on, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.DarkPrimaryColor));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectservice);
        cf=new CommonFunction(SelectService.this);
        shardPreference=new Shared_Preference(SelectService.this);
        initToolBar();

        Bundle b = getIntent().getExtras();
        if(b!=null){
            type =b.getString("type");
        }

        lleconomy=(LinearLayout)findViewById(R.id.lleconomy);
        llstandard=(LinearLayout)findViewById(R.id.llstandard);
        llpremium=(LinearLayout)findViewById(R.id.llpremium);

        rbeconomy=(RadioButton) findViewById(R.id.rbeconomy);
        rbstandard=(RadioButton) findViewById(R.id.rbstandard);
        rbpremium=(RadioButton) findViewById(R.id.rbpremium);

        lleconomy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, tapping economy ticks only rbeconomy and sends service_type 1 with
                // the name Economy. The radio states are set by hand so only one looks chosen when
                // the user returns from AddCar.
                rbeconomy.setChecked(true);
                rbstandard.setChecked(false);
                rbpremium.setChecked(false);
                service_type="1";
                service_type_name="Economy";
                Intent int_addcar=new Intent(SelectService.this,AddCar.class);
                int_addcar.putExtra("type",type);
                int_addcar.putExtra("service_type",service_type);
                int_addcar.putExtra("service_type_name",service_type_name);
                startActivity(int_addcar);
            }
        });

        llstandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbeconomy.setChecked(false);
                rbstandard.setChecked(true);
                rbpremium.setChecked(false);
                service_type="2";
                service_type_name="Standard";
                Intent int_addcar=new Intent(SelectService.this,AddCar.class);
                int_addcar.putExtra("type",type);
                int_addcar.putExtra("service_type",service_type);
                int_addcar.putExtra("service_type_name",service_type_name);
                startActivity(int_addcar);
            }
        });

        llpremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbeconomy.setChecked(false);
                rbstandard.setChecked(false);
                rbpremium.setChecked(true);
                service_type="3";
                service_type_name="Premium";
                Intent int_addcar=new Intent(SelectService.this,AddCar.class);
                int_addcar.putExtra("type",type);
                int_addcar.putExtra("service_type",service_type);
                int_addcar.putExtra("service_type_name",service_type_name);
                startActivity(int_addcar);
            }
        });
    }
    /**
     * Behaves the same as the toolbar arrow and simply finishes this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
