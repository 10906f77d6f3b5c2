/*
 * Backs a paged list of new-home listings held in a NewHouseBean, drawing each row from one
 * DataBean. getView fills in the name, address, up to four tags, a bracketed location, price,
 * sales, like and view counts, and the thumbnail. updateData adds the data of a later page to the
 * held bean and copies that page's status and message. It does not notify the list, so new rows
 * appear only after the caller calls notifyDataSetChanged.
 */
package com.ralrinex.youfangku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.bean.NewHouseBean;
import com.ralrinex.youfangku.util.AppUtils;

import org.xutils.x;

public class NewHouseAdapter extends BaseAdapter {

    private Context context;
    /**
     * Public and returned by getBean, so callers read and change the same bean that drives the
     * count and the rows.
     */
    public NewHouseBean bean;

    public NewHouseAdapter(Context context, NewHouseBean bean) {
        this.context = context;
        this.bean = bean;
    }

    /**
     * The new page's data goes to the held bean's addData, and its status and message overwrite
     * the old ones; the incoming bean itself is not kept.
     */
    public void updateData(NewHouseBean newbean) {
        this.bean.addData(newbean.getData());
        this.bean.setStatus(newbean.getStatus());
        this.bean.setMessage(newbean.getMessage());
    }

    public NewHouseBean getBean() {
        return this.bean;
    }


    @Override
    public int getCount() {
        // The row count comes from bean.size(), so it changes as soon as updateData adds data.
        return bean.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the raw element from the bean's data list; get throws for an index out of range.
        return bean.getData().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated each time and the passed view is ignored, so tag visibility from
        // an earlier listing never leaks in.
        view = View.inflate(context, R.layout.home_newhouse_list_item, null);
        ImageView houseImage = (ImageView) view.findViewById(R.id.house_list_image);
        TextView nameView = (TextView) view.findViewById(R.id.house_list_name);
        TextView addressView = (TextView) view.findViewById(R.id.info_item_address);
        TextView areaView = (TextView) view.findViewById(R.id.house_list_name2);
        TextView priceView = (TextView) view.findViewById(R.id.house_list_name3);
        TextView sellsView = (TextView) view.findViewById(R.id.house_list_name4);
        TextView likeView = (TextView) view.findViewById(R.id.house_list_name5);
        TextView viewCountView = (TextView) view.findViewById(R.id.house_list_name6);
        TextView type1View = (TextView) view.findViewById(R.id.radius_home_item_type1);
        TextView type2View = (TextView) view.findViewById(R.id.radius_home_item_type2);
        TextView type3View = (TextView) view.findViewById(R.id.radius_home_item_type3);
        TextView type4View = (TextView) view.findViewById(R.id.radius_home_item_type4);
        // The tags start hidden but keep their space; only the ones the listing has are shown
        // below.
        type1View.setVisibility(View.INVISIBLE);
        type2View.setVisibility(View.INVISIBLE);
        type3View.setVisibility(View.INVISIBLE);
        type4View.setVisibility(View.INVISIBLE);
        // Each element of the data list is cast to DataBean.
        NewHouseBean.DataBean item = (NewHouseBean.DataBean) bean.getData().get(i);
        nameView.setText(item.getName());
        // An empty address keeps the layout's default text.
        if (!item.getAddress().equals(""))
            addressView.setText(item.getAddress());
        if (!item.getTname().equals("")) {
            // tname is comma-separated; for example "a,b,c,d,e" gives five tags, of which the
            // first four are shown.
            String[] tags = item.getTname().split(",");
            // With four or more tags, all four tag views get new wrap-content LinearLayout params
            // in place of those from the XML layout.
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
        // City "X" and area "Y" give "[X-Y]", either one alone gives "[X]" or "[Y]", and both
        // empty gives 暂无.
        if (!item.getCity().equals("") && !item.getArea().equals(""))
            areaView.setText("[" + item.getCity() + "-" + item.getArea() + "]");
        else if (!item.getCity().equals(""))
            areaView.setText("[" + item.getCity() + "]");
        else if (!item.getArea().equals(""))
            areaView.setText("[" + item.getArea() + "]");
        else
            areaView.setText("暂无");
        // Price and sales pass through AppUtils substringBeforeLast, with 元 as the separator.
        priceView.setText(AppUtils.getInstance().substringBeforeLast(item.getRefeprice(), "元"));
        sellsView.setText(AppUtils.getInstance().substringBeforeLast(item.getSells(), "元"));
        likeView.setText(item.getDianzan());
        viewCountView.setText(item.getFindnum());
        // Bound with xUtils defaults, with no image options or fallback URL.
        x.image().bind(houseImage, item.getThumb_url());

        return view;
    }
}
