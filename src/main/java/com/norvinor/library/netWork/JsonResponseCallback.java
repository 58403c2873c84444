package com.norvinor.library.netWork;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.norvinor.StringRes;
import com.norvinor.library.util.ToastUtils;
import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Parses the response body as JSON with fastjson and shows a toast when the request fails.
 */
public abstract class JsonResponseCallback<T> extends AbsCallback<T> {
    private Type parsedType;
    private Class<T> parsedClass;

    /**
     * The target type is chosen in this order: parsedType, then parsedClass, then the type
     * argument of the subclass's generic superclass. The last case needs a subclass that fixes T,
     * such as an anonymous one. Any parse error, including a subclass that leaves T open, is
     * printed and thrown on, so the request ends in onError.
     */
    @Override
    public T convertResponse(okhttp3.Response response) throws Exception {
        ResponseBody body = response.body();
        if (body == null) return null;
        T data = null;
        try {
            if (parsedType != null) {
                data = JSON.parseObject(body.string(), parsedType);
            } else if (parsedClass != null) {
                data = JSON.parseObject(body.string(), parsedClass);
            } else {
                Type superClass = getClass().getGenericSuperclass();
                Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
                data = JSON.parseObject(body.string(), type);  //解析数据
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return data;
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        // -1: no HTTP response arrived.
        if (response.code() == -1) {
            ToastUtils.showToast(StringRes.unavailable_network);
        } else {
            ToastUtils.showToast(StringRes.service_exception);
        }
    }
}
