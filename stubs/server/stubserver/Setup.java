package stubserver;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step run before the tests (JDK only, also runs as `java Setup.java ...`):
 * collects every host name the app's sources name in an http(s) URL (REQUEST_HOST's included) and
 * writes, into the output folder,
 *   hosts       - each host (and localhost, and the Qiniu SDK's upload hosts) on the loopback address, for
 *                 -Djdk.net.hosts.file;
 *   server.p12  - a self-signed certificate whose SAN lists those hosts and the loopback address,
 *                 made with keytool (password "changeit"); the server's key and the tests' trust store.
 * Args: outputDir sourceDir... (e.g. target src/main/java stubs/java).
 */
public final class Setup {
    private static final Pattern URL = Pattern.compile("https?://([A-Za-z0-9][A-Za-z0-9.-]*[A-Za-z0-9])");
    /**
     * The Qiniu SDK's upload hosts (com.qiniu:qiniu-android-sdk 7.3.15, FixedZone.zone0, the zone the app sets; over
     * https, as its Configuration has useHttps(true)). The SDK names them itself, so no source of the app does; it
     * takes the first and goes on to the next when one fails. QiniuApi answers them.
     */
    private static final List<String> QINIU_HOSTS = List.of("upload.qiniup.com", "upload-jjh.qiniup.com",
            "upload-xs.qiniup.com", "up.qiniup.com", "up-jjh.qiniup.com", "up-xs.qiniup.com", "upload.qbox.me", "up.qbox.me");

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: stubserver.Setup outputDir sourceDir...");
            System.exit(2);
        }
        Path out = Paths.get(args[0]);
        Files.createDirectories(out);
        Set<String> hosts = new TreeSet<>();
        hosts.add("localhost");
        hosts.addAll(QINIU_HOSTS);
        for (int i = 1; i < args.length; i++) hosts.addAll(hostsIn(Paths.get(args[i])));

        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        StringBuilder file = new StringBuilder();
        for (String h : hosts) file.append(loopback).append(' ').append(h).append('\n');
        Files.write(out.resolve("hosts"), file.toString().getBytes(StandardCharsets.UTF_8));

        Path p12 = out.resolve("server.p12");
        Path made = out.resolve("server.p12.hosts");
        if (Files.isRegularFile(p12) && Files.isRegularFile(made)
                && new String(Files.readAllBytes(made), StandardCharsets.UTF_8).equals(file.toString())) {
            return; // same hosts: keep the certificate
        }
        Files.deleteIfExists(p12);
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : hosts) san.append("dns:").append(h).append(',');
        san.append("ip:").append(loopback);
        keytool("-genkeypair", "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stubserver", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", p12.toString(), "-storepass", "changeit", "-keypass", "changeit");
        // The same certificate as a trusted entry too, for trust managers that read only those.
        Path cer = out.resolve("server.cer");
        keytool("-exportcert", "-alias", "stubserver", "-keystore", p12.toString(), "-storepass", "changeit",
                "-file", cer.toString());
        keytool("-importcert", "-noprompt", "-alias", "stubserver-trusted", "-file", cer.toString(),
                "-keystore", p12.toString(), "-storepass", "changeit");
        Files.delete(cer);
        Files.write(made, file.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("stubserver.Setup: " + hosts.size() + " hosts -> " + out.resolve("hosts") + ", " + p12);
    }

    static Set<String> hostsIn(Path dir) throws IOException {
        Set<String> hosts = new TreeSet<>();
        if (!Files.isDirectory(dir)) return hosts;
        List<Path> files = new ArrayList<>();
        try (Stream<Path> walk = Files.walk(dir)) {
            walk.filter(p -> p.toString().endsWith(".java") || p.toString().endsWith(".kt")).forEach(files::add);
        }
        for (Path f : files) {
            Matcher m = URL.matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
            while (m.find()) {
                String h = m.group(1).toLowerCase();
                if (h.contains(".") && !h.matches("[0-9.]+")) hosts.add(h);
            }
        }
        return hosts;
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + output);
    }
}
