/*
 * Carries cookies and headers across one HTTP exchange through two callbacks: beforeSubmit writes
 * the given cookie and header maps onto the request, and afterSubmit records the response code and
 * merges the response's Set-Cookie values and header fields back into those same maps. The maps
 * belong to the caller and are changed in place, so after afterSubmit the header map holds
 * response headers as lists of strings next to any request entries.
 */
package kd.bos.isc.util.misc;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.isc.util.dt.D;

public class HttpConnectionDecorator implements NetUtil.ConnectionDecorator {

    private final Map<String, Object> cookies;
    private final Map<String, Object> header;
    /**
     * Stays 0 until afterSubmit runs, and is also 0 when the code cannot be read.
     */
    private int responseCode;

    public HttpConnectionDecorator(Map<String, Object> cookies, Map<String, Object> header) {
        this.cookies = cookies;
        this.header = header;
    }

    public Map<String, Object> getCookies() {
        return cookies;
    }

    public Map<String, Object> getHeader() {
        return header;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public void beforeSubmit(HttpURLConnection http) {
        setCookie(http);
        setHttpHeader(http);

    }

    /**
     * 设置请求头数据
     */
    private void setHttpHeader(HttpURLConnection http) {
        if (header.isEmpty()){
            return;
        }
        for (Map.Entry<String, Object> entry: header.entrySet()){
            http.setRequestProperty(entry.getKey(),D.s(entry.getValue()));
        }
    }

    /**
     * 设置cookies
     */
    private void setCookie(HttpURLConnection http) {
        if (cookies.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : cookies.entrySet()) {
            final String name = e.getKey();
            final String value = D.s(e.getValue());
            if (sb.length() > 0) {
                sb.append(';');
            }
            // Pairs are joined with ';' and no space, e.g. {a=1, b=2} becomes "a=1;b=2" in map
            // iteration order.
            sb.append(name).append('=').append(value);
        }
        http.setRequestProperty("Cookie", sb.toString());
    }

    @Override
    public void afterSubmit(HttpURLConnection http) {
        setResponseCode(http);
        readCookies(http);
        readHeaders(http);
        // 从返回的响应中去除空的头
        removeEmptyKey(header);
        removeEmptyKey(cookies);
    }

    /**
     * 设置http的响应码
     */
    private void setResponseCode(HttpURLConnection http) {
        try {
            responseCode = http.getResponseCode();
        } catch (IOException e) {
            responseCode = 0;
        }
    }

    /**
     * 获取http响应头
     */
    private void readHeaders(HttpURLConnection http) {
        Map<String, List<String>> headers = http.getHeaderFields();
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            String key = e.getKey();
            if (key == null) {
                // The status line comes back under a null key; it is stored under the empty string
                // instead.
                header.put("", e.getValue());
                continue;
            }
            header.put(key, e.getValue());
        }

    }

    /**
     * 去除map中空的key
     * 
     * @param map
     */
    private static void removeEmptyKey(Map<String, Object> map) {
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> e = it.next();
            if (e.getKey() == null) {
                it.remove();
            }
        }
    }

    /**
     * 获取响应中的cookie
     */
    private void readCookies(HttpURLConnection http) {
        // Index 0 is skipped because HttpURLConnection reports the status line there with a null
        // key; the loop stops at the first null key after it.
        int i = 1;
        while (true) {
            String key = http.getHeaderFieldKey(i);
            if (key == null) {
                break;
            }
            if ("Set-Cookie".equals(key)) {
                String s = http.getHeaderField(i);
                // Only the part before the first ';' is kept, dropping attributes: "SID=abc;
                // Path=/" gives name "SID" and value "abc"; text without '=' is stored whole under
                // the name "".
                int j = s.indexOf(';');
                if (j > 0) {
                    s = s.substring(0, j);
                }
                j = s.indexOf('=');
                String name, value;
                if (j >= 0) {
                    name = s.substring(0, j);
                    value = s.substring(j + 1);
                }
                else {
                    value = s;
                    name = "";
                }
                // A later Set-Cookie with the same name overwrites the earlier one.
                cookies.put(name, value);
            }
            i++;
        }
    }
}
