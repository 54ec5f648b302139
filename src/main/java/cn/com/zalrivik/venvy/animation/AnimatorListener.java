package cn.com.zalrivik.venvy.animation;

/** Told when an animator starts, ends or is cancelled; a cancelled animator also ends. */
public interface AnimatorListener {
    void onAnimationStart(BaseAnimator animator);

    void onAnimationEnd(BaseAnimator animator);

    void onAnimationCancel(BaseAnimator animator);
}
