/*
 * Serves HTTPS requests by the last segment of their path: the store details path returns HTML
 * with the version listed under the id query parameter, or 404 when none is listed, and every
 * other path has its form body parsed and passed to answer, whose result is sent back as {"rst":
 * ...}. Requests run one at a time because handle is synchronized. A certUpdate call changes
 * CERT_FLAG on the member object held in the loaded data, so later certCheck calls see that change
 * for as long as the server runs. A JSONException from the data gives status 500 with the
 * exception's text as the body.
 */
package server;

import com.mirotix.utils.Utilities;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the city's server, which can't be had here: an HTTPS server on 127.0.0.1:443 that
 * answers the app's calls (chkPhone, org, members, search, certCheck, certUpdate) and the store
 * page that UpdateChk reads, from stubs/city.json and its own state. What the app SEED-encrypts is
 * decrypted with the app's own Utilities. The JVM reaches it through stubs/hosts and trusts it
 * through stubs/server.p12 (see the README).
 */
public class CityServer {
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final JSONObject data;
    private final Map<String, JSONObject> units = new HashMap<>();
    private final Utilities ut = new Utilities(null);

    private CityServer(JSONObject data) throws JSONException {
        this.data = data;
        JSONArray list = data.getJSONArray("units");
        for (int i = 0; i < list.length(); i++) {
            units.put(list.getJSONObject(i).getString("code"), list.getJSONObject(i));
        }
    }

    /** Starts the server once per JVM; a second call finds the port taken and leaves it running. */
    public static void start() throws Exception {
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            return;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/server.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        CityServer city = new CityServer(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/city.json")), StandardCharsets.UTF_8)));
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", city::handle);
        server.start();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/store/apps/details")) {
                String version = data.getJSONObject("store").optString(form(ex.getRequestURI().getRawQuery()).get("id"), null);
                type = "text/html; charset=utf-8";
                status = version == null ? 404 : 200;
                body = version == null ? "<html><body>Not Found</body></html>"
                        : "<html><body><div class=\"content\" itemprop=\"softwareVersion\"> " + version + " </div></body></html>";
            } else {
                Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                body = new JSONObject().put("rst", answer(path.substring(path.lastIndexOf('/') + 1), p)).toString();
            }
        } catch (JSONException e) {
            status = 500;
            body = e.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object answer(String call, Map<String, String> p) throws JSONException {
        switch (call) {
            case "chkPhone":
                return contains(data.getJSONArray("managers"), decrypt(p.get("phone"))) ? "Y" : "N";
            case "org":
                return children(p.get("cate"), "");
            case "members":
                return members(p.get("dp"), p.get("chk"), p.get("code"));
            case "search":
                return search(p.get("searchType"), p.get("searchStr"));
            case "certCheck":
            case "certUpdate":
                JSONObject member = "phone".equals(decrypt(p.get("t"))) ? byMobile(decrypt(p.get("phone"))) : null;
                if (member == null) {
                    return "";
                }
                if (call.equals("certUpdate")) {
                    member.put("CERT_FLAG", "1".equals(decrypt(p.get("v"))) ? "1" : "0");
                }
                return member.getString("CERT_FLAG");
            default:
                return "";
        }
    }

    /** The units of a category under parent ("" for its groups), each with its own subcate. */
    private JSONArray children(String cate, String parent) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray list = data.getJSONArray("units");
        for (int i = 0; i < list.length(); i++) {
            JSONObject u = list.getJSONObject(i);
            if (u.getString("cate").equals(cate) && u.getString("parent").equals(parent)) {
                out.put(new JSONObject().put("chk", cate).put("office_cd", u.getString("code"))
                        .put("office_nm", u.getString("name")).put("fullname", fullname(u))
                        .put("subcate", children(cate, u.getString("code"))));
            }
        }
        return out;
    }

    /** dp 1 and 2: the unit's members and those of its sub-units; dp 3: the unit's own. */
    private JSONArray members(String dp, String chk, String code) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject unit = units.get(code);
        if (unit == null || !unit.getString("cate").equals(chk)) {
            return out;
        }
        JSONArray list = data.getJSONArray("members");
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.getJSONObject(i);
            String own = m.getString("OFFICE_CD");
            if (own.equals(code) || (!"3".equals(dp) && isUnder(own, code))) {
                out.put(row(m));
            }
        }
        return out;
    }

    private JSONArray search(String type, String term) throws JSONException {
        String field = "cate0".equals(type) ? "USER_NM" : "cate1".equals(type) ? "OFFICE_TEL" : "cate2".equals(type) ? "OFFICE_PT_MEMO" : null;
        JSONArray out = new JSONArray();
        JSONArray list = data.getJSONArray("members");
        for (int i = 0; field != null && term != null && !term.isEmpty() && i < list.length(); i++) {
            JSONObject m = list.getJSONObject(i);
            if (m.getString(field).contains(term)) {
                out.put(row(m).put("FULLPATH", fullname(units.get(m.getString("OFFICE_CD")))));
            }
        }
        return out;
    }

    private JSONObject row(JSONObject m) throws JSONException {
        return new JSONObject(m.toString()).put("OFFICE_NM", units.get(m.getString("OFFICE_CD")).getString("name"));
    }

    private JSONObject byMobile(String mobile) throws JSONException {
        JSONArray list = data.getJSONArray("members");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("MOBILE").equals(mobile)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private boolean isUnder(String code, String ancestor) throws JSONException {
        for (JSONObject u = units.get(code); u != null; u = units.get(u.getString("parent"))) {
            if (u.getString("parent").equals(ancestor)) {
                return true;
            }
        }
        return false;
    }

    /** The unit's path from its category's name, e.g. "군산시청 > 기획예산실 > 기획팀". */
    private String fullname(JSONObject u) throws JSONException {
        String path = u.getString("name");
        for (JSONObject p = units.get(u.getString("parent")); p != null; p = units.get(p.getString("parent"))) {
            path = p.getString("name") + " > " + path;
        }
        return data.getJSONObject("categories").getString(u.getString("cate")) + " > " + path;
    }

    private String decrypt(String enc) {
        try {
            return ut.seedDecrypt(enc);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static boolean contains(JSONArray list, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body == null ? new String[0] : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }
}
