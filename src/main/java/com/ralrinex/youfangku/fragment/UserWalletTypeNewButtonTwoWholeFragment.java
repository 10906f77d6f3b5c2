/*
 * Shows a list of wallet commission application records, each with a status badge, a message, the
 * submit time and the amount. The list given to the constructor is put in the fragment's arguments
 * under "list", and onCreateView reads it back from there. Each row maps the status code ZT (0 to
 * 3) to a label, a background colour and a message. The submit time TJSJ is reformatted from
 * packed digits into a dashed date and a time.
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
import com.ralrinex.youfangku.bean.WalletNewBean;

import java.io.Serializable;
import java.util.List;

/**
 * Keeps the given list in its arguments, so a fragment recreated after rotation or a restore gets
 * it back. The adapter reads it on every call, so later changes to the list show on the next
 * redraw.
 */
@SuppressLint("ValidFragment")
public class UserWalletTypeNewButtonTwoWholeFragment extends Fragment {

    /**
     * Assigned from the arguments in onCreateView; the adapter's methods all read this field
     * rather than holding their own copy.
     */
    private List<WalletNewBean.DataBeanX.NewsqdataBean> items;
    /**
     * Used when the framework recreates the fragment; a fragment built this way needs arguments
     * with a "list" entry before its view is created, because onCreateView reads getArguments()
     * without a null check.
     */
    public UserWalletTypeNewButtonTwoWholeFragment(){
    }

    public UserWalletTypeNewButtonTwoWholeFragment(List<WalletNewBean.DataBeanX.NewsqdataBean> list){
        Bundle args = new Bundle();
        // The cast needs the passed list to be Serializable, such as an ArrayList; any other List
        // type fails here with ClassCastException.
        args.putSerializable("list", (Serializable) list);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        items = (List<WalletNewBean.DataBeanX.NewsqdataBean>) getArguments().getSerializable("list");
        View view = inflater.inflate(R.layout.user_wallet_button_two_fragment_layout,null);
        ListView listView = view.findViewById(R.id.user_wallet_button_two_fragment_listview);
        listView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = View.inflate(getContext(), R.layout.user_wallet_button_two_fragment_item, null);
                TextView type = view.findViewById(R.id.wallet_button_two_fragment_item_type);
                TextView date = view.findViewById(R.id.wallet_button_two_fragment_item_date);
                TextView money = view.findViewById(R.id.wallet_button_two_fragment_item_money);
                TextView content = view.findViewById(R.id.wallet_button_two_fragment_item_content);
                // A ZT value outside 0 to 3 matches no case, so the badge and message keep
                // whatever the item layout defines.
                switch (items.get(position).getZT()){
                    case 0://待审批状态
                        type.setText("未处理");
                        // States 0, 1 and 2 share color_229911; only state 3, paid out, uses
                        // color_fd4a39.
                        type.setBackgroundResource(R.color.color_229911);
                        content.setText("请耐心等待管理中心审核。");
                        break;

                    case 1://审批通过状态
                        type.setText("已处理");
                        type.setBackgroundResource(R.color.color_229911);
                        content.setText("审核已通过，请等待放款。");
                        break;

                    case 2://审批不通过状态
                        type.setText("审核未通过");
                        type.setBackgroundResource(R.color.color_229911);
                        content.setText("审核未通过，请联系工作人员。");
                        break;

                    case 3://审核通过并且放款成功
                        type.setText("已放款");
                        type.setBackgroundResource(R.color.color_fd4a39);
                        content.setText("佣金已到账，请注意查收。");
                        break;

                }
                String tjsj = items.get(position).getTJSJ();//提交时间
                // Non-empty values are read as packed digits: characters 0-3 give the year, 4-5
                // the month, 6-7 the day, 8-9 the hour and 10-11 the minute, so they must be at
                // least 12 characters long or substring throws; a null TJSJ throws on equals.
                if (!tjsj.equals("")){
                    String year = tjsj.substring(0,4);
                    String month = tjsj.substring(4,6);
                    String day = tjsj.substring(6,8);
                    String hour = tjsj.substring(8,10);
                    String min = tjsj.substring(10,12);
                    date.setText(year+"-"+month+"-"+day+" "+hour+":"+min);
                }else {
                    date.setText("");
                }
                // JE is appended exactly as received after the label, with no number formatting.
                money.setText("申请佣金："+items.get(position).getJE());//金额

                return view;
            }

        });

        return view;
    }
}
