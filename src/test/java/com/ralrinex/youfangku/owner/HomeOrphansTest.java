package com.ralrinex.youfangku.owner;

import android.app.Activity;
import android.widget.ListView;

import com.a.a.e;
import com.ralrinex.youfangku.AppTestBase;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.home.HomeExhibitionActivity;
import com.ralrinex.youfangku.activity.home.HomeFindRoomActivity;
import com.ralrinex.youfangku.activity.home.HomeMapFindRoomActivity;
import com.ralrinex.youfangku.activity.home.HomeOwnerUserActivity;
import com.ralrinex.youfangku.activity.home.HomeRecommendActivity;
import com.ralrinex.youfangku.activity.home.HomeReleaseActivity;
import com.ralrinex.youfangku.activity.home.HomeSellHouseActivity;
import com.ralrinex.youfangku.bean.NewHouseBean;
import com.ralrinex.youfangku.util.HttpUtils;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home screens nothing in the app opens: they start, and the "推荐" one lists the server's houses. */
public class HomeOrphansTest extends AppTestBase {

    @Test
    public void emptyHomeScreensStart() {
        for (Class<? extends Activity> type : Arrays.asList(HomeExhibitionActivity.class, HomeFindRoomActivity.class,
                HomeMapFindRoomActivity.class, HomeOwnerUserActivity.class, HomeReleaseActivity.class,
                HomeSellHouseActivity.class)) {
            assertFalse(type.getSimpleName(), open(type, null).isFinishing());
        }
    }

    @Test
    public void recommendScreenListsTheServersHouses() {
        NewHouseBean served = new e().a(HttpUtils.sendGet(ApiConfig.recommendHouseUrl), NewHouseBean.class);
        HomeRecommendActivity a = open(HomeRecommendActivity.class, null);
        ListView list = a.findViewById(R.id.house_listview);
        waitUntil("the list", () -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(served.getData().size(), list.getAdapter().getCount());
        assertTrue(texts(a.findViewById(android.R.id.content)).containsAll(Arrays.asList("推荐", "鹤壁市",
                served.getData().get(0).getName())));
    }
}
