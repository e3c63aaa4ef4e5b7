package standin;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the OAuth client-credentials service (data file {@code web/clients.txt}): hands out
 * bearer tokens and remembers them, so that a service behind the token can check the
 * {@code Authorization: Bearer ..} header the app sends with {@link #isAuthorized}.
 */
public final class Tokens {

    private static final Map<String, Long> expiresAt = new ConcurrentHashMap<>();
    private static final AtomicInteger issued = new AtomicInteger();

    private Tokens() {}

    /**
     * {@code POST ..?grant_type=client_credentials} with form fields {@code client_id},
     * {@code client_secret}: a token for that client, or the error JSON the app reads
     * ({@code {"status","code","message"}}).
     */
    public static void clientCredentials(StandInServer.Call call) throws IOException {
        String clientId = call.param("client_id");
        String secret = call.param("client_secret");
        if (!"POST".equals(call.method())) {
            error(call, 405, "method not allowed: " + call.method());
        } else if (!"client_credentials".equals(call.param("grant_type"))) {
            error(call, 400, "unsupported grant_type: " + call.param("grant_type"));
        } else if (clientId == null || clientId.isEmpty() || secret == null || secret.isEmpty()) {
            error(call, 401, "client_id and client_secret are required");
        } else {
            long lifetime = Long.parseLong(ReferenceData.setting("web/clients.txt", "expires_in"));
            long now = System.currentTimeMillis();
            String token = UUID.randomUUID().toString().replace("-", "");
            expiresAt.put(token, now + lifetime * 1000);
            issued.incrementAndGet();
            call.json("{\"success\":true,\"access_token\":\"" + token + "\",\"issued_at\":" + now
                + ",\"expires_in\":" + lifetime + ",\"client_id\":\"" + json(clientId)
                + "\",\"token_type\":\"Bearer\"}");
        }
    }

    /** Whether the call carries a bearer token handed out here and not yet expired. */
    public static boolean isAuthorized(StandInServer.Call call) {
        String header = call.header("Authorization");
        if (header == null || !header.startsWith("Bearer ")) return false;
        Long until = expiresAt.get(header.substring("Bearer ".length()).trim());
        return until != null && until > System.currentTimeMillis();
    }

    /** How many tokens have been handed out since the stand-in started. */
    public static int issued() {
        return issued.get();
    }

    public static void error(StandInServer.Call call, int status, String message) throws IOException {
        call.reply(status, "application/json; charset=utf-8",
            "{\"status\":" + status + ",\"code\":" + status + ",\"message\":\"" + json(message) + "\"}");
    }

    static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
