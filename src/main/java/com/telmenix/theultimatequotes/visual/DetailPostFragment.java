/*
 * Shows a single post in a detail screen and runs the actions a user can take on it: like,
 * favorite, copy, save, set as wallpaper, comment, share, and open its link or video. onCreateView
 * picks the post and inflates the layout. GetReferencesToLocal then routes each button to onClick,
 * which dispatches by view id to the matching handler. The post's mSubType bit field carries its
 * state (1 liked, 0x100 seen, 0x1000 favorite), and changes are written back through the shared
 * Engineer. Comment and Facebook share first store the pending action in mFbAction and show a text
 * dialog; commentOrShare then sends the action and resets mFbAction.
 */
package com.telmenix.theultimatequotes.visual;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.FacebookError;
import com.telmenix.page2appLib.ContentFetchEngineer;
import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.FaceBookEngineer;
import com.telmenix.page2appLib.LogEngineer;
import com.telmenix.page2appLib.ObjectBeans;
import com.telmenix.page2appLib.OpnImageLoader;
import com.telmenix.page2appLib.StaticGlobals;
import com.telmenix.page2appLib.UtilEngineer;
import com.telmenix.theultimatequotes.R;
import com.telmenix.theultimatequotes.UtilApp;
import com.telmenix.visual.helper.IV_Body500;

import java.io.File;
import java.io.IOException;

/**
 * Acts as the click listener for every detail button and as the callback object handed to
 * FaceBookEngineer in onStart.
 */
public class DetailPostFragment extends Fragment implements FaceBookEngineer.FaceBookInterfaceCB, OnClickListener {
    /**
     * Records which Facebook action the comment/share dialog will perform. INVALID means nothing
     * is pending; commentOrShare restores it after each send.
     */
    private enum FbAction {
        COMMENT, SHARE, INVALID
    }

    public int mPosition = 0;
    OpnImageLoader mOpnImageLoader;
    Toast mToast;
    View mParentView;
    TextView mAuthor;
    ImageView mActionView, mActionBGView;
    Dialog mDialog, mChooserDialog;
    private ImageView mAnimationImage;
    private TextView mAnimationMessage;
    private ScrollView mDetail_sv_Container;

    /**
     * Buttons whose icon or visibility depends on the post's state; adaptButtons sets them each
     * time a post is adapted.
     */
    private IV_Body500 mSaveButton, mSetWallPaperButton, mCopyButton, mFavButton, mLikeButton;
    private View mActionLayout;
    /**
     * The post on display. It stays null unless newInstance set it or onCreateView found a
     * fallback, and getAppropriateView branches on that.
     */
    private ObjectBeans.PostObject mCurrentPostObject = null;
    private Engineer mEngineer = null;
    /**
     * Assigned in onStart, so Facebook-related handlers depend on onStart having run; an early
     * call throws and is caught by the handler's try block.
     */
    public FaceBookEngineer mFacebookEngineer;

    /**
     * Taken from the host activity in onAttach; used to remove this detail view when there is no
     * post to show.
     */
    private AllItemChildFragment.FragmentListner mFragmentListner;
    FbAction mFbAction = FbAction.INVALID;
    int mSwipeDuration = 500;
    int mAttempts = -1;
    /**
     * Text typed in the comment/share dialog. It is captured on the dialog button press and
     * cleared after commentOrShare sends it.
     */
    String mUserText = "";

    /**
     * Fields are assigned directly rather than through an argument Bundle. A fragment instance
     * built any other way starts with mCurrentPostObject null, a case onCreateView handles.
     */
    public static Fragment newInstance(ObjectBeans.PostObject aPostObject, int aPosition) {
        final DetailPostFragment div = new DetailPostFragment();
        div.mCurrentPostObject = aPostObject;
        div.mPosition = aPosition;
        return div;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no post of its own, the fragment falls back to the first entry of the global post
        // list, but only when that list exists and is non-empty.
        if (mCurrentPostObject == null && StaticGlobals.sCurrentPostArray != null && StaticGlobals.sCurrentPostArray.size() > 0) {
            mCurrentPostObject = StaticGlobals.sCurrentPostArray.get(0);
        }
        return getAppropriateView();
    }

    View getAppropriateView() {
        // With still no post, it returns an empty placeholder View and asks the listener to drop
        // the detail screen. onAttach runs before this, so the listener is normally set.
        if (mCurrentPostObject == null) {
            mParentView = new View(getActivity());
            if (mFragmentListner != null) {
                mFragmentListner.killDetailPostAsNoData();
            }
        } else {
            mOpnImageLoader = new OpnImageLoader(getActivity());
            mParentView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_detail, null, false);
            // mEngineer must be fetched here because adaptItem uses it during view creation,
            // before onStart fetches it again.
            mEngineer = Engineer.GetEngineer();
            GetReferencesToLocal(mParentView);
        }
        return mParentView;
    }

    /**
     * Caches every view the handlers need, attaches this fragment as their click listener, and
     * finally calls adaptItem, which relies on all of these references being set.
     */
    private void GetReferencesToLocal(View aView) {
        mActionView = (ImageView) aView.findViewById(R.id.btn_detail_action_view);
        mAnimationImage = (ImageView) aView.findViewById(R.id.AnimationImageView);
        mAnimationMessage = (TextView) aView.findViewById(R.id.AnimationMessage);
        UtilApp.applyFont(getActivity(), mAnimationMessage);
        mDetail_sv_Container = (ScrollView) aView.findViewById(R.id.detail_ScrollView);
        mActionBGView = (ImageView) aView.findViewById(R.id.iv_detail_action_BG_view);
        mActionLayout = aView.findViewById(R.id.lv_detail_action_view);
        // Hidden by default; only the link and video branches of adaptItem make the action overlay
        // visible.
        mActionLayout.setVisibility(View.GONE);

        mFavButton = (IV_Body500) aView.findViewById(R.id.btn_detail_fav);
        mCopyButton = (IV_Body500) aView.findViewById(R.id.btn_detail_copy);
        mLikeButton = (IV_Body500) aView.findViewById(R.id.btn_detail_like);
        mSaveButton = (IV_Body500) aView.findViewById(R.id.btn_detail_save);
        mSetWallPaperButton = (IV_Body500) aView.findViewById(R.id.btn_detail_setwallpaper);

        setClickListner(aView, R.id.btn_detail_like);
        setClickListner(aView, R.id.btn_detail_comment);
        setClickListner(aView, R.id.btn_detail_share);
        setClickListner(aView, R.id.btn_detail_copy);
        setClickListner(aView, R.id.btn_detail_home);
        setClickListner(aView, R.id.btn_detail_fav);
        setClickListner(aView, R.id.btn_detail_save);
        setClickListner(aView, R.id.btn_detail_setwallpaper);
        setClickListner(aView, R.id.btn_detail_action_view);
        adaptItem();
    }

    /**
     * Ids missing from the layout are skipped without error, so a layout variant without one of
     * the buttons still loads.
     */
    void setClickListner(View aView, int aId) {
        if (aView != null) {
            View childView = aView.findViewById(aId);
            if (childView != null) {
                childView.setClickable(true);
                childView.setOnClickListener(this);
            }
        }

    }

    /**
     * One Toast with empty text is created once and reused: handlers only call setText and show,
     * so successive messages reuse the same toast.
     */
    public void onResume() {
        super.onResume();
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Fills the views for the current post, choosing its layout by mType: status and tanuser show
     * text only, photo shows the image, and link and video show a faded thumbnail behind an open
     * or play overlay. Any other type shows the buffer drawable.
     */
    private void adaptItem() {
        adaptButtons();
        // mark the post as seen
        mCurrentPostObject.mSubType = (mCurrentPostObject.mSubType | 0x100);
        // Persists the seen bit so other screens reading the database see this post as viewed.
        mEngineer.getDbEngineer().insertNonUIPost(mCurrentPostObject);
        mActionLayout.setVisibility(View.GONE);
        // Resets scroll and image alpha because the same views may hold a previous state; for
        // example, the photo fallback leaves alpha at 250.
        mDetail_sv_Container.scrollTo(0, 0);
        mAnimationImage.setAlpha(255);
        mAnimationMessage.setVisibility(View.VISIBLE);
        mAnimationImage.setVisibility(View.VISIBLE);
        mAnimationImage.setScaleType(ScaleType.CENTER_INSIDE);
        // An empty message hides the text view, but the status and tanuser branch below makes it
        // visible again.
        if (UtilEngineer.isEmpty(mCurrentPostObject.mMessage)) {
            mAnimationMessage.setText("");
            mAnimationMessage.setVisibility(View.GONE);
        } else {
            // Rewrites the stored message in place, turning each newline into a <br/> tag before
            // building the Spanned text; for example, "a\nb" becomes "a<br/>b". Copy and share
            // turn the tags back into newlines.
            mCurrentPostObject.mMessage = mCurrentPostObject.mMessage.replace("\n", "<br/>");
            Spanned spnd = UtilEngineer.getSpannedFromText(mCurrentPostObject.mMessage);
            mAnimationMessage.setLinksClickable(true);
            mAnimationMessage.setMovementMethod(LinkMovementMethod.getInstance());
            mAnimationMessage.setText(spnd);
            // Links are added after the text is set, so plain web addresses in the message also
            // become clickable.
            Linkify.addLinks(mAnimationMessage, Linkify.WEB_URLS);
            mAnimationMessage.setVisibility(View.VISIBLE);
        }


        if (mCurrentPostObject.mType.equalsIgnoreCase("status") || mCurrentPostObject.mType.equalsIgnoreCase("tanuser")) {
            mAnimationMessage.setVisibility(View.VISIBLE);
            // A null message gets fixed fallback text, while an empty one goes through the Spanned
            // path and shows nothing.
            if (mCurrentPostObject.mMessage == null) {
                mAnimationMessage.setText("Some people are mothers");
            } else {
                mCurrentPostObject.mMessage = mCurrentPostObject.mMessage.replace("\n", "<br/>");
                Spanned spnd = UtilEngineer.getSpannedFromText(mCurrentPostObject.mMessage);
                mAnimationMessage.setLinksClickable(true);
                mAnimationMessage.setMovementMethod(LinkMovementMethod.getInstance());
                mAnimationMessage.setText(spnd);
                Linkify.addLinks(mAnimationMessage, Linkify.WEB_URLS);
            }
            mAnimationImage.setVisibility(View.GONE);
            mActionLayout.setVisibility(View.GONE);
        } else if (mCurrentPostObject.mType.equalsIgnoreCase("photo")) {
            // DisplayImage returning false means the picture isn't ready yet, so the buffer
            // drawable is shown at alpha 250 instead.
            if (!mOpnImageLoader.DisplayImage(mCurrentPostObject.mPhoto, mAnimationImage, mEngineer)) {
                mAnimationImage.setImageResource(R.drawable.buffer);
                mAnimationImage.setAlpha(250);
            }
        } else if (mCurrentPostObject.mType.equalsIgnoreCase("link")) {
            // The thumbnail goes into the background view at alpha 50 so the overlay icon stays
            // readable; without an image, a plain background drawable gets the same fade.
            if (mOpnImageLoader.DisplayImage(mCurrentPostObject.mPhoto, mActionBGView, mEngineer)) {
                mActionBGView.setAlpha(50);
            } else {
                mActionBGView.setBackgroundResource(R.drawable.action_plain);
                mActionBGView.setAlpha(50);
            }
            mActionView.setImageResource(R.drawable.ic_action_open);
            mActionLayout.setVisibility(View.VISIBLE);
            mAnimationImage.setVisibility(View.GONE);
        } else if (mCurrentPostObject.mType.equalsIgnoreCase("video")) {
            if (mOpnImageLoader.DisplayImage(mCurrentPostObject.mPhoto, mActionBGView, mEngineer)) {
                mActionBGView.setAlpha(50);
            } else {
                mActionBGView.setBackgroundResource(R.drawable.action_plain);
                mActionBGView.setAlpha(50);
            }
            mActionView.setImageResource(R.drawable.ic_action_play);
            mActionLayout.setVisibility(View.VISIBLE);
            mAnimationImage.setVisibility(View.GONE);
        } else {
            mAnimationImage.setImageResource(R.drawable.buffer);
            mAnimationImage.setAlpha(250);
        }
    }

    /**
     * Tracks an event under the app's name; tanuser posts get "_UserQuote" appended, so an app
     * name "Q" becomes "Q_UserQuote". All exceptions are swallowed, so tracking can never stop the
     * action that called it.
     */
    void reportUsage(String aMessage) {
        try {
            String appName = getResources().getString(R.string.app_name);
            if (mCurrentPostObject.mType.equalsIgnoreCase("tanuser")) {
                appName += "_UserQuote";
            }
            mEngineer.trackEvent(getActivity(), aMessage, appName);
        } catch (Exception e) {
        }
    }

    /**
     * Toggles the like bit, swaps the icon, sends the like or unlike through the Facebook
     * engineer, and saves the post. Without a valid session it only starts login, so the user must
     * tap again afterwards.
     */
    void onLikeButtonClicked() {
        try {
            int subType = mCurrentPostObject.mSubType;
            if (mFacebookEngineer.isSessionValid()) {
                // Bit 1 set means the post is already liked, so this tap unlikes it.
                if ((subType & 1) == 1) {
                    // The mask keeps only bits 0x10, 0x100 and 0x1000, which clears bit 1 while
                    // keeping the seen and favorite bits.
                    mCurrentPostObject.mSubType = (mCurrentPostObject.mSubType & 0x00001110);
                    mLikeButton.setImageResource(R.drawable.ic_menu_like);
                    mEngineer.getFaceBookEngineer().likePost(mCurrentPostObject.mId, false);
                    reportUsage("UnLike");
                    mToast.setText("UnLiked");
                    mToast.show();
                } else {
                    mCurrentPostObject.mSubType = (mCurrentPostObject.mSubType | 1);
                    mLikeButton.setImageResource(R.drawable.ic_menu_unlike);
                    mEngineer.getFaceBookEngineer().likePost(mCurrentPostObject.mId, true);
                    reportUsage("Like");
                    mToast.setText("Liked");
                    mToast.show();
                }
                // Saved after either branch, so the new like state survives the next load from the
                // database.
                mEngineer.addPostToDB(mCurrentPostObject);
            } else {
                mFacebookEngineer.LoginToFaceBook(true);
            }
        } catch (Exception e) {
            LogEngineer.printStackTrace(e);
        }
    }

    /**
     * Only records COMMENT and opens the dialog; the actual post happens later in commentOrShare
     * when the dialog button is pressed.
     */
    private void onCommentButtonClicked() {
        try {
            if (mFacebookEngineer.isSessionValid()) {
                mFbAction = FbAction.COMMENT;
                showCommentShareDialog();
            } else {
                mFacebookEngineer.LoginToFaceBook(true);
            }
        } catch (Exception e) {
            LogEngineer.printStackTrace(e);
        }

    }

    /**
     * Wraps onShareButtonClick so a failure while building the picker is logged instead of
     * propagating from onClick.
     */
    private void onShareButtonClicked() {
        try {
            onShareButtonClick();
        } catch (Exception e) {
            LogEngineer.printStackTrace(e);
        }
    }

    private void onCopyButtonClicked() {
        try {
            reportUsage("copy");
            // Turns the <br/> tags added by adaptItem back into newlines, so "a<br/>b" copies as
            // "a\nb".
            String messageToCopy = mCurrentPostObject.mMessage.replace("<br/>", "\n");
            UtilEngineer.copyToClipBoard(getActivity(), messageToCopy);
            mToast.setText("Copied to clipboard");
            mToast.show();
        } catch (Exception e) {
            LogEngineer.printStackTrace(e);
        }
    }

    private void onHomeButtonClicked() {
        try {
            reportUsage("home");
            Intent homeIntent = new Intent(getActivity(), HomeActivity.class);
            startActivity(homeIntent);
        } catch (Exception e) {
            LogEngineer.printStackTrace(e);
        }
    }

    /**
     * Toggles the local-only favorite bit 0x1000 and stores the post; unlike likes, nothing is
     * sent to Facebook.
     */
    private void onFavoriteButtonClicked() {
        try {
            int subTypes = mCurrentPostObject.mSubType;
            if ((subTypes & 0x1000) == 0x1000) {
                reportUsage("UnFav");
                // The mask keeps bits 1, 0x10 and 0x100, which clears 0x1000 while keeping the
                // like and seen bits.
                mCurrentPostObject.mSubType = (mCurrentPostObject.mSubType & 0x00000111);
                mFavButton.setImageResource(R.drawable.ic_menu_fav);
            } else {
                reportUsage("Fav");
                mCurrentPostObject.mSubType = (mCurrentPostObject.mSubType | 0x1000);
                mFavButton.setImageResource(R.drawable.ic_menu_unfav);
            }
            mEngineer.addPostToDB(mCurrentPostObject);
        } catch (Exception e) {
            LogEngineer.printStackTrace(e);
        }
    }

    private void onSaveButtonClicked() {
        try {
            if (mCurrentPostObject != null) {
                // Only a true result produces a toast; a false result ends the action without any
                // message.
                boolean statuss = mEngineer.saveBitmapOfImageUrl(mCurrentPostObject.mPhoto);
                if (statuss) {
                    mToast.setText("File saved successfully ");
                    mToast.show();
                }
            }
        } catch (Exception e) {
            LogEngineer.printStackTrace(e);
        }
    }

    private void onSetWallPaperButtonClicked() {
        try {
            if (mCurrentPostObject != null) {
                // Reached from the wallpaper confirmation dialog, not directly from the detail
                // button; a false result shows nothing.
                boolean statuss = mEngineer.setWallpaperImageUrl(mCurrentPostObject.mPhoto);
                if (statuss) {
                    mToast.setText("Wallpaper set successfully ");
                    mToast.show();
                }
            }
        } catch (Exception e) {
            LogEngineer.printStackTrace(e);
        }
    }

    /**
     * mFbAction must be set to COMMENT or SHARE before this is called; with INVALID the dialog is
     * discarded without being shown. It is skipped entirely once the activity is finishing.
     */
    void showCommentShareDialog() {
        if (!getActivity().isFinishing()) {
            mDialog = null;
            mDialog = new Dialog(getActivity(), R.style.StyleApplicationDialog);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.dialog_comment_share);
            mDialog.setCancelable(true);
            final EditText commentRegion = (EditText) mDialog.findViewById(R.id.et_comment_share_dialog);
            UtilEngineer.setAppPressedBackgroundColor(commentRegion);
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            // The dialog is 20dp narrower than the screen; at density 2.0 with a 1080-pixel width,
            // padding is 40 and lp.width is 1040.
            final int padding = (int) (20 * getActivity().getResources().getDisplayMetrics().density);
            lp.width = mEngineer.mWidthInPixels - padding;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            Button button = (Button) mDialog.findViewById(R.id.btn_comment_share_dialog);
            if (mFbAction == FbAction.SHARE) {
                button.setText(getResources().getString(R.string.ButtonTextshare));
            } else if (mFbAction == FbAction.COMMENT) {
                button.setText(getResources().getString(R.string.ButtonTextcomment));
            } else {
                mDialog = null;
                return;
            }
            button.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The click listener already runs on the UI thread, where runOnUiThread
                    // executes the task immediately.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                mUserText = commentRegion.getText().toString();
                                // A comment needs text, but a share may go out with empty text; an
                                // empty comment keeps the dialog open and shows a hint.
                                if (mFbAction == FbAction.COMMENT && UtilEngineer.isEmpty(mUserText)) {
                                    Toast.makeText(getActivity(), "You need to type something to comment", Toast.LENGTH_LONG).show();
                                } else {
                                    commentOrShare();
                                    dismissDialog();
                                }
                            } catch (Exception e) {
                                LogEngineer.printStackTrace(e);
                                // The dialog is closed even when sending throws, so a failed
                                // action doesn't leave it stuck on screen.
                                dismissDialog();
                            }
                        }
                    });
                }
            });
            mDialog.show();
        }
    }

    /**
     * Asks for confirmation before setting the wallpaper; the confirm button runs
     * onSetWallPaperButtonClicked and then closes the dialog. It shares the mDialog slot with the
     * comment/share dialog.
     */
    void showSetWallPaperDialog() {
        if (!getActivity().isFinishing()) {
            mDialog = new Dialog(getActivity(), R.style.StyleApplicationDialog);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.dialog_setwallpaper);
            mDialog.setCancelable(true);
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            View holder = mDialog.findViewById(R.id.lv_setwallpaper_holder);
            UtilEngineer.setAppPressedBackgroundColor(holder);
            lp = mDialog.getWindow().getAttributes();
            final int padding = (int) (20 * getActivity().getResources().getDisplayMetrics().density);
            lp.width = mEngineer.mWidthInPixels - padding;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            Button button = (Button) mDialog.findViewById(R.id.btn_setwallpaper_dialog_set);
            button.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                onSetWallPaperButtonClicked();
                                dismissDialog();
                            } catch (Exception e) {
                                LogEngineer.printStackTrace(e);
                            }
                        }
                    });
                }
            });
            mDialog.show();
        }
    }

    void adaptButtons() { // make MSG Button Visible according to message string
        mCurrentPostObject.mSubType = (mCurrentPostObject.mSubType | 0x100);
        mEngineer.getDbEngineer().insertNonUIPost(mCurrentPostObject);

        // The icon shows the action a tap would take: a favorited or liked post shows the "un"
        // drawable.
        int subType = mCurrentPostObject.mSubType;
        if ((subType & 0x1000) == 0x1000) {
            mFavButton.setImageResource(R.drawable.ic_menu_unfav);
        } else {
            mFavButton.setImageResource(R.drawable.ic_menu_fav);
        }
        if ((subType & 1) == 1) {
            mLikeButton.setImageResource(R.drawable.ic_menu_unlike);
        } else {
            mLikeButton.setImageResource(R.drawable.ic_menu_like);
        }
        // Save and wallpaper start hidden and are shown only for photo posts whose bitmap is
        // already on the heap, since both actions work from the loaded image.
        mSaveButton.setVisibility(View.GONE);
        mSetWallPaperButton.setVisibility(View.GONE);
        if (UtilEngineer.isEmpty(mCurrentPostObject.mMessage)) {
            mCopyButton.setVisibility(View.GONE);
        } else {
            mCopyButton.setVisibility(View.VISIBLE);
        }
        // Status and tanuser posts always offer copy, even when the message check above hid it.
        if (mCurrentPostObject.mType.equalsIgnoreCase("status") || mCurrentPostObject.mType.equalsIgnoreCase("tanuser")) {
            mCopyButton.setVisibility(View.VISIBLE);
        } else if (mCurrentPostObject.mType.equalsIgnoreCase("photo")) {
            if (mEngineer.isBitmapAvailableOnHeap(mCurrentPostObject.mPhoto)) {
                mSaveButton.setVisibility(View.VISIBLE);
                mSetWallPaperButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_detail_action_view:
                    onPlayButtonClicked(v);
                    break;
                case R.id.btn_detail_fav:
                    onFavoriteButtonClicked();
                    break;

                case R.id.btn_detail_copy:
                    onCopyButtonClicked();
                    break;
                case R.id.btn_detail_like:
                    onLikeButtonClicked();
                    break;
                case R.id.btn_detail_comment:
                    onCommentButtonClicked();
                    break;
                case R.id.btn_detail_share:
                    onShareButtonClicked();
                    break;
                case R.id.btn_detail_home:
                    onHomeButtonClicked();
                    break;
                case R.id.btn_detail_save:
                    onSaveButtonClicked();
                    break;
                case R.id.btn_detail_setwallpaper:
                    showSetWallPaperDialog();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogEngineer.printStackTrace(e);
        }
    }

    /**
     * Shows a three-entry picker: index 0 goes to the Facebook comment/share dialog or to login,
     * index 1 to WhatsApp, and any other index to the system chooser.
     */
    public void onShareButtonClick() {
        if (!getActivity().isFinishing()) {
            final CharSequence[] items = {"Facebook", "WhatsApp", "Others Apps"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Share");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (item == 0) {
                                // Without a valid session this only starts login, so the user must
                                // open the share picker again.
                                if (mFacebookEngineer.isSessionValid()) {
                                    mFbAction = FbAction.SHARE;
                                    showCommentShareDialog();
                                } else {
                                    mFacebookEngineer.LoginToFaceBook(true);
                                }
                            } else if (item == 1) {
                                onClickWhatsApp();
                            } else {
                                shareWithChooser();
                            }
                        }
                    });
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Builds an ACTION_SEND intent suited to the post type and wraps it in a system chooser. Photo
     * posts send the cached image file, status and tanuser posts send the message text, and video
     * and link posts send mLink; any other type sends a Facebook address built from the post id.
     */
    public void shareWithChooser() {
        try {
            if (mCurrentPostObject.mType.equalsIgnoreCase("photo")) {
                File pngFiletoUpload = mEngineer.getFileCache(mCurrentPostObject.mPhoto);

                reportUsage("shareOtherPhoto");

                // A photo not yet cached to a file is silently not shared, though the usage event
                // has already been reported.
                if (pngFiletoUpload != null && pngFiletoUpload.exists()) {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("image/jpeg");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                            Uri.fromFile(pngFiletoUpload));
                    startActivity(Intent.createChooser(sharingIntent, "Share Photo"));
                }
            } else if (mCurrentPostObject.mType.equalsIgnoreCase("status")) {
                reportUsage("shareOtherStatus");
                // The <br/> tags from adaptItem are turned back into newlines before sharing.
                String fileName = mCurrentPostObject.mMessage.replace("<br/>", "\n");
                Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
                sendMailIntent.putExtra(Intent.EXTRA_TEXT, fileName);
                sendMailIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendMailIntent, "Share Using"));
            } else if (mCurrentPostObject.mType.equalsIgnoreCase("video")) {
                reportUsage("shareOtherVideo");
                String fileName = mCurrentPostObject.mLink;
                Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
                sendMailIntent.putExtra(Intent.EXTRA_TEXT, fileName);
                sendMailIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendMailIntent, "Share Using"));
            } else if (mCurrentPostObject.mType.equalsIgnoreCase("link")) {
                reportUsage("shareOtherLink");
                String fileName = mCurrentPostObject.mLink;
                Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
                sendMailIntent.putExtra(Intent.EXTRA_TEXT, fileName);
                sendMailIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendMailIntent, "Share Using"));
            } else if (mCurrentPostObject.mType.equalsIgnoreCase("tanuser")) {
                reportUsage("shareOtherStatus");
                String fileName = mCurrentPostObject.mMessage.replace("<br/>", "\n");
                Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
                sendMailIntent.putExtra(Intent.EXTRA_TEXT, fileName);
                sendMailIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendMailIntent, "Share Using"));
            } else {
                // Builds the Facebook post address from an id of the form page_post: "12_34"
                // splits into "12" and "34", giving the path 12/posts/34.
                String link = "";
                String[] ids = new String[2];
                if (mCurrentPostObject != null) {
                    ids = mCurrentPostObject.mId.split("_");
                }
                if (ids.length > 1 && UtilEngineer.isNotEmpty(ids[0])) {
                    link = "http://www.facebook.com/" + ids[0] + "/posts/" + ids[1];
                } else {
                    // When the id has no underscore part, the share falls back to the current
                    // page's address.
                    link = "http://www.facebook.com/" + StaticGlobals.sCurrentPage.mId;
                }
                Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
                sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, "Link Sharer");
                sendMailIntent.putExtra(Intent.EXTRA_TEXT, link);
                sendMailIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendMailIntent, "Share Using"));
            }
        } catch (Exception e) {
            LogEngineer.printStackTrace(e);
        }
    }

    /**
     * Sets the bitmap as the device wallpaper; an IOException from WallpaperManager is logged and
     * otherwise ignored.
     */
    void setWallPaper(Bitmap aBitmap) {
        try {
            WallpaperManager m = WallpaperManager.getInstance(getActivity());
            m.setBitmap(aBitmap);
        } catch (IOException e) {
            LogEngineer.printStackTrace(e);
        }
    }

    /**
     * Sends whatever mFbAction holds, then always resets both the action and the typed text. A
     * photo share is reported as successful when its picture is at hand.
     */
    void commentOrShare() {
        boolean status = false;
        if (FbAction.COMMENT == mFbAction) {
            LogEngineer.d("Commenting onFB Post clicked");
            reportUsage("Comment");
            // commentPost's boolean result picks the toast text below.
            status = mEngineer.getFaceBookEngineer().commentPost(mCurrentPostObject.mId, mUserText);
            // Cleared right after sending, whatever the result, so a later dialog starts empty.
            mUserText = "";
            if (status == true) {
                mToast.setText("Commented on the post");
            } else {
                mToast.setText("Commenting UnSuccesfull");
            }
            mToast.show();
        } else if (FbAction.SHARE == mFbAction) {
            reportUsage("Share");
            if (mCurrentPostObject.mType.equalsIgnoreCase("photo")) {
                // The photo is taken from the in-memory cache.
                Bitmap photo = mEngineer.getBitmapFromHeap(mCurrentPostObject.mPhoto);
                mEngineer.getFaceBookEngineer().postImageonWall(photo, mUserText);
                status = null != photo;
            } else {
                status = mEngineer.getFaceBookEngineer().sharePost(mCurrentPostObject, mUserText);
            }
            mUserText = "";
            if (status == true) {
                mToast.setText("Shared the post");
            } else {
                mToast.setText("Sharing UnSuccesfull");
            }
            mToast.show();
        }
        // Resetting here means a later showCommentShareDialog call returns early unless a handler
        // sets the action again.
        mFbAction = FbAction.INVALID;
    }

    /**
     * Clears the field even when the dialog wasn't showing, so mDialog is null after every call.
     */
    void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * Performs the same dismiss-and-clear steps as dismissDialog.
     */
    void dismissOnlyDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-fetches both engineers on every start and links them, so
        // Engineer.getFaceBookEngineer() returns the instance bound to this fragment's callbacks.
        mFacebookEngineer = FaceBookEngineer.GetFBInterface(getActivity(), this, getActivity());
        mEngineer = Engineer.GetEngineer();
        mEngineer.setFaceBookEngineer(mFacebookEngineer);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FragmentListner; otherwise the cast throws
        // ClassCastException here.
        mFragmentListner = (AllItemChildFragment.FragmentListner) activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result, whatever its request code, to the Facebook engineer.
        mFacebookEngineer.authorizeCallback(requestCode, resultCode, data);
    }

    @Override
    public void onLoginCompleteSucessFull() {
        Toast.makeText(getActivity(), "Login Successful", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLogOutCompleteSucessFull() {

    }

    @Override
    public void onFacebookError(FacebookError e) {

    }

    @Override
    public void onError(DialogError e) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onRequestSucessFull() {
    }

    /**
     * Opens the post's link: for videos it first tries a YouTube id taken from mLink and opens it
     * with the vnd.youtube scheme, otherwise it opens mLink in a browser. A null mLink does
     * nothing.
     */
    public void onPlayButtonClicked(View v) {
        if (mCurrentPostObject != null && mCurrentPostObject.mLink != null) {
            if (mCurrentPostObject.mType.equalsIgnoreCase("video")) {
                String videoId = ContentFetchEngineer.getImageLink(mCurrentPostObject.mLink, true);
                // An empty extracted id means the link isn't recognised as a YouTube video, so the
                // plain URL is opened instead.
                if (UtilEngineer.isNotEmpty(videoId)) {
                    LogEngineer.d("Opening youtube");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + videoId));
                    startActivity(intent);
                } else {
                    LogEngineer.d("Opening browser");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mCurrentPostObject.mLink));
                    startActivity(intent);
                }
            } else {
                LogEngineer.d("Opening browser");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mCurrentPostObject.mLink));
                startActivity(intent);
            }
        }
    }

    /**
     * Sends the post to WhatsApp: photos as the cached image file, any other type as the message
     * text with <br/> turned back into newlines.
     */
    public void onClickWhatsApp() {
        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            // Restricting the intent to the WhatsApp package keeps the chooser to that app only.
            sharingIntent.setPackage("com.whatsapp");
            String fileName = mCurrentPostObject.mMessage.replace("<br/>", "\n");
            mEngineer.trackWhatsappScreen(getActivity());

            if (mCurrentPostObject.mType.equalsIgnoreCase("photo")) {
                File pngFiletoUpload = mEngineer.getFileCache(mCurrentPostObject.mPhoto);
                reportUsage("shareOtherPhoto");

                // An uncached photo starts nothing.
                if (pngFiletoUpload != null && pngFiletoUpload.exists()) {
                    sharingIntent.setType("image/jpeg");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                            Uri.fromFile(pngFiletoUpload));
                    startActivity(Intent.createChooser(sharingIntent, "Share Photo"));
                }
            } else {
                reportUsage("shareOtherStatus");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, fileName);
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, "Share Using"));
            }
        } catch (Exception e) {
            // The catch spans the whole method, so any exception above, not only a missing app,
            // ends in this toast.
            Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }
}
