/*
 * Exposes OkHttp's platform certificate chain cleaner behind an abstract cleanChain method. For a
 * given X509TrustManager, the shared FACTORY builds a cleaner from Platform.get() and returns an
 * anonymous ChainCleaner that forwards each call to it.
 */
package app.tls.trust;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.internal.platform.Platform;

public abstract class ChainCleaner {
    abstract public List<Certificate> cleanChain(List<? extends Certificate> chain, String hostname) throws SSLPeerUnverifiedException;

    public static final ChainCleanerFactory FACTORY = new ChainCleanerFactory(null);

    public static final class ChainCleanerFactory {
        public ChainCleaner newChainCleaner(X509TrustManager trustManager) {
            Intrinsics.checkParameterIsNotNull(trustManager, "trustManager");

            final okhttp3.internal.tls.CertificateChainCleaner cleaner = Platform.get().buildCertificateChainCleaner(trustManager);
            return new ChainCleaner() {
                @Override
                public List<Certificate> cleanChain(List<? extends Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
                    // Each call passes a fresh ArrayList copy of the chain, so the caller's list
                    // itself is not handed to the delegate.
                    return cleaner.clean(new java.util.ArrayList<Certificate>(chain), hostname);
                }
            };
        }

        private ChainCleanerFactory() {
        }

        /**
         * This marker-taking constructor only delegates to the private one, and FACTORY passes
         * null for it.
         */
        public ChainCleanerFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
