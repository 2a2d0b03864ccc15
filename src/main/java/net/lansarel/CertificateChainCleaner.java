/*
 * Factories build a BasicCertificateChainCleaner over a BasicTrustRootIndex of trust roots. The
 * roots come either from a trust manager's accepted issuers or from certificates passed directly.
 * clean then turns a peer's chain into a path ending at one of those roots.
 */
package net.lansarel;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public abstract class CertificateChainCleaner {
    public static CertificateChainCleaner fromTrustManager(X509TrustManager trustManager) {
        return new BasicCertificateChainCleaner(new BasicTrustRootIndex(trustManager.getAcceptedIssuers()));
    }
    public static CertificateChainCleaner fromCertificates(X509Certificate... certificates) {
        return new BasicCertificateChainCleaner(new BasicTrustRootIndex(certificates));
    }
    public abstract List<Certificate> clean(List<Certificate> chain, String hostname)
            throws SSLPeerUnverifiedException;
}
