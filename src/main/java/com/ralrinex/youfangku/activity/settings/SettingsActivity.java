/*
 * Settings screen backed by a two-row list. Each row's icon and title come from the parallel
 * iconResIds and titleResIds arrays. Row 0 opens SettingsModifyPasswordActivity, and row 1 clears
 * the app cache through CacheUtils, then shows the new total size. The adapter made in initData
 * stores row 1's size label in cacheSizeText, and the click listener from initListener writes to
 * that same field, so the click handling depends on row 1 having been drawn first.
 */
package com.ralrinex.youfangku.activity.settings;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.CacheUtils;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.base.BaseActivity;

public class SettingsActivity extends BaseActivity {


    /**
     * The two arrays are indexed together by row position and must stay the same length, since
     * getCount uses iconResIds.length while getView reads both.
     */
    private static final int[] iconResIds = {R.drawable.user_settings1, R.drawable.user_settings2};
    private static final int[] titleResIds = {R.string.user_setting_name1, R.string.user_setting_name2};


    private String title = "个人设置";
    private ListView listView;

    /**
     * Bound in getView each time row 1 is drawn, and updated after the cache is cleared.
     */
    private TextView cacheSizeText;

    @Override
    public int getCCID() {
        return 0x00000405;
    }

    @Override
    public boolean isLoginAfterShow() {
        return true;
    }

    @Override
    public boolean isBackButton() {
        return true;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.user_settings_layout;
    }

    @Override
    protected void intiView() {
        TextView textView = (TextView) findViewById(R.id.header_title_text);
        textView.setText(title);
        listView = (ListView) findViewById(R.id.user_settings_listview);
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the array indexes; the default branch is only reached if the
                // arrays grow past two entries.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(getApplicationContext(), SettingsModifyPasswordActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        CacheUtils.clearAllCache(getApplicationContext());
                        try {
                            // If reading the size throws, the stack trace is printed and the label
                            // keeps its earlier text.
                            cacheSizeText.setText(CacheUtils.getTotalCacheSize(getApplicationContext()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        AppUtils.getInstance().showToast("开发中,敬请期待");
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return iconResIds.length;
            }

            @Override
            public Object getItem(int position) {
                // Returns the string resource id, not the resolved text.
                return titleResIds[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A new row view is inflated on every call; each redraw of row 1 rebinds
                // cacheSizeText to the new view and reads the cache size again.
                View inflate = View.inflate(getApplicationContext(), R.layout.tab_user_settings_listview_item, null);
                ImageView imageView = (ImageView) inflate.findViewById(R.id.user_settings_image);
                TextView textView = (TextView) inflate.findViewById(R.id.user_settings_text);
                if (position == 1) {
                    cacheSizeText = (TextView) inflate.findViewById(R.id.user_settings_message);
                    cacheSizeText.setVisibility(View.VISIBLE);
                    try {
                        cacheSizeText.setText(CacheUtils.getTotalCacheSize(getApplicationContext()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The icon is set as the view's background rather than as its image source.
                imageView.setBackgroundResource(iconResIds[position]);
                textView.setText(titleResIds[position]);
                return inflate;
            }
        });
    }

}
