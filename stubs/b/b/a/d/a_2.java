// Stand-in for OkGo's callback.AbsCallback<T> under the obfuscated name the code uses (b.b.a.d.a_2): a Callback
// whose events do nothing unless overridden, except that onError logs the failure. Subclasses supply
// convertResponse, a(okhttp3.Response).
package b.b.a.d;

import android.util.Log;

import b.b.a.j.c_2;
import b.b.a.j.d_2;

public abstract class a_2<T> implements b_2<T> {
    private static final String TAG = "OkGo";

    @Override
    public void a(b.b.a.k.b.c_2<T, ? extends b.b.a.k.b.c_2> request) {
        // onStart: nothing to prepare by default.
    }

    @Override
    public void b(d_2<T> response) {
        // onSuccess: the body is dropped unless a subclass uses it.
    }

    @Override
    public void c(d_2<T> response) {
        // onCacheSuccess: never called, there is no cache.
    }

    @Override
    public void a(d_2<T> response) {
        Log.w(TAG, "request failed, code " + response.b(), response.c());
    }

    @Override
    public void a() {
        // onFinish: nothing to release by default.
    }

    @Override
    public void a(c_2 progress) {
        // uploadProgress: never called, requests here send no body.
    }

    @Override
    public void b(c_2 progress) {
        // downloadProgress: not shown by default.
    }
}
