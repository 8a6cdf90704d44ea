/*
 * Volley request carrying a target class, optional form params and a success listener. Volley
 * reads getParams for the body and runs parseNetworkResponse to turn the body into an object. It
 * then calls deliverResponse, which passes the object to the listener.
 */
package com.pelvonix.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * POSTs form params and parses the response body with Gson into the given class.
 * Not cached unless the caller asks (setShouldCache(true)); a cached response is kept under its
 * url, so it can be read back with getCache().get(url).
 */
public class GsonRequest<T> extends Request<T> {

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;

    public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Null params means Volley sends no form body.
        this(url, clazz, null, listener, errorListener);
    }

    public GsonRequest(String url, Class<T> clazz, Map<String, String> params, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.clazz = clazz;
        this.params = params;
        this.listener = listener;
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public String getCacheKey() {
        // The key is the url alone, so two POSTs to the same url with different params share one
        // cache entry.
        return getUrl();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to UTF-8.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // An empty body makes fromJson return null, which still reaches the listener as a
            // success. Cache headers are parsed so an enabled cache can store the entry.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
