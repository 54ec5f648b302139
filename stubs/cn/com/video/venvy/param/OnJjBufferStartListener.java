// Stand-in for the venvy (Video Jj) player SDK, which no registry serves: JjVideoView tells this listener that buffering starts.
package cn.com.video.venvy.param;

public interface OnJjBufferStartListener {
    void onJjBufferStartListener(int percent);
}
