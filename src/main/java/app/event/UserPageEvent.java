/*
 * Carries a user id; MainFragment opens that user's page, or the main screen when the id is the
 * current user's.
 */
package app.event;

import app.net.response.DataHolder;

public class UserPageEvent extends DataHolder {

    public UserPageEvent(String uid) {
        value = uid;
    }
}
