// Stand-in for OkGo's request.GetRequest<T> under the obfuscated name the code uses (b.b.a.k.a_2): a GET whose
// params go into the query string. Everything else is in the base request, b.b.a.k.b.c_2.
package b.b.a.k;

import b.b.a.k.b.c_2;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class a_2<T> extends c_2<T, a_2<T>> {

    public a_2(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> param : params.entrySet()) {
            for (String value : param.getValue()) {
                urlBuilder.addQueryParameter(param.getKey(), value);
            }
        }
        return new Request.Builder()
                .url(urlBuilder.build())
                .headers(headers.build())
                .tag(tag)
                .get()
                .build();
    }
}
