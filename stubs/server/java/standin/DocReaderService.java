package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the document reader's database download server (downloads.example). For each
 * database it holds (stubs/server/data/docreader/&lt;name&gt;/db.dat, a placeholder) it serves
 * GET /mobile_sdk_db/&lt;name&gt;/db.json, a description computed from that file (its address,
 * size and upper-case MD5), and GET /mobile_sdk_db/&lt;name&gt;/db.dat, the file itself. Any
 * other name or path gets a 404.
 */
public final class DocReaderService implements StandInServer.Service {
    private static final Pattern PATH = Pattern.compile("/mobile_sdk_db/([A-Za-z0-9_.-]+)/(db\\.json|db\\.dat)");

    @Override
    public List<String> hosts() {
        return Collections.singletonList("downloads.example");
    }

    @Override
    public void handle(StandInServer.Call call) throws IOException {
        Matcher m = PATH.matcher(call.path());
        if (!"GET".equals(call.method()) || !m.matches()) return;
        String name = m.group(1);
        Path database = Paths.get(System.getProperty("standin.data", "stubs/server/data"), "docreader", name, "db.dat");
        if (name.startsWith(".") || !Files.isRegularFile(database)) return;
        String data = StandInServer.data("docreader/" + name + "/db.dat");
        if (m.group(2).equals("db.dat")) {
            call.reply(200, "application/octet-stream", data);
            return;
        }
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        call.json("{\"id\":\"" + name + "\",\"url\":\"https://downloads.example/mobile_sdk_db/" + name
                + "/db.dat\",\"hash\":\"" + md5(bytes) + "\",\"size\":" + bytes.length + "}");
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
