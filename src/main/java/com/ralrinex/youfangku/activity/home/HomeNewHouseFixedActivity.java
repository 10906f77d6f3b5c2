/*
 * Shows a paged list of new houses for the name passed in the "name" extra, loaded from the server
 * one page at a time. intiView makes the handler and starts a RequestTask for page 1; each
 * pull-to-refresh raises pageNo and starts another task. RequestTask posts on a background thread,
 * parses the reply into a NewHouseBean and hands it to NewHouseHandler with the page number in
 * arg1. The handler builds the adapter from page 1 and feeds later pages into that same adapter,
 * so page 1 must succeed before any other page can be shown.
 */
package com.ralrinex.youfangku.activity.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.HttpUtils;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.adapter.NewHouseAdapter;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.bean.NewHouseBean;
import com.ralrinex.youfangku.module.LoadingOverlay;
import com.ralrinex.youfangku.view.MyListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HomeNewHouseFixedActivity extends BaseActivity {
    private int pageNo = 1;
    private String houseName;
    private TextView titleView;
    private MyListView listView;
    private NewHouseAdapter adapter;
    private NewHouseBean houseData;
    private NewHouseHandler handler;



    @Override
    public int getCCID() {
        return 1041;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.home_new_house_fixed_main;
    }

    @Override
    public boolean isBackButton() {
        return true;
    }

    @Override
    protected void intiView() {
        // Created on the UI thread inside intiView, so this no-argument Handler is bound to the
        // main Looper and handleMessage runs there; it must exist before the first RequestTask
        // sends to it.
        handler = new NewHouseHandler();
        Intent intent = getIntent();
        houseName = intent.getStringExtra("name");
        titleView = (TextView) findViewById(R.id.header_title_text);
        titleView.setText(houseName);
        listView = (MyListView) findViewById(R.id.house_listview);
        // Stays hidden until a reply with status 200 arrives.
        listView.setVisibility(View.GONE);
        listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Raised before the task is built, so the task's page field takes the new value:
                // after page 1 has loaded, a refresh sets pageNo to 2 and asks for page 2.
                pageNo += 1;
                new Thread(new RequestTask()).start();
            }
        });
        new Thread(new RequestTask()).start();
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), ContentNewHouseActivity.class);
                // The clicked position indexes straight into the adapter bean's data list, and the
                // chosen item is passed whole to the detail screen.
                NewHouseBean.DataBean bean = adapter.getBean().getData().get(position);
                intent.putExtra("list", bean);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }


    /**
     * Runs off the UI thread. A "-1" reply dismisses the loading indicator, gives its page back so
     * the next refresh asks for it again, and sends no message, so the list keeps its current state.
     */
    private class RequestTask implements Runnable {
        // The page asked for, taken when the task is made; the reply's message carries it.
        private final int page = pageNo;

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingOverlay.show(currentActivity);
                }
            });
            Message message = new Message();
            message.arg1 = page;
            // Only page_no goes through URLEncoder; houseName is appended as is. With page 3 the
            // body ends in "&page_no=3".
            String encode = "name=" + houseName;
            try {
                encode += "&page_no=" + URLEncoder.encode(String.valueOf(page), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            AppUtils.getInstance().logMessage("encode=" + encode);
            String json = HttpUtils.postText(ApiConfig.newHouseListUrl, encode);
            if (json.equals("-1")) {
                pageNo = page - 1;
                LoadingOverlay.dismiss();
            } else {
                // The result goes in the message, so an overlapping refresh cannot overwrite it
                // before the handler reads it.
                message.obj = new Gson().fromJson(json, NewHouseBean.class);
                handler.sendMessage(message);
            }
        }

    }

    public class NewHouseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Kept in a field as well, so houseData always holds the most recently handled reply.
            houseData = (NewHouseBean) msg.obj;
            if (houseData != null) {
                int status = houseData.getStatus();
                if (houseData.getStatus() == 200) { // 成功
                    listView.setVisibility(View.VISIBLE);
                    // Page 1 builds a new adapter; any other page calls updateData on the adapter
                    // that page 1 created.
                    if (msg.arg1 == 1) {
                        adapter = new NewHouseAdapter(getApplicationContext(), houseData);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.updateData(houseData);
                        adapter.notifyDataSetChanged();
                    }
                } else if (status == 403) {
                    AppUtils.getInstance().showToast("没有更多数据了.");
                    if (msg.arg1 == 1) { // 第一页 没有数据
                        listView.setVisibility(View.GONE);
                        // An empty-state layout replaces the hidden list and is added at full
                        // width and height.
                        View none = View.inflate(getApplicationContext(), R.layout.none, null);
                        ((LinearLayout) view).addView(none, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    }
                }
            }
            // Runs for every message, including a null bean or an unhandled status, so the overlay
            // shown by RequestTask is always closed.
            LoadingOverlay.dismiss();
        }
    }
}
