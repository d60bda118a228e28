/*
 * Shows the app's about screen: the installed version name, an icon tinted black, and one button
 * per social link, where a button is hidden when its link string is empty. Contact buttons open
 * their link in the browser, and the like icon builds an intent for a Facebook page that prefers
 * the Facebook app. Leaving by the title's back button or by system back plays a push-right
 * animation and then calls killActivity.
 */
package com.telmenix.theultimatequotes.visual;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.LogEngineer;
import com.telmenix.page2appLib.UtilEngineer;
import com.telmenix.theultimatequotes.R;
import com.telmenix.theultimatequotes.UtilApp;

public class AboutActivity extends WrapperActivity {
    TextView mAboutVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push-left pair plays as the screen opens, and onBackPressed plays the mirrored
        // push-right pair as it closes.
        overridePendingTransition(R.anim.activity_push_left_in,
                R.anim.activity_push_left_out);
        setContentView(R.layout.activity_about);

        // mEngineer comes from WrapperActivity. It is taken from the shared Engineer only when
        // unset, so trackScreen and the later trackEvent never see null.
        if (mEngineer == null)
            mEngineer = Engineer.GetEngineer();
        mEngineer.trackScreen(this);
        fillUI();
    }

    private void fillUI() {
        // Any exception is logged and ends fillUI at once, so later steps are skipped: remaining
        // buttons stay visible and setTitle does not run.
        try {
            mAboutVersion = (TextView) findViewById(R.id.about_app_version);
            // getPackageInfo throws NameNotFoundException if the package cannot be found, which
            // falls to the catch below.
            mAboutVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            ImageView mAboutPic = (ImageView) findViewById(R.id.about_ic);
            // SRC_ATOP paints black only over the icon's opaque pixels and keeps its transparent
            // areas.
            mAboutPic.setColorFilter(getResources().getColor(
                    R.color.MaterialBlack), PorterDuff.Mode.SRC_ATOP);
            // An empty link hides its button, so onContactClick is only reachable for links that
            // have a value.
            if (UtilEngineer.isEmpty(getResources().getString(R.string.facebooklink)))
                findViewById(R.id.about_btn_facebook).setVisibility(View.GONE);

            if (UtilEngineer.isEmpty(getResources().getString(R.string.twitterlink)))
                findViewById(R.id.about_btn_twitter).setVisibility(View.GONE);

            if (UtilEngineer.isEmpty(getResources().getString(R.string.instagramlink)))
                findViewById(R.id.about_btn_instagram).setVisibility(View.GONE);
            setTitle();
        } catch (Exception e) {
            LogEngineer.printStackTrace(e);
        }
    }

    /**
     * Sets the title text, the title bar's background colour and the regular font for the about
     * layout. It runs last in fillUI.
     */
    void setTitle() {
        TextView mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("About");
        UtilEngineer.setAppBackgroundColor(R.id.lv_title_holder, null, this);
        UtilApp.setViewGroupFontRegular(R.id.lv_about_activity, null, this);
    }

    /**
     * It takes a View so it matches the onClick handler signature.
     */
    public void onTitleBackClicked(View aView) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The transition is overridden after super.onBackPressed finishes the activity, so it
        // replaces the default exit animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_push_right_in,
                R.anim.activity_push_right_out);
        killActivity();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The case is chosen by view id, and unknown ids are ignored.
     */
    public void onContactClick(View v) {
        switch (v.getId()) {
            case R.id.about_btn_facebook:
                UtilEngineer.openUrlInBrowser(this, getResources().getString(R.string.facebooklink));
                break;
            case R.id.about_btn_twitter:
                UtilEngineer.openUrlInBrowser(this, getResources().getString(R.string.twitterlink));
                break;
            case R.id.about_btn_instagram:
                UtilEngineer.openUrlInBrowser(this, getResources().getString(R.string.instagramlink));
                break;

            default:
                break;
        }
    }

    public void onLikeIconClick(View v) {
        Intent pageIntent = getOpenFacebookIntent(this, "FACEBOOK_PAGE_ID");
        // The event is tracked before startActivity, so it is recorded even if launching fails.
        mEngineer.trackEvent(this, "LikePage", "");
        try {
            // startActivity throws ActivityNotFoundException when nothing handles the URI. It is
            // caught and logged.
            startActivity(pageIntent);
        } catch (Exception e) {
            LogEngineer.printStackTrace(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Opens the page in the Facebook app if installed, otherwise in the browser
    public static Intent getOpenFacebookIntent(Context context, String aId) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + aId));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + aId));
        }
    }
}
