// Stand-in for Google Mobile Ads' listener: the stand-in views never call it.
package com.google.android.gms.ads;

public abstract class AdListener {
}
