package com.ralrinex.youfangku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrinex.youfangku.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows of rentals (queryrenting2) kept as JSON. a() returns the rows and a(JSONArray) appends.
 */
public class RentingHouseAdapter extends BaseAdapter {

    private Context context;
    private JSONArray data;

    public RentingHouseAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data;
    }

    public JSONArray a() {
        return data;
    }

    public void a(JSONArray more) {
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
        if (view == null)
            view = View.inflate(context, R.layout.home_usedhouse_list_item, null);
        JSONObject item = data.optJSONObject(i);
        ((TextView) view.findViewById(R.id.house_list_name)).setText(item.optString("name"));
        ((TextView) view.findViewById(R.id.house_list_name2)).setText(item.optString("housetype") + "  " + item.optString("buildarea") + "m²  " + item.optString("fixture"));
        ((TextView) view.findViewById(R.id.house_list_name3)).setText("[" + item.optString("area") + "]  " + item.optString("createtime").split(" ")[0]);
        ((TextView) view.findViewById(R.id.house_list_name4)).setText(item.optString("rent") + "/月");
        ((TextView) view.findViewById(R.id.house_list_name5)).setText(item.optString("dianzan"));
        ((TextView) view.findViewById(R.id.house_list_name6)).setText(item.optString("findnum"));
        UsedHouseAdapter.bindImage((ImageView) view.findViewById(R.id.house_list_image), item.optJSONArray("thumb_url"));
        return view;
    }
}
