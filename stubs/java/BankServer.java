/*
 * Stand-in for the bank's web server that the applets call at http://<msg>/...: the member of
 * the logged-in session, the registered fingerprint templates and the validation results, kept
 * in memory while it runs. Each request is printed with what it answered or recorded.
 * Usage: java -cp target/classes BankServer 8080 S1=M1001 S2=M2002   (port, then JSESSIONID=MEMBERID pairs)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BankServer {

    /** Member id of each logged-in session, by JSESSIONID. */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Registered template and its maker id, by member/hand/finger. */
    final Map<String, byte[]> templates = new ConcurrentHashMap<>();
    final Map<String, String> makers = new ConcurrentHashMap<>();
    /** Validation result, by session (ValidationServ) or session/member (ValidationMultipleServ). */
    final Map<String, String> results = new ConcurrentHashMap<>();
    final HttpServer http;

    public static void main(String[] args) throws IOException {
        BankServer server = new BankServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("Bank server stand-in on port " + server.http.getAddress().getPort() + ", sessions " + server.sessions);
    }

    BankServer(int port, String... logins) throws IOException {
        for (String login : logins) {
            int eq = login.indexOf('=');
            sessions.put(login.substring(0, eq), login.substring(eq + 1));
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/GetSessionMid", ex -> {
            String member = sessions.getOrDefault(session(ex), "");
            reply(ex, "member " + member, (member + "\n").getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/ServletToDB", ex -> {
            Map<String, String> q = query(ex);
            byte[] code = ex.getRequestBody().readAllBytes();
            String key = key(q), maker = q.getOrDefault("makerId", ""), answer;
            if (q.getOrDefault("mmid", "").isEmpty()) {
                answer = "01";
            } else if (templates.putIfAbsent(key, code) != null) {
                answer = "1111";
            } else {
                makers.put(key, maker);
                answer = "00";
            }
            reply(ex, key + " maker " + maker + ", " + code.length + " bytes: answered " + answer, answer.getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/PostBlobFromDB", ex -> {
            String key = key(query(ex));
            byte[] code = templates.getOrDefault(key, new byte[0]);
            reply(ex, key + ": " + code.length + " bytes", code);
        });
        http.createContext("/ValidationServ", ex -> {
            String session = session(ex), valres = query(ex).getOrDefault("valres", "");
            results.put(session, valres);
            reply(ex, "session member " + sessions.get(session) + ": valres " + valres, "00".getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/ValidationMultipleServ", ex -> {
            Map<String, String> q = query(ex);
            String mid = q.getOrDefault("mid", ""), valres = q.getOrDefault("valres", "");
            results.put(session(ex) + "/" + mid, valres);
            reply(ex, "member " + mid + ": valres " + valres, "00".getBytes(StandardCharsets.UTF_8));
        });
        http.start();
    }

    private static String key(Map<String, String> q) {
        return q.getOrDefault("mmid", "") + "/" + q.getOrDefault("handVal", "") + "/" + q.getOrDefault("fingVal", "");
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String session(HttpExchange ex) {
        for (String cookie : String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).split(";")) {
            if (cookie.trim().startsWith("JSESSIONID=")) {
                return cookie.trim().substring("JSESSIONID=".length());
            }
        }
        return "";
    }

    private static void reply(HttpExchange ex, String log, byte[] body) throws IOException {
        System.out.println(ex.getRequestURI().getPath() + " " + log);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
