// Stand-in for the app's config API, its own server, which is not to be had here.
// java stubs/ConfigApi.java [port, 8080] [settings, stubs/config.json]: for a form field "data" that is
// Base64 of a JSON object with "method_name" "get_globalplay" it answers Base64 of a JSON array holding
// the settings file's object, read anew each time; any other request gets status 400.

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ConfigApi {

    private static final Pattern METHOD_NAME = Pattern.compile("\"method_name\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path settings = Path.of(args.length > 1 ? args[1] : "stubs/config.json");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] reply = new byte[0];
            try {
                String data = "";
                for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                    if (field.startsWith("data=")) {
                        data = URLDecoder.decode(field.substring(5), UTF_8);
                    }
                }
                Matcher method = METHOD_NAME.matcher(new String(Base64.getMimeDecoder().decode(data), UTF_8));
                if (method.find() && method.group(1).equals("get_globalplay")) {
                    reply = Base64.getEncoder().encode(("[" + Files.readString(settings) + "]").getBytes(UTF_8));
                }
            } catch (IllegalArgumentException badBase64) {
                // answered 400 below
            }
            exchange.sendResponseHeaders(reply.length > 0 ? 200 : 400, reply.length > 0 ? reply.length : -1);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.out.println("Config API stand-in at http://localhost:" + server.getAddress().getPort() + "/");
    }
}
