/*
 * Opens the detail screens for a sale and a rental listing from the supermarket list and checks
 * their field texts, picture pager, picture viewer and call button. A listing is published first
 * with picture paths; detail then walks hub, list, tab and first cell, and viewer moves the
 * picture pager and taps it to start the image viewer. The sale has three pictures, the two
 * thumb_url paths split on ## plus the picclass2 one, while the rental has only its two.
 */
package com.ralrinex.youfangku.market;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.supermarket.ContentSupermarketOwnHouseActivity;
import com.ralrinex.youfangku.activity.supermarket.ContentSupermarketRentingHouseActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketListActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SupermarketDetailTest extends MarketBase {

    /** Opens the first cell of a tab of the user's supermarket. */
    static <T extends Activity> T detail(int tabId, int page, Class<T> type) {
        // Cell 0 is the listing just published, since a fresh user has only that one of the chosen
        // kind.
        SupermarketListActivity list = list();
        GridView grid = tab(list, tabId, page);
        return tap(list, grid.getChildAt(0), type);
    }

    /** Swipes the picture pager to a page and taps it: the viewer's texts. */
    static List<String> viewer(Activity detail, int page) {
        // Sale and rental screens share this pager id, so viewer and assertDials serve both.
        ViewPager pager = detail.findViewById(R.id.content_ownhouse_grid);
        // Jumps without smooth scrolling so the page indicator is up to date at once.
        pager.setCurrentItem(page, false);
        // A down and up at the same point with no movement is a tap, which makes the detail screen
        // start the viewer.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        ImagePagerActivity viewer = (ImagePagerActivity) open(ImagePagerActivity.class, next(detail));
        return texts(viewer.getWindow().getDecorView());
    }

    static void assertDials(Activity detail, String phone) {
        // The call button must start a dial intent, not a call, with the listing's phone as a tel:
        // URI.
        detail.findViewById(R.id.content_ownhouse_phont_btn).performClick();
        Intent dial = next(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void saleDetailShowsFieldsGroupedPicturesAndDials() throws Exception {
        newUser();
        publish(ApiConfig.addHouseUrl, "thumb_url=/Uploads/seed/a1.png##/Uploads/seed/a2.png",
                "picclass2=/Uploads/seed/p1.png");
        ContentSupermarketOwnHouseActivity detail = detail(R.id.tab_1, 1, ContentSupermarketOwnHouseActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("枫林苑", "精装修", "三室两厅",
                "120m²", "8层", "南北", "河南省 - 郑州市 - 金水区", "花园路1号", "125.00万", "赵先生", "13612345678", "采光好")));
        // Three pictures, two from thumb_url and one from picclass2, with the indicator on the
        // first.
        assertEquals("1/3", text(detail, R.id.content_ownhouse_page));
        // Index 2 is the third picture, so the screen and the viewer both read 3/3, and the viewer
        // labels it 平面图.
        List<String> shown = viewer(detail, 2);
        assertEquals("3/3", text(detail, R.id.content_ownhouse_page));
        assertTrue(shown.containsAll(Arrays.asList("3/3", "平面图")));
        assertDials(detail, "13612345678");
    }

    @Test
    public void rentalDetailShowsFieldsSetupPicturesAndDials() throws Exception {
        newUser();
        publish(ApiConfig.addRentingUrl, "thumb_url=/Uploads/seed/b1.png##/Uploads/seed/b2.png");
        ContentSupermarketRentingHouseActivity detail = detail(R.id.tab_3, 2, ContentSupermarketRentingHouseActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("枫林苑", "精装修", "三室两厅",
                "120m²", "8层", "南北", "河南省 - 郑州市 - 金水区", "花园路1号", "1500.00/月", "赵先生", "13612345678", "采光好")));
        // The fixture's setup field is 床,空调, which matches the first and third of the eight boxes;
        // every other box must stay unticked.
        boolean[] ticked = {true, false, true, false, false, false, false, false};
        int[] boxes = {R.id.setup_checkbox_1, R.id.setup_checkbox_2, R.id.setup_checkbox_3, R.id.setup_checkbox_4,
                R.id.setup_checkbox_5, R.id.setup_checkbox_6, R.id.setup_checkbox_7, R.id.setup_checkbox_8};
        for (int i = 0; i < boxes.length; i++) {
            assertEquals(ticked[i], ((CheckBox) detail.findViewById(boxes[i])).isChecked());
        }
        // The rental has only its two thumb_url pictures, and the viewer opened on index 0 reads
        // 1/2.
        assertEquals("1/2", text(detail, R.id.content_ownhouse_page));
        assertTrue(viewer(detail, 0).contains("1/2"));
        assertDials(detail, "13612345678");
    }
}
