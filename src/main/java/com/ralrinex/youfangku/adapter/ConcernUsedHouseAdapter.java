/*
 * Backs a list of followed rental listings held in a JSONArray, showing rent per month, and sends
 * the unfollow request with lplx 3. getView fills in the name, housetype, the date part of
 * createtime, the rent, like and view counts, wires the cancel button, then binds the first
 * thumbnail with shared image options. CancelUsedHouseCallback toasts the reply and, on status
 * 200, hands the row index to the listener given to setOnCancelClickListener.
 */
package com.ralrinex.youfangku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.module.LoadingOverlay;
import com.ralrinex.youfangku.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ConcernUsedHouseAdapter extends BaseAdapter {
    private Context context;
    private JSONArray items;
    private final ImageOptions imageOptions;

    public ConcernUsedHouseAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
        // One options object is shared by every row: a 120x80 dp size in pixels, the none drawable
        // while loading and on failure, and the memory cache on.
        this.imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(80))
                .setLoadingDrawableId(R.drawable.none)
                .setFailureDrawableId(R.drawable.none)
                .setUseMemCache(true)
                .build();
    }

    @Override
    public int getCount() {
        // The array is held by reference, so the count tracks whatever the caller does to it.
        return items.length();
    }

    @Override
    public Object getItem(int position) {
        // opt returns null rather than throwing when the index is out of range.
        return items.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnCancelClickListener(UsedHouseCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Invoked from onResponse with the row position on each status 200 reply.
     */
    private UsedHouseCancelListener cancelListener;
    /**
     * These fields hold only the latest row's data and views; every getView call replaces them.
     */
    private JSONObject item;
    private JSONArray thumbs;
    private ImageView houseImage;
    private TextView nameView, typeView, timeView, priceView, likeView, viewCountView;
    private Button cancelButton;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        //inflate这个view永远不可能是null
        view = View.inflate(context, R.layout.user_concern_usedhouse_scrolllistview_item, null);
        houseImage = (ImageView) view.findViewById(R.id.house_list_image);
        nameView = (TextView) view.findViewById(R.id.house_list_name);
        typeView = (TextView) view.findViewById(R.id.house_list_name2);
        timeView = (TextView) view.findViewById(R.id.house_list_name3);
        priceView = (TextView) view.findViewById(R.id.house_list_name4);
        likeView = (TextView) view.findViewById(R.id.house_list_name5);
        viewCountView = (TextView) view.findViewById(R.id.house_list_name6);
        cancelButton = (Button) view.findViewById(R.id.concern_usedhouse_cancel_btn);
        try {
            // A missing or mistyped key makes getJSONObject, getString or getJSONArray throw; the
            // catch leaves the row partly filled and skips the remaining steps.
            item = items.getJSONObject(i);
            AppUtils.getInstance().logMessage("data=" + item.toString());
            if (item != null) {
                nameView.setText(item.getString("name"));
                typeView.setText(item.getString("housetype"));
                // Only the part before the first space is shown; "a b" gives "a", and a value
                // without a space stays whole.
                timeView.setText(item.getString("createtime").split(" ")[0]);
                // The rent gets "/月" appended, so "1500" shows as "1500/月".
                priceView.setText(item.getString("rent") + "/月");
                likeView.setText(item.getString("dianzan"));
                viewCountView.setText(item.getString("findnum"));
                //取关
                final RequestParams params = new RequestParams(ApiConfig.delFollowHousesUrl);
                // The parameters come from this row's item now and are captured by the click
                // handler, so a later getView cannot change which listing a press unfollows.
                params.addParameter("khid", BaseActivity.loginData.getData().getId());
                params.addParameter("lpid", item.getString("id"));
                params.addParameter("lplx", "3");//楼盘类型：1为新房，2为二手房，3为租房
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoadingOverlay.show(BaseActivity.currentActivity);
                        // A fresh callback carries this row's index for the listener.
                        x.http().post(params, new CancelUsedHouseCallback(i));
                    }
                });
                thumbs = item.getJSONArray("thumb_url");
                // An empty array binds nothing, so the layout's own image stays; a missing or
                // non-array thumb_url throws before this check. ["p.jpg"] binds ApiConfig.baseUrl
                // + "p.jpg".
                if (thumbs != null && thumbs.length() > 0)
                    x.image().bind(houseImage, ApiConfig.baseUrl + thumbs.getString(0), imageOptions);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Handles the unfollow reply for one row; errors and cancels do nothing except close the
     * overlay.
     */
    class CancelUsedHouseCallback implements Callback.CommonCallback<String> {
        private int position;

        @Override
        public void onSuccess(String result) {
            onResponse(result);
        }

        @Override
        public void onError(Throwable throwable, boolean b) {

        }

        @Override
        public void onCancelled(CancelledException e) {

        }

        @Override
        public void onFinished() {
            // xUtils calls onFinished after success, error or cancel alike, so the overlay never
            // stays up after a reply.
            LoadingOverlay.dismiss();
        }

        public CancelUsedHouseCallback(int position) {
            this.position = position;
        }

        /**
         * Only the status string "200" counts as success and triggers the listener; other statuses
         * show the failure toast. Unparsable JSON only prints a stack trace.
         */
        public void onResponse(String res) {
            AppUtils.getInstance().logMessage(res);
            try {
                JSONObject jsonObject = new JSONObject(res);
                if (jsonObject.getString("status").equals("200")) {
                    AppUtils.getInstance().showToast("取关成功");
                    cancelListener.onCancel(position);
                } else
                    AppUtils.getInstance().showToast("取关失败");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the position of a row whose unfollow the server confirmed.
     */
    public interface UsedHouseCancelListener {
        void onCancel(int position);
    }
}
