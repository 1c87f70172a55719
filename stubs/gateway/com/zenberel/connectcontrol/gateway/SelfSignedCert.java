// Stand-in for the gateway device the app talks to: the gateway's TLS identity. The app's local
// path (AsyncSocketConnection.trustManagers) accepts whatever certificate a gateway presents the
// first time and pins it afterwards, so a self-signed one does. It is made once per JVM, in memory,
// with the JDK only: an RSA key pair and a minimal X.509 v3 certificate written as DER by hand.
// Being per JVM, a stand-in that is stopped and started again keeps the certificate the app pinned.
package com.zenberel.connectcontrol.gateway;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class SelfSignedCert {
    private static SSLContext context;

    private SelfSignedCert() {
    }

    static synchronized SSLContext serverContext() throws Exception {
        if (context == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            KeyPair kp = g.generateKeyPair();
            Certificate cert = CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(certificate(kp, "gateway stand-in")));
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            char[] pw = "standin".toCharArray();
            ks.setKeyEntry("gateway", kp.getPrivate(), pw, new Certificate[]{cert});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(kmf.getKeyManagers(), null, null);
            context = c;
        }
        return context;
    }

    // Certificate ::= SEQUENCE { tbsCertificate, signatureAlgorithm, signature BIT STRING }
    private static byte[] certificate(KeyPair kp, String cn) throws Exception {
        byte[] sha256WithRsa = der(0x30, der(0x06, new byte[]{0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x01, 0x0b}), der(0x05));
        byte[] name = der(0x30, der(0x31, der(0x30, der(0x06, new byte[]{0x55, 0x04, 0x03}), der(0x0c, cn.getBytes("UTF-8")))));
        long now = System.currentTimeMillis();
        byte[] validity = der(0x30, time(new Date(now - 86400000L)), time(new Date(now + 3650L * 86400000L)));
        byte[] tbs = der(0x30,
                der(0xa0, der(0x02, new byte[]{2})),                      // version v3
                der(0x02, BigInteger.valueOf(now).toByteArray()),         // serial number
                sha256WithRsa, name, validity, name,
                kp.getPublic().getEncoded());                             // SubjectPublicKeyInfo
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(kp.getPrivate());
        s.update(tbs);
        byte[] sig = s.sign();
        byte[] bits = new byte[sig.length + 1];                           // no unused bits
        System.arraycopy(sig, 0, bits, 1, sig.length);
        return der(0x30, tbs, sha256WithRsa, der(0x03, bits));
    }

    private static byte[] time(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(0x17, f.format(d).getBytes());                         // UTCTime (until 2049)
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts) body.write(p, 0, p.length);
        int n = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (n < 128) {
            out.write(n);
        } else {
            byte[] len = BigInteger.valueOf(n).toByteArray();
            int off = len[0] == 0 ? 1 : 0;
            out.write(0x80 | (len.length - off));
            out.write(len, off, len.length - off);
        }
        out.write(body.toByteArray(), 0, n);
        return out.toByteArray();
    }
}
