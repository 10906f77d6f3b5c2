/*
 * Shows the logged-in user's sale listings in a grid, and each cell has a menu that opens an edit
 * screen or deletes the listing. LoadListThread posts the user id to the url kept in the arguments
 * and parses the reply into a SupermarketSendBean. Its initHandler then installs an adapter over
 * that bean, or shows the empty label. The list loads when the view is created, on every resume,
 * and again after DeleteItemThread reports a deletion. resetItemState closes open menus in the
 * visible cells before one cell opens its own.
 */
package com.ralrinex.youfangku.fragment;

import android.annotation.SuppressLint;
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
import com.ralrinex.youfangku.activity.supermarket.SupermarketSendActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.SupermarketSendBean;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xutils.x;

/**
 * 超市编辑列表：出售Fragment
 */
@SuppressLint("ValidFragment")
public class SupermarketEditTabOneFragment extends Fragment {

    private GridView gridView;
    /**
     * Holds the latest parsed list. It is set in initHandler, and the grid adapter reads it for
     * its count and for every cell.
     */
    private SupermarketSendBean sendData;
    private String listUrl;
    /**
     * Cells by position, added as getView builds them. A cell built again for the same position
     * replaces the earlier entry, and only onCreateView starts a new map.
     */
    private Map<Integer, View> itemViews;
    private TextView emptyView;

    /**
     * Android uses this constructor when it recreates the fragment. A fragment built this way
     * without arguments has no url bundle, so getArguments() returns null in onCreateView.
     */
    public SupermarketEditTabOneFragment(){
    }

    @SuppressLint("ValidFragment")
    public SupermarketEditTabOneFragment(String url){
        // The list is posted to this url. It is kept in the arguments, so a fragment that Android
        // recreates still has it.
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view creation makes a new cell map and starts a load, and onResume starts another,
        // so a first display normally sends two list requests.
        View inflate = inflater.inflate(R.layout.supermarket_tab_layout, null);
        listUrl = getArguments().getString("url");
        gridView = (GridView) inflate.findViewById(R.id.grid);
        emptyView = (TextView) inflate.findViewById(R.id.no);
        itemViews = new LinkedHashMap<>();
        new LoadListThread().start();
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        new LoadListThread().start();
    }

    //客户端获取服务端数据线程:出售列表
    class LoadListThread extends BaseThread {
        @Override
        public Message initThread(Message msg) {
            // The user id comes from the shared login data, so this requires a logged-in user.
            String uid = MainActivity.loginData.getData().getId();
            String params = "uid=" + uid;
            String result = HttpUtils.postText(listUrl, params);
            // A "-1" reply counts as a failure: it is logged, and null is returned instead of the
            // message.
            if (result.equals("-1")) {
                AppUtils.getInstance().logMessage("数据获取失败result= " + result);
                return null;
            }
            //返回数据正常！
            // Handed over in msg.obj; sendData, which the shown adapter reads, is set on the UI thread.
            msg.obj = new Gson().fromJson(result,SupermarketSendBean.class);
            return msg;
        }

        @Override
        public void initHandler(Message msg) {
            sendData = (SupermarketSendBean) msg.obj;
            // Success is judged by the reply's message text here, whereas DeleteItemThread checks
            // the status code.
            if(sendData.getMessage().equals("返回成功")){
                //数据获取成功
                gridView.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return sendData.getData().size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return sendData.getData().get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(final int position, View convertView, ViewGroup parent) {
                        final SupermarketSendBean.DataBean bean = sendData.getData().get(position);
                        // convertView is ignored. Each call inflates a new cell and holder, so the
                        // listeners below capture only this position's bean and holder.
                        final View view = View.inflate(getContext(), R.layout.supermarket_edit_one_item, null);
                        final ItemViewHolder holder = new ItemViewHolder();
                        holder.imageView = (ImageView) view.findViewById(R.id.supermarket_edit_item_image);
                        holder.titleView = (TextView) view.findViewById(R.id.supermarket_edit_item_title);
                        holder.addressView = (TextView) view.findViewById(R.id.supermarket_edit_item_address);
                        holder.priceView = (TextView) view.findViewById(R.id.supermarket_edit_item_price);
                        holder.longClickLayer = view.findViewById(R.id.supermarket_edit_longclick);
                        holder.menuButton = (ImageView) view.findViewById(R.id.supermarket_edit_menu_iamgeview_btn);
                        holder.editButton = (ImageView) view.findViewById(R.id.supermarket_edit_edit_imageview_ben);
                        holder.removeButton = (ImageView) view.findViewById(R.id.supermarket_edit_remove_imageview_ben);

                        view.setTag(holder);
                        itemViews.put(position,view);
                        AppUtils.getInstance().logMessage("mapViews = " + itemViews.size());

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
                                Intent intent = new Intent(getContext(), SupermarketSendActivity.class);
                                // The listing's bean is passed to the edit screen as an extra
                                // under "list". putExtra accepts it only as a Serializable or
                                // Parcelable value.
                                intent.putExtra("list",bean);
                                startActivity(intent);
                            }
                        });
                        //删除选项
                        holder.removeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The deletion runs on its own thread with the listing id, and the
                                // grid reloads only if the server answers with status 200.
                                new DeleteItemThread(bean.getId()).start();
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
                        // The thumbnail is the first non-empty first entry among thumb_url and
                        // picclass1 to picclass7, checked in that order. For example, if thumb_url
                        // is empty and picclass1 holds "a.jpg", the cell binds baseUrl + "a.jpg".
                        // Each list that gets checked must be non-null and hold at least one
                        // entry, or get(0) throws.
                        if(!bean.getThumb_url().get(0).equals("")){
                            picPath = bean.getThumb_url().get(0);
                        } else if (!bean.getPicclass1().get(0).equals("")){
                            picPath = bean.getPicclass1().get(0);
                        } else if (!bean.getPicclass2().get(0).equals("")) {
                            picPath = bean.getPicclass2().get(0);
                        } else if (!bean.getPicclass3().get(0).equals("")) {
                            picPath = bean.getPicclass3().get(0);
                        } else if (!bean.getPicclass4().get(0).equals("")) {
                            picPath = bean.getPicclass4().get(0);
                        } else if (!bean.getPicclass5().get(0).equals("")) {
                            picPath = bean.getPicclass5().get(0);
                        } else if (!bean.getPicclass6().get(0).equals("")) {
                            picPath = bean.getPicclass6().get(0);
                        } else if (!bean.getPicclass7().get(0).equals("")) {
                            picPath = bean.getPicclass7().get(0);
                        }
                        // If every candidate is empty, no image is bound and the image view keeps
                        // its layout default.
                        if (!picPath.equals("")) {
                            x.image().bind(holder.imageView, ApiConfig.baseUrl + picPath);
                        }
                        holder.titleView.setText(bean.getName());
                        holder.addressView.setText("["+bean.getCity()+"-"+bean.getArea()+"]");
                        // The price passes through AppUtils.substringBeforeLast with "元" and then
                        // with "万". A fraction of exactly "00" is dropped before "万" is appended:
                        // "120.00" splits into "120" and "00" and becomes "120", while "98.50" is
                        // kept.
                        String substringBeforeLast = AppUtils.getInstance().substringBeforeLast(bean.getPrice(), "元");
                        String nPrice = AppUtils.getInstance().substringBeforeLast(substringBeforeLast, "万");
                        String[] priceParts = nPrice.split("\\.");  //将.转换转义字符，否则表示匹配任意除换行符外的所有单个字符
                        if(priceParts.length==2&&priceParts[1].equals("00")){
                            nPrice = priceParts[0];
                        }
                        holder.priceView.setText(nPrice+"万");
                        return view;
                    }
                });
            }else {
                // Any other message clears the grid and shows the empty label.
                gridView.setAdapter(null);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the views of one cell. It is set as the cell's tag and captured by that cell's
     * listeners.
     */
    class ItemViewHolder{
        public ImageView imageView,menuButton, removeButton, editButton;
        public TextView titleView, addressView, priceView;
        public View longClickLayer;
    }

    //超市编辑：重置（隐藏）选项菜单
    private void resetItemState() {
        // Walks the grid's child views, which are only the cells on screen, and stops at the first
        // missing child. Each cell's action layer is hidden and its menu button shown again.
        for (int i = 0; (i < gridView.getCount()) && (gridView.getChildAt(i) != null); i++) {
            View longLayer = gridView.getChildAt(i).findViewById(R.id.supermarket_edit_longclick);
            if (longLayer.getVisibility() == View.VISIBLE) {
                longLayer.setVisibility(View.GONE);
            }
            View menuButton = gridView.getChildAt(i).findViewById(R.id.supermarket_edit_menu_iamgeview_btn);
            if (menuButton.getVisibility()==View.GONE){
                menuButton.setVisibility(View.VISIBLE);
            }
        }
    }

    //超市编辑：删除item线程
    class DeleteItemThread extends BaseThread {
        private String itemId;
        private DeleteItemThread(String itemId){
            this.itemId = itemId;
        }
        @Override
        public Message initThread(Message msg) {
            // The request sends both the user id and the listing id as form fields.
            String uid = MainActivity.loginData.getData().getId();
            String params = "uid=" + uid+"&id="+itemId;
            String result = HttpUtils.postText(ApiConfig.delAgencyHouseSourceUrl, params);
            if (result.equals("-1")) {
                AppUtils.getInstance().logMessage("edittab数据获取失败result= " + result);
                return null;
            }
            //返回数据正常！
            msg.obj = new Gson().fromJson(result,SupermarketSendBean.class);
            // The delete reply is parsed into the same bean type as the list, but only its status
            // is read.
            return msg;
        }

        @Override
        public void initHandler(Message msg) {
            // Status 200 counts as success and starts a fresh LoadListThread, so the removed
            // listing drops out of the grid. Any other status only shows a failure toast.
            if(((SupermarketSendBean) msg.obj).getStatus()==200){
                AppUtils.getInstance().showToast("删除成功");
                //重新加载列表
                new LoadListThread().start();
            }else{
                AppUtils.getInstance().showToast("删除失败");
            }
        }
    }
}
