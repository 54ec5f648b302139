// Stand-in for the venvy (Video Jj) player SDK, which no registry serves: JjVideoView tells this listener that the stream could not be opened (what/extra as android.media.MediaPlayer errors).
package cn.com.video.venvy.param;

public interface OnJjOnOpenFailedListener {
    boolean onJjOpenFailed(int what, int extra);
}
