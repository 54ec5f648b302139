// Stand-in for the venvy (Video Jj) player SDK, which no registry serves: what a media controller drives (JjVideoView).
package cn.com.video.venvy.param;

public interface MediaPlayerControl {
    boolean isPlaying();

    void start();

    void pause();

    /** In milliseconds; 0 while unknown. */
    long getDuration();

    long getCurrentPosition();

    void seekTo(long ms);

    int getBufferPercentage();

    /** Keys 0 to 3: 1080, 720, 480 and 240 lines. */
    void setVideoQuality(int key);
}
