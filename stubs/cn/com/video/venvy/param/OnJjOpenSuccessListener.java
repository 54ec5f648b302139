// Stand-in for the venvy (Video Jj) player SDK, which no registry serves: JjVideoView tells this listener that the stream is open.
package cn.com.video.venvy.param;

public interface OnJjOpenSuccessListener {
    void onJjOpenSuccess();
}
