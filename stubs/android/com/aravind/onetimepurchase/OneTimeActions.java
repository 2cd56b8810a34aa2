/*
 * Stand-in for the one-time-offer module com.aravind.onetimepurchase, which no registry here
 * serves: the actions the offer screen hands back to the app.
 */
package com.aravind.onetimepurchase;

import android.content.Context;

public class OneTimeActions {

    /** Called once the offer has been bought, so the app can reopen itself as a premium app. */
    public interface RestartListener {
        void onReopen(Context mContext);
    }
}
