/*
 * Shows a list of wallet commission requests, each row giving a status label, a submission time,
 * the requested amount and a status message. The list travels in the fragment arguments as a
 * Serializable under the key "list", so the constructor that takes items is the one to use when
 * creating the fragment. onCreateView reads the list back before building an adapter that renders
 * every row straight from it.
 */
package com.ralrinex.youfangku.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.bean.WalletOldBean;

import java.io.Serializable;
import java.util.List;

@SuppressLint("ValidFragment")
public class UserWalletTypeOldButtonTwoWholeFragment extends Fragment {
    /**
     * Kept in the arguments as passed by the caller, so a fragment recreated after rotation or a
     * restore gets it back; the adapter reads it again for every row.
     */
    private List<WalletOldBean.DataBeanX.SqdataBean> walletItems;

    /**
     * Needed by the framework to recreate the fragment; the items then come from the saved
     * arguments, not from this constructor.
     */
    public UserWalletTypeOldButtonTwoWholeFragment() {
    }

    public UserWalletTypeOldButtonTwoWholeFragment(List<WalletOldBean.DataBeanX.SqdataBean> items) {
        Bundle args = new Bundle();
        // The cast requires the passed list to be a Serializable implementation; it is stored
        // under "list", the same key onCreateView reads.
        args.putSerializable("list", (Serializable) items);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on every view creation, so a recreated fragment gets the list back from its
        // arguments.
        walletItems = (List<WalletOldBean.DataBeanX.SqdataBean>) getArguments().getSerializable("list");
        View view = inflater.inflate(R.layout.user_wallet_button_two_fragment_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.user_wallet_button_two_fragment_listview);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return walletItems.size();
            }

            @Override
            public Object getItem(int i) {
                return walletItems.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // Each call inflates a new row and convertView is not reused, so no state carries
                // over from a recycled view.
                View itemView = View.inflate(getContext(), R.layout.user_wallet_button_two_fragment_item, null);
                TextView typeTextView = (TextView) itemView.findViewById(R.id.wallet_button_two_fragment_item_type);
                TextView timeTextView = (TextView) itemView.findViewById(R.id.wallet_button_two_fragment_item_date);
                TextView rmbTextView = (TextView) itemView.findViewById(R.id.wallet_button_two_fragment_item_money);
                TextView contentTextView = (TextView) itemView.findViewById(R.id.wallet_button_two_fragment_item_content);
                // Status codes 0 to 3 choose the label, its background colour and the message; any
                // other code leaves the layout's defaults in place. Only code 3 uses the second
                // colour.
                switch (walletItems.get(i).getZT()) {
                    case 0:
                        typeTextView.setText("未处理");
                        typeTextView.setBackgroundResource(R.color.color_229911);
                        contentTextView.setText("请耐心等待管理中心审核。");
                        break;
                    case 1:
                        typeTextView.setText("已处理");
                        typeTextView.setBackgroundResource(R.color.color_229911);
                        contentTextView.setText("审核已通过，请等待放款。");
                        break;
                    case 2:
                        typeTextView.setText("审核未通过");
                        typeTextView.setBackgroundResource(R.color.color_229911);
                        contentTextView.setText("审核未通过，请联系工作人员。");
                        break;
                    case 3:
                        typeTextView.setText("已放款");
                        typeTextView.setBackgroundResource(R.color.color_fd4a39);
                        contentTextView.setText("佣金已到账，请注意查收。");
                        break;
                    default:
                        break;
                }

                String tjsj = walletItems.get(i).getTJSJ();
                AppUtils.getInstance().logMessage("shsjshsj === " + tjsj);
                // An empty time shows a blank field; any other value must hold at least 12
                // characters laid out as year, month, day, hour and minute.
                if (tjsj.equals("")) {
                    timeTextView.setText("");
                } else {
                    // Characters 0-3 become the year, 4-5 the month, 6-7 the day, 8-9 the hour and
                    // 10-11 the minute, joined as year-month-day hour:minute; anything after
                    // character 11, such as seconds, is dropped.
                    String year = tjsj.substring(0, 4);
                    String month = tjsj.substring(4, 6);
                    String day = tjsj.substring(6, 8);
                    //时间转换 HH mm
                    String hour = tjsj.substring(8, 10);
                    String minute = tjsj.substring(10, 12);
                    timeTextView.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                }

                // The amount is shown as returned by the bean, after a fixed label, with no
                // formatting.
                rmbTextView.setText("申请佣金：" + walletItems.get(i).getJE());
                return itemView;
            }
        });
        return view;
    }
}
