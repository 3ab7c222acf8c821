/*
 * Builds a TLS socket factory together with the X509 trust manager it was initialised with, from
 * optional certificate streams and an optional BKS client keystore. The two loaders return null on
 * absent input or on any load failure. With custom certificates, the trust manager is a
 * FallbackTrustManager that tries the system store before the given certificates; without them,
 * the system manager is used directly.
 */
package com.youku.ups.request.ssl;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslSockets {

    /**
     * Pairs the factory with the very trust manager passed to SSLContext.init, so callers needing
     * both get a matching pair.
     */
    public static class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    public static SslConfig createSocketFactory(InputStream[] cers, InputStream bks, String password) {

        SslConfig sslConfig = new SslConfig();

        // NoSuchAlgorithmException, KeyManagementException and KeyStoreException from this block,
        // including the FallbackTrustManager constructor, become an unchecked AssertionError.
        try {
            // Set up the trust manager factory to use our trust store.
            TrustManager[] trustManagers = loadTrustManagers(cers);
            // Null key managers make SSLContext.init use the installed providers' defaults, so no
            // client keys from a keystore are used unless a keystore and password were given.
            KeyManager[] keyManagers = loadKeyManagers(bks, password);
            /*通过信任库创建一个网络套接字工厂类*/
            SSLContext sslContext = SSLContext.getInstance("TLS");
            X509TrustManager trustManager = null;
            // trustManagers is null both when no certificates were given and when loading them
            // failed, so in either case only the system store is used.
            if (trustManagers != null) {
                trustManager = new FallbackTrustManager(findX509TrustManager(trustManagers));
            } else {
                // No custom certificates: use the system trust store.
                TrustManagerFactory systemFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default trust store.
                systemFactory.init((KeyStore) null);
                trustManager = findX509TrustManager(systemFactory.getTrustManagers());
            }
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, new SecureRandom());
            sslConfig.socketFactory = sslContext.getSocketFactory();
            sslConfig.trustManager = trustManager;
            return sslConfig;
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            // TLS is unavailable or could not be set up. Just give up.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns null when cers is null or empty, or when any exception occurs during loading, which
     * is only printed.
     */
    private static TrustManager[] loadTrustManagers(InputStream... cers) {
        TrustManager[] trustManagers = null;
        if (cers != null && cers.length > 0) {
            try {
                /*证书工厂类，这个类的实例可以生成 证书、证书路径 和 证书吊销列表 (CRL)*/
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                /*获取默认的类型的信任库*/
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                /*初始化一个空的信任库*/
                trustStore.load(null);
                // Each certificate is stored under its position as alias, e.g. three streams give
                // "0", "1" and "2", so entries never collide.
                int index = 0;
                for (InputStream cer : cers) {
                    trustStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(cer));
                    if (cer != null) {
                        try {
                            cer.close();
                        } catch (IOException e) {
                        }
                    }
                }

                /*得到信任库的管理器*/
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // The trust store holds only the given certificates, so these managers accept only
                // chains leading to one of them.
                trustManagerFactory.init(trustStore);
                /*得到信任管理器*/
                trustManagers = trustManagerFactory.getTrustManagers();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return trustManagers;
    }

    /**
     * Both the stream and the password are required; the same password opens the BKS store and its
     * keys, and any failure yields null after printing the trace.
     */
    private static KeyManager[] loadKeyManagers(InputStream clientBks1, String password) {
        KeyManager[] keyManagers = null;
        if (null != clientBks1 && null != password) {
            try {
                /*获取一个BKS类型的密钥库对象*/
                KeyStore keyStore = KeyStore.getInstance("BKS");
                /*加载指定的密钥库文件*/
                keyStore.load(clientBks1, password.toCharArray());
                /*获取一个密钥管理器的对象对象*/
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                /*初始化密钥管理器，就是将密钥库文件的密钥和证书等取出给密钥管理器*/
                kmf.init(keyStore, password.toCharArray());
                /*获取密钥管理器*/
                keyManagers = kmf.getKeyManagers();
            } catch (KeyStoreException
                    | NoSuchAlgorithmException
                    | UnrecoverableKeyException
                    | CertificateException
                    | IOException e) {
                e.printStackTrace();
            }
        }
        return keyManagers;
    }

    /**
     * Returns the first X509TrustManager found, or null if there is none.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * Accepts a server chain when either the system trust store or the custom certificates accept
     * it.
     */
    private static class FallbackTrustManager implements X509TrustManager {

        private X509TrustManager systemTrustManager;

        private X509TrustManager customTrustManager;

        private FallbackTrustManager(X509TrustManager customTrustManager) throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            this.systemTrustManager = findX509TrustManager(trustManagerFactory.getTrustManagers());
            this.customTrustManager = customTrustManager;
        }

        @SuppressLint("TrustAllX509TrustManager")
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            // The system check runs first; only on its CertificateException is the custom manager
            // asked, and an exception from it propagates and rejects the chain. E.g. a chain
            // issued by a CA found only among the given certificates fails the system check and
            // passes the custom one.
            try {
                systemTrustManager.checkServerTrusted(x509Certificates, s);
            } catch (CertificateException e) {
                customTrustManager.checkServerTrusted(x509Certificates, s);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
