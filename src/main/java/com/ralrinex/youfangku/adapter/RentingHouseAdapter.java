/*
 * Shows rental rows by reusing the second-hand row. getView lets the parent inflate the row and
 * bind it, then replaces the size, area-and-date and price lines with the rental's own keys
 * (buildarea, fixture, area, rent). Paging and the shared data array come unchanged from the
 * parent.
 */
package com.ralrinex.youfangku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrinex.youfangku.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows of rentals (queryrenting2) kept as JSON, in the second-hand row with the rental's own size,
 * area and rent.
 */
public class RentingHouseAdapter extends UsedHouseAdapter {

    public RentingHouseAdapter(Context context, JSONArray data) {
        super(context, data);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The parent must run first: it inflates or recycles the row and binds the name, likes,
        // views and image, which stay as it set them.
        view = super.getView(i, view, viewGroup);
        JSONObject item = getData().optJSONObject(i);
        ((TextView) view.findViewById(R.id.house_list_name2)).setText(item.optString("housetype") + "  " + item.optString("buildarea") + "m²  " + item.optString("fixture"));
        ((TextView) view.findViewById(R.id.house_list_name3)).setText("[" + item.optString("area") + "]  " + item.optString("createtime").split(" ")[0]);
        ((TextView) view.findViewById(R.id.house_list_name4)).setText(item.optString("rent") + "/月");
        return view;
    }
}
