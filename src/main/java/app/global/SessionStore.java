/*
 * Holds the signed-in UserBean statically; logout clears it and stores an empty "auth" value
 * through SPUtils.
 */
package app.global;

import com.blankj.utilcode.util.SPUtils;
import com.hi99520.jiaoyou.android.bean.UserBean;

public class SessionStore {

    public static UserBean currentUser;

    public static void logout() {
        currentUser = null;
        SPUtils.getInstance().put("auth","");
    }

}
