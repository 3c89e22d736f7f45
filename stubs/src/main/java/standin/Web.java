package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (not the real one): 请求解析（查询串、表单、multipart）
 * 和输出原样 UTF-8 的小 JSON 写法（不转义中文，不转义 "/"），供 BackendServer 使用。
 */
final class Web {

	private Web() {
	}

	/** 一次请求：路径、参数（名字不区分大小写，已按 UTF-8 解码）、上传的文件、请求头 */
	static final class Req {
		final String method, path, host;
		final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		final Map<String, byte[]> files = new HashMap<>();
		private final HttpExchange ex;

		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			host = ex.getRequestHeaders().getFirst("Host");
			// 查询串里的 "+" 是原样拼进去的，不当空格
			parse(ex.getRequestURI().getRawQuery(), false);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
				Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
				if (m.find()) multipart(body, m.group(1));
			} else if (body.length > 0 && (ct == null || ct.contains("x-www-form-urlencoded"))) {
				parse(new String(body, StandardCharsets.ISO_8859_1), true);
			}
			// application/json 的请求体不解析：这些调用把同样的字段也放在了查询串里
		}

		String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		boolean has(String name) {
			return params.containsKey(name);
		}

		String header(String name) {
			return ex.getRequestHeaders().getFirst(name);
		}

		int num(String name, int def) {
			try {
				int v = Integer.parseInt(get(name).trim());
				return v > 0 ? v : def;
			} catch (NumberFormatException e) {
				return def;
			}
		}

		private void parse(String raw, boolean plusIsSpace) {
			if (raw == null || raw.isEmpty()) return;
			for (String pair : raw.split("&")) {
				if (pair.isEmpty()) continue;
				int i = pair.indexOf('=');
				String k = decode(i < 0 ? pair : pair.substring(0, i), plusIsSpace);
				params.putIfAbsent(k, i < 0 ? "" : decode(pair.substring(i + 1), plusIsSpace));
			}
		}

		/** multipart/form-data：普通字段进 params，带 filename 的非空部分进 files */
		private void multipart(byte[] body, String boundary) {
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
				start += 2;
				int next = indexOf(body, delim, start);
				int headEnd = indexOf(body, blank, start);
				if (next < 0 || headEnd < 0 || headEnd > next) break;
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
				String name = attr(head, "name"), file = attr(head, "filename");
				if (name != null && file != null) {
					if (data.length > 0) files.put(name, data);
				} else if (name != null) {
					params.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
				}
				pos = next;
			}
		}

		private static String attr(String head, String key) {
			Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer:
			for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
				return i;
			}
			return -1;
		}
	}

	/** 回复：状态码、类型、内容 */
	record Raw(int status, String type, byte[] body) {
	}

	static Raw text(int status, String type, String s) {
		return new Raw(status, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 百分号解码成 UTF-8。原样发来的非 ASCII 字节（服务器按 ISO-8859-1 读进来）也还原成字节；
	 * 真正的 Unicode 字符按 UTF-8 编码。
	 */
	static String decode(String s, boolean plusIsSpace) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int hi = c == '%' && i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1;
			int lo = hi >= 0 ? Character.digit(s.charAt(i + 2), 16) : -1;
			if (lo >= 0) {
				out.write(hi * 16 + lo);
				i += 2;
			} else if (c == '+' && plusIsSpace) {
				out.write(' ');
			} else if (c < 256) {
				out.write(c);
			} else {
				int n = Character.isHighSurrogate(c) && i + 1 < s.length() ? 2 : 1;
				out.writeBytes(s.substring(i, i + n).getBytes(StandardCharsets.UTF_8));
				i += n - 1;
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** 有序的 JSON 对象：obj("Code", "0000", "Message", "…") */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** 原样 UTF-8 的 JSON：只转义引号、反斜杠和控制字符 */
	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first) sb.append(',');
				first = false;
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object v : (Collection<?>) o) {
				if (!first) sb.append(',');
				first = false;
				write(sb, v);
			}
			sb.append(']');
		} else if (o instanceof Double || o instanceof Float) {
			double d = ((Number) o).doubleValue();
			sb.append(Double.isNaN(d) || Double.isInfinite(d) ? "null" : plain(d));
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else {
			sb.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c == '\n') sb.append("\\n");
				else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			sb.append('"');
		}
	}

	/** 数字的普通写法：12.5、199、116.397 */
	static String plain(double d) {
		return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	}

	/** 金额保留两位小数 */
	static double round2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** 按本机时区格式化时间，如 fmt(t, "yyyy-MM-dd HH:mm:ss") */
	static String fmt(long millis, String pattern) {
		return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
