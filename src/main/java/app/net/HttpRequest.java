package app.net;

import android.app.Activity;
import android.util.Log;

import app.base.BaseListActivity;
import app.common.ActivityStack;
import app.common.AppConfig;
import app.net.response.ApiResponse;

import com.blankj.utilcode.util.SPUtils;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络请求: posts its params form-encoded, with the stored "auth", to AppConfig.baseUrl + url.
 * The answer becomes an ApiResponse (data mapped to dataClass), then the keyed lists and objects
 * are parsed into response.extras. Callbacks come on the main thread.
 */
public class HttpRequest {

    public static final String TAG = "HttpRequest";

    public static final int CONNECT_TIMEOUT = 15 * 1000;
    // base64 pictures are posted in the body, so reading the answer may take longer
    public static final int READ_TIMEOUT = 30 * 1000;

    public String url;

    public LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public Class dataClass;

    /**
     * While true (the default) the top BaseListActivity shows its loading indicator.
     */
    public boolean showLoading = true;

    public HashMap<String, Class> listClassMap = new HashMap<>();

    public HashMap<String, Class> objectClassMap = new HashMap<>();

    public Callback callback;

    public static HttpRequest create() {
        return new HttpRequest();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void setDataClass(Class c) {
        this.dataClass = c;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * The array under key (top level first, else inside "data") goes to response.extras as a List of c.
     */
    public void parseList(String key, Class c) {
        listClassMap.put(key, c);
    }

    /**
     * The top-level node under key goes to response.extras as c (String.class keeps its text).
     */
    public void parseObject(String key, Class c) {
        objectClassMap.put(key, c);
    }

    public void setCallback(Callback cb) {
        this.callback = cb;
    }

    public void send() {
        RequestParams requestParams = new RequestParams(AppConfig.baseUrl + (url == null ? "" : url));
        requestParams.setMultipart(false);
        requestParams.setAsJsonContent(false);
        requestParams.setConnectTimeout(CONNECT_TIMEOUT);
        requestParams.setReadTimeout(READ_TIMEOUT);
        // a post may create something (a comment, a like): never send it twice
        requestParams.setMaxRetryCount(0);

        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        String auth = SPUtils.getInstance().getString("auth");
        requestParams.addBodyParameter("auth", auth == null ? "" : auth);

        final BaseListActivity loadingActivity = showLoading ? topListActivity() : null;
        if (loadingActivity != null) {
            loadingActivity.refreshRequest();
        }

        x.http().post(requestParams, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ApiResponse response;
                try {
                    response = new ApiResponse(result, dataClass);
                    if (!listClassMap.isEmpty()) {
                        response.parseListFields(listClassMap);
                    }
                    if (!objectClassMap.isEmpty()) {
                        response.parseObjectFields(objectClassMap);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "parse failed: " + url, e);
                    deliverError(e);
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isOnCallback) {
                    // thrown by the caller's own onSuccess: not a failed request
                    Log.e(TAG, "callback failed: " + url, ex);
                    return;
                }
                Log.e(TAG, "request failed: " + url, ex);
                deliverError(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                deliverError(cex);
            }

            @Override
            public void onFinished() {
                if (loadingActivity != null) {
                    loadingActivity.cancelRequest();
                }
            }
        });
    }

    private void deliverError(Throwable ex) {
        if (callback == null) {
            return;
        }
        String msg = ex.getMessage();
        callback.onError(msg != null ? msg : ex.toString());
    }

    /**
     * The activity on top of ActivityStack when it is a BaseListActivity, else null.
     */
    private static BaseListActivity topListActivity() {
        ActivityStack stack = ActivityStack.getInstance();
        if (stack.size() == 0) {
            return null;
        }
        Activity top = stack.peek();
        if (top instanceof BaseListActivity && !top.isFinishing()) {
            return (BaseListActivity) top;
        }
        return null;
    }

    public interface Callback {
        void onSuccess(ApiResponse response);

        void onError(String msg);
    }
}
