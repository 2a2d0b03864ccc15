/*
 * Finds which CA certificate issued a given certificate. The constructor groups the CA
 * certificates by subject name. findByIssuerAndSignature keeps only the candidates whose subject
 * equals the certificate's issuer, then returns the first one whose public key verifies the
 * certificate's signature. Equality and hashing depend only on that grouping.
 */
package net.lansarel;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import okhttp3.internal.tls.TrustRootIndex;

/**
 * 基本的信任根索引
 */
public final class BasicTrustRootIndex implements TrustRootIndex {
    /**
     * Each set keeps insertion order, so CAs that share a subject are tried in the order they were
     * passed in. A certificate passed twice is stored once.
     */
    private final Map<X500Principal, Set<X509Certificate>> certificatesBySubject = new LinkedHashMap<>();

    public BasicTrustRootIndex(X509Certificate... caCerts) {
        for (X509Certificate caCert : caCerts) {
            X500Principal subject = caCert.getSubjectX500Principal();
            Set<X509Certificate> subjectCaCerts = certificatesBySubject.get(subject);
            if (subjectCaCerts == null) {
                subjectCaCerts = new LinkedHashSet<>(1);
                certificatesBySubject.put(subject, subjectCaCerts);
            }
            subjectCaCerts.add(caCert);
        }
    }

    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        X500Principal issuer = cert.getIssuerX500Principal();
        Set<X509Certificate> subjectCaCerts = certificatesBySubject.get(issuer);
        if (subjectCaCerts == null) return null;
        for (X509Certificate caCert : subjectCaCerts) {
            PublicKey publicKey = caCert.getPublicKey();
            // Any verification failure, such as a wrong key or an unsupported algorithm, moves on
            // to the next candidate. Null means that no candidate's key verified the signature.
            try {
                cert.verify(publicKey);
                return caCert;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof BasicTrustRootIndex)) return false;
        return ((BasicTrustRootIndex) other).certificatesBySubject.equals(certificatesBySubject);
    }

    @Override public int hashCode() {
        return certificatesBySubject.hashCode();
    }
}
