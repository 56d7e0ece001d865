package ssl;

import a1.o;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Cleans a certificate chain by linking each certificate to its issuer, up to a trusted root.
 */
public final class PinnedChainCleaner extends o {

    public final TrustRootIndex rootIndex;

    public PinnedChainCleaner(TrustRootIndex rootIndex) {
        this.rootIndex = rootIndex;
    }

    @Override
    public final List<Certificate> e(List<Certificate> chain, String hostname)
            throws SSLPeerUnverifiedException {

        ArrayDeque<Certificate> queue = new ArrayDeque<>(chain);
        List<Certificate> result = new ArrayList<>();
        result.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;

        // At most 9 links are followed.
        chain:
        for (int c = 0; c < 9; c++) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);

            // If this cert has been signed by a trusted cert, use that. Add the trusted certificate to
            // the end of the chain unless it's the only certificate in the chain.
            X509Certificate trustedCert = rootIndex.findIssuer(toVerify);
            if (trustedCert != null) {
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }
                if (signedBy(trustedCert, trustedCert)) {
                    return result; // The self-signed cert is a root CA. We're done.
                }
                foundTrustedCertificate = true;
                continue;
            }

            // Search for a certificate in the chain that signed this certificate.
            for (Iterator<Certificate> i = queue.iterator(); i.hasNext(); ) {
                X509Certificate signingCert = (X509Certificate) i.next();
                if (signedBy(toVerify, signingCert)) {
                    i.remove();
                    result.add(signingCert);
                    continue chain;
                }
            }

            // We've reached the end of the chain. If any cert in the chain is trusted, we're happy.
            if (foundTrustedCertificate) {
                return result;
            }

            // The last link isn't trusted! That's an error.
            throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
        }

        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    public final boolean signedBy(X509Certificate toVerify, X509Certificate signingCert) {
        if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) {
            return false;
        }
        try {
            toVerify.verify(signingCert.getPublicKey());
            return true;
        } catch (GeneralSecurityException verifyFailed) {
            return false;
        }
    }


    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        return other instanceof PinnedChainCleaner
                && ((PinnedChainCleaner) other).rootIndex.equals(rootIndex);
    }

    @Override
    public final int hashCode() {
        return rootIndex.hashCode();
    }

}
