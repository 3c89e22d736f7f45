// Stand-in for xUtils 2's HttpUtils (not the real library): written from the app's calls.
// 真实 HTTP：HttpURLConnection 在工作线程执行，回调在主线程；GET 结果按 URL 缓存（所有实例共用）。
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each request runs on a daemon worker thread using HttpURLConnection, and its result is posted to
 * the main looper. GET bodies are cached under the request's ASCII URL in a static map that all
 * instances share.
 */
public class HttpUtils {

    // 共用的 GET 缓存：URL -> {过期时刻, 内容}
    private static final Map<String, Object[]> CACHE = new HashMap<String, Object[]>();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });

    private int connTimeout = 15000;
    private int soTimeout = 15000;
    private int retryCount = 3;
    private long cacheExpiry = 60 * 1000;

    public HttpUtils() {
    }

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
        this.soTimeout = connTimeout;
    }

    public void configCurrentHttpCacheExpiry(long expiry) {
        this.cacheExpiry = expiry;
    }

    public void configRequestRetryCount(int count) {
        this.retryCount = count;
    }

    public void configSoTimeout(int timeout) {
        this.soTimeout = timeout;
    }

    public void configTimeout(int timeout) {
        this.connTimeout = timeout;
    }

    /**
     * Returns nothing here, unlike xUtils 2, whose send returns an HttpHandler that can be used to
     * cancel the request.
     */
    public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    public <T> void send(final HttpMethod method, final String url, final RequestParams params, final RequestCallBack<T> callBack) {
        final int conn = connTimeout, so = soTimeout, retries = retryCount;
        final long expiry = cacheExpiry;
        POOL.execute(() -> {
            String address;
            try {
                address = new URI(url).toASCIIString();
            } catch (URISyntaxException | NullPointerException e) {
                fail(callBack, 0, String.valueOf(e.getMessage()));
                return;
            }
            if (method == HttpMethod.GET) {
                String cached = cached(address);
                if (cached != null) {
                    succeed(callBack, cached);
                    return;
                }
            }
            for (int attempt = 0; ; attempt++) {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
                    c.setConnectTimeout(conn);
                    c.setReadTimeout(so);
                    c.setUseCaches(false);
                    c.setRequestMethod(method.name());
                    if (params != null) {
                        params.writeTo(c, method != HttpMethod.GET);
                    } else if (method != HttpMethod.GET) {
                        new RequestParams().writeTo(c, true);
                    }
                    int code = c.getResponseCode();
                    if (code < 200 || code >= 300) {
                        String msg = c.getResponseMessage();
                        c.disconnect();
                        fail(callBack, code, msg);
                        return;
                    }
                    String body = read(c.getInputStream());
                    c.disconnect();
                    if (method == HttpMethod.GET && expiry > 0) {
                        synchronized (CACHE) {
                            CACHE.put(address, new Object[]{System.currentTimeMillis() + expiry, body});
                        }
                    }
                    succeed(callBack, body);
                    return;
                } catch (IOException e) {
                    if (attempt >= retries) {
                        fail(callBack, 0, String.valueOf(e.getMessage()));
                        return;
                    }
                }
            }
        });
    }

    private static String cached(String address) {
        synchronized (CACHE) {
            Object[] entry = CACHE.get(address);
            if (entry == null) return null;
            if ((Long) entry[0] <= System.currentTimeMillis()) {
                CACHE.remove(address);
                return null;
            }
            return (String) entry[1];
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    @SuppressWarnings("unchecked")
    private static <T> void succeed(final RequestCallBack<T> callBack, final String body) {
        // The body string is cast to T whatever T is, and only onSuccess or onFailure is ever
        // called. xUtils 2 also calls onStart and onLoading.
        new Handler(Looper.getMainLooper()).post(() -> callBack.onSuccess(new ResponseInfo<T>((T) body)));
    }

    private static <T> void fail(final RequestCallBack<T> callBack, final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(() -> callBack.onFailure(new HttpException(code, msg), msg));
    }
}
