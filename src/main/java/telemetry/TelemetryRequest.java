/*
 * Runs one telemetry send against a connected client. It logs the stored request through the
 * service proxy, then completes the given completion source with null.
 */
package telemetry;

import android.os.RemoteException;

import i5.j_2;

import j5.s_2;

public final class TelemetryRequest implements j_2 {
    public final s_2 request;
    
    @Override
    public final void a(Object param, Object param1)
    throws RemoteException {
        s_2 request = this.request;
        // Both parameters arrive untyped and must be a TelemetryServiceClient and a d6.j_2;
        // anything else throws ClassCastException.
        TelemetryServiceClient client = (TelemetryServiceClient) param;
        d6.j_2 completionSource = (d6.j_2) param1;
        int apiVersion = TelemetryClient.apiVersion;

        ((TelemetryServiceProxy) client.D()).logTelemetry(request);

        // Reached only after logTelemetry returns; a RemoteException from it propagates and skips
        // this call.
        completionSource.c(null);
    }

    public TelemetryRequest(s_2 request) {
        this.request = request;
    }
}
