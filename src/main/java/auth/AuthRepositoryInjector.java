/*
 * Sets AuthRepository's package-private apiClient field directly, as dependency injection.
 */
package auth;

import api.ApiClient;

public final class AuthRepositoryInjector {

    public static void injectApiClient(AuthRepository target, ApiClient apiClient) {
        target.apiClient = apiClient;
    }
}
