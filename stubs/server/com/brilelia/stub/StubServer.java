// Stand-in for the app's server: a JDK HttpsServer on 127.0.0.1 that answers every /api/app/...
// call the app makes (state in StubBackend), serves the upgrade APK and the banner pictures.
package com.brilelia.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static boolean warmedUp;
    private static byte[] apk;

    private final List<HttpsServer> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final StubBackend backend;
    private volatile int minVersion;

    private StubServer(int minVersion) throws IOException {
        this.minVersion = minVersion;
        backend = new StubBackend(Paths.get(System.getProperty("stub.seed", "stubs/seed.json")));
    }

    /** Starts on 127.0.0.1:8020 (API, pictures, APK) and :443 (APK), accepting every app version. */
    public static StubServer start() throws Exception {
        return start(8020, 443, 0);
    }

    /**
     * Starts with fresh state from the seed file (system property stub.seed). apkPort <= 0 skips
     * the second port; a request whose "version" header is below minVersion gets "t-8".
     */
    public static StubServer start(int port, int apkPort, int minVersion) throws Exception {
        StubServer s = new StubServer(minVersion);
        SSLContext ssl = sslContext();
        s.listen(ssl, port);
        if (apkPort > 0) {
            try {
                s.listen(ssl, apkPort);
            } catch (IOException e) {
                System.out.println("stub server: cannot listen on " + apkPort + ": " + e);
            }
        }
        return s;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    /** The last SMS code "sent" to this telephone (what the log shows), or null. */
    public String lastSmsCode(String telephone) {
        return backend.lastSmsCode(telephone);
    }

    public void stop() {
        for (HttpsServer server : servers) server.stop(0);
        servers.clear();
        pool.shutdownNow();
    }

    /** Runs the server alone: optional first argument (or -Dstub.minVersion) is the minimum app version. */
    public static void main(String[] args) throws Exception {
        int min = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.minVersion", 0);
        start(8020, 443, min);
        System.out.println("stub server: listening on 127.0.0.1:8020 and :443, minimum app version " + min);
    }

    private void listen(SSLContext ssl, int port) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
        servers.add(server);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/apk/patient-release.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else if (path.startsWith("/pic/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path.hashCode()));
            } else if (path.startsWith("/api/app/")) {
                JsonObject answer = api(ex, path.substring("/api/app/".length()));
                System.out.println("stub server: " + path + " -> " + answer.get("code").getAsString());
                send(ex, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject err = StubBackend.envelope("-1", "服务器错误: " + e, new JsonObject());
            send(ex, 500, "application/json;charset=utf-8", err.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject api(HttpExchange ex, String call) throws IOException {
        String version = ex.getRequestHeaders().getFirst("version");
        int v;
        try {
            v = version == null ? 0 : Integer.parseInt(version.trim());
        } catch (NumberFormatException e) {
            v = 0;
        }
        if (v < minVersion) return StubBackend.envelope("t-8", "当前版本过低，请升级到最新版本", new JsonObject());
        JsonObject req = new JsonObject();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) req.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> req.add(e.getKey(), e.getValue()));
        return backend.call(call, req, ex.getRequestHeaders().getFirst("token"));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The "new version" package: a zip with a note and 256 KiB of filler, so a download shows progress. */
    private static synchronized byte[] apk() throws IOException {
        if (apk == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write("Stand-in APK served by the app's stand-in server.\n".getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("filler.bin"));
                byte[] filler = new byte[256 * 1024];
                new Random(1).nextBytes(filler);
                zip.write(filler);
            }
            apk = out.toByteArray();
        }
        return apk;
    }

    /** A 750x300 banner PNG: a horizontal gradient from a colour picked by the seed to white. */
    private static byte[] png(int seed) throws IOException {
        int w = 750, h = 300;
        int[] c = {80 + (seed & 0x7f), 80 + ((seed >> 8) & 0x7f), 80 + ((seed >> 16) & 0x7f)};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                for (int k = 0; k < 3; k++) row[1 + 3 * x + k] = (byte) (c[k] + (255 - c[k]) * x / w);
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.tls.keystore", "target/tls/server.p12"))) {
            ks.load(in, PASSWORD);
        }
        // Explicit SunJSSE: inside Robolectric, Conscrypt comes first in the provider list.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        warmUp(ssl);
        return ssl;
    }

    /**
     * SunJSSE's static initialisers ask the first provider for EC parameters; inside Robolectric
     * that is Conscrypt, which fails on some curves. Run them once with Conscrypt taken out.
     */
    private static synchronized void warmUp(SSLContext ssl) {
        if (warmedUp) return;
        Provider conscrypt = Security.getProvider("Conscrypt");
        int pos = -1;
        if (conscrypt != null) {
            Provider[] all = Security.getProviders();
            for (int i = 0; i < all.length; i++) if (all[i] == conscrypt) pos = i + 1;
            Security.removeProvider("Conscrypt");
        }
        try {
            ssl.createSSLEngine().getSupportedCipherSuites();
            warmedUp = true;
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, pos);
        }
    }
}
