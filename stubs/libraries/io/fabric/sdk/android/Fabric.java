// Stand-in for Fabric, the crash-reporting service's SDK, which is not served: Fabric.with only
// takes the kits and does nothing else.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
