/*
 * Lists loan terms of 1 to termYears years and returns the tapped one to the caller with result
 * code 1. Row i shows i+1 years and its month count. The reply carries that label and the year
 * count as a string, then the activity finishes.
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

public class MortgageTermActivity extends AppCompatActivity {


    private ListView listView;

    /**
     * Number of rows; row i stands for i+1 years.
     */
    private int termYears = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mortgagecalculator_selectlist_layout);

        initView();

        setupAdapter();
    }

    private void initView(){
        listView = (ListView)(findViewById(R.id.mc_term_list));
    }

    private void setupAdapter(){

        listView.setAdapter(new BaseAdapter() {
            private TextView termText;
            @Override
            public int getCount() {
                return termYears;
            }

            @Override
            public Object getItem(int i) {
                // The item is the year count, one more than the position.
                return i+1;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mortgagecalculator_term_item,null);
                termText = (TextView)view.findViewById(R.id.mc_term_text);
                // For i 19 this reads "20年 ( 240期 ) ".
                final String label  =(i+1)+"年 ( "+(i+1)*12+"期 ) ";
                termText.setText(label);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("termName",label);
                        // Sent as text, such as "20"; OneFragment parses it with Integer.parseInt
                        // to pick a base rate.
                        intent.putExtra("termValue",""+(i+1));
                        MortgageTermActivity.this.setResult(1,intent);
                        MortgageTermActivity.this.finish();
                    }
                });
                return view;
            }
        });
    }

}
