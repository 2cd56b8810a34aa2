/*
 * Stand-in for the one-time-offer module com.aravind.onetimepurchase, which no registry here
 * serves: register() keeps the app's listeners for the PremiumOneTime screen the app starts next.
 */
package com.aravind.onetimepurchase;

import android.content.Context;

public class OneTimeSetup {
    static String packageName;
    static PremiumOneTime.ReminderListener reminderListener;
    static OneTimeActions.RestartListener restartListener;

    public OneTimeSetup() {
    }

    public void register(String packageName, PremiumOneTime.ReminderListener reminderListener,
                         Context context, OneTimeActions.RestartListener restartListener) {
        synchronized (OneTimeSetup.class) {
            OneTimeSetup.packageName = packageName;
            OneTimeSetup.reminderListener = reminderListener;
            OneTimeSetup.restartListener = restartListener;
        }
    }
}
