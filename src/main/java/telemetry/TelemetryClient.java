/*
 * Sends client telemetry through an api named ClientTelemetry.API. The static block creates the
 * ClientFactory and key that this api is built from. The constructor passes the api and the
 * caller's v_2 options to the superclass. a wraps the data in a TelemetryRequest, feeds it through
 * a builder and hands the result to the inherited c.
 */
package telemetry;

import android.content.Context;

import d6.i_2;

import j5.s_2;
import j5.u_2;
import j5.v_2;

public final class TelemetryClient extends com.google.android.gms.common.api.e_2<v_2> implements u_2 {
    private static final com.google.android.gms.common.api.a_2.g_2<TelemetryServiceClient> clientKey;
    private static final com.google.android.gms.common.api.a_2.a_3<TelemetryServiceClient, v_2> clientBuilder;
    private static final com.google.android.gms.common.api.a_2<v_2> api;


    public TelemetryClient(Context context, v_2 options) {
        // Static initialization finishes before any constructor runs, so api is already set here.
        super(context, api, options, com.google.android.gms.common.api.e_2.a_2.c);
    }

    @Override
    public final i_2<Void> a(s_2 data) {
        com.google.android.gms.common.api.internal.c_2.a_2 builder = com.google.android.gms.common.api.internal.c_2.a();
        builder.d(t5.d_2.a);
        builder.c(false);
        // The TelemetryRequest created here carries the data and is run later against a
        // TelemetryServiceClient.
        builder.b(new TelemetryRequest(data));
        return c(builder.a());
    }

    public static final int apiVersion;

    static {
        apiVersion = 0;
        clientKey = new com.google.android.gms.common.api.a_2.g_2<TelemetryServiceClient>();
        clientBuilder = new ClientFactory();
        api = new com.google.android.gms.common.api.a_2<>("ClientTelemetry.API", clientBuilder, clientKey);
    }
}
