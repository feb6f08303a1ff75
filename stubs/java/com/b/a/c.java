package com.b.a;

import java.util.List;

/**
 * Stand-in for the runtime-permission library's result callback (not served by any registry).
 * a: the permissions held (all = every one asked for); b: the ones refused.
 */
public interface c {
    void a(List<String> granted, boolean all);

    void b(List<String> denied, boolean never);
}
