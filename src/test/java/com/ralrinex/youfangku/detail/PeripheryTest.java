/*
 * Drives the periphery map. It checks the house marker and its info window, then taps each of the
 * nine category items and waits until the markers equal the house followed by the NEAR places for
 * that category. It also checks that tapping a marker shows its name cut at the bracket, and that
 * tapping the map or the window hides it. A second test starts the map directly with its own map
 * tag and bracketed title, and checks that results stay near that place and that only the chosen
 * category's icon turns red.
 */
package com.ralrinex.youfangku.detail;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.home.ContentNewHouseActivity;
import com.ralrinex.youfangku.activity.map.PeripheryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PeripheryTest extends DetailBase {

    /** What lies within 10 km of 锦绣华庭 in the map stand-in's data, nearest first. */
    static final String NEAR = "公交:花园路农业路公交站,金水路经三路公交站;地铁:紫荆山地铁站,燕庄地铁站,会展中心地铁站,郑州火车站地铁站;"
            + "学校:文化路第一中学,经三路小学;医院:金水区中心医院,二七区人民医院;银行:中国工商银行(金水路支行),招商银行(郑东新区支行);"
            + "超市:丹尼斯超市(花园路店),永辉超市(经三路店);美食:中原胡辣汤(经三路店),老郑州烩面馆(人民路店);"
            + "商场:花园路购物中心,二七广场百货大楼;公园:紫荆山公园,如意湖公园,人民公园";

    /**
     * Collects the texts of TextView children from index 1 onward, in child order, skipping child
     * 0 and any other views.
     */
    static List<String> markers(MapView map) {
        List<String> out = new ArrayList<>();
        for (int i = 1; i < map.getChildCount(); i++) {
            if (map.getChildAt(i) instanceof TextView) {
                out.add(((TextView) map.getChildAt(i)).getText().toString());
            }
        }
        return out;
    }

    static String window(MapView map) {
        TextView text = map.findViewById(R.id.popup_text);
        // Gives null when no info window is inside the map.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void eachCategoryMarksWhatIsNearAndTapsShowAndHideTheWindow() {
        ContentNewHouseActivity d = NewHouseDetailTest.openDetail();
        click(d, R.id.content_map);
        PeripheryActivity p = open(PeripheryActivity.class, next(d));
        MapView map = p.findViewById(R.id.periphery_mapView);
        // Before any category is chosen, only the house is marked.
        assertEquals(Arrays.asList("锦绣华庭"), markers(map));
        assertEquals("锦绣华庭", window(map));

        Map<String, String> near = new HashMap<>();
        for (String kv : NEAR.split(";")) {
            // Each category label maps to the house name followed by its places, so "银行:A,B"
            // becomes "锦绣华庭,A,B".
            near.put(kv.split(":")[0], "锦绣华庭," + kv.split(":")[1]);
        }
        ViewGroup items = p.findViewById(R.id.periphery_layout);
        assertEquals(9, items.getChildCount());
        for (int i = 0; i < 9; i++) {
            ViewGroup item = (ViewGroup) items.getChildAt(i);
            // The label is the item's second child.
            String label = ((TextView) item.getChildAt(1)).getText().toString();
            item.performClick();
            List<String> expected = Arrays.asList(near.get(label).split(","));
            // equals requires the previous category's markers to be gone, not merely the new ones
            // added.
            waitUntil("the markers for " + label, () -> markers(map).equals(expected));
        }

        items.getChildAt(4).performClick();
        // Waiting for a bank's name confirms that this item's category is shown.
        waitUntil("the banks", () -> markers(map).contains("中国工商银行(金水路支行)"));
        View bank = map.getChildAt(map.getChildCount() - 2);
        bank.performClick();
        // The window shows the bank's name cut at its bracket.
        assertEquals("中国工商银行", window(map));
        // Tapping child 0 hides the window.
        map.getChildAt(0).performClick();
        assertNull(window(map));
        bank.performClick();
        ((View) map.findViewById(R.id.popup_text).getParent()).performClick();
        assertNull(window(map));
    }

    @Test
    public void theTitleIsCutAtTheBracketAndSearchesStayNearTheGivenPlace() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeripheryActivity.class)
                .putExtra("maptag", "114.2951,35.7462").putExtra("title", "淇滨花园(东门)");
        PeripheryActivity p = open(PeripheryActivity.class, intent);
        MapView map = p.findViewById(R.id.periphery_mapView);
        assertEquals("淇滨花园", window(map));
        ViewGroup items = p.findViewById(R.id.periphery_layout);
        items.getChildAt(1).performClick();
        waitUntil("the search", () -> true);
        // The search for this category finds nothing near this place, so only the house stays
        // marked while the item's icon still turns red.
        assertEquals(Arrays.asList("淇滨花园(东门)"), markers(map));
        assertEquals(R.drawable.map_icon2_red, icon(p, R.id.periphery_item2_img));
        items.getChildAt(0).performClick();
        // Four markers mean the house plus three stops, and the second entry is the nearest stop.
        waitUntil("the stops", () -> markers(map).size() == 4);
        assertEquals("华山路淇滨大道公交站", markers(map).get(1));
        assertEquals(R.drawable.map_icon1_red, icon(p, R.id.periphery_item1_img));
        // Choosing a new category returns the previous one's icon to normal.
        assertEquals(R.drawable.map_icon2, icon(p, R.id.periphery_item2_img));
    }
}
