/*
 * Publishes a rental through the hub's form. An empty address blocks the submit, setup boxes and
 * one image are added, and the stored record is checked on the server. A second test feeds the
 * edit extra text the form cannot read and expects it to open with an empty name.
 */
package com.ralrinex.youfangku.listing;

import android.content.Intent;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.supermarket.SupermarketActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketSendRentingActivity;
import com.ralrinex.youfangku.util.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** Publishing a rental. */
public class RentingTest extends ListingTestBase {

    @Test
    public void publishesARentalWithSetupAndImages() throws Exception {
        newUser();
        // Writes a gallery image for the upload step to pick.
        picture("r.png", 200);
        SupermarketActivity hub = open(SupermarketActivity.class, null);
        hub.findViewById(R.id.supermarket_add_renting_img).performClick();
        SupermarketSendRentingActivity form = follow(hub, SupermarketSendRentingActivity.class);
        assertEquals("发布租房", text(form, R.id.header_title_text));
        type(form, R.id.supermarket_send_txt1_edit, "金水花园");
        type(form, R.id.supermarket_send_txt5_edit, "75");
        type(form, R.id.supermarket_send_txt8_edit, "1800");
        type(form, R.id.supermarket_send_txt9_edit, "周先生");
        // Submitting with the address still empty must fail with a toast that names the address
        // field.
        form.findViewById(R.id.supermarket_send_submit).performClick();
        waitForToast("\"详细地址\"不能为空");
        type(form, R.id.supermarket_send_txt10_edit, "13600000021");
        type(form, R.id.supermarket_send_txt11_edit, "经三路");
        choose(form, R.id.supermarket_send_txt4_spinner, "二室一厅");
        choose(form, R.id.supermarket_send_txt12_spinner, "河南省");
        choose(form, R.id.supermarket_send_txt13_spinner, "郑州市");
        choose(form, R.id.supermarket_send_txt14_spinner, "金水区");
        form.findViewById(R.id.setup_checkbox_1).performClick();
        // Boxes 1 and 3 stand for "床" and "空调", which the server stores as "床,空调".
        form.findViewById(R.id.setup_checkbox_3).performClick();
        // Picks the one gallery image, uploads it and passes the upload screen's result back to
        // the form.
        back(upload(form, R.id.supermarket_upload_img0_btn, 1), form);
        waitForToast("共1张租房图片");
        form.findViewById(R.id.supermarket_send_submit).performClick();
        waitForToast("发布成功");
        JSONObject r = new JSONObject(HttpUtils.postText(ApiConfig.personalRentingUrl, "uid=" + uid()))
                .getJSONArray("data").getJSONObject(0);
        // The fixture is never chosen, so "毛坯" is the spinner's default; thumb_url holds the
        // single uploaded image.
        assertEquals(Arrays.asList("金水花园", "毛坯", "二室一厅", "1800", "河南省", "郑州市", "金水区", "床,空调", 1),
                Arrays.asList(r.get("name"), r.get("fixture"), r.get("housetype"), r.get("rent"), r.get("province"),
                        r.get("city"), r.get("area"), r.get("setup"), r.getJSONArray("thumb_url").length()));
    }

    @Test
    public void formOpensWhenTheEditExtraCannotBeRead() {
        newUser();
        // One extra is not JSON and the other is JSON without the expected listing fields; both
        // must leave the name field empty.
        for (String extra : new String[]{"not json", "{\"name\":\"x\"}"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupermarketSendRentingActivity.class);
            SupermarketSendRentingActivity form = open(SupermarketSendRentingActivity.class, intent.putExtra("list", extra));
            assertEquals("", text(form, R.id.supermarket_send_txt1_edit));
        }
    }
}
