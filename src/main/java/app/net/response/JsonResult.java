/*
 * Parses replies shaped as {code, msg, data}, where code 1 means success and code 0 means failure,
 * into public fields or return values. Every parse method except parseNamedObject caches the
 * parsed JSONObject in json on its first call and reuses it, so later calls on the same instance
 * ignore their str argument. A failure code sets success to false and copies msg. Any exception is
 * printed and swallowed, which leaves the fields as they were, so one instance serves one reply.
 */
package app.net.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hi99520.jiaoyou.android.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: JsonResult
 * @Description:
 * 服务器端返回JSON数据，另一个工具类
 * 自定义Json解析类，保存为成员变量，JSON类转换数据
 */
public class JsonResult {

    /**
     * Changed only by a code of 0 or 1; any other code leaves it at its previous value, false by
     * default.
     */
    public boolean success;

    public JSONObject json;

    /**
     * Set by parseObject and parseNamedObject.
     */
    public Object data;

    public String msg;

    /**
     * Replaced with a new list by parseList and parseArray on success.
     */
    public List list;

    /**
     * Read from data.totalnum; getIntValue gives 0 when the key is missing.
     */
    public int totalNum;

    public int pageSize;

    public String extra;


    /**
     * Expects data to be an object holding totalnum, pagesize and a list array; each item becomes
     * an instance of cls.
     */
    public void parseList(String str, Class cls) {
        try {
            if (null == json) {
                json = JSON.parseObject(str);
            }
            // getInteger is unboxed here, so a reply without code throws, the exception is caught
            // below, and no field is set.
            int code = json.getInteger("code");
            if (code == 0) {
                this.success = false;
                this.msg = json.getString("msg");
                return;
            }
            if (json.getInteger("code") == 1) {
                this.success = true;
                this.msg = json.getString("msg");
                // The list is replaced before items are added, so a failure part way leaves a
                // partial list.
                list = new ArrayList();
                //获取抬头信息
                JSONObject object = json.getJSONObject("data");
                this.totalNum = object.getIntValue("totalnum");
                this.pageSize = object.getIntValue("pagesize");
                //JSONArray data或jsonArray的方式，这边解析到list数据集合
                JSONArray arr = object.getJSONArray("list");
                for (int i = 0; i < arr.size(); i++) {
                    //解析对象数组，含有数据列表
                    this.list.add(JSON.toJavaObject(arr.getJSONObject(i), cls));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list read from data[nodeName] and leaves this.list untouched; for nodeName
     * "users" it reads data.users. It returns null on a failure code, an unknown code or an
     * exception.
     */
    public List parseNamedList(String str, String nodeName, Class cls) {
        try {
            if (null == json) {
                json = JSON.parseObject(str);
            }
            int code = json.getInteger("code");
            if (code == 0) {
                this.success = false;
                this.msg = json.getString("msg");
                return null;
            }
            if (json.getInteger("code") == 1) {
                this.success = true;
                this.msg = json.getString("msg");
                List datas = new ArrayList();
                JSONObject object = json.getJSONObject("data");
                JSONArray arr = object.getJSONArray(nodeName);
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject item = arr.getJSONObject(i);
                    datas.add(JSON.toJavaObject(item, cls));
                }
                return datas;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Here data itself must be the array; msg is not copied on success.
     */
    public void parseArray(String str, Class cls) {
        try {
            if (null == json) {
                json = JSON.parseObject(str);
            }
            int code = json.getInteger("code");
            if (code == 0) {
                this.success = false;
                this.msg = json.getString("msg");
                return;
            }
            if (json.getInteger("code") == 1) {
                this.success = true;
                list = new ArrayList();
                JSONArray arr = json.getJSONArray("data");
                for (int i = 0; i < arr.size(); i++) {
                    this.list.add(JSON.toJavaObject(arr.getJSONObject(i), cls));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns data[key] as an int; 0 comes back for a failure code, an unknown code, an exception
     * or a missing key, so 0 alone does not tell these apart.
     */
    public int getIntData(String str, String key) {
        try {
            if (null == json) {
                json = JSON.parseObject(str);
            }
            if (json.getInteger("code") == 0) {
                this.success = false;
                this.msg = json.getString("msg");
                return 0;
            }
            if (json.getInteger("code") == 1) {
                JSONObject object = json.getJSONObject("data");
                return object.getIntValue(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * String.class stores data as text. UserBean first tries data.data and falls back to data
     * itself, so {"data":{"data":{...}}} and {"data":{...}} both bind. Every other class binds
     * data directly.
     */
    public void parseObject(String str, Class cls) {
        try {
            if (null == json) {
                json = JSON.parseObject(str);
            }
            // Unboxed by the comparison, so a missing code throws and is caught below.
            Integer code = json.getInteger("code");
            if (code == 0) {
                this.success = false;
                this.msg = json.getString("msg");
                return;
            }
            if (json.getInteger("code") == 1) {
                this.success = true;
                this.msg = json.getString("msg");
                if (cls.equals(String.class)) {
                    this.data = json.getString("data");
                } else if (cls.equals(UserBean.class)) {
                    JSONObject outer = json.getJSONObject("data");
                    JSONObject object = outer.getJSONObject("data");
                    if (object != null) {
                        this.data = JSON.toJavaObject(object, cls);
                    } else {
                        this.data = JSON.toJavaObject(json.getJSONObject("data"), cls);
                    }
                } else {
                    this.data = JSON.toJavaObject(json.getJSONObject("data"), cls);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用key获取自定义的嵌套对象
     *
     * @param str
     * @param nodeName
     * @param cls
     */
    public Object parseNestedObject(String str, String nodeName, Class cls) {
        try {
            if (null == json) {
                json = JSON.parseObject(str);
            }
            Integer code = json.getInteger("code");
            if (code == 0) {
                this.success = false;
                this.msg = json.getString("msg");
                return null;
            }
            if (json.getInteger("code") == 1) {
                this.success = true;
                JSONObject object = json.getJSONObject("data");
                return JSON.toJavaObject(object.getJSONObject(nodeName), cls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses str again on every call and neither reads nor sets the cached json.
     */
    public void parseNamedObject(String str, String nodeName, Class cls) {
        try {
            JSONObject jsonObject = JSON.parseObject(str);
            Integer code = jsonObject.getInteger("code");
            if (code == 0) {
                this.success = false;
                this.msg = jsonObject.getString("msg");
                return;
            }
            if (jsonObject.getInteger("code") == 1) {
                this.success = true;
                // For String.class, data[nodeName] is stored as text rather than bound to a bean.
                if (cls.equals(String.class)) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    this.data = object.getString(nodeName);
                } else {
                    JSONObject object = jsonObject.getJSONObject("data");
                    this.data = JSON.toJavaObject(object.getJSONObject(nodeName), cls);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" on a failure code, an unknown code or an exception; on success it returns
     * data[nodeName], which is null when that key is missing.
     */
    public String getStringData(String str, String nodeName) {
        try {
            if (null == json) {
                json = JSON.parseObject(str);
            }
            if (json.getInteger("code") == 0) {
                this.success = false;
                this.msg = json.getString("msg");
                return "";
            }
            if (json.getInteger("code") == 1) {
                //json接收
                this.success = true;
                JSONObject object = json.getJSONObject("data");
                return object.getString(nodeName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
