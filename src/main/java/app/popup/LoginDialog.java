package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnonor.crafts.fragment.community.CommunityFragment;

import nature.sounds.video.relax.R;

/**
 * A popup that ignores cancel and outside touches; its button asks the community fragment to sign
 * in.
 */
public class LoginDialog extends Dialog {
    Activity activity;
    CommunityFragment fragment;
    int width;

    public LoginDialog(Context context, Activity activity2, int i, CommunityFragment communityFragment) {
        super(context);
        this.width = i;
        this.activity = activity2;
        this.fragment = communityFragment;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        // The dialog is not cancelable, so super does not close it; back is handed on to the host
        // activity.
        super.onBackPressed();
        this.activity.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // Color 0 is fully transparent, leaving only the layout's own background visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        getWindow().setLayout(-1, -2);
        setContentView((int) R.layout.login_popup);
        // Minimum width is 120 px less than the width passed in, e.g. 1080 gives 960.
        try {
            ((LinearLayout) findViewById(R.id.mainLayoutDialog)).setMinimumWidth(this.width - 120);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        ((TextView) findViewById(R.id.signInButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginDialog.this.fragment.signIn();
            }
        });
    }
}
