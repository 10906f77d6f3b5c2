package com.ralrinex.youfangku.listing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrinex.youfangku.AppTestBase;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.supermarket.SupermarketSendUploadImgActivity;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.bean.SupermarketSendBean;
import com.ralrinex.youfangku.util.HttpUtils;
import com.yanzhenjie.album.AlbumActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the listing tests share: following the screens the app starts, filling its forms, picking images. */
abstract class ListingTestBase extends AppTestBase {

    /** Starts, as Android would, the screen the activity asked for last, which must be of the type. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        return start(from, type).get();
    }

    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        waitUntil("layout", () -> true);
        return started;
    }

    static String uid() {
        return BaseActivity.loginData.getData().getId();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String selected(Activity a, int id) {
        return label(((Spinner) a.findViewById(id)).getSelectedItem());
    }

    /** The grid of the manage screen's tab, once it shows the rows. */
    static GridView grid(FragmentActivity a, Class<? extends Fragment> tab, int rows) {
        Fragment f = null;
        for (Fragment each : a.getSupportFragmentManager().getFragments()) {
            f = tab.isInstance(each) ? each : f;
        }
        GridView grid = f.getView().findViewById(R.id.grid);
        waitUntil(rows + " rows", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == rows
                && grid.getChildCount() == rows);
        return grid;
    }

    /** Opens a row's edit layer through its menu button and taps the edit or remove icon. */
    static void tapRow(GridView grid, int row, int icon) {
        grid.getChildAt(row).findViewById(R.id.supermarket_edit_menu_iamgeview_btn).performClick();
        grid.getChildAt(row).findViewById(icon).performClick();
    }

    /** Removes a row and waits for the list the tab loads again. */
    static void remove(GridView grid, int row) {
        Adapter old = grid.getAdapter();
        tapRow(grid, row, R.id.supermarket_edit_remove_imageview_ben);
        waitForToast("删除成功");
        waitUntil("the list loaded again", () -> grid.getAdapter() != old);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Selects the option with the text, as a tap in the spinner's drop-down does. */
    static void choose(Activity a, int id, String text) {
        Spinner spinner = a.findViewById(id);
        waitUntil("option " + text, () -> indexOf(spinner.getAdapter(), text) >= 0);
        spinner.setSelection(indexOf(spinner.getAdapter(), text), false);
        waitUntil("selected " + text, () -> text.equals(label(spinner.getSelectedItem())));
    }

    private static int indexOf(Adapter adapter, String text) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (text.equals(label(adapter.getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    static String label(Object item) {
        return item instanceof Map ? (String) ((Map<?, ?>) item).get("text") : String.valueOf(item);
    }

    /** A small PNG in the device's Pictures folder, where the gallery looks. */
    static void picture(String name, int width) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery lists the newest first; distinct times keep the order of writing.
        file.setLastModified(System.currentTimeMillis() + ++pictures * 1000L);
    }

    private static int pictures;

    /** Taps the upload button, picks the first n gallery images, uploads them and goes back to the form. */
    static SupermarketSendUploadImgActivity upload(Activity form, int button, int n) {
        form.findViewById(button).performClick();
        SupermarketSendUploadImgActivity up = follow(form, SupermarketSendUploadImgActivity.class);
        up.findViewById(R.id.supermarket_send_images_jia).performClick();
        AlbumActivity album = follow(up, AlbumActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(0);
        for (int i = 0; i < n; i++) {
            grid.performItemClick(null, i, i);
        }
        root.getChildAt(1).performClick();
        waitForToast("上传成功");
        return up;
    }

    /** Taps the upload screen's submit and hands its result to the form. */
    static void back(SupermarketSendUploadImgActivity up, Activity form) {
        up.findViewById(R.id.supermarket_send_submit).performClick();
        shadowOf(form).receiveResult(up.getIntent(), shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
    }

    /** The user's sale listings as the server has them. */
    static SupermarketSendBean listings(String uid) {
        return new Gson().fromJson(HttpUtils.postText(ApiConfig.houseSourceUrl, "uid=" + uid), SupermarketSendBean.class);
    }
}
