// Stand-in for the venvy (Video Jj) player SDK, which no registry serves: JjVideoView tells this listener that a tag's outside link was clicked.
package cn.com.video.venvy.param;

public interface OnJjOutsideLinkClickListener {
    void onJjOutsideLinkClick(String url);
}
