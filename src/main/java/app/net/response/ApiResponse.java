/*
 * Parses a server JSON reply into status, info, a single data object, a list and a total as soon
 * as it is constructed, and keeps the raw text so that later calls can pull more fields from it.
 * The constructor stores json and dataClass before calling parseResponse, which reads both of
 * them. parseListFields and parseObjectFields parse the stored text again and add entries to the
 * shared extras map, keyed by JSON field name, creating the map on first use. getToken works on
 * whatever string it is passed, not on the stored text.
 */
package app.net.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: ApiResponse
 * @Description: 服务器响应数据
 */
public class ApiResponse<T> {

    /**
     * Read with getInteger and unboxed to int, so the reply must carry a numeric "status" field or
     * the constructor throws.
     */
    public int status;

    public T data;

    /**
     * Filled from data.list, from a data array, or from a top-level list; a source read later
     * replaces a list built earlier.
     */
    public List<T> list;

    public String info;

    /**
     * Values are lists of beans, lists of strings, single beans or plain strings, stored under the
     * JSON key they came from.
     */
    public HashMap<String, Object> extras;

    /**
     * Taken from data.total first and then overwritten by a top-level total when one is present.
     */
    public String total;

    public String json;

    /**
     * Target type for data and for every list element; data is bound only when this is non-null.
     */
    public Class dataClass;

    public ApiResponse(String json, Class dataClass) {
        this.json = json;
        this.dataClass = dataClass;
        parseResponse();
    }

    private void parseResponse() {
        // The cast requires the reply to be a JSON object at the top level; any other shape throws
        // out of the constructor.
        JSONObject jsonObject = (JSONObject) JSON.parse(json);
        status = jsonObject.getInteger("status");
        info = jsonObject.getString("info");
        //data节点判断
        if (jsonObject.keySet().contains("data")) {
            // A string data node is stored as is through an unchecked cast, so T must be String
            // for a caller reading it.
            if (jsonObject.get("data") instanceof String) {
                data = (T) jsonObject.getString("data");
            }
            if (jsonObject.get("data") instanceof JSONObject) {
                JSONObject jObj = jsonObject.getJSONObject("data");
                // With a null dataClass, data stays null, but total and list under data are still
                // read.
                if (dataClass != null) {
                    data = (T) JSON.toJavaObject(jObj, dataClass);
                }
                if (jObj.keySet().contains("total")) {
                    total = jObj.getString("total");
                }
                //list节点判断
                if (jObj.containsKey("list")) {
                    // A failure while converting an item is printed, and list keeps the items
                    // converted before it, because the list is created before the loop.
                    try {
                        JSONArray listArray = jObj.getJSONArray("list");
                        list = new ArrayList<>();
                        for (int i = 0; i < listArray.size(); i++) {
                            JSONObject dataObject = listArray.getJSONObject(i);
                            list.add((T) JSON.toJavaObject(dataObject, dataClass));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (jsonObject.get("data") instanceof JSONArray) {
                try {
                    JSONArray arr = jsonObject.getJSONArray("data");
                    list = new ArrayList<>();
                    for (int i = 0; i < arr.size(); i++) {
                        JSONObject dataObject = arr.getJSONObject(i);
                        list.add((T) JSON.toJavaObject(dataObject, dataClass));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //list节点判断
        if (jsonObject.keySet().contains("list")) {
            try {
                JSONArray arr = jsonObject.getJSONArray("list");
                list = new ArrayList<>();
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject dataObject = arr.getJSONObject(i);
                    list.add((T) JSON.toJavaObject(dataObject, dataClass));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //total节点判断
        if (jsonObject.keySet().contains("total")) {
            total = jsonObject.getString("total");
        }

    }

    /** 解析返回结果中的数组
     *
     * @param listDataClassMap
     */
    public void parseListFields(HashMap<String, Class> listDataClassMap) {
        // A null map does nothing and leaves extras untouched.
        if (listDataClassMap != null) {
            JSONObject jsonObject = JSON.parseObject(json);
            if (extras == null) {
                extras = new HashMap<>();
            }
            for (String key : listDataClassMap.keySet()) {
                Class dataClass = listDataClassMap.get(key);
                // Looks at the top level first, then under data; the key must be an array in one
                // of the two places.
                JSONArray tmpArray = jsonObject.getJSONArray(key);
                if (tmpArray == null) {
                    tmpArray = jsonObject.getJSONObject("data").getJSONArray(key);
                }
                // String.class keeps the elements as strings instead of converting them to beans.
                if (dataClass.equals(String.class)) {
                    List<String> stringDatas = new ArrayList<>();
                    for (int i = 0; i < tmpArray.size(); i++) {
                        stringDatas.add(tmpArray.getString(i));
                    }
                    extras.put(key, stringDatas);
                    continue;
                }
                List datasList = new ArrayList();
                for (int j = 0; j < tmpArray.size(); j++) {
                    JSONObject dataObject = tmpArray.getJSONObject(j);
                    datasList.add(JSON.toJavaObject(dataObject, dataClass));
                }
                // An existing extras entry with the same key is replaced.
                extras.put(key, datasList);

            }

        }
    }

    /**
     * 解析返回结果中的对象
     *
     * @param objectDataClassMap
     */
    public void parseObjectFields(HashMap<String, Class> objectDataClassMap) {
        // Reads only top-level keys and never looks under data; a null map does nothing.
        if (objectDataClassMap != null) {
            JSONObject jsonObject = JSON.parseObject(json);
            if (extras == null) {
                extras = new HashMap<>();
            }
            for (String key : objectDataClassMap.keySet()) {
                Class dataClass = objectDataClassMap.get(key);
                // The string form is read for every key but stored only when the target class is
                // String.
                String stringValue = jsonObject.getString(key);
                if (dataClass.equals(String.class)) {
                    extras.put(key, stringValue);
                } else {
                    JSONObject dataObject = jsonObject.getJSONObject(key);
                    extras.put(key, JSON.toJavaObject(dataObject, dataClass));
                }

            }

        }
    }

    /**
     * 获取token
     *
     * @param json
     * @return
     */
    public String getToken(String json) {
        // Parsing happens outside the try block, so bad JSON still throws; only a failure inside
        // getString returns null.
        JSONObject jsonObject = (JSONObject) JSON.parse(json);
        try {
            return jsonObject.getString("token");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
