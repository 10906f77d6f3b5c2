package com.ralrinex.youfangku.detail;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.ralrinex.youfangku.AppTestBase;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.function.IntSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the detail tests share: server replies, list rows, the share text, the viewer, follow and like. */
abstract class DetailBase extends AppTestBase {

    static JSONObject reply(String url, String form) {
        try {
            return new JSONObject(HttpUtils.postText(url, form));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Once the list screen shows its rows, types the keyword into its search bar, taps search and then the first row. */
    static Intent searchAndOpen(Activity list, String keyword) {
        ListView rows = list.findViewById(R.id.house_listview);
        waitUntil("the first rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        TextView edit = list.findViewById(R.id.search_editText);
        shadowOf(list).setCurrentFocus(edit);
        edit.setText(keyword);
        click(list, R.id.search_image);
        waitUntil("a row for " + keyword, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);
        return next(list);
    }

    /** The text of the share chooser the screen started. */
    static String shared(Activity a) {
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** What the picture viewer the screen started shows. */
    static List<String> viewer(Activity a) {
        return shown(open(ImagePagerActivity.class, next(a)));
    }

    /** Follows, likes, unfollows and unlikes through the screen's icons, checking the server each time. */
    static void followAndLike(Activity a, int follow, int like, String lplx, String lpid, IntSupplier likes) {
        String key = "khid=" + BaseActivity.loginData.getData().getId() + "&lpid=" + lpid + "&lplx=" + lplx;
        int before = likes.getAsInt();
        click(a, follow);
        waitForToast("关注成功");
        assertEquals(R.drawable.concern_selected, icon(a, follow));
        assertEquals(200, reply(ApiConfig.followPdUrl, key).optInt("status"));
        click(a, like);
        waitForToast("点赞成功");
        assertEquals(R.drawable.dianzan_selected, icon(a, like));
        assertEquals(200, reply(ApiConfig.likePdUrl, key).optInt("status"));
        assertEquals(before + 1, likes.getAsInt());
        click(a, follow);
        waitForToast("取关成功");
        assertEquals(404, reply(ApiConfig.followPdUrl, key).optInt("status"));
        click(a, like);
        waitForToast("取赞成功");
        assertEquals(R.drawable.dianzan_unselected, icon(a, like));
        assertEquals(before, likes.getAsInt());
    }
}
