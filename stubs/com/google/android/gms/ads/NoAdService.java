// Stand-in for the Google Mobile Ads SDK (not served here). There is no ad service on this host,
// so every load fails with "no fill", reported on the main thread as the SDK would.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoAdService {
    private NoAdService() {
    }

    static void failLoad(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
