/*
 * Drives the owner screens end to end under Robolectric against the test back end: the hub's two
 * buttons, the publish form with gallery picks and picture upload, the owner list's edit and
 * delete, the house detail, and the list's wait for a login. Houses are seeded straight through
 * the add URL by publish and read back through the list URL by houses, so the asserts check what
 * the server stored and not only what the screens show. Screens are reached by taking the next
 * started intent and building that activity with follow. Each test first calls newUser, so every
 * list starts from an account with no houses.
 */
package com.ralrinex.youfangku.owner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrinex.youfangku.AppTestBase;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.owner.ContentOwnerActivity;
import com.ralrinex.youfangku.activity.owner.OwnerActivity;
import com.ralrinex.youfangku.activity.owner.OwnerListActivity;
import com.ralrinex.youfangku.activity.owner.OwnerSendActivity;
import com.ralrinex.youfangku.activity.user.UserLoginActivity;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.bean.OwnerSendBean;
import com.ralrinex.youfangku.util.HttpUtils;
import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.yanzhenjie.album.AlbumActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The owner centre, its publish form, its list of own houses and their detail. */
public class OwnerTest extends AppTestBase {

    @Test
    public void hubOpensThePublishFormAndTheList() {
        newUser();
        OwnerActivity hub = open(OwnerActivity.class, null);
        // The content view's texts come back in layout order: the back button, the title, then the
        // two buttons.
        assertEquals(Arrays.asList("返回", "业主中心", "发布房源", "我的房源"), texts(hub.findViewById(android.R.id.content)));
        // Button 2 leads to the list and button 1 to the form; each click is checked through the
        // intent it starts.
        hub.findViewById(R.id.owner_button2).performClick();
        assertEquals(OwnerListActivity.class.getName(), next(hub).getComponent().getClassName());
        hub.findViewById(R.id.owner_button1).performClick();
        assertEquals(OwnerSendActivity.class.getName(), next(hub).getComponent().getClassName());
    }

    @Test
    public void publishesAHouseWithGalleryImages() throws Exception {
        newUser();
        // Both pictures are 40 px high. One is 200 px wide and one is 3000 px wide, which lets the
        // last assert see the scale-down.
        picture("narrow.png", 200);
        picture("wide.png", 3000);
        OwnerActivity hub = open(OwnerActivity.class, null);
        hub.findViewById(R.id.owner_button1).performClick();
        OwnerSendActivity form = follow(hub, OwnerSendActivity.class);
        assertEquals("发布房源", text(form, R.id.header_title_text));
        type(form, R.id.supermarket_send_txt1_edit, "业主小区");
        type(form, R.id.supermarket_send_txt3_edit, "3号楼");
        // Only txt1 and txt3 are filled at this point, and the form reports the empty txt5 field
        // (building area) first.
        form.findViewById(R.id.supermarket_send_submit).performClick();
        waitForToast("\"建筑面积\"不能为空");
        type(form, R.id.supermarket_send_txt5_edit, "90");
        type(form, R.id.supermarket_send_txt8_edit, "100");
        type(form, R.id.supermarket_send_txt9_edit, "赵六");
        type(form, R.id.supermarket_send_txt10_edit, "13511112222");
        type(form, R.id.supermarket_send_txt11_edit, "花园路1号");
        // choose waits until each option exists, so the city and area spinners can fill in later,
        // after their province is chosen.
        choose(form, R.id.supermarket_send_txt4_spinner, "三室二厅");
        choose(form, R.id.supermarket_send_txt6_spinner, "6层");
        choose(form, R.id.supermarket_send_txt7_spinner, "南");
        choose(form, R.id.supermarket_send_txt12_spinner, "河南省");
        choose(form, R.id.supermarket_send_txt13_spinner, "郑州市");
        choose(form, R.id.supermarket_send_txt14_spinner, "金水区");
        // Grid items 0 and 1 are the two pictures made above, and child 1 of the gallery root is
        // its done button, which starts the upload.
        ViewGroup root = album(form);
        ((GridView) root.getChildAt(0)).performItemClick(null, 0, 0);
        ((GridView) root.getChildAt(0)).performItemClick(null, 1, 1);
        root.getChildAt(1).performClick();
        waitForToast("上传成功");
        RecyclerView cells = form.findViewById(R.id.supermarket_send_images_recycler);
        // Each uploaded picture becomes one cell in the form's recycler.
        assertEquals(2, cells.getAdapter().getItemCount());
        form.findViewById(R.id.supermarket_send_submit).performClick();
        waitForToast("发布成功");
        // A successful publish closes the form.
        assertTrue(form.isFinishing());
        // The user is new, so the house just published is the only one in the list.
        OwnerSendBean.DataBean h = houses().get(0);
        // The fields map as they do in the form: txt5 goes to build_area, txt8 to total_price,
        // txt10 to huzhu_phone, and the three address spinners go to shr_province, shr_city and
        // shr_area.
        assertEquals(Arrays.asList("业主小区", "3号楼", "三室二厅", "90", "6层", "南", "100", "赵六", "13511112222",
                "河南省", "郑州市", "金水区", "花园路1号"), Arrays.asList(h.getName(), h.getLdnumber(), h.getHousetype(),
                h.getBuild_area(), h.getFloor(), h.getOrientate(), h.getTotal_price(), h.getUname(),
                h.getHuzhu_phone(), h.getShr_province(), h.getShr_city(), h.getShr_area(), h.getAddress()));
        // Each stored thumbnail path is fetched from the server root and its width is read back,
        // so the check covers the bytes that were actually uploaded.
        List<Integer> widths = new ArrayList<>();
        for (String path : h.getThumb_url()) {
            widths.add(ImageIO.read(new URL(ApiConfig.baseUrl + path)).getWidth());
        }
        // The order of the uploads is not checked, so the widths are sorted before the compare.
        Collections.sort(widths);
        // The wide picture is scaled down to the screen's width before the upload.
        assertEquals(Arrays.asList(200, form.getResources().getDisplayMetrics().widthPixels), widths);
    }

    /**
     * Covers two cases. A picked file that is deleted before the upload is dropped, which leaves
     * one cell. An upload that cannot reach the server adds nothing and keeps the cells it already
     * has.
     */
    @Test
    public void uploadLeavesOutAFileGoneSincePickingAndSaysWhenItFails() throws Exception {
        newUser();
        picture("kept.png", 200);
        picture("gone.png", 200);
        OwnerSendActivity form = open(OwnerSendActivity.class, null);
        ViewGroup root = album(form);
        ((GridView) root.getChildAt(0)).performItemClick(null, 0, 0);
        ((GridView) root.getChildAt(0)).performItemClick(null, 1, 1);
        // The deletion falls between picking and pressing done, so the gallery still hands over
        // the path.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "gone.png").delete();
        root.getChildAt(1).performClick();
        waitForToast("上传成功");
        RecyclerView cells = form.findViewById(R.id.supermarket_send_images_recycler);
        assertEquals(1, cells.getAdapter().getItemCount());
        // The gallery is opened a second time, and only item 0 is picked.
        root = album(form);
        ((GridView) root.getChildAt(0)).performItemClick(null, 0, 0);
        System.setProperty("http.proxyPort", "1"); // nothing listens there, so the upload fails
        try {
            root.getChildAt(1).performClick();
            waitForToast("上传失败！请重新上传。");
        } finally {
            // The port is restored in finally, so the tests that follow still reach the test
            // server even if the toast wait fails.
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        assertEquals(1, cells.getAdapter().getItemCount());
    }

    @Test
    public void listEditsAndDeletesOwnHouses() {
        newUser();
        // Both seeds use the same fixed fields from publish, so only the name tells the two rows
        // apart.
        publish("东区一号");
        publish("东区二号");
        ActivityController<OwnerListActivity> c = Robolectric.buildActivity(OwnerListActivity.class, null).setup();
        // setup runs the whole lifecycle. rows waits for the adapter and for exactly two row
        // views.
        ListView list = rows(c.get(), 2);
        // A row shows the name, house type, address and price with 万 appended (120 becomes
        // "120万"), followed by its two buttons.
        assertEquals(Arrays.asList("东区一号", "三室二厅", "花园路8号", "120万", "修改", "删除"), texts(list.getChildAt(0)));
        assertEquals("东区一号", ((OwnerSendBean.DataBean) list.getItemAtPosition(0)).getName());
        // Modify opens the same form in edit mode, filled from the stored house.
        list.getChildAt(0).findViewById(R.id.owner_modify_btn).performClick();
        OwnerSendActivity form = follow(c.get(), OwnerSendActivity.class);
        assertTrue(texts(form.findViewById(android.R.id.content)).containsAll(Arrays.asList("编辑房源", "东区一号",
                "5号楼", "三室二厅", "90", "6层", "南", "120", "钱七", "13522223333", "河南省", "花园路8号")));
        RecyclerView cells = form.findViewById(R.id.supermarket_send_images_recycler);
        // The two seeded thumbnails become two cells. The wait lets them lay out before a cell is
        // touched.
        waitUntil("2 cells", () -> cells.getChildCount() == 2);
        // Removing cell 0 drops o1.png. The later assert shows that o2.png is the only one kept.
        cells.getChildAt(0).findViewById(R.id.supermarket_send_recycler_remove).performClick();
        waitUntil("1 cell", () -> cells.getChildCount() == 1);
        type(form, R.id.supermarket_send_txt8_edit, "130");
        form.findViewById(R.id.supermarket_send_submit).performClick();
        waitForToast("编辑成功");
        // A resume makes the list load again, which brings in the edited price.
        c.pause().resume();
        waitUntil("the edited price", () -> texts(list).contains("130万"));
        assertEquals(Arrays.asList("130", "/Uploads/seed/o2.png"),
                Arrays.asList(houses().get(0).getTotal_price(), houses().get(0).getThumb_url().get(0)));
        assertEquals(1, houses().get(0).getThumb_url().size());
        // Only the price was retyped, yet the city and area come back as they were seeded.
        assertEquals(Arrays.asList("郑州市", "金水区"), Arrays.asList(houses().get(0).getShr_city(), houses().get(0).getShr_area()));
        // Row 1 is 东区二号, so after the delete the first house is the one that is left.
        list.getChildAt(1).findViewById(R.id.owner_remove_btn).performClick();
        waitForToast("删除成功");
        waitUntil("1 row", () -> list.getChildCount() == 1);
        assertEquals("东区一号", houses().get(0).getName());
        assertEquals(1, houses().size());
    }

    @Test
    public void deletesTwoHousesTappedInARow() throws Exception {
        newUser();
        publish("南区一号");
        publish("南区二号");
        // The list loads on create and again on resume; both are done before the taps.
        ActivityController<OwnerListActivity> c = Robolectric.buildActivity(OwnerListActivity.class, null).create();
        ListView list = c.get().findViewById(R.id.owner_list);
        waitUntil("the first load", () -> list.getAdapter() != null);
        // The first adapter is kept so the wait below can tell when the load on resume has
        // replaced it.
        Object first = list.getAdapter();
        c.start().postCreate(null).resume().visible();
        waitUntil("the load on resume", () -> list.getAdapter() != first && list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.owner_remove_btn).performClick();
        // The second tap comes once the first house is gone on the server, before its row goes.
        long end = System.currentTimeMillis() + 15000;
        while (HttpUtils.postText(ApiConfig.newHouseListUrl, "uid=" + BaseActivity.loginData.getData().getId()).contains("南区一号")) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // Row 1 (南区二号) is tapped while row 0 is still on screen.
        list.getChildAt(1).findViewById(R.id.owner_remove_btn).performClick();
        // Both the adapter and the laid-out rows must reach zero, so both houses were removed from
        // the list.
        waitUntil("no rows", () -> list.getAdapter().getCount() == 0 && list.getChildCount() == 0);
    }

    @Test
    public void tappedRowShowsTheHouseAndItsPictures() {
        newUser();
        publish("西区三号");
        OwnerListActivity list = open(OwnerListActivity.class, null);
        // tap sends a real down and up through the window, so the row's touch handling is
        // exercised and not just an item click.
        ContentOwnerActivity detail = follow(tap(list, rows(list, 1).getChildAt(0)), ContentOwnerActivity.class);
        // The detail formats the stored fields: "90m²" for the area, "河南省 - 郑州市 - 金水区" for the
        // address parts, "120万" for the price, and "1/2" as the page label for the two pictures.
        assertTrue(texts(detail.findViewById(android.R.id.content)).containsAll(Arrays.asList("西区三号", "5号楼",
                "三室二厅", "90m²", "6层", "南", "河南省 - 郑州市 - 金水区", "花园路8号", "120万", "钱七", "13522223333", "1/2")));
        ViewPager pager = detail.findViewById(R.id.content_ownhouse_grid);
        // Moving the pager to item 1 updates the page label to "2/2".
        pager.setCurrentItem(1);
        assertEquals("2/2", text(detail, R.id.content_ownhouse_page));
        // A tap on the pager opens the picture viewer at the current picture, which shows "2/2".
        ImagePagerActivity viewer = follow(tap(detail, pager), ImagePagerActivity.class);
        assertTrue(texts(viewer.getWindow().getDecorView()).contains("2/2"));
        // The phone button starts ACTION_DIAL with a tel: URI of the seeded phone number.
        detail.findViewById(R.id.content_ownhouse_phont_btn).performClick();
        Intent dial = next(detail);
        assertEquals(Arrays.asList(Intent.ACTION_DIAL, "tel:13522223333"), Arrays.asList(dial.getAction(), dial.getDataString()));
    }

    @Test
    public void listWaitsForTheLoginThenSaysWhenThereAreNoHouses() {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are collected, so a crash in a background callback
        // fails the test through the last assert instead of going unseen.
        Thread.setDefaultUncaughtExceptionHandler((t, ex) -> crashes.add(ex));
        try {
            String phone = newUser();
            // Clearing the login makes the list ask for one first.
            BaseActivity.loginData = null;
            OwnerListActivity list = open(OwnerListActivity.class, null);
            // The first intent the list starts is the login request, which is answered later
            // through receiveResult.
            Intent ask = next(list);
            UserLoginActivity login = follow(list, ask, UserLoginActivity.class);
            type(login, R.id.user_login_username, phone);
            type(login, R.id.user_login_password, "pass1234");
            login.findViewById(R.id.user_login_btn).performClick();
            // The login screen finishes itself once the login succeeds.
            waitUntil("the login", login::isFinishing);
            // Sends the list the result for its login request, with result code 1037 and no data.
            org.robolectric.Shadows.shadowOf(list).receiveResult(ask, 1037, null);
            waitForToast("暂无房源");
            // For an empty list the view R.id.no is shown as well as the toast.
            assertEquals(View.VISIBLE, list.findViewById(R.id.no).getVisibility());
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    /** Publishes a house with two pictures for the logged-in user through the form's URL. */
    private static void publish(String name) {
        // The parameters carry the same values the list and detail tests assert. thumb_url joins
        // two paths with "##", and houses later reads them back as a list of two.
        HttpUtils.postText(ApiConfig.addSecondHouseUrl, "uid=" + BaseActivity.loginData.getData().getId() + "&name="
                + name + "&ldnumber=5号楼&housetype=三室二厅&buildarea=90&floor=6层&cx=南&price=120&uname=钱七"
                + "&phone=13522223333&province=河南省&city=郑州市&area=金水区&address=花园路8号"
                + "&thumb_url=/Uploads/seed/o1.png##/Uploads/seed/o2.png");
    }

    /** Taps the form's add-picture button; the gallery's root (grid of images, then the done button). */
    private static ViewGroup album(OwnerSendActivity form) {
        form.findViewById(R.id.supermarket_send_images_jia).performClick();
        AlbumActivity album = follow(form, AlbumActivity.class);
        // The gallery's layout is the first child of its content view.
        return (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The logged-in user's houses as the server has them, asked as the owner list asks. */
    private static List<OwnerSendBean.DataBean> houses() {
        String uid = BaseActivity.loginData.getData().getId();
        // The reply is parsed into OwnerSendBean, and the list keeps the order the server returns.
        return new Gson().fromJson(HttpUtils.postText(ApiConfig.newHouseListUrl, "uid=" + uid), OwnerSendBean.class).getData();
    }

    private static ListView rows(OwnerListActivity a, int n) {
        ListView list = a.findViewById(R.id.owner_list);
        // Counts laid-out child views, so the rows must be on screen and not only in the adapter.
        waitUntil(n + " rows", () -> list.getAdapter() != null && list.getChildCount() == n);
        return list;
    }

    /** A finger's tap (down, up) in the middle of the view, sent through its window. */
    private static Activity tap(Activity a, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Takes the view's centre in window coordinates. A 200×80 view at (0, 100) gives (100,
        // 140).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so the pair counts as a short tap.
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The activity is returned so a call can feed straight into follow.
        return a;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        return follow(from, next(from), type);
    }

    private static <T extends Activity> T follow(Activity from, Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the new activity through create, start, resume and visible with the intent
        // it was started with.
        T started = Robolectric.buildActivity(type, intent).setup().get();
        // The condition is true already, so the only effect is whatever waitUntil does before its
        // first check.
        waitUntil("layout", () -> true);
        return started;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Selects the option with the text, as a tap in the spinner's drop-down does. */
    private static void choose(Activity a, int id, String text) {
        Spinner spinner = a.findViewById(id);
        // Waits until the option exists, because spinners filled by a load or by a parent choice
        // get their items later.
        waitUntil("option " + text, () -> indexOf(spinner.getAdapter(), text) >= 0);
        // Passing false selects the option without animation. The wait that follows lets the
        // selection listener run.
        spinner.setSelection(indexOf(spinner.getAdapter(), text), false);
        waitUntil("selected " + text, () -> indexOf(spinner.getAdapter(), text) == spinner.getSelectedItemPosition());
    }

    private static int indexOf(Adapter adapter, String text) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Items that are maps are matched on their "text" entry, and other items are matched
            // on the item itself. A null adapter or a missing text gives -1.
            if (text.equals(item instanceof Map ? ((Map<?, ?>) item).get("text") : item)) {
                return i;
            }
        }
        return -1;
    }

    /** A small PNG in the device's Pictures folder, where the gallery looks. */
    private static void picture(String name, int width) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs makes the folder if it does not exist yet. An existing file with the same name is
        // overwritten.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality of 100 has no effect. The file keeps the exact width
            // asked for.
            Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
