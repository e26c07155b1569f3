// Stand-in server (not part of the app): starts the app-server and maker-host stand-ins in-process, or on their own (main).
package com.draritro.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Everything listens on 127.0.0.1 only. Files: seed.json, devicesetup.json and hosts are read
 * from -Dstubserver.home (default stubs/com/draritro/stubserver, else the class path); the TLS
 * key and trust stores and the received uploads go to -Dstubserver.dir (default
 * target/stubserver). The app's JVM reaches the maker's hosts through
 * -Djdk.net.hosts.file=&lt;hosts&gt; -Djavax.net.ssl.trustStore=&lt;dir&gt;/tls-trust.p12
 * -Djavax.net.ssl.trustStorePassword=changeit.
 */
public final class StubServer {

    public static final String STORE_PASSWORD = "changeit";

    private static AppServer app;
    private static Http appHttp;
    private static MakerHosts hosts;
    private static Http hostsTls;
    private static Http hostsPlain;

    private StubServer() {
    }

    /** Starts the app server on 127.0.0.1:port (0 picks a free port) with a fresh store from seed.json; returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        return start(port, null);
    }

    /** As start(port); with a data file the store is read from it when it exists and written back after each change. */
    public static synchronized String start(int port, File dataFile) throws IOException {
        stopApp();
        String text = dataFile != null && dataFile.exists()
                ? new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)
                : home("seed.json");
        app = new AppServer(Json.parseObject(text), dataFile);
        appHttp = new Http("stub-app-server", port, null, app);
        if (hosts != null) {
            hosts.setAppServerUrl(baseUrl());
        }
        return baseUrl();
    }

    /**
     * Starts the maker-host stand-ins: HTTPS on httpsPort and HTTP on httpPort (the app's URLs
     * name 443 and 80). Makes the TLS stores with keytool first when they are missing.
     */
    public static synchronized void startMakerHosts(int httpsPort, int httpPort) throws Exception {
        stopHosts();
        File dir = workDir();
        hosts = new MakerHosts(Json.parseObject(home("devicesetup.json")), new File(dir, "received"));
        if (appHttp != null) {
            hosts.setAppServerUrl(baseUrl());
        }
        try {
            hostsTls = new Http("stub-hosts-https", httpsPort, serverTls(dir), hosts);
            hostsPlain = new Http("stub-hosts-http", httpPort, null, hosts);
        } catch (Exception e) {
            stopHosts();
            throw e;
        }
    }

    /** Starts both: the app server on a free port and the maker hosts on 443/80; returns the app server's base URL. */
    public static synchronized String startAll() throws Exception {
        return startAll(null);
    }

    /** As startAll(), with the app server's store from the data file as start(port, dataFile) reads it. */
    public static synchronized String startAll(File dataFile) throws Exception {
        String url = start(0, dataFile);
        startMakerHosts(443, 80);
        return url;
    }

    public static synchronized String baseUrl() {
        return appHttp == null ? null : "http://127.0.0.1:" + appHttp.port();
    }

    public static synchronized AppServer appServer() {
        return app;
    }

    public static synchronized MakerHosts makerHosts() {
        return hosts;
    }

    public static synchronized void stop() {
        stopApp();
        stopHosts();
    }

    private static void stopApp() {
        if (appHttp != null) {
            appHttp.close();
        }
        appHttp = null;
        app = null;
    }

    private static void stopHosts() {
        if (hostsTls != null) {
            hostsTls.close();
        }
        if (hostsPlain != null) {
            hostsPlain.close();
        }
        hostsTls = null;
        hostsPlain = null;
        hosts = null;
    }

    /** The stand-ins' own folder (seed.json, devicesetup.json, hosts). */
    public static File homeDir() {
        return new File(System.getProperty("stubserver.home", "stubs/com/draritro/stubserver"));
    }

    public static File workDir() {
        return new File(System.getProperty("stubserver.dir", "target/stubserver"));
    }

    public static File hostsFile() {
        return new File(homeDir(), "hosts");
    }

    public static File trustStore() {
        return new File(workDir(), "tls-trust.p12");
    }

    private static String home(String name) throws IOException {
        File f = new File(homeDir(), name);
        if (f.exists()) {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        InputStream in = StubServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("stand-in file not found: " + f + " (set -Dstubserver.home)");
        }
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * Makes dir/tls-key.p12 (a self-signed key for every name in the hosts file) and
     * dir/tls-trust.p12 (its certificate only) with the JDK's keytool, unless both exist.
     */
    public static void makeTls(File dir) throws IOException, InterruptedException {
        File key = new File(dir, "tls-key.p12");
        File trust = new File(dir, "tls-trust.p12");
        if (key.exists() && trust.exists()) {
            return;
        }
        dir.mkdirs();
        key.delete();
        trust.delete();
        StringBuilder san = new StringBuilder("ip:127.0.0.1");
        for (String line : home("hosts").split("\n")) {
            String[] words = line.trim().split("\\s+");
            for (int k = 1; k < words.length && !words[0].startsWith("#"); k++) {
                san.append(",dns:").append(words[k]);
            }
        }
        File cert = new File(dir, "tls.cer");
        String keytool = new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath();
        run(keytool, "-genkeypair", "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stand-in hosts", "-ext", "SAN=" + san, "-keystore", key.getPath(), "-storetype", "PKCS12",
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
        run(keytool, "-exportcert", "-alias", "stubserver", "-keystore", key.getPath(), "-storepass", STORE_PASSWORD,
                "-file", cert.getPath());
        run(keytool, "-importcert", "-noprompt", "-alias", "stubserver", "-file", cert.getPath(), "-keystore",
                trust.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD);
    }

    private static void run(String... command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        OutputStream stdin = p.getOutputStream();
        stdin.close();
        String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    private static SSLContext serverTls(File dir) throws Exception {
        makeTls(dir);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(new File(dir, "tls-key.p12"));
        try {
            ks.load(in, STORE_PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /**
     * Usage: StubServer [--port N] [--https-port N] [--http-port N] [--no-hosts] [--data FILE]
     * | --make-tls [DIR]. Defaults: app server 8080, maker hosts 443 (HTTPS) and 80 (HTTP).
     */
    public static void main(String[] args) throws Exception {
        List<String> a = new ArrayList<String>(Arrays.asList(args));
        if (a.contains("--make-tls")) {
            int at = a.indexOf("--make-tls");
            File dir = at + 1 < a.size() ? new File(a.get(at + 1)) : workDir();
            makeTls(dir);
            System.out.println("TLS stores in " + dir);
            return;
        }
        int port = Integer.parseInt(option(a, "--port", "8080"));
        String data = option(a, "--data", null);
        System.out.println("app server: " + start(port, data == null ? null : new File(data)));
        if (!a.contains("--no-hosts")) {
            int https = Integer.parseInt(option(a, "--https-port", "443"));
            int http = Integer.parseInt(option(a, "--http-port", "80"));
            startMakerHosts(https, http);
            System.out.println("maker hosts: https://127.0.0.1:" + https + " http://127.0.0.1:" + http);
            System.out.println("app JVM settings: -Djdk.net.hosts.file=" + hostsFile().getAbsolutePath()
                    + " -Djavax.net.ssl.trustStore=" + trustStore().getAbsolutePath()
                    + " -Djavax.net.ssl.trustStorePassword=" + STORE_PASSWORD);
        }
        new CountDownLatch(1).await();
    }

    private static String option(List<String> a, String name, String fallback) {
        int at = a.indexOf(name);
        return at >= 0 && at + 1 < a.size() ? a.get(at + 1) : fallback;
    }
}
