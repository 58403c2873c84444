// Stand-in for OkGo under the obfuscated name the code uses (b.b.a.a_2 = com.lzy.okgo.OkGo): i() = getInstance(),
// a(tag) = cancelTag(tag). It only delegates to the replacement in stubs/com/lzy/okgo/OkGo.java.
package b.b.a;

import com.lzy.okgo.OkGo;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    /** getInstance() */
    public static a_2 i() {
        return INSTANCE;
    }

    /** cancelTag(tag) */
    public void a(Object tag) {
        OkGo.getInstance().cancelTag(tag);
    }
}
