// Stand-in for Google Play services' AdvertisingIdClient under the obfuscated name the face engine
// wrapper calls: a.a(context) = getAdvertisingIdInfo(context), its a() = getId().
package com.google.android.gms.ads.w;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public final class a {
    private final AdvertisingIdClient.Info info;

    private a(AdvertisingIdClient.Info info) {
        this.info = info;
    }

    public static a a(Context context) {
        return new a(AdvertisingIdClient.getAdvertisingIdInfo(context));
    }

    public String a() {
        return info.getId();
    }
}
