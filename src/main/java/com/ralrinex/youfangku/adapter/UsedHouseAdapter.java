/*
 * Binds a JSONArray of second-hand houses to list rows. Each entry is a JSONObject whose keys fill
 * the texts of home_usedhouse_list_item, and whose first thumb_url path is loaded through xUtils.
 * The array passed in is kept by reference: getData exposes it to subclasses, and addData appends
 * a later page into it. addData does not call notifyDataSetChanged, so the caller has to do that
 * before the list shows new rows.
 */
package com.ralrinex.youfangku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Rows of second-hand houses (recosecondhouse2) kept as JSON; later pages are appended.
 */
public class UsedHouseAdapter extends BaseAdapter {

    private Context context;
    private JSONArray data;

    public UsedHouseAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data;
    }

    public JSONArray getData() {
        return data;
    }

    /**
     * Appends the entries of more in order, keeping duplicates, so getCount grows by
     * more.length(). An empty page changes nothing.
     */
    public void addData(JSONArray more) {
        for (int i = 0; i < more.length(); i++)
            data.put(more.opt(i));
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int i) {
        return data.opt(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only a fresh row is inflated, and a recycled one is reused. Every text and the image
        // below are rewritten each time, so nothing from a reused row's old item stays visible.
        if (view == null)
            view = View.inflate(context, R.layout.home_usedhouse_list_item, null);
        JSONObject item = data.optJSONObject(i);
        // The 万 unit is added only when the string lacks it: "120" shows as "120万", and "120万"
        // stays as it is.
        String price = item.optString("total_price");
        ((TextView) view.findViewById(R.id.house_list_name)).setText(item.optString("name"));
        ((TextView) view.findViewById(R.id.house_list_name2)).setText(item.optString("housetype") + "  " + item.optString("build_area") + "m²");
        ((TextView) view.findViewById(R.id.house_list_name3)).setText("[" + item.optString("shr_area") + "]  " + item.optString("createtime").split(" ")[0]);
        ((TextView) view.findViewById(R.id.house_list_name4)).setText(price.endsWith("万") ? price : price + "万");
        ((TextView) view.findViewById(R.id.house_list_name5)).setText(item.optString("dianzan"));
        ((TextView) view.findViewById(R.id.house_list_name6)).setText(item.optString("findnum"));
        bindImage((ImageView) view.findViewById(R.id.house_list_image), item.optJSONArray("thumb_url"));
        return view;
    }

    /**
     * The first relative path of thumb_url, under ApiConfig.baseUrl; none leaves the image empty.
     */
    static void bindImage(ImageView image, JSONArray thumbs) {
        // optString(0) gives "" for an empty array or a missing entry, so both cases clear the
        // image rather than load baseUrl alone. Clearing also drops the picture a recycled row
        // still held.
        if (thumbs != null && thumbs.optString(0).length() > 0)
            x.image().bind(image, ApiConfig.baseUrl + thumbs.optString(0));
        else
            image.setImageDrawable(null);
    }
}
