// Stand-in for the JiGuang share SDK's response: the platform's answer as it came (getOriginData, JSON).
package cn.jiguang.share.android.model;

public class BaseResponseInfo {

    private final String originData;

    public BaseResponseInfo(String originData) {
        this.originData = originData;
    }

    public String getOriginData() {
        return originData;
    }
}
