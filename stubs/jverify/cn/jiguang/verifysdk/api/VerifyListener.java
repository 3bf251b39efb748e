// A plain stand-in for JiGuang JVerification's VerifyListener: the answer to loginAuth (code 6000 = token).
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
