/*
 * Runs a loopback HTTP proxy that replies from files and logs each request it answers. The
 * constructor stores the data folder and a synchronized request list in system properties, makes a
 * self-signed authority and starts an accept loop on daemon threads; start then runs install to
 * route other hosts through the port and trust that authority. On each connection, a first byte of
 * 4 or 5 closes it, CONNECT wraps the socket in TLS with a per-host cached certificate, and answer
 * logs method, URL and body, then sends one file with Connection: close. requests and
 * clearRequests need a server already started in this JVM.
 */
package stubs.server;

// Stand-in for the app's servers (content, ads, reporting, pay, upgrade ...), which are not
// reachable here; the class comment below tells how it answers.

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's servers (content, ads, reporting, pay, upgrade ...), which are not
 * reachable here. It answers on 127.0.0.1 as an HTTP proxy for every host the app names: a
 * request for http(s)://HOST/PATH is answered with the file DATA/HOST/PATH, or DATA/PATH when no
 * host folder holds it (a folder answers with its file "index"); anything else is a 404. HTTPS
 * requests are answered through a certificate that the stand-in makes for the host and signs
 * with its own authority, which it makes the JVM trust.
 *
 * The setting that points the app at it is the JVM's default ProxySelector, which the HTTP
 * clients the code uses (HttpURLConnection, OkHttp, and plain sockets) ask for every connection:
 * {@link #start(File)} sets it (StubServerListener calls it before any test or start runs) so that every connection to a host other than this machine goes
 * to the stand-in, the code's own addresses included, so none of them is ever called. Plain
 * socket connections are refused.
 */
public final class StubServer implements AutoCloseable {
    /**
     * The data folder and the requests live in the system properties, so that a test in
     * Robolectric's sandbox, which loads its own copy of this class, reaches the running server.
     */
    private static final String DATA_KEY = "stub.data.current";
    private static final String REQUESTS_KEY = "stub.requests";

    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, SSLContext> hostContexts = new ConcurrentHashMap<>();
    private final KeyPair caKeys;
    private final X509Certificate caCert;
    private volatile boolean closed;

    private StubServer(File dataDir) throws Exception {
        serve(dataDir);
        System.getProperties().put(REQUESTS_KEY, Collections.synchronizedList(new ArrayList<String[]>()));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        caKeys = generator.generateKeyPair();
        caCert = certificate("stub-authority", caKeys, caKeys.getPrivate(), "stub-authority", true);
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::acceptLoop);
    }

    /** Starts the stand-in on a free port of 127.0.0.1 and points the JVM's connections at it. */
    public static StubServer start(File dataDir) throws Exception {
        StubServer server = new StubServer(dataDir);
        server.install();
        return server;
    }

    /** Whether a stand-in runs in this JVM (see StubServerListener). */
    public static boolean isRunning() {
        return System.getProperties().get(REQUESTS_KEY) != null;
    }

    /** Serves the files of another data folder from now on. */
    public static void serve(File dataDir) {
        System.setProperty(DATA_KEY, dataDir.getAbsolutePath());
    }

    /** The requests received so far, in order: method, URL, body. */
    @SuppressWarnings("unchecked")
    public static List<String[]> requests() {
        List<String[]> requests = (List<String[]>) System.getProperties().get(REQUESTS_KEY);
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Forgets the requests received so far. */
    @SuppressWarnings("unchecked")
    public static void clearRequests() {
        ((List<String[]>) System.getProperties().get(REQUESTS_KEY)).clear();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    private void install() throws Exception {
        final InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), getPort());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                if (host == null || isLoopback(host)) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                // Plain sockets get a SOCKS proxy that the stand-in refuses.
                Proxy.Type type = "socket".equalsIgnoreCase(uri.getScheme()) ? Proxy.Type.SOCKS : Proxy.Type.HTTP;
                return Collections.singletonList(new Proxy(type, address));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        // The JVM and OkHttp read their trusted authorities from the trust store setting.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("stub-authority", caCert);
        File store = File.createTempFile("stub-trust", ".p12");
        store.deleteOnExit();
        try (OutputStream out = new FileOutputStream(store)) {
            trusted.store(out, "stubpass".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stubpass");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
    }

    private static boolean isLoopback(String host) {
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals("localhost") || h.startsWith("127.") || h.equals("[::1]") || h.equals("::1");
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                final Socket socket = serverSocket.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                if (!closed) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty() || line.charAt(0) == 4 || line.charAt(0) == 5) {
                return; // SOCKS: refused
            }
            String[] parts = line.split(" ");
            if (parts.length < 3) {
                return;
            }
            if ("CONNECT".equals(parts[0])) {
                readHeaders(in);
                String host = parts[1].substring(0, parts[1].lastIndexOf(':') > 0 ? parts[1].lastIndexOf(':') : parts[1].length());
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                SSLSocket tls = (SSLSocket) contextFor(host).getSocketFactory().createSocket(s, host, s.getPort(), true);
                tls.setUseClientMode(false);
                tls.startHandshake();
                String inner = readLine(tls.getInputStream());
                String[] innerParts = inner == null ? new String[0] : inner.split(" ");
                if (innerParts.length >= 3) {
                    answer(innerParts[0], "https://" + host + innerParts[1], tls.getInputStream(), tls.getOutputStream());
                }
                tls.close();
            } else {
                String target = parts[1];
                if (target.startsWith("/")) {
                    Map<String, String> headers = readHeaders(in);
                    target = "http://" + headers.getOrDefault("host", "localhost") + target;
                    answer(parts[0], target, in, s.getOutputStream(), headers);
                } else {
                    answer(parts[0], target, in, s.getOutputStream());
                }
            }
        } catch (Exception e) {
            if (!closed) {
                System.err.println("stub server: " + e);
            }
        }
    }

    private void answer(String method, String url, InputStream in, OutputStream out) throws IOException {
        answer(method, url, in, out, readHeaders(in));
    }

    @SuppressWarnings("unchecked")
    private void answer(String method, String url, InputStream in, OutputStream out, Map<String, String> headers) throws IOException {
        String body = "";
        int length = Integer.parseInt(headers.getOrDefault("content-length", "0").trim());
        if (length > 0) {
            byte[] buf = new byte[length];
            int read = 0;
            while (read < length) {
                int n = in.read(buf, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            body = new String(buf, 0, read, StandardCharsets.UTF_8);
        }
        ((List<String[]>) System.getProperties().get(REQUESTS_KEY)).add(new String[]{method, url, body});
        URI uri = URI.create(url.replace(" ", "%20").replace("|", "%7C"));
        File file = find(uri.getHost(), uri.getRawPath());
        byte[] content = file != null ? Files.readAllBytes(file.toPath()) : "not found".getBytes(StandardCharsets.UTF_8);
        String status = file != null ? "200 OK" : "404 Not Found";
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + contentType(file)
                + "\r\nContent-Length: " + content.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        if (!"HEAD".equals(method)) {
            out.write(content);
        }
        out.flush();
    }

    private File find(String host, String path) {
        File dataDir = new File(System.getProperty(DATA_KEY));
        if (path == null || path.isEmpty()) {
            path = "/";
        }
        String decoded = URI.create("x:" + path).getSchemeSpecificPart();
        for (File base : new File[]{new File(dataDir, host == null ? "" : host), dataDir}) {
            File f = new File(base, decoded);
            if (f.isDirectory()) {
                f = new File(f, "index");
            }
            try {
                if (f.isFile() && f.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                    return f;
                }
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    private static String contentType(File file) {
        String name = file == null ? "" : file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (name.endsWith(".ts")) return "video/mp2t";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".html")) return "text/html";
        if (name.endsWith(".xml")) return "text/xml";
        if (file == null || name.endsWith(".json") || name.equals("index") || !name.contains(".")) return "application/json; charset=utf-8";
        return "application/octet-stream";
    }

    private SSLContext contextFor(String host) {
        return hostContexts.computeIfAbsent(host, h -> {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                KeyPair keys = generator.generateKeyPair();
                X509Certificate cert = certificate(h, keys, caKeys.getPrivate(), "stub-authority", false);
                KeyStore ks = KeyStore.getInstance("PKCS12");
                ks.load(null, null);
                ks.setKeyEntry("host", keys.getPrivate(), "stubpass".toCharArray(), new Certificate[]{cert, caCert});
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, "stubpass".toCharArray());
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(kmf.getKeyManagers(), null, null);
                return ctx;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static X509Certificate certificate(String subject, KeyPair keys, PrivateKey signer, String issuer, boolean authority) throws Exception {
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=" + issuer),
                BigInteger.valueOf(now).add(BigInteger.valueOf(subject.hashCode() & 0xffff)),
                new Date(now - 86400000L), new Date(now + 86400000L * 365), new X500Name("CN=" + subject), keys.getPublic());
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(authority));
        if (!authority) {
            boolean ip = subject.matches("[0-9.]+") || subject.contains(":");
            builder.addExtension(Extension.subjectAlternativeName, false,
                    new GeneralNames(new GeneralName(ip ? GeneralName.iPAddress : GeneralName.dNSName, subject)));
        }
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(signer)));
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (line.size() == 0 && (c == 4 || c == 5)) {
                return String.valueOf((char) c);
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("ISO-8859-1");
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new ConcurrentHashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    @Override
    public void close() throws IOException {
        closed = true;
        serverSocket.close();
        pool.shutdownNow();
    }
}
