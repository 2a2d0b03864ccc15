package net.lansarel;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.TrustRootIndex;

import strings.StringDecoder;

public  final class BasicCertificateChainCleaner extends CertificateChainCleaner {
    private static final int MAX_CHAIN_LENGTH = 9;
    private final TrustRootIndex trustRootIndex;

    public BasicCertificateChainCleaner(TrustRootIndex trustRootIndex) {
        this.trustRootIndex = trustRootIndex;
    }

    @Override public List<Certificate> clean(List<Certificate> chain, String hostname)
            throws SSLPeerUnverifiedException {
        Deque<Certificate> queue = new ArrayDeque<>(chain);
        List<Certificate> result = new ArrayList<>();
        result.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;

        followIssuerChain:
        for (int c = 0; c < MAX_CHAIN_LENGTH; c++) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);

            X509Certificate trustedCert = trustRootIndex.findByIssuerAndSignature(toVerify);
            if (trustedCert != null) {
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }

                // A self-signed trusted certificate completes the chain.
                if (verifySignedBy(trustedCert, trustedCert)) {
                    return result;
                }


                foundTrustedCertificate = true;
                continue;
            }

            // Search for the certificate in the chain that signed this certificate. This iterator will
            // need to be mutated to find the signing certificate. After it's found we continue with
            // the next link of the chain.
            for (Iterator<Certificate> i = queue.iterator(); i.hasNext();) {
                X509Certificate signingCert = (X509Certificate) i.next();
                if (verifySignedBy(toVerify, signingCert)) {
                    i.remove();
                    result.add(signingCert);
                    continue followIssuerChain;
                }
            }

            // No signer was found; the chain is only accepted if a trusted certificate was reached.
            if (foundTrustedCertificate) {
                return result;
            }
            throw new SSLPeerUnverifiedException(StringDecoder.decode(new byte[]{}, "") + toVerify);
        }

        // We've reached our maximum chain length, but the root still isn't signed by a trusted cert.
        throw new SSLPeerUnverifiedException(StringDecoder.decode(new byte[]{}, "") + result);
    }

    private boolean verifySignedBy(X509Certificate toVerify, X509Certificate signingCert) {
        // If this cert has not been signed by the other cert, give up.
        if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) return false;

        try {
            toVerify.verify(signingCert.getPublicKey());
            return true;
        } catch (GeneralSecurityException verifyFailed) {
            return false;
        }
    }

    @Override public int hashCode() {
        return trustRootIndex.hashCode();
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        return other instanceof BasicCertificateChainCleaner
                && ((BasicCertificateChainCleaner) other).trustRootIndex.equals(trustRootIndex);
    }
}
