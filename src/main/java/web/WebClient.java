package web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonor.crafts.activity.MainActivity;

/**
 * Routes the links of the app's web pages (onboarding/newhome.html, weight.html, other apps' and the
 * aerobics pages, in-app web pages): local pages load in the WebView, app links (links.example/...,
 * deeplink://app/...) go through MainActivity's deep-link handling, other web links open in the
 * device's browser. The pages keep what the user enters in their own DOM storage.
 */
public class WebClient extends WebViewClient {
    private final Activity activity;
    private final Context context;
    private final String title;

    public WebClient(Activity activity, Context context, SharedPreferences prefs) {
        this(activity, context, prefs, "");
    }

    /** title: the title of the screens a link opens ("" for the app's title). */
    public WebClient(Activity activity, Context context, SharedPreferences prefs, String title) {
        this.activity = activity;
        this.context = context;
        this.title = title;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return route(request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return route(url);
    }

    private boolean route(String url) {
        if (url.startsWith("file:")) {
            return false;
        }
        // The page hands links over percent-encoded; the deep-link handling takes them decoded,
        // as a push message hands them over.
        String link = Uri.decode(url);
        if (!link.contains("links.example") && !link.contains("deeplink://app")) {
            MainActivity.openUrl(url, context);
            return true;
        }
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).handleDeepLink(link, title, activity);
        } else if (link.contains("/goback")) {
            // What the deep-link handling does with "goback" on the screen it was given.
            activity.onBackPressed();
        } else {
            // MainActivity takes a handed-over link in a push message's form: links.example, and category/CODE
            // where the pages write category/CODE/NAME.
            Intent main = new Intent(context, MainActivity.class);
            main.putExtra("link", link.replace("deeplink://app", "links.example").replaceFirst("(/category/[^/]+)/.*", "$1"));
            context.startActivity(main);
        }
        return true;
    }
}
