/*
 * Shows the car wash orders for the user id stored in preferences in two swipeable tabs, Pending
 * and Completed. On view creation it builds a pager holding a Fragment_PendingOrder and a
 * Fragment_CompletedOrder page, links a tab strip to it, and starts an asynchronous fetch of the
 * order list. The response handler parses each order and its car items into models and sorts them
 * into two lists by status code. ShowOrderItems then puts each list into the matching page's
 * public RecyclerView, or shows that page's no-record text when the list is empty. onResume
 * repeats the fetch once whenever the static reloadmyorders flag has been set.
 */
package com.belmedex.carwashapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.adapter.MyOrders_Adapter;
import com.belmedex.carwashapp.common.CommonFunction;
import com.belmedex.carwashapp.common.InvalidAccessToken;
import com.belmedex.carwashapp.common.Shared_Preference;
import com.belmedex.carwashapp.interfaces.APIService;
import com.belmedex.carwashapp.model.Items_Model;
import com.belmedex.carwashapp.model.MyOrders_Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_MyOrders extends Fragment {

    Context context;
    View view = null;
    Activity act;
    TabLayout tabLayout;
    ViewPagerAdapter viewPagerAdapter;
    Fragment_PendingOrder fragment_pendingOrder;
    Fragment_CompletedOrder fragment_completedOrder;
    MyOrders_Adapter adapterPending,adapterCompleted;

    /**
     * Orders sorted from the last response. Both lists are cleared and refilled on every
     * successful fetch and then handed to the tab adapters.
     */
    List<MyOrders_Model> mItemsPending = new ArrayList<>();
    List<MyOrders_Model> mItemsCompleted = new ArrayList<>();

    /**
     * Follows the selected tab: "pending" for position 0 and "completed" for position 1. It starts
     * on the first tab.
     */
    String tabidentifier = "pending";

    CommonFunction cf;
    Shared_Preference shardPreference;

    ViewPager viewPager;

    /**
     * Static, so other code can ask for a refresh. onResume reads it, clears it and fetches once,
     * so setting it twice before a resume still gives only one reload.
     */
    public static boolean reloadmyorders = false;
    public Fragment_MyOrders() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The context comes from the parent container; everything else uses the host activity.
        context = container.getContext();
        act = getActivity();

        cf = new CommonFunction(act);
        shardPreference = new Shared_Preference(act);

        view = inflater.inflate(R.layout.fragment_myorders, container, false);

        // The layout must be inflated before initViews, which looks up its views and starts the
        // fetch.
        initViews();

        return view;
    }


    private void initViews() {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The adapter is set before setupWithViewPager, so the tab strip takes its two tabs and
        // their titles from getPageTitle.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager on the tapped tab and records which list is in view.
                viewPager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 0){
                    tabidentifier = "pending";
                }else if (tab.getPosition() == 1){
                    tabidentifier = "completed";
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The fetch starts on every view creation, so coming back to this fragment reloads from
        // the server.
        GetMyOrdersServer();

    }


    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager owns the pages, so they are scoped to this fragment rather
        // than to the activity.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        // Adding order fixes the tab positions: 0 is Pending and 1 is Completed, which matches the
        // tab listener and the casts in ShowOrderItems.
        viewPagerAdapter.addFragment(new Fragment_PendingOrder(), "Pending");
        viewPagerAdapter.addFragment(new Fragment_CompletedOrder(), "Completed");
        viewPager.setAdapter(viewPagerAdapter);
        // With two pages and a limit of 1, the page next to the current one is kept alive, so both
        // pages are created and retained whichever tab is showing.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }


    /**
     * Requests the orders for the stored access token and user id from the stored base URL,
     * building a new Retrofit client on each call. The call runs in the background, and Retrofit
     * on Android delivers both callbacks on the main thread, so they can touch views and toasts
     * directly. Each callback starts by dismissing the progress dialog shown here.
     */
    private void GetMyOrdersServer() {
        cf.progressdialog.show("");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(shardPreference.getBASEURL())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService apiInterface = retrofit.create(APIService.class);
        Call<JsonObject> call = apiInterface.getmyorders(shardPreference.getaccesstoken(),shardPreference.getuserid());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                cf.progressdialog.dismiss("");
                // A non-2xx answer or an empty body is treated as the server being down.
                if (response.isSuccessful() && response.body() != null) {
                    Log.i("Retrofit Response", response.toString());
                    Log.i("Retrofit Response", response.body().toString());
                    try {
                        // The Gson tree is turned back into text and parsed again with org.json.
                        // Any missing key then makes getString or getJSONArray throw
                        // JSONException, which is handled in the catch below.
                        JSONObject mainJson = new JSONObject(response.body().toString());
                        String sts = mainJson.getString("status");
                        // status_code is read before status is checked, so it must be present even
                        // on a successful answer.
                        String status_code = mainJson.getString("status_code");
                        if (sts.equals("true")) {
                            String count = mainJson.getString("count");
                            JSONArray mainArray = mainJson.getJSONArray("data");
                            // Cleared before parsing so a reload replaces the lists instead of
                            // adding to them. If parsing fails partway, the lists hold only the
                            // orders read so far and ShowOrderItems is not called.
                            mItemsCompleted.clear();
                            mItemsPending.clear();
                            // count must be an integer string. Both it and the array length must
                            // be at least 1 for anything to be read; for example, count "0" with
                            // two array entries yields no orders.
                            if (Integer.parseInt(count) >= 1) {
                                if (mainArray.length() >= 1) {
                                    for (int i = 0; i < mainArray.length(); i++) {
                                        JSONObject orderJson = mainArray.getJSONObject(i);

                                        String orderid = orderJson.getString("orderid");
                                        String userid = orderJson.getString("userid");
                                        String username = orderJson.getString("username");
                                        String phone = orderJson.getString("phone");
                                        String email = orderJson.getString("email");
                                        String total_price = orderJson.getString("totalprice");
                                        String sub_total = orderJson.getString("sub_total");
                                        String discount = orderJson.getString("discount");
                                        String tax = orderJson.getString("tax");
                                        String created_datetime = orderJson.getString("created_datetime");
                                        String type = orderJson.getString("type");
                                        String service_type = orderJson.getString("service_type");
                                        String service_type_name = orderJson.getString("service_type_name");
                                        String choosed_date = orderJson.getString("choosed_date");
                                        String choosed_slot = orderJson.getString("choosed_slot");
                                        String addressid = orderJson.getString("addressid");
                                        String address = orderJson.getString("address");
                                        String lat = orderJson.getString("lat");
                                        String lng = orderJson.getString("lng");
                                        String houseno = orderJson.getString("houseno");
                                        String landmark = orderJson.getString("landmark");
                                        String status = orderJson.getString("status");
                                        String payment_option = orderJson.getString("payment_option");
                                        String payment_status = orderJson.getString("payment_status");
                                        String assigned_to = orderJson.getString("assigned_to");
                                        String items_count = orderJson.getString("items_count");
                                        String assigned_to_name = orderJson.getString("assigned_to_name");
                                        String assigned_to_phone = orderJson.getString("assigned_to_phone");
                                        List<Items_Model> _arrayListItems= new ArrayList<Items_Model>();
                                        // items_data is read before items_count is checked, so the
                                        // key must exist even on an order with no items.
                                        JSONArray mainDataArray = orderJson.getJSONArray("items_data");
                                        // items_count only gates the loop; the number of items
                                        // read is the array's length. For example, items_count "1"
                                        // with three entries reads all three.
                                        if (Integer.parseInt(items_count) >= 1){
                                        for (int j = 0; j < mainDataArray.length(); j++) {
                                            JSONObject itemObject = mainDataArray.getJSONObject(j);
                                            Items_Model items_model = new Items_Model();
                                            String id = itemObject.getString("id");
                                            String modelid = itemObject.getString("modelid");
                                            String item_orderid = itemObject.getString("orderid");
                                            String model = itemObject.getString("model");
                                            String carno = itemObject.getString("carno");
                                            String price = itemObject.getString("price");
                                            String model_name = itemObject.getString("model_name");

                                            items_model.setid(id);
                                            items_model.setorderid(item_orderid);
                                            items_model.setmodelid(modelid);
                                            items_model.setmodel(model);
                                            items_model.setcarno(carno);
                                            items_model.setprice(price);
                                            items_model.setmodelname(model_name);
                                            _arrayListItems.add(items_model);
                                        }
                                    }


                                        MyOrders_Model my_orders = new MyOrders_Model();
                                        my_orders.setorderid(orderid);
                                        my_orders.setuserid(userid);
                                        my_orders.setusername(username);
                                        my_orders.setphone(phone);
                                        my_orders.setemail(email);
                                        my_orders.settotal_price(total_price);
                                        my_orders.setsub_total(sub_total);
                                        my_orders.setdiscount(discount);
                                        my_orders.settax(tax);
                                        my_orders.setcreated_datetime(created_datetime);
                                        my_orders.settype(type);
                                        my_orders.setservice_type(service_type);
                                        my_orders.setservice_type_name(service_type_name);
                                        my_orders.setchoosed_date(choosed_date);
                                        my_orders.setchoosed_slot(choosed_slot);
                                        my_orders.setaddressid(addressid);
                                        my_orders.setaddress(address);
                                        my_orders.setlat(lat);
                                        my_orders.setlng(lng);
                                        my_orders.sethouseno(houseno);
                                        my_orders.setlandmark(landmark);
                                        my_orders.setstatus(status);
                                        my_orders.setpayment_option(payment_option);
                                        my_orders.setpayment_status(payment_status);
                                        my_orders.setassigned_to(assigned_to);
                                        my_orders.setassigned_to_name(assigned_to_name);
                                        my_orders.setassigned_to_phone(assigned_to_phone);
                                        my_orders.setitems_count(items_count);
                                        my_orders.set_arrayListItems(_arrayListItems);

                                        // Status decides the tab: "1" to "4" go to Pending and "5"
                                        // or "6" go to Completed. Any other value, such as "7",
                                        // builds a model that lands in neither list and so is
                                        // never shown.
                                        if (status.equals("1") || status.equals("2") || status.equals("3") || status.equals("4")) {
                                            mItemsPending.add(my_orders);
                                        } else if (status.equals("5") || status.equals("6")) {
                                            mItemsCompleted.add(my_orders);
                                        }
                                    }

                                }
                            }
                            // Shown on every successful answer, so a reload with no orders (or
                            // none whose status matches a tab) shows each tab's no-record text.
                            ShowOrderItems();

                        } else {
                            // When status is false, a status_code of "204" goes to
                            // InvalidAccessToken's ShowSessionOut instead of a toast. Any other
                            // code reads error_msg, which must then be present.
                            if (status_code.equals("204")) {
                                new InvalidAccessToken(act).ShowSessionOut();
                            } else {
                                String error_msg = mainJson.getString("error_msg");
                                cf.show_toast(error_msg);
                            }
                        }
                    } catch (JSONException e) {
                        // After a parse error the tabs keep whatever they showed before, because
                        // ShowOrderItems is skipped.
                        cf.show_toast(act.getResources().getString(R.string.lbl_jsonerror));
                        e.printStackTrace();
                    }
                } else {
                    Log.i("Retrofit Response", "Error in getGenericJson:" + response.code() + " " + response.message());
                    cf.show_toast(act.getResources().getString(R.string.lbl_serverdown));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure shows the same message as a bad HTTP answer.
                cf.progressdialog.dismiss("");
                t.printStackTrace();
                cf.show_toast(act.getResources().getString(R.string.lbl_serverdown));
            }
        });
    }


    /**
     * Fills both tab pages from the sorted lists. A non-empty list gets a new MyOrders_Adapter on
     * every call, so a reload always shows the current list contents; an empty list hides the
     * recycler and shows tvnorecordfound.
     */
    private void ShowOrderItems(){
        // getItem returns the page instances the pager shows, not new ones. Their views must
        // already be set up by the pages' onActivityCreated.
        fragment_pendingOrder = (Fragment_PendingOrder) viewPagerAdapter.getItem(0);
        fragment_completedOrder = (Fragment_CompletedOrder) viewPagerAdapter.getItem(1);

        if (mItemsPending.size() >= 1) {
            fragment_pendingOrder.recyclerView.setVisibility(View.VISIBLE);
            fragment_pendingOrder.tvnorecordfound.setVisibility(View.GONE);
            adapterPending = new MyOrders_Adapter(act, mItemsPending,fragment_pendingOrder.recyclerView);
            fragment_pendingOrder.recyclerView.setAdapter(adapterPending);
        } else {
            fragment_pendingOrder.recyclerView.setVisibility(View.GONE);
            fragment_pendingOrder.tvnorecordfound.setVisibility(View.VISIBLE);
        }


        if (mItemsCompleted.size() >= 1) {
            fragment_completedOrder.recyclerView.setVisibility(View.VISIBLE);
            fragment_completedOrder.tvnorecordfound.setVisibility(View.GONE);
            adapterCompleted = new MyOrders_Adapter(act, mItemsCompleted,fragment_completedOrder.recyclerView);
            fragment_completedOrder.recyclerView.setAdapter(adapterCompleted);
        } else {
            fragment_completedOrder.recyclerView.setVisibility(View.GONE);
            fragment_completedOrder.tvnorecordfound.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Backs the pager with two parallel lists, pages and titles, kept in step by index.
     * addFragment must be called before the adapter is set on the pager, because getCount reads
     * the page list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * The child manager may hand back a page it kept from an earlier view of this fragment;
         * that page, not the one added, is the one shown, so getItem returns it from then on.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the instance added through addFragment, or the kept page shown in its
            // place; it never creates a page.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The count equals the number of added pages, which is two here.
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before fetching, so each request for a refresh gives exactly one
        // extra fetch on top of the one made at view creation.
        if (reloadmyorders){
            reloadmyorders = false;
            GetMyOrdersServer();
        }
    }

}
