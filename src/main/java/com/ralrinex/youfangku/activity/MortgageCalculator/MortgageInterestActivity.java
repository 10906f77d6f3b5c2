/*
 * Lists ten annual rates derived from the base rate passed in, from 1.3 times down to 0.7 times,
 * and returns the tapped one to the caller. onCreate reads the base rate, loadRates builds a label
 * list and a matching numeric list, and the adapter shows the labels. A tap sends the label and
 * the number back with result code 2, then finishes.
 */
package com.ralrinex.youfangku.activity.MortgageCalculator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrinex.youfangku.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MortgageInterestActivity extends AppCompatActivity {

    private ListView listView;
    private List<String> labels ;
    private List<Double> rates ;
    private double baseRate ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mortgagecalculator_selectlist_layout);
        // "tate" is an annual percent string. OneFragment sends the base rate of its term, so the
        // multiples apply to it. For example, 4.9 × 1.1 = 5.39, also when picked again. A null or
        // non-numeric extra throws.
        baseRate = Double.parseDouble(getIntent().getStringExtra("tate"));
        loadRates();
        initView();
        setupAdapter();
    }

    private void initView(){
        listView = (ListView)(findViewById(R.id.mc_term_list));
    }


    /**
     * labels and rates are parallel: entry i of one must describe entry i of the other, because
     * the click handler reads both with the same index.
     */
    private void loadRates(){
        // Locale.US makes the decimal separator a dot, so the strings below parse back with
        // Double.parseDouble. A comma separator would make that parsing throw.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        labels = new ArrayList<String>();
        labels.add("最新基准利率1.3倍("+df.format(baseRate*1.3)+"%)");
        labels.add("最新基准利率1.2倍("+df.format(baseRate*1.2)+"%)");
        labels.add("最新基准利率1.1倍("+df.format(baseRate*1.1)+"%)");
        // The base entry uses baseRate unformatted, so 4.9 shows as 4.9, not 4.90.
        labels.add("最新基准利率("+baseRate+"%)");
        labels.add("最新基准利率95折("+df.format(baseRate*0.95)+"%)");
        labels.add("最新基准利率9折("+df.format(baseRate*0.9)+"%)");
        labels.add("最新基准利率88折("+df.format(baseRate*0.88)+"%)");
        labels.add("最新基准利率85折("+df.format(baseRate*0.85)+"%)");
        labels.add("最新基准利率8折("+df.format(baseRate*0.8)+"%)");
        labels.add("最新基准利率7折("+df.format(baseRate*0.7)+"%)");

        rates = new ArrayList<Double>();
        // Each rate is rounded to two places by formatting and parsing, so it matches its label:
        // 4.75 × 1.2 shows as 5.70 and is stored as 5.7.
        rates.add(Double.parseDouble(df.format(baseRate*1.3)));
        rates.add(Double.parseDouble(df.format(baseRate*1.2)));
        rates.add(Double.parseDouble(df.format(baseRate*1.1)));
        rates.add(baseRate);
        rates.add(Double.parseDouble(df.format(baseRate*0.95)));
        rates.add(Double.parseDouble(df.format(baseRate*0.9)));
        rates.add(Double.parseDouble(df.format(baseRate*0.88)));
        rates.add(Double.parseDouble(df.format(baseRate*0.85)));
        rates.add(Double.parseDouble(df.format(baseRate*0.8)));
        rates.add(Double.parseDouble(df.format(baseRate*0.7)));
    }

    private void setupAdapter(){

        listView.setAdapter(new BaseAdapter() {
            private TextView labelText;

            @Override
            public int getCount() {
                return labels.size();
            }

            @Override
            public Object getItem(int i) {
                return labels.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mortgagecalculator_term_item,null);
                labelText = (TextView)view.findViewById(R.id.mc_term_text);
                labelText.setText(labels.get(i));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // i is final so the listener keeps the row's position. The value goes out
                        // as text, such as "5.7".
                        intent.putExtra("interestName",labels.get(i));
                        intent.putExtra("interestValue",rates.get(i)+"");
                        // OneFragment tells this reply apart by request code 2, not by this result
                        // code.
                        MortgageInterestActivity.this.setResult(2,intent);
                        MortgageInterestActivity.this.finish();
                    }
                });
                return view;
            }
        });
    }
}
