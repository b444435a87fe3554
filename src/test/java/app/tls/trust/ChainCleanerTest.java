/*
 * Builds a three-certificate chain and hands it shuffled to a ChainCleaner made from a trust
 * manager with a single trusted root. It checks that the chain comes back ordered from leaf to
 * root. A trust manager anchored on an unrelated root must refuse the same chain.
 */
package app.tls.trust;

import static app.tls.trust.CertificateIndexTest.certificate;
import static app.tls.trust.CertificateIndexTest.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// okhttp picks its Android platform here (surefire sets java.vm.name to Dalvik), so run on Android
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the copies need none of the app
public class ChainCleanerTest {

    /**
     * Loading with null input creates an empty keystore, which then holds root as its only trusted
     * certificate; the factory built on it trusts nothing else.
     */
    private static X509TrustManager trusting(X509Certificate root) throws Exception {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        store.setCertificateEntry("root", root);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(store);
        // The cast takes the first trust manager of the default algorithm to be the X.509 one.
        return (X509TrustManager) factory.getTrustManagers()[0];
    }

    @Test
    public void ordersAChainUpToATrustedRootAndRefusesAnUntrustedOne() throws Exception {
        KeyPair rootKeys = keys();
        KeyPair intermediateKeys = keys();
        KeyPair otherKeys = keys();
        X509Certificate root = certificate("root", rootKeys, "root", rootKeys.getPrivate());
        X509Certificate intermediate = certificate("intermediate", intermediateKeys, "root", rootKeys.getPrivate());
        // Each certificate is signed by its parent's private key: root signs intermediate, and
        // intermediate signs leaf.
        X509Certificate leaf = certificate("leaf", keys(), "intermediate", intermediateKeys.getPrivate());
        X509Certificate otherRoot = certificate("other", otherKeys, "other", otherKeys.getPrivate());

        ChainCleaner cleaner = ChainCleaner.FACTORY.newChainCleaner(trusting(root));
        // Given leaf, root, intermediate, the cleaned chain is leaf, intermediate, root: each
        // certificate is followed by its issuer, ending at the trusted anchor.
        assertEquals(Arrays.asList(leaf, intermediate, root),
                cleaner.cleanChain(Arrays.asList(leaf, root, intermediate), "example.com"));
        try {
            ChainCleaner.FACTORY.newChainCleaner(trusting(otherRoot))
                    .cleanChain(Arrays.asList(leaf, intermediate), "example.com");
            // Reached only if cleanChain returned instead of throwing SSLPeerUnverifiedException.
            fail();
        } catch (SSLPeerUnverifiedException expected) {
            // no certificate of the chain leads to the trusted root
        }
    }
}
