/*
 * Lists the user's own houses in a grid, where tapping a cell opens that house's detail screen and
 * a button pushes the house to the second-hand list or takes it back. LoadSendListThread fills
 * sendBean, and its initHandler installs ListAdapter when the reply message matches a fixed
 * success text. Each position's cell is built once and kept in itemViews, with its pushed flag in
 * pushStates, and getItem returns that cached cell. PushThread and CancelPushThread post the
 * change and, on success, flip the flag and recolor the cached cell's button on the UI thread, so
 * the grid is not reloaded.
 */
package com.ralrinex.youfangku.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.HttpUtils;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.activity.supermarket.ContentSupermarketOwnHouseActivity;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.SupermarketSendBean;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xutils.x;

public class SupermarketListTab1Fragment extends Fragment
{
    /**
     * Set once the list loads; the push threads call its getItem to reach a cell's view.
     */
    private ListAdapter adapter;
    /**
     * Written by LoadSendListThread off the UI thread and read in initHandler and by the adapter.
     */
    private SupermarketSendBean sendBean;
    private GridView gridView;
    /**
     * Built cell by position; the adapter returns an existing entry instead of inflating again, so
     * each position keeps one view and its listeners until onCreateView runs again.
     */
    private Map<Integer, View> itemViews;
    /**
     * Pushed state by position, put when a position's view is first built.
     */
    private Map<Integer, Boolean> pushStates;
    private TextView noView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.supermarket_tab_layout, null);
        gridView = (GridView) view.findViewById(R.id.grid);
        noView = (TextView) view.findViewById(R.id.no);
        // Both maps are replaced whenever the view is recreated, dropping cells that belonged to
        // the old grid.
        itemViews = new LinkedHashMap<Integer, View>();
        pushStates = new LinkedHashMap<Integer, Boolean>();

        new LoadSendListThread().start();

        return view;
    }

    private class ListAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return sendBean.getData().size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the cached cell view, not the data entry; the push threads cast it to View,
            // which works because a button can only be tapped on a cell that has been built.
            return itemViews.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ItemHolder holder;
            View view;
            final SupermarketSendBean.DataBean bean = sendBean.getData().get(position);

            // convertView is ignored: the first call for a position builds the cell, and later
            // calls return that same view, refreshing only its image and texts.
            if (itemViews.get(position) == null)
            {
                view = View.inflate(getContext(), R.layout.supermarket_list_item, null);
                holder = new ItemHolder();

                holder.image = (ImageView) view.findViewById(R.id.info_item_image);
                holder.title = (TextView) view.findViewById(R.id.info_item_title);
                holder.address = (TextView) view.findViewById(R.id.info_item_address);
                holder.price = (TextView) view.findViewById(R.id.info_item_price);
                holder.pushButton = (Button) view.findViewById(R.id.info_item_push);

                // Status text 1 marks a house that is already pushed, so its flag starts true with
                // a gray button; any other value starts false with a red button.
                if (bean.getStatus().equals("1"))
                {
                    pushStates.put(position, true);
                    holder.pushButton.setBackgroundResource(R.drawable.radius_push_gray);
                } else
                {
                    pushStates.put(position, false);
                    holder.pushButton.setBackgroundResource(R.drawable.radius_push_red);
                }

                // 推到二手房
                holder.pushButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The stored flag picks the request, and it changes only when the matching
                        // thread succeeds, so a failed request leaves both flag and color as they
                        // were.
                        if (pushStates.get(position))
                            new CancelPushThread(bean.getId(), position).start();
                        else
                            new PushThread(bean.getId(), position).start();
                    }
                });

                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(getContext(), ContentSupermarketOwnHouseActivity.class);
                        // The whole data entry goes to the detail screen as an extra, which
                        // requires DataBean to be Serializable or Parcelable.
                        intent.putExtra("list", bean);
                        startActivity(intent);
                    }
                });

                view.setTag(holder);
                itemViews.put(position, view);
                AppUtils.getInstance().logMessage("mapViews = " + itemViews.size());
            } else
            {
                view = itemViews.get(position);
                holder = (ItemHolder) view.getTag();
            }

            // Picks the first entry of thumb_url, then of picclass1 through picclass7 in order,
            // taking the first that is not empty; an empty thumb with a filled picclass2 gives the
            // picclass2 path. Each of these lists needs at least one element, since get(0) is
            // called on it.
            String imagePath = "";
            if (!bean.getThumb_url().get(0).equals(""))
                imagePath = bean.getThumb_url().get(0);
            else if (!bean.getPicclass1().get(0).equals(""))
                imagePath = bean.getPicclass1().get(0);
            else if (!bean.getPicclass2().get(0).equals(""))
                imagePath = bean.getPicclass2().get(0);
            else if (!bean.getPicclass3().get(0).equals(""))
                imagePath = bean.getPicclass3().get(0);
            else if (!bean.getPicclass4().get(0).equals(""))
                imagePath = bean.getPicclass4().get(0);
            else if (!bean.getPicclass5().get(0).equals(""))
                imagePath = bean.getPicclass5().get(0);
            else if (!bean.getPicclass6().get(0).equals(""))
                imagePath = bean.getPicclass6().get(0);
            else if (!bean.getPicclass7().get(0).equals(""))
                imagePath = bean.getPicclass7().get(0);
            // With no picture found nothing is bound; a found path is relative and gets the base
            // url in front.
            if (!imagePath.equals(""))
                x.image().bind(holder.image, ApiConfig.baseUrl + imagePath);

            holder.title.setText(bean.getName());
            // Same address rule as the edit tab, except that an entry with neither city nor area
            // shows an empty text.
            if (!bean.getCity().equals("") && !bean.getArea().equals(""))
                holder.address.setText("[" + bean.getCity() + " - " + bean.getArea() + "]");
            else
            {
                if (!bean.getCity().equals(""))
                    holder.address.setText("[" + bean.getCity() + "]");
                else if (!bean.getArea().equals(""))
                    holder.address.setText("[" + bean.getArea() + "]");
                else
                    holder.address.setText("");
            }
            // The price loses its unit suffixes, then a fraction of 00: 120.00 becomes 120 and
            // shows as 120万, while 120.50 keeps its fraction and a value with no dot is left as
            // is.
            String price = AppUtils.getInstance().substringBeforeLast(bean.getPrice(), "元");
            price = AppUtils.getInstance().substringBeforeLast(price, "万");
            String[] priceParts = price.split("\\.");
            if (priceParts.length == 2 && priceParts[1].equals("00"))
                price = priceParts[0];
            holder.price.setText(price + "万");

            return view;
        }
    }

    private class PushThread extends BaseThread
    {
        private String id;
        private int position;

        public PushThread(String id, int position)
        {
            this.id = id;
            this.position = position;
        }

        @Override
        public Message initThread(Message msg)
        {
            // The user id and the house id form the request; the cancel request sends the same
            // body to another address.
            String formBody = "uid=" + BaseActivity.loginData.getData().getId()
                    + "&id=" + id;
            AppUtils.getInstance().logMessage("dataUrl=" + formBody);
            String result = HttpUtils.postText(ApiConfig.pushHouseUrl, formBody);
            // Success is any reply that contains the text 200 anywhere.
            if (result.indexOf("200") != -1)
            {
                // The state and the background change on the UI thread, which alone touches views
                // and the cell maps.
                BaseActivity.currentActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        pushStates.put(position, true);
                        ((View) adapter.getItem(position)).findViewById(R.id.info_item_push).setBackgroundResource(R.drawable.radius_push_gray);
                    }
                });
                AppUtils.getInstance().showToast("推到二手房成功");
            } else
            {
                AppUtils.getInstance().showToast("推到二手房失败！");
                // A failed push leaves the flag and the color untouched and clears msg.
                msg = null;
            }

            return msg;
        }

        /**
         * Left empty because the work that needs the UI thread is already posted through
         * runOnUiThread above.
         */
        @Override
        public void initHandler(Message msg)
        {
        }
    }

    /**
     * Mirrors PushThread against the cancel address: on success the flag goes back to false and
     * the button to red.
     */
    private class CancelPushThread extends BaseThread
    {
        private String id;
        private int position;

        public CancelPushThread(String id, int position)
        {
            this.id = id;
            this.position = position;
        }

        @Override
        public Message initThread(Message msg)
        {
            String formBody = "uid=" + BaseActivity.loginData.getData().getId()
                    + "&id=" + id;
            String result = HttpUtils.postText(ApiConfig.savePushHouseUrl, formBody);
            if (result.indexOf("200") != -1)
            {
                BaseActivity.currentActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        pushStates.put(position, false);
                        ((View) adapter.getItem(position)).findViewById(R.id.info_item_push).setBackgroundResource(R.drawable.radius_push_red);
                    }
                });
                AppUtils.getInstance().showToast("取消推成功");
            } else
            {
                AppUtils.getInstance().showToast("取消推失败！");
                msg = null;
            }

            return msg;
        }

        @Override
        public void initHandler(Message msg)
        {
        }
    }

    class LoadSendListThread extends BaseThread
    {
        @Override
        public Message initThread(Message msg)
        {
            String formBody = "uid=" + MainActivity.loginData.getData().getId();
            String result = HttpUtils.postText(ApiConfig.houseSourceUrl, formBody);
            // A reply of exactly -1 means failure; msg becomes null and sendBean keeps whatever it
            // held before.
            if (result.equals("-1"))
            {
                AppUtils.getInstance().logMessage("加盟房源列表加载失败");
                msg = null;
            } else
            {
                // sendBean is set directly here, off the UI thread, and read later by initHandler.
                sendBean = new Gson().fromJson(result, SupermarketSendBean.class);
            }

            return msg;
        }

        @Override
        public void initHandler(Message msg)
        {
            // Success is decided by the reply's message text matching a fixed string, not by a
            // status code.
            if (sendBean.getMessage().equals("返回成功"))
            {
                adapter = new ListAdapter();
                gridView.setAdapter(adapter);
            } else
            {
                gridView.setAdapter(null);
                noView.setVisibility(View.VISIBLE);
            }
        }
    }

    class ItemHolder
    {
        public ImageView image;
        public TextView title;
        public TextView address;
        public TextView price;
        public Button pushButton;
    }
}
