/*
 * Builds a three-level chain with okhttp's HeldCertificate and checks three things.
 * CertificateChainCleaner rebuilds a peer chain up to a trusted root and drops a certificate that
 * does not belong. The cleaner rejects a chain whose root it does not trust. The hostname verifier
 * matches IP-address subject alternative names.
 */
package net.lansarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertificateChainCleanerTest {
    /**
     * certificateAuthority(1) lets the root sign one CA below it. The intermediate's 0 lets it
     * sign only end certificates such as the leaf.
     */
    private final HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(1).build();
    private final HeldCertificate intermediate = new HeldCertificate.Builder().certificateAuthority(0).signedBy(root).build();
    /**
     * The leaf's only subject alternative name is an IP address. The verifier test below relies on
     * this.
     */
    private final HeldCertificate leaf = new HeldCertificate.Builder().addSubjectAlternativeName("10.0.0.7").signedBy(intermediate).build();

    @Test
    public void chainIsCleanedToTheTrustedRoot() throws Exception {
        X509TrustManager trustManager = new HandshakeCertificates.Builder()
                .addTrustedCertificate(root.certificate()).build().trustManager();
        // Self-signed and unrelated to this chain. The cleaner must drop it.
        HeldCertificate unrelated = new HeldCertificate.Builder().build();
        List<Certificate> chain = Arrays.<Certificate>asList(leaf.certificate(), unrelated.certificate(), intermediate.certificate());

        List<Certificate> cleaned = CertificateChainCleaner.fromTrustManager(trustManager).clean(chain, "10.0.0.7");

        // The unrelated certificate is gone, and the root is appended from the trust manager even
        // though the peer never sent it.
        assertEquals(Arrays.asList(leaf.certificate(), intermediate.certificate(), root.certificate()), cleaned);
    }

    @Test
    public void chainWithoutATrustedRootIsRejected() {
        HeldCertificate otherRoot = new HeldCertificate.Builder().certificateAuthority(0).build();
        // The chain is complete up to its own root, but the cleaner trusts only otherRoot. So
        // clean must throw SSLPeerUnverifiedException.
        List<Certificate> chain = Arrays.<Certificate>asList(leaf.certificate(), intermediate.certificate(), root.certificate());
        try {
            CertificateChainCleaner.fromCertificates(otherRoot.certificate()).clean(chain, "10.0.0.7");
            fail();
        } catch (SSLPeerUnverifiedException expected) {
        }
    }

    @Test
    public void hostnameVerifierMatchesIpAddressAltNames() {
        assertTrue(CertificateHostnameVerifier.INSTANCE.verify("10.0.0.7", leaf.certificate()));
        // An address not among the leaf's alternative names does not match.
        assertFalse(CertificateHostnameVerifier.INSTANCE.verify("10.0.0.8", leaf.certificate()));
        assertEquals(Arrays.asList("10.0.0.7"), CertificateHostnameVerifier.allSubjectAltNames(leaf.certificate()));
    }
}
