/*
 * Decides whether a server certificate covers the host being contacted, using only its subject
 * alternative names. Hosts that Util.verifyAsIpAddress accepts must equal an IP-address entry,
 * ignoring case. Other hosts are lowercased and tried against each DNS-name entry through
 * verifyHostname, which allows exact matches and suffix matches whose leftover prefix holds no
 * '.'. One shared stateless instance is used.
 */
package net.lansarel;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import strings.StringDecoder;
import okhttp3.internal.Util;

/**
 * 主机名验证器
 */
public final class CertificateHostnameVerifier implements HostnameVerifier {
    /**
     * Verify that the first peer certificate of {@code session} matches
     * {@code host}.
     */
    @Override
    public boolean verify(String host, SSLSession session) {
        // Only the first peer certificate is checked. An SSLException, such as an unverified peer,
        // returns false instead of propagating.
        try {
            Certificate[] certificates = session.getPeerCertificates();
            return verify(host, (X509Certificate) certificates[0]);
        } catch (SSLException e) {
            return false;
        }
    }

    public boolean verify(String host, X509Certificate certificate) {
        return Util.verifyAsIpAddress(host)
                ? verifyIpAddress(host, certificate)
                : verifyDnsName(host, certificate);
    }

    /**
     * The comparison is text only, with no address normalization, so the host must be spelled the
     * way the certificate entry is.
     */
    private boolean verifyIpAddress(String ipAddress, X509Certificate certificate) {
        for (String altName : getSubjectAltNamesOfType(certificate, IP_ADDRESS_TYPE)) {
            if (ipAddress.equalsIgnoreCase(altName)) {
                return true;
            }
        }
        return false;
    }

    private boolean verifyDnsName(String hostname, X509Certificate certificate) {
        // The host is lowercased here because verifyHostname lowercases only the pattern.
        // Locale.US avoids locale-specific case rules.
        hostname = hostname.toLowerCase(Locale.US);
        for (String altName : getSubjectAltNamesOfType(certificate, DNS_NAME_TYPE)) {
            if (verifyHostname(hostname, altName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a list containing all of {@code certificate}'s subject alternative names,
     * the IP addresses first, then the DNS names.
     */
    public static List<String> allSubjectAltNames(X509Certificate certificate) {
        List<String> altIpaddresses = getSubjectAltNamesOfType(certificate, IP_ADDRESS_TYPE);
        List<String> altNames = getSubjectAltNamesOfType(certificate, DNS_NAME_TYPE);
        List<String> result = new ArrayList<>(altIpaddresses.size() + altNames.size());
        result.addAll(altIpaddresses);
        result.addAll(altNames);
        return result;
    }

    /** Returns true iff {@code hostname} was verified successfully against {@code pattern}. */
    public boolean verifyHostname(String hostname, String pattern) {
        // Basic sanity checks
        if (hostname == null || hostname.length() == 0 || hostname.startsWith(StringDecoder.decode(new byte[]{}, ""))
                || hostname.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
            // Invalid domain name
            return false;
        }
        // Both inputs go through the same null, empty and edge-character checks, and failing
        // either one returns false before any comparison.
        if (pattern == null || pattern.length() == 0 || pattern.startsWith(StringDecoder.decode(new byte[]{}, ""))
                || pattern.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
            // Invalid pattern/domain name
            return false;
        }

        if (!hostname.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
            hostname += "";
        }
        if (!pattern.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
            pattern += "";
        }

        // Only the pattern is lowercased, so a direct caller of this public method must lowercase
        // the hostname itself.
        pattern = pattern.toLowerCase(Locale.US);

        if (!pattern.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return hostname.equals(pattern);
        }

        // no '*' may follow after the first character
        if (pattern.startsWith(StringDecoder.decode(new byte[]{}, "")) && pattern.indexOf('*', 1) == -1) {
            // The hostname must supply at least one character in place of the pattern's first
            // character. For example, with a 13-character pattern, a 12-character host is
            // rejected.
            if (hostname.length() < pattern.length()) {
                return false;
            }
            if (StringDecoder.decode(new byte[]{}, "").equals(pattern)) {
                return false;
            }
            String suffix = pattern.substring(1);
            if (!hostname.endsWith(suffix)) {
                return false;
            }
            // the part of the hostname in front of the suffix must not contain a '.'
            int prefixLength = hostname.length() - suffix.length();
            return prefixLength <= 0 || hostname.lastIndexOf('.', prefixLength - 1) == -1;
        }
        return false;
    }

    // Subject Alternative Name types
    private static final int DNS_NAME_TYPE = 2;
    private static final int IP_ADDRESS_TYPE = 7;
    /**
     * Each entry is a list holding an Integer tag and a value, and for tags 2 (dNSName) and 7
     * (iPAddress) the value is a String. Short, untagged or null-valued entries are skipped. A
     * parse failure yields an empty list, so verification fails rather than throwing.
     */
    private static List<String> getSubjectAltNamesOfType(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<>();
        try {
            Collection<List<?>> subjectAltNames = certificate.getSubjectAlternativeNames();
            // A missing collection is treated like an empty one.
            if (subjectAltNames == null) {
                return Collections.emptyList();
            }
            for (Object subjectAltName : subjectAltNames) {
                List<?> entry = (List<?>) subjectAltName;
                if (entry == null || entry.size() < 2) {
                    continue;
                }

                Integer altNameType = (Integer) entry.get(0);
                if (altNameType == null) {
                    continue;
                }

                if (altNameType == type) {
                    String altName = (String) entry.get(1);
                    if (altName != null) {
                        result.add(altName);
                    }
                }
            }
            return result;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    public static final CertificateHostnameVerifier INSTANCE = new CertificateHostnameVerifier();

    private CertificateHostnameVerifier() {
    }
}
