/*
 * Builds TelemetryServiceClient instances for TelemetryClient's api, passing the arguments through
 * unchanged.
 */
package telemetry;

import android.content.Context;
import android.os.Looper;

import i5.h_2;

import j5.v_2;

final class ClientFactory extends com.google.android.gms.common.api.a_2.a_3 {

    @Override
    public final com.google.android.gms.common.api.a_2.f_2 b(Context context, Looper looper, j5.d_2 clientOptions, Object o,
                                  i5.c_2 connectionFailedListener, h_2 clientListener) {
        // The untyped options argument must be a v_2; any other type throws ClassCastException
        // here.
        final v_2 options = (v_2) o;
        return new TelemetryServiceClient(context, looper, clientOptions, options, connectionFailedListener,
                                          clientListener);
    }
}
