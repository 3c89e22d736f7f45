// Stand-in for the Alipay SDK (not the real SDK; billing): unpaid by default, answering "6001" (user cancelled)
// without any HTTP. Only a test's own PayTask.setPaid(true) makes it pay: it then POSTs the order's notify
// (out_trade_no, total_amount, body, trade_status=TRADE_SUCCESS) to its notify_url, as Alipay's server would,
// and answers "9000". Call it off the main thread, as with the real SDK.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paid;

    /**
     * The activity is ignored here; the Alipay SDK uses it to open its payment screen.
     */
    public PayTask(Activity activity) {
    }

    /** 只由测试自己调用 */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * isShowPayLoading is ignored and nothing is shown; in the Alipay SDK it controls a loading
     * indicator while payment starts.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (!paid) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
            return result;
        }
        Map<String, String> order = new HashMap<String, String>();
        try {
            for (String pair : orderInfo.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    order.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
            String body = "out_trade_no=" + enc(order.get("out_trade_no"))
                    + "&total_amount=" + enc(order.get("total_amount"))
                    + "&body=" + enc(order.get("body"))
                    + "&trade_status=TRADE_SUCCESS";
            HttpURLConnection conn = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                in.close();
            }
            conn.disconnect();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e("PayTask", "notify HTTP " + code);
            }
        } catch (Exception e) {
            // 已付款；通知送达与否是商户服务器的事，这里只记日志
            Log.e("PayTask", "notify failed", e);
        }
        result.put("resultStatus", "9000");
        result.put("result", "{\"out_trade_no\":\"" + order.get("out_trade_no") + "\",\"trade_status\":\"TRADE_SUCCESS\"}");
        result.put("memo", "");
        return result;
    }

    private static String enc(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
