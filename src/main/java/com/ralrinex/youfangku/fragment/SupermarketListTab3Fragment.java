/*
 * Shows the logged-in user's houses in a grid and lets each one be pushed to, or withdrawn from,
 * the renting listing. loadHouses posts the user's id to the list endpoint. ListCallback then
 * stores the returned array in houses and attaches a fresh HouseAdapter, whose getView builds each
 * row and records it in viewMap by position. A row's push button starts PushRentTask or
 * CancelPushTask according to the status the row was drawn with. On success the task recolors that
 * row through viewMap on the UI thread, and its initHandler reloads the list. userId is read from
 * BaseActivity.loginData when the fragment object is created, so login data must exist before
 * then.
 */
package com.ralrinex.youfangku.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.supermarket.ContentSupermarketRentingHouseActivity;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.HttpUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 * 加盟超市 Tab3 - 房源列表 Fragment
 * */
public class SupermarketListTab3Fragment extends Fragment {

    /**
     * Endpoints are read once from ApiConfig. The list request sends uid, and both push requests
     * send uid and the house id.
     */
    private static final String listUrl = ApiConfig.personalRentingUrl;
    private static final String pushRentUrl = ApiConfig.pushRentingUrl;
    private static final String cancelPushUrl = ApiConfig.savePushRentingUrl;

    private GridView gridView;
    private TextView emptyView;
    /**
     * Replaced as a whole on each successful list response. HouseAdapter reads it by position, so
     * it is set before the adapter is attached.
     */
    private JSONArray houses;
    private HouseAdapter adapter;
    /**
     * Rows drawn by getView, keyed by list position. getItem hands these views to the push tasks
     * for recoloring. A position not drawn since the last reload has no entry and yields null.
     */
    private Map<Integer,View> viewMap;
    private String userId = BaseActivity.loginData.getData().getId();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ attributes on the layout's root are not
        // applied.
        View view = inflater.inflate(R.layout.supermarket_tab_layout,null);
        gridView = (GridView) view.findViewById(R.id.grid);
        emptyView = (TextView) view.findViewById(R.id.no);
        // The list is fetched each time the view is created, so returning to this tab refetches
        // it.
        loadHouses();
        return view;
    }


    private void loadHouses() {

        // Emptied before each request, so rows from the previous list cannot be recolored by a
        // task that finishes after the reload.
        viewMap = new LinkedHashMap<>();

        RequestParams params = new RequestParams(listUrl);
        params.addParameter("uid",this.userId);
        // The post is asynchronous, and ListCallback handles the response.
        x.http().post(params, new ListCallback());
    }

    class ListCallback implements Callback.CommonCallback<String>{
        @Override
        public void onSuccess(String result) {
            parseResult(result);
        }

        public void parseResult(String result){
            AppUtils.getInstance().logMessage("result=" + result);
            try {
                JSONObject rootObject = new JSONObject(result);
                // Status is read as an int. A missing or non-numeric status throws JSONException,
                // which is only printed, and the grid is left unchanged.
                int status = rootObject.getInt("status");
                if(status == 200){
                    houses = rootObject.getJSONArray("data");
                    // A new adapter on each success makes the grid redraw every row from the new
                    // houses array.
                    adapter = new HouseAdapter();
                    gridView.setAdapter(adapter);
                } else {
                    // Any status other than 200 clears the grid and shows the empty text.
                    gridView.setAdapter(null);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Failures are only logged, so the grid keeps whatever it showed before.
            AppUtils.getInstance().logMessage("加盟房源列表加载失败");
        }

        @Override
        public void onCancelled(CancelledException cex) {}
        @Override
        public void onFinished() {}
    }

    // 定义适配器
    private class HouseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Safe to read here because houses is assigned before this adapter is attached.
            return houses.length();
        }
        @Override
        public Object getItem(int position) {
            // Returns the row View, not the house JSON. The push tasks depend on this to find the
            // button to recolor.
            return viewMap.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @SuppressLint({"SetTextI18n", "ViewHolder"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each drawn row is
            // a distinct view, and viewMap keeps the latest one for a position.
            convertView = View.inflate(getContext(), R.layout.supermarket_list_item, null);
            try {
                // Every key read here must be present. A missing key throws, the rest of the row
                // setup is skipped, and the row is returned empty.
                final JSONObject jsonObject = houses.getJSONObject(position);
                final String status = jsonObject.getString("status");
                final String id = jsonObject.getString("id");
                JSONArray thumbUrl = jsonObject.getJSONArray("thumb_url");
                // An empty thumb_url gives "", so the row has no picture.
                String imgUrl = thumbUrl.optString(0);
                String title = jsonObject.getString("name");
                String price = jsonObject.getString("rent");
                String city = jsonObject.getString("city");
                String area = jsonObject.getString("area");

                ViewHolder holder = new ViewHolder();
                holder.image = convertView.findViewById(R.id.info_item_image);
                holder.title = convertView.findViewById(R.id.info_item_title);
                holder.address = convertView.findViewById(R.id.info_item_address);
                holder.price = convertView.findViewById(R.id.info_item_price);
                holder.pushButton = convertView.findViewById(R.id.info_item_push);

                // Status "1" marks a house already pushed and gets the gray button. Any other
                // value gets red.
                if(status.equals("1")){
                    holder.pushButton.setBackgroundResource(R.drawable.radius_push_gray);
                } else {
                    holder.pushButton.setBackgroundResource(R.drawable.radius_push_red);
                }

                // status and id are captured when the row is drawn, so a click acts on that
                // status. Only the reload after a task succeeds brings in the server's new status.
                holder.pushButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.getInstance().logMessage("status"+status);
                        if(status.equals("1")) { // 已推
                            (new CancelPushTask(id, position)).start();
                        } else {
                            (new PushRentTask(id, position)).start();
                        }
                    }
                });

                // Tapping the row opens the detail screen with the whole house object, as JSON
                // text, in the "list" extra.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), ContentSupermarketRentingHouseActivity.class);
                        intent.putExtra("list", jsonObject.toString());
                        startActivity(intent);
                    }
                });

                convertView.setTag(holder);
                // Overwrites any earlier view stored for this position.
                viewMap.put(position,convertView);
                AppUtils.getInstance().logMessage("mapViews = "+ viewMap.size());

                // 设置缩略图
                // Only a non-empty path is bound, prefixed with ApiConfig.baseUrl.
                if(!imgUrl.equals("")){
                    imgUrl = ApiConfig.baseUrl + imgUrl;
                    x.image().bind(holder.image, imgUrl);
                }

                // 设置标题
                holder.title.setText(title);

                // 设置出租地点
                if(city.equals("") || area.equals("")){
                    if(!city.equals("")){
                        holder.address.setText("["+ city +"]");
                    } else if (!area.equals("")){
                        holder.address.setText("["+ area +"]");
                    } else {
                        holder.address.setText("");
                    }
                } else {
                    holder.address.setText("["+ city + " - " + area +"]");
                }

                // 设置价格
                String priceSubString = AppUtils.getInstance().substringBeforeLast(price, "元");
                priceSubString = AppUtils.getInstance().substringBeforeLast(priceSubString, "万");
                String[] numbers = priceSubString.split("\\.");
                // After the two substringBeforeLast calls, a value with exactly one dot followed
                // by "00" loses its decimals. "1500.00" becomes "1500", while "1500.50" and "1500"
                // stay as they are. The result then gets "/月" appended.
                if(numbers.length == 2 && numbers[1].equals("00")) priceSubString = numbers[0];
                holder.price.setText(priceSubString +"/月");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Also returned after a JSONException, possibly with only some of its views filled.
            return convertView;
        }
    }
    // 缓存试图
    private class ViewHolder {
        private ImageView image;
        private TextView title , address, price;
        private Button pushButton;
    }


    /**
     * Withdraws a pushed house off the UI thread by posting uid and id to cancelPushUrl. position
     * names the row to turn red again.
     */
    private class CancelPushTask extends BaseThread {
        private String houseId;
        private int position;
        private CancelPushTask(String houseId,int position){
            this.houseId = houseId;
            this.position = position;
        }
        @Override
        public Message initThread(Message msg) {
            String formBody =  "uid="+userId+"&id="+ houseId;
            String result  = HttpUtils.postText(cancelPushUrl, formBody);
            // Success means the response text contains "200" anywhere, not a parsed status field.
            if(result.contains("200")) { // 成功
                // View changes belong on the UI thread, so the recolor is posted there. The row is
                // looked up there too: a reload meanwhile resets viewMap and rebuilds its rows.
                BaseActivity.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View view = (View)adapter.getItem(position);
                        if (view != null) {
                            view.findViewById(R.id.info_item_push).setBackgroundResource(R.drawable.radius_push_red); // 推/取消推
                        }
                    }
                });
                AppUtils.getInstance().showToast("取消推成功");
            } else { // 失败
                msg = null;
                AppUtils.getInstance().showToast("取消推失败！");
            }
            return msg;
        }
        @Override
        public void initHandler(Message msg) {
            // Reloading replaces houses and rebuilds every row, so each button's captured status
            // matches the server again.
            loadHouses();
        }
    }


    /**
     * Pushes a house to the renting listing by posting uid and id to pushRentUrl, then turns its
     * row's button gray. Otherwise it runs the same steps as CancelPushTask.
     */
    private class PushRentTask extends BaseThread {
        private String houseId;
        private int position;
        private PushRentTask(String houseId,int position){
            this.houseId = houseId;
            this.position = position;
        }
        @Override
        public Message initThread(Message msg) {
            String formBody =  "uid="+userId+"&id="+ houseId;
            AppUtils.getInstance().logMessage("dataUrl=" + formBody);
            String result  = HttpUtils.postText(pushRentUrl, formBody);
            if(result.contains("200")) { // 成功
                // Runs on the UI thread and looks the row up there, for the same reasons as in
                // CancelPushTask.
                BaseActivity.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View view = (View)adapter.getItem(position);
                        if (view != null) {
                            view.findViewById(R.id.info_item_push).setBackgroundResource(R.drawable.radius_push_gray); // 推/取消推
                        }
                    }
                });
                AppUtils.getInstance().showToast("推到租房成功");
            } else { // 失败
                msg = null;
                AppUtils.getInstance().showToast("推到租房失败！");
            }
            return msg;
        }
        @Override
        public void initHandler(Message msg) {
            // Reloads so the new status reaches the row's click handler.
            loadHouses();
        }
    }

}
