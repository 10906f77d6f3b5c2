/*
 * Shows the logged-in user's rental listings in a grid with the same per-cell action menu as the
 * sale tab, but uses xUtils http callbacks instead of a worker thread. loadList posts the user id
 * to the rental list endpoint. On status 200, its callback keeps the reply's data array and
 * installs an adapter that builds each cell from those JSON objects. The list loads when the view
 * is created and on each resume, and deleteItem reloads it after the server confirms a deletion.
 * Editing hands the listing to the rental edit screen as JSON text.
 */
package com.ralrinex.youfangku.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.activity.supermarket.SupermarketSendRentingActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 超市编辑列表:出租Fragment
 */
@SuppressLint("ValidFragment")
public class SupermarketEditTabThreeFragment extends Fragment {

    private GridView gridView;
    /**
     * Cells by position, added as getView builds them. A rebuilt cell replaces the entry for its
     * position.
     */
    private Map<Integer, View> itemViews;
    /**
     * The data array from the last reply with status 200. The adapter reads it for its count and
     * its cells, so each successful load replaces what the grid shows.
     */
    private JSONArray dataArray;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.supermarket_tab_layout, null);
        gridView = (GridView) inflate.findViewById(R.id.grid);
        emptyView = (TextView) inflate.findViewById(R.id.no);
        // Each view creation makes a new cell map and starts a request, and onResume sends
        // another, so a first display normally makes two requests.
        itemViews = new LinkedHashMap<>();
        loadList();
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadList();
    }

    private void loadList() {
        RequestParams params = new RequestParams(ApiConfig.personalRentingUrl);
        // The user id is the only parameter. It comes from the shared login data, so a user must
        // be logged in before this runs.
        String uid = MainActivity.loginData.getData().getId();
        params.addParameter("uid", uid);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                AppUtils.getInstance().logMessage("租房result=" + result);
                JSONObject jsonObject = null;
                try {
                    // A reply that is not JSON, has no status, or has status 200 without a data
                    // array throws here and is only printed. The grid then keeps its previous
                    // adapter.
                    jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        dataArray = jsonObject.getJSONArray("data");
                        // A new adapter per successful load makes the grid rebind against the new
                        // array.
                        gridView.setAdapter(new BaseAdapter() {
                            @Override
                            public int getCount() {
                                return dataArray.length();
                            }

                            @Override
                            public Object getItem(int position) {
                                // opt returns null instead of throwing when the position lies
                                // outside the array.
                                return dataArray.opt(position);
                            }

                            @Override
                            public long getItemId(int position) {
                                return position;
                            }

                            @Override
                            public View getView(final int position, View convertView, ViewGroup parent) {
                                // convertView is ignored, so each call inflates a new cell whose
                                // listeners capture only this position's object.
                                final View view = View.inflate(getContext(), R.layout.supermarket_edit_one_item, null);
                                final RentItemViewHolder holder = new RentItemViewHolder();
                                holder.imageView = (ImageView) view.findViewById(R.id.supermarket_edit_item_image);
                                holder.titleView = (TextView) view.findViewById(R.id.supermarket_edit_item_title);
                                holder.addressView = (TextView) view.findViewById(R.id.supermarket_edit_item_address);
                                holder.priceView = (TextView) view.findViewById(R.id.supermarket_edit_item_price);
                                holder.longClickLayer = view.findViewById(R.id.supermarket_edit_longclick);
                                holder.menuButton = (ImageView) view.findViewById(R.id.supermarket_edit_menu_iamgeview_btn);
                                holder.editButton = (ImageView) view.findViewById(R.id.supermarket_edit_edit_imageview_ben);
                                holder.removeButton = (ImageView) view.findViewById(R.id.supermarket_edit_remove_imageview_ben);

                                itemViews.put(position, view);
                                AppUtils.getInstance().logMessage("mapViews = " + itemViews.size());

                                // A JSONException in this block leaves the rest of the cell
                                // unfilled, but the inflated view is still returned. Causes
                                // include a missing name, city, area or rent field. Listeners set
                                // before the failure stay in place.
                                try {
                                    final JSONObject jsonObject = dataArray.getJSONObject(position);
                                    //编辑菜单按钮
                                    holder.menuButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            resetItemState();
                                            holder.longClickLayer.setVisibility(View.VISIBLE);
                                            holder.menuButton.setVisibility(View.GONE);
                                        }
                                    });
                                    //编辑选项
                                    holder.editButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getContext(), SupermarketSendRentingActivity.class);
                                            // The listing is passed under "list" as its JSON text,
                                            // not as a parsed object.
                                            intent.putExtra("list", jsonObject.toString());
                                            startActivity(intent);

                                        }
                                    });
                                    //删除选项
                                    holder.removeButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                // The id is read only when delete is tapped. If it
                                                // is missing, the error is printed and no request is
                                                // sent.
                                                deleteItem(jsonObject.getString("id"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            AppUtils.getInstance().logMessage("删除" + position);
                                        }
                                    });
                                    //显示编辑菜单按钮和隐藏菜单按钮
                                    view.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {
                                            resetItemState();
                                            holder.longClickLayer.setVisibility(View.VISIBLE);
                                            holder.menuButton.setVisibility(View.GONE);
                                            // Returning false marks the long click as not handled.
                                            return false;
                                        }
                                    });
                                    // 所有图层隐藏
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            resetItemState();
                                        }
                                    });

                                    // 显示缩略图
                                    String picPath = "";
                                    // Only thumb_url is used here; an empty array leaves the
                                    // picture out, and a missing one throws, which also skips
                                    // title, address and price.
                                    if (!jsonObject.getJSONArray("thumb_url").optString(0).equals("")) {
                                        picPath = jsonObject.getJSONArray("thumb_url").getString(0);
                                    }
                                    if (!picPath.equals("")) {
                                        x.image().bind(holder.imageView, ApiConfig.baseUrl + picPath);
                                    }

                                    holder.titleView.setText(jsonObject.getString("name"));
                                    holder.addressView.setText("[" + jsonObject.getString("city") + "-" + jsonObject.getString("area") + "]");
                                    // The rent passes through AppUtils.substringBeforeLast with
                                    // "元" and then with "万". A fraction of exactly "00" is then
                                    // dropped, so "1500.00" shows "1500/月" while "1500.5" stays
                                    // "1500.5/月".
                                    String substringBeforeLast = AppUtils.getInstance().substringBeforeLast(jsonObject.getString("rent"), "元");
                                    String nPrice = AppUtils.getInstance().substringBeforeLast(substringBeforeLast, "万");
                                    String[] priceParts = nPrice.split("\\.");  //将.转换转义字符，否则表示匹配任意除换行符外的所有单个字符
                                    if (priceParts.length == 2 && priceParts[1].equals("00")) {
                                        nPrice = priceParts[0];
                                    }
                                    holder.priceView.setText(nPrice + "/月");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return view;
                            }
                        });
                    } else {
                        // Any other status is only logged: the grid keeps its previous adapter,
                        // and the empty label stays as it was.
                        AppUtils.getInstance().logMessage("数据获取失败result= " + result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Request errors are only logged, so the user sees no message and the grid keeps
                // what it showed.
                AppUtils.getInstance().logMessage("租房专区编辑请求错误");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Groups one cell's views so its listeners can reach them. Unlike the sale tab, it is not
     * stored as the view's tag.
     */
    class RentItemViewHolder {
        public ImageView imageView, menuButton, removeButton, editButton;
        public TextView titleView, addressView, priceView;
        public View longClickLayer;
    }

    //超市编辑：重置（隐藏）选项菜单
    private void resetItemState() {
        // Walks the on-screen cells until a child is missing, hiding each open action layer and
        // showing its menu button again. This way, opening one menu closes the others.
        for (int i = 0; (i < gridView.getCount()) && (gridView.getChildAt(i) != null); i++) {
            View longLayer = gridView.getChildAt(i).findViewById(R.id.supermarket_edit_longclick);
            if (longLayer.getVisibility() == View.VISIBLE) {
                longLayer.setVisibility(View.GONE);
            }
            View menuButton = gridView.getChildAt(i).findViewById(R.id.supermarket_edit_menu_iamgeview_btn);
            if (menuButton.getVisibility() == View.GONE) {
                menuButton.setVisibility(View.VISIBLE);
            }
        }
    }

    //删除item方法
    private void deleteItem(String itemId) {
        // Posts the user id and the listing id to the rental delete endpoint. Status 200 shows a
        // success toast and reloads through loadList; any other status shows a failure toast.
        RequestParams params = new RequestParams(ApiConfig.delRentingUrl);
        String uid = MainActivity.loginData.getData().getId();
        params.addParameter("uid", uid);
        params.addParameter("id", itemId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                AppUtils.getInstance().logMessage("删除result=" + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        AppUtils.getInstance().showToast("删除成功");
                        //重新加载列表
                        loadList();
                    } else {
                        AppUtils.getInstance().showToast("删除失败");
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or has no status is only printed, and no toast
                    // appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Delete request errors are only logged, so no toast appears.
                AppUtils.getInstance().logMessage("删除请求错误");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
