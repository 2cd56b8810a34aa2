package api;

import com.bumptech.glide.request.RequestOptions;

import nature.sounds.video.relax.R;

/** The Glide options the story pictures share: a plain tile shows until a picture arrives. */
public final class ImageRequestOptions {
    private static ImageRequestOptions instance;
    private final RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.tile_default_diet);

    private ImageRequestOptions() {
    }

    public static synchronized ImageRequestOptions getInstance() {
        if (instance == null) {
            instance = new ImageRequestOptions();
        }
        return instance;
    }

    public RequestOptions getRequestOptions() {
        return requestOptions;
    }
}
