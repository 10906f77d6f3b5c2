// Stand-in for the JPush SMS SDK (cn.jpush.sms.SMSSDK). No SMS is sent: a requested code is a random
// six-digit number written to the log (tag "SMSSDK") with the phone, where a tester reads it. Errors:
// 4017 the code has expired, 4018 wrong code (or none asked for that phone), 2993 asked again for the
// phone within the interval. Times are SystemClock.elapsedRealtime(); answers come on the main thread.
package cn.jpush.sms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class SMSSDK {
    private static final SMSSDK INSTANCE = new SMSSDK();

    /** How long a code can be checked after it was sent, in ms. */
    long validTime = 5 * 60 * 1000L;
    private long intervalTime = 30 * 1000L;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final Map<String, Sent> sent = new HashMap<>();
    private Context appContext;

    private static class Sent {
        String code;
        final long time;

        Sent(String code, long time) {
            this.code = code;
            this.time = time;
        }
    }

    public static SMSSDK getInstance() {
        return INSTANCE;
    }

    /** The sent codes belong to the app: a new Application (as in each Robolectric test) starts without any. */
    public synchronized void initSdk(Context context) {
        if (context.getApplicationContext() != appContext) {
            appContext = context.getApplicationContext();
            sent.clear();
        }
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public synchronized void getSmsCodeAsyn(String phone, String tempId, SmscodeListener listener) {
        long now = SystemClock.elapsedRealtime();
        Sent last = sent.get(phone);
        if (last != null && now - last.time < intervalTime) {
            mainHandler.post(() -> listener.getCodeFail(2993, "获取验证码过于频繁，请稍后再试"));
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        sent.put(phone, new Sent(code, now));
        Log.i("SMSSDK", "验证码已发送到 " + phone + "（模板 " + tempId + "）：" + code);
        String uuid = UUID.randomUUID().toString();
        mainHandler.post(() -> listener.getCodeSuccess(uuid));
    }

    /** A code passes once. */
    public synchronized void checkSmsCodeAsyn(String phone, String code, SmscheckListener listener) {
        Sent last = sent.get(phone);
        if (last == null || last.code == null || !last.code.equals(code)) {
            mainHandler.post(() -> listener.checkCodeFail(4018, "验证码错误"));
        } else if (SystemClock.elapsedRealtime() - last.time > validTime) {
            mainHandler.post(() -> listener.checkCodeFail(4017, "验证码已过期"));
        } else {
            last.code = null;
            mainHandler.post(() -> listener.checkCodeSuccess(code));
        }
    }
}
