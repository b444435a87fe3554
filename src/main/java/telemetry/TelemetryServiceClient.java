/*
 * Client that TelemetryClient's ClientFactory creates with v_2 options. It fixes the telemetry
 * service descriptor string, a start string and a constant feature array. A returns a bundle taken
 * from the options. s turns a binder into a TelemetryServiceProxy, which is the type
 * TelemetryRequest casts D() to.
 */
package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import i5.h_2;

import j5.g_2;
import j5.v_2;

public final class TelemetryServiceClient extends g_2 {
    private final v_2 telemetryOptions;

    @Override
    protected final Bundle A() {
        // The bundle comes from the options passed at construction.
        return telemetryOptions.d();
    }

    @Override
    public final int h() {
        return 203400000;
    }

    @Override
    protected final IInterface s(IBinder iBinder) {
        // Null stays null. A local object that is already a TelemetryServiceProxy is reused as is;
        // otherwise the binder is wrapped in a new proxy. The local interface is looked up twice
        // with the same descriptor E returns.
        return iBinder == null ? null : iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService") instanceof TelemetryServiceProxy ? (TelemetryServiceProxy) iBinder
                                                                                                                                                                .queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService") : new TelemetryServiceProxy(
                iBinder);
    }

    @Override
    public final h5.d_2[] v() {
        return t5.d_2.b;
    }

    @Override
    protected final String E() {
        // Must match the descriptor string used in s.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String F() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean I() {
        return true;
    }

    public TelemetryServiceClient(Context context, Looper looper, j5.d_2 clientOptions, v_2 telemetryOptions,
                                  i5.c_2 connectionFailedListener, h_2 clientListener) {
        super(context, looper, 270, clientOptions, connectionFailedListener, clientListener);
        this.telemetryOptions = telemetryOptions;
    }
}
