/*
 * Implements Callback by holding the ClientApi.ClientConnection given to its constructor.
 */
package wrappers;

import client.ClientApi;

public final class CallbackWrapper implements Callback {
    private final ClientApi.ClientConnection delegate;

    public CallbackWrapper(final ClientApi.ClientConnection delegate) {
        this.delegate = delegate;
    }

}
