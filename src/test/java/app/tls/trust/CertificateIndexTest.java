/*
 * Makes throwaway RSA certificates with Bouncy Castle and checks that CertificateIndex picks a
 * leaf's issuer by verifying the signature, not by subject name alone. The static keys and
 * certificate helpers are shared with ChainCleanerTest.
 */
package app.tls.trust;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;

public class CertificateIndexTest {

    static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    @SuppressWarnings("deprecation")
    static X509Certificate certificate(String subject, KeyPair subjectKeys, String issuer, PrivateKey issuerKey)
            throws Exception {
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        generator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        generator.setSubjectDN(new X500Principal("CN=" + subject));
        generator.setIssuerDN(new X500Principal("CN=" + issuer));
        // Valid from one minute in the past to one hour ahead, so the certificate already counts
        // as valid when checked right after creation.
        generator.setNotBefore(new Date(System.currentTimeMillis() - 60_000L));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 3_600_000L));
        generator.setPublicKey(subjectKeys.getPublic());
        generator.setSignatureAlgorithm("SHA256withRSA");
        // Every certificate is marked as a CA in a critical extension, so any of them can sign
        // others in a chain.
        generator.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        return generator.generate(issuerKey);
    }

    @Test
    public void findsTheRootThatSignedTheCertificate() throws Exception {
        KeyPair rootKeys = keys();
        KeyPair otherKeys = keys();
        X509Certificate root = certificate("root", rootKeys, "root", rootKeys.getPrivate());
        // Same subject and issuer name as root but another key, so a lookup by name alone could
        // return it.
        X509Certificate sameNameOtherKey = certificate("root", otherKeys, "root", otherKeys.getPrivate());
        X509Certificate leaf = certificate("leaf", keys(), "root", rootKeys.getPrivate());

        // Only root's public key verifies leaf's signature, so root is found even beside the
        // same-named impostor, and with the impostor alone nothing is.
        assertSame(root, new CertificateIndex(sameNameOtherKey, root).findByIssuerAndSignature(leaf));
        assertNull(new CertificateIndex(sameNameOtherKey).findByIssuerAndSignature(leaf));
    }
}
