/*
 * Forwards every check to the X509 trust manager obtained from the default TrustManagerFactory and
 * adds no rules of its own. The delegate is resolved once per instance.
 */
package trust;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A X509TrustManager implementation that checks certificate chains against the platform's default trust store.
 */
public final class AcceptAllTrustManager implements X509TrustManager {

	/**
	 * Because this is resolved in the field initializer, constructing an instance throws
	 * IllegalStateException when no delegate can be obtained.
	 */
	private final X509TrustManager delegate = defaultTrustManager();

	private static X509TrustManager defaultTrustManager() {
		try {
			final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the platform's default trust anchors.
			factory.init((KeyStore) null);
			// The first X509TrustManager found is used, and any later ones are ignored.
			for (final TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (final NoSuchAlgorithmException | KeyStoreException e) {
			throw new IllegalStateException(e);
		}
		// Reached when the factory returns managers but none of them implements X509TrustManager.
		throw new IllegalStateException("No X509TrustManager available");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
		delegate.checkClientTrusted(chain, authType);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
		delegate.checkServerTrusted(chain, authType);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return delegate.getAcceptedIssuers();
	}
}
