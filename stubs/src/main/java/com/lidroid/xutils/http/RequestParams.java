// Stand-in for xUtils 2's RequestParams (not the real library): written from the app's calls.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds headers, form fields, files and a whole entity, and writes them to an HttpURLConnection.
 * Headers are always written, but a body only when asked. For the body it picks the entity first,
 * then multipart when any field is a File, then a URL-encoded form, and sends it in fixed-length
 * mode.
 */
public class RequestParams {

    // 请求头、表单字段（值为 String 或 File）、整体请求体
    private final List<String[]> headers = new ArrayList<String[]>();
    private final List<Object[]> bodyParams = new ArrayList<Object[]>();
    private HttpEntity bodyEntity;
    private String contentType;

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    // 供 HttpUtils 使用：写入请求头，withBody 时写入请求体（整体实体 > 含文件的 multipart > 表单）
    public void writeTo(HttpURLConnection conn, boolean withBody) throws IOException {
        for (String[] h : headers) {
            conn.addRequestProperty(h[0], h[1]);
        }
        if (!withBody) {
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String type = contentType;
        if (bodyEntity != null) {
            if (type == null && bodyEntity.getContentType() != null) {
                type = bodyEntity.getContentType().getValue();
            }
            bodyEntity.writeTo(body);
        } else if (hasFile()) {
            String boundary = "----xu" + Long.toHexString(System.nanoTime());
            type = "multipart/form-data; boundary=" + boundary;
            for (Object[] p : bodyParams) {
                write(body, "--" + boundary + "\r\n");
                if (p[1] instanceof File) {
                    File f = (File) p[1];
                    String lower = f.getName().toLowerCase();
                    String fileType = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
                    write(body, "Content-Disposition: form-data; name=\"" + p[0] + "\"; filename=\"" + f.getName() + "\"\r\n"
                            + "Content-Type: " + fileType + "\r\n\r\n");
                    body.write(Files.readAllBytes(f.toPath()));
                } else {
                    write(body, "Content-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n" + str(p[1]));
                }
                write(body, "\r\n");
            }
            write(body, "--" + boundary + "--\r\n");
        } else if (!bodyParams.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Object[] p : bodyParams) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(str(p[0]), "UTF-8")).append('=').append(URLEncoder.encode(str(p[1]), "UTF-8"));
            }
            write(body, sb.toString());
            if (type == null) type = "application/x-www-form-urlencoded; charset=UTF-8";
        }
        if (type != null) {
            conn.setRequestProperty("Content-Type", type);
        }
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(body.size());
        OutputStream out = conn.getOutputStream();
        body.writeTo(out);
        out.close();
    }

    private boolean hasFile() {
        for (Object[] p : bodyParams) {
            if (p[1] instanceof File) return true;
        }
        return false;
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes("UTF-8"));
    }
}
