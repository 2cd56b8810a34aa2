package groups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonor.crafts.activity.MainActivity;

/**
 * Routes a link from a local page as the home page does: app links through MainActivity's deep-link
 * handling, other web links to the browser, local pages inside the WebView.
 */
public class OtherAppsWebClient extends WebViewClient {
    private final Activity activity;

    public OtherAppsWebClient(Context context, Activity activity, SharedPreferences prefs, String appName) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains("links.example") || url.startsWith("deeplink://app")) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).handleDeepLink(url, "", activity);
            } else {
                activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("link", url.replace("deeplink://app", "links.example")));
            }
        } else if (url.startsWith("http")) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            return false;
        }
        return true;
    }
}
