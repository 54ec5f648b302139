// Stand-in for the venvy (Video Jj) player SDK, which no registry serves: turns touches on the player into the
// MediaContollerTouchListener calls (taps, long press, slides, pinch) through the platform's gesture detectors.
package cn.com.video.venvy.param;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class Gestures {
    private static final int NONE = 0, VERTICAL = 1, HORIZONTAL = 2;

    private final GestureDetector detector;
    private final ScaleGestureDetector scaleDetector;
    private final DisplayMetrics metrics;
    private MediaContollerTouchListener listener;
    // With gestures off, slides and pinches are dropped; taps and long press still pass, so the
    // controller can still be shown.
    private boolean enabled;
    private int direction = NONE;

    public Gestures(Context context) {
        metrics = context.getResources().getDisplayMetrics();
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                direction = NONE;
                if (listener != null && enabled) {
                    listener.onGestureBegin();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onLongPress();
                }
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent e, float dx, float dy) {
                if (listener == null || !enabled || down == null || e.getPointerCount() > 1) {
                    return false;
                }
                // The first step decides whether the whole gesture is a vertical or a horizontal slide.
                if (direction == NONE) {
                    direction = Math.abs(dy) > Math.abs(dx) ? VERTICAL : HORIZONTAL;
                }
                if (direction == VERTICAL) {
                    float percent = (down.getY() - e.getY()) / metrics.heightPixels;
                    if (down.getX() < metrics.widthPixels / 2f) {
                        listener.onLeftSlide(percent);
                    } else {
                        listener.onRightSlide(percent);
                    }
                } else if (dx > 0) {
                    listener.onLeftSpeedSlide(dx / metrics.widthPixels);
                } else if (dx < 0) {
                    listener.onRightSpeedSlide(-dx / metrics.widthPixels);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                return report(d, 0);
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                return report(d, 1);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                report(d, 2);
            }

            private boolean report(ScaleGestureDetector d, int state) {
                if (listener == null || !enabled) {
                    return false;
                }
                listener.onScale(d.getScaleFactor(), state);
                return true;
            }
        });
    }

    public void setTouchListener(MediaContollerTouchListener listener, boolean enabled) {
        this.listener = listener;
        this.enabled = enabled;
    }

    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null && enabled) {
            listener.onGestureEnd();
        }
        return handled;
    }
}
