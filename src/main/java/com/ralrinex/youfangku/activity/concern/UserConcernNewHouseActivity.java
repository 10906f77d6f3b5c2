/*
 * Lists the new houses followed by the current account, and reloads that list from the server on
 * demand. initData posts the account id to the follow-houses endpoint behind a loading overlay,
 * and only does so while loginData is non-null. The callback parses the reply. On status "200" it
 * builds a fresh adapter over the returned array and shows the list; otherwise it shows the empty
 * text. Cancelling a follow in the adapter, or returning to the activity after a pause, calls
 * initData again, so the whole list is re-fetched rather than edited in place.
 */
package com.ralrinex.youfangku.activity.concern;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.home.ContentNewHouseActivity;
import com.ralrinex.youfangku.adapter.ConcernNewHouseAdapter;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.module.LoadingOverlay;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.view.ScrollListView;

import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserConcernNewHouseActivity extends BaseActivity {
    private String title = "我关注的新房";
    private ScrollListView listView;
    private ConcernNewHouseAdapter adapter;
    private TextView emptyView;
    /**
     * Starts false, so the first onResume does not fetch from here. It is set true by every
     * onPause, so each later resume triggers exactly one reload.
     */
    private boolean needRefresh = false;
    @Override
    public int getCCID() {
        return 1039;
    }

    @Override
    public boolean isLoginAfterShow() {
        return true;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.user_concern_layout;
    }

    @Override
    public boolean isBackButton() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        needRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            initData();
        }
    }

    @Override
    protected void intiView() {
        TextView header = (TextView)this.findViewById(R.id.header_title_text);
        header.setText(title);
        listView = (ScrollListView) UserConcernNewHouseActivity.this.findViewById(R.id.user_concern_house_scrolllistview);
        emptyView = (TextView) findViewById(R.id.nothing);
        // The empty text is set once here. The callback only toggles its visibility against the
        // list.
        emptyView.setText("暂无关注的新房");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Without login data no request is sent, the overlay is not shown, and the list keeps
        // whatever it last displayed.
        if (loginData != null) {
            RequestParams params = new RequestParams(ApiConfig.getFollowHousesUrl);
            params.addParameter("khid", loginData.getData().getId());
            // The overlay shown here is removed in onFinished, so every request must go through
            // this callback to avoid leaving it on screen.
            LoadingOverlay.show(BaseActivity.currentActivity);
            x.http().post(params, new NewHouseResponseCallback());
        }
    }

    /**
     * A new instance is created per request, so dataArray always belongs to the response that
     * built the current adapter.
     */
    class NewHouseResponseCallback implements org.xutils.common.Callback.CommonCallback<String> {
        /**
         * Held so item clicks index into the same array the adapter was built from; position maps
         * directly to an array index.
         */
        private JSONArray dataArray;

        @Override
        public void onSuccess(String result) {
            handleResponse(result);
        }

        public void handleResponse(String result) {
            AppUtils.getInstance().logMessage(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                // Status is compared as the string "200", which shows the list again. Any other value
                // hides the list and shows the empty text instead.
                if (status.equals("200")) {
                    dataArray = jsonObject.getJSONArray("data");
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // Each successful reply replaces the adapter entirely. It is built with the
                    // application context rather than the activity.
                    adapter = new ConcernNewHouseAdapter(UserConcernNewHouseActivity.this.getApplicationContext(), dataArray);
                    adapter.setOnCancelClickListener(new ConcernNewHouseAdapter.CancelClickListener() {
                        @Override
                        public void onCancel(int position) {
                            // The position is ignored; the whole list is reloaded from the server
                            // after a cancel instead of the row being removed locally.
                            initData();
                        }
                    });
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(UserConcernNewHouseActivity.this.getApplicationContext(), ContentNewHouseActivity.class);
                            try {
                                // The clicked entry is passed as a JSON string under "jsonItem".
                                // If reading it fails, the detail screen still opens, just without
                                // that extra.
                                intent.putExtra("jsonItem", dataArray.getJSONObject(position).toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            startActivity(intent);
                        }
                    });
                } else {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // Malformed JSON, or a missing "status" or "data" key, lands here; only a stack
                // trace is printed and the visibility of list and empty text stays as before.
                e.printStackTrace();
            }

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // The HttpException check comes first. Any throwable that is neither an HttpException
            // nor a timeout gets the generic failure toast.
            if (ex instanceof HttpException) {
                AppUtils.getInstance().showToast("网络异常，请检查后重试");
            } else if (ex instanceof SocketTimeoutException) {
                AppUtils.getInstance().showToast("网络请求超时，请检查后重试");
            } else {
                AppUtils.getInstance().showToast("数据获取失败");
            }
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
            LoadingOverlay.dismiss();
        }
    }
}
