// Stand-in for the app's backend (server.php at the hosts the code names), which can't be had:
// a small HTTP server on a loopback port that decrypts each request with the app's AES key
// (res/raw/aes) and keeps users and waiting lock commands in memory. The app reaches it through
// the JVM's http.proxyHost/http.proxyPort, so the code's URLs stay as they are.
// Run: java -cp target/classes backend.BackendServer PORT src/main/res/raw/aes
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    private final HttpServer server;
    private final SecretKeySpec key;
    private final Set<String> users = new HashSet<>();
    // user name -> sender -> "from,duration,schedule"
    private final Map<String, Map<String, String>> waiting = new HashMap<>();

    public BackendServer(int port, byte[] key) throws IOException {
        this.key = new SecretKeySpec(key, "AES");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/server.php", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] body = Base64.getDecoder().decode(exchange.getRequestBody().readAllBytes());
            answer = answer(new String(cipher.doFinal(body), StandardCharsets.UTF_8));
        } catch (Exception e) {
            answer = "bad request";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String request) {
        Map<String, String> args = new HashMap<>();
        for (String pair : request.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) // values are percent-decoded only, so Base64's '+' stays
                args.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        String username = args.get("username");
        switch (String.valueOf(args.get("action"))) {
            case "adduser":
                return users.add(username) ? "0" : "1";
            case "lock":
                Map<String, String> commands = waiting.computeIfAbsent(username, u -> new LinkedHashMap<>());
                String from = args.get("from");
                if (commands.containsKey(from))
                    return "inserted before";
                commands.put(from, from + "," + args.get("duration") + "," + args.getOrDefault("serialized_schedule", "na"));
                return "inserted";
            case "check":
                Map<String, String> mine = waiting.remove(username);
                return mine == null ? "ntargeted" : String.join(";", mine.values());
            default:
                return "unknown action";
        }
    }

    public static void main(String[] args) throws Exception {
        new BackendServer(Integer.parseInt(args[0]), Files.readAllBytes(Paths.get(args[1])));
        System.out.println("backend stand-in on 127.0.0.1:" + args[0]);
    }
}
