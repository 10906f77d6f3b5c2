/*
 * Shows a grid of houses fetched for the logged-in user, and tapping a cell opens that house's
 * detail screen. LoadAddListThread shows a loading overlay through the UI thread, posts the user
 * id and parses the reply into addBean. Its initHandler then installs an inline adapter over
 * addBean when the status is 200, or shows the empty text, and dismisses the overlay in both
 * cases. As in the first list tab, each position's cell is inflated once and kept in itemViews.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.HttpUtils;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.activity.home.ContentNewHouseActivity;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.SupermarketAddBean;
import com.ralrinex.youfangku.module.LoadingOverlay;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xutils.x;

public class SupermarketListTab2Fragment extends Fragment
{
    private SupermarketAddBean addBean;
    private GridView gridView;
    private TextView noView;
    /**
     * Built cell by position, replaced only when onCreateView runs again.
     */
    private Map<Integer, View> itemViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.supermarket_tab_layout, null);
        gridView = (GridView) view.findViewById(R.id.grid);
        noView = (TextView) view.findViewById(R.id.no);
        itemViews = new LinkedHashMap<Integer, View>();

        new LoadAddListThread().start();

        return view;
    }

    /**
     * Kept as a cell's tag so a cached cell can be refilled without looking its views up again.
     */
    class ItemHolder
    {
        public ImageView image;
        public TextView title;
        public TextView address;
        public TextView price;
    }

    class LoadAddListThread extends BaseThread
    {
        @Override
        public Message initThread(Message msg)
        {
            // Showing the overlay is posted to the UI thread; the request below does not wait for
            // it to appear.
            BaseActivity.currentActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    LoadingOverlay.show(BaseActivity.currentActivity);
                }
            });

            String formBody = "khid=" + MainActivity.loginData.getData().getId();
            String result = HttpUtils.postText(ApiConfig.getAgencyHouseUrl, formBody);
            // On a reply of exactly -1 the overlay is dismissed here and msg is set to null, since
            // no reply object goes on.
            if (result.equals("-1"))
            {
                AppUtils.getInstance().logMessage("加盟房源列表加载失败");
                LoadingOverlay.dismiss();
                LoadingOverlay.dismiss();
                msg = null;
            } else
            {
                // addBean is set off the UI thread and read later by initHandler and by the
                // adapter.
                addBean = new Gson().fromJson(result, SupermarketAddBean.class);
            }

            return msg;
        }

        @Override
        public void initHandler(Message msg)
        {
            // Status 200 installs the adapter over the new data; otherwise the grid is cleared and
            // the empty text shown.
            if (addBean.getStatus() == 200)
            {
                gridView.setAdapter(new BaseAdapter()
                {
                    @Override
                    public int getCount()
                    {
                        return addBean.getData().size();
                    }

                    @Override
                    public Object getItem(int position)
                    {
                        return addBean.getData().get(position);
                    }

                    @Override
                    public long getItemId(int position)
                    {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent)
                    {
                        ItemHolder holder;
                        View view;
                        final SupermarketAddBean.DataBean bean = addBean.getData().get(position);
                        // convertView is ignored: the first call for a position inflates and wires
                        // the cell, and later calls reuse it and refresh only its image and texts.
                        if (itemViews.get(position) == null)
                        {
                            view = View.inflate(getContext(), R.layout.supermarket_list2_item, null);
                            holder = new ItemHolder();

                            holder.image = (ImageView) view.findViewById(R.id.info_item_image);
                            holder.title = (TextView) view.findViewById(R.id.info_item_title);
                            holder.address = (TextView) view.findViewById(R.id.info_item_address);
                            holder.price = (TextView) view.findViewById(R.id.info_item_price);

                            view.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    Intent intent = new Intent(getContext(), ContentNewHouseActivity.class);
                                    // The tapped entry goes to the detail screen whole, as an
                                    // extra.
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

                        x.image().bind(holder.image, bean.getThumb_url());
                        holder.title.setText(bean.getName());
                        // Address rule as in the first list tab: [A - B] with both names, one
                        // bracketed name with one, an empty text with neither.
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
                        holder.price.setText(AppUtils.getInstance().substringBeforeLast(bean.getRefeprice(), "元"));

                        return view;
                    }
                });
            } else
            {
                gridView.setAdapter(null);
                noView.setVisibility(View.VISIBLE);
            }

            // Dismissed after either branch so the overlay shown at the start of the load does not
            // stay up.
            LoadingOverlay.dismiss();
        }
    }
}
