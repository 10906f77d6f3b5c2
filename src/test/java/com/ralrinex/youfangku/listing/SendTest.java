/*
 * Covers publishing a sale listing from the main screen's release button: field checks, spinners,
 * image upload, a double submit and leaving the form. Gallery images are written first; the upload
 * helper then picks them, uploads them and hands the result back to the form. Saved values are
 * read back from the server, and uploaded images are fetched over HTTP to check that they were
 * scaled.
 */
package com.ralrinex.youfangku.listing;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketSendActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketSendUploadImgActivity;
import com.ralrinex.youfangku.bean.SupermarketSendBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a sale listing, its image upload and the image grid. */
public class SendTest extends ListingTestBase {

    /**
     * Reaches the send form the way a user does, through the release tab on the main screen.
     */
    private static SupermarketSendActivity releaseForm() {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.radio_release).performClick();
        return follow(main, SupermarketSendActivity.class);
    }

    @Test
    public void publishesASaleListingFromTheReleaseButton() throws Exception {
        newUser();
        picture("a.png", 300);
        picture("b.png", 300);
        SupermarketSendActivity form = releaseForm();
        assertEquals("发布房源", text(form, R.id.header_title_text));
        type(form, R.id.supermarket_send_txt1_edit, "测试小区");
        form.findViewById(R.id.supermarket_send_submit).performClick();
        // The build area is still empty, so the submit stops with a toast that names that field.
        waitForToast("\"建筑面积\"不能为空");
        type(form, R.id.supermarket_send_txt5_edit, "88.5");
        type(form, R.id.supermarket_send_txt8_edit, "120");
        type(form, R.id.supermarket_send_txt9_edit, "张三");
        type(form, R.id.supermarket_send_txt10_edit, "13511112222");
        type(form, R.id.supermarket_send_txt11_edit, "莲池大街1号");
        type(form, R.id.supermarket_send_txt15_edit, "南北通透");
        // The counter shows the characters left: 255 minus the 4 of "南北通透" gives 251.
        assertEquals("251", text(form, R.id.supermarket_send_txt15_name));
        choose(form, R.id.supermarket_send_txt3_spinner, "精装修");
        choose(form, R.id.supermarket_send_txt4_spinner, "三室二厅");
        choose(form, R.id.supermarket_send_txt6_spinner, "6层");
        choose(form, R.id.supermarket_send_txt7_spinner, "南");
        choose(form, R.id.supermarket_send_txt12_spinner, "河北省");
        choose(form, R.id.supermarket_send_txt13_spinner, "保定市");
        choose(form, R.id.supermarket_send_txt14_spinner, "莲池区");
        // The img3 button's images are stored as picclass3, so two are expected there; no
        // thumbnail was uploaded, so the first thumb_url entry is "".
        back(upload(form, R.id.supermarket_upload_img3_btn, 2), form);
        waitForToast("共2张户型图");
        form.findViewById(R.id.supermarket_send_submit).performClick();
        waitForToast("发布成功");
        assertEquals(true, form.isFinishing());
        SupermarketSendBean.DataBean d = listings(uid()).getData().get(0);
        assertEquals(Arrays.asList("测试小区", "精装修", "三室二厅", "88.5", "6层", "南", "120", "张三", "13511112222",
                "河北省", "保定市", "莲池区", "莲池大街1号", "南北通透", 2, ""), Arrays.asList(d.getName(), d.getFixture(),
                d.getHousetype(), d.getBuildarea(), d.getFloor(), d.getCx(), d.getPrice(), d.getUname(), d.getPhone(),
                d.getProvince(), d.getCity(), d.getArea(), d.getAddress(), d.getDesc(), d.getPicclass3().size(),
                d.getThumb_url().get(0)));
    }

    /**
     * Both taps land before the first publish finishes, and the server must end up with exactly
     * one listing.
     */
    @Test
    public void aSecondTapWhileSubmittingPublishesOnce() {
        newUser();
        SupermarketSendActivity form = releaseForm();
        int[] fields = {R.id.supermarket_send_txt1_edit, R.id.supermarket_send_txt5_edit, R.id.supermarket_send_txt8_edit,
                R.id.supermarket_send_txt9_edit, R.id.supermarket_send_txt10_edit, R.id.supermarket_send_txt11_edit};
        for (int id : fields) {
            type(form, id, "1");
        }
        form.findViewById(R.id.supermarket_send_submit).performClick();
        form.findViewById(R.id.supermarket_send_submit).performClick();
        waitForToast("发布成功");
        assertEquals(1, listings(uid()).getData().size());
    }

    @Test
    public void uploadsUpToFiveScaledImagesForOneCategory() throws Exception {
        newUser();
        // Six images are written and p5 is written last; the gallery lists newest first, so p5,
        // 5000 pixels wide, is picked first.
        for (int i = 0; i < 6; i++) {
            picture("p" + i + ".png", i == 5 ? 5000 : 200);
        }
        SupermarketSendActivity form = releaseForm();
        SupermarketSendUploadImgActivity up = upload(form, R.id.supermarket_upload_img0_btn, 6);
        RecyclerView cells = up.findViewById(R.id.supermarket_send_images_recycler);
        // Only five of the six picks are kept, and a sixth add is refused with the limit toast.
        waitUntil("5 cells", () -> cells.getChildCount() == 5);
        assertEquals(Arrays.asList("鸟瞰图", "保存修改"),
                Arrays.asList(text(up, R.id.header_title_text), text(up, R.id.supermarket_send_submit)));
        up.findViewById(R.id.supermarket_send_images_jia).performClick();
        waitForToast("图片最多上传5张");
        // Removing cell 1 drops p4, so path 1 is then p3, still 200 pixels wide.
        cells.getChildAt(1).findViewById(R.id.supermarket_send_recycler_remove).performClick();
        waitUntil("4 cells", () -> cells.getChildCount() == 4);
        back(up, form);
        waitForToast("共4张鸟瞰图");
        List<String> paths = shadowOf(up).getResultIntent().getStringArrayListExtra("resultUrls");
        assertEquals(4, paths.size());
        int screen = form.getResources().getDisplayMetrics().widthPixels;
        // The oversized image is scaled down to the screen width, and the 200-pixel image keeps
        // its width.
        assertEquals(screen, ImageIO.read(new URL(ApiConfig.baseUrl + paths.get(0))).getWidth());
        assertEquals(200, ImageIO.read(new URL(ApiConfig.baseUrl + paths.get(1))).getWidth());
    }

    @Test
    public void imageGridShowsTheUploadedImagesAsSquaresAndRemovesThem() throws Exception {
        newUser();
        picture("a.png", 300);
        picture("b.png", 300);
        SupermarketSendActivity form = releaseForm();
        back(upload(form, R.id.supermarket_upload_img1_btn, 2), form);
        waitForToast("共2张区位图");
        form.findViewById(R.id.supermarket_upload_img1_btn).performClick();
        SupermarketSendUploadImgActivity up = follow(form, SupermarketSendUploadImgActivity.class);
        RecyclerView cells = up.findViewById(R.id.supermarket_send_images_recycler);
        // Reopening the category downloads the stored images again, so the test waits until the
        // second cell's bitmap is the 300-pixel image.
        waitUntil("downloaded images", () -> cells.getChildCount() == 2 && picWidth(cells.getChildAt(1)) == 300);
        View cell = cells.getChildAt(0);
        // Cells are square, each a third of the recycler's width.
        assertEquals(Arrays.asList(cells.getWidth() / 3, cells.getWidth() / 3),
                Arrays.asList(cell.getWidth(), cell.getHeight()));
        cell.findViewById(R.id.supermarket_send_recycler_remove).performClick();
        waitUntil("1 cell", () -> cells.getChildCount() == 1);
        assertEquals("保存修改", text(up, R.id.supermarket_send_submit));
        back(up, form);
        waitForToast("共1张区位图");
    }

    @Test
    public void formKeepsAreaDecimalsAndDescriptionLengthAndAsksBeforeLeaving() {
        newUser();
        SupermarketSendActivity form = releaseForm();
        EditText area = form.findViewById(R.id.supermarket_send_txt5_edit);
        // The leading "." becomes "0.", and a third decimal is dropped, so the appended keys give
        // "0.56".
        area.getText().append(".");
        area.getText().append("5");
        area.getText().append("6");
        area.getText().append("7");
        assertEquals("0.56", area.getText().toString());
        EditText desc = form.findViewById(R.id.supermarket_send_txt15_edit);
        // 255 characters fill the limit and the counter reads 0; one more character is refused and
        // the length stays 255.
        desc.setText(new String(new char[255]).replace('\0', '房'));
        assertEquals("0", text(form, R.id.supermarket_send_txt15_name));
        desc.getText().append("多");
        assertEquals(255, desc.getText().length());
        // A back press asks before leaving; the negative button keeps the form open and the
        // positive button closes it.
        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil("the dialog closed", () -> !dialog.isShowing());
        assertEquals(false, form.isFinishing());
        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the form closed", form::isFinishing);
    }

    /**
     * The downloaded bitmap is the cell image's background, so its width tells the images apart.
     */
    private static int picWidth(View cell) {
        return ((BitmapDrawable) cell.findViewById(R.id.supermarket_send_recycler_image).getBackground()).getBitmap().getWidth();
    }
}
