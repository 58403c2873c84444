package com.norvinor.library.netWork;

import b.b.a.d.b_2;
import b.b.a.j.c_2;
import b.b.a.j.d_2;

import okhttp3.Response;

/**
 * Callback that ignores every event. Only failures leave a trace, as a printed stack trace.
 */
public class EmptyResponseCallback<T> implements b_2<T> {
    @Override
    public void a() {

    }

    @Override
    public void a(b.b.a.k.b.c_2<T, ? extends b.b.a.k.b.c_2> request) {

    }

    /**
     * Always yields null, so a request using this callback never delivers a parsed body.
     */
    @Override
    public T a(Response response) {
        return null;
    }

    @Override
    public void a(d_2<T> response) {
        Throwable throwable = response.c();
        throwable.printStackTrace();
    }

    @Override
    public void c(d_2<T> response) {

    }

    @Override
    public void b(d_2<T> response) {

    }

    @Override
    public void a(c_2 progress) {

    }

    @Override
    public void b(c_2 progress) {

    }
}
