package com.ralrinex.youfangku.wallet;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrinex.youfangku.AppTestBase;
import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.MainActivity;
import com.ralrinex.youfangku.base.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Ways into the user centre's screens, as a user goes: MainActivity, the user tab, a row, a button. */
abstract class WalletBase extends AppTestBase {

    /** Opens the user tab and taps the row named nameId; the screen it starts. */
    static <T extends Activity> ActivityController<T> fromUserTab(int nameId, Class<T> type) {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.radio_user).performClick();
        waitUntil("the user tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.fl_content) != null);
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        ListView list = tab.getView().findViewById(R.id.user_listview);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i).equals(nameId)) {
                shadowOf(list).performItemClick(i);
            }
        }
        return start(main, type);
    }

    /** Starts the screen the activity asked for, checking it is of the type. */
    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static <T extends Activity> ActivityController<T> tap(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        return start(from, type);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of every row of the list, from its adapter. */
    static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    static String uid() {
        return BaseActivity.loginData.getData().getId();
    }
}
