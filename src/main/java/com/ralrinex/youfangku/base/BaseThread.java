package com.ralrinex.youfangku.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Worker with a result step on the main thread: initThread runs on this thread (after the optional
 * delay) and fills a fresh Message; a non-null result is handed to initHandler on the main looper,
 * null skips it.
 * Members here are kept to the Thread ones, so subclass bodies still reach the enclosing screen's
 * finish, runOnUiThread, handler fields and so on.
 */
public abstract class BaseThread extends Thread {

    private final long delayMillis;

    public BaseThread() {
        this(0);
    }

    public BaseThread(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public abstract Message initThread(Message msg);

    public abstract void initHandler(Message msg);

    @Override
    public void run() {
        if (delayMillis > 0) {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                return;
            }
        }
        final Message result = initThread(new Message());
        if (result != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initHandler(result);
                }
            });
        }
    }
}
