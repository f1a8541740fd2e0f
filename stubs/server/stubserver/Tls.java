package stubserver;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * The server's TLS. Robolectric installs Conscrypt as the first security provider, and a server on
 * the JDK's own TLS (SunJSSE) then fails its handshakes in that JVM. So each new connection is served
 * by Conscrypt when it is installed at that moment, else by SunJSSE (the server may be started before
 * Robolectric installs it).
 */
final class Tls {
    private Tls() {
    }

    /** A TLS context holding the key of the PKCS12 keystore `p12`. */
    static SSLContext context(String p12, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(p12)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        return new Ctx(new Spi(kmf.getKeyManagers()));
    }

    static Provider conscrypt() {
        for (Provider p : Security.getProviders()) {
            if (p.getName().contains("Conscrypt") || p.getClass().getName().startsWith("org.conscrypt.")) return p;
        }
        return null;
    }

    private static final class Ctx extends SSLContext {
        Ctx(Spi spi) {
            super(spi, Security.getProvider("SunJSSE"), "TLS");
        }
    }

    /** Hands every call to the TLS context of the provider in use now. */
    private static final class Spi extends SSLContextSpi {
        private final KeyManager[] keys;
        private final Map<Provider, SSLContext> contexts = new HashMap<>();

        Spi(KeyManager[] keys) {
            this.keys = keys;
        }

        private synchronized SSLContext now() {
            Provider p = conscrypt();
            if (p == null) p = Security.getProvider("SunJSSE");
            SSLContext c = contexts.get(p);
            if (c == null) {
                try {
                    c = SSLContext.getInstance("TLS", p);
                    c.init(keys, null, null);
                } catch (Exception e) {
                    throw new IllegalStateException("TLS through " + p.getName(), e);
                }
                contexts.put(p, c);
            }
            return c;
        }

        @Override protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom sr) throws KeyManagementException { }
        @Override protected SSLSocketFactory engineGetSocketFactory() { return now().getSocketFactory(); }
        @Override protected SSLServerSocketFactory engineGetServerSocketFactory() { return now().getServerSocketFactory(); }
        @Override protected SSLEngine engineCreateSSLEngine() { return now().createSSLEngine(); }
        @Override protected SSLEngine engineCreateSSLEngine(String host, int port) { return now().createSSLEngine(host, port); }
        @Override protected SSLSessionContext engineGetServerSessionContext() { return now().getServerSessionContext(); }
        @Override protected SSLSessionContext engineGetClientSessionContext() { return now().getClientSessionContext(); }
        @Override protected SSLParameters engineGetDefaultSSLParameters() { return now().getDefaultSSLParameters(); }
        @Override protected SSLParameters engineGetSupportedSSLParameters() { return now().getSupportedSSLParameters(); }
    }
}
