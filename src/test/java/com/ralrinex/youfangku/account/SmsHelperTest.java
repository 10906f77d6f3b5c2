package com.ralrinex.youfangku.account;

import com.ralrinex.youfangku.module.SmsHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SmsHelperTest extends AccountBase {

    /** H9: a code (template "1") once per 60 s interval, another template after it; a code passes its check once. */
    @Test
    public void requestHonoursTheIntervalAndACodeChecksOnce() {
        SmsHelper.init(RuntimeEnvironment.getApplication());
        assertEquals(60000, SmsHelper.getIntervalTime2());
        String phone = freshPhone();
        Answer a = new Answer();
        assertEquals("sent", a.request(phone, null));
        assertTrue(ShadowLog.getLogsForTag("SMSSDK").get(0).msg.contains("模板 1"));
        assertEquals("2993", a.request(phone, "2"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        assertEquals("sent", a.request(phone, "2"));
        assertTrue(ShadowLog.getLogsForTag("SMSSDK").get(1).msg.contains("模板 2"));
        String code = smsCode(phone);
        assertEquals("4018", a.check(phone, code.equals("000000") ? "111111" : "000000"));
        assertEquals("ok", a.check(phone, code));
        assertEquals("4018", a.check(phone, code));
    }

    /** Records what the helper's callbacks report. */
    private static class Answer implements SmsHelper.SmsCodeCallback, SmsHelper.SmsCheckCallback {
        String got;

        String request(String phone, String template) {
            got = null;
            if (template == null) {
                SmsHelper.requestSmsCode(phone, this);
            } else {
                SmsHelper.requestSmsCodeFor(phone, template, this);
            }
            waitUntil("the SMS answer", () -> got != null);
            return got;
        }

        String check(String phone, String code) {
            got = null;
            SmsHelper.checkSmsCode(phone, code, this);
            waitUntil("the check answer", () -> got != null);
            return got;
        }

        public void onCodeSuccess(String uuid) {
            got = "sent";
        }

        public void onCodeFail(int code, String s) {
            got = String.valueOf(code);
        }

        public void onCheckSuccess(String s) {
            got = "ok";
        }

        public void onCheckFail(int code, String s) {
            got = String.valueOf(code);
        }
    }
}
