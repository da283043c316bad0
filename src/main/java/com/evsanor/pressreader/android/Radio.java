/*
 * Plays an issue's articles as audio, one after another, in an activity that shows each article's
 * title, image and vote control, plus a dimmed page preview that leaves the article's area clear.
 * A RadioItem loaded in the background holds the current section and article indices. Every way of
 * moving (buttons, drags, flings, the section list, end of playback) changes those indices and
 * then calls startPlaying, which fills the next ViewSwitcher child, starts the preview downloads
 * and prepares the MediaPlayer asynchronously so that onPrepared can start it. A one-second
 * handler tick updates the time labels and enforces the free-listening limit, pausing and opening
 * an order flow when the limit is used up. Lifecycle callbacks pause the player and cancel
 * background work on stop, and onResume, after a network check, resumes or restarts playback.
 */
package com.evsanor.pressreader.android;

import app.actions2.IdleTimeoutActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.evsanor.pressreader.android.core.AudioServiceUtils;
import com.evsanor.pressreader.android.core.BaseChecker;
import com.evsanor.pressreader.android.core.FileUtil;
import com.evsanor.pressreader.android.core.GoogleAnalytics;
import com.evsanor.pressreader.android.core.NetworkConnectionChecker;
import com.evsanor.pressreader.android.core.OrderHelper;
import com.evsanor.pressreader.android.core.RadioItem;
import com.evsanor.pressreader.android.view.ArticleVoteControl;
import com.evsanor.pressreader.android.view.DotPager;
import com.evsanor.pressreader.android.view.PopupListView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Radio extends IdleTimeoutActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnBufferingUpdateListener, AudioServiceUtils.AudioServiceListener {

	/**
	 * Upper bound for showing the remaining-time label, because the "m:ss" format has no hour
	 * field and its minutes roll over at 60.
	 */
	private static final long MAX_DURATION_ALLOWED = 59 * 60 * 1000; // 59 min
	/**
	 * Percent scale appended as "&scale=" to an article image URL when the article has no image
	 * bounds to fit.
	 */
	private static final int ARTICLE_PREVIEW_DEFAULT = 150;
	/**
	 * Upper limit, in percent, for the fitted article image scale computed in
	 * getArticleImageScale.
	 */
	private static final int ARTICLE_PREVIEW_MAX_SCALE = 300;
	private static final String PREF_POPUP_TOOLS_INVISIBILITY = "radio_popup_invisibility";
	/**
	 * Height passed to getPageImageUrl for the page preview download; the highlight is later
	 * scaled to the preview view's actual height.
	 */
	private static final int PAGE_PREVIEW_HEIGHT = 600;
	/**
	 * Message code whose delayed delivery runs mProgressUpdate; delayProgressUpdate keeps at most
	 * one of these queued.
	 */
	private static final int MESSAGE_PROGRESS_UPDATE = 1;

	private String mTitle;
	private Date mIssueDate;

	private TextView mPlaybackLeft;
	private TextView mPlaybackPlayed;
	private ProgressBar mPlaybackProgress;
	private ImageView mPlaybackControlPlay;
	private ImageView mPlaybackControlPrev;
	private ImageView mPlaybackControlNext;

	private TextView mSectionTitle;
	protected ImageView mPagePreview;
	private ImageView mPagePreviewFog;
	private Bitmap mFogBitmap;
	private PopupListView mTocPopup;
	private PopupWindow mPopupReadingTips;
	private SimpleDateFormat mPlaybackTimeFormat;
	private AsyncTask<Void, Void, RadioItem> mInitItemTask;
	private MediaPlayer mMediaPlayer;
	private AudioManager mAudioManager;
	protected ViewSwitcher mViewSwitcher;
	private DotPager mDotPage;
	private ProgressBar mProgressLoading;
	private ArticleVoteControl mVoteControl;
	private SeekBar mVolumeSeekBar;

	/**
	 * Axis and direction of a drag in progress; onScroll sets it on the first movement, and the
	 * touch listener acts on it and clears it when the finger lifts.
	 */
	private enum ScrollDirection {
		NextArticle, PreviousArticle, NextSection, PreviousSection;

		/**
		 * Returns false for null and for both section directions, so a null value does not lock
		 * the drag to either axis.
		 */
		public static boolean isHorizontalDirection(ScrollDirection scrollDirection) {
			return scrollDirection == NextArticle || scrollDirection == PreviousArticle;
		}
	};

	protected ProgressDialog mProgressDialog;
	protected RadioItem mIssue;
	public Bitmap mPagePreviewBitmap;
	private BitmapDownloaderTask mPagePreviewTask;
	private BitmapDownloaderTask mArticlePreviewTask;
	public ScrollDirection mScrollDirection;
	/**
	 * Page whose preview is loaded; -1 matches no page, so the first startPlaying always downloads
	 * a preview.
	 */
	private int mCurrentPage = -1;
	/**
	 * Section whose banner was last shown; -1 makes the banner and the dot pager set up on the
	 * first article played.
	 */
	private int mLastSection = -1;
	private String mCid;

	private Handler mHandler;
	/**
	 * The current article's highlight rectangle in preview-view pixels; null means no earlier
	 * rectangle on this page, so the next highlight appears without the move animation.
	 */
	private RectF mArticleRect;

	/**
	 * Article id from the intent; when set, the loader starts on the matching article instead of
	 * the saved position.
	 */
	private String mJumpToArticle;

	private HighlightMoveAnimation mHighlightMoveAnimation;

	/**
	 * Set once an order completes; after that the tick skips every free-limit check.
	 */
	private boolean mLicenseWasPurchased = false;

	/**
	 * True while initItem's task is loading, which stops onResume from starting a second load or
	 * starting playback before mIssue exists.
	 */
	private boolean mIsIssueIniting = false;

	/**
	 * True after the user pauses; onPrepared then leaves a newly prepared article paused instead
	 * of starting it.
	 */
	private boolean mPlayerStopped = false;

	/**
	 * True once a data source has been set, so startPlaying knows to reset the player first;
	 * MediaPlayer accepts setDataSource only in its idle state.
	 */
	private boolean mPlayerInitialized = false;

	/**
	 * Records whether onStopInternal paused a playing player, so onResume resumes that article
	 * instead of preparing it again.
	 */
	protected boolean mPlayerPausedOnStop;

	/**
	 * Used only for the delayed pauseRunnable, separate from mHandler, so removeCallbacks here
	 * cannot touch the progress ticks.
	 */
	private Handler handler = new Handler();

	/**
	 * Runs about once a second while playing; it reschedules itself only from its last line, so a
	 * paused player, a finishing activity or a used-up free limit ends the loop until playback
	 * starts again.
	 */
	final Runnable mProgressUpdate = new Runnable() {
		@Override
		public void run() {
			if (!isFinishing() && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				int currentPosition = mMediaPlayer.getCurrentPosition();
				// Free-limit rule: once playback passes the free duration in seconds, the article
				// is counted against the free article quota the first time; when the quota is
				// already full, playback pauses and the order popup opens. Example: a free
				// duration of 30 and a position of 31000 ms gives 31 > 30, so the check runs.
				if (!mLicenseWasPurchased) {
					if (mIssue.isLimited() && currentPosition / 1000 > mIssue.getFreePlayDuration()) {
						final RadioItem.RadioArticle article = mIssue.getArticle(mIssue.mCurrentSection,
								mIssue.mCurrentArticle);
						// An article already in the set passes straight through, so replaying a
						// counted article never counts it twice.
						if (!mIssue.mLicenseOpenedArticles.contains(article.getId())) {
							GoogleAnalytics.view("/pressreader/radio/pay");
							if (mIssue.mLicenseOpenedArticles.size() >= mIssue.getFreeArticlesCount()) {
								playPause();
								showOrderPopup();
								return;
							} else {
								mIssue.mLicenseOpenedArticles.add(article.getId());
							}
						}
					}
				}
				// The position is read once above and used for both labels and the bar, so all
				// three show the same moment.
				setPlaybackLeft(mMediaPlayer.getDuration(), currentPosition);
				mPlaybackPlayed.setText(mPlaybackTimeFormat.format(new Date(currentPosition)));
				mPlaybackProgress.setProgress(currentPosition);
				delayProgressUpdate();
			}
		}
	};

	private PowerManager.WakeLock wakeLock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTitle = getIntent().getStringExtra("issue_title");
		mCid = getIntent().getStringExtra("issue_cid");
		try {
			// The date extra must be yyyyMMdd; it also builds the title, the vote control date and
			// the order issue id.
			mIssueDate = new SimpleDateFormat("yyyyMMdd").parse(getIntent().getStringExtra("issue_date"));
		} catch (ParseException e) {
			finish();
		}
		mJumpToArticle = getIntent().getStringExtra("issue_article_id");
		// Handler tied to the main thread; a MESSAGE_PROGRESS_UPDATE message runs the progress
		// tick there.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MESSAGE_PROGRESS_UPDATE: {
					mProgressUpdate.run();
				}
					break;
				}
			};
		};
		// Formats millisecond durations as minutes and seconds by treating them as a Date.
		mPlaybackTimeFormat = new SimpleDateFormat("m:ss");
		initView();
	}

	/**
	 * Runs one second after onPause; it stops playback only if audio is still playing and the
	 * screen is on, so playback with the screen turned off keeps going, and a pause that resumes
	 * within the second is cancelled by onResume.
	 */
	private Runnable pauseRunnable = new Runnable() {

		@Override
		public void run() {
			if (!isFinishing() && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				if (pm.isScreenOn()) {
					onStopInternal();
				}
			}
		}
	};

	@Override
	public void onPause() {
		handler.removeCallbacks(pauseRunnable);
		// Removing before posting keeps at most one pending stop check.
		handler.postDelayed(pauseRunnable, 1000);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cancels the pending stop check when the activity returns within the delay.
		handler.removeCallbacks(pauseRunnable);
		AudioServiceUtils.listenForIncomingCalls(mIncomingCallsListener);
		// Playback depends on the network: with a connection the player and issue are set up as
		// needed, and without one the activity finishes.
		new NetworkConnectionChecker(this).setPositiveResult(new BaseChecker.OnPositiveResult() {

			@Override
			public void onPositiveResult() {
				GoogleAnalytics.view("/pressreader/radio");
				if (mMediaPlayer == null) {
					initMediaPlayer();
				}
				// Loads the issue only once; an issue already loaded or a load in progress is left
				// alone.
				if (mIssue == null && !mIsIssueIniting) {
					initItem();
				}
				// While the issue is still loading this is skipped, and initItem's onPostExecute
				// starts playback instead.
				if (!mIsIssueIniting && mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
					// Resumes the article paused by onStopInternal; otherwise prepares the current
					// article from the start.
					if (mPlayerPausedOnStop)
						playPause();
					else
						startPlaying(mViewSwitcher.getCurrentView());
				}
			}
		}).setNegativeResult(new BaseChecker.OnNegativeResult() {
			@Override
			public void onNegativeResult() {
				finish();
			}
		}).check();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The open section list is closed and reopened after 250 ms so it takes the new display
		// width and main frame height in showToc.
		if (mTocPopup != null && mTocPopup.isShowing()) {
			mTocPopup.dismiss();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showToc(findViewById(R.id.radio_toc));
				}
			}, 250);
		}
		if (mPopupReadingTips != null && mPopupReadingTips.isShowing()) {
			mPopupReadingTips.update((int) getResources().getDimension(R.dimen.radio_tip_width),
					(int) getResources().getDimension(R.dimen.radio_tip_height));
		}
		// Delayed so the vote control redraws after the layout for the new configuration has been
		// applied.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mVoteControl.updateView();
			}
		}, 250);
	}

	/**
	 * Looks up the views and wires the controls; it needs mTitle, mIssueDate and mCid already read
	 * from the intent.
	 */
	private void initView() {
		setContentView(R.layout.radio_listen);
		((TextView) findViewById(R.id.radio_issue_title)).setText(String.format("%s %s", mTitle, new SimpleDateFormat(
				"yyyy MMM dd").format(mIssueDate)));

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mPlaybackLeft = (TextView) findViewById(R.id.radio_playback_left);
		mPlaybackPlayed = (TextView) findViewById(R.id.radio_playback_played);
		mPlaybackProgress = (ProgressBar) findViewById(R.id.radio_playback_progress);
		mPlaybackControlPlay = (ImageView) findViewById(R.id.playback_control_play);
		mPlaybackControlPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playPause();
			}
		});

		mPlaybackControlPrev = (ImageView) findViewById(R.id.playback_control_prev);
		mPlaybackControlPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playPrevArticle();
			}
		});

		mPlaybackControlNext = (ImageView) findViewById(R.id.playback_control_next);
		mPlaybackControlNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playNextArticle();
			}
		});

		mSectionTitle = (TextView) findViewById(R.id.radio_issue_section);
		mPagePreview = (ImageView) findViewById(R.id.page_preview);
		mPagePreviewFog = (ImageView) findViewById(R.id.page_preview_fog);
		mHighlightMoveAnimation = new HighlightMoveAnimation();
		findViewById(R.id.radio_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Releases the player before finishing so audio stops at once, without waiting for
				// onDestroy.
				if (mMediaPlayer != null) {
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
				finish();
			}
		});
		findViewById(R.id.radio_toc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToc(v);
			}
		});

		mViewSwitcher = (ViewSwitcher) findViewById(R.id.article_preview_switcher);
		final GestureDetector mGestureDetector = new GestureDetector(createGestureListener());
		// Drags move the current view through the gesture detector; when the finger lifts and the
		// detector did not consume the event, such as after a plain drag, the recorded direction
		// decides the move.
		mViewSwitcher.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!mGestureDetector.onTouchEvent(event)
						&& (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
					if (mScrollDirection != null) {
						switch (mScrollDirection) {
						case NextArticle:
							playNextArticle();
							break;
						case PreviousArticle:
							playPrevArticle();
							break;
						case NextSection:
							playNextSection();
							break;
						case PreviousSection:
							playPrevSection();
							break;
						}
						mScrollDirection = null;
					}
				}
				// Always consumes the event so the view keeps receiving the rest of the gesture,
				// including ACTION_UP.
				return true;
			}
		});

		mDotPage = (DotPager) findViewById(R.id.dotPager);
		mAudioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		mVolumeSeekBar = (SeekBar) findViewById(R.id.playback_control_volume);
		// The seek bar shares the music stream's volume range, so its progress is a stream volume
		// index.
		mVolumeSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		mVolumeSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Flag 0 changes the stream volume without showing the system volume panel; the
				// mute and loud buttons and the volume keys all pass through here by moving the
				// bar.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		});
		mVoteControl = (ArticleVoteControl) findViewById(R.id.vote_control);
		mVoteControl.setCid(mCid);
		mVoteControl.setDate(mIssueDate);

		findViewById(R.id.playback_control_mute).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mVolumeSeekBar.setProgress(0);
			}
		});
		findViewById(R.id.playback_control_loud).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mVolumeSeekBar.setProgress(mVolumeSeekBar.getMax());
			}
		});

		mProgressLoading = (ProgressBar) findViewById(R.id.loading_progress);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are consumed and routed through the seek bar one step at a time, clamped to
		// 0..max, so the bar and the stream stay in step.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			int volume = mVolumeSeekBar.getProgress() + 1;
			mVolumeSeekBar.setProgress(Math.min(volume, mVolumeSeekBar.getMax()));
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			volume = mVolumeSeekBar.getProgress() - 1;
			mVolumeSeekBar.setProgress(Math.max(volume, 0));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Creates the player only when none exists and registers this activity for completion,
	 * prepared and buffering callbacks.
	 */
	private void initMediaPlayer() {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					boolean handled = true;
					// For this unknown error the player is reset and false is returned, which
					// makes MediaPlayer call onCompletion, so playback moves on to the next
					// article; other errors return true and end there.
					if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == -1) {
						mp.reset();
						handled = false;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!isFinishing()) {
									TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));

									// The error toast is skipped during a phone call.
									if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
										Toast.makeText(Radio.this, getString(R.string.dlg_article_playback_error),
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
					}

					return handled;
				}
			});
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnBufferingUpdateListener(this);

			mPlayerInitialized = false;
		}
	}

	private void showToolTip() {
		// Shows the tips popup only when the user setting for this key allows it; dismissing the
		// popup records the key through setShowTips.
		if (GApp.sInstance.getUserSettings().isShowTips(PREF_POPUP_TOOLS_INVISIBILITY)) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.radio_tip, null, false);
			mPopupReadingTips = new PopupWindow(layout, (int) getResources().getDimension(R.dimen.radio_tip_width),
					(int) getResources().getDimension(R.dimen.radio_tip_height), true);
			mPopupReadingTips.setOutsideTouchable(true);
			mPopupReadingTips.setTouchable(true);
			mPopupReadingTips.setFocusable(true);
			// A background drawable lets touches outside a PopupWindow dismiss it.
			mPopupReadingTips.setBackgroundDrawable(new BitmapDrawable());

			mPopupReadingTips.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					GApp.sInstance.getUserSettings().setShowTips(PREF_POPUP_TOOLS_INVISIBILITY, true);
				}
			});
			layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mPopupReadingTips.dismiss();
					return true;
				}
			});
			if (!mPopupReadingTips.isShowing() && !isFinishing()) {
				// Posted rather than shown directly, so it runs after the current callback
				// returns.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mPopupReadingTips.showAtLocation((View) findViewById(R.id.main_frame), Gravity.CENTER, 0, 0);
					}
				});
			}
		}
	}

	private void initItem() {
		// Loads the issue off the main thread behind a cancelable progress dialog; cancelling the
		// dialog finishes the activity.
		mInitItemTask = new AsyncTask<Void, Void, RadioItem>() {
			@Override
			protected void onPreExecute() {
				mIsIssueIniting = true;
				mProgressDialog = ProgressDialog.show(Radio.this, "", getText(R.string.dlg_processing), true, true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
			}

			@Override
			protected RadioItem doInBackground(Void... params) {
				RadioItem result = RadioItem.Load(mCid, mIssueDate);
				if (result != null && !TextUtils.isEmpty(mJumpToArticle)) {
					setCurrentArticle(result);
				}
				return result;
			}

			// Searches every section and article index, both upper bounds inclusive, and stops at
			// the first id that matches without regard to case; with no match the loaded position
			// is kept.
			private void setCurrentArticle(RadioItem result) {
				for (int i = 0; i < result.getSectionsCount() + 1; i++) {
					for (int j = 0; j < result.getArticlesCount(i) + 1; j++) {
						RadioItem.RadioArticle a = result.getArticle(i, j);
						if (a != null && mJumpToArticle.equalsIgnoreCase(a.getId())) {
							result.mCurrentSection = i;
							result.mCurrentArticle = j;
							return;
						}
					}
				}
			}

			@Override
			protected void onPostExecute(RadioItem result) {
				// A null result or a section count of -1 means nothing to play, so the activity
				// closes.
				if (result == null || result.getSectionsCount() == -1) {
					if (!isFinishing() && !isCancelled()) {
						Toast.makeText(getBaseContext(), R.string.no_radio, 1000).show();
					}
					finish();
				} else {
					mIssue = result;
					mIsIssueIniting = false;
					mProgressDialog.dismiss();
					// A task cancelled in onStopInternal still sets mIssue here, but starts no
					// playback.
					if (!isFinishing() && !isCancelled()) {
						showToolTip();
						startPlaying(mViewSwitcher.getCurrentView());
					}
				}
			}
		}.execute();
	}

	private void playPause() {
		playPause(true);
	}

	/**
	 * With true, the call flips the state: a playing player pauses and a stopped one starts. With
	 * false, the branch follows the player's current state: a playing player goes through the
	 * start branch and a stopped one through the pause branch, which brings the flags, wake lock,
	 * focus and icon in line with a change made elsewhere.
	 */
	private void playPause(boolean inverseValue) {
		if (mMediaPlayer != null) {

			boolean value;
			if (inverseValue) {
				value = mMediaPlayer.isPlaying();
			} else {
				value = !mMediaPlayer.isPlaying();
			}
			if (value) {
				mPlayerStopped = true;
				mMediaPlayer.pause();
				unlockScreenSaver();
				AudioServiceUtils.abandonAudioFocus(Radio.this);
				mPlaybackControlPlay.setImageResource(android.R.drawable.ic_media_play);
			} else {
				// Starting is refused while the phone is not idle, so a call in progress leaves
				// the player paused.
				if (AudioServiceUtils.isTelephoneIdle()) {
					mPlayerStopped = false;
					AudioServiceUtils.requestAudioFocus(Radio.this, mMediaPlayer, Radio.this);
					mMediaPlayerStart();
					lockScreenSaver();
					mPlaybackControlPlay.setImageResource(android.R.drawable.ic_media_pause);
					// Restarts the progress tick that stopped when playback paused.
					mHandler.postDelayed(mProgressUpdate, 1000);
				}
			}
		}
	}

	@Override
	public void onStop() {
		handler.removeCallbacks(pauseRunnable);
		onStopInternal();
		super.onStop();
	}

	/**
	 * Shared by onStop and the delayed stop after onPause: it saves the position, drops audio
	 * focus and the call listener, pauses playback if it is playing, and cancels or closes every
	 * pending task and popup.
	 */
	private void onStopInternal() {
		if (mIssue != null) {
			mIssue.saveCurrentState();
		}
		AudioServiceUtils.abandonAudioFocus(Radio.this);
		AudioServiceUtils.stopListeningForCalls();
		AudioServiceUtils.abandonAudioFocus(Radio.this);
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mPlayerPausedOnStop = true;
			playPause();
			unlockScreenSaver();
		} else {
			mPlayerPausedOnStop = false;
		}
		// Cancelling the load leaves mIssue null and clears the loading flag, so the next onResume
		// loads the issue again.
		if (mInitItemTask != null) {
			mInitItemTask.cancel(true);
			mInitItemTask = null;
			mIsIssueIniting = false;
		}
		if (mTocPopup != null && mTocPopup.isShowing()) {
			mTocPopup.dismiss();
			// Dropped so showToc builds a fresh list next time.
			mTocPopup = null;
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if (mArticlePreviewTask != null) {
			mArticlePreviewTask.cancel(true);
			mArticlePreviewTask = null;
		}
		if (mPagePreviewTask != null) {
			mPagePreviewTask.cancel(true);
			mPagePreviewTask = null;
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(pauseRunnable);
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Section and article indices both run up to their counts inclusive, so the last article is
	 * the one where both equal their counts.
	 */
	private boolean isLastArticle() {
		return mIssue.mCurrentSection == mIssue.getSectionsCount()
				&& mIssue.mCurrentArticle == mIssue.getArticlesCount(mIssue.mCurrentSection);
	}

	/**
	 * Clears margins left on the incoming view by drags on older platforms before it is shown.
	 */
	private void playNextArticle() {
		resetViewMargins(mViewSwitcher.getNextView(), 0);

		if (mIssue != null && !isLastArticle()) {
			// Past the last article of a section the move wraps to article 0 of the next section;
			// for example, with a section count of 3, article 3 goes to section+1, article 0.
			if (mIssue.mCurrentArticle == mIssue.getArticlesCount(mIssue.mCurrentSection)) {
				mIssue.mCurrentArticle = 0;
				mIssue.mCurrentSection++;
			} else {
				mIssue.mCurrentArticle++;
			}
			mViewSwitcher.setInAnimation(Radio.this, R.anim.slide_left_in_750ms);
			mViewSwitcher.setOutAnimation(Radio.this, R.anim.slide_left_out_750ms);
			// Fills the hidden child before showNext so the slide-in animation already shows the
			// new article.
			startPlaying(mViewSwitcher.getNextView());
			mViewSwitcher.showNext();
		} else {
			// At the end of the issue there is nothing more to play, so the screen lock is
			// released.
			unlockScreenSaver();
		}
	}

	private void playPrevArticle() {
		resetViewMargins(mViewSwitcher.getNextView(), 0);

		if (mIssue != null && !(mIssue.mCurrentSection == 0 && mIssue.mCurrentArticle == 0)) {
			// From article 0 the move goes to the previous section's last article, the one whose
			// index equals that section's article count.
			if (mIssue.mCurrentArticle == 0) {
				mIssue.mCurrentSection--;
				mIssue.mCurrentArticle = mIssue.getArticlesCount(mIssue.mCurrentSection);
			} else {
				mIssue.mCurrentArticle--;
			}
			mViewSwitcher.setInAnimation(Radio.this, R.anim.slide_right_in_750ms);
			mViewSwitcher.setOutAnimation(Radio.this, R.anim.slide_right_out_750ms);
			startPlaying(mViewSwitcher.getNextView());
			mViewSwitcher.showNext();
		}
	}

	private void playNextSection() {
		resetViewMargins(mViewSwitcher.getNextView(), 0);

		if (mIssue != null && !(mIssue.mCurrentSection == mIssue.getSectionsCount())) {
			mIssue.mCurrentArticle = 0;
			mIssue.mCurrentSection++;
			mViewSwitcher.setInAnimation(Radio.this, R.anim.slide_up_in);
			mViewSwitcher.setOutAnimation(Radio.this, R.anim.slide_up_out);
			startPlaying(mViewSwitcher.getNextView());
			mViewSwitcher.showNext();
		}
	}

	private void playPrevSection() {
		resetViewMargins(mViewSwitcher.getNextView(), 0);

		if (mIssue != null && !(mIssue.mCurrentSection == 0)) {
			mIssue.mCurrentArticle = 0;
			mIssue.mCurrentSection--;
			mViewSwitcher.setInAnimation(Radio.this, R.anim.slide_down_in);
			mViewSwitcher.setOutAnimation(Radio.this, R.anim.slide_down_out);
			startPlaying(mViewSwitcher.getNextView());
			mViewSwitcher.showNext();
		}
	}

	protected void gotoSection(int sectionID) {
		// Jumping to the section already shown at its first article does nothing; otherwise the
		// slide direction follows whether the target lies after or before the current section.
		if (mIssue != null && !(sectionID == mIssue.mCurrentSection && mIssue.mCurrentArticle == 0)) {
			if (sectionID > mIssue.mCurrentSection) {
				mViewSwitcher.setInAnimation(Radio.this, R.anim.slide_up_in);
				mViewSwitcher.setOutAnimation(Radio.this, R.anim.slide_up_out);
			} else {
				mViewSwitcher.setInAnimation(Radio.this, R.anim.slide_down_in);
				mViewSwitcher.setOutAnimation(Radio.this, R.anim.slide_down_out);
			}
			mIssue.mCurrentArticle = 0;
			mIssue.mCurrentSection = sectionID;
			startPlaying(mViewSwitcher.getNextView());
			mViewSwitcher.showNext();
		}
	}

	/**
	 * Called after the indices have changed; it fills the given view and prepares the article's
	 * audio, and onPrepared later starts it.
	 */
	private void startPlaying(View view) {
		// The player is reset before it gets a new data source when a previous article has set
		// one.
		if (mPlayerInitialized) {
			mMediaPlayer.reset();
		}
		resetProgress();
		RadioItem.RadioArticle article = mIssue.getArticle(mIssue.mCurrentSection, mIssue.mCurrentArticle);
		// A position with no article skips to the next section, which starts this method again
		// there.
		if (article == null) {
			playNextSection();
			return;
		}
		final TextView articleTitle = (TextView) view.findViewById(R.id.article_preview_title);
		final ImageView articleImage = (ImageView) view.findViewById(R.id.article_preview_image);

		articleTitle.setText(article.getTitle());
		mVoteControl.updateView(article, article.getVoteUser(), article.getVoteLikeCount(), article.getVoteHateCount());

		// The previous image download is cancelled so a late result cannot land on the new
		// article's view.
		if (mArticlePreviewTask != null) {
			mArticlePreviewTask.cancel(true);
		}
		articleImage.setImageBitmap(null);
		articleImage.setVisibility(View.GONE);
		if (article.getImageUrl() != null) {
			mArticlePreviewTask = new BitmapDownloaderTask(articleImage);
			mArticlePreviewTask.execute(article.getImageUrl() + "&scale=" + getArticleImageScale(article));
		}
		// The page preview is downloaded again only when the article is on another page; clearing
		// mArticleRect keeps the highlight from animating across from the old page.
		if (article.getPage() != mCurrentPage) {
			if (mPagePreviewTask != null) {
				mPagePreviewTask.cancel(true);
			}
			mCurrentPage = article.getPage();
			mArticleRect = null;
			mPagePreviewFog.setImageBitmap(null);
			mPagePreview.setImageBitmap(null);
			mPagePreviewTask = new BitmapDownloaderTask(mPagePreview);
			mPagePreviewTask.execute(mIssue.getPageImageUrl(PAGE_PREVIEW_HEIGHT, mCurrentPage));
		}

		RadioItem.Section section = mIssue.getSection(mIssue.mCurrentSection);
		mSectionTitle.setText(String.format("%s - %s", section.getTitle(), article.getPage()));

		final View viewSection = view.findViewById(R.id.section_frame);
		// On a section change the section banner is shown, then faded out over one second starting
		// two seconds later, and the dot pager is rebuilt with one dot for each article index,
		// counting from 0 to the count inclusive.
		if (mLastSection != mIssue.mCurrentSection) {
			viewSection.setVisibility(View.VISIBLE);
			((TextView) viewSection.findViewById(R.id.section_title)).setText(section.getTitle());
			if (viewSection.getAnimation() != null) {
				viewSection.getAnimation().cancel();
			}
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					AlphaAnimation a = new AlphaAnimation(1f, 0f);
					a.setDuration(1000);
					a.setInterpolator(new LinearInterpolator());
					viewSection.startAnimation(a);
					a.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							viewSection.setVisibility(View.GONE);
						}
					});
				}
			}, 2000);
			mLastSection = mIssue.mCurrentSection;
			mDotPage.initView(mIssue.getArticlesCount(mIssue.mCurrentSection) + 1, mIssue.mCurrentArticle);
		} else {
			mDotPage.setCurrentItem(mIssue.mCurrentArticle);
			viewSection.setVisibility(View.GONE);
		}

		try {
			mMediaPlayer.setDataSource(getBaseContext(), Uri.parse(article.getAudioUrl()));
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			unlockScreenSaver();
			return;
		}
		mProgressLoading.setVisibility(View.VISIBLE);
		lockScreenSaver();
		mPlayerInitialized = true;

		if (mIssue.mCurrentSection == 0 && mIssue.mCurrentArticle == 0)
			mPlaybackControlPrev.setEnabled(false);
		else
			mPlaybackControlPrev.setEnabled(true);
		if (isLastArticle())
			mPlaybackControlNext.setEnabled(false);
		else
			mPlaybackControlNext.setEnabled(true);

		// When the page preview is already in place, the highlight is drawn now; while the
		// download is running, its onPostExecute draws it instead.
		if (mPagePreviewTask == null || mPagePreviewTask.getStatus() != AsyncTask.Status.RUNNING)
			showArticleHightlight();
	}

	/**
	 * Returns a percent scale that fits the image bounds within the display width less 50 px and
	 * half the display height, capped at 300. Example: a 500x400 rectangle on an 800x1280 display
	 * gives 750/500 = 1.5 and 640/400 = 1.6, so 150; a 200x100 rectangle gives 375, capped to 300.
	 */
	private int getArticleImageScale(RadioItem.RadioArticle article) {
		int scale;
		Rect articleRect = article.getImageBounds();
		if (articleRect != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			float widthScale = (float) (display.getWidth() - 50) / articleRect.width();
			float heightScale = (float) (display.getHeight() / 2f) / articleRect.height();
			scale = (int) (100 * Math.min(widthScale, heightScale));
			scale = Math.min(ARTICLE_PREVIEW_MAX_SCALE, scale);
		} else {
			scale = ARTICLE_PREVIEW_DEFAULT;
		}
		return scale;
	}

	/**
	 * Paints a fog bitmap the size of the page scaled to the preview's height, dimming everything
	 * except a rounded rectangle over the current article. Example: a preview 600 px high and a
	 * 1000x1500 page give a scale of 0.4 and a 400x600 bitmap.
	 */
	private void showArticleHightlight() {
		final RadioItem.RadioArticle article = mIssue.getArticle(mIssue.mCurrentSection, mIssue.mCurrentArticle);
		final RadioItem.RadioPage page = mIssue.getPage(mCurrentPage);
		if (article == null) {
			return;
		}
		float scale = (float) mPagePreview.getHeight() / page.getHeight();
		int width = (int) Math.ceil(page.getWidth() * scale);
		int height = (int) Math.ceil(page.getHeight() * scale);
		// The bitmap is reused across calls and recreated only when the scaled size changes; when
		// memory runs out, the fog is cleared.
		if (mFogBitmap == null || mFogBitmap.getWidth() != width || mFogBitmap.getHeight() != height) {
			try {
				mFogBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
			} catch (OutOfMemoryError e) {
				mPagePreviewFog.setImageBitmap(null);
				return;
			}
		}

		Canvas canvas = new Canvas(mFogBitmap);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		RectF oldArticleRect = mArticleRect;
		mArticleRect = article.getLayout().getRectF(scale);

		Path highlight = new Path();
		highlight.addRoundRect(mArticleRect, 4.0f, 4.0f, Path.Direction.CW);
		// XOR against the full-bitmap clip leaves everything except the article rectangle, so only
		// the surroundings get the semi-transparent black fill.
		canvas.clipPath(highlight, Region.Op.XOR);
		canvas.drawARGB(136, 0, 0, 0);

		mHighlightMoveAnimation.reset();
		// The first highlight on a page appears at once; later ones slide from the previous
		// rectangle through HighlightMoveAnimation.
		if (oldArticleRect == null) {
			mPagePreviewFog.setImageBitmap(mFogBitmap);
		} else {
			mHighlightMoveAnimation.init(oldArticleRect, mArticleRect);
			mPagePreviewFog.startAnimation(mHighlightMoveAnimation);
		}
	}

	/**
	 * Redraws the fog with each rectangle edge moved linearly from mFrom toward mTo. Example: a
	 * left edge going from 10 to 110 at time 0.5 is drawn at 60.
	 */
	private void showArticleHightlightMovement(RectF mFrom, RectF mTo, float interpolatedTime) {
		Canvas canvas = new Canvas(mFogBitmap);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		Path highlight = new Path();
		RectF moving = new RectF(mFrom);
		moving.left += (mTo.left - mFrom.left) * interpolatedTime;
		moving.top += (mTo.top - mFrom.top) * interpolatedTime;
		moving.right += (mTo.right - mFrom.right) * interpolatedTime;
		moving.bottom += (mTo.bottom - mFrom.bottom) * interpolatedTime;
		highlight.addRoundRect(moving, 4.0f, 4.0f, Path.Direction.CW);
		canvas.clipPath(highlight, Region.Op.XOR);
		canvas.drawARGB(136, 0, 0, 0);

		// The bitmap is changed in place, so the view has to be told to redraw.
		mPagePreviewFog.invalidate();
	}

	private GestureDetector.OnGestureListener createGestureListener() {
		return new GestureListener();
	}

	/**
	 * Drags move the current view with the finger and record a direction for the touch listener;
	 * flings navigate at once.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// From Honeycomb on, the view's bounds are moved directly; older platforms shift the
			// view's margins instead, which the navigation methods later reset.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				return onScrollInternal(e1, e2, distanceX, distanceY);
			return onScrollInsternal_2x(e1, e2, distanceX, distanceY);
		}

		private boolean onScrollInternal(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (mIssue != null) {
				View v = mViewSwitcher.getCurrentView();
				// The axis is chosen by the larger distance on the first movement, then stays
				// locked for the rest of the drag through mScrollDirection.
				if ((mScrollDirection == null && Math.abs(distanceX) > Math.abs(distanceY))
						|| ScrollDirection.isHorizontalDirection(mScrollDirection)) {
					// horizontal scroll
					if ((distanceX < 0 && mIssue.mCurrentArticle == 0 && mIssue.mCurrentSection == 0)
							|| (distanceX > 0 && isLastArticle())) {
						return false;
					}
					mScrollDirection = distanceX > 0 ? ScrollDirection.NextArticle : ScrollDirection.PreviousArticle;
					v.setLeft(v.getLeft() - (int) distanceX);
					v.setRight(v.getRight() - (int) distanceX);
				} else {
					// vertical scroll
					if ((distanceY < 0 && mIssue.mCurrentSection == 0)
							|| (distanceY > 0 && mIssue.mCurrentSection == mIssue.getSectionsCount())) {
						return false;
					}
					mScrollDirection = distanceY > 0 ? ScrollDirection.NextSection : ScrollDirection.PreviousSection;
					v.setTop(v.getTop() - (int) distanceY);
					v.setBottom(v.getBottom() - (int) distanceY);
				}
				return true;
			}
			return false;
		}

		private boolean onScrollInsternal_2x(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (mIssue != null) {
				View v = mViewSwitcher.getCurrentView();
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
				if ((mScrollDirection == null && Math.abs(distanceX) > Math.abs(distanceY))
						|| ScrollDirection.isHorizontalDirection(mScrollDirection)) {
					// horizontal scroll
					if ((distanceX < 0 && mIssue.mCurrentArticle == 0 && mIssue.mCurrentSection == 0)
							|| (distanceX > 0 && isLastArticle())) {
						return false;
					}
					mScrollDirection = distanceX > 0 ? ScrollDirection.NextArticle : ScrollDirection.PreviousArticle;
					params.leftMargin -= (int) distanceX;
				} else {
					// vertical scroll
					if ((distanceY < 0 && mIssue.mCurrentSection == 0)
							|| (distanceY > 0 && mIssue.mCurrentSection == mIssue.getSectionsCount())) {
						return false;
					}
					mScrollDirection = distanceY > 0 ? ScrollDirection.NextSection : ScrollDirection.PreviousSection;
					params.topMargin -= (int) distanceY;
				}
				v.setLayoutParams(params);
				return true;
			}
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Clearing the direction, together with returning true, keeps the touch listener from
			// making a second move on the same ACTION_UP.
			mScrollDirection = null;
			// A leftward or upward fling has negative velocity and moves forward; a rightward or
			// downward one moves back.
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				// horizontal fling
				if (velocityX < 0) {
					playNextArticle();
				} else {
					playPrevArticle();
				}
			} else {
				// vertical fling
				if (velocityY < 0) {
					playNextSection();
				} else {
					playPrevSection();
				}
			}
			return true;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mPlaybackControlPlay.setImageResource(android.R.drawable.ic_media_play);
		playNextArticle();
	}

	private void setPlaybackLeft(String text) {
		mPlaybackLeft.setText(text);
		mPlaybackLeft.setVisibility(View.VISIBLE);
	}

	private void setPlaybackLeft(long duration, long currentPosition) {
		// Shows remaining time as m:ss, for example a duration of 185000 ms at position 65000 ms
		// leaves 120000 ms, shown as 2:00. The label stays hidden for unknown or zero durations
		// and for anything of 59 minutes or more, which the format cannot show.
		mPlaybackLeft.setText(mPlaybackTimeFormat.format(new Date(Math.abs(duration - currentPosition))));
		mPlaybackLeft.setVisibility(duration > 0 && duration < MAX_DURATION_ALLOWED
				&& currentPosition < MAX_DURATION_ALLOWED ? View.VISIBLE : View.INVISIBLE);
	}

	private void resetProgress() {
		setPlaybackLeft(getString(R.string.media_000));
		mPlaybackPlayed.setText(R.string.media_000);
		mPlaybackProgress.setProgress(0);
		mPlaybackProgress.setSecondaryProgress(0);
	}

	private void mMediaPlayerStart() {
		// MediaPlayer.start is called from a new thread, so this method returns before the player
		// has started.
		new Thread() {
			@Override
			public void run() {
				mMediaPlayer.start();
			}
		}.start();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Preparation can finish after the activity has started closing, and then nothing more
		// happens.
		if (isFinishing()) {
			return;
		}
		mProgressLoading.setVisibility(View.GONE);
		int duration = mMediaPlayer.getDuration();
		// The progress bar runs in milliseconds, so positions and buffering both map directly onto
		// it.
		mPlaybackProgress.setMax(duration);
		setPlaybackLeft(duration, 0);

		// Starts only when the phone is idle and the user has not paused; otherwise the prepared
		// article waits for playPause.
		if (AudioServiceUtils.isTelephoneIdle() && !mPlayerStopped) {
			AudioServiceUtils.requestAudioFocus(Radio.this, mMediaPlayer, Radio.this);
			mMediaPlayerStart();
			lockScreenSaver();
			mPlaybackControlPlay.setImageResource(android.R.drawable.ic_media_pause);
			delayProgressUpdate();
		}
	}

	@Override
	public void audioServiceMediaPlayerStateChanged(MediaPlayer mediaPlayer) {
		// A non-null player brings this activity's state in line with that player through
		// playPause(false).
		if (mediaPlayer != null) {
			playPause(false);
		}
	}

	private void delayProgressUpdate() {
		// Removing the queued message first keeps only one tick pending, however often playback
		// restarts.
		mHandler.removeMessages(MESSAGE_PROGRESS_UPDATE);
		Message message = new Message();
		message.what = MESSAGE_PROGRESS_UPDATE;
		mHandler.sendMessageDelayed(message, 1000);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Converts the buffered percent into progress units. Example: a maximum of 200000 ms and
		// 25% buffered give a secondary progress of 50000.
		mPlaybackProgress.setSecondaryProgress(Math.round(percent * (float) mPlaybackProgress.getMax() / 100));
	}

	private void showOrderPopup() {
		OrderHelper orderHelper = GApp.sInstance.getAccountController().createOrderHelper();
		orderHelper.setActivity(Radio.this);
		// The issue id is the cid followed by the issue date as yyyyMMdd.
		orderHelper.setIssue(String.format("%s%s", mCid, new SimpleDateFormat("yyyyMMdd").format(mIssueDate)));
		orderHelper.setOrderCompleteListener(new OrderHelper.OnOrderCompleteListener() {
			@Override
			public void onOrderComplete(boolean orderCompeted) {
				// A completed order resumes playback and turns off the free-limit checks in
				// mProgressUpdate.
				if (orderCompeted) {
					playPause();
					mLicenseWasPurchased = true;
				}
			}
		});
		orderHelper.setAuthorizationListener(new OrderHelper.OnAuthorizationListener() {
			@Override
			public void onRegister() {
				startActivity(GApp.sInstance.getPageController().getRegistrationIntent());
			}

			@Override
			public void onAuthorize() {
				startActivity(GApp.sInstance.getPageController().getAuthorization());
			}
		});
		orderHelper.confirmOrder();
	}

	private void showToc(View v) {
		// The list is built once for each popup instance, with each item's id set to its section
		// index as text; picking an item dismisses the list and jumps to that section.
		if (mTocPopup == null) {
			mTocPopup = new PopupListView(v);
			PopupListView.IdString[] items = new PopupListView.IdString[mIssue.getSectionsCount() + 1];
			for (int i = 0; i < mIssue.getSectionsCount() + 1; i++) {
				items[i] = new PopupListView.IdString(String.format("%s", i), mIssue.getSection(i).getTitle());
			}
			mTocPopup.setItems(items);
			mTocPopup.hideTitle();
			mTocPopup.setOnListItemClickListener(new PopupListView.OnListItemClickListener() {
				@Override
				public void onListItemClick(String itemId) {
					mTocPopup.dismiss();
					gotoSection(Integer.parseInt(itemId));
				}
			});
		}
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Width is capped at 320 px, and the height matches the main frame, so the list covers the
		// content below its anchor.
		mTocPopup.setWidth(Math.min(display.getWidth(), 320));
		mTocPopup.setHeight(findViewById(R.id.main_frame).getHeight());

		mTocPopup.showAsDropDown(v);
	}

	private AudioServiceUtils.IncomingCallsListener mIncomingCallsListener = new AudioServiceUtils.IncomingCallsListener() {

		@Override
		public void onCallStateChanged(boolean stateCalling) {
			// An incoming or active call pauses playback; it resumes only when the user starts it
			// again.
			if (stateCalling && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				playPause();
			}
		}

	};

	/**
	 * Downloads an image from a URL and puts it in an ImageView held weakly, so a pending download
	 * does not keep a discarded view in memory.
	 */
	class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		private final WeakReference<ImageView> mImageView;

		public BitmapDownloaderTask(ImageView imageView) {
			mImageView = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			InputStream is = null;
			try {
				URL url = new URL(params[0]);
				is = (InputStream) url.getContent();

				// Checked after the connection opens, so a cancelled task, a finishing activity or
				// a collected view skips the decode.
				if (isFinishing() || isCancelled() || mImageView.get() == null) {
					return null;
				}

				return BitmapFactory.decodeStream(is);
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				FileUtil.closeStream(is);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Bitmaps that will not be shown are recycled at once rather than left for the garbage
			// collector.
			if (isCancelled() || isFinishing()) {
				if (bitmap != null) {
					bitmap.recycle();
				}
				return;
			}
			ImageView imageView = mImageView.get();
			if (imageView != null) {
				// A null result clears the view's image but leaves the view's visibility as it
				// was.
				if (bitmap != null) {
					imageView.setVisibility(View.VISIBLE);
				}
				imageView.setImageBitmap(bitmap);
				// A finished page preview also triggers the highlight, which waits for this when
				// the page has changed.
				if (imageView == mPagePreview) {
					mPagePreviewBitmap = bitmap;
					showArticleHightlight();
				}
			} else if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * A 750 ms linear animation that transforms nothing itself; each frame redraws the fog bitmap
	 * with the highlight partway between two rectangles, so init must be called before it starts.
	 */
	class HighlightMoveAnimation extends Animation {
		private RectF mFrom;
		private RectF mTo;

		public HighlightMoveAnimation() {
			setInterpolator(new LinearInterpolator());
			setDuration(750);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			showArticleHightlightMovement(mFrom, mTo, interpolatedTime);
		}

		public void init(RectF from, RectF to) {
			mFrom = from;
			mTo = to;
		}
	}

	/**
	 * Holds a screen-bright wake lock while audio plays so the display stays on; at most one lock
	 * is held, and unlockScreenSaver releases it.
	 */
	void lockScreenSaver() {
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "PressReader newspaper reading");
			wakeLock.acquire();
			Log.d("Lock Tag", "locked");
		}
	}

	void unlockScreenSaver() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
			Log.d("Lock Tag", "unlocked");
		}
	}

	/**
	 * Reset view margins to prevent shifting left over from scrolling
	 * 
	 * @param v
	 *            - view to reset
	 * @param margin
	 *            - margin applied to all sides
	 */
	private void resetViewMargins(View v, int margin) {
		// The view's parent must give it MarginLayoutParams, or this cast fails.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		params.setMargins(margin, margin, margin, margin);
		v.setLayoutParams(params);
	}
}
