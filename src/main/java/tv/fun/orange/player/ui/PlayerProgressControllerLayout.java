/*
 * Runs the playback control panel: it inflates a seek bar, current and total time labels, a
 * floating time tag, forward and backward arrows and a pause indicator, and keeps them in step
 * with the player held in mPlayerLayout. A ProgressHandler drives three messages: a timed hide, a
 * 1000 ms progress refresh that reschedules itself only while playing, and a change of the seek
 * bar's key increment. On a key-down, d-pad or media seek keys move the seek bar, and its listener
 * stores the target in mSeekPostion, capping it in trial mode. On the key-up, that target is sent
 * to the player and playback resumes. setPlayerLayout must be called before keys, clicks or ticks
 * arrive, because most paths call mPlayerLayout.get() without a null check.
 */
package tv.fun.orange.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.commonres.utils.AnimationHelper;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.uicontroller.controller.PlayerDefinitionManager;
import tv.fun.orange.player.uicontroller.controller.listener.ControllerProgressListener;
import tv.fun.orange.utils.PlayUtil;

/**
 * 播放进度条及快进快退UI
 */
@SuppressLint("NewApi")
public class PlayerProgressControllerLayout extends RelativeLayout{

    private final static String TAG = "PlayerControl";
    /**
     * Weak so the panel does not keep the player alive; set by setPlayerLayout and dereferenced
     * directly by most methods.
     */
    private WeakReference<AbsPlayerFrameLayout> mPlayerLayout;
    private ProgressHandler mHandler;
    private TextView mPauseButton;

	private SeekBar mSeekBar;
    /**
     * Last seek bar progress seen during a seek; -1 means none, and because the checks use > 0 a
     * stored 0 also shows no arrow on the next step.
     */
    private int mPrevProgress = -1;
    private TextView mEndTime;
    private TextView mCurrentTime;
    /**
     * Time tag that is moved horizontally to sit centred over the seek bar thumb.
     */
    private TextView mTextDisplay;
    private ImageView mMoveForward;
    private ImageView mMoveBackward;

	private boolean mShowTimeDisplay = true;
	/**
	 * When true, even programmatic progress changes restart the hide timer in onProgressChanged.
	 */
	private boolean mRequestFocus = false;

    /**
     * Filled by initSpeedData; they stay 0 until it is called, and the three speeds are seek bar
     * key increments out of the bar's max.
     */
    private int mPlayStep;
    private int mMediumSpeed;
    private int mSlowSpeed;
    private int mFastSpeed;
    
    /**
     * Seek target, stored as 1000 times the unit of getCurrentPosition/getDuration; written by the
     * listener and seekByVoice, read when a seek key is released.
     */
    private long mSeekPostion;
    
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
	private static final int MSG_SET_SPEED = 3;
    
    /**
     * Hide delay in ms, restarted on every user change and key release.
     */
    private static final int   DEFAULY_TIMEOOUT = 5000;
    /**
     * Delay in ms before each step up of the key increment while a seek key is held.
     */
    private static final long  SPEEDUP_DELAY = 1000;
    
    /**
     * Progress runs 0..1000, so each step is one thousandth of the duration.
     */
    private static final int   MAX_PROGRESS    = 1000;
    
    private ControllerProgressListener mControllerProgressListener;

	/**
	 * Set after each seek request and read by others through isSeekToShowBuffer; this class never
	 * clears it.
	 */
	private boolean mSeekToShowBuffer = false;

	/**
	 * Holds only a weak reference, so delayed messages left in the queue do not keep a detached
	 * panel in memory; messages for a collected view are dropped.
	 */
	private static class ProgressHandler extends Handler {
		private WeakReference<PlayerProgressControllerLayout> layoutRef;

		public ProgressHandler(PlayerProgressControllerLayout view) {
			layoutRef = new WeakReference<PlayerProgressControllerLayout>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			PlayerProgressControllerLayout view = layoutRef.get();
	        long pos;
			if(view != null){
				Log.i(TAG, "msg what:"+msg.what);
				switch (msg.what) {
					case FADE_OUT:
						// Hides only while playing, so a paused panel with its pause indicator
						// stays up.
						view.hideWhenNotPausePlay();
						break;
					case SHOW_PROGRESS:
						// Refreshes from the player, then reschedules in 1000 ms only while it is
						// playing, so pausing ends the loop until startProgress is called again.
						pos = view.setProgress(true);
						Log.i(TAG, "pos =" +pos +" msg="+msg);
						AbsPlayerFrameLayout absPlayerLayout = view.mPlayerLayout.get();
						if(absPlayerLayout != null && absPlayerLayout.isPlaying()){
							if (hasMessages(SHOW_PROGRESS)) {
								removeMessages(SHOW_PROGRESS);
							}
							sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000);
						}
						break;
					case MSG_SET_SPEED:
						// The speed arrives as a boxed Integer from obtainMessage(MSG_SET_SPEED,
						// int).
						if(msg.obj != null && (msg.obj instanceof Integer)) {
							int speed = (int)msg.obj;
							Log.i(TAG, "set speed:" + speed);
							view.setSpeed(speed);
						}
						break;
				}
			}

		}
	}

    public PlayerProgressControllerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

	public ControllerProgressListener getControllerProgressListener() {
		return mControllerProgressListener;
	}

	public void setControllerProgressListener(ControllerProgressListener listener){
		mControllerProgressListener = listener;
	}
	public boolean isSeekToShowBuffer() {
		return mSeekToShowBuffer;
	}

	public void setSeekToShowBuffer(boolean seekToShowBuffer) {
		this.mSeekToShowBuffer = seekToShowBuffer;
	}

    public void setPlayerLayout(AbsPlayerFrameLayout absPlayerLayout){
        mPlayerLayout = new WeakReference<AbsPlayerFrameLayout>(absPlayerLayout);
    }

	/**
	 * Must run before anything else uses the views or mHandler; the constructor calls it.
	 */
	private void setup(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.app_control_panel_layout, this);
        mTextDisplay = (TextView) findViewById(R.id.time_display);
        
        mPauseButton = (TextView) findViewById(R.id.control_panel_pause_layout_btn);
		mSeekBar = (SeekBar) findViewById(R.id.media_progress);
		mSeekBar.setMax(MAX_PROGRESS);
		
		mSeekBar.setFocusable(true);
		mSeekBar.setOnClickListener(new OnClickListener(){
	            @Override
	            public void onClick(View v) {
	            	Log.i(TAG, "mSeekBar onClick");
	            	// A click while playing does not pause by itself: it only cancels the hide
	            	// timer and asks the listener to pause; when paused it hides the panel and
	            	// resumes playback.
	            	if(mPlayerLayout.get().isPlaying()) {
						if(mHandler != null && mHandler.hasMessages(FADE_OUT)) {
							mHandler.removeMessages(FADE_OUT);
						}
	            		if(mControllerProgressListener != null){
							mControllerProgressListener.onControllerProgressToPause();
	            		}
	            		
	            	}
	            	else {
						if(mHandler != null && mHandler.hasMessages(FADE_OUT)) {
							mHandler.removeMessages(FADE_OUT);
						}
	            		hide();
	            		if(mPlayerLayout.get() != null) {
		            		mPlayerLayout.get().start();
	            		}
	            	}
	            	
	            }
	        });
		mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        mEndTime = (TextView) findViewById(R.id.time_total);
        mCurrentTime = (TextView) findViewById(R.id.time_current);
        mMoveForward = (ImageView)findViewById(R.id.move_forward_tv);
        mMoveBackward = (ImageView)findViewById(R.id.move_backward_tv);
        FunDateTimer.INSTANCE.refreshDateTime();
        // Created last; the methods that call mHandler without a null check rely on setup having
        // finished.
        mHandler = new ProgressHandler(this);
	}

    /**
     * Toggles playback from the panel. When paused, the listener gets the first chance through
     * onControllerProgressBack, and only a false result (or no listener) hides the panel and
     * starts playback. When playing, it pauses, shows the pause indicator and title, and cancels
     * both the hide timer and the progress ticks so the paused panel stays still on screen.
     */
    private void changePlayStatus(){
    	Log.i(TAG, "changePlayStatus");
        if(!mPlayerLayout.get().isPlaying()){
			boolean b = mControllerProgressListener == null ?  false : mControllerProgressListener.onControllerProgressBack();
			if (!b) {
				Log.i(TAG, "changePlayStatus, to play");
				hide();
				if(mPlayerLayout.get() != null){
					mPlayerLayout.get().start();
				}
			}
		} else {
			Log.i(TAG, "changePlayStatus, to pause");
			mPauseButton.setVisibility(View.VISIBLE);
			if(mPlayerLayout.get() != null){
				AbsPlayerFrameLayout playerLayout2 = mPlayerLayout.get();
				mPlayerLayout.get().pause();
				playerLayout2.lastPosition = -1;
				playerLayout2.showVideoTitle();
			}
			mTextDisplay.setVisibility(GONE);
			if(mHandler.hasMessages(FADE_OUT)){
				mHandler.removeMessages(FADE_OUT);
			}
			stopProgress();
			if (mControllerProgressListener != null){
				mControllerProgressListener.onControllerProgressToPause();
			}			
		}
    }
    
	/**
	 * Unlike resetProgressView, this leaves the seek bar value alone and tells the listener the
	 * panel was hidden.
	 */
	public void hide() {
		Log.i(TAG, "hide");
		this.setVisibility(GONE);
		mPauseButton.setVisibility(GONE);
		mMoveBackward.setVisibility(GONE);
		mMoveForward.setVisibility(GONE);
		stopProgress();
		if(mHandler.hasMessages(FADE_OUT)){
			mHandler.removeMessages(FADE_OUT);
		}
    	if(mControllerProgressListener != null){
    		mControllerProgressListener.onControllerProgressHide();
    	}
	}
	/**
	 * Target of FADE_OUT, so the timed hide has no effect while paused.
	 */
	public void hideWhenNotPausePlay(){
		if(mPlayerLayout.get().isPlaying()){
			hide();
		}
	}
	/**
	 * Cancels any pending hide, but arms a new one only when requestFocus is true, so a panel
	 * shown without focus stays until hidden another way. The focus request and first refresh are
	 * posted so they run after layout, when the seek bar has a real width and left edge for
	 * placing the tag.
	 */
	public void showControlPanel(boolean showTimeDisplay, final boolean requestFocus){
		Log.i(TAG, "showControlPanel showTimeDisplay:"+showTimeDisplay + ",requestFocus:"+requestFocus);
		mShowTimeDisplay = showTimeDisplay;
		mRequestFocus = requestFocus;
		if(mHandler != null && mHandler.hasMessages(FADE_OUT)){
			mHandler.removeMessages(FADE_OUT);
		}
		if(mRequestFocus){
			fadeout(DEFAULY_TIMEOOUT);
		}
        if( this.getVisibility() != View.VISIBLE){
            this.setVisibility(View.VISIBLE);
        }

		showInitProgressView();
		mSeekBar.post(new Runnable(){
			public void run() {
				if(requestFocus){
					mSeekBar.requestFocus();
				}
				setProgress(false);
			}
		});
		startProgress();
        if(mPlayerLayout.get() != null){
        	mPlayerLayout.get().setDragStartPosition();
        }
	}
	/**
	 * Maps the player position to progress as max*position/duration, e.g. position 1800 of 3600
	 * with max 1000 gives 500, then updates both labels and moves the tag. A null player or a zero
	 * duration leaves the views untouched. Returns the player position, not the progress.
	 */
	private int setProgress(boolean fromHandler) {
		Log.i(TAG, "setProgress");
        AbsPlayerFrameLayout absPlayerLayout = mPlayerLayout.get();
        int position = 0;
        if( absPlayerLayout != null) {
            position = absPlayerLayout.getCurrentPosition();
            int duration =  absPlayerLayout.getDuration();
            if (mSeekBar != null && duration>0) {
                long pos = mSeekBar.getMax() * position / duration;
                Log.i(TAG, "setProgress, position:"+position + "=="+pos+"=="+ fromHandler + "=="+mSeekBar.getMax() + "==" + duration+"=="+(mCurrentTime != null) + "," +
						"seekBarWidth:" + mSeekBar.getWidth() + ",seekbar left:" + mSeekBar.getLeft());
				// On a handler tick, a player position that trails the bar by less than 60 units
				// leaves the bar where it is, so the thumb does not jump back just after a seek:
				// progress 500 of 3600 gives 1800, so a position of 1770 is skipped while 1700 is
				// drawn.
				if (fromHandler) {
					long curProgress = (long) (mSeekBar.getProgress() * duration / mSeekBar.getMax());
					if (position < curProgress) {
						if (curProgress - 60 < position) {
							Log.i(TAG, "change position, position:" + position + ", currentPos:" + curProgress);
							return position;
						}
					}

				}
                Log.e(TAG, "setProgress: " + (int) pos);
                mSeekBar.setProgress((int) pos);
                if (mEndTime != null)     PlayUtil.showDuration(mEndTime, duration);
                if (mCurrentTime != null) {
                    PlayUtil.showDuration(mCurrentTime, position);
                    mTextDisplay.setText(mCurrentTime.getText());
					int tagWidth = ResourceCache.getCachedDimension(R.dimen.dimen_120px);
                    int max = mSeekBar.getMax();
                    int offset = mSeekBar.getLeft();
                    int width = mSeekBar.getWidth();
                    // Same progress value scaled to pixels, e.g. progress 500 on a 1424 px bar
                    // whose left is 248 gives 712 + 248 = 960, minus half the tag width.
                    int newOffset = (max * position / duration) * width / max + offset;
                    float translation = newOffset - tagWidth / 2;
                    mTextDisplay.setTranslationX(translation);
					// Visibility is changed only when the tag lies right of the left edge, and is
					// posted so it applies after the translation.
					if (translation > 0) {
						mTextDisplay.post(new Runnable() {
							@Override
							public void run() {
								if (mShowTimeDisplay) {
									mTextDisplay.setVisibility(VISIBLE);
								} else {
									mTextDisplay.setVisibility(GONE);
								}
							}
						});
					}
                }
            }
        }
        return position;
	}

	/**
	 * Other calculations read getMax, so they follow this new range.
	 */
	public void setMax(int max) {
		if (mSeekBar != null) {
			mSeekBar.setMax(max);
		}
	}
	
	/**
	 * Sets how many progress units one d-pad press moves the thumb.
	 */
	public void setSpeed(int speed) {
		if (mSeekBar != null) {
			mSeekBar.setKeyProgressIncrement(speed);
		}
	}

	/**
	 * Chooses the step and speeds by duration band: at least 3600, from 600 up to 3600, and below
	 * 600. For example, 1200 falls in the middle band: step 5, medium 2, fast 4, slow 1. Slow is 1
	 * in every band.
	 */
	public void initSpeedData(int duration) {
		Log.i(TAG, "initSpeedData duration:" + duration);
		if (duration >= 3600) {
			mPlayStep = 10;
			mMediumSpeed = 4;
			mFastSpeed = 6;
			mSlowSpeed = 1;
		} else if ((duration < 3600) && (duration >= 600)) {
            mPlayStep = 5;
			mMediumSpeed = 2;
			mFastSpeed = 4;
			mSlowSpeed = 1;
		} else if (duration < 600) {
            mPlayStep = 1;
			mMediumSpeed = 2;
			mFastSpeed = 5;
			mSlowSpeed = 1;
		}
	}
	
	public int getSlowSpeed() {
		return mSlowSpeed;
	}
	public int getPlayStep() {
		return mPlayStep;
	}

	public void stopProgress(){
		if(mHandler.hasMessages(SHOW_PROGRESS)){
			mHandler.removeMessages(SHOW_PROGRESS);
		}
	}

	/**
	 * Replaces any pending tick with one in 1000 ms; from then on the handler keeps the loop going
	 * while playing.
	 */
	public void startProgress(){
		if(mHandler.hasMessages(SHOW_PROGRESS)){
			mHandler.removeMessages(SHOW_PROGRESS);
		}
		mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
	}

	public boolean isPauseShowing(){
		// isShown is false when any ancestor, including this panel, is hidden.
		return mPauseButton != null ? mPauseButton.isShown() : false;
	}

	private void fadeout(int timeout){
    	Log.i(TAG, "fadeout");
		Message msg = mHandler.obtainMessage(FADE_OUT);
        // A zero timeout does nothing, and it leaves any pending hide in place.
        if (timeout != 0) {
            if (mHandler.hasMessages(FADE_OUT)) {
                mHandler.removeMessages(FADE_OUT);
            }
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }
    
	/**
	 * The input is read as thousandths, e.g. 250 with max 1000 gives 250. The secondary bar is
	 * never drawn behind the played progress, and nothing changes while the seek bar is not
	 * visible.
	 */
	public void setDownloadProgress(long downloadPercent){
		if(mSeekBar != null && mSeekBar.getVisibility() == View.VISIBLE) {
			int progress = mSeekBar.getProgress();
			int persent = (int)(downloadPercent / 1000f * mSeekBar.getMax());
			mSeekBar.setSecondaryProgress(progress > persent ? progress : persent);
		}
	}

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			Log.i(TAG, "onStartTrackingTouch() ------------ ");
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			Log.i(TAG, "onProgressChanged() progress: " + progress +" fromUser ="+ fromuser);
			// Any change starts the 5000 ms hide timer again when it comes from the user or the
			// panel was shown with focus; user changes also remove pending progress ticks so the
			// periodic refresh does not pull the thumb back while seeking.
			if (fromuser || mRequestFocus) {
				fadeout(DEFAULY_TIMEOOUT);
        	}
        	if (fromuser) {
        		mHandler.removeMessages(SHOW_PROGRESS);
        	}
        	AbsPlayerFrameLayout absPlayerLayout = mPlayerLayout.get();
        	if (absPlayerLayout != null) {
				final long duration = absPlayerLayout.getDuration();
				// Long arithmetic through duration, e.g. progress 250 of 3600 gives 900.
				long newposition = progress * duration / bar.getMax();
				Log.i(TAG, "onProgressChanged() newposition: " + newposition + ",isWatchTry:"+absPlayerLayout.isWatchTry());
				// In trial mode the target is capped at 600 for one player kind and at 360 for the
				// other. Setting the bar back re-enters this listener with fromuser false, and
				// that call recomputes mSeekPostion from the rounded progress. For example, with
				// duration 3600, 600 gives progress 166, which maps back to 597 and stores 597000.
				if(absPlayerLayout.isWatchTry()){
					if(PlayerDefinitionManager.getInstance().isOrangePlayer(absPlayerLayout)){//试看控制
						if (newposition > 600) {
							mSeekPostion = 600 * 1000;
							Log.e(TAG, "progress in : " + bar.getProgress());
							bar.setProgress((int) (600f / duration * bar.getMax()));
							return;
						}
					}else if(PlayerDefinitionManager.getInstance().isYoukuPlayer(absPlayerLayout) && newposition > 360){
						mSeekPostion = 360 * 1000;
						Log.e(TAG, "progress in : " + bar.getProgress());
						bar.setProgress((int) (360f / duration * bar.getMax()));
						return;
					}
				}
				mSeekPostion = newposition * 1000;
				Log.i(TAG, "mSeekPostion = " + mSeekPostion);
        		// While a key is held, a single pending MSG_SET_SPEED raises the increment after
        		// 1000 ms: slow to medium, then medium to fast. Any other increment schedules
        		// nothing, and key release resets it to slow.
        		if(fromuser){
        			if(!mHandler.hasMessages(MSG_SET_SPEED)){
        				Message msg = null;
        				if(bar.getKeyProgressIncrement() == mSlowSpeed){
							msg = mHandler.obtainMessage(MSG_SET_SPEED, mMediumSpeed);
        				}else if(bar.getKeyProgressIncrement() == mMediumSpeed){
							msg = mHandler.obtainMessage(MSG_SET_SPEED, mFastSpeed);
        				}
        				if(msg != null){
        					mHandler.sendMessageDelayed(msg, SPEEDUP_DELAY);
        				}
        			}
				// Labels, tag and arrows change only for user changes, and they show the target
				// rather than the player's position.
				if (mCurrentTime != null) {
					PlayUtil.showDuration(mCurrentTime, (int) newposition);
					mTextDisplay.setText(mCurrentTime.getText());
				}
				int tagWidth = ResourceCache.getCachedDimension(R.dimen.dimen_120px);
				int offset = bar.getLeft();
				int width = bar.getWidth();
				int newOffset = offset+width*progress/bar.getMax();
				float translation = (float) newOffset - tagWidth / 2;
				mTextDisplay.setTranslationX(translation);
				mTextDisplay.post(new Runnable(){
					public void run() {
						if(mShowTimeDisplay){
							mTextDisplay.setVisibility(VISIBLE);
						}else{
							mTextDisplay.setVisibility(GONE);
						}
					}
				});
				// Equal progress leaves the arrows as they were.
				if(mPrevProgress > 0){
					if(mPrevProgress > progress){
						mMoveBackward.setVisibility(View.VISIBLE);
						mMoveForward.setVisibility(View.GONE);
					}else if(mPrevProgress < progress){
						mMoveBackward.setVisibility(View.GONE);
						mMoveForward.setVisibility(View.VISIBLE);
					}
				}
				mPrevProgress = progress;
				}
        	}
        }

        public void onStopTrackingTouch(SeekBar bar) {

        	Log.i(TAG, "onStopTrackingTouch() ----------");
        }
    };
    
    public void p2pSeekToPostion(){
    	p2pSeekToPostion(true);
    }
    
    /**
     * When bShowProgress is true, pending ticks are cancelled so the bar is not redrawn from the
     * old player position; voice seeks pass false and keep them.
     */
    public void p2pSeekToPostion(boolean bShowProgress) {
		AbsPlayerFrameLayout absPlayerLayout = mPlayerLayout.get();
		if (absPlayerLayout != null) {
			absPlayerLayout.isUserDrag = true;
			if(bShowProgress){
				if(mHandler.hasMessages(SHOW_PROGRESS)){
					mHandler.removeMessages(SHOW_PROGRESS);
				}
			}
			Log.i(TAG, "orange p2pSeekToPostion setProgress:"+(int) mSeekPostion);

			absPlayerLayout.seekTo((int) mSeekPostion);

			this.setSeekToShowBuffer(true);
		}
	}

	/**
	 * Seeks straight to pos, given in the player's position unit, with the same trial caps as the
	 * listener. It then redraws the bar from the player and briefly fades in the direction arrow.
	 */
	public void seekByVoice(boolean mShowing, long pos) {
		Log.i(TAG, "seekByVoice, mShowing:");
		AbsPlayerFrameLayout absPlayerLayout = mPlayerLayout.get();
		if (absPlayerLayout != null) {
			final long duration = absPlayerLayout.getDuration();
			if (absPlayerLayout.isWatchTry()) {
				if (PlayerDefinitionManager.getInstance().isOrangePlayer(absPlayerLayout)) {//试看控制
					if (pos > 600) {
						mSeekPostion = 600 * 1000;
						Log.e(TAG, "progress in : " + mSeekBar.getProgress());
						// This setProgress runs the listener with fromuser false, which can
						// replace mSeekPostion with the value mapped back from the rounded
						// progress before the seek below.
						mSeekBar.setProgress((int) (600f / duration * mSeekBar.getMax()));
						p2pSeekToPostion(false);
						return;
					}
				} else if (PlayerDefinitionManager.getInstance().isYoukuPlayer(absPlayerLayout) && pos > 360) {
					mSeekPostion = 360 * 1000;
					Log.e(TAG, "progress in : " + mSeekBar.getProgress());
					mSeekBar.setProgress((int) (360f / duration * mSeekBar.getMax()));
					p2pSeekToPostion(false);
					return;
				}
			}
			mSeekPostion = pos * 1000;

			p2pSeekToPostion(false);

			// Computed before mPrevProgress is updated so the arrow shows the direction relative
			// to the last seek. A zero duration keeps the last progress.
			int progress = duration > 0 ? (int) (mSeekBar.getMax() * pos / duration) : mPrevProgress;
			Log.i(TAG, "mSeekPostion = " + mSeekPostion);
			// Reads the player's current position, which may not yet reflect the seek just issued.
			setProgress(false);
			fadeout(DEFAULY_TIMEOOUT);
			if (mPrevProgress > 0) {
				if (mPrevProgress > progress) {
					mMoveBackward.setVisibility(View.VISIBLE);
					AnimationHelper.fadeOut(mMoveBackward);
					mMoveForward.setVisibility(View.GONE);
				} else if (mPrevProgress < progress) {
					mMoveBackward.setVisibility(View.GONE);
					mMoveForward.setVisibility(View.VISIBLE);
					AnimationHelper.fadeOut(mMoveForward);
				}
			}
			mPrevProgress = progress;
		}
	}

	/**
	 * Key-downs of d-pad left/right and the media seek keys move the bar. The matching key-up
	 * commits the stored target. Back, play/pause, up/down and menu are consumed here; other keys
	 * go to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int keyAction = event.getAction();
        Log.i(TAG,"=="+"onKeyDown, keyCode:"+keyCode+",keyAction:"+keyAction);
        if(keyAction == KeyEvent.ACTION_DOWN ){
			// Back while playing only hides; while paused it goes through changePlayStatus, where
			// the listener may consume it or playback resumes.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(mPlayerLayout.get().isPlaying()){
					hide();
					return true;
				}else{
					changePlayStatus();
					return true;
				}
        	}
			else if(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
        		|| keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE){
        		changePlayStatus();
        		return true;
        	}
		else if(keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
		{
			// At the start of the bar the press is consumed, and only the hide timer is restarted.
			if(mSeekBar.getProgress() == 0){
				fadeout(DEFAULY_TIMEOOUT);
				return true;
			}
            // The hide timer is off while the key is down; each user change re-arms it in
            // onProgressChanged.
            if(mHandler.hasMessages(FADE_OUT)){
                mHandler.removeMessages(FADE_OUT);
			}
			// the media key is passed to the seek bar as a d-pad key
			if(keyCode == KeyEvent.KEYCODE_MEDIA_REWIND && mSeekBar.hasFocus() && mSeekBar.getVisibility() == View.VISIBLE){
				Log.d(TAG, "dispatchKeyEvent: mSeekBar.hasFocus() ");
				return mSeekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// At the end of the bar the press is consumed, and only the hide timer is restarted.
			if(mSeekBar.getProgress() == mSeekBar.getMax() ){
				fadeout(DEFAULY_TIMEOOUT);
				return true;
			}
			if(mHandler.hasMessages(FADE_OUT)){
				mHandler.removeMessages(FADE_OUT);
			}
			if(keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD && mSeekBar.hasFocus() && mSeekBar.getVisibility() == View.VISIBLE){
				Log.d(TAG, "dispatchKeyEvent: mSeekBar.hasFocus() ");
				return mSeekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
			}
        }
		else if(keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
        	// Up and down are always consumed; down while paused is also passed to the listener.
        	if(!mPlayerLayout.get().isPlaying() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
        		if(mControllerProgressListener != null){

                    mControllerProgressListener.onControllerProgressDownOrMenu();
        		}
        	}
            return true;
        }
		else if(keyCode == KeyEvent.KEYCODE_MENU){
        	if(mHandler != null && mHandler.hasMessages(FADE_OUT)) {
				mHandler.removeMessages(FADE_OUT);
			}
            if(mControllerProgressListener != null){
				mControllerProgressListener.onControllerProgressDownOrMenu();
            }
            return true;
        }
        }
		else {
			// Key release commits the seek and resets the speed ramp, arrows and hide timer.
			if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				AbsPlayerFrameLayout absPlayerLayout = mPlayerLayout.get();
				if (absPlayerLayout == null)
					return false;
				long currentPosition = absPlayerLayout.getCurrentPosition();
				long seekToPosition = mSeekPostion / 1000;
				Log.i(TAG,"currentPosition:"+currentPosition+",seekTo:"+seekToPosition);

				boolean needSeek;
				// No seek is sent when the target does not lie in the key's direction from the
				// player: e.g. position 1000 with target 1200 on a left release, or target 800 on
				// a right release.
				if ((currentPosition <= seekToPosition) && (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) ||
						(currentPosition >= seekToPosition) && (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
					Log.i(TAG,"currentPosition:"+currentPosition+",seekTo:"+seekToPosition + ", do not need to seek");
					needSeek = false;
				} else {
					needSeek = true;
				}
				if(needSeek)
				p2pSeekToPostion();

				// Drops any pending ramp step and returns the increment to slow at once, so the
				// next press starts slow.
				mHandler.removeMessages(MSG_SET_SPEED);
				Message msg = mHandler.obtainMessage(MSG_SET_SPEED, mSlowSpeed);
				mHandler.sendMessage(msg);
				if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
					AnimationHelper.fadeOut(mMoveForward);
					mMoveBackward.setVisibility(View.GONE);
				} else {
					AnimationHelper.fadeOut(mMoveBackward);
					mMoveForward.setVisibility(View.GONE);
				}
				hidePauseButton();
				if(mControllerProgressListener != null){
					mControllerProgressListener.onControllerProgressSeek();
				}
				// Forgets the last progress so the first change of the next press shows no arrow
				// from a stale value.
				mPrevProgress = -1;
				// Playback is resumed only when a seek was actually sent.
				if (needSeek && absPlayerLayout != null) {
					absPlayerLayout.start();
					absPlayerLayout.sendTimeOutMessage(3);
				}
				fadeout(DEFAULY_TIMEOOUT);
				mSeekBar.requestFocus();
				return true;
			}else if(keyCode == KeyEvent.KEYCODE_MENU){
				Log.i(TAG, "KEYCODE_MENU onKeyUp");
				return true;
			}
        }
        // D-pad left/right key-downs reach the focused seek bar from here, which moves it by the
        // key increment.
        return super.dispatchKeyEvent(event);
	}

	public SeekBar getSeekBar() {
		return mSeekBar;
	}

	/**
	 * The new bar gets none of the listeners or the max that setup gave the original one.
	 */
	public void setSeekBar(SeekBar seekBar) {
		this.mSeekBar = seekBar;
	}

	/**
	 * Hides everything and zeroes the bar and current time, without notifying the listener.
	 */
	public void resetProgressView(){
		Log.d(TAG, "resetProgressView");
		this.setVisibility(View.GONE);
        mPauseButton.setVisibility(View.GONE);
        mMoveBackward.setVisibility(View.GONE);
        mMoveForward.setVisibility(View.GONE);
		mTextDisplay.setVisibility(View.GONE);
		stopProgress();
		if(mHandler.hasMessages(FADE_OUT)){
			mHandler.removeMessages(FADE_OUT);
		}
		if(mSeekBar != null) {
			Log.d(TAG, "mSeekBar.setProgress(0)");
			mSeekBar.setProgress(0);
			if (mCurrentTime != null) {
				PlayUtil.showDuration(mCurrentTime, 0);
			}
		}
	}

	/**
	 * Called on every showControlPanel, so a geometry set by adjustProgressView or showPauseButton
	 * is undone on the next show. Labels hidden by adjustProgressView stay hidden.
	 */
	public void showInitProgressView() {
		// seek bar
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSeekBar.getLayoutParams();
        lp.width = ResourceCache.getCachedDimension(R.dimen.dimen_1424px);
        lp.leftMargin = ResourceCache.getCachedDimension(R.dimen.dimen_248px);
		mSeekBar.setLayoutParams(lp);

		// Current time
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mCurrentTime.getLayoutParams();
        lp2.leftMargin = ResourceCache.getCachedDimension(R.dimen.dimen_90px);
		mCurrentTime.setLayoutParams(lp2);
	}

    /**
     * Widens the bar to dimen_1740px and hides the time labels and the tag.
     */
    public void adjustProgressView() {
		Log.i(TAG, "adjustProgressView");
        mCurrentTime.setVisibility(View.GONE);
        mEndTime.setVisibility(View.GONE);
        mTextDisplay.setVisibility(View.GONE);

        // seek bar
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSeekBar.getLayoutParams();
        lp.width = ResourceCache.getCachedDimension(R.dimen.dimen_1740px);
        lp.leftMargin = ResourceCache.getCachedDimension(R.dimen.dimen_90px);
        mSeekBar.setLayoutParams(lp);
    }

    /**
     * Reverses adjustProgressView, giving the same geometry as showInitProgressView.
     */
    public void restoreProgressView() {
		Log.i(TAG, "restoreProgressView");
        mCurrentTime.setVisibility(View.VISIBLE);

        // current time
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCurrentTime.getLayoutParams();
        lp.leftMargin = ResourceCache.getCachedDimension(R.dimen.dimen_90px);
        mCurrentTime.setLayoutParams(lp);

        // end time
        mEndTime.setVisibility(View.VISIBLE);

        // seek bar
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) mSeekBar.getLayoutParams();
        lp3.width = ResourceCache.getCachedDimension(R.dimen.dimen_1424px);
        lp3.leftMargin = ResourceCache.getCachedDimension(R.dimen.dimen_248px);
        mSeekBar.setLayoutParams(lp3);
    }

    /**
     * Shifts the time label and narrows the bar to dimen_1336px at dimen_338px so the pause
     * indicator fits.
     */
    public void showPauseButton() {
		mPauseButton.setVisibility(View.VISIBLE);

		// Current time
		RelativeLayout.LayoutParams rl3 = (RelativeLayout.LayoutParams) mCurrentTime.getLayoutParams();
		rl3.leftMargin = ResourceCache.getCachedDimension(R.dimen.dimen_180px);
		mCurrentTime.setLayoutParams(rl3);

		// seek bar
		RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams) mSeekBar.getLayoutParams();
		rll.width = ResourceCache.getCachedDimension(R.dimen.dimen_1336px);
		rll.leftMargin = ResourceCache.getCachedDimension(R.dimen.dimen_338px);
		mSeekBar.setLayoutParams(rll);
	}

	public void hidePauseButton() {
		mPauseButton.setVisibility(View.GONE);
	}
}
