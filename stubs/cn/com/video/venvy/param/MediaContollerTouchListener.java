// Stand-in for the venvy (Video Jj) player SDK, which no registry serves: the gestures Gestures reports on the player.
package cn.com.video.venvy.param;

public interface MediaContollerTouchListener {
    void onGestureBegin();

    void onGestureEnd();

    /** Vertical slide on the left half; percent of the screen height moved up since the gesture began. */
    void onLeftSlide(float percent);

    /** Vertical slide on the right half; as onLeftSlide. */
    void onRightSlide(float percent);

    /** Each horizontal step to the left; percent of the screen width. */
    void onLeftSpeedSlide(float percent);

    /** Each horizontal step to the right; percent of the screen width. */
    void onRightSpeedSlide(float percent);

    void onSingleTap();

    void onDoubleTap();

    /** state: 0 begin, 1 scaling, 2 end. */
    void onScale(float scaleFactor, int state);

    void onLongPress();
}
