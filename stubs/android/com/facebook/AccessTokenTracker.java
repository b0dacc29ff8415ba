// Stand-in for the Facebook SDK's AccessTokenTracker: the app only declares a field of this type.
package com.facebook;

public abstract class AccessTokenTracker {
}
