// Stand-in for the venvy (Video Jj) player SDK, which no registry serves: JjVideoView tells this listener that the player starts opening a stream.
package cn.com.video.venvy.param;

public interface OnJjOpenStartListener {
    void onJjOpenStart(String playurl);
}
