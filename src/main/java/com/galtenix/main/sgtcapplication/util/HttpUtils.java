/*
 * Wraps one shared OkHttp client behind static methods for GET, form POST, JSON POST with an
 * optional extra header, and a single-file upload. Each public method gets the lazily created
 * singleton, builds a Request and hands it to deliveryResult. deliveryResult rewrites the URL
 * through ServerSetting.url and enqueues the call asynchronously. Results and errors are posted to
 * a Handler on the main looper, so ResultCallback methods run on the UI thread, each followed by
 * onFinish. Cookies received on any call stay in the client's in-memory jar and are resent on
 * later calls whose URL they match.
 */
package com.galtenix.main.sgtcapplication.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 
 * 封装OkHttpClient的简单请求。
 */
public class HttpUtils {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static HttpUtils mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;


    /**
     * The client is built in two newBuilder steps. The second step copies the 10-second connect
     * timeout from the first, so the final client carries both the timeout and the cookie jar.
     */
    private HttpUtils() {
        mOkHttpClient = new OkHttpClient();
        // cookie enabled

        mOkHttpClient = mOkHttpClient.newBuilder()
        .connectTimeout(10, TimeUnit.SECONDS).build();//设置连接超时时间
        mOkHttpClient = mOkHttpClient.newBuilder().cookieJar(new CookieJar() {
            // Cookies are held in memory only, one per host and name, so a session cookie saved
            // from one path is sent to every URL its domain and path match. A response's cookie
            // replaces the earlier one of the same name.
            private final HashMap<String, Cookie> cookieStore = new HashMap<String, Cookie>();

            public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                for (Cookie cookie : cookies) {
                    // For example, a cookie SID from host h is stored under "h;SID". A later SID
                    // from h replaces it, while an SID from another host is kept beside it.
                    cookieStore.put(url.host() + ";" + cookie.name(), cookie);
                }
            }

            // Returns every stored cookie that Cookie.matches accepts for this URL's domain, path
            // and scheme. An empty list means no Cookie header is sent.
            public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = new ArrayList<Cookie>();
                for (Cookie cookie : cookieStore.values()) {
                    if (cookie.matches(url)) {
                        cookies.add(cookie);
                    }
                }
                return cookies;
            }
        }).build();
        // Runnables posted here run on the UI thread, whichever OkHttp worker thread delivered the
        // response.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from each building a client.
     */
    private static HttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (HttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtils();
                }
            }
        }
        return mInstance;
    }

    //-----------------------------------------------------------------------------------------
    private void _getAsyn(String url, final ResultCallback<Object> callback) {
        final Request request = new Request.Builder().url(url).build();
        deliveryResult(callback,request);
    }

    /**
     * Each entry of params becomes one url-encoded form field.
     */
    private void _post(String url, RequestParams params, final ResultCallback<Object> callback) {
        Request request = buildParamsPostRequest(url, params);
        deliveryResult(callback, request);

    }
    private void _postJson(String url, Object params, final ResultCallback<Object> callback) {
        Request request = buildJsonPostRequest(url, JsonUtils.toJson(params));
        deliveryResult(callback, request);

    }

    /**
     * params is serialised to JSON by JsonUtils. The fourth and fifth arguments become the name
     * and value of one request header.
     */
    private void _postJson(String url, Object params, String token, String companyId, final ResultCallback<Object> callback) {
        Request request = buildJsonPostRequest(url, JsonUtils.toJson(params), token, companyId);
        deliveryResult(callback, request);

    }
    /**
     * Same as the previous method, except params is already JSON text and is sent unchanged.
     */
    private void _postJsonH5(String url, String params, String token, String companyId, final ResultCallback<Object> callback) {
        Request request = buildJsonPostRequest(url, params, token, companyId);
        deliveryResult(callback, request);

    }

    private Request buildParamsPostRequest(String url, RequestParams params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.getParmas().entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }

        RequestBody requestBody = builder.build();
        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
    }

    private Request buildJsonPostRequest(String url, String jsonStr) {

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonStr);

        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
    }

    /**
     * key is the header name and value its content; for example, key "X" with value "1" adds the
     * header X: 1.
     */
    private Request buildJsonPostRequest(String url, String jsonStr, String key, String value) {

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonStr);

        return new Request.Builder()
                .addHeader(key, value)
                .url(url)
                .post(requestBody)
                .build();
    }

    //----------------------------------------------------------------------------------------------
    private void _postAsyn(String url, RequestParams params, File[] files, String[] fileKeys, final ResultCallback<Object> callback) throws IOException {

        Request request = buildMultipartFormRequest(url, params, files, fileKeys);
        deliveryResult(callback, request);
    }

    /**
     * Wraps the single file and key in one-element arrays so the multipart builder serves this
     * path.
     */
    private void _postAsyn(String url, RequestParams params, String fileKey, File file, final ResultCallback<Object> callback) throws IOException {
        Request request = buildMultipartFormRequest(url, params, new File[]{file}, new String[]{fileKey});
        deliveryResult(callback, request);
    }

    private String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    private Request buildMultipartFormRequest(String url, RequestParams params, File[] files,
                                              String[] fileKeys) {

        RequestBody requestBody = null;

        // only the first file is sent, as the raw request body
        RequestBody json = RequestBody.create(null, files[0]);
        requestBody = json;

        return new Request.Builder().url(url).post(requestBody).build();
    }


    private void setErrorResId(final ImageView view, final int errorResId) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                view.setImageResource(errorResId);
            }
        });
    }


    /**
     * The request's URL string is passed through ServerSetting.url and the request rebuilt with
     * the result. enqueue returns at once, and the callbacks below fire later on an OkHttp thread.
     */
    private void deliveryResult(final ResultCallback<Object> callback, Request request) {
        request = request.newBuilder().url(ServerSetting.url(request.url().toString())).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                sendFailedStringCallback(null,e, callback);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    // Reads the whole body into memory as one string, which also consumes and
                    // closes the body.
                    String string =response.body().string();
                    if (string!=null){
                    // The HTTP status code is not read here, so any reply whose body can be read,
                    // including an error status, goes to onResponse.
                    sendSuccessResultCallback(string, callback);}
                    else {
                        sendFailedStringCallback(response.request(),new JsonSyntaxException("Error"), callback);

                    }
                } catch (IOException e) {
                    sendFailedStringCallback(response.request(),e, callback);
                }
            }
        });
    }

    /**
     * On the main thread, calls onError and then onFinish. A null callback skips both.
     */
    private void sendFailedStringCallback(final Request request,final Exception e, final ResultCallback<Object> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(request, e);
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * The list that onResponse returns is discarded.
     */
    private void sendSuccessResultCallback(final Object object, final ResultCallback<Object> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResponse(object);
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * get请求用于请求一个网页的时候
     *
     * @param url
     * @param callback
     */
    public static void get(String url, ResultCallback<Object> callback) {

        // GET with no body; the URL goes through deliveryResult's rewriting like every other
        // request.
        getInstance()._getAsyn(url, callback);
    }

    /**
     * 提交文件
     *
     * @param url
     * @param params
     * @param key
     * @param file
     * @param callback
     * @throws IOException
     */
    public static void postFile(String url, RequestParams params, String key,
                                File file, ResultCallback<Object> callback) throws IOException {
        getInstance()._postAsyn(url, params, key, file, callback);
    }

    /**
     * Callers usually subclass this anonymously. The constructor records the concrete type
     * argument in clazz.
     */
    public static abstract class ResultCallback<T> {
        public Class<T> clazz;

        /**
         * For new ResultCallback<Object>(){...}, the first generic superclass is
         * ResultCallback<Object>, so clazz becomes Object.class on the first pass. With a generic
         * argument such as List<String>, which is not a Class, the loop moves up to
         * ResultCallback. Its generic superclass is Object, so the loop stops and clazz stays
         * null.
         */
        public ResultCallback() {
            Class cls = getClass();
            Type type = cls.getGenericSuperclass();
            while (type != Object.class) {
                if (type instanceof ParameterizedType) {
                    Type[] params = ((ParameterizedType) type).getActualTypeArguments();
                    if (params[0] instanceof Class) {
                        clazz = (Class<T>) params[0];
                        return;
                    }
                }
                cls = cls.getSuperclass();
                type = cls.getGenericSuperclass();
            }
        }

        public abstract List<HashMap<String, Object>> onResponse(T response);

        public abstract void onError(Request request, Exception e);

        public abstract void onFinish();
    }

    /**
     * Plain string form fields. A null value throws NullPointerException from toString, and a
     * repeated key keeps only the last value.
     */
    public static class RequestParams {
        private HashMap<String, String> key_value = new HashMap<String, String>();

        public RequestParams() {

        }

        public RequestParams(String key, Object value) {
            key_value.put(key, value.toString());
        }

        public void add(String key, Object value) {
            key_value.put(key, value.toString());
        }

        /**
         * Returns the live map rather than a copy, so edits through it change what later requests
         * built from this object send.
         */
        public HashMap<String, String> getParmas() {
            return key_value;
        }


    }

    /**
     * JSON POST with no extra header.
     */
    public static void postJson(String url, Object params, ResultCallback<Object> callback) {
        getInstance()._postJson(url, params, callback);
    }

    /**
     * key and value become one request header, as in buildJsonPostRequest.
     */
    public static void postJson(String url, Object params, String key, String value, ResultCallback<Object> callback) {
        getInstance()._postJson(url, params, key, value, callback);
    }

    /**
     * params must already be JSON text, because it is sent without serialisation.
     */
    public static void postJsonH5(String url, String params, String key, String value, ResultCallback<Object> callback) {
        getInstance()._postJsonH5(url, params, key, value, callback);
    }
    /**
     * Rebuilds the client from its current builder, which keeps the cookie jar, and changes only
     * the connect timeout in seconds. Calls already enqueued keep the old timeout; later calls use
     * the new one.
     */
    public static void setTimeOut(int time){
        getInstance().mOkHttpClient = getInstance().mOkHttpClient.newBuilder().connectTimeout(time,TimeUnit.SECONDS).build();//设置连接超时时间
    }
}
