// Stand-in for the Crashlytics kit of the crash-reporting service, which is not served: a plain
// object handed to Fabric.with.
package com.crashlytics.android;

public class Crashlytics {
}
