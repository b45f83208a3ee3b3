/*
 * Gives xUtils this Application as its context once, when the process starts.
 */
package app.global;

import android.app.Application;

import org.xutils.x;

/**
 * 应用入口：初始化 xUtils（x.view()、x.task()、x.image()、x.http() 之前必须调用）
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
