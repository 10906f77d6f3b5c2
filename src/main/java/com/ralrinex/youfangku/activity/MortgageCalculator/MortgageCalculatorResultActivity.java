/*
 * Computes a loan repayment schedule from the extras OneFragment sends, then shows the totals and
 * one row per month. onCreate reads the extras into principal, monthlyRate and the period counts,
 * finds the views, then lets setupResultList pick the equal-installment or equal-principal builder
 * by type. Each builder returns rows as "period;principal;interest;payment" and also writes the
 * totals into the header TextViews, so initViews must run first. The list adapter splits each row
 * back into its fields.
 */
package com.ralrinex.youfangku.activity.MortgageCalculator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrinex.youfangku.R;

import java.text.DecimalFormat;


public class MortgageCalculatorResultActivity extends AppCompatActivity {

    private TextView moneyText,interestText,monthText;
    private ScrollView scrollView;
    private ListView resultList;
    private String[] rows;
    private double totalPayment = 0.0;
    private double monthlyRate;
    private double principal;
    private int periods;
    private double totalInterest = 0.0;
    private int periodCount;
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mortgagecalculator_result_layout);
        loadExtras();
        initViews();

        setupResultList();
    }

    /**
     * Money is in ten-thousands, interest an annual percent and term in years. "100", "4.9" and
     * "20" give principal 1,000,000, monthlyRate 0.049/12 ≈ 0.0040833 and 240 periods. A missing
     * or non-numeric extra throws.
     */
    private void loadExtras() {

        Bundle bundle = getIntent().getExtras();
        String money = bundle.getString("money");
        String interest = bundle.getString("interest");
        String term = bundle.getString("term");
        type = bundle.getString("type");

        principal =  Double.valueOf(money);
        principal = principal*10000;

        monthlyRate =  Double.valueOf(interest)/100/12;
        periods = Integer.valueOf(term);
        periods = periods * 12 ;
        // periodCount equals periods, so each builder shows one row per month.
        periodCount = Integer.valueOf(term);
        periodCount = periodCount*12;

    }

    public void initViews(){

        scrollView = (ScrollView) (findViewById(R.id.mc_result_scroll));
        moneyText = (TextView) (findViewById(R.id.mc_result_money));
        interestText = (TextView) (findViewById(R.id.mc_result_interest));
        monthText = (TextView) (findViewById(R.id.mc_result_month));
        resultList = (ListView) (findViewById(R.id.mc_result_list));
        scrollView.smoothScrollTo(0,0);

    }

    public void setupResultList(){
        // OneFragment only sends "1" or "2"; any other value leaves rows unset for the adapter.
        if(type.equals("1")){
            rows = buildEqualInstallment(periods,periodCount);
        }else if(type.equals("2")){
            rows = buildEqualPrincipal(periods,periodCount);
        }
        resultList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.length;
            }

            @Override
            public Object getItem(int i) {
                return rows[i];
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mortgagecalculator_result_item,null);
                TextView periodText = (TextView)view.findViewById(R.id.mc_item_text1);
                TextView paymentText = (TextView)view.findViewById(R.id.mc_item_text2);
                TextView principalText= (TextView)view.findViewById(R.id.mc_item_text3);
                TextView interestPartText = (TextView)view.findViewById(R.id.mc_item_text4);

                // Fields 0 to 3 are period, principal part, interest part and payment, shown in
                // text1, text3, text4 and text2.
                String[] fields =rows[i].split(";");

                periodText.setText(fields[0]);
                paymentText.setText(fields[3]);
                principalText.setText(fields[1]);
                interestPartText.setText(fields[2]);
                return view;
            }
        });
    }

    // equal monthly installments; each row is "period;principal;interest;payment"
    public String[] buildEqualInstallment(int months,int rowCount){
        // A rowCount of 0 means one row per month. rowCount must not exceed months, because the
        // per-month arrays hold only months slots.
        if(rowCount==0){
            rowCount=months;
        }
        String[] result = new String[rowCount];
        String[] M= new String[months];
        String[] PM =new String[months];
        String[] IM =new String[months];
        double m = 0.0;
        double pm = 0.0;
        double im = 0.0;
        DecimalFormat df = new DecimalFormat("0.00");

        for (int i=0;i<rowCount;i++){
            // For 0-based i, P·r·(1+r)^i/((1+r)^n−1) is the principal repaid in month i+1. im is
            // the rest of the payment pm, which stays fixed. With P 1,000,000, 4.9% a year and n
            // 240, pm ≈ 6544.44. A zero monthlyRate makes the denominator 0 and every figure NaN.
            m = principal*monthlyRate*Math.pow((1+monthlyRate),i)/(Math.pow((1+monthlyRate),months)-1);
            M[i]=df.format(m);
            im = principal*monthlyRate*(Math.pow((1+monthlyRate),months)-Math.pow((1+monthlyRate),i))/(Math.pow((1+monthlyRate),months)-1);
            IM[i]= df.format(im);
            pm = principal*monthlyRate*Math.pow((1+monthlyRate),months)/(Math.pow((1+monthlyRate),months)-1);
            PM[i]=df.format(pm);
            result[i]=""+(i+1)+";"+M[i]+";"+IM[i]+";"+PM[i];
            totalPayment = totalPayment+principal*monthlyRate*Math.pow((1+monthlyRate),i-1)/(Math.pow((1+monthlyRate),months)-1);
            double interestCurMonth =  principal*monthlyRate*(Math.pow((1+monthlyRate),months)-Math.pow((1+monthlyRate),i-1))/(Math.pow((1+monthlyRate),months)-1);

            totalInterest += interestCurMonth;
        }

        // The loop's totals are replaced by closed forms here: the total is pm × months and the
        // interest is that minus principal, about 1,570,665.6 and 570,665.6 in the example above.
        double monthPayment = principal*monthlyRate*Math.pow((1+monthlyRate),months)/(Math.pow((1+monthlyRate),months)-1);
        totalPayment = monthPayment*months;
        totalInterest = monthPayment*months - principal;
        String totalPay = df.format(totalPayment);
        String interestPay = df.format(totalInterest);
        moneyText.setText(totalPay);
        interestText.setText("利息总额(元)∶"+interestPay);
        // Field 3 of the first row is the fixed monthly payment.
        monthText.setText("月供金额(元)∶"+result[0].split(";")[3]);
        return result;
    }

    // equal principal per period; each row is "period;principal;interest;payment"
    public String[] buildEqualPrincipal(int months,int rowCount){
        if(rowCount==0){
            rowCount=months;
        }
        String[] result = new String[rowCount];
        String[] monthPrincipal =new String[months];
        String[] monthInterest =new String[months];
        String[] monthPrice =new String[months];
        DecimalFormat df = new DecimalFormat("0.00");
        // duibenjin is the principal repaid before the current month, so interest falls by P/n × r
        // each month. With P 120,000, n 12 and r 0.005, month 1 pays 10,000 + 600 and month 2 pays
        // 10,000 + 550.
        double duibenjin = 0.00;
        for(int i=0;i<rowCount;i++){
            monthPrincipal[i]=df.format(principal/months);
            monthInterest[i] = df.format((principal-duibenjin)*monthlyRate);
            monthPrice[i]=df.format(principal/months+(principal-duibenjin)*monthlyRate);
            duibenjin = duibenjin+principal/months;
            result[i]=""+(i+1)+";"+monthPrincipal[i]+";"+  monthInterest[i]+";"+monthPrice[i];
        }
        // The mean monthly payment in closed form, P·r − r·(P/n)·(n−1)/2 + P/n, is 600 − 275 +
        // 10,000 = 10,325 in that example. That gives a total of 123,900 and interest of 3,900.
        double averagePayment = principal*monthlyRate -monthlyRate*(principal/months)*(months-1)/2+principal/months;
        totalPayment = averagePayment*months;
        totalInterest = totalPayment - principal;
        String totalPay = df.format(totalPayment);
        String interestPay= df.format(totalInterest);
        moneyText.setText(totalPay);
        interestText.setText("利息总额(元)∶"+interestPay);
        // The first row has the largest payment because interest only falls after it.
        monthText.setText("最高月供(元)∶"+result[0].split(";")[3]);
        return result;
    }


}
