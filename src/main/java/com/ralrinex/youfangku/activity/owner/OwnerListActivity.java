/*
 * Shows the current user's own house listings. LoadOwnerListThread posts the user's id to the
 * house-list endpoint and parses the JSON reply into OwnerSendBean in its background step. Its
 * initHandler then either gives the data rows to a new OwnerAdapter or clears the list and shows
 * the empty label. Each row's delete button starts DeleteHouseThread, which posts the user and
 * house ids and then removes that row from ownerList. The modify button and a plain tap on the row
 * open other activities, passing the row's bean as the "list" extra.
 */
package com.ralrinex.youfangku.activity.owner;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.HttpUtils;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.base.BaseActivity;
import com.ralrinex.youfangku.base.BaseThread;
import com.ralrinex.youfangku.bean.OwnerSendBean;

import java.util.List;

import org.xutils.x;

public class OwnerListActivity extends BaseActivity {

    private ListView listView;
    private OwnerAdapter adapter;
    private OwnerSendBean ownerData;
    private List<OwnerSendBean.DataBean> ownerList;
    /**
     * Header text, written into the header title view in intiView.
     */
    private String title = "我的房源";

    /**
     * These row-view fields are reassigned on every getView call, so they only ever point at the
     * most recently built row; the click listeners use the captured local owner, not these fields.
     */
    private TextView nameText;
    private Button modifyButton, removeButton;
    private TextView emptyText;
    private TextView housetypeText;
    private TextView addressText;
    private TextView priceText;
    private ImageView itemImage;

    /**
     * Shared by the touch listeners of all rows. ACTION_DOWN sets it, any ACTION_MOVE clears it,
     * and ACTION_UP opens the detail screen only if it is still set, so a tap opens a listing but
     * a drag does not.
     */
    private boolean touchDown = false;

    @Override
    public int getCCID() {
        return 0x0000040d;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.owner_list_layout;
    }

    @Override
    protected void intiView() {
        TextView textView = (TextView) findViewById(R.id.header_title_text);
        textView.setText(title);
        listView = (ListView) findViewById(R.id.owner_list);
        emptyText = (TextView) findViewById(R.id.no);
        new LoadOwnerListThread().start();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public boolean isLoginAfterShow() {
        return true;
    }

    @Override
    public boolean isBackButton() {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means the activity does not consume touch events that no view handled.
        return false;
    }

    class LoadOwnerListThread extends BaseThread {
        @Override
        public Message initThread(Message message) {
            String text = "";
            // The request body is form-encoded as "uid=<id>", and a reply of exactly "-1" from
            // postText is treated as a failed request.
            String data = "uid=" + MainActivity.loginData.getData().getId();
            text = HttpUtils.postText(ApiConfig.newHouseListUrl, data);
            if (text.equals("-1")) {
                AppUtils.getInstance().logMessage("业主中心列表加载失败");
                // On failure the returned message is null and ownerData keeps whatever an earlier
                // load stored.
                message = null;
            } else {
                AppUtils.getInstance().logMessage("业主中心列表加载成功");
                //解析
                // ownerData is set on the loading thread and read later in initHandler.
                ownerData = new Gson().fromJson(text, OwnerSendBean.class);
                AppUtils.getInstance().logMessage("业主中心列表解析");

            }
            return message;
        }

        @Override
        public void initHandler(Message message) {
            // Success is judged by the server's message text matching "返回成功" exactly, not by a
            // status code. Any other text empties the list and shows the "no listings" label and
            // toast.
            if (ownerData.getMessage().equals("返回成功")) {
                ownerList = ownerData.getData();

                // A fresh adapter is made on every successful load; DeleteHouseThread later
                // notifies whichever adapter is current.
                adapter = new OwnerAdapter();
                listView.setAdapter(adapter);
                AppUtils.getInstance().logMessage("成功");
            } else {
                listView.setAdapter(null);
                emptyText.setVisibility(View.VISIBLE);
                AppUtils.getInstance().showToast("暂无房源");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again on every resume, so edits and deletions made elsewhere show up
        // when the user returns; not while a logged-out user is still on the login screen.
        if (loginData != null) {
            new LoadOwnerListThread().start();
        }
    }

    class OwnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is read straight from ownerList, which DeleteHouseThread shrinks in place
            // before calling notifyDataSetChanged.
            return ownerList.size();
        }

        @Override
        public Object getItem(int position) {
            return ownerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; nothing here uses the house's own id for this.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is never reused, so each
            // row gets fresh listeners bound to its own owner.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.owner_list_item, null);
            // The final owner is captured by the button and touch listeners below. The row image
            // is loaded from newHouseDetailUrl with the first thumb_url entry appended.
            final OwnerSendBean.DataBean owner = ownerList.get(position);
            itemImage = (ImageView) view.findViewById(R.id.owner_list_image);
            nameText = (TextView) view.findViewById(R.id.owner_list_name);
            housetypeText = (TextView) view.findViewById(R.id.owner_list_name2);
            addressText = (TextView) view.findViewById(R.id.owner_list_name3);
            priceText = (TextView) view.findViewById(R.id.owner_list_name4);
            removeButton = (Button) view.findViewById(R.id.owner_remove_btn);
            modifyButton = (Button) view.findViewById(R.id.owner_modify_btn);
//            利用xUtils可以实现快速显示网络图片
            x.image().bind(itemImage, ApiConfig.newHouseDetailUrl + owner.getThumb_url().get(0));

            nameText.setText(owner.getName());
            housetypeText.setText(owner.getHousetype());
            addressText.setText(owner.getAddress());
            // The total price goes through extractNumber, and "万" (units of ten thousand) is
            // appended.
            priceText.setText(AppUtils.getInstance().extractNumber(owner.getTotal_price()) + "万");


            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = owner.getId();

                    // The row position is passed along, but once the delete succeeds the row is
                    // found in ownerList by its id, as an earlier delete may have moved it.
                    new DeleteHouseThread(id, position).start();
                }
            });


            modifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(),OwnerSendActivity.class);
                    // The bean goes to the edit screen under the same "list" key that the row tap
                    // uses for ContentOwnerActivity.
                    intent.putExtra("list",owner);
                    startActivity(intent);
                }
            });

            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDown = true;
                            break;
                        case MotionEvent.ACTION_UP:
                            if (touchDown) {
                                Intent intent = new Intent(getApplicationContext(),ContentOwnerActivity.class);
                                intent.putExtra("list",owner);
                                startActivity(intent);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            touchDown = false;
                            break;
                    }
                    // Returning false leaves each event unconsumed, so the row's own touch
                    // handling still runs after this listener.
                    return false;
                }
            });
            return view;
        }
    }

    /**
     * Deletes one listing on the server and, once that succeeds, removes it from the shown list.
     */
    private class DeleteHouseThread extends BaseThread {
        private String houseId;
        private int position;

        public DeleteHouseThread(String houseId, int position) {
            this.houseId = houseId;
            this.position = position;
        }

        @Override
        public Message initThread(Message message) {
            String s = "";
            // The body carries both the user id and the house id, as in "uid=7&id=42".
            String data = "uid=" + MainActivity.loginData.getData().getId() + "&id=" + houseId;
            s = HttpUtils.postText(ApiConfig.delSecondHouseSourceUrl, data);
            if (s.equals("-1")) {
                AppUtils.getInstance().showToast("删除失败");
                message = null;
            } else {
                // Any reply other than "-1" that contains "200" anywhere counts as success. For
                // example, a reply such as {"code":200} passes, and anything without those digits
                // is reported as a failed delete.
                if (s.indexOf("200") != -1) {
                    AppUtils.getInstance().showToast("删除成功");
                } else {
                    AppUtils.getInstance().showToast("删除失败");
                    message = null;
                }

            }
            return message;
        }

        @Override
        public void initHandler(Message message) {
            // A linear search by id removes only the first match. If no row matches, nothing is
            // removed, but the adapter is still notified.
            for (int i = 0; i < ownerList.size(); i++) {
                if (ownerList.get(i).getId().equals(houseId)) {
                    ownerList.remove(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

}
