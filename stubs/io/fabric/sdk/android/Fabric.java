// Stand-in written for this project: replaces the Fabric SDK entry point. Kits are accepted and
// ignored; no service is started.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
        // nothing to start
    }
}
