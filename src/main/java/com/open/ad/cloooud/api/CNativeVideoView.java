/*
 * A FrameLayout that plays a native ad video with MediaPlayer onto a TextureView, with a cover
 * image, a centered play button, a voice toggle and an end-of-play overlay stacked above it.
 * setVideoSource binds a CNativeVideoResponse, which supplies the cover bitmap, the local file
 * path or URL and the voice and autoplay settings, and which receives play monitors and listener
 * callbacks. Preparation runs through prepareVideoThread on the main-thread handler: it waits for
 * the texture surface, then startPlayer builds a player and prepares it asynchronously, and
 * onPrepared starts playback only if playVideo asked for it in the meantime. Pausing, completion
 * and surface teardown report the played span measured from playPosition. Completion and teardown
 * also reset the view through release, and completion schedules a fresh preparation so the replay
 * control has a player to start.
 */
package com.open.ad.cloooud.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.open.ad.R;
import com.open.ad.cloooud.api.listener.CVideoPlayListener;
import com.open.ad.polyunion.LogUtil;
import com.open.ad.polyunion.MonitorSender;
import com.open.ad.polyunion.NativeVideoManager;
import com.open.ad.polyunion.OaidHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class CNativeVideoView extends FrameLayout{
    private TextureView textureView;
    private ImageView coverImage;
    private ImageView playButton;
    private ImageView voiceButton;
    private RelativeLayout overlayLayout;
    private TextView actionText;
    /**
     * Shared by textureView and coverImage, so updateVideoLayout always gives both the same fitted
     * size and gravity.
     */
    private FrameLayout.LayoutParams videoLayoutParams;
    /**
     * When true, updateVideoLayout leaves the video and cover at their initial match-parent size
     * instead of fitting them to the cover's aspect ratio.
     */
    private boolean skipLayoutUpdate;
    /**
     * Cover frame from the response; its width/height ratio drives the layout fit, and
     * setVideoSource ignores a response without one.
     */
    private Bitmap frameBitmap;
    private CNativeVideoResponse response;
    public CVideoPlayListener mPlayListener;
    public String videoUrl;
    public String videoFilePath;
    private String imgUrl;
    /**
     * Created when the SurfaceTexture becomes available and cleared when it is destroyed;
     * prepareVideoThread keeps waiting while it is null.
     */
    private Surface surface;
    /**
     * Last measured size seen in onLayout; it skips relayout when unchanged and is the box that
     * updateVideoLayout fits the video into.
     */
    private int mWidth;
    private int mHeight;
    private MediaPlayer mMediaPlayer;
    /**
     * Set true in initView when the surface listener is installed and reset to false when a
     * surface becomes available; prepareVideoThread calls startPlayer only while it is false, so
     * no player is built before the first surface arrives.
     */
    private AtomicBoolean listenerAttached = new AtomicBoolean(false);
    /**
     * Copied from the response in setVideoSource; it is passed to every end monitor and decides
     * whether setVideoSource starts playback at once.
     */
    private boolean isAutoPlay = false;
    /**
     * Tag passed to the end monitors together with playPosition; pausing sets it to 2, and release
     * reloads it from the response, which completion sets to 3.
     */
    private int play_type = 1;
    /**
     * Second at which the current play span began, 0 after prepare or release. Example: pausing at
     * 12500 ms from a start of 0 reports the span 0 to 12, then moves this to 12 for the next
     * span.
     */
    private int playPosition = 0;
    /**
     * Main-looper handler, so every runnable posted here touches views and the player on the UI
     * thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // End monitors, completion monitors and callbacks fire only while a response is bound;
            // the reported span runs from playPosition to the full duration.
            if (CNativeVideoView.this.response != null) {
                LogUtil.info("Mediaplayer----------------onCompletion");
                CNativeVideoView.this.response.sendVideoPlayEndMonitors(CNativeVideoView.this.play_type, CNativeVideoView.this.isAutoPlay, CNativeVideoView.this.playPosition, CNativeVideoView.this.response.getVideoDuration());
                CNativeVideoView.this.response.sendPlayCompleteMonitors();
                mPlayListener.onVideoPlayEnd();
                CNativeVideoView.this.response.getmNativeVideoActionListener().onVideoPlayComplete();
                // Marking the response as 3 makes the release below show the overlay instead of
                // the play button when the local file path is valid.
                CNativeVideoView.this.response.setPlay_type(3);
            }

            CNativeVideoView.this.release();

            if (CNativeVideoView.this.mHandler != null) {
                // Removing before posting leaves a single pending run of prepareVideoThread; that
                // run builds a new player, so a later tap on replay has a prepared player to
                // start.
                CNativeVideoView.this.mHandler.removeCallbacks(CNativeVideoView.this.prepareVideoThread);
                CNativeVideoView.this.mHandler.post(CNativeVideoView.this.prepareVideoThread);
            }

        }
    };
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            LogUtil.debug("MediaPlayer.OnPreparedListener onPreparedListener---onPrepared");
            // From here on playVideo can call start directly instead of deferring through
            // shouldAutoPlay.
            CNativeVideoView.this.isPrepare = true;

            // Fills the duration in whole seconds only when the response has none; for example,
            // 15400 ms from getDuration is stored as 15.
            if (CNativeVideoView.this.response != null && CNativeVideoView.this.response.getVideoDuration() <= 0 &&
                    CNativeVideoView.this.mMediaPlayer != null) {
                CNativeVideoView.this.response.setVideoDuration(CNativeVideoView.this.mMediaPlayer.getDuration() / 1000);
            }

            if (CNativeVideoView.this.response != null) {
                CNativeVideoView.this.response.getmNativeVideoActionListener().onVideoReadyPlay();
            }

            CNativeVideoView.this.playPosition = 0;
            // shouldAutoPlay is set by playVideo when it was called before preparation finished;
            // clearing it here starts playback once and registers the player with
            // NativeVideoManager so that manager can pause it.
            if (CNativeVideoView.this.mMediaPlayer != null && CNativeVideoView.this.shouldAutoPlay) {
                CNativeVideoView.this.shouldAutoPlay = false;
                CNativeVideoView.this.mMediaPlayer.start();
                CNativeVideoView.this.registerPauseListener();
            }

        }
    };
    private MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int i, int i1) {
            LogUtil.info("MediaPlayer.OnInfoListener----onInfo: i: " + i);
            // 3 is MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, so the cover and overlay stay up
            // until the first frame is drawn, and the start callbacks and monitors fire at actual
            // rendering rather than at start().
            if (i == 3) {
                if (CNativeVideoView.this.coverImage != null) {
                    CNativeVideoView.this.coverImage.setVisibility(4);
                }

                if (CNativeVideoView.this.overlayLayout != null) {
                    CNativeVideoView.this.overlayLayout.setVisibility(4);
                }

                if (CNativeVideoView.this.response != null) {
                    CNativeVideoView.this.response.getmNativeVideoActionListener().onVideoStartPlay();
                    mPlayListener.onVideoPlayStart();
                    CNativeVideoView.this.response.sendStartPlayMonitors();
                }
            }
            return false;
        }
    };

    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int i, int i1) {
            if (CNativeVideoView.this.response != null) {
                CNativeVideoView.this.response.getmNativeVideoActionListener().onVideoError("MediaPlayer--onError: " +
                        i + "-" + i1);
            }
            // Returning true marks the error as handled, so MediaPlayer does not call the
            // completion listener and no end monitors or fresh prepare follow.
            return true;
        }
    };
    /**
     * Set by playVideo while not prepared and consumed by onPrepared; pauseVideo and release clear
     * it so a pending prepare does not start playback.
     */
    public boolean shouldAutoPlay = false;
    public boolean isVoiceOn = false;
    private float defaultVolume = 1.0f;
    /**
     * Starts true, so prepareVideoViewPlay schedules nothing until onAttachedToWindow has run.
     */
    public boolean isDetachedFromWindow = true;
    /**
     * True from onPrepared until release; prepareVideoThread does nothing while it holds.
     */
    public boolean isPrepare = false;
    public Runnable prepareVideoThread = new Runnable() {
        public void run() {
            String path;
            // The local file is preferred whenever MonitorSender.isValid accepts it; otherwise the
            // URL is used, and if neither is valid nothing happens.
            if (MonitorSender.isValid(CNativeVideoView.this.videoFilePath)) {
                path = CNativeVideoView.this.videoFilePath;
            } else {
                path = CNativeVideoView.this.videoUrl;
            }

            if (!CNativeVideoView.this.isPrepare && MonitorSender.isValid(path)) {
                // retry until the texture surface is available
                if (CNativeVideoView.this.surface == null && CNativeVideoView.this.mHandler != null) {
                    CNativeVideoView.this.mHandler.removeCallbacks(this);
                    CNativeVideoView.this.mHandler.postDelayed(this, 200L);
                } else if (CNativeVideoView.this.surface != null && !CNativeVideoView.this.listenerAttached.get()) {
                    CNativeVideoView.this.startPlayer();
                }

            }
        }
    };

    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Clearing listenerAttached here is what lets a waiting prepareVideoThread go on to
            // startPlayer.
            CNativeVideoView.this.surface = new Surface(surface);
            CNativeVideoView.this.listenerAttached.set(false);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            try {
                CNativeVideoView.this.surface = null;
                if (CNativeVideoView.this.mMediaPlayer != null) {
                    // The position is taken in whole seconds, and a span is reported only if
                    // playback moved past playPosition, so a player that never advanced sends
                    // nothing.
                    int currentPosition = CNativeVideoView.this.mMediaPlayer.getCurrentPosition() / 1000;
                    if (currentPosition > CNativeVideoView.this.playPosition) {
                        CNativeVideoView.this.response.sendVideoPlayEndMonitors(CNativeVideoView.this.play_type, CNativeVideoView.this.isAutoPlay, CNativeVideoView.this.playPosition, currentPosition);
                    }
                }

                CNativeVideoView.this.release();
            } catch (Exception e) {
                LogUtil.error(e);
            }
            // Returning true lets TextureView release the SurfaceTexture itself; the player was
            // already stopped and released above.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    public CNativeVideoView(Context context) {
        super(context);
        initView(context);
    }

    public CNativeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The flag is stored after initView, which does not read it; it affects only later
     * updateVideoLayout calls.
     */
    public CNativeVideoView(Context context, boolean skipLayoutUpdate) {
        super(context);
        initView(context);
        this.skipLayoutUpdate = skipLayoutUpdate;
    }


    public CNativeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // prepareVideoViewPlay reads this flag and schedules preparation only while the view is
        // attached.
        isDetachedFromWindow = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDetachedFromWindow = true;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (mWidth == width && mHeight == height) {
            return;
        }
        mWidth = width;
        mHeight = height;
        updateVideoLayout();
    }


    /**
     * Last window visibility seen; it starts as INVISIBLE so the first change to VISIBLE triggers
     * preparation.
     */
    public int visbile = View.INVISIBLE;

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        // Only a change into VISIBLE schedules prepareVideoThread; repeated VISIBLE callbacks do
        // not queue more runs.
        if (visbile != VISIBLE && visibility == VISIBLE) {
            mHandler.removeCallbacks(prepareVideoThread);
            mHandler.post(prepareVideoThread);
        }
        visbile = visibility;
        super.onWindowVisibilityChanged(visibility);
    }


    public void setVideoSource(CNativeVideoResponse videoResponse, CVideoPlayListener playListener) {
        // A null response, or one without a cover frame, is ignored entirely, and any previous
        // source stays bound.
        if (videoResponse == null) {
            return;
        }

        Bitmap cover = videoResponse.getFrameBitmap();
        if (cover == null) {
            return;
        }

        frameBitmap = cover;
        response = videoResponse;
        mPlayListener = playListener;

        response.bindNativeVideoView(this);

        videoFilePath = response.getVideoFilePath();
        videoUrl = response.getVideoUrl();
        imgUrl = response.getImg_url();

        if (coverImage != null) {
            coverImage.setImageBitmap(cover);
        }
        isVoiceOn = response.isVideoVoiceOn();
        isAutoPlay = response.isAutoPlay();
        // release drops any player built for the previous source and recomputes play_type and the
        // play button from the new response before a fresh prepare is scheduled.
        release();
        updateVideoLayout();

        if (mHandler != null) {
            mHandler.removeCallbacks(prepareVideoThread);
            mHandler.post(prepareVideoThread);
        }

        // A response already marked 3 by an earlier completion does not autoplay again; otherwise
        // playVideo only sets shouldAutoPlay here, because release cleared isPrepare and the
        // posted prepare has not run yet.
        if (isAutoPlay && response.getPlay_type() != 3) {
            playVideo(isVoiceOn);
        }
    }

    /**
     * Fits the cover's aspect ratio inside mWidth by mHeight. Example: in a 1000x500 view, a 16:9
     * cover (ratio 1.78) gives a view ratio of 2.0, which is at least 1.78, so the width becomes
     * 500*1.78 = 888 and the box is centered horizontally; in a 400x500 view the ratio is 0.8, so
     * the height becomes 400/1.78 = 225 and the box is centered vertically.
     */
    private void updateVideoLayout() {
        try {
            // Nothing happens until a cover and a non-zero measured size both exist, which also
            // keeps the divisions below away from zero.
            if (frameBitmap != null && mWidth > 0 && mHeight > 0) {
                if (!skipLayoutUpdate) {
                    float videoRatio = (float) frameBitmap.getWidth() / (float) frameBitmap.getHeight();
                    int w = mWidth;
                    int h = mHeight;

                    if ((float) mWidth / (float) mHeight >= videoRatio) {
                        w = (int) ((float) h * videoRatio);
                        videoLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    } else {
                        h = (int) ((float) w / videoRatio);
                        videoLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                    }

                    videoLayoutParams.width = w;
                    videoLayoutParams.height = h;

                    LogUtil.debug("requestUpdate---------updateViewLayout---------w: " + w + "-----h: " + h);
                    // Posted so that updateViewLayout runs outside the current layout pass; both
                    // children receive the same shared params.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            updateViewLayout(CNativeVideoView.this.textureView, CNativeVideoView.this.videoLayoutParams);
                            updateViewLayout(CNativeVideoView.this.coverImage, CNativeVideoView.this.videoLayoutParams);
                        }
                    });
                }
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }

    }

    private void startPlayer() {
        try {
            // The previous player is released first, so each view keeps a single MediaPlayer;
            // preparation is asynchronous and finishes in onPreparedListener.
            if (this.mMediaPlayer != null) {
                this.mMediaPlayer.release();
            }
            this.mMediaPlayer = new MediaPlayer();
            String playPath = (MonitorSender.isValid(this.videoFilePath) ? this.videoFilePath : this.videoUrl);
            this.mMediaPlayer.setDataSource(playPath);
            this.mMediaPlayer.setSurface(this.surface);
            // Stream type 3 is AudioManager.STREAM_MUSIC.
            this.mMediaPlayer.setAudioStreamType(3);
            this.mMediaPlayer.setOnCompletionListener(this.onCompletionListener);
            this.mMediaPlayer.setOnPreparedListener(this.onPreparedListener);
            this.mMediaPlayer.setOnInfoListener(this.onInfoListener);
            this.mMediaPlayer.setOnErrorListener(this.onErrorListener);
            this.mMediaPlayer.setScreenOnWhilePlaying(true);
            this.mMediaPlayer.prepareAsync();
            // Volume follows isVoiceOn: either defaultVolume on both channels or fully muted.
            this.mMediaPlayer.setVolume(this.isVoiceOn ? this.defaultVolume : 0.0F, this.isVoiceOn ? this.defaultVolume : 0.0F);
        } catch (Exception e) {
            // Setup failures are reported to the response's action listener with a fixed message
            // instead of being thrown to the caller.
            if (this.response != null) {
                this.response.getmNativeVideoActionListener().onVideoError("Mediaplayer初始化错误");
            }

            LogUtil.error(e);
        }

    }

    private void registerPauseListener() {
        // Lets NativeVideoManager pause this view's player from outside; the callback acts only
        // when it refers to the current player and that player is playing, so a callback for an
        // older player does nothing.
        NativeVideoManager.getInstance().register(this.mMediaPlayer, new NativeVideoManager.OnPauseListener() {
            public void onPause(MediaPlayer mp) {
                if (mp == CNativeVideoView.this.mMediaPlayer && null != CNativeVideoView.this.mMediaPlayer && CNativeVideoView.this.mMediaPlayer.isPlaying()) {
                    CNativeVideoView.this.mMediaPlayer.pause();
                    if (CNativeVideoView.this.playButton != null) {
                        CNativeVideoView.this.playButton.setVisibility(0);
                    }

                    if (CNativeVideoView.this.response != null) {
                        LogUtil.info("Mediaplayer----------------NativeVideoManager--onPause");
                        CNativeVideoView.this.response.sendVideoPlayEndMonitors(CNativeVideoView.this.play_type, CNativeVideoView.this.isAutoPlay, CNativeVideoView.this.playPosition, CNativeVideoView.this.mMediaPlayer.getCurrentPosition() / 1000);
                        CNativeVideoView.this.response.getmNativeVideoActionListener().onVideoPlayPause();
                    }

                    // The position read after the monitor call becomes the start of the next span,
                    // and play_type 2 tags the spans that follow.
                    CNativeVideoView.this.playPosition = CNativeVideoView.this.mMediaPlayer.getCurrentPosition() / 1000;
                    CNativeVideoView.this.play_type = 2;
                }

            }
        });
    }

    private void initView(Context context) {
        // Every size below is a dp value multiplied by this density.
        float density = OaidHelper.getDisplayMetrics(context).density;

        textureView = new TextureView(context);
        coverImage = new ImageView(context);

        playButton = new ImageView(context);
        playButton.setImageResource(R.drawable.c_union_play_video);
        LayoutParams playLayoutParams = new LayoutParams((int) (35f * density), (int) (35f * density));
        playLayoutParams.gravity = Gravity.CENTER;
        playButton.setLayoutParams(playLayoutParams);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(isVoiceOn);
            }
        });

        // The order of addView sets the z order: the texture at the bottom, then the cover, play
        // button, voice button and, via showOverlay, the overlay on top.
        addView(textureView);
        addView(coverImage);
        addView(playButton);

        LayoutParams voiceLayoutParams = new LayoutParams((int) (41f * density), (int) (28.5 * density));
        voiceButton = new ImageView(context);

        // isVoiceOn is still false during construction, so this picks the off icon; playVideo sets
        // the icon again once a voice setting is applied.
        voiceButton.setImageResource(isVoiceOn ? R.drawable.c_union_list_voice_on : R.drawable.c_union_list_voice_off);
        int pp = (int) (8 * density);
        voiceButton.setPadding(pp, pp, pp * 2, pp);
        voiceLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        voiceButton.setLayoutParams(voiceLayoutParams);
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVoiceOn) {
                    voiceButton.setImageResource(R.drawable.c_union_list_voice_off);
                } else {
                    voiceButton.setImageResource(R.drawable.c_union_list_voice_on);
                }
                // The icon is swapped before the flag flips, so it shows the state that setVoiceOn
                // is about to apply.
                setVoiceOn(!isVoiceOn);
            }
        });

        addView(voiceButton);
        voiceButton.setVisibility(View.INVISIBLE);

        // showOverlay builds and attaches the overlay; it is hidden right away and shown again by
        // release after a completion.
        showOverlay();
        overlayLayout.setVisibility(View.INVISIBLE);

        videoLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoLayoutParams.gravity = Gravity.CENTER;
        textureView.setLayoutParams(videoLayoutParams);
        coverImage.setLayoutParams(videoLayoutParams);
        coverImage.setAdjustViewBounds(true);
        this.setClickable(true);

        // getAndSet installs the surface listener once and leaves the flag true until the first
        // surface arrives.
        if (!this.listenerAttached.getAndSet(true)) {
            this.textureView.setSurfaceTextureListener(this.surfaceListener);
        }
    }


    private void showOverlay() {
        // The overlay is built only on the first call; later calls just reattach it if it has no
        // parent, refresh the action label and make it visible.
        if (overlayLayout == null) {
            float density = OaidHelper.getDisplayMetrics(getContext()).density;
            overlayLayout = new RelativeLayout(getContext());
            LayoutParams overlayLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            overlayLayout.setLayoutParams(overlayLayoutParams);
            overlayLayout.setBackgroundColor(Color.parseColor("#70000000"));
                /*查看详情*/
            RelativeLayout actionLayout = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams actionLayoutParams = new RelativeLayout.LayoutParams(
                    (int) (81.5 * density), (int) (27 * density));
            actionLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            actionLayout.setLayoutParams(actionLayoutParams);
            actionLayout.setBackgroundResource(R.drawable.c_union_list_video_btnback);
            actionText = new TextView(getContext());
            actionText.setSingleLine();
            actionText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            String action_descrip = "查看详情";
            // During initView the response is still null, so the default label is used; the
            // refresh near the end of this method corrects it on later calls.
            if (null != response && response.isAppAd()) {
                action_descrip = "立即下载";
            }

            actionText.setText(action_descrip);
            actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) (15 * density));
            actionText.setTextColor(Color.parseColor("#F4F5F5"));
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            actionLayout.addView(actionText, textParams);
            overlayLayout.addView(actionLayout);
                /*重播*/
            LinearLayout replayLayout = new LinearLayout(getContext());
            replayLayout.setOrientation(LinearLayout.HORIZONTAL);
            RelativeLayout.LayoutParams replayParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            replayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            replayParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            replayLayout.setLayoutParams(replayParams);
            int padding = (int) (8 * density);
            replayLayout.setPadding(padding, padding, padding, padding);
            replayLayout.setGravity(Gravity.CENTER_VERTICAL);
            ImageView replayIcon = new ImageView(getContext());
            replayIcon.setImageResource(R.drawable.c_union_list_replay);
            LinearLayout.LayoutParams replayIconParams = new LinearLayout.LayoutParams(
                    (int) (12 * density), (int) (12.5 * density));
            replayIcon.setLayoutParams(replayIconParams);
            // The margins are set on the params object already attached to the icon, so they still
            // apply at the next layout.
            replayIconParams.setMargins(0, 0, padding, 0);
            replayLayout.addView(replayIcon);
            TextView replayText = new TextView(getContext());
            replayText.setSingleLine();
            replayText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            replayText.setText("重播");
            replayText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) (14 * density));
            replayText.setTextColor(Color.parseColor("#CACACA"));
            replayLayout.addView(replayText);
            overlayLayout.addView(replayLayout);

            replayLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replay relies on the player that completion prepared; if it is not ready
                    // yet, playVideo defers the start through shouldAutoPlay.
                    playVideo(isVoiceOn);
                }
            });
            actionLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (response != null) {
                        // A tap on the centered action button is forwarded to the response as an
                        // ad click.
                        response.setAdClick(getContext());
                    }
                }
            });
        }

        if (overlayLayout.getParent() == null) {
            addView(overlayLayout);
        }

        if (actionText != null) {
            String action_descrip = "查看详情";
            if (response != null && response.isAppAd()) {
                action_descrip = "立即下载";
            }

            actionText.setText(action_descrip);
        }

        overlayLayout.setVisibility(VISIBLE);
    }


    /**
     * Only a player that is actually playing is paused, reported and unregistered from
     * NativeVideoManager; clearing shouldAutoPlay first also cancels a start still waiting for
     * preparation.
     */
    public void pauseVideo() {
        shouldAutoPlay = false;
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            if (playButton != null) {
                playButton.setVisibility(View.VISIBLE);
            }
            if (response != null) {
                response.sendVideoPlayEndMonitors(play_type, isAutoPlay, playPosition, mMediaPlayer.getCurrentPosition() / 1000);
                response.getmNativeVideoActionListener().onVideoPlayPause();
                mPlayListener.onVideoPlayPause();
            }
            // As in the external pause callback, the pause point starts the next span and
            // play_type becomes 2.
            playPosition = mMediaPlayer.getCurrentPosition() / 1000;
            play_type = 2;
            NativeVideoManager.getInstance().unregister(mMediaPlayer);
        }

    }

    public void playVideo() {
        playVideo(isVoiceOn);
    }

    /**
     * Hides the play button and overlay and applies the voice setting first. Before preparation
     * the start is deferred to onPrepared through shouldAutoPlay; afterwards a player that is not
     * playing is started and registered.
     */
    public void playVideo(boolean voiceOn) {
        if (playButton != null) {
            playButton.setVisibility(View.INVISIBLE);
        }
        if (overlayLayout != null) {
            overlayLayout.setVisibility(View.INVISIBLE);
        }

        setVoiceOn(voiceOn);
        if (voiceButton != null) {
            voiceButton.setImageResource(voiceOn ? R.drawable.c_union_list_voice_on : R.drawable.c_union_list_voice_off);
        }

        if (!isPrepare) {
            shouldAutoPlay = true;
            LogUtil.debug("playVideo------is not Prepared");
        } else if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            registerPauseListener();
        }

    }

    /**
     * Frees the player and returns the view to its cover state with playback flags cleared.
     */
    private void release() {
        try {
            NativeVideoManager.getInstance().unregister(mMediaPlayer);
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            playPosition = 0;
            shouldAutoPlay = false;
            isPrepare = false;
            // play_type is reloaded from the response, so a completion that set it to 3 decides
            // the choice between button and overlay below.
            play_type = response != null ? response.getPlay_type() : 1;
            if (null != coverImage) {
                coverImage.setVisibility(View.VISIBLE);
            }
            if (null != playButton) {
                // The play button or overlay appears only when a valid local file path exists;
                // with only a URL, both stay hidden.
                if (MonitorSender.isValid(videoFilePath)) {
                    if (play_type == 3) {
                        playButton.setVisibility(View.INVISIBLE);
                        showOverlay();
                    } else {
                        playButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    playButton.setVisibility(View.INVISIBLE);
                }
            }
            if (voiceButton != null) {
                voiceButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    /**
     * Runs on the main thread: it rereads the local file path from the response, shows the play
     * button unless a start is pending, and schedules preparation only while attached to a window.
     */
    public void prepareVideoViewPlay() {
        this.mHandler.post(new Runnable() {
            public void run() {
                if (CNativeVideoView.this.response != null) {
                    CNativeVideoView.this.videoFilePath = CNativeVideoView.this.response.getVideoFilePath();
                }

                if (CNativeVideoView.this.playButton != null && !CNativeVideoView.this.shouldAutoPlay) {
                    CNativeVideoView.this.playButton.setVisibility(View.VISIBLE);
                }

                if (!CNativeVideoView.this.isDetachedFromWindow && CNativeVideoView.this.mHandler != null) {
                    CNativeVideoView.this.mHandler.removeCallbacks(CNativeVideoView.this.prepareVideoThread);
                    CNativeVideoView.this.mHandler.post(CNativeVideoView.this.prepareVideoThread);
                }

            }
        });
    }

    /**
     * The flag is stored even without a player; startPlayer reads it when the next player is
     * built.
     */
    public void setVoiceOn(boolean voiceOn) {
        isVoiceOn = voiceOn;

        if (mMediaPlayer != null) {
            if (voiceOn) {
                mMediaPlayer.setVolume(defaultVolume, defaultVolume);
            } else {
                mMediaPlayer.setVolume(0f, 0f);
            }
        }
    }

    public int getCurrentPosition() {
        // Milliseconds from the player, or -1 when no player exists.
        return mMediaPlayer == null ? -1 : mMediaPlayer.getCurrentPosition();
    }

    public int getVideoDuration() {
        // Prefers the response's duration, which onPrepared stores in seconds, and falls back to
        // the player's getDuration in milliseconds; any non-positive result becomes -1.
        int duration = response != null ? response.getVideoDuration() : -1;
        if (duration <= 0) {
            if (mMediaPlayer != null) {
                duration = mMediaPlayer.getDuration();
            }
            if (duration <= 0) {
                duration = -1;
            }
        }

        return duration;
    }

    public boolean isPlaying() {
        // False when no player exists, for example after release.
        return mMediaPlayer == null ? false : mMediaPlayer.isPlaying();
    }

}
