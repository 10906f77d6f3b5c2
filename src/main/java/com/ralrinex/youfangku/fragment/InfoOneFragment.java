package com.ralrinex.youfangku.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.adapter.InfoListAdapter;
import com.ralrinex.youfangku.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class InfoOneFragment extends Fragment implements MyListView.OnRefreshListener{

    private LayoutInflater inflater;
    private MyListView listView;
    private InfoListAdapter adapter;
    private List<String> items;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        inflater = layoutInflater;
        // Inflated without a parent; this view becomes the fragment's root.
        View head = inflater.inflate(R.layout.housing_newhouserecommend_layout,null);
        listView = (MyListView) head.findViewById(R.id.list);
        items = new ArrayList<>();
        items.add("呵呵1");
        items.add("呵呵2");
        items.add("呵呵3");
        items.add("呵呵4");
        items.add("呵呵5");
        adapter = new InfoListAdapter(getContext(), items);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        return head;
    }

    @Override
    public void onRefresh() {
        // Simulated loading delay before refreshing the list on the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Interruption is only logged; the list update below still runs.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Items, adapter and list view are touched only on the UI thread, so the update is
                // posted back from this worker thread.
                MainActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The rows are added here, right before the adapter is notified.
                        items.add("加载数据11");
                        items.add("加载数据22");
                        adapter.notifyDataSetChanged();
                        // The refresh state ends only after the adapter has been notified of the
                        // two added rows.
                        listView.completeRefresh();
                    }
                });
            }
        }).start();
    }
}
