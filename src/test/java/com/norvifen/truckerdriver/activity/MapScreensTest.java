/*
 * Checks the map-driven screens: publishing a freight order whose start point is picked on a map,
 * navigation with and without a location fix, the nearby-truck map, the nearby category search and
 * the city selector. Location is fed in through the LocationManager shadow. Map taps are synthetic
 * touch events at the point's projected screen position. Dialogs are driven by clicking items in
 * the most recently shown one. Asynchronous map and server work is waited on through Cloud.await.
 * Results are read from started intents, result intents, toasts or server queries.
 */
package com.norvifen.truckerdriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.jalvalor.sdk.Cloud;
import com.jalvalor.sdk.TKPoint;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKTask;
import com.jalvalor.sdk.TKTrucker;
import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.cityselector.FilterActivity;
import com.norvifen.truckerdriver.activity.cityselector.SelectCityActivity;
import com.norvifen.truckerdriver.activity.forums.UserInfoActivity;
import com.norvifen.truckerdriver.activity.navi.MapLocationActivity;
import com.norvifen.truckerdriver.activity.navi.NaviActivity;
import com.norvifen.truckerdriver.activity.navi.NaviNearbyActivity;
import com.norvifen.truckerdriver.activity.navi.NaviNearbyInfoActivity;
import com.norvifen.truckerdriver.activity.navi.RouteGuideActivity;
import com.norvifen.truckerdriver.adapter.SelectCityListAdapter;
import com.norvifen.truckerdriver.common.map.MapPosition;
import com.norvifen.truckerdriver.fragment.SendGoodsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
    /**
     * Sign-up numbers for the owner and trucker accounts the tests create.
     */
    private static final String OWNER = "13800000051";
    private static final String TRUCKER = "13800000052";

    /**
     * Opens the goods-owner container on tab 0 and returns its send-goods fragment; no looper time
     * is advanced here, so only fragments added during setup can be found.
     */
    private static SendGoodsFragment ownerHub() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsOwnerActivity.class);
        intent.putExtra(GoodsOwnerActivity.KEY_JUMP_TAB, 0);
        GoodsOwnerActivity owner = Robolectric.buildActivity(GoodsOwnerActivity.class, intent).setup().get();
        for (Object f : owner.getSupportFragmentManager().getFragments()) {
            if (f instanceof SendGoodsFragment) {
                return (SendGoodsFragment) f;
            }
        }
        throw new AssertionError("no send goods tab");
    }

    /**
     * Pops the next intent the activity started; each call consumes one, and null means none is
     * pending.
     */
    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // The target class is checked before building, so a hand-off to the wrong screen fails
        // here and not later in an unrelated assertion.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the map where the point lies. */
    private static void tapMap(MapView map, LatLng point) {
        // Converts the coordinate through the map's current projection, so the tap lands where the
        // point is drawn at the present zoom and centre.
        Point p = map.getMap().getProjection().toScreenLocation(point);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant and position make a single tap with no movement and
        // no time for a long press.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    private static void clickItem(Dialog dialog, int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) dialog.findViewById(listId);
        // With no view and an id of 0, only the position carries meaning to the item-click
        // listener.
        list.performItemClick(null, position, 0);
    }

    /** Picks a province and a city in the SelectCityDialog that is showing. */
    private static void pickCity(int province, int city) {
        // The province is clicked before the city, the order a user follows through the two lists.
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickItem(dialog, R.id.first_list, province);
        clickItem(dialog, R.id.second_list, city);
    }

    public static void setFix(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted on the application, so any permission check on it
        // passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Stamped with the current time, like a fresh fix.
        fix.setTime(System.currentTimeMillis());
        // The shadow delivers the fix to registered listeners and records it as the provider's
        // last known location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private static TKUser verifiedOwner() throws Exception {
        TKUser owner = Cloud.signUp(OWNER, TKUser.TKRole.GOODSOWNER);
        // Marks the account verified through the admin path, then logs in anew and returns the
        // user from that login.
        Cloud.adminUpdateUser(owner, "verifyStatus", "VERIFY_SUCCESS", "isVerified", true);
        return Cloud.logIn(OWNER);
    }

    /** Picks a day on the date picker the way a tap on it reports it. */
    private static void pickDay(CalendarView picker, Calendar day) throws Exception {
        // The date listener lives on CalendarView's private delegate, so it is read by reflection
        // and called directly with the chosen day.
        Field delegate = CalendarView.class.getDeclaredField("mDelegate");
        delegate.setAccessible(true);
        Object d = delegate.get(picker);
        Class<?> c = d.getClass();
        Field listener = null;
        // Climbs from the delegate's concrete class through its superclasses until one of them
        // declares the listener field.
        while (listener == null) {
            try {
                listener = c.getDeclaredField("mOnDateChangeListener");
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        // Calendar months are zero-based, as the listener's month argument is, so the value passes
        // straight through.
        listener.setAccessible(true);
        ((CalendarView.OnDateChangeListener) listener.get(d)).onSelectedDayChange(picker,
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    /** Picks a 高栏车 of the first length, the first goods type, 2.5 t and tomorrow's load date, which it returns. */
    private static Calendar fillTruckGoodsAndLoadDate(SendGoodsActivity send) throws Exception {
        send.findViewById(R.id.input_truck_type).performClick();
        // Item 1 of the truck-type grid, which the publishing test expects to be stored as 高栏车.
        clickItem(ShadowDialog.getLatestDialog(), R.id.gd_choose, 1);
        send.findViewById(R.id.input_truck_length).performClick();
        clickItem(ShadowDialog.getLatestDialog(), R.id.gd_choose, 0);
        send.findViewById(R.id.input_goods_type).performClick();
        clickItem(ShadowDialog.getLatestDialog(), R.id.gd_choose, 0);
        send.findViewById(R.id.input_goods_weight).performClick();
        Dialog weight = ShadowDialog.getLatestDialog();
        ((EditText) weight.findViewById(R.id.et_input_weight)).setText("2.5");
        // The 2.5 entered here is stored as 2500 on the order, as the publishing test asserts.
        weight.findViewById(R.id.b_confirm).performClick();
        send.findViewById(R.id.input_load_goods).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        // Adding one day from now rolls over into the next month or year when needed.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDay((CalendarView) date.findViewById(R.id.dp_load_goods_date), tomorrow);
        date.findViewById(R.id.b_confirm).performClick();
        return tomorrow;
    }

    @Test
    public void verifiedOwnerPublishesFreightOrder() throws Exception {
        TKUser owner = verifiedOwner();
        SendGoodsFragment hub = ownerHub();
        // For a verified owner the quick-send entry opens the order form.
        hub.getView().findViewById(R.id.ll_sned_quick).performClick();
        SendGoodsActivity send = open(SendGoodsActivity.class, next(hub.getActivity()));

        send.findViewById(R.id.input_choose_city_from).performClick();
        pickCity(2, 0); // 河北 石家庄
        send.findViewById(R.id.input_choose_city_to).performClick();
        pickCity(8, 0); // 上海 全境

        // The detailed start address: the point tapped on the map, returned once the geocoder has named its city.
        send.findViewById(R.id.input_choose_city_detail_from).performClick();
        // Kept so that the map screen's result can be delivered back against this same request.
        Intent pick = next(send);
        MapLocationActivity map = open(MapLocationActivity.class, pick);
        LatLng tapped = new LatLng(38.05, 114.50);
        tapMap((MapView) map.findViewById(R.id.mv_map_location), tapped);
        // A condition already met, called between the tap and the confirm; the city assertion that
        // follows depends on the tap's follow-up work having finished by then.
        Cloud.await(() -> true);
        map.getTopBar().getTvRight().performClick();
        assertTrue(map.isFinishing());
        // The map screen returns the chosen point as a serialised MapPosition under key_position.
        MapPosition position = (MapPosition) shadowOf(map).getResultIntent().getSerializableExtra("key_position");
        assertEquals("石家庄", position.city);
        // Delivers the map's result code and intent to the form through the request intent, as an
        // activity result.
        shadowOf(send).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        Calendar tomorrow = fillTruckGoodsAndLoadDate(send);
        ((EditText) send.findViewById(R.id.input_order_price).findViewById(R.id.et_input_area)).setText("1500.35");
        // The price typed as 1500.35 is stored as 150035, in hundredths.
        send.findViewById(R.id.b_confirm).performClick();

        Cloud.Found<TKTask> found = new Cloud.Found<>();
        // The owner's NEW tasks, first page of up to ten; the new order must be at index 0.
        TKQuery.queryUserTask(owner, 0, 10, TKTask.TKTaskStatus.NEW, found);
        TKTask task = found.get().get(0);
        assertEquals("河北", task.getFromAddress().getProvince());
        assertEquals("石家庄", task.getFromAddress().getCity());
        // Stored coordinates must lie within 0.01 degrees of the tapped point.
        assertEquals(tapped.latitude, task.getFromAddress().getLocation().getLatitude(), 0.01);
        assertEquals(tapped.longitude, task.getFromAddress().getLocation().getLongitude(), 0.01);
        assertEquals("上海", task.getToAddress().getProvince());
        assertEquals("高栏车", task.getTruckType());
        assertEquals(420, task.getTruckLength());
        assertEquals(TKTask.TKTaskGoodsType.values()[0], task.getGoodsType());
        assertEquals(2500, task.getGoodsWeight());
        assertEquals(150035, task.getPrice().intValue());
        Calendar load = Calendar.getInstance();
        load.setTime(task.getLoadDate());
        // Only the day of year is compared, so the stored time of day does not matter.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), load.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void freightPriceOfOnlyAPointAsksForPrice() throws Exception {
        // Opened directly, with no account signed up in this test.
        SendGoodsActivity send = Robolectric.setupActivity(SendGoodsActivity.class);
        send.findViewById(R.id.input_choose_city_from).performClick();
        pickCity(2, 0);
        send.findViewById(R.id.input_choose_city_to).performClick();
        pickCity(8, 0);
        fillTruckGoodsAndLoadDate(send);
        ((EditText) send.findViewById(R.id.input_order_price).findViewById(R.id.et_input_area)).setText(".");
        // A lone point counts as no price, so the form asks for one.
        send.findViewById(R.id.b_confirm).performClick();
        assertEquals("请输入订单价格", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailAddressConfirmedWithoutTapKeepsShownPoint() {
        SendGoodsActivity send = Robolectric.setupActivity(SendGoodsActivity.class);
        send.findViewById(R.id.input_choose_city_from).performClick();
        pickCity(2, 0); // 河北 石家庄
        send.findViewById(R.id.input_choose_city_detail_from).performClick();
        // No tap follows, so the confirmed position is the one the map shows for the city picked
        // above.
        MapLocationActivity map = open(MapLocationActivity.class, next(send));
        Cloud.await(() -> true);
        map.getTopBar().getTvRight().performClick();
        MapPosition position = (MapPosition) shadowOf(map).getResultIntent().getSerializableExtra("key_position");
        assertEquals("石家庄", position.city);
        // The shown point for that city must lie within 0.01 degrees of 38.04, 114.51.
        assertEquals(38.04, position.latitude, 0.01);
        assertEquals(114.51, position.longitude, 0.01);
    }

    @Test
    public void unverifiedOwnerIsSentToInfoCompletion() {
        // Signed up but never verified, so the quick-send entry must lead to the completion screen
        // instead of the order form.
        Cloud.signUp(OWNER, TKUser.TKRole.GOODSOWNER);
        SendGoodsFragment hub = ownerHub();
        hub.getView().findViewById(R.id.ll_sned_quick).performClick();
        assertEquals(GoodsOwnerInfoCompleteActivity.class.getName(), next(hub.getActivity()).getComponent().getClassName());
    }

    @Test
    public void homeReportsLocationAndNavigatesToTappedPoint() {
        TKUser trucker = Cloud.signUp(TRUCKER, TKUser.TKRole.TRUCKER);
        // The fix is set before the home screen starts, so it is available from the screen's first
        // location request.
        setFix(39.90, 116.40);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Cloud.await(() -> true);
        Cloud.Found<TKTrucker> near = new Cloud.Found<>();
        // Truckers near the fix; the new trucker must be first, reported within 0.02 degrees of
        // it.
        TKQuery.queryNearTruckers(new TKPoint(39.9, 116.4), 0, 10, near);
        TKPoint reported = near.get().get(0).getLocation();
        assertEquals(trucker.getObjectId(), near.get().get(0).getObjectId());
        assertEquals(39.90, reported.getLatitude(), 0.02);
        assertEquals(116.40, reported.getLongitude(), 0.02);

        // The top bar's right action opens navigation.
        home.getTopBar().getTvRight().performClick();
        NaviActivity navi = open(NaviActivity.class, next(home));
        Cloud.await(() -> true);
        tapMap((MapView) navi.findViewById(R.id.navi_bdmapview), new LatLng(39.99, 116.41));
        Cloud.await(() -> navi.findViewById(R.id.navi_loc_info_content).getVisibility() == View.VISIBLE);
        String distance = ((TextView) navi.findViewById(R.id.navi_loc_info_distance)).getText().toString();
        // The tapped point is 0.09 degrees of latitude and 0.01 of longitude from the fix, about
        // 10 km away, so the text must read 9.x or 10.x 公里.
        assertTrue(distance, distance.matches("(9|10)\\.\\d公里"));

        navi.findViewById(R.id.navi_navi).performClick();
        RouteGuideActivity guide = open(RouteGuideActivity.class, next(navi));
        // The route-guide screen must receive a route node in its launch intent.
        assertTrue(guide.getIntent().getSerializableExtra("routePlanNode") != null);
    }

    @Test
    public void navigationPlansRouteToTypedPlace() {
        setFix(39.90, 116.40);
        NaviActivity navi = Robolectric.setupActivity(NaviActivity.class);
        Cloud.await(() -> true);
        ((EditText) navi.findViewById(R.id.et_navi_to)).setText("郑州火车站");
        Cloud.await(() -> true);
        navi.findViewById(R.id.navi_search).performClick();
        Cloud.await(() -> navi.findViewById(R.id.navi_loc_info_content).getVisibility() == View.VISIBLE);
        assertEquals("郑州", ((TextView) navi.findViewById(R.id.navi_loc_info_name)).getText().toString());
        String distance = ((TextView) navi.findViewById(R.id.navi_loc_info_distance)).getText().toString();
        // The distance to the typed destination must lie between 600.0 and 649.9 km, the range
        // that 6[0-4]\d\.\d matches.
        assertTrue(distance, distance.matches("6[0-4]\\d\\.\\d公里"));
    }

    @Test
    public void navigationBeforeFirstFixDoesNotCrash() {
        // No setFix call precedes this screen, so it starts with no location fix.
        NaviActivity navi = Robolectric.setupActivity(NaviActivity.class);
        Cloud.await(() -> true);
        tapMap((MapView) navi.findViewById(R.id.navi_bdmapview), new LatLng(39.99, 116.41));
        Cloud.await(() -> true);
        // A tapped point with no own position must yield the address-error toast and leave the
        // screen running.
        assertEquals(navi.getString(R.string.navi_addr_error), ShadowToast.getTextOfLatestToast());
        navi.findViewById(R.id.navi_nearby).performClick();
        // The nearby button must start nothing while there is no fix.
        assertEquals(null, next(navi));
    }

    @Test
    public void orderRouteNavigatesBeforeFirstFix() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NaviActivity.class);
        // Both route ends come in the intent, so the route can be shown and guided with no
        // location fix at all.
        intent.putExtra(NaviActivity.NODE_FROM, new MapPosition(38.04, 114.51));
        intent.putExtra(NaviActivity.NODE_TO, new MapPosition(34.75, 113.63));
        NaviActivity navi = Robolectric.buildActivity(NaviActivity.class, intent).setup().get();
        Cloud.await(() -> navi.findViewById(R.id.navi_loc_info_content).getVisibility() == View.VISIBLE);
        navi.findViewById(R.id.navi_navi).performClick();
        open(RouteGuideActivity.class, next(navi));
    }

    @Test
    public void navigationKeepsTappedSuggestion() {
        setFix(39.90, 116.40);
        NaviActivity navi = Robolectric.setupActivity(NaviActivity.class);
        Cloud.await(() -> true);
        ((EditText) navi.findViewById(R.id.et_navi_to)).setText("鞍山");
        Cloud.await(() -> true);
        ListView suggestions = (ListView) navi.findViewById(R.id.lv_suggest_list);
        // Position 1 of the suggestions for 鞍山 must be 马鞍山; tapping that row must keep it as the
        // destination instead of the typed text.
        assertEquals("马鞍山", ((SuggestionResult.SuggestionInfo) suggestions.getItemAtPosition(1)).key);
        suggestions.performItemClick(null, 1, 0);
        Cloud.await(() -> navi.findViewById(R.id.navi_loc_info_content).getVisibility() == View.VISIBLE);
        assertEquals("马鞍山", ((TextView) navi.findViewById(R.id.navi_loc_info_name)).getText().toString());
    }

    @Test
    public void truckMarkerOpensTruckerInfo() throws Exception {
        TKUser trucker = Cloud.signUp(TRUCKER, TKUser.TKRole.TRUCKER);
        // The trucker's position is saved before the owner logs in, so the truck map has a marker
        // to show there.
        trucker.setLocation(new TKPoint(39.92, 116.41));
        Cloud.await(() -> true);
        verifiedOwner();
        SendGoodsFragment hub = ownerHub();
        hub.getView().findViewById(R.id.ll_around_truck).performClick();
        TruckPositionActivity trucks = open(TruckPositionActivity.class, next(hub.getActivity()));
        MapView map = (MapView) trucks.findViewById(R.id.mv_nearby_truck);
        Cloud.await(() -> true);
        // A tap on the marker's coordinates must start the info screen for that trucker.
        tapMap(map, new LatLng(39.92, 116.41));
        Intent info = next(trucks);
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
        // The user passed under key_user must be the trucker whose marker was tapped.
        assertEquals(trucker.getObjectId(), ((TKUser) info.getSerializableExtra("key_user")).getObjectId());
    }

    @Test
    public void trackedTruckerNotFoundKeepsMap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TruckPositionActivity.class);
        // No account is signed up in this test, so no trucker matches, and the screen must still
        // stay open.
        intent.putExtra(TruckPositionActivity.SINGLE_TRUCK, TRUCKER);
        TruckPositionActivity trucks = Robolectric.buildActivity(TruckPositionActivity.class, intent).setup().get();
        Cloud.await(() -> true);
        assertFalse(trucks.isFinishing());
    }

    @Test
    public void nearbyCategorySearchesAroundMe() {
        setFix(39.90, 116.40);
        NaviActivity navi = Robolectric.setupActivity(NaviActivity.class);
        Cloud.await(() -> true);
        navi.findViewById(R.id.navi_nearby).performClick();
        NaviNearbyActivity nearby = open(NaviNearbyActivity.class, next(navi));
        ((AdapterView<?>) nearby.findViewById(R.id.navi_gridView)).performItemClick(null, 2, 0);
        Intent intent = next(nearby);
        // Grid item 2 is the fuel-station category, passed on as 加油站.
        assertEquals("加油站", intent.getStringExtra(NaviNearbyInfoActivity.KEY_JUMP));
        open(NaviNearbyInfoActivity.class, intent);
        Cloud.await(() -> true);
        // When the category search finds nothing, the info screen shows the no-result toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.navi_no_result), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void citySelectorListsProvinceCities() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class);
        // An empty start address, so the filter opens with nothing chosen.
        intent.putExtra("startAddress", "");
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        filter.findViewById(R.id.filter_from).performClick();
        Intent pick = next(filter);
        SelectCityActivity select = open(SelectCityActivity.class, pick);
        ListView list = (ListView) select.findViewById(R.id.list);
        // After the province click the list's adapter is read again, and it must then hold the 12
        // rows counted for 河北.
        list.performItemClick(null, row((SelectCityListAdapter) list.getAdapter(), "河北"), 0);
        SelectCityListAdapter cities = (SelectCityListAdapter) list.getAdapter();
        assertEquals(12, cities.getCount());
        list.performItemClick(null, row(cities, "唐山"), 0);
        // Hands the selector's result back to the filter, which must then show the city in its
        // start address.
        shadowOf(filter).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("唐山", shadowOf(select).getResultIntent().getStringExtra("city"));
        assertTrue(((TextView) filter.findViewById(R.id.start_address)).getText().toString().contains("唐山"));
    }

    /**
     * Returns the first row of item type typeItem1 whose text matches, and fails the test when no
     * row does.
     */
    private static int row(SelectCityListAdapter adapter, String text) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) == SelectCityListAdapter.typeItem1 && text.equals(adapter.getItemText(i))) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
