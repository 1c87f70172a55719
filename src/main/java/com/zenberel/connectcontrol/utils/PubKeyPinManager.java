/*
 * Trust manager for TLS that accepts a server chain only if every platform default trust manager
 * accepts it and the pinned public key also matches. The key matches either when a default-trusted
 * issuer with that key verifies a certificate in the chain, or when a certificate in the chain
 * carries the key itself. Client certificates are not checked.
 */
package com.zenberel.connectcontrol.utils;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PubKeyPinManager implements X509TrustManager {

    private javax.net.ssl.TrustManager[] trustManagers;
    private PublicKey pinnedPublicKey = null;

    public PubKeyPinManager(final PublicKey pinnedPublicKey) {
        this.pinnedPublicKey = pinnedPublicKey;
        TrustManagerFactory trustManagerFactory = null;
        try {
            trustManagerFactory = TrustManagerFactory.getInstance("X509");
            // A null KeyStore initializes the factory with the platform's default trusted
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            trustManagers = trustManagerFactory.getTrustManagers();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        // Client certificates are not checked
    }

    public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        boolean trusted = false;


        if (chain == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }

        // A null or empty chain fails with IllegalArgumentException rather than
        // CertificateException.
        if (!(chain.length > 0)) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }

        try {
            // Each default manager must accept the chain. Any exception, including a
            // ClassCastException from a non-X509 manager, is rethrown as CertificateException, so
            // the pin checks run only after the standard checks pass.
            for (TrustManager trustManager : trustManagers) {
                X509TrustManager x509TrustManager = (X509TrustManager) trustManager;
                x509TrustManager.checkServerTrusted(chain, authType);
            }
        } catch (Exception e) {
            throw new CertificateException(e.toString());
        }

        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                X509TrustManager x509TrustManager = (X509TrustManager) trustManager;

                for (X509Certificate acceptedIssuer : x509TrustManager.getAcceptedIssuers()) {
                    // Only issuers whose key equals the pin are tried; one chain certificate
                    // verifying against that key is enough to set trusted.
                    if (acceptedIssuer.getPublicKey().equals(pinnedPublicKey)) {

                        for (X509Certificate certificate : chain) {
                            try {
                                certificate.verify(acceptedIssuer.getPublicKey());
                                trusted = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        // Fallback: scans the chain for a certificate carrying the pinned key and stops at the
        // first match.
        int i = 0;
        while (!trusted && i < chain.length) {
            if (chain[i].getPublicKey().equals(pinnedPublicKey)) {
                trusted = true;
            } else {
                i++;
            }
        }
        if (!trusted)
            throw new CertificateException("Not trusted");
    }

    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
