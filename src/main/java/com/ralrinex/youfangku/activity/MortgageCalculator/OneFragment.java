/*
 * Input page for the loan amount, term, rate and repayment type. Term and rate come from
 * MortgageTermActivity and MortgageInterestActivity, which are started for results with request
 * codes 1 and 2 and read back in onActivityResult. Picking a term resets the rate to that term's
 * base rate. Submit passes the amount, term in years, annual rate and type as strings to
 * MortgageCalculatorResultActivity.
 */
package com.ralrinex.youfangku.activity.MortgageCalculator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.util.AppUtils;


public class OneFragment extends Fragment {


    private TextView termText,rateText;
    private EditText amountInput;
    private RadioGroup typeGroup;
    private Button submitButton;
    private LinearLayout termLayout,interestLayout;
    /**
     * term is in years and rate is the annual percent used for the calculation. baseRate is the
     * current term's base rate, which the rate picker multiplies.
     */
    private String term,rate,baseRate;
    /**
     * 1 selects equal installments and 2 equal principal in the result screen.
     */
    private int loanType = 1 ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mortgagecalculator_fragment_one,null);
        amountInput = (EditText)view.findViewById(R.id.mc_money);
        termText = (TextView)view.findViewById(R.id.mc_term);
        rateText = (TextView)view.findViewById(R.id.mc_interest);
        typeGroup = (RadioGroup)view.findViewById(R.id.mc_type);
        termLayout = (LinearLayout)view.findViewById(R.id.mc_term_layout);
        interestLayout = (LinearLayout)view.findViewById(R.id.mc_interest_layout);
        submitButton = (Button)view.findViewById(R.id.mc_submit);

        bindListeners();
        initDefaults();
        return view;
    }

    private void initDefaults(){
        // The defaults match the term table below: 20 years gets 4.9.
        showTerm("20");
        showRate("4.9");
    }
    private void showTerm(String years){
        termText.setText(years+"年 ( "+Integer.parseInt(years)*12+"期 )");
        term = years;
    }
    private void showRate(String percent){
        rateText.setText("最新基准利率("+percent+"%)");
        rate = percent;
        // Setting both fields drops any earlier multiple whenever a base rate is set.
        baseRate = percent;
    }



    private void bindListeners(){

        termLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MortgageTermActivity.class);
                // Started from the fragment, so the reply comes back to this fragment's
                // onActivityResult with request code 1.
                startActivityForResult(intent , 1);
            }
        });

        interestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MortgageInterestActivity.class);
                // Sends the base rate of the term, not a multiple picked earlier.
                intent.putExtra("tate",baseRate);
                startActivityForResult(intent,2 );
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String money = amountInput.getText().toString().trim();
                // Only emptiness after trimming is checked; the result screen reads the amount as
                // ten-thousands.
                if(!money.equals("")){
                    Intent intent = new Intent(getContext(),MortgageCalculatorResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("money",money);
                    bundle.putString("term",term);
                    bundle.putString("interest",rate);
                    bundle.putString("type",String.valueOf(loanType));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if(money.equals("")){
                    AppUtils.getInstance().showToast("请填写贷款金额");
                }

            }
        });
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.mc_one:
                        loanType = 1 ;
                        break;
                    case R.id.mc_two:
                        loanType = 2;
                        break;
                }
            }
        });
    }





    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of a picker gives null data, which leaves every field as it was. Only
        // requestCode is checked, not resultCode.
        if(data!=null){


        if(requestCode == 1){
            String name = data.getStringExtra("termName");
            termText.setText(name);
            term = data.getStringExtra("termValue");
            // the base rate depends on the loan term
            if(term.equals("1")){
                // A 1-year term gets 4.35, 2 to 5 years get 4.75 and longer terms get 4.9, so
                // picking 3 years sets 4.75.
                showRate("4.35");
            }else if(Integer.parseInt(term)<=Integer.parseInt("5")){
                showRate("4.75");

            }else {
                showRate("4.9");

            }
        }else if(requestCode == 2){
            String name = data.getStringExtra("interestName");
            rateText.setText(name);
            // Only rate changes here; baseRate keeps the term's base, so the next rate pick starts
            // from it again.
            rate = data.getStringExtra("interestValue");
        }
        }
    }
}
