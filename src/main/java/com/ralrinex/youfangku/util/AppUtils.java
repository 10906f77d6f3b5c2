package com.ralrinex.youfangku.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralrinex.youfangku.activity.ApiConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具：提示、日志、字符串处理。
 * The application context is handed in by App through init, so toasts and the other
 * utils need no Context from their callers.
 */
public class AppUtils {

    private static final String TAG = "youfangku";
    private static final AppUtils instance = new AppUtils();
    static Context context;

    public static AppUtils getInstance() {
        return instance;
    }

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    /**
     * Safe from worker threads: off the main thread the toast is posted to the main looper.
     */
    public void showToast(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void logMessage(String text) {
        Log.d(TAG, String.valueOf(text));
    }

    public void log(String tag, String text) {
        Log.d(tag, String.valueOf(text));
    }

    public boolean matchesRegex(String input, String regex) {
        return Pattern.matches(regex, input);
    }

    public String replaceRegex(String input, String regex, String replacement) {
        return input.replaceAll(regex, replacement);
    }

    /**
     * The text before the last separator, or the whole text when the separator is absent:
     * ("8000元/m²", "元") gives "8000", ("85", "万") gives "85".
     */
    public String substringBeforeLast(String text, String separator) {
        int index = text.lastIndexOf(separator);
        return index < 0 ? text : text.substring(0, index);
    }

    /**
     * The first number in the text ("85.5万" gives "85.5"), or the text itself when it has none.
     */
    public String extractNumber(String text) {
        Matcher matcher = Pattern.compile("\\d+(\\.\\d+)?").matcher(text);
        return matcher.find() ? matcher.group() : text;
    }

    public void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * ApiConfig names no update service, so there is never a newer version to offer and no
     * dialog is shown.
     */
    public void checkUpdate(Activity activity) {
        if (ApiConfig.updateCheckEnabled) {
            logMessage("检测更新：未配置更新接口");
        }
    }
}
