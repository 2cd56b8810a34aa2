package web;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/** The web home's link routing (NewHome): the same as the other local pages'. */
public class HomeWebViewClient extends WebClient {
    public HomeWebViewClient(Activity activity, Context context, SharedPreferences prefs) {
        super(activity, context, prefs);
    }
}
