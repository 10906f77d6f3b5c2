/*
 * Backs a list of followed new-home listings held in a JSONArray, drawing each row from one JSON
 * object and wiring the row's button to ask the server to drop the follow. getView fills in the
 * name, address, up to four tags, a bracketed city and area label, price, sales, like and view
 * counts, then binds the thumbnail. A button press shows the loading overlay and posts a request
 * that was built when the row was drawn. CancelConcernCallback then parses the reply, shows a
 * toast and, on status 200, reports the row index to the listener given to
 * setOnCancelClickListener.
 */
package com.ralrinex.youfangku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ConcernNewHouseAdapter extends BaseAdapter {
    private Context context;
    private JSONArray items;

    public ConcernNewHouseAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The adapter holds the same array the caller passed, so edits to that array change the
        // count.
        return items.length();
    }

    @Override
    public Object getItem(int position) {
        // opt returns null instead of throwing for an index outside the array.
        return items.opt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain row positions, so a given id points at a different listing once earlier
        // rows are removed.
        return position;
    }

    public void setOnCancelClickListener(CancelClickListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Set through setOnCancelClickListener; onResponse calls it on every status 200 reply.
     */
    private CancelClickListener cancelListener;
    /**
     * The views and item below belong to the most recently drawn row; each getView call overwrites
     * them.
     */
    private JSONObject item;
    private ImageView houseImage;
    private TextView nameView, addressView, areaView, priceView, sellsView, likeView, viewCountView, type1View, type2View, type3View, type4View;
    private Button cancelButton;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the passed view is ignored, so no tag visibility
        // or text from another listing carries over.
        view = View.inflate(context, R.layout.user_concern_newhouse_scrolllistview_item, null);
        houseImage = (ImageView) view.findViewById(R.id.house_list_image);
        nameView = (TextView) view.findViewById(R.id.house_list_name);
        addressView = (TextView) view.findViewById(R.id.info_item_address);
        areaView = (TextView) view.findViewById(R.id.house_list_name2);
        priceView = (TextView) view.findViewById(R.id.house_list_name3);
        sellsView = (TextView) view.findViewById(R.id.house_list_name4);
        likeView = (TextView) view.findViewById(R.id.house_list_name5);
        viewCountView = (TextView) view.findViewById(R.id.house_list_name6);
        type1View = (TextView) view.findViewById(R.id.radius_home_item_type1);
        type2View = (TextView) view.findViewById(R.id.radius_home_item_type2);
        type3View = (TextView) view.findViewById(R.id.radius_home_item_type3);
        type4View = (TextView) view.findViewById(R.id.radius_home_item_type4);
        // The tags start hidden but still take their space; only as many as the listing has are
        // made visible below.
        type1View.setVisibility(View.INVISIBLE);
        type2View.setVisibility(View.INVISIBLE);
        type3View.setVisibility(View.INVISIBLE);
        type4View.setVisibility(View.INVISIBLE);
        cancelButton = (Button) view.findViewById(R.id.concern_newhouse_cancel_btn);
        try {
            // getJSONObject throws JSONException if the entry is not an object, and each getString
            // below throws if its key is missing; the catch then leaves the row partly filled, and
            // every step after the failing key is skipped, including the cancel button and the
            // image.
            item = items.getJSONObject(i);
            if (item != null) {
                nameView.setText(item.getString("name"));
                // An empty address leaves the layout's own text in place.
                if (!item.getString("address").equals(""))
                    addressView.setText(item.getString("address"));
                if (!item.getString("tname").equals("")) {
                    // tname is a comma-separated list; for example "a,b,c,d,e" splits into five
                    // tags, and only the first four are shown.
                    String[] tags = item.getString("tname").split(",");
                    // With four or more tags, each tag view gets new wrap-content LinearLayout
                    // params in place of the ones from the XML layout.
                    if (tags.length > 3) {
                        type1View.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        type2View.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        type3View.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        type4View.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    if (tags.length > 0) {
                        type1View.setVisibility(View.VISIBLE);
                        type1View.setText(tags[0]);
                    }
                    if (tags.length > 1) {
                        type2View.setVisibility(View.VISIBLE);
                        type2View.setText(tags[1]);
                    }
                    if (tags.length > 2) {
                        type3View.setVisibility(View.VISIBLE);
                        type3View.setText(tags[2]);
                    }
                    if (tags.length > 3) {
                        type4View.setVisibility(View.VISIBLE);
                        type4View.setText(tags[3]);
                    }
                }
                // City "X" with area "Y" gives "[X-Y]", either one alone gives "[X]" or "[Y]", and
                // both empty gives 暂无.
                if (!item.getString("city").equals("") && !item.getString("area").equals(""))
                    areaView.setText("[" + item.getString("city") + "-" + item.getString("area") + "]");
                else if (!item.getString("city").equals(""))
                    areaView.setText("[" + item.getString("city") + "]");
                else if (!item.getString("area").equals(""))
                    areaView.setText("[" + item.getString("area") + "]");
                else
                    areaView.setText("暂无");
                // Price and sales go through AppUtils substringBeforeLast, with 元 as the
                // separator, before they are displayed.
                priceView.setText(AppUtils.getInstance().substringBeforeLast(item.getString("refeprice"), "元"));
                sellsView.setText(AppUtils.getInstance().substringBeforeLast(item.getString("sells"), "元"));
                likeView.setText(item.getString("dianzan"));
                viewCountView.setText(item.getString("findnum"));
                //取关
                final RequestParams params = new RequestParams(ApiConfig.delFollowHousesUrl);
                // The request is built now from this row's item and captured by the click handler,
                // so a press posts this row's id even after later getView calls have replaced the
                // item field.
                params.addParameter("khid", BaseActivity.loginData.getData().getId());
                params.addParameter("lpid", item.getString("id"));
                params.addParameter("lplx", "1");//楼盘类型：1为新房，2为二手房，3为租房
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The overlay is shown on BaseActivity.currentActivity and closed by the
                        // callback's onFinished.
                        LoadingOverlay.show(BaseActivity.currentActivity);
                        // Each press creates a fresh callback that holds this row's index i.
                        x.http().post(params, new CancelConcernCallback(i));
                    }
                });
                // The image is bound last, so a missing thumb_url key skips only the image and
                // leaves the text and the button already set.
                x.image().bind(houseImage, item.getString("thumb_url"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Handles the unfollow reply for one row. Only onSuccess reads the body; on error or cancel,
     * nothing runs beyond the overlay dismissal in onFinished.
     */
    class CancelConcernCallback implements Callback.CommonCallback<String> {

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
            // xUtils calls onFinished after success, error or cancel, so the overlay shown on
            // click is closed in each case.
            LoadingOverlay.dismiss();
        }

        private int position;

        public CancelConcernCallback(int i) {
            position = i;
        }

        /**
         * The reply must be a JSON object with a status field. The string "200" counts as success
         * and any other value shows the failure toast. A body that is not JSON, or that lacks
         * status, only prints a stack trace.
         */
        public void onResponse(String res) {
            AppUtils.getInstance().logMessage(res);
            try {
                JSONObject jsonObject = new JSONObject(res);
                if (jsonObject.getString("status").equals("200")) {
                    AppUtils.getInstance().showToast("取关成功");
                    // The index passed on is the one the row had when it was drawn.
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
    public interface CancelClickListener {
        void onCancel(int position);
    }
}
