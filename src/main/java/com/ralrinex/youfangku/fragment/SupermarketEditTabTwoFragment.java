/*
 * Shows the logged-in user's entries from a list address in a grid, where each cell can open a
 * small menu and delete its entry. onCreateView reads the address from the arguments and starts
 * LoadEditListThread, whose parsed reply becomes editBean. Its initHandler then installs a
 * GridAdapter that reads editBean for counts and cells, or shows the empty text when the status is
 * not 200. A remove tap starts DeleteThread, and a successful delete starts a fresh load that
 * replaces editBean and the adapter. Menu state lives only in the visible cells' views, which
 * resetItemMenus walks to close every open menu before one is opened.
 */
package com.ralrinex.youfangku.fragment;

import android.annotation.SuppressLint;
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
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.SupermarketEditBean;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xutils.x;

/**
 * Lint's ValidFragment check is silenced because of the constructor that takes a url; Android
 * recreates fragments through the no-argument constructor, and the url then comes back from the
 * saved arguments.
 */
@SuppressLint("ValidFragment")
public class SupermarketEditTabTwoFragment extends Fragment
{
    /**
     * Read from the arguments in onCreateView and used as the address that LoadEditListThread
     * posts to.
     */
    private String url;
    private GridAdapter adapter;
    private GridView gridView;
    private TextView noView;
    /**
     * Latest parsed list reply; the adapter reads its data on every call, so it must be set before
     * the adapter is installed.
     */
    private SupermarketEditBean editBean;
    /**
     * Cell view by position, overwritten each time getView builds that position; in the code shown
     * it is only written and its size logged.
     */
    private Map<Integer, View> itemViews;

    public SupermarketEditTabTwoFragment()
    {
    }

    @SuppressLint("ValidFragment")
    public SupermarketEditTabTwoFragment(String url)
    {
        // Kept in the arguments, so a fragment that Android recreates still has it.
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.supermarket_tab_layout, null);
        // The url is taken only from the arguments, so the fragment must have been made with the
        // url constructor or had arguments set.
        url = getArguments().getString("url");
        gridView = (GridView) view.findViewById(R.id.grid);
        noView = (TextView) view.findViewById(R.id.no);
        itemViews = new LinkedHashMap<Integer, View>();

        // Loading starts every time the view is created, so returning to the fragment fetches the
        // list again.
        new LoadEditListThread().start();

        return view;
    }

    /**
     * Adapter over editBean.getData(); it is created only after a reply with status 200, so
     * getCount never runs before editBean is set.
     */
    class GridAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return editBean.getData().size();
        }

        @Override
        public Object getItem(int position)
        {
            return editBean.getData().get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // bean and position are final so the click listeners below can keep them for the
            // delete request.
            final SupermarketEditBean.DataBean bean = editBean.getData().get(position);
            final ItemHolder holder;
            // A fresh cell is inflated on every call and convertView is not reused, so no listener
            // or text from another position can carry over into this cell.
            View view = View.inflate(getContext(), R.layout.supermarket_edit_two_item, null);
            holder = new ItemHolder();

            holder.image = (ImageView) view.findViewById(R.id.supermarket_edit_item_image);
            holder.title = (TextView) view.findViewById(R.id.supermarket_edit_item_title);
            holder.address = (TextView) view.findViewById(R.id.supermarket_edit_item_address);
            holder.price = (TextView) view.findViewById(R.id.supermarket_edit_item_price);
            holder.longClickLayer = (View) view.findViewById(R.id.supermarket_edit_longclick);
            holder.menuButton = (ImageView) view.findViewById(R.id.supermarket_edit_menu_iamgeview_btn);
            holder.removeButton = (ImageView) view.findViewById(R.id.supermarket_edit_remove_imageview_ben);

            view.setTag(holder);
            itemViews.put(position, view);
            AppUtils.getInstance().logMessage("mapViews = " + itemViews.size());

            holder.menuButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Closing every cell's menu first keeps at most one open; then this cell's
                    // long-click layer takes the place of its menu button.
                    resetItemMenus();
                    holder.longClickLayer.setVisibility(View.VISIBLE);
                    holder.menuButton.setVisibility(View.GONE);
                }
            });

            holder.removeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Sends the entry id captured when this cell was built, not one read again at
                    // tap time.
                    new DeleteThread(bean.getId(), position).start();
                    AppUtils.getInstance().logMessage("删除" + position);
                }
            });

            // A long press on the cell opens its menu the same way as the menu button.
            view.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    resetItemMenus();
                    holder.longClickLayer.setVisibility(View.VISIBLE);
                    holder.menuButton.setVisibility(View.GONE);
                    return false;
                }
            });
            // A plain tap anywhere on a cell closes all open menus, including its own.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    resetItemMenus();
                }
            });

            x.image().bind(holder.image, bean.getThumb_url());
            holder.title.setText(bean.getName());
            // Address text: city A with area B gives [A - B], only one of them gives [A] or [B],
            // and neither gives a fixed placeholder text.
            if (!bean.getCity().equals("") && !bean.getArea().equals(""))
                holder.address.setText("[" + bean.getCity() + " - " + bean.getArea() + "]");
            else
            {
                if (!bean.getCity().equals(""))
                    holder.address.setText("[" + bean.getCity() + "]");
                else if (!bean.getArea().equals(""))
                    holder.address.setText("[" + bean.getArea() + "]");
                else
                    holder.address.setText("暂无");
            }
            holder.price.setText(AppUtils.getInstance().substringBeforeLast(bean.getRefeprice(), "元"));

            return view;
        }
    }

    // Hides the long-click layer and shows the menu button again on every visible item
    private void resetItemMenus()
    {
        // The bound is the adapter count, but getChildAt indexes only the cells currently attached
        // and returns null past them, so a grid of 20 entries showing 6 cells touches just those
        // 6.
        for (int i = 0; i < gridView.getCount(); i++)
        {
            if (gridView.getChildAt(i) == null)
                break;
            View longClickLayer = gridView.getChildAt(i).findViewById(R.id.supermarket_edit_longclick);
            // Each visibility is changed only when it differs, so calling this with no menu open
            // changes nothing.
            if (longClickLayer.getVisibility() == View.VISIBLE)
                longClickLayer.setVisibility(View.GONE);
            View menuBtn = gridView.getChildAt(i).findViewById(R.id.supermarket_edit_menu_iamgeview_btn);
            if (menuBtn.getVisibility() == View.GONE)
                menuBtn.setVisibility(View.VISIBLE);
        }
    }

    class ItemHolder
    {
        public ImageView image;
        public TextView title;
        public TextView address;
        public TextView price;
        public View longClickLayer;
        public ImageView menuButton;
        public ImageView removeButton;
    }

    class LoadEditListThread extends BaseThread
    {
        @Override
        public Message initThread(Message msg)
        {
            // khid is the logged-in user's id, so login data must already be loaded before this
            // thread runs.
            String formBody = "khid=" + MainActivity.loginData.getData().getId();
            String result = HttpUtils.postText(url, formBody);
            // A reply of exactly -1 is treated as failure: it is logged and msg is set to null
            // instead of being filled.
            if (result.equals("-1"))
            {
                AppUtils.getInstance().logMessage("数据获取失败" + "result= " + result);
                msg = null;
            } else
            {
                // Handed over in msg.obj; editBean, which the shown adapter reads, is set on the UI
                // thread.
                msg.obj = new Gson().fromJson(result, SupermarketEditBean.class);
            }

            return msg;
        }

        @Override
        public void initHandler(Message msg)
        {
            editBean = (SupermarketEditBean) msg.obj;
            // Status 200 installs a new GridAdapter over the fresh data; any other status clears
            // the grid and shows the empty text.
            if (editBean.getStatus() == 200)
            {
                adapter = new GridAdapter();
                gridView.setAdapter(adapter);
            } else
            {
                gridView.setAdapter(null);
                noView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deletes one entry with lpid set to its id. The reply is handed to initHandler in msg.obj;
     * the grid keeps its data until the reload started on success finishes.
     */
    class DeleteThread extends BaseThread
    {
        private String id;
        private int position;

        private DeleteThread(String id, int position)
        {
            this.id = id;
            this.position = position;
        }

        @Override
        public Message initThread(Message msg)
        {
            // The delete posts both the user id and the entry id, to the address from ApiConfig
            // rather than the fragment's own url.
            String formBody = "khid=" + MainActivity.loginData.getData().getId() + "&lpid=" + id;
            String result = HttpUtils.postText(ApiConfig.delAgencyHouseUrl, formBody);
            if (result.equals("-1"))
            {
                AppUtils.getInstance().logMessage("edit" + "tab数据获取失败" + "result= " + result);
                msg = null;
            } else
            {
                // Only the status of this reply is read later, so parsing it as the list type is
                // enough.
                msg.obj = new Gson().fromJson(result, SupermarketEditBean.class);
            }

            return msg;
        }

        @Override
        public void initHandler(Message msg)
        {
            // On status 200 the whole list is fetched again rather than removing the cell locally,
            // so the grid shows the server's list; any other status only shows a failure toast.
            if (((SupermarketEditBean) msg.obj).getStatus() == 200)
            {
                AppUtils.getInstance().showToast("删除成功");
                new LoadEditListThread().start();
            } else
            {
                AppUtils.getInstance().showToast("删除失败");
            }
        }
    }
}
