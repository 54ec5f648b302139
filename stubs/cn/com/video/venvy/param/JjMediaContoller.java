// Stand-in for the venvy (Video Jj) player SDK, which no registry serves: the base of a player's media controller.
// It inflates the controller layout the SDK ships (found by name in the app's merged resources, as the SDK's own
// resources are) into mRootView before the constructor returns; subclasses show, hide and drive the player.
package cn.com.video.venvy.param;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class JjMediaContoller extends FrameLayout {
    private static final String LAYOUT = "venvy_video_custom_mediacontroller_sdk";

    protected Activity mContext;
    protected View mRootView;

    public JjMediaContoller(Context context) {
        super(context);
        init(context);
    }

    public JjMediaContoller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = (Activity) context;
        int layout = getResources().getIdentifier(LAYOUT, "layout", context.getPackageName());
        mRootView = LayoutInflater.from(context).inflate(layout, this, false);
        addView(mRootView);
    }

    public abstract void hide();

    public abstract void show();

    public abstract void show(int timeout);

    /** Called by JjVideoView.setMediaController. */
    public void setMediaPlayer(MediaPlayerControl player) {
    }

    /** Called by JjVideoView when playback reaches the end. */
    public void onVideoCompletion() {
    }

    // The SDK fits its video surface to the orientation here; the stand-in draws no video, so there is nothing to fit.
    public void setVideoCofLand() {
    }

    public void setVideoCofPort() {
    }

    public void setFileName(String name) {
    }

    /** Dims the status and navigation bars while the controller is hidden. */
    public void showSystemUi(boolean visible) {
        setSystemUiVisibility(visible ? View.SYSTEM_UI_FLAG_VISIBLE
                : View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
