package com.norvifen.truckerdriver.activity.coaltrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.jalvalor.sdk.Cloud;
import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.bean.ProductOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoalTradeScreensTest {
    @Test
    public void buyTwoTonnesOfCoalFromTheCoalTradeLink() throws Exception {
        Shop.payServer();
        Cloud.signUp("13800000061", TKUser.TKRole.GOODSOWNER);
        // Two offers of different types are saved. The list opened from the coal picture must show
        // only the type 1 offer.
        Cloud.adminSave(new AVObject("TKCoalTradeDetail"), "type", "1", "subType", "无烟煤", "name", "山西无烟煤",
                "price", 65000, "parameters", "热值#6000", "icon", new AVFile("coal.png", new byte[]{1}), "star", 4, "sold", 9);
        Cloud.adminSave(new AVObject("TKCoalTradeDetail"), "type", "2", "subType", "褐煤", "name", "内蒙褐煤",
                "price", 30000, "parameters", "热值#4000", "icon", new AVFile("coal.png", new byte[]{1}));

        // The link a banner or the group-buy header opens.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("trucker://coaltrade"));
        // Resolving through the package manager checks that the manifest routes this link to
        // CoalTradeActivity, not only that the activity accepts it.
        String target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name;
        assertEquals(CoalTradeActivity.class.getName(), target);
        CoalTradeActivity home = Robolectric.buildActivity(CoalTradeActivity.class, link).setup().get();
        home.findViewById(R.id.iv_coal_face).performClick();

        SellerInfoActivity offers = Shop.next(home, SellerInfoActivity.class);
        ListView list = (ListView) offers.findViewById(R.id.lv_data);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("山西无烟煤", ((TextView) row.findViewById(R.id.tv_product_name)).getText().toString());
        row.findViewById(R.id.btn_buy).performClick();

        SubmitOrderActivity submit = Shop.next(offers, SubmitOrderActivity.class);
        TextView total = (TextView) submit.findViewById(R.id.tv_account);
        // The form starts at 1 t, so the total is the single ton price: 65000 stored, shown as
        // 650.0.
        assertEquals("¥650.0（1t）", total.getText().toString());
        ((ViewGroup) submit.findViewById(R.id.view_indecrease)).getChildAt(2).performClick();
        // Clicking the third child of the quantity control raised the amount to 2 t and doubled
        // the total to 1300.0.
        assertEquals("¥1300.0（2t）", total.getText().toString());
        submit.findViewById(R.id.rl_supplier).performClick();
        SellerDetailActivity supplier = Shop.next(submit, SellerDetailActivity.class);
        // The supplier row opens the supplier page while the form stays open, so the test goes on
        // clicking the form.
        assertEquals("煤炭供应商", ((TextView) supplier.findViewById(R.id.tv_seller_name)).getText().toString());
        submit.findViewById(R.id.rb_send).performClick();
        submit.findViewById(R.id.btn_submit).performClick();

        PayOrderActivity pay = Shop.next(submit, PayOrderActivity.class);
        // The pay screen receives the order as a Serializable extra named order, so its fields can
        // be checked directly.
        ProductOrder order = (ProductOrder) pay.getIntent().getSerializableExtra("order");
        assertEquals(ProductOrder.Type.COALTRADE, order.type);
        // Choosing rb_send before submitting is what sets delivery to 1.
        assertEquals(1, order.delivery);
        assertEquals("¥1300.0", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void centreTitleOpensTheCoalSupplierPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("trucker://coaltrade"));
        CoalTradeActivity home = Robolectric.buildActivity(CoalTradeActivity.class, link).setup().get();
        // The centre title of the top bar is a second way into the supplier page.
        home.getTopBar().getTvCenterTitle().performClick();

        SellerDetailActivity seller = Shop.next(home, SellerDetailActivity.class);
        assertEquals("煤炭供应商", seller.getTopBar().getTvCenterTitle().getText().toString());
        assertEquals("煤炭供应商", ((TextView) seller.findViewById(R.id.tv_seller_name)).getText().toString());
        assertEquals("优质煤炭 品质保证", ((TextView) seller.findViewById(R.id.tv_seller_des)).getText().toString());
        // The icon is checked by the drawable resource it was created from, not by its pixels.
        assertEquals(R.drawable.ic_coal_power, shadowOf(((ImageView) seller.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
    }
}
