/*
 * Collects a loan amount, a term and a repayment type, then hands them as strings to the mortgage
 * result screen. onCreateView binds the views, attaches the listeners and then seeds a 20-year
 * term at rate 3.25. Tapping the term row opens a term picker for result code 1. onActivityResult
 * then replaces the term text and value and picks the rate from the returned years. The radio
 * group keeps loanType current. Submit packs money, term, interest and type into a Bundle, but
 * only when the trimmed amount is non-empty.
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

/**
 * The fields below persist between clicks: termValue and interestRate change only through
 * setDefaultValues and onActivityResult, and loanType changes only through the radio listener.
 */
public class TwoFragment extends Fragment {
    private EditText moneyInput;
    private TextView termView;
    private RadioGroup typeGroup;
    private LinearLayout termLayout;
    private Button submitButton;

    private String termValue; // loan term in years
    private String interestRate; // interest rate for the chosen term
    private int loanType = 1;  // 1 when mc_one is checked, 2 when mc_two is checked

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mortgagecalculator_fragment_two, null);
        moneyInput = (EditText) view.findViewById(R.id.mc_money);
        termView = (TextView) view.findViewById(R.id.mc_term);
        typeGroup = (RadioGroup) view.findViewById(R.id.mc_type);
        termLayout = (LinearLayout) view.findViewById(R.id.mc_term_layout);
        submitButton = (Button) view.findViewById(R.id.mc_submit);
        // Defaults must be applied after the views are looked up, because setTerm writes straight
        // into termView.
        setListeners();
        setDefaultValues();

        return view;
    }

    /**
     * These defaults match the rate chosen in onActivityResult for terms longer than 5 years, so
     * the screen starts in a consistent state.
     */
    private void setDefaultValues() {
        setTerm("20");
        setInterest("3.25");
    }

    private void setTerm(String term) {
        // Builds the label from the years and the month count: "20" becomes "20年 ( 240期 )". The
        // term must be a decimal integer string, or parseInt throws NumberFormatException.
        termView.setText(term + "年 ( " + Integer.parseInt(term) * 12 + "期 )");
        termValue = term;
    }

    private void setInterest(String interest) {
        interestRate = interest;
    }

    private void setListeners() {
        termLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MortgageTermActivity.class);
                // Request code 1 is the only case handled in onActivityResult, so the two values
                // must stay equal.
                startActivityForResult(intent, 1);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = moneyInput.getText().toString().trim();
                // Only whitespace counts as empty here; any other text, numeric or not, is
                // forwarded unchecked to the result screen.
                if (!money.equals("")) {
                    Intent intent = new Intent(getContext(), MortgageCalculatorResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("money", money);
                    bundle.putString("term", termValue);
                    bundle.putString("interest", interestRate);
                    // The result screen receives the type as the string "1" or "2".
                    bundle.putString("type", String.valueOf(loanType));
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (money.equals("")) {
                    AppUtils.getInstance().showToast("请填写贷款金额");
                }
            }
        });
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking an id other than these two leaves loanType at its previous value.
                switch (checkedId) {
                    case R.id.mc_one:
                        loanType = 1;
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
        // A null Intent leaves the term and rate unchanged; resultCode is never inspected, so only
        // the presence of data decides.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    String termName = data.getStringExtra("termName");
                    // The picker's label is shown as given, not rebuilt in the "年 ( 期 )" format
                    // that setTerm uses.
                    termView.setText(termName);
                    termValue = data.getStringExtra("termValue");
                    // The rate is chosen from the returned years: "5" or less gives 2.75, while
                    // "10" gives 3.25. termValue must parse as an integer.
                    if (Integer.parseInt(termValue) <= Integer.parseInt("5")) {
                        setInterest("2.75");
                    } else {
                        setInterest("3.25");
                    }
                    break;
            }
        }
    }

}
