/*
 * Lets a logged-in user pick houses from a paged list and submit the chosen ids. LoadThread
 * fetches one page per start, and on the UI side either creates the ListAdapter or appends to it.
 * For each row it also adds an entry to checkedStates and ids, two lists kept parallel by row
 * position. Checkbox clicks toggle checkedStates. The submit button joins the ids of checked rows
 * into selectedIds, and SubmitThread posts them with the user id, then closes the screen on
 * success.
 */
package com.ralrinex.youfangku.activity.supermarket;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.HttpUtils;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.SupermarketAddBean;
import com.ralrinex.youfangku.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 添加房源
 */
public class SupermarketAddActivity extends BaseActivity {

    private final String title = "添加房源";

    @Override
    public int getCCID() {
        return 1017;
    }

    @Override
    public boolean isLoginAfterShow() {
        return true;
    }

    private MyListView listView;
    private ListAdapter adapter;
    private TextView submitButton;


    /**
     * Holds the checked ids as "id1,id2,", always ending in a comma, which SubmitThread strips. It
     * is cleared at the start of every submit click, so earlier clicks leave nothing behind.
     */
    private StringBuffer selectedIds = new StringBuffer();

    @Override
    public boolean isBackButton() {
        return true;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.supermarket_add_layout;
    }

    @Override
    protected void intiView() {
        TextView titleText = (TextView) findViewById(R.id.header_title_text);
        titleText.setText(title);

        listView = (MyListView) findViewById(R.id.supermarket_add_listview);

        submitButton = (TextView) findViewById(R.id.supermarket_add_textview_btn);


        // Pulling to refresh moves on to the next page rather than reloading the current one. Each
        // pull starts a new LoadThread, which fixes its page when it is built.
        listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo++;
                new LoadThread().start();
            }
        });

        // The first page loads as soon as the views exist. Its arrival is what creates the
        // adapter.
        new LoadThread().start();
    }

    @Override
    protected void initListener() {

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks checkedStates by index and takes the matching entry of ids. Both lists
                // grow together in LoadThread, so index i refers to the same row in each.
                selectedIds.setLength(0);
                for (int i = 0; i < checkedStates.size(); i++) {
                    if (checkedStates.get(i)) {
                        selectedIds.append(ids.get(i) + ",");
                    }
                }
                // Submitting only when something was appended guarantees SubmitThread's substring
                // has at least one character to strip.
                if (selectedIds.length() > 0) {
                    new SubmitThread().start();
                } else {
                    AppUtils.getInstance().showToast("请选择房源");
                }
            }
        });
    }

    @Override
    protected void initData() {

    }


    /**
     * The page to request next. It starts at 1 and is only ever incremented, by onRefresh.
     */
    private int pageNo = 1;


    /**
     * One entry per loaded row, in display order. Their sizes always match the number of rows
     * appended to the adapter.
     */
    private List<Boolean> checkedStates = new ArrayList<>();
    private List<String> ids = new ArrayList<>();

    class ViewHolder {
        public ImageView image;
        public TextView nameText;
        public TextView locationText;
        public TextView priceText;
        public TextView depositText;
        public CheckBox checkBox;
    }

    class ListAdapter extends BaseAdapter {

        private Context context;
        private SupermarketAddBean bean;

        public ListAdapter(Context context, SupermarketAddBean bean) {
            this.context = context;
            this.bean = bean;
        }

        /**
         * Merges the new page's rows into the adapter's existing bean, then overwrites its status
         * and message with the latest page's values.
         */
        public void appendData(SupermarketAddBean bean) {
            this.bean.addData(bean.getData());
            this.bean.setStatus(bean.getStatus());
            this.bean.setMessage(bean.getMessage());
        }

        /**
         * Logs bean.size() but returns the size of the data list, which is the row count the list
         * view uses.
         */
        @Override
        public int getCount() {
            AppUtils.getInstance().logMessage("data.size() = " + bean.size());
            return bean.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return bean.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A fresh row view is inflated on every call and convertView is not reused. That is why
         * each row's checkbox state is restored from checkedStates and not kept in the view.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            convertView = View.inflate(getApplicationContext(), R.layout.supermarket_add_list_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.house_list_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.house_list_name);
            viewHolder.locationText = (TextView) convertView.findViewById(R.id.house_list_name2);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.house_list_name3);
            viewHolder.depositText = (TextView) convertView.findViewById(R.id.house_list_name4);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.supermarket_add_check);
            convertView.setTag(viewHolder);

            final SupermarketAddBean.DataBean bean = this.bean.getData().get(position);

            // The checkbox is only ever set to checked here. Unchecked rows keep the layout's
            // initial state.
            if (checkedStates.get(position)) viewHolder.checkBox.setChecked(true);

            // The click toggles the stored state for this position. This keeps checkedStates in
            // step with what the user sees, which the submit button later reads.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkedStates.get(position)) {
                        checkedStates.set(position, false);
                    } else {
                        checkedStates.set(position, true);
                    }
                    AppUtils.getInstance().logMessage("isChecked() = " + String.valueOf(checkedStates.get(position)));
                }
            });

            x.image().bind(viewHolder.image, bean.getThumb_url());

            viewHolder.nameText.setText(bean.getName());
            // Picks the label by which fields are non-empty: "[city - area]" when both are,
            // "[city]" or "[area]" when only one is, and 暂无 when neither is.
            if (!bean.getCity().equals("") && !bean.getArea().equals("")) {
                viewHolder.locationText.setText("[" + bean.getCity() + " - " + bean.getArea() + "]");
            } else if (!bean.getCity().equals("")) {
                viewHolder.locationText.setText("[" + bean.getCity() + "]");
            } else if (!bean.getArea().equals("")) {
                viewHolder.locationText.setText("[" + bean.getArea() + "]");
            } else {
                viewHolder.locationText.setText("暂无");
            }

            // The price text is taken before its last 元 by the helper, then the per-square-metre
            // unit is appended. The commission below is built the same way.
            String priceStr = AppUtils.getInstance().substringBeforeLast(bean.getRefeprice(), "元");
            viewHolder.priceText.setText(priceStr + "元/m²");
            String depositStr = AppUtils.getInstance().substringBeforeLast(bean.getSells(), "元");
            viewHolder.depositText.setText("佣金:" + depositStr + "元");

            return convertView;
        }
    }


    class LoadThread extends BaseThread {
        private SupermarketAddBean bean;
        // The page is taken when the thread is made, so a pull that comes before this thread runs
        // cannot make it skip its page.
        private final int page = pageNo;

        /**
         * Posts the page number fixed at construction. The string "-1" from HttpUtils.postText is
         * treated as a failed request, and the message is returned as null in that case.
         */
        @Override
        public Message initThread(Message msg) {
            String url = ApiConfig.newHouseListPagedUrl;
            String parameter = "page_no=" + page;
            String result = HttpUtils.postText(url, parameter);
            if (!result.equals("-1"))//如果请求数据成功
            {
                // The parsed result is kept in this thread's own field bean, which initHandler
                // reads, so an overlapping SubmitThread cannot replace it.
                bean = new Gson().fromJson(result, SupermarketAddBean.class);
                msg.obj = bean;
            } else {
                msg = null;
                AppUtils.getInstance().logMessage("数据获取失败result= " + result);
            }
            return msg;
        }

        @Override
        public void initHandler(Message msg) {
            // Status 200 adds the page. 403 is read as the end of the list and only shows a toast.
            // Any other status changes nothing.
            if (bean.getStatus() == 200) {
                // The first page to arrive creates the adapter, and later pages append to it. Both
                // paths add a row state and an id for each row.
                if (adapter == null) {//如果是第一页
                    for (SupermarketAddBean.DataBean row : bean.getData()) {
                        checkedStates.add(false);
                        ids.add(row.getId());
                    }
                    adapter = new ListAdapter(getApplicationContext(), bean);
                    listView.setAdapter(adapter);
                } else {//非第一页
                    for (SupermarketAddBean.DataBean row : bean.getData()) {
                        checkedStates.add(false);
                        ids.add(row.getId());
                    }
                    adapter.appendData(bean);
                    adapter.notifyDataSetChanged();
                }
            } else if (bean.getStatus() == 403) {
                AppUtils.getInstance().showToast("没有更多数据了.");
            }
        }
    }

    /**
     * Posts the user's id as khid and the selected ids as lpid. It parses the reply into a
     * SupermarketAddBean and reads only its status.
     */
    class SubmitThread extends BaseThread {
        private SupermarketAddBean bean;

        @Override
        public Message initThread(Message msg) {
            AppUtils.getInstance().logMessage("提交的id == " + String.valueOf(selectedIds));
            AppUtils.getInstance().logMessage("提交的id == " + selectedIds.substring(0, selectedIds.length() - 1));
            String url = ApiConfig.agencyHouseUrl;
            // Drops the trailing comma. For example, checked ids "12" and "15" give selectedIds
            // "12,15," and the request parameter "lpid=12,15".
            String parameter = "khid=" + loginData.getData().getId() + "&lpid=" + selectedIds.substring(0, selectedIds.length() - 1);
            String result = HttpUtils.postText(url, parameter);
            if (!result.equals("-1"))//如果请求数据成功
            {
                bean = new Gson().fromJson(result, SupermarketAddBean.class);
                msg.obj = bean;
            } else {
                msg = null;
                AppUtils.getInstance().logMessage("数据获取失败result= " + result);
            }
            return msg;
        }

        @Override
        public void initHandler(Message msg) {
            // Only status 200 closes the screen. With any other status the selection stays in
            // place for another try.
            if (bean.getStatus() == 200) {
                AppUtils.getInstance().showToast("提交成功");
                finish();
            }
        }
    }
}
