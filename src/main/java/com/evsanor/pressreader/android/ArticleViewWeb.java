/*
 * Shows the articles of the current library issue as swipeable text pages and can stream each
 * article's audio. onCreate finds the library item and the requested article, copies the issue's
 * flat article list, and initView builds the toolbar, the ViewPager and the media player. Every
 * page change updates mArticle, mArticlePosition, the subtitle and the prev/next buttons, and
 * stops any audio. The listen button either pauses, resumes, or starts a background thread that
 * asks the server for an audio URL and then prepares mMediaPlayer asynchronously. Leaving through
 * the page button or Back returns the current article's page number to the caller.
 */
package com.evsanor.pressreader.android;

import app.actions2.IdleTimeoutActivity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Process;
import android.sax.EndTextElementListener;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsanor.pressreader.android.core.AudioServiceUtils;
import com.evsanor.pressreader.android.core.BaseChecker;
import com.evsanor.pressreader.android.core.GoogleAnalytics;
import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.MyLibraryItem;
import com.evsanor.pressreader.android.core.NDWrapper;
import com.evsanor.pressreader.android.core.NetworkConnectionChecker;
import com.evsanor.pressreader.android.core.Sharing;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.view.ArticleTextWebView;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The AudioServiceListener callback at the end of the class is empty, so playback state is tracked
 * only through mMediaPlayerState and the player listeners.
 */
public class ArticleViewWeb extends IdleTimeoutActivity implements AudioServiceUtils.AudioServiceListener {
    /**
     * Needed because isPlaying() is false both when paused and when stopped: PAUSED resumes with
     * start(), while STOPPED has to fetch an audio URL again.
     */
    private enum MediaPlayerSate { STARTED, PAUSED, STOPPED };

    /**
     * Milliseconds the watchdog thread waits, once the audio URL has arrived, before it interrupts
     * mAudioThread.
     */
    private static final int AUDIO_CONNECT_TIMEOUT = 10000;
    /**
     * Polling period of the watchdog, so the interrupt lands at most about 500 ms after the 10000
     * ms deadline.
     */
    private static final int AUDIO_RETRY_INTERVAL = 500;

    /**
     * Replaced by a fresh instance from initMediaPlayer whenever playback is stopped through
     * stopPlaying or onStop.
     */
    private MediaPlayer mMediaPlayer;
    private MediaPlayerSate mMediaPlayerState = MediaPlayerSate.STOPPED;
    private ProgressDialog mProgressDialog;
    private MyLibraryItem mItem;
    private Article mArticle;
    /**
     * Despite its name this is a ViewPager, and its children are the ArticleTextWebView pages the
     * adapter creates.
     */
    private ViewPager mViewSwitcher;
    /**
     * mArticlePosition indexes this list and is kept equal to the pager's current item.
     */
    private List<Article> mArticles;
    private int mArticlePosition;
    /**
     * Background thread that fetches the audio URL; interrupting it cancels the fetch, because the
     * URL listener checks its interrupted flag.
     */
    private Thread mAudioThread;

    // Incoming calls listener
    private AudioServiceUtils.IncomingCallsListener mIncomingCallsListener = new AudioServiceUtils.IncomingCallsListener() {
        @Override
        public void onCallStateChanged(boolean calling) {
            // Runs on any call-state change, whatever the value of calling: it releases audio
            // focus, stops and resets a playing player in place and cancels a pending URL fetch. A
            // paused player is left paused.
            AudioServiceUtils.abandonAudioFocus(ArticleViewWeb.this);
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayerState = MediaPlayerSate.STOPPED;
                ((ImageView) findViewById(R.id.control_listen)).setImageResource(R.drawable.radio);
            }
            
            if (mAudioThread != null && mAudioThread.isAlive()) {
                mAudioThread.interrupt();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The item comes first from MyLibraryItem.getCurrent(), then from the id saved under
        // "current_issue_id"; if both fail the activity ends with result code 1.
        super.onCreate(savedInstanceState);
        
        mItem = MyLibraryItem.getCurrent();
        if (mItem == null) {
            String itemId = savedInstanceState != null ? savedInstanceState.getString("current_issue_id") : null;
            if (itemId != null) {
                mItem = MyLibraryItem.findItem(itemId);
            }
            
            if (mItem == null) {
                setResult(1);
                finish();
                return;
            }
            
            // Makes the restored item current again, so later getCurrent() calls find it.
            mItem.setAsCurrent();
        }
        Issue issue = mItem.getLayout();
        if (issue != null) {
            // The article id arrives as a UUID string in the intent extras; UUID.fromString throws
            // on a malformed string.
            mArticle = issue.getArticle(UUID.fromString(getIntent().getExtras().getString("com.evsanor.pressreader.android.ArticleId")));
        }
        
        // A missing layout or an unknown article id ends the activity with result code 1, the same
        // as a missing item.
        if (issue == null || mArticle == null) {
            setResult(1);
            finish();
            return;
        }
        
        // The pager works on this copied list, not on the issue's own list.
        mArticles = new ArrayList<Article>(mItem.getLayout().getFlatArticles());
        mArticlePosition = mArticles.indexOf(mArticle);
        // Re-reading through the index makes mArticle the instance held in mArticles, which is the
        // one page changes later assign.
        mArticle = mArticles.get(mArticlePosition);
        initView();
    }
    
    /**
     * Order matters: the pager is created before its first use, and initMediaPlayer runs before
     * any listen click or onStop can reach mMediaPlayer.
     */
    private void initView() {
        setContentView(R.layout.article_text_webview);

        // Toolbar gradient
        Drawable[] items = new Drawable[3];
        // Gradient (top part)
        float outerR[] = new float[] { 4, 4, 4, 4, 0, 0, 0, 0 };
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two top corners are rounded, by 4 px.
        ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        mDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // The shader is rebuilt on every resize, so the light-to-dark gray gradient always
                // spans the toolbar's full height.
                LinearGradient linearGradient = new LinearGradient(0, 0, 0, height,
                        0xffd4d4d4, 0xffababab,
                        Shader.TileMode.CLAMP);
                return linearGradient;
            }
        });
        items[0] = mDrawable;

        // Top border (light)
        ShapeDrawable topBorder = new ShapeDrawable(new RoundRectShape(outerR, new RectF(.1f, 1f, .1f, .1f), outerR));
        // Insets of 1 at the top and 0.1 on the other sides make this ring a one-pixel light line
        // along the top edge, with the gradient showing through its inner hole.
        topBorder.getPaint().setColor(0xfff2f2f2);
        items[1] = topBorder;

        // Bottom border (dark)
        ShapeDrawable bottomBorder = new ShapeDrawable(new RoundRectShape(outerR, new RectF(.1f, .1f, .1f, 1f), outerR));
        // The same ring with its 1 px inset at the bottom draws the dark lower edge.
        bottomBorder.getPaint().setColor(0xff939393);
        items[2] = bottomBorder;

        // LayerDrawable draws in array order, so both border rings are painted over the gradient.
        LayerDrawable layerDrawable = new LayerDrawable(items);
        findViewById(R.id.textview_toolbar).setBackgroundDrawable(layerDrawable);

        findViewById(R.id.textview_tbbtn_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                stopPlaying();
                // Returns RESULT_CANCELED with the current article's page number, the same result
                // the Back key produces in onKeyDown.
                setResult(RESULT_CANCELED, new Intent().putExtra("com.evsanor.pressreader.android.PageNumber", mArticle.getPage().getNumber()));
                finish();
            }
        });

        // Network availability is checked only here; offline, share and listen get disabled icons
        // and no click listeners, and this class does not check again.
        if (NetworkConnectionChecker.isNetworkAvailable()) {
            findViewById(R.id.control_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Sharing sharing = new Sharing(ArticleViewWeb.this, mArticle);
                    // Boolean.parseBoolean is true only for "true" in any case, so any other value
                    // of hide_sharing passes true.
                    sharing.showSelectorDialog(!Boolean.parseBoolean(getString(R.string.hide_sharing)));
                }
            });

            findViewById(R.id.control_listen).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onListenMenuItemChosen();
                }
            });
        } else {
            ((ImageView) findViewById(R.id.control_share)).setImageResource(R.drawable.share_dis);
            ((ImageView) findViewById(R.id.control_listen)).setImageResource(R.drawable.radio_dis);
        }

        findViewById(R.id.control_font_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // instantiateItem inserts each page at child index 0, so child 0 is the page
                // created most recently. The size change is asked of that page alone, and when it
                // reports a change every live page reapplies its font size.
                if (((ArticleTextWebView)mViewSwitcher.getChildAt(0)).decreaseFontSize()) {
                    for (int i = 0; i < mViewSwitcher.getChildCount(); i++)
                        (((ArticleTextWebView)mViewSwitcher.getChildAt(i))).updateFontSize();
                }
            }
        });
        findViewById(R.id.control_font_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the minus button: one page changes the size, then every live child
                // refreshes.
                if (((ArticleTextWebView)mViewSwitcher.getChildAt(0)).increaseFontSize()) {
                    for (int i = 0; i < mViewSwitcher.getChildCount(); i++)
                        (((ArticleTextWebView)mViewSwitcher.getChildAt(i))).updateFontSize();
                }
            }
        });
        mViewSwitcher = (ViewPager) findViewById(R.id.web_view_switcher);
        // onPageSelected fires for swipes and for setCurrentItem calls, keeping mArticle, the
        // subtitle and the nav buttons in step and stopping the previous article's audio.
        mViewSwitcher.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                mArticlePosition = arg0;
                mArticle = mArticles.get(mArticlePosition);
                updateSubtitle();
                syncNavButtons();
                stopPlaying();
            }
        });
        // Pages are built from mArticles on demand; a page removed by destroyItem is created anew
        // if the user returns to it.
        mViewSwitcher.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mArticles.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ArticleTextWebView textView = new ArticleTextWebView(ArticleViewWeb.this);
                textView.showArticle(mArticles.get(position));
                // Inserting at index 0 is why the font handlers treat child 0 as the most recently
                // created page.
                container.addView(textView, 0);
                return textView;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the view itself, so a plain identity check is enough.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Opens at the requested article, and the nav buttons are synced directly for this
        // starting position.
        mViewSwitcher.setCurrentItem(mArticlePosition);
        syncNavButtons();

        initMediaPlayer();

        // Set header
        ((TextView) findViewById(R.id.textview_title)).setText(mItem.getTitle());
        updateSubtitle();
    }

    /**
     * Builds a player and its listeners; the stop paths call this to swap in a fresh player and
     * leave the old one to stopMediaPlayer.
     */
    private void initMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        // A partial wake lock keeps the CPU running during playback even after the screen turns
        // off.
        mMediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After playback ends the player is reset to idle and the listen icon shows play
                // again.
                mp.reset();
                ((ImageView) findViewById(R.id.control_listen)).setImageResource(R.drawable.radio);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false below makes MediaPlayer also call the completion listener, which
                // resets the player and the icon a second time.
                mp.reset();
                ((ImageView) findViewById(R.id.control_listen)).setImageResource(R.drawable.radio);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error toast is skipped while the activity is finishing or a call is
                        // in progress.
                        if (!isFinishing() && AudioServiceUtils.isTelephoneIdle()) {
                            Toast.makeText(ArticleViewWeb.this, getString(R.string.dlg_article_playback_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                return false;
            }
        });
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // When the activity is finishing or the phone is busy, the prepared player stays
                // unstarted and mMediaPlayerState is left unchanged.
                if (!isFinishing() && AudioServiceUtils.isTelephoneIdle()) {
                    mMediaPlayer.start();
                    ((ImageView) findViewById(R.id.control_listen)).setImageResource(R.drawable.radio_pause);
                    mMediaPlayerState = MediaPlayerSate.STARTED;
                }
            }
        });
    }

    /**
     * The subtitle is the section of the page the current article sits on.
     */
    private void updateSubtitle() {
        ((TextView) findViewById(R.id.textview_subtitle)).setText(mArticle.getPage().getSection());
    }

    @Override
    public void onResume() {
        super.onResume();

        GoogleAnalytics.view("/pressreader/read/text");

        // The listener is removed in onStop, so calls interrupt audio only between resume and
        // stop.
        AudioServiceUtils.listenForIncomingCalls(mIncomingCallsListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Refresh the article views after a short delay
        HandlerHolder.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mViewSwitcher.getChildCount(); i++) {
                    ((ArticleTextWebView)mViewSwitcher.getChildAt(i)).updateView();
                }
            }
        }, 125);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back acts like the page button; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopPlaying();
            setResult(RESULT_CANCELED, new Intent().putExtra("com.evsanor.pressreader.android.PageNumber", mArticle.getPage().getNumber()));
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Releases focus and stops call tracking; a playing player is swapped out and stopped in
        // the background, while a paused one is kept with state PAUSED.
        AudioServiceUtils.abandonAudioFocus(this);
        AudioServiceUtils.stopListeningForCalls();
        if (mMediaPlayer.isPlaying()) {
            MediaPlayer mediaPlayer = mMediaPlayer;
            initMediaPlayer();
            stopMediaPlayer(mediaPlayer);
            mMediaPlayerState = MediaPlayerSate.STOPPED;
        }
        
        if (mAudioThread != null && mAudioThread.isAlive()) {
            mAudioThread.interrupt();
        }
    }

    /**
     * The error listener is cleared first, so a failing stop or reset on the old player cannot
     * reset the icon or show a toast. stop and reset run on a new thread so the UI thread is never
     * blocked, and any Throwable, such as an IllegalStateException from the player's state, is
     * only printed.
     */
    private static void stopMediaPlayer(final MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Swaps the player even when nothing is playing, and swallows exceptions so navigation always
     * proceeds.
     */
    private void stopPlaying() {
        if (mMediaPlayer != null) {
            try {
                AudioServiceUtils.abandonAudioFocus(this);
                MediaPlayer mediaPlayer = mMediaPlayer;
                initMediaPlayer();
                stopMediaPlayer(mediaPlayer);
                mMediaPlayerState = MediaPlayerSate.STOPPED;
                ((ImageView) findViewById(R.id.control_listen)).setImageResource(R.drawable.radio);
            } catch (Exception e) {
                // Nothing to do
            }
        }
    }

    /**
     * Takes a View, the signature Android requires for onClick handlers declared in layout XML.
     */
    public void onShowNextBtnClicked(View btn) {
        showNextArticle();
    }

    public void onShowPrevBtnClicked(View btn) {
        showPrevArticle();
    }

    /**
     * Nothing happens at the first article; otherwise audio stops before the move, and the smooth
     * scroll fires onPageSelected, which repeats these updates.
     */
    private void showPrevArticle() {
        if (mArticlePosition > 0) {
            stopPlaying();
            mArticlePosition--;
            syncNavButtons();
            mViewSwitcher.setCurrentItem(mArticlePosition, true);
        }
    }

    /**
     * Example: with 5 articles at position 4, Next is disabled and Prev enabled; with a single
     * article both are disabled.
     */
    private void syncNavButtons() {
        if (mArticlePosition < mArticles.size() - 1) {
            findViewById(R.id.textview_tbbtn_next).setEnabled(true);
        } else {
            findViewById(R.id.textview_tbbtn_next).setEnabled(false);
        }
        if (mArticlePosition > 0) {
            findViewById(R.id.textview_tbbtn_prev).setEnabled(true);
        } else {
            findViewById(R.id.textview_tbbtn_prev).setEnabled(false);
        }
    }

    /**
     * Mirror of showPrevArticle, bounded by the last index mArticles.size() - 1.
     */
    private void showNextArticle() {
        if (mArticlePosition < mArticles.size() - 1) {
            stopPlaying();
            mArticlePosition++;
            syncNavButtons();
            mViewSwitcher.setCurrentItem(mArticlePosition, true);
        }
    }

    /**
     * A three-way toggle: playing pauses, STOPPED checks the network and fetches audio, and PAUSED
     * resumes with start().
     */
    public void onListenMenuItemChosen() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mMediaPlayerState = MediaPlayerSate.PAUSED;
            ((ImageView) findViewById(R.id.control_listen)).setImageResource(R.drawable.radio);
        } else if (mMediaPlayerState == MediaPlayerSate.STOPPED) {
            new NetworkConnectionChecker(this)
                .setPositiveResult(new BaseChecker.OnPositiveResult() {
                    @Override
                    public void onPositiveResult() {
                        listenToArticle();
                    }
                })
                .check();
        } else {
            mMediaPlayer.start();
            mMediaPlayerState = MediaPlayerSate.STARTED;
            ((ImageView) findViewById(R.id.control_listen)).setImageResource(R.drawable.radio_pause);
        }
    }

    /**
     * Works only while the activity is live and the phone is idle. It cancels an earlier fetch,
     * builds a new one, stops current playback in place, shows a cancellable progress dialog and
     * only then starts the thread, so mProgressDialog is already set when the thread's callbacks
     * dismiss it.
     */
    private void listenToArticle() {
        if (!isFinishing() && AudioServiceUtils.isTelephoneIdle()) {
            if (mAudioThread != null && mAudioThread.isAlive()) {
                mAudioThread.interrupt();
            }
            
            mAudioThread = new Thread() {
                @Override
                public void run() {
                    // Audio priority lets the fetch compete with foreground work.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
                    HttpRequestHelper request = new HttpRequestHelper("get-article-audio-url");
                    // The request body carries the issue id and the id of whichever article is
                    // current when the thread runs.
                    request.setRequestBody(String.format("<issueid>%s</issueid><articleid>%s</articleid>", mItem.getIssueId(), mArticle.getArticleId()));
                    // Called with the text of the article-audio-url element once its end is
                    // parsed.
                    request.getResponseElement().getChild("article-audio-url").setEndTextElementListener(new EndTextElementListener() {
                        @Override
                        public void end(final String audioUrl) {
                            // The result is dropped if the fetch was cancelled or the activity is
                            // finishing.
                            if (!mAudioThread.isInterrupted() && !isFinishing()) {
                                // An empty or null URL means the article has no stream, so a tip
                                // dialog is shown instead.
                                if (TextUtils.isEmpty(audioUrl)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isFinishing()) {
                                                // Flipped on the first OK click, so repeated clicks
                                                // dismiss the dialog at most once.
                                                final NDWrapper<Boolean> okBtnClicked = new NDWrapper<Boolean>(false);
        
                                                new AlertDialog.Builder(ArticleViewWeb.this)
                                                    .setTitle(R.string.dlg_title_tip)
                                                    .setMessage(R.string.dlg_article_no_streaming)
                                                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            if (!okBtnClicked.value) {
                                                                okBtnClicked.value = true;
        
                                                                if (!isFinishing()) {
                                                                    dialog.dismiss();
                                                                }
                                                            }
                                                        }
                                                    })
                                                    .show();
                                            }
                                        }
                                    });
                                    mProgressDialog.dismiss();
                                } else {
                                    try {
                                        // Watchdog: while mAudioThread is alive it polls every 500
                                        // ms. For example, started at time t, it interrupts the
                                        // thread at the first check after t+10000, about t+10500
                                        // at the latest.
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                long stopTime = System.currentTimeMillis() + AUDIO_CONNECT_TIMEOUT;
                                                while (mAudioThread.isAlive()) {
                                                    if (System.currentTimeMillis() > stopTime) {
                                                        mAudioThread.interrupt();
                                                        break;
                                                    }
                                                    else {
                                                        try {
                                                            Thread.sleep(AUDIO_RETRY_INTERVAL);
                                                        } catch (InterruptedException e) {
                                                            // Nothing to do
                                                        }
                                                    }
                                                }
                                            }
                                        }.start();
        
                                        // Focus is taken before loading. reset() returns the
                                        // player to idle, the state setDataSource requires, and
                                        // prepareAsync returns at once, leaving onPrepared to
                                        // start playback.
                                        AudioServiceUtils.requestAudioFocus(ArticleViewWeb.this, mMediaPlayer, ArticleViewWeb.this);
                                        mMediaPlayer.reset();
                                        mMediaPlayer.setDataSource(GApp.sInstance, Uri.parse(audioUrl));
                                        mMediaPlayer.prepareAsync();
                                    } catch (Exception ex) {
                                        // Any failure while loading releases focus, resets the
                                        // player and shows a playback-error toast.
                                        AudioServiceUtils.abandonAudioFocus(ArticleViewWeb.this);
                                        mMediaPlayer.reset();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFinishing() && AudioServiceUtils.isTelephoneIdle()) {
                                                    Toast.makeText(ArticleViewWeb.this, getString(R.string.dlg_article_playback_error), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } finally {
                                        // The loading dialog closes whether loading succeeded or
                                        // failed, before playback itself has started.
                                        if (!isFinishing()) {
                                            mProgressDialog.dismiss();
                                        }
                                    }
                                }
                            }
                        }
                    });
        
                    try {
                        // Sends the request and parses the response, which triggers the URL
                        // listener above.
                        request.sendRequest();
                    } catch (final SocketTimeoutException ste) {
                        // A timeout offers a retry message; the dialog uses the same
                        // first-click-only OK handling.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    final NDWrapper<Boolean> okBtnClicked = new NDWrapper<Boolean>(false);
        
                                    new AlertDialog.Builder(ArticleViewWeb.this)
                                    .setTitle(R.string.error_dialog_title)
                                    .setMessage(R.string.error_contacting_server_retry)
                                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (!okBtnClicked.value) {
                                                okBtnClicked.value = true;
        
                                                if (!isFinishing()) {
                                                    dialog.dismiss();
                                                }
                                            }
                                        }
                                    })
                                    .show();
                                }
                            }
                        });
                        mProgressDialog.dismiss();
                    } catch (Exception e) {
                        // Other failures are only logged, but the loading dialog is still
                        // dismissed so no spinner stays on screen.
                        e.printStackTrace();
                        mProgressDialog.dismiss();
                    }
                }
            };
            
            // Audio from the current article is stopped in place, without swapping the player,
            // before the new fetch.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayerState = MediaPlayerSate.STOPPED;
                ((ImageView) findViewById(R.id.control_listen)).setImageResource(R.drawable.radio);
            }
    
            // The arguments are title, message, indeterminate=false and cancelable=true;
            // cancelling releases focus, resets the player, restores the icon and interrupts the
            // fetch.
            mProgressDialog = ProgressDialog.show(this, "",
                    getString(R.string.dlg_loading),
                    false,
                    true,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            AudioServiceUtils.abandonAudioFocus(ArticleViewWeb.this);
                            mMediaPlayer.reset();
                            ((ImageView) findViewById(R.id.control_listen)).setImageResource(R.drawable.radio);
                            
                            if (mAudioThread != null && mAudioThread.isAlive()) {
                                mAudioThread.interrupt();
                            }
                        }
                    });
            // The thread starts last, after the dialog and player state it relies on are in place.
            mAudioThread.start();
        }
    }

    /**
     * Player state changes reported by the audio service are ignored here.
     */
    @Override
    public void audioServiceMediaPlayerStateChanged(MediaPlayer player) {
    }
}
