// Stand-in for the JiGuang share SDK's platform: a sign-in/share platform known by its name.
package cn.jiguang.share.android.api;

public class Platform {

    private final String name;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
