package id;

import java.util.regex.Pattern;

/**
 * The routes of the app's links ("links.example/<route>/<rest>"). Each pattern matches the link up
 * to and including its first route, so {@code PATTERN.split(link)[1]} is the rest, whole.
 */
public final class DeepLinkPatterns {
    public static final Pattern REFERRAL_URL = route("referralurl");
    public static final Pattern SHARE = route("share");
    public static final Pattern CATEGORY = route("category");
    public static final Pattern ARTICLE = route("article");
    public static final Pattern OPEN_URL = route("openurl");
    public static final Pattern OPEN_URL2 = route("openurl2");
    public static final Pattern OPEN_URL_EXTERNALLY = route("openurlexternally");

    private DeepLinkPatterns() {
    }

    private static Pattern route(String name) {
        return Pattern.compile("^.*?" + Pattern.quote("links.example/" + name + "/"));
    }
}
