/*
 * Bundle keys for list screens. createIntent builds an Intent for cls carrying a DataAdapter as a
 * Serializable under adapterKey, and returns null when context is null.
 */
package app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;


import app.adapter.DataAdapter;

/**
 * @des 用于列表页跳转时候的参数传递
 */
public class ListIntentHelper {

    // 用于设置是否可以加载更多
    public static String loadMoreKey = "hasLoadMore";

    // 用于设置是否可以刷新
    public static String refreshKey = "hasReflash";

    public static String adapterClassKey = "adapter_cls";

    public static String adapterKey = "adapter";

    /**
     * 说明： 用于列表的 Intent 添加 adapter 的参数传递
     * */
    public static Intent createIntent(Context context, Class cls, DataAdapter dataAdapters){
        if(context==null)return null;
        Intent intent = new Intent(context,cls);
        Bundle bundle = new Bundle();
        // The adapter travels by serialization, so it must be Serializable, which DataAdapter
        // declares.
        bundle.putSerializable(ListIntentHelper.adapterKey,dataAdapters);
        intent.putExtras(bundle);
        return intent;
    }
}
