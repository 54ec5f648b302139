// Stand-in for the venvy (Video Jj) player SDK, which no registry serves. A device stand-in: it decodes and draws
// no video. It opens the source it is given (type 4: a quality file listing one URL per resolution; otherwise the
// URI itself), asks the platform's MediaMetadataRetriever for the stream's duration (a failure there is an open
// failure), tells the open and buffer listeners, then plays on a clock: position, pause, seek, quality switch and
// completion. It hosts the media controller over itself and hands itself to it as its MediaPlayerControl.
package cn.com.video.venvy.param;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JjVideoView extends FrameLayout implements MediaPlayerControl {
    // Quality keys 0 to 3 and the resolution each stands for in the quality file.
    private static final String[] RESOLUTIONS = {"1080", "720", "480", "240"};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnJjOutsideLinkClickListener outsideLinkListener;
    private OnJjOpenStartListener openStartListener;
    private OnJjOpenSuccessListener openSuccessListener;
    private OnJjOnOpenFailedListener openFailedListener;
    private OnJjBufferStartListener bufferStartListener;
    private OnJjBufferingUpdateListener bufferingUpdateListener;
    private OnJjBufferCompleteListener bufferCompleteListener;
    private View bufferingView;
    private JjMediaContoller controller;

    private int type;
    private Uri source;
    private String url;
    private int opening;
    private boolean opened;
    private boolean playing;
    private long position;
    private long playingSince;
    private long duration;
    private int bufferPercentage;
    private long seekOnOpen;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (controller != null) {
                controller.onVideoCompletion();
            }
        }
    };

    public JjVideoView(Context context) {
        super(context);
    }

    public JjVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnJjOutsideLinkClick(OnJjOutsideLinkClickListener l) {
        // The stand-in shows no tags over the video, so there is no link to click.
        outsideLinkListener = l;
    }

    public void setOnJjOpenStart(OnJjOpenStartListener l) {
        openStartListener = l;
    }

    public void setOnJjOpenSuccess(OnJjOpenSuccessListener l) {
        openSuccessListener = l;
    }

    public void setOnJjOpenFailedListener(OnJjOnOpenFailedListener l) {
        openFailedListener = l;
    }

    public void setOnJjBufferStart(OnJjBufferStartListener l) {
        bufferStartListener = l;
    }

    public void setOnJjBufferingUpdateListener(OnJjBufferingUpdateListener l) {
        bufferingUpdateListener = l;
    }

    public void setOnJjBufferComplete(OnJjBufferCompleteListener l) {
        bufferCompleteListener = l;
    }

    /** Shown while a stream opens and buffers. */
    public void setMediaBufferingView(View view) {
        bufferingView = view;
    }

    /** Puts the controller over the video (in place of an earlier one) and hands it this player. */
    public void setMediaController(JjMediaContoller c) {
        if (controller != null) {
            removeView(controller);
        }
        controller = c;
        addView(c, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        c.setMediaPlayer(this);
    }

    // The vendor's account settings; nothing in the stand-in uses them.
    public void setVideoJjAppKey(String key) {
    }

    public void setVideoJjPageName(String name) {
    }

    public void setVideoJjSaveExitTime(boolean save) {
    }

    /** 4: the resource is a quality file; otherwise it is the stream itself. */
    public void setVideoJjType(int type) {
        this.type = type;
    }

    public void setResourceVideo(Uri uri) {
        source = uri;
        url = null;
        position = 0;
        seekOnOpen = 0;
        open(firstUrl(), false);
    }

    /** Where playback starts once the stream is open. */
    public void setVideoJjSeekToTime(long ms) {
        if (opened) {
            seekTo(ms);
        } else {
            seekOnOpen = ms;
        }
    }

    private String firstUrl() {
        if (type != 4) {
            return source.toString();
        }
        JSONArray urls = qualities();
        return urls == null || urls.length() == 0 ? null : urls.optJSONObject(0).optString("SecurityUrl", null);
    }

    private JSONArray qualities() {
        try {
            FileInputStream in = new FileInputStream(source.getPath());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(out.toString("UTF-8")).getJSONArray("urls");
        } catch (Exception e) {
            return null;
        }
    }

    private void open(final String streamUrl, final boolean resume) {
        final int attempt = ++opening;
        opened = false;
        bufferPercentage = 0;
        handler.removeCallbacks(completion);
        if (openStartListener != null) {
            openStartListener.onJjOpenStart(streamUrl);
        }
        if (bufferingView != null) {
            bufferingView.setVisibility(View.VISIBLE);
        }
        new Thread() {
            @Override
            public void run() {
                long length = -1;
                if (streamUrl != null) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(streamUrl, new HashMap<String, String>());
                        String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        length = d == null ? 0 : Long.parseLong(d);
                    } catch (RuntimeException e) {
                        length = -1;
                    } finally {
                        try {
                            retriever.release();
                        } catch (Exception ignored) {
                        }
                    }
                }
                final long result = length;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (attempt == opening) {
                            opened(streamUrl, result, resume);
                        }
                    }
                });
            }
        }.start();
    }

    private void opened(String streamUrl, long length, boolean resume) {
        if (length < 0) {
            playing = false;
            if (bufferingView != null) {
                bufferingView.setVisibility(View.GONE);
            }
            if (openFailedListener != null) {
                openFailedListener.onJjOpenFailed(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            return;
        }
        url = streamUrl;
        duration = length;
        opened = true;
        if (openSuccessListener != null) {
            openSuccessListener.onJjOpenSuccess();
        }
        // Nothing is streamed, so the buffer is full as soon as the stream is open.
        if (bufferStartListener != null) {
            bufferStartListener.onJjBufferStartListener(0);
        }
        bufferPercentage = 100;
        if (bufferingUpdateListener != null) {
            bufferingUpdateListener.onJjBufferingUpdate(bufferPercentage);
        }
        if (bufferCompleteListener != null) {
            bufferCompleteListener.onJjBufferCompleteListener(bufferPercentage);
        }
        if (bufferingView != null) {
            bufferingView.setVisibility(View.GONE);
        }
        if (!resume) {
            seekTo(seekOnOpen);
            start();
            if (controller != null) {
                controller.show();
            }
        } else if (playing) {
            playingSince = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (playing && duration > 0) {
            handler.postDelayed(completion, Math.max(0, duration - getCurrentPosition()));
        }
    }

    // Like a released player, the view stops and drops any open in progress when it leaves the window.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pause();
        opening++;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void start() {
        if (!opened || playing) {
            return;
        }
        if (duration > 0 && position >= duration) {
            position = 0;
        }
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        long now = playing && opened ? position + SystemClock.uptimeMillis() - playingSince : position;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    @Override
    public void seekTo(long ms) {
        position = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
        playingSince = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /** Opens the same video at another resolution and goes on from the same position. */
    @Override
    public void setVideoQuality(int key) {
        JSONArray urls = type == 4 && key >= 0 && key < RESOLUTIONS.length ? qualities() : null;
        if (urls == null) {
            return;
        }
        for (int i = 0; i < urls.length(); i++) {
            JSONObject q = urls.optJSONObject(i);
            if (q != null && RESOLUTIONS[key].equals(q.optString("Resolution"))) {
                String next = q.optString("SecurityUrl", null);
                if (next != null && !next.equals(url)) {
                    position = getCurrentPosition();
                    open(next, true);
                }
                return;
            }
        }
    }
}
