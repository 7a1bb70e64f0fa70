/* Stand-in for the Lenovo ID server (not reachable here): a small HTTP server on loopback that keeps
 * accounts (name and user id) and the tokens it hands out. It answers the Lenovo account app's
 * sign-in (authen/1.2/st/get, form field account: a new token for an account it keeps) and what the
 * in-tree SDK asks: addr/1.0/query (the address of the uss service, its own, with a TTL, in the XML
 * that ServerAddressResolver parses) and verifyst/1.2/getuserinfo (the IdentityInfo JSON of the
 * account whose token lpsust is, or an Error code for a token it doesn't know). The SDK and the
 * account app find it through the com.lenovo.ChangeServerAddress package's files/lds.cfg, whose
 * line is getBaseUrl(). */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IdServer {

    /** The Error codes it answers. */
    public static final String UNKNOWN_ACCOUNT = "USS-0x0102";
    public static final String INVALID_TOKEN = "USS-0x0204";
    private static final String USS_SID = "rfmuss001";
    private static final int TTL_SECONDS = 3600;

    private HttpServer server;
    /** Account name to user id. */
    private final Map<String, String> userIds = new HashMap<String, String>();
    /** Token to account name. */
    private final Map<String, String> tokens = new HashMap<String, String>();

    /** Listens on 127.0.0.1; port 0 takes a free port. */
    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The line for lds.cfg. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Keeps an account (a sign-up); a name kept already takes the new user id. */
    public synchronized void putAccount(String name, String userId) {
        userIds.put(name, userId);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = HealthServer.parseForm(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            q.putAll(HealthServer.parseForm(new String(HealthServer.readBody(ex.getRequestBody()), StandardCharsets.UTF_8)));
        }
        int code = 200;
        String answer;
        synchronized (this) {
            try {
                if ("/addr/1.0/query".equals(path) && USS_SID.equals(q.get("sid"))) {
                    answer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Server><Address>" + getBaseUrl()
                            + "</Address><TTL>" + TTL_SECONDS + "</TTL></Server>";
                } else if ("/authen/1.2/st/get".equals(path)) {
                    String name = q.get("account");
                    if (name == null || !userIds.containsKey(name)) {
                        code = 401;
                        answer = error(UNKNOWN_ACCOUNT);
                    } else {
                        answer = UUID.randomUUID().toString().replace("-", "");
                        tokens.put(answer, name);
                    }
                } else if ("/verifyst/1.2/getuserinfo".equals(path)) {
                    String name = tokens.get(q.get("lpsust"));
                    if (name == null) {
                        code = 401;
                        answer = error(INVALID_TOKEN);
                    } else {
                        JSONObject identity = new JSONObject().put("AccountID", userIds.get(name))
                                .put("Username", name).put("verified", "1").put("Alias", new JSONArray());
                        answer = new JSONObject().put("IdentityInfo", identity).toString();
                    }
                } else {
                    code = 404;
                    answer = "";
                }
            } catch (JSONException e) {
                code = 500;
                answer = "";
            }
        }
        HealthServer.send(ex, code, answer);
    }

    private static String error(String code) throws JSONException {
        return new JSONObject().put("Error", new JSONObject().put("Code", code)).toString();
    }
}
