/*
 * Checks the driver and goods-owner profile completion screens. Each test signs up an account of
 * the matching role and reaches the screen by tapping the auth row in that role's user-centre tab.
 * It then fills the form through row inputs, choice-grid dialogs and the weight dialog. Each test
 * then checks a refusal toast, an input filter, or a submit whose saved user row is fetched from
 * the server. A submit counts as done once the activity is finishing, and the stored row must then
 * show VERIFYING status and the entered values.
 */
package com.norvifen.truckerdriver.activity;

import static com.norvifen.truckerdriver.Screens.click;
import static com.norvifen.truckerdriver.Screens.follow;
import static com.norvifen.truckerdriver.Screens.pickPicture;
import static com.norvifen.truckerdriver.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.jalvalor.sdk.Cloud;
import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoCompleteScreensTest {
    /**
     * The ID number the screens accept; the refused number used below differs from it only in its
     * last character.
     */
    private static final String GOOD_ID = "11010519491231002X";

    /** The completion screen, reached from the "my auth" row of the role's user centre. */
    private static <T extends Activity> T open(Class<? extends BaseActivity> container, Class<T> screen) {
        // Builds the container and waits out its delayed tab switch, so the user-centre fragment
        // and its view exist before the auth row is looked up.
        BaseActivity home = Screens.userCenterIn(container).get();
        Screens.userCenter(home).getView().findViewById(R.id.fragment_user_center_myauth).performClick();
        return follow(home, screen);
    }

    /**
     * Each form row is a compound view whose editable text sits in its et_input_area child, so the
     * row id alone does not reach the text field.
     */
    private static void input(Activity activity, int fieldId, String text) {
        ((TextView) activity.findViewById(fieldId).findViewById(R.id.et_input_area)).setText(text);
    }

    /**
     * Opening the field shows a grid dialog; the item click passes position 0 with no view and an
     * id of 0, so the first choice is taken by position.
     */
    private static void chooseFirst(Activity activity, int fieldId) {
        click(activity, fieldId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((GridView) dialog.findViewById(R.id.gd_choose)).performItemClick(null, 0, 0);
    }

    /**
     * A separate object with the same id, fetched from the server, so the assertions read what the
     * submit stored rather than fields on the local user.
     */
    private static AVObject stored(TKUser user) throws Exception {
        AVObject row = AVObject.createWithoutData("_User", user.getObjectId());
        row.fetch();
        return row;
    }

    @Test
    public void truckCapacityRefusesALoneDecimalPoint() {
        Cloud.signUp("13800000062", TKUser.TKRole.TRUCKER);
        DriverInfoCompleteActivity info = open(DriverActivity.class, DriverInfoCompleteActivity.class);
        click(info, R.id.input_truck_capacity);
        Dialog weight = ShadowDialog.getLatestDialog();
        ((TextView) weight.findViewById(R.id.et_input_weight)).setText(".");
        // A lone point is handled like empty input: the empty-field toast appears and the weight
        // dialog stays open.
        weight.findViewById(R.id.b_confirm).performClick();
        assertEquals(info.getString(R.string.act_send_edit_is_null), toast());
        assertTrue(weight.isShowing());
    }

    @Test
    public void driverInfoRefusesBadIdCardAndStoresGoodOneForVerification() throws Exception {
        TKUser user = Cloud.signUp("13800000061", TKUser.TKRole.TRUCKER);
        DriverInfoCompleteActivity info = open(DriverActivity.class, DriverInfoCompleteActivity.class);
        input(info, R.id.input_name, "张三");
        input(info, R.id.input_id_card, "110105194912310021");
        click(info, R.id.b_confirm);
        assertEquals("身份证号码校验位错误", toast());

        input(info, R.id.input_id_card, GOOD_ID);
        chooseFirst(info, R.id.input_truck_type);
        chooseFirst(info, R.id.input_truck_length);
        click(info, R.id.input_truck_capacity);
        Dialog weight = ShadowDialog.getLatestDialog();
        ((TextView) weight.findViewById(R.id.et_input_weight)).setText("15");
        weight.findViewById(R.id.b_confirm).performClick();
        input(info, R.id.input_trailer_plate_num, "京A12345");
        pickPicture(info, info.findViewById(R.id.photo_driver));
        pickPicture(info, info.findViewById(R.id.photo_business));
        pickPicture(info, info.findViewById(R.id.photo_truck_situation));
        pickPicture(info, info.findViewById(R.id.photo_vehicle_license));
        ((CheckBox) info.findViewById(R.id.cb_info_confirm)).setChecked(true);
        click(info, R.id.b_confirm);
        // Waits for the screen to finish before the stored row is read.
        Cloud.await(info::isFinishing);

        AVObject row = stored(user);
        assertEquals("VERIFYING", row.getString("verifyStatus"));
        assertEquals(GOOD_ID, row.getString("idCardNumber"));
        // The first grid choices end up as 平板车 for truck type and 420 for length.
        assertEquals("平板车", row.getString("truckType"));
        assertEquals(420, row.getInt("truckLength"));
        // The weight typed as 15 is stored as 15000, a factor of 1000 between the entered and
        // stored values.
        assertEquals(15000, row.getInt("truckLoad"));
        assertNotNull(row.get("driverLicensePic"));
    }

    @Test
    public void idCardFieldTakesAnXOnlyAsTheLastOfEighteenCharacters() {
        Cloud.signUp("13800000063", TKUser.TKRole.TRUCKER);
        DriverInfoCompleteActivity info = open(DriverActivity.class, DriverInfoCompleteActivity.class);
        EditText id = (EditText) info.findViewById(R.id.input_id_card).findViewById(R.id.et_input_area);
        // An x as the first character is refused, leaving the field empty.
        id.getText().append("x");
        assertEquals("", id.getText().toString());

        id.getText().append("11010519491231");
        // Of the appended 0x2X only the leading 0 survives: the x would have been character 16 of
        // 18, so it and the rest of that append are dropped, leaving 15 characters.
        id.getText().append("0x2X");
        assertEquals("110105194912310", id.getText().toString());

        // An x inserted at index 5, mid-number, is dropped, and the cursor is left at 5 where the
        // insertion was aimed.
        id.getText().insert(5, "x");
        assertEquals("110105194912310", id.getText().toString());
        assertEquals(5, id.getSelectionStart());
    }

    @Test
    public void goodsOwnerInfoRefusesBadLicenceAndStoresGoodOneForVerification() throws Exception {
        TKUser user = Cloud.signUp("13800000062", TKUser.TKRole.GOODSOWNER);
        GoodsOwnerInfoCompleteActivity info = open(GoodsOwnerActivity.class, GoodsOwnerInfoCompleteActivity.class);
        input(info, R.id.input_company_name, "示例物流有限公司");
        // This licence number differs from the accepted one only in its last digit, which is
        // enough for the check-digit toast below.
        input(info, R.id.input_busines_license, "110105000000005");
        input(info, R.id.input_contact, "李四");
        input(info, R.id.input_contact_id_card, GOOD_ID);
        click(info, R.id.b_confirm);
        assertEquals("营业执照号码校验位错误", toast());
        // A refused submit leaves the screen open.
        assertFalse(info.isFinishing());

        input(info, R.id.input_busines_license, "110105000000004");
        pickPicture(info, info.findViewById(R.id.photo_business_license));
        pickPicture(info, info.findViewById(R.id.photo_org_license));
        pickPicture(info, info.findViewById(R.id.photo_id_card_frontal));
        pickPicture(info, info.findViewById(R.id.photo_id_card_back));
        ((CheckBox) info.findViewById(R.id.cb_info_confirm)).setChecked(true);
        click(info, R.id.b_confirm);
        Cloud.await(info::isFinishing);

        AVObject row = stored(user);
        assertEquals("VERIFYING", row.getString("verifyStatus"));
        // The corrected licence number and the company name are stored as typed.
        assertEquals("110105000000004", row.getString("businessLicenseNum"));
        assertEquals("示例物流有限公司", row.getString("companyName"));
        assertNotNull(row.get("idCardBackPic"));
    }
}
