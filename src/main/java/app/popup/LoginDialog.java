/*
 * Modal sign-in popup for a CommunityFragment: touches outside do not close it, and the back key
 * is passed on to the host activity. onCreate sizes the window to full width, inflates login_popup
 * and hands the sign-in tap to the fragment's signIn().
 */
package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixnonor.crafts.fragment.community.CommunityFragment;

import nature.sounds.video.relax.R;

public class LoginDialog extends Dialog {
    Activity activity;
    CommunityFragment fragment;
    int width;

    public LoginDialog(Context context, Activity activity, int width, CommunityFragment fragment) {
        super(context);
        this.width = width;
        this.activity = activity;
        this.fragment = fragment;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        // The dialog is not cancelable, so the base call leaves it open, and the back press then
        // goes to the activity.
        super.onBackPressed();
        this.activity.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // A transparent window leaves only the layout's own background visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.login_popup);
        try {
            // Example: a width of 1080 gives a minimum width of 960 pixels, which leaves 120
            // pixels free beside the layout.
            findViewById(R.id.mainLayoutDialog).setMinimumWidth(this.width - 120);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        findViewById(R.id.signInButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginDialog.this.fragment.signIn();
            }
        });
    }
}
