// Stand-in for the venvy (Video Jj) player SDK, which no registry serves: JjVideoView tells this listener that the buffered share changes.
package cn.com.video.venvy.param;

public interface OnJjBufferingUpdateListener {
    void onJjBufferingUpdate(int percent);
}
