// Stand-in for Discord that JDA really talks to: REST on 127.0.0.1:PORT/api/v10/, the gateway on PORT + 1.
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class Discord extends WebSocketServer {
    private static final String USER = "{\"id\":\"1\",\"username\":\"Bot\"}";
    private static final String GUILD = """
            {"id":"%1$s","member_count":1,"afk_timeout":300,"roles":[{"id":"%1$s","name":"@everyone","position":0,"color":0,
            "permissions":"19456"}],"channels":[{"id":"%2$s","type":0,"name":"status","position":0,"permission_overwrites":[]}],
            "members":[{"user":%3$s,"roles":[]}],"threads":[],"emojis":[],"voice_states":[],"guild_scheduled_events":[]}""";
    private final ObjectMapper json = new ObjectMapper();
    private int sequence;
    private final String token;
    private final String guildId;
    private final String channelId;
    public final List<JsonNode> embeds = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        new Discord(args[0], args[1], args[2], Integer.parseInt(args[3]));
    }

    public Discord(String token, String guildId, String channelId, int port) throws IOException {
        super(new InetSocketAddress("127.0.0.1", port + 1));
        this.token = token;
        this.guildId = guildId;
        this.channelId = channelId;
        HttpServer rest = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        rest.createContext("/api/v10/", exchange -> {
            int status = 200;
            // Every authorized REST path other than posting to the configured channel gets the bot
            // user back, unlike Discord, which answers each endpoint differently and gives 404 for
            // unknown ones.
            String reply = USER;
            if (!("Bot " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
                reply = "{\"message\":\"401: Unauthorized\",\"code\":0}";
            } else if (exchange.getRequestURI().getPath().equals("/api/v10/channels/" + channelId + "/messages")) {
                for (JsonNode embed : json.readTree(exchange.getRequestBody()).path("embeds")) {
                    System.out.println("Embed: " + embed);
                    embeds.add(embed);
                }
                reply = "{\"id\":\"%d\",\"channel_id\":\"%s\",\"type\":0,\"author\":%s,\"mentions\":[],\"mention_roles\":[]}"
                        .formatted(embeds.size(), channelId, USER);
            }
            exchange.sendResponseHeaders(status, reply.length());
            exchange.getResponseBody().write(reply.getBytes());
            exchange.close();
        });
        rest.start();
        start();
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        socket.send("{\"op\":10,\"d\":{\"heartbeat_interval\":41250}}");
    }

    @Override
    public void onMessage(WebSocket socket, String message) {
        try {
            JsonNode payload = json.readTree(message);
            int op = payload.path("op").asInt();
            if (op == 1) {
                socket.send("{\"op\":11}");
            } else if (op == 2 && token.equals(payload.path("d").path("token").asText())) {
                dispatch(socket, "READY", "{\"session_id\":\"1\",\"user\":%s,\"guilds\":[{\"id\":\"%s\"}],\"private_channels\":[]}"
                        .formatted(USER, guildId));
                dispatch(socket, "GUILD_CREATE", GUILD.formatted(guildId, channelId, USER));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void dispatch(WebSocket socket, String type, String data) {
        socket.send("{\"op\":0,\"t\":\"%s\",\"s\":%d,\"d\":%s}".formatted(type, ++sequence, data));
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
    }

    @Override
    public void onStart() {
    }
}
