/*
 * Opens HTTPS connections with HttpsURLConnection and prepares the TLS settings they use.
 * initHttpsURLConnection loads a key store and a trust store through getKeyStore and builds an
 * SSLContext in getSSLContext. It then installs that context's socket factory and a hostname
 * verifier as process-wide defaults, so it must run before get or post open a connection. get
 * reads a whole GET response into memory, post returns the response stream of an empty POST, and
 * both return null on their failure paths.
 */
package com.talvatro.cxnj.njzxc.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class HttpsUtil {

    public static byte[] get(String urlAddress) {
        byte[] buffer = null;
        URL url = null;
        try {
            url = new URL(urlAddress);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            return null;
        }     //定义http链接
        HttpsURLConnection httpsUrl = null;     //构造请求
        try {
            httpsUrl = (HttpsURLConnection) url.openConnection();
            httpsUrl.setDoInput(true);      ///允许接受输入流，即允许下载
            httpsUrl.setDoOutput(false);     ////不上传数据
            httpsUrl.setConnectTimeout(30000);
            httpsUrl.setReadTimeout(30000);
            httpsUrl.setRequestMethod("GET");

            //设置请求头
            String[][] requestHeader = {{"Content-Type", "text/xml; charset=utf-8"},
                    {"charset", "UTF-8"}};

            // Each header gets its own try, so one rejected header does not stop the others or the
            // request.
            for (int i = 0; i < requestHeader.length; i++) {
                try { //防止出现头定义错误
                    httpsUrl.setRequestProperty(requestHeader[i][0], requestHeader[i][1]);
                } catch (Exception e) {

                }
            }


            httpsUrl.setUseCaches(false);

            // getInputStream sends the request; an HTTP error status or a network failure throws
            // IOException, which leaves buffer null.
            InputStream inStream = httpsUrl.getInputStream(); // 直接通过getInputStream()方法获取数据

            BufferedInputStream bis = new BufferedInputStream(inStream);
            ByteArrayOutputStream myStream = new ByteArrayOutputStream();
            byte[] temp = new byte[1024];
            int readBytes = 0;
            // Copies the body in 1024-byte chunks until read returns -1; a 2500-byte body takes
            // reads of 1024, 1024 and 452.
            while (true) {
                readBytes = bis.read(temp);
                if (readBytes == -1) {
                    break;
                }
                myStream.write(temp, 0, readBytes);
                myStream.flush();
            }

            buffer = myStream.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
        }


        return buffer;
    }

    public static String getHexString(int i) {

        String hex = Integer.toHexString(i);

        StringBuffer buffer = null;
        // Left-pads to four hex digits only when the hex form has two or three digits: 255 becomes
        // "00ff" and 4095 becomes "0fff", but 10 stays "a" and -1 gives "ffffffff".
        if (hex.length() == 2) {
            buffer = new StringBuffer("00");
            buffer.append(hex);
            return buffer.toString();
        } else if (hex.length() == 3) {
            buffer = new StringBuffer("0");
            buffer.append(hex);
            return buffer.toString();
        }

        return hex;
    }

    /**
     * 从输入流中获得KeyStore
     */
    public static KeyStore getKeyStore(String keyStorePass, InputStream in)
            throws IOException, KeyStoreException, NoSuchAlgorithmException,
            CertificateException {
        // 获得密钥库
        KeyStore ks = KeyStore.getInstance("bks");
        // 加载密钥库
        ks.load(in, keyStorePass.toCharArray());
        // 关闭输入流
        in.close();
        // The stream is closed after loading, so callers cannot reuse it.
        return ks;
    }

    /**
     * One password unlocks the key store, its private keys and the trust store; getKeyStore
     * consumes and closes both streams.
     */
    public static SSLContext getSSLContext(String keyStorePass,
                                           InputStream localKeyStore, InputStream localTrustStore)
            throws IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException {
        // 密钥管理器
        KeyManagerFactory keyManagerFactory = KeyManagerFactory
                .getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // 获得密钥库
        KeyStore keyStore = getKeyStore(keyStorePass, localKeyStore);
        // 初始化密钥管理器
        keyManagerFactory.init(keyStore, keyStorePass.toCharArray());

        // 信任管理器
        TrustManagerFactory trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // 获得信任库
        KeyStore trustStore = getKeyStore(keyStorePass, localTrustStore);
        // 初始化信任库
        trustManagerFactory.init(trustStore);
        // 初始化SSLContext
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Key managers supply the client credentials from the key store, trust managers check the
        // server against the trust store, and null selects the default random source.
        sslContext.init(keyManagerFactory.getKeyManagers(),
                trustManagerFactory.getTrustManagers(), null);
        return sslContext;
    }

    public static void initHttpsURLConnection(String keyStorePass,
                                              InputStream localKeyStore, InputStream localTrustStore) throws IOException {
        // 初始化证书
        SSLContext sslContext = null;
        // 实例化主机名验证接口
        HostnameVerifier hostnameVerifier = new MyHostnameVerifier();
        try {
            // A GeneralSecurityException is only printed, which leaves sslContext null and keeps
            // the default socket factory, while the hostname verifier below is still installed;
            // IOException from reading the stores propagates.
            sslContext = getSSLContext(keyStorePass, localKeyStore,
                    localTrustStore);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        // These defaults apply to HttpsURLConnection instances created afterwards anywhere in the
        // process.
        if (sslContext != null) {
            // 获得SSLSocketFactory对象
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            // 设置默认的SSLSocketFactory对象
            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
        }
        // 设置默认的HostnameVerify对象
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
    }

    public static void main(String[] args) throws IOException {

        // The cast binds to 1.0 before the multiply, so this prints "100---".
        System.out.println((int) 1.0 * 100 + "---");

        // The same file serves as both key store and trust store, and setup runs before post so
        // its defaults apply.
        initHttpsURLConnection("your_keystore_password", new FileInputStream("C:\\mc.keystore"), new FileInputStream("C:\\mc.keystore"));

        HttpsUtil.post("https://203.0.113.10:19043/APKP/TSMServer/applicationBusiness.action");
    }

    public static InputStream post(String urlAddress) {
        URL url = null;
        InputStream inStream = null;
        HttpsURLConnection httpsUrl = null;
        try {

            //初始化链接
            url = new URL(urlAddress);
            httpsUrl = (HttpsURLConnection) url.openConnection();
            httpsUrl.setDoInput(true); //允许接受输入流，即允许下载
            // Output is enabled but nothing is written, so the POST has an empty body;
            // getInputStream sends it.
            httpsUrl.setDoOutput(true); //允许上传数据
            httpsUrl.setConnectTimeout(30000);
            httpsUrl.setReadTimeout(30000);
            httpsUrl.setRequestMethod("POST");
            httpsUrl.setUseCaches(false);
            inStream = httpsUrl.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The caller owns the returned stream and must close it; null means an exception occurred
        // on the way.
        return inStream;
    }
}
