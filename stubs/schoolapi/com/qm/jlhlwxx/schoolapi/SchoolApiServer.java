// Stand-in for the school's web API (api.liveclass.example and api.classroom.example), which can't
// be reached from here: a small HTTPS server on loopback, not the school's server. It records every
// request (host, path, token, form fields or the uploaded file) and answers with JSON about what it
// stored. start() points this JVM at it: https.proxyHost/https.proxyPort make it the CONNECT tunnel
// for every HTTPS request, and javax.net.ssl.trustStore holds its own certificate authority, whose
// server certificate names both hosts. The URLs in the app stay as they are.
package com.qm.jlhlwxx.schoolapi;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class SchoolApiServer {
    public static final String[] HOSTS = {"api.liveclass.example", "api.classroom.example"};
    private static final String TRUST_STORE_PASSWORD = "stand-in";
    // MockWebServer logs each request at INFO; the stored requests tell more.
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    /** One request as the server stored it. */
    public static class Stored {
        public String host;
        public String path;
        public String token;
        /** Form fields, or the text parts of a multipart upload. */
        public final Map<String, String> fields = new LinkedHashMap<>();
        public String fileName;
        public byte[] file;
    }

    private final MockWebServer mServer = new MockWebServer();
    private final BlockingQueue<Stored> mStored = new LinkedBlockingQueue<>();

    public static SchoolApiServer start() throws Exception {
        SchoolApiServer api = new SchoolApiServer();
        api.listen();
        return api;
    }

    private void listen() throws Exception {
        SERVER_LOG.setLevel(Level.WARNING);
        HeldCertificate authority = new HeldCertificate.Builder()
                .certificateAuthority(0)
                .commonName("school API stand-in authority")
                .build();
        HeldCertificate.Builder server = new HeldCertificate.Builder()
                .commonName(HOSTS[0])
                .signedBy(authority);
        for (String host : HOSTS) {
            server.addSubjectAlternativeName(host);
        }
        HandshakeCertificates certificates = new HandshakeCertificates.Builder()
                .heldCertificate(server.build(), authority.certificate())
                .build();
        mServer.useHttps(certificates.sslSocketFactory(), true);
        mServer.setDispatcher(new Dispatcher() {
            // What a tunnel's CONNECT gets: the TLS handshake follows on the same socket.
            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }

            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                Stored stored = store(request);
                mStored.add(stored);
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("code", 200);
                answer.put("path", stored.path);
                answer.put("fields", stored.fields);
                if (stored.fileName != null) {
                    answer.put("file", stored.fileName);
                    answer.put("size", stored.file.length);
                }
                return new MockResponse().setHeader("Content-Type", "application/json")
                        .setBody(JSON.toJSONString(answer));
            }
        });
        mServer.start(InetAddress.getLoopbackAddress(), 0);

        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("school-api-authority", authority.certificate());
        File file = File.createTempFile("school-api-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trustStore.store(out, TRUST_STORE_PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);
        System.setProperty("https.proxyHost", mServer.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(mServer.getPort()));
    }

    /** The next stored request, or null when none comes within the time. */
    public Stored take(long millis) throws InterruptedException {
        return mStored.poll(millis, TimeUnit.MILLISECONDS);
    }

    public void shutdown() throws IOException {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        mServer.shutdown();
    }

    private static Stored store(RecordedRequest request) {
        Stored stored = new Stored();
        // HTTP/1.1 names the host in Host, HTTP/2 in :authority.
        String host = request.getHeader("Host") != null ? request.getHeader("Host") : request.getHeader(":authority");
        stored.host = host == null ? null : host.replaceFirst(":\\d+$", "");
        stored.path = request.getPath();
        stored.token = request.getHeader("token");
        String type = request.getHeader("Content-Type");
        byte[] body = request.getBody().readByteArray();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            readForm(new String(body, StandardCharsets.UTF_8), stored);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), stored);
        }
        return stored;
    }

    private static void readForm(String body, Stored stored) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            stored.fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // Each part: "--boundary" CRLF, headers, CRLF CRLF, content, CRLF; the last boundary ends "--".
    private static void readMultipart(byte[] body, String boundary, Stored stored) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        if (start < 0) {
            return;
        }
        int partStart = start + boundary.length() + 4;
        while (partStart < body.length) {
            int end = indexOf(body, delimiter, partStart);
            if (end < 0) {
                return;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
            String name = headerParameter(headers, "name");
            String fileName = headerParameter(headers, "filename");
            if (fileName != null) {
                stored.fileName = fileName;
                stored.file = content;
            } else if (name != null) {
                stored.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            if (end + delimiter.length + 2 > body.length
                    || body[end + delimiter.length] == '-') {
                return;
            }
            partStart = end + delimiter.length + 2;
        }
    }

    private static String headerParameter(String headers, String parameter) {
        String key = " " + parameter + "=\"";
        int at = headers.indexOf(key);
        if (at < 0) {
            key = ";" + parameter + "=\"";
            at = headers.indexOf(key);
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
