package ssl;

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

/**
 * Verifies a host name against the subject alternative names of the peer certificate.
 */
public final class CertificateHostnameVerifier implements HostnameVerifier {

    public static final CertificateHostnameVerifier INSTANCE = new CertificateHostnameVerifier();

    @Override
    public final boolean verify(String host, SSLSession session) {
        try {
            final Certificate[] certs = session.getPeerCertificates();
            final X509Certificate x509 = (X509Certificate) certs[0];
            return verifyHostname(host, x509);
        } catch (SSLException e) {
            return false;
        }
    }

    public final boolean verifyHostname(String hostname, X509Certificate certificate) {
        if (z5.c.q.matcher(hostname).matches()) {
            List<String> altNames = getSubjectAltNames(certificate, ALT_IPA_NAME);
            for (String altName : altNames) {
                if (hostname.equalsIgnoreCase(altName)) {
                    return true;
                }
            }
        } else {
            hostname = hostname.toLowerCase(Locale.US);
            List<String> altNames = getSubjectAltNames(certificate, ALT_DNS_NAME);
            for (String altName : altNames) {
                if (verifyHostName(hostname, altName)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static final int ALT_DNS_NAME = 2;
    private static final int ALT_IPA_NAME = 7;


    /** Returns a list of all subjectAltNames in the certificate, IP addresses first. */
    public static List<String> getAllSubjectAltNames(X509Certificate x509) {
        List<String> ipNames = getSubjectAltNames(x509, ALT_IPA_NAME);
        List<String> dnsNames = getSubjectAltNames(x509, ALT_DNS_NAME);
        List<String> result = new ArrayList<>(ipNames.size() + dnsNames.size());
        result.addAll(ipNames);
        result.addAll(dnsNames);
        return result;
    }

    public static List<String> getSubjectAltNames(X509Certificate x509, int type) {
        List<String> result = new ArrayList<>();
        try {
            Collection<?> subjectAltNames = x509.getSubjectAlternativeNames();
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


    /**
     * Check if a hostname verifies against a pattern.
     */
    private boolean verifyHostName(String hostname, String pattern) {
        if (hostname == null || hostname.length() == 0 || hostname.startsWith(".")
                || hostname.endsWith("..") || pattern == null || pattern.length() == 0
                || pattern.startsWith(".") || pattern.endsWith("..")) {
            return false;
        }

        if (!hostname.endsWith(".")) {
            hostname += '.';
        }
        if (!pattern.endsWith(".")) {
            pattern += '.';
        }
        pattern = pattern.toLowerCase(Locale.US);
        if (!pattern.contains("*")) {
            // Not a pattern, do an hard compare
            return hostname.equals(pattern);
        }

        // Ok we have a * contained in pattern.
        //
        // Only a single leading wildcard label is allowed, and a bare "*." is rejected.
        if (!pattern.startsWith("*.") || pattern.indexOf('*', 1) != -1
                || hostname.length() < pattern.length() || "*.".equals(pattern)) {
            return false;
        }

        // Ok, let's continue with our pattern check,
        // we remove the wildcard and we just check if
        // inputValue ends with patternValue
        pattern = pattern.substring(1);
        if (!hostname.endsWith(pattern)) {
            return false;
        }

        // So far so good, input ends with the desired pattern string
        // Now we have to make sure that we don't have a false positive
        // like input= a.b.xxx.com and pattern=*.xxx.com
        final int diff = hostname.length() - pattern.length();
        if (diff > 0) {
            // The wildcard matches a single label, so the part before the pattern may not contain a dot.
            return hostname.lastIndexOf('.', diff - 1) == -1;
        }
        return true;
    }
}
