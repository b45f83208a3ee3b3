// Stand-in for the runtime-permission library's result callback: a() when every permission is granted, b(refused) otherwise.
package c.i.a;

import java.util.List;

public interface b_2 {

    void a();

    void b(List<String> refused);
}
