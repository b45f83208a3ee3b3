// Stand-in for the runtime-permission library's request: the permissions to ask for, built by d_2.b_2.
package c.i.a;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class d_2 {

    private final List<String> permissions;

    private d_2(List<String> permissions) {
        this.permissions = Collections.unmodifiableList(new ArrayList<>(permissions));
    }

    List<String> permissions() {
        return permissions;
    }

    /** Builder: o adds permissions, i builds the request. */
    public static class b_2 {
        private final List<String> permissions = new ArrayList<>();

        public b_2 o(String... permissions) {
            this.permissions.addAll(Arrays.asList(permissions));
            return this;
        }

        public d_2 i() {
            return new d_2(permissions);
        }
    }
}
