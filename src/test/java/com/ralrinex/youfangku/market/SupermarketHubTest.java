/*
 * Reaches the hub from the third row of the user tab and checks in one pass its user header, its
 * one-time guide overlay and where each of its five buttons leads. The guide is an image view
 * added as the decor view's top child when focus arrives; four taps remove it, and a second focus
 * change must not add it back.
 */
package com.ralrinex.youfangku.market;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketAddActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketEditActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketListActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketSendActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketSendRentingActivity;
import com.ralrinex.youfangku.fragment.TabUserFragment;
import com.ralrinex.youfangku.util.HttpUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SupermarketHubTest extends MarketBase {

    @Test
    public void userRowOpensHubWithUserGuideOnceAndFiveScreens() {
        String phone = newUser();
        // Seeds an avatar on the server and clears the cached bitmap, so the hub has to load the
        // picture itself.
        HttpUtils.postText(ApiConfig.personalDataUrl, "khid=" + uid() + "&picurl=/Uploads/seed/hub.png");
        TabUserFragment.avatarBitmap = null;
        MainActivity main = open(MainActivity.class, null);
        ((RadioButton) main.findViewById(R.id.radio_user)).setChecked(true);
        waitUntil("the user tab", () -> main.findViewById(R.id.user_listview) != null);
        ListView rows = main.findViewById(R.id.user_listview);
        // Row index 2 of the user list is the entry into the supermarket hub.
        shadowOf(rows).performItemClick(2);
        SupermarketActivity hub = open(SupermarketActivity.class, next(main));

        // For this new user the name line holds the phone number too.
        assertEquals(phone, ((TextView) hub.findViewById(R.id.supermarket_user_name)).getText().toString());
        assertEquals("已认证 | 手机号：" + phone, ((TextView) hub.findViewById(R.id.supermarket_user_phone)).getText().toString());
        ImageView avatar = hub.findViewById(R.id.supermarket_image);
        waitUntil("the avatar", () -> avatar.getBackground() instanceof BitmapDrawable);

        ViewGroup decor = (ViewGroup) hub.getWindow().getDecorView();
        // The guide is added on focus as the last child of the decor view, which is why it is read
        // from there.
        hub.onWindowFocusChanged(true);
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(guide instanceof ImageView);
        // Four taps step through the guide; after the last it is detached from the window.
        for (int i = 0; i < 4; i++) {
            guide.performClick();
        }
        assertEquals(null, guide.getParent());
        int shown = decor.getChildCount();
        // A second focus change must not bring the guide back, so the child count stays as it was.
        hub.onWindowFocusChanged(true);
        assertEquals(shown, decor.getChildCount());

        int[] buttons = {R.id.supermarket_list_img, R.id.supermarket_add_img, R.id.supermarket_show_img,
                R.id.supermarket_edit_img, R.id.supermarket_add_renting_img};
        Class<?>[] screens = {SupermarketListActivity.class, SupermarketAddActivity.class, SupermarketSendActivity.class,
                SupermarketEditActivity.class, SupermarketSendRentingActivity.class};
        // Buttons and screens are paired by index; each tap must start the screen at the same
        // index.
        for (int i = 0; i < buttons.length; i++) {
            hub.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(hub).getComponent().getClassName());
        }
    }
}
