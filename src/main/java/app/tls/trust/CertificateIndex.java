/*
 * Indexes trusted CA certificates by subject name for OkHttp's TrustRootIndex lookup. The
 * constructor groups the given certificates into insertion-ordered sets per subject.
 * findByIssuerAndSignature picks the set matching a certificate's issuer, then returns the first
 * member whose public key verifies that certificate's signature. equals and hashCode depend only
 * on that map.
 */
package app.tls.trust;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.internal.tls.TrustRootIndex;

public final class CertificateIndex implements TrustRootIndex {

    private final Map<X500Principal, Set<X509Certificate>> certificatesBySubject;

    public CertificateIndex(X509Certificate... caCerts) {
        Intrinsics.checkParameterIsNotNull(caCerts, "caCerts");
        Map<X500Principal, Set<X509Certificate>> map = new LinkedHashMap<>();
        for (X509Certificate caCert : caCerts) {
            X500Principal key = caCert.getSubjectX500Principal();
            Intrinsics.checkExpressionValueIsNotNull(key, "caCert.subjectX500Principal");
            Set<X509Certificate> set = map.get(key);
            // Several CAs can share a subject, so each subject maps to a set, and an equal
            // certificate given twice is kept once.
            if (set == null) {
                set = new LinkedHashSet<>();
                map.put(key, set);
            }
            set.add(caCert);
        }
        this.certificatesBySubject = map;
    }

    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        Intrinsics.checkParameterIsNotNull(cert, "cert");

        X500Principal targetIndex = cert.getIssuerX500Principal();
        X509Certificate result = null;
        Set<X509Certificate> candidateSet = certificatesBySubject.get(targetIndex);
        // An issuer with no indexed subject returns null, and so does any lookup on an index built
        // from no certificates.
        if (candidateSet != null) {
            for (X509Certificate candidate : candidateSet) {
                boolean varStatus = false;
                // Any verification failure, such as a wrong key or an unsupported algorithm,
                // counts as no match, and the next candidate is tried.
                try {
                    cert.verify(candidate.getPublicKey());
                    varStatus = true;
                } catch (Exception ignored) {
                }
                if (varStatus) {
                    result = candidate;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object other) {
        return other == this ||
                other instanceof CertificateIndex && Intrinsics.areEqual(((CertificateIndex) other).certificatesBySubject, this.certificatesBySubject);
    }

    @Override
    public int hashCode() {
        return this.certificatesBySubject.hashCode();
    }
}
