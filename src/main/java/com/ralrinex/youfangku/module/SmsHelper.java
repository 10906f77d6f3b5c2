/*
 * Thin static wrapper over the SMS SDK singleton that sends verification codes and checks entered
 * codes, forwarding each listener result unchanged to the caller's callback. init sets up the SDK
 * with a Context and sets the gap between code requests to 60 * 1000 ms, one minute, which
 * getIntervalTime reads back.
 */
package com.ralrinex.youfangku.module;

import android.content.Context;

import cn.jpush.sms.SMSSDK;
import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

public class SmsHelper {
    public interface SmsCodeCallback {
        void onCodeSuccess(String uuid);

        void onCodeFail(int code, String errorMsg);
    }

    public interface SmsCheckCallback {
        void onCheckSuccess(String phone);

        void onCheckFail(int code, String errorMsg);
    }

    public static void init(Context context) {
        SMSSDK.getInstance().initSdk(context);
        SMSSDK.getInstance().setIntervalTime(60 * 1000L);//设置短信间隔时间
    }

    public static void requestSmsCode(String phone, final SmsCodeCallback callback) {
        // Uses the fixed template id "1"; requestSmsCodeFor takes the id from the caller instead.
        SMSSDK.getInstance().getSmsCodeAsyn(phone, "1", new SmscodeListener() {
            @Override
            public void getCodeSuccess(String uuid) {
                callback.onCodeSuccess(uuid);
            }

            @Override
            public void getCodeFail(int error, String errormsg) {
                callback.onCodeFail(error, errormsg);
            }
        });
    }

    //发送短信，传入需要的短信id
    public static void requestSmsCodeFor(String phone, String templateId, final SmsCodeCallback callback) {
        // Same forwarding as requestSmsCode, with the caller choosing the template id.
        SMSSDK.getInstance().getSmsCodeAsyn(phone, templateId, new SmscodeListener() {
            @Override
            public void getCodeSuccess(String uuid) {
                callback.onCodeSuccess(uuid);
            }

            @Override
            public void getCodeFail(int error, String errormsg) {
                callback.onCodeFail(error, errormsg);
            }
        });
    }

    //校验验证码
    public static void checkSmsCode(String phone, String code, final SmsCheckCallback callback) {
        // Success passes on the phone number reported by the SDK, failure an error code and
        // message; both arrive asynchronously through the callback.
        SMSSDK.getInstance().checkSmsCodeAsyn(phone, code, new SmscheckListener() {
            @Override
            public void checkCodeSuccess(String phone) {
                callback.onCheckSuccess(phone);
            }

            @Override
            public void checkCodeFail(int error, String errormsg) {
                callback.onCheckFail(error, errormsg);
            }
        });
    }

    // 获取短信时间间隔 单位 毫秒
    public static long getIntervalTime() {
        return SMSSDK.getInstance().getIntervalTime();
    }
}
