/*
 * Tests of the mortgage calculator, reached as a user reaches it. tab opens MainActivity, goes to
 * the user centre and the 房贷计算器 row, and returns the form view of the first or second tab. submit
 * types an amount, taps submit and returns the intent the calculator started. pick opens the term
 * or rate picker, taps one of its rows and passes the picker's result back to the calculator with
 * receiveResult. The calc field is set by tab and read by submit and pick, so every test calls tab
 * before the other two.
 */
package com.ralrinex.youfangku.tools;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.activity.MortgageCalculator.MortgageCalculatorActivity;
import com.ralrinex.youfangku.activity.MortgageCalculator.MortgageCalculatorResultActivity;
import com.ralrinex.youfangku.activity.MortgageCalculator.MortgageInterestActivity;
import com.ralrinex.youfangku.activity.MortgageCalculator.MortgageTermActivity;
import com.ralrinex.youfangku.activity.MortgageCalculator.OneFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MortgageTest extends ToolsBase {
    /**
     * Set by each tab call; submit and pick take the next started intents from it.
     */
    private MortgageCalculatorActivity calc;
    /** The picker's items, as its list hands them out. */
    private final List<Object> items = new ArrayList<>();

    @Test
    public void commercialLoan() {
        View form = tab(0);
        assertEquals("20年 ( 240期 )", show(form, R.id.mc_term));
        assertEquals("最新基准利率(4.9%)", show(form, R.id.mc_interest));
        // An empty amount starts no activity, so next returns null, and a toast asks for the
        // amount.
        assertNull(submit(form, ""));
        waitForToast("请填写贷款金额");
        // Money is sent as typed, term in years, rate as a percentage string, type 1 for this tab.
        assertEquals("{money=100, term=20, interest=4.9, type=1}", extras(submit(form, "100")));
    }

    @Test
    public void providentFundLoan() {
        View form = tab(1);
        assertEquals("20年 ( 240期 )", show(form, R.id.mc_term));
        ((RadioButton) form.findViewById(R.id.mc_two)).setChecked(true);
        // With the second radio checked on this tab, the rate becomes 3.25 and type is 2.
        assertEquals("{money=50, term=20, interest=3.25, type=2}", extras(submit(form, "50")));
        // Row 4 of the term picker is 5 years (see termPicker); on this tab 5 years gives 2.75.
        pick(form, R.id.mc_term_layout, MortgageTermActivity.class, 4);
        assertEquals("{money=50, term=5, interest=2.75, type=2}", extras(submit(form, "50")));
    }

    @Test
    public void termPicker() {
        View form = tab(0);
        List<String> rows = pick(form, R.id.mc_term_layout, MortgageTermActivity.class, 0);
        assertEquals(30, rows.size());
        // The term rows end in a space, unlike the default shown before any pick; row 29 is 30
        // years.
        assertEquals("30年 ( 360期 ) ", rows.get(29));
        // The list item behind row 29 is the year count itself, the Integer 30.
        assertEquals(30, items.get(29));
        assertEquals("1年 ( 12期 ) ", show(form, R.id.mc_term));
        // Picking a 1-year term also changes the shown base rate, from 4.9 to 4.35.
        assertEquals("最新基准利率(4.35%)", show(form, R.id.mc_interest));
        pick(form, R.id.mc_term_layout, MortgageTermActivity.class, 4);
        assertEquals("5年 ( 60期 ) ", show(form, R.id.mc_term));
        assertEquals("{money=80, term=5, interest=4.75, type=1}", extras(submit(form, "80")));
    }

    @Test
    public void rateMultiplierPicker() {
        View form = tab(0);
        List<String> rows = pick(form, R.id.mc_interest_layout, MortgageInterestActivity.class, 5);
        // Each row is the base 4.9 times a factor, rounded to two places: 4.9 × 0.95 = 4.655 shows
        // 4.66, and 4.9 × 0.88 = 4.312 shows 4.31; row 5 is 9折, 4.41.
        assertEquals("[最新基准利率1.3倍(6.37%), 最新基准利率1.2倍(5.88%), 最新基准利率1.1倍(5.39%), 最新基准利率(4.9%),"
                + " 最新基准利率95折(4.66%), 最新基准利率9折(4.41%), 最新基准利率88折(4.31%), 最新基准利率85折(4.17%),"
                + " 最新基准利率8折(3.92%), 最新基准利率7折(3.43%)]", rows.toString());
        // For the rate picker the list items equal the shown texts.
        assertEquals(rows, items);
        assertEquals("最新基准利率9折(4.41%)", show(form, R.id.mc_interest));
        assertEquals("{money=100, term=20, interest=4.41, type=1}", extras(submit(form, "100")));
        // picked again, the multiples are still of the base rate
        assertEquals(rows, pick(form, R.id.mc_interest_layout, MortgageInterestActivity.class, 2));
        assertEquals("{money=100, term=20, interest=5.39, type=1}", extras(submit(form, "100")));
    }

    @Test
    @Config(qualifiers = "de")
    public void rateMultiplierPickerInACommaLocale() {
        View form = tab(0);
        // German formatting writes decimals with a comma, yet the text still shows 5.39 with a
        // dot.
        pick(form, R.id.mc_interest_layout, MortgageInterestActivity.class, 2);
        assertEquals("最新基准利率1.1倍(5.39%)", show(form, R.id.mc_interest));
    }

    @Test
    public void repaymentSchedule() {
        View form = tab(0);
        Activity r = open(MortgageCalculatorResultActivity.class, submit(form, "100"));
        // Money 100 is lent as 1,000,000. Equal payments over 240 months at 4.9%/12 give 6544.44 a
        // month, and the total minus 1,000,000 is the interest.
        assertEquals("[1570665.72, 利息总额(元)∶570665.72, 月供金额(元)∶6544.44]", totals(r));
        ListView rows = r.findViewById(R.id.mc_result_list);
        assertEquals(240, rows.getAdapter().getCount());
        // Row columns are period, payment, principal and interest: the first month's interest is
        // 1,000,000 × 0.049 / 12 = 4083.33, and 6544.44 − 4083.33 = 2461.11 of principal.
        assertEquals("[1, 6544.44, 2461.11, 4083.33]", texts(rows.getAdapter().getView(0, null, rows)).toString());
        assertEquals("[240, 6544.44, 6517.83, 26.61]", texts(rows.getAdapter().getView(239, null, rows)).toString());

        ((RadioButton) form.findViewById(R.id.mc_two)).setChecked(true);
        r = open(MortgageCalculatorResultActivity.class, submit(form, "100"));
        // With the second radio checked, principal is 1,000,000 / 240 = 4166.67 each month. The
        // first month pays 4166.67 + 4083.33 = 8250.00, and the interest sums to 4083.33 × 241 / 2
        // = 492041.67.
        assertEquals("[1492041.67, 利息总额(元)∶492041.67, 最高月供(元)∶8250.00]", totals(r));
        rows = r.findViewById(R.id.mc_result_list);
        // Month 2 charges interest on 995833.33: 995833.33 × 0.049 / 12 = 4066.32, plus 4166.67
        // gives 8232.99.
        assertEquals("[2, 8232.99, 4166.67, 4066.32]", texts(rows.getAdapter().getView(1, null, rows)).toString());
    }

    /** The user centre's row 房贷计算器, then the tab's form. */
    private View tab(int index) {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.radio_user).performClick();
        waitUntil("the user centre", () -> main.findViewById(R.id.user_listview) != null);
        ListView rows = main.findViewById(R.id.user_listview);
        int row = 0;
        // The scan has no bound and relies on the user centre list holding a 房贷计算器 row.
        while (!texts(rows.getAdapter().getView(row, null, rows)).contains("房贷计算器")) {
            row++;
        }
        rows.performItemClick(null, row, row);
        // The first intent started by MainActivity after the item click is the calculator's.
        calc = open(MortgageCalculatorActivity.class, next(main));
        while (next(main) != null) {
            // drops MainActivity's location permission request
        }
        assertEquals("房贷计算器", text(calc, R.id.header_title_text));
        // Index 0 taps mc_btn1; any other index taps mc_btn2.
        calc.findViewById(index == 0 ? R.id.mc_btn1 : R.id.mc_btn2).performClick();
        ViewPager pager = calc.findViewById(R.id.mc_viewpager);
        waitUntil("the tab", () -> pager.getCurrentItem() == index);
        for (Fragment f : calc.getSupportFragmentManager().getFragments()) {
            // For index 0 the first OneFragment is taken; otherwise the first fragment that is not
            // a OneFragment is taken.
            if (f instanceof OneFragment == (index == 0)) {
                return f.getView();
            }
        }
        // Reached only when no fragment matches; callers then get null.
        return null;
    }

    private Intent submit(View form, String money) {
        ((TextView) form.findViewById(R.id.mc_money)).setText(money);
        form.findViewById(R.id.mc_submit).performClick();
        return next(calc);
    }

    /** Opens the picker from the form's row, taps its row `pick` and hands the choice back; the picker's rows. */
    private <T extends Activity> List<String> pick(View form, int rowId, Class<T> type, int pick) {
        form.findViewById(rowId).performClick();
        // The for-result request is taken, not a plain intent, so the same intent can go back
        // through receiveResult and match its request.
        ShadowActivity.IntentForResult asked = shadowOf(calc).getNextStartedActivityForResult();
        T picker = open(type, asked.intent);
        ListView list = picker.findViewById(R.id.mc_term_list);
        List<String> rows = new ArrayList<>();
        // Cleared on each call, so items holds only the last picker's list items.
        items.clear();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)).get(0));
            items.add(list.getItemAtPosition(i));
        }
        // The click goes to a freshly made row view, not through the list's item click.
        list.getAdapter().getView(pick, null, list).performClick();
        assertTrue(picker.isFinishing());
        // Feeds the picker's result code and intent to calc, standing in for the return to the
        // calculator.
        shadowOf(calc).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return rows;
    }

    private static String show(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private static String extras(Intent i) {
        // Every submit that gets this far must target the result screen.
        assertEquals(MortgageCalculatorResultActivity.class.getName(), i.getComponent().getClassName());
        return "{money=" + i.getStringExtra("money") + ", term=" + i.getStringExtra("term") + ", interest="
                + i.getStringExtra("interest") + ", type=" + i.getStringExtra("type") + "}";
    }

    private static String totals(Activity r) {
        return "[" + text(r, R.id.mc_result_money) + ", " + text(r, R.id.mc_result_interest) + ", "
                + text(r, R.id.mc_result_month) + "]";
    }
}
