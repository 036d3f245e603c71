/*
 * Robolectric tests drive the My Orders tabs, order details, menu and session ending through
 * MainActivity, with orders seeded through the API on the mock server held by AppTestBase.
 * placeOrders creates an address and one order per given status, cancelling all but status "1".
 * The tabs and shown helpers read the pending and completed pages from the fragment in
 * R.id.container. Loading is asynchronous, so each check polls with waitUntil, and pausing then
 * resuming the activity makes the pages refetch. Logout or an unaccepted token must clear the
 * stored session and reopen login in a new task.
 */
package com.belmedex.carwashapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmedex.carwashapp.AppTestBase;
import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.common.CommonFunction;
import com.belmedex.carwashapp.fragment.Fragment_CompletedOrder;
import com.belmedex.carwashapp.fragment.Fragment_MyOrders;
import com.belmedex.carwashapp.fragment.Fragment_PendingOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends AppTestBase {

    /**
     * Seeds orders as the current session: it adds one address and takes the id of the first
     * address listed, then for each status places an order and reads the first order listed as the
     * one just placed. Status "1" is left as placed and any other value is sent as the cancel
     * status, so ("6", "5", "1") gives one pending and two completed orders.
     */
    private void placeOrders(String... statuses) throws Exception {
        api().addaddress(prefs.getaccesstoken(), prefs.getuserid(), "12.9", "77.6", "MG Road", "9", "Near park", "Home").execute();
        String address = api().getaddress(prefs.getaccesstoken(), prefs.getuserid()).execute().body()
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        for (String status : statuses) {
            // The date and slot sent here come back on the pending row as day, short month name
            // and year, joined to the slot with "at".
            api().neworder(prefs.getaccesstoken(), prefs.getuserid(), "1150.0", "1100.0", "0.0", "0.0", "1", "2",
                    "2026-12-18", "10:00 AM to 11:00 AM", address, "1", "1", "0", "", CheckoutTest.VEHICLES).execute();
            String orderid = api().getmyorders(prefs.getaccesstoken(), prefs.getuserid()).execute().body()
                    .getAsJsonArray("data").get(0).getAsJsonObject().get("orderid").getAsString();
            if (!status.equals("1")) {
                api().cancelorder(prefs.getaccesstoken(), prefs.getuserid(), orderid, status).execute();
            }
        }
    }

    /**
     * Counts the items a tab page shows: 0 while its list view is null or not visible, else the
     * adapter's item count. Any page that is not the pending one is cast to the completed one, so
     * only these two types may be passed.
     */
    private static int shown(Fragment page) {
        View list = page instanceof Fragment_PendingOrder ? ((Fragment_PendingOrder) page).recyclerView
                : ((Fragment_CompletedOrder) page).recyclerView;
        return list == null || list.getVisibility() != View.VISIBLE ? 0
                : ((android.support.v7.widget.RecyclerView) list).getAdapter().getItemCount();
    }

    /**
     * The tab pages are the children of the fragment in R.id.container; the tests take index 0 as
     * pending and 1 as completed.
     */
    private static List<Fragment> tabs(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments();
    }

    @Test
    public void myOrdersSplitPendingFromCompletedAndCancelMovesOne() throws Exception {
        session("9300000001", "Sara");
        placeOrders("6", "5", "1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(main).clickMenuItem(R.id.menu_myorders);
        // Polls until both tabs exist and have loaded the seeding above: 1 pending and 2
        // completed.
        waitUntil(() -> tabs(main).size() == 2 && shown(tabs(main).get(0)) == 1 && shown(tabs(main).get(1)) == 2);

        Fragment_PendingOrder pending = (Fragment_PendingOrder) tabs(main).get(0);
        // The adapter count can be right before rows are laid out, so this waits for the row view
        // itself.
        waitUntil(() -> pending.recyclerView.getChildCount() == 1);
        View row = pending.recyclerView.getChildAt(0);
        assertEquals("18 Dec 2026 at 10:00 AM to 11:00 AM", ((TextView) row.findViewById(R.id.tvslot)).getText().toString());
        assertEquals("2 Vehicles", ((TextView) row.findViewById(R.id.tvitems)).getText().toString());
        row.findViewById(R.id.lllayout).performClick();
        MyOrderDetails details = next(main, MyOrderDetails.class);
        assertEquals("Order Placed", ((TextView) details.findViewById(R.id.tvorderstatus)).getText().toString());
        assertEquals("MG Road", ((TextView) details.findViewById(R.id.tvaddress)).getText().toString());
        assertEquals(2, ((LinearLayout) details.findViewById(R.id.llvehicledetails)).getChildCount());
        // A placed order's details must offer the cancel button.
        assertEquals(View.VISIBLE, details.findViewById(R.id.btncancelorder).getVisibility());

        click(details, R.id.btncancelorder);
        waitUntil(details::isFinishing);
        // Pausing and resuming the home screen, as on returning from details, reloads the tabs;
        // the cancelled order has then moved, leaving 0 pending and 3 completed.
        controller.pause().resume();
        waitUntil(() -> shown(tabs(main).get(0)) == 0 && shown(tabs(main).get(1)) == 3);
        assertEquals(View.VISIBLE, ((Fragment_PendingOrder) tabs(main).get(0)).tvnorecordfound.getVisibility());

        // Recreated, the screen fills the tab pages it kept.
        controller.recreate();
        MainActivity again = controller.get();
        waitUntil(() -> tabs(again).size() == 2 && shown(tabs(again).get(1)) == 3);

        // Reloaded for an account without orders, both tabs say there are none.
        session("9300000005", "Ravi");
        // The static flag is set before resuming so the tabs refetch for the newly stored account.
        Fragment_MyOrders.reloadmyorders = true;
        controller.pause().resume();
        waitUntil(() -> ((Fragment_CompletedOrder) tabs(again).get(1)).tvnorecordfound.getVisibility() == View.VISIBLE);
        assertEquals(0, shown(tabs(again).get(1)));
    }

    @Test
    public void leavingHomeOrMyOrdersBeforeTheirAnswerStillTellsTheServerIsDown() throws Exception {
        session("9300000006", "Sara");
        CommonFunction.promoloaded = false;
        // The server answers only once Home and then My Orders have been left.
        CountDownLatch left = new CountDownLatch(1);
        MockWebServer slow = new MockWebServer();
        slow.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Every request blocks here until the latch is released and then fails with HTTP
                // 500, so no answer arrives while Home or My Orders is still showing.
                left.await();
                return new MockResponse().setResponseCode(500);
            }
        });
        slow.start();
        prefs.setBASEURL(slow.url("/").toString());
        MainActivity main = open(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.menu_myorders);
        // Running the main looper after each menu click lets the screen switch and its requests go
        // out before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(R.id.menu_home);
        shadowOf(Looper.getMainLooper()).idle();
        // Releases every blocked request at once, after both screens have been left.
        left.countDown();
        // Waits for three toasts; the latest must be the server-down text even though the screens
        // whose calls failed are gone.
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(main.getString(R.string.lbl_serverdown), ShadowToast.getTextOfLatestToast());
        slow.shutdown();
    }

    @Test
    public void menuOpensAbout() throws Exception {
        session("9300000002", "Sara");
        MainActivity main = open(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.menu_about);
        next(main, About.class);
    }

    /**
     * Checks how a session ended: the next start must be login with exactly the new-task and
     * clear-task flags, dropping the back stack. Token and name must be empty, and the server must
     * now answer the old token with status_code "204".
     */
    private void assertSessionEndsAtLogin(android.app.Activity from, String token) throws Exception {
        Intent login = shadowOf(from).getNextStartedActivity();
        assertEquals(AccountKitLogin.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("", prefs.getaccesstoken());
        assertEquals("", prefs.getname());
        assertEquals("204", api().getaddress(token, "1").execute().body().get("status_code").getAsString());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        session("9300000003", "Sara");
        String token = prefs.getaccesstoken();
        MainActivity main = open(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.menu_logout);
        waitUntil(main::isFinishing);
        assertSessionEndsAtLogin(main, token);
    }

    @Test
    public void expiredSessionEndsAtLogin() throws Exception {
        session("9300000004", "Sara");
        // A token the session never received makes the address screen show an alert; confirming it
        // must end the session as logout does.
        prefs.setaccesstoken("expired");
        AddAddress screen = open(AddAddress.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);
        assertSessionEndsAtLogin(screen, "expired");
    }
}
