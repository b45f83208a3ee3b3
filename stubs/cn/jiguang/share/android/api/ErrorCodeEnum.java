// Stand-in for the JiGuang share SDK's result codes (those the app names).
package cn.jiguang.share.android.api;

public enum ErrorCodeEnum {
    OK,
    SHARE_FAIL
}
