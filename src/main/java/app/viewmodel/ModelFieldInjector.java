/*
 * Static setters that write an AppSession and an ApiClient into the package-private session and
 * api fields of a PasswordResetViewModel.
 */
package app.viewmodel;

import api.ApiClient;
import app.player.support.AppSession;

public final class ModelFieldInjector {

    public static void injectSessionManager(PasswordResetViewModel passwordResetViewModel, AppSession appSession) {
        passwordResetViewModel.session = appSession;
    }

    public static void injectApiClient(PasswordResetViewModel passwordResetViewModel, ApiClient client) {
        passwordResetViewModel.api = client;
    }
}
