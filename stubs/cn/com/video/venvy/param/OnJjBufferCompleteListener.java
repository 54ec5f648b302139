// Stand-in for the venvy (Video Jj) player SDK, which no registry serves: JjVideoView tells this listener that buffering is done.
package cn.com.video.venvy.param;

public interface OnJjBufferCompleteListener {
    void onJjBufferCompleteListener(int percent);
}
