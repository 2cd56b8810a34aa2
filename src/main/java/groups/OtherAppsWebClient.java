package groups;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import web.WebClient;

/** Another app's page (OtherAppsActivity) routes its links as the app's other local pages do. */
public class OtherAppsWebClient extends WebClient {
    public OtherAppsWebClient(Context context, Activity activity, SharedPreferences prefs, String appName) {
        super(activity, context, prefs);
    }
}
