// Stand-in for the JPush SMS SDK (cn.jpush.sms): the answer to a code check.
package cn.jpush.sms.listener;

public interface SmscheckListener {
    void checkCodeSuccess(String code);

    void checkCodeFail(int errCode, String errMsg);
}
