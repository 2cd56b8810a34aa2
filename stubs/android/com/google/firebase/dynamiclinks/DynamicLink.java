/*
 * Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links), which no
 * registry here serves. The long link is made from its parameters the way such links are
 * written by hand: <domain prefix>/?link=<deep link>&apn=<package>&amv=<minimum version>
 * (apn only when AndroidParameters names a package; a prefix without a scheme gets https://).
 * The short link is <domain prefix>/<17 characters>, the characters derived from a SHA-256 hash
 * of the long link, so one long link always gives the same short link. It is handed back through
 * an already completed Task; a missing link or domain prefix fails that Task with an
 * IllegalArgumentException.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class AndroidParameters {
        final String packageName;
        final int minimumVersion;

        AndroidParameters(String packageName, int minimumVersion) {
            this.packageName = packageName;
            this.minimumVersion = minimumVersion;
        }

        public static final class Builder {
            private final String packageName;
            private int minimumVersion;

            public Builder() {
                this(null);
            }

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName, minimumVersion);
            }
        }
    }

    public static final class Builder {
        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        /** @throws IllegalArgumentException when the link or the domain prefix is missing */
        public DynamicLink buildDynamicLink() {
            if (domainUriPrefix == null || domainUriPrefix.trim().isEmpty()) {
                throw new IllegalArgumentException("No domain URI prefix set");
            }
            if (link == null) {
                throw new IllegalArgumentException("No link set");
            }
            Uri.Builder b = Uri.parse(prefix()).buildUpon().path("/")
                    .appendQueryParameter("link", link.toString());
            if (androidParameters != null) {
                if (androidParameters.packageName != null) {
                    b.appendQueryParameter("apn", androidParameters.packageName);
                }
                if (androidParameters.minimumVersion > 0) {
                    b.appendQueryParameter("amv", String.valueOf(androidParameters.minimumVersion));
                }
            }
            return new DynamicLink(b.build());
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            TaskCompletionSource<ShortDynamicLink> source = new TaskCompletionSource<>();
            try {
                String longLink = buildDynamicLink().getUri().toString();
                final Uri shortLink = Uri.parse(prefix() + "/" + suffix(longLink));
                source.setResult(new ShortDynamicLink() {
                    @Override
                    public Uri getShortLink() {
                        return shortLink;
                    }
                });
            } catch (IllegalArgumentException e) {
                source.setException(e);
            }
            return source.getTask();
        }

        private String prefix() {
            String p = domainUriPrefix.trim();
            while (p.endsWith("/")) {
                p = p.substring(0, p.length() - 1);
            }
            return p.contains("://") ? p : "https://" + p;
        }

        private static String suffix(String longLink) {
            final String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(longLink.getBytes(StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 17; i++) {
                    sb.append(alphabet.charAt((hash[i] & 0xff) % alphabet.length()));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
