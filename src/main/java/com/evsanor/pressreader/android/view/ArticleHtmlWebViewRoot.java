/*
 * A fragment that shows the HTML article view over a page view group. show and hide cross-fade
 * between the two, and a pair of flags keeps a second transition from starting while one runs.
 * Controller callbacks arrive through the Listener methods and become toolbar slide animations,
 * activity launches or calls on the fragment's own Listener. The fragment depends on its view
 * existing: init must run after onCreateView, and show and hide after init.
 */
package com.evsanor.pressreader.android.view;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.MyLibraryItem;
import com.evsanor.pressreader.android.core.NetworkConnectionChecker;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.Sharing;
import com.evsanor.pressreader.android.core.TranslationLanguages;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.core.resources.ResourceUrl;
import com.evsanor.pressreader.android.core.resources.ResourceUrlDownloader;

import java.util.LinkedList;

public class ArticleHtmlWebViewRoot extends Fragment implements
		ArticleHtmlController.Listener {

	/**
	 * Length in milliseconds of both the fade-in in show and the fade-out in hide.
	 */
	private static final int ANIMATION_DURATION = 500;

	/**
	 * The page view passed to init. hide makes it visible underneath before fading, and show hides
	 * it once the article is fully opaque. It is cleared in onDestroy.
	 */
	private ViewGroup viewGroup;
	private View mToolbar;
	
	private View mActionButton;
	
	private TextView textview_title;
	private ArticleHtmlWebView mArticleHTMLWebView;
	private final Handler mHandler = new Handler();

	/**
	 * Each flag is set when hide or show starts and cleared when its animation ends. Each method
	 * returns early while either flag is set, so only one transition runs at a time.
	 */
	private volatile boolean startedHandleHide;
	private volatile boolean startedHandleShow;

	/**
	 * Set by the host and cleared in onDestroy; every use checks it for null first.
	 */
	public Listener listener;

	public interface Listener {

		public void onHide(Article article, boolean finish, boolean zoomArticle);

		public void onPreviewLoaded(Bitmap bitmap);
	}

	/**
	 * Returns null until init has run, and again after the inner web view is detached.
	 */
	public ArticleHtmlController getArticleController() {
		return mArticleHTMLWebView.getArticleController();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return initView(inflater, container);
	}    

    
	@SuppressWarnings("deprecation")
	private View initView(LayoutInflater inflater, ViewGroup container) {

        // With attachToRoot true, inflate returns container itself rather than the inflated
        // layout, so the root and the fragment's view are the container. This holds only when
        // container is non-null.
        View root = inflater.inflate(R.layout.article_view_html,
                container, true);

		root.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		mToolbar = root.findViewById(R.id.textview_toolbar);

        // finish=true makes hide notify the listener and return without fading, leaving this view
        // as it is.
        root.findViewById(R.id.textview_tbbtn_page_my_library)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hide(true, false);
                    }
                });
        
        textview_title = (TextView) root.findViewById(R.id.textview_title);

		mArticleHTMLWebView = (ArticleHtmlWebView) root.findViewById(R.id.articleHtmlWebView);


        // A plain hide fades the article out over the page view.
        root.findViewById(R.id.textview_tbbtn_page).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hide();
                    }
                });


        root.findViewById(R.id.textview_tbbtn_font).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mArticleHTMLWebView.getArticleController().showFontMenu();
			}
		});
		
		mActionButton = root.findViewById(R.id.textview_tbbtn_actions);
		
		mActionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showActionMenu(v);
			}
		});

		// Outside debug mode the reload button is hidden, but its click listener below is still
		// attached.
		if(!GApp.sInstance.getUserSettings().isDebugMode())
			root.findViewById(R.id.textview_tbbtn_reload).setVisibility(
					View.GONE);

		root.findViewById(R.id.textview_tbbtn_reload).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

                        mArticleHTMLWebView.getArticleController().full_reload();
					}
				});

        // Must run after mToolbar is found above, because setBackgrounds draws into it.
        setBackgrounds();

		root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		return root;
	}

	@Override
	public void onDestroy() {
		listener = null;
		viewGroup = null;
		super.onDestroy();
	}

	/**
	 * Needs the view from onCreateView, because it calls getView and uses textview_title. Both
	 * views that get faded keep their animation drawing cache.
	 */
	public void init(ViewGroup viewGroup, MyLibraryItem mItem, Issue mLayout) {

		this.viewGroup = viewGroup;
		this.viewGroup.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		((ViewGroup) getView())
				.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

		textview_title.setText(mItem.getTitle());
		
		// In debug mode the title shows the downloaded version of the ARTICLE_HTML resource
		// instead of the item title.
		if(GApp.sInstance.getUserSettings().isDebugMode()) 
			textview_title.setText(ResourceUrlDownloader.getDownloadedVersion(ResourceUrl.ARTICLE_HTML));
		
		// Actions are disabled when offline, or when neither translation nor listening is available
		if (!NetworkConnectionChecker.isNetworkAvailable() || (!TranslationLanguages.supportTranslation(mItem.getLayout().getLanguageCode())
				&& !(mItem.getEnableSmart() && mItem.getIsLanguageSupported() == 1 && mItem.getLayoutVersion() > 0 && mItem.getSoundDisabled() == 0))) {
			// For example, online, with a language lacking translation support and getEnableSmart
			// false, the first clause is false but the second is true, so the button is disabled.
			mActionButton.setEnabled(false);
		}
		
		// Passes this fragment as the controller's Listener, so share, listen, content, page and
		// preview callbacks come back here.
		mArticleHTMLWebView.init(mItem, mLayout, this);
	}
	
	public void hide() {
		hide(false, false);
	}


	/**
	 * The controller is paused and put into preview mode before the listener hears onHide. With
	 * finish set, the flag is cleared at once and nothing animates. Otherwise viewGroup is shown
	 * underneath and this view fades from 1 to 0 over 500 ms.
	 */
	public void hide(boolean finish, final boolean zoomArticle) {
		if (mArticleHTMLWebView == null
				|| mArticleHTMLWebView.getArticleController() == null
				|| startedHandleHide || startedHandleShow) {
			return;
		}

		mArticleHTMLWebView.getArticleController().pause(true);

		startedHandleHide = true;
		
		mArticleHTMLWebView.getArticleController().setPreview(true);

		final Article article = mArticleHTMLWebView.getArticleController()
				.getArticle();

		if (listener != null) {
			listener.onHide(article, finish, zoomArticle);
		}
		
		if (!finish) {
			viewGroup.setVisibility(View.VISIBLE);
			AlphaAnimation animation = new AlphaAnimation(1f, 0f);
			animation.setDuration(ANIMATION_DURATION);
			animation.setInterpolator(new LinearInterpolator());
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mArticleHTMLWebView.getArticleController().schedulePreviewLoaded(500);
					startedHandleHide = false;
					// The alpha animation does not keep its end state, so the view is made
					// invisible here to stop it snapping back to full opacity.
					getView().setVisibility(View.INVISIBLE);
				}
			});

			// Cancels any animation still on the view before the fade starts.
			getView().clearAnimation();
			getView().startAnimation(animation);

		} else {
			
			startedHandleHide = false;

		}
	}

	/**
	 * The reverse of hide. The controller leaves preview mode, resumes and receives the article
	 * before this view fades in from 0 to 1. It requires init to have set viewGroup and the
	 * controller.
	 */
	public void show(Article article) {
		if (startedHandleShow || startedHandleHide) {
			return;
		}

		startedHandleShow = true;
		mArticleHTMLWebView.getArticleController().setPreview(false);
		mArticleHTMLWebView.getArticleController().pause(false);
		mArticleHTMLWebView.getArticleController().setArticle(article);

		getView().setVisibility(View.VISIBLE);
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(ANIMATION_DURATION);
		animation.setInterpolator(new LinearInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startedHandleShow = false;
				// The page view underneath is hidden only once the article fully covers it.
				viewGroup.setVisibility(View.INVISIBLE);
			}
		});

		getView().clearAnimation();
		getView().startAnimation(animation);
	}

    /**
     * Does nothing before init or after the web view detaches.
     */
    public void updatePage(boolean animate) {
        if (mArticleHTMLWebView != null
                && mArticleHTMLWebView.getArticleController() != null) {
            mArticleHTMLWebView.getArticleController().updatePage(animate);
        }
    }

	/**
	 * Builds the toolbar background from three stacked rounded shapes. The radii array gives 4 px
	 * to the top-left and top-right corners and 0 to the bottom ones. The base is a vertical
	 * gradient from D4D4D4 to ABABAB, rebuilt by the factory for each size. The light ring is 1 px
	 * thick only at the top, and the dark ring 1 px only at the bottom, giving a highlight line
	 * above and a shadow line below.
	 */
	private void setBackgrounds() {

		Drawable[] layers = new Drawable[3];

		float[] roundRect = { 4, 4, 4, 4, 0, 0, 0, 0 };

		ShapeDrawable background = new ShapeDrawable(new RoundRectShape(
				roundRect, null, null));
		background.setShaderFactory(new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				return new LinearGradient(0, 0, 0, height, 0xFFD4D4D4,
						0xFFABABAB, Shader.TileMode.CLAMP);
			}

		});
		layers[0] = background;

		ShapeDrawable frame = new ShapeDrawable(new RoundRectShape(roundRect,
				new RectF(0.1f, 1, 0.1f, 0.1f), roundRect));
		frame.getPaint().setColor(0xFFF2F2F2);
		layers[1] = frame;

		ShapeDrawable frame2 = new ShapeDrawable(new RoundRectShape(roundRect,
				new RectF(0.1f, 0.1f, 0.1f, 1f), roundRect));
		frame2.getPaint().setColor(0xFF939393);
		layers[2] = frame2;

		LayerDrawable layerDrawable = new LayerDrawable(layers);

		mToolbar.setBackgroundDrawable(layerDrawable);
	}

	@Override
	public void onShareClick(Article article) {
		Sharing sharing = new Sharing(getActivity(), article);
		// The hide_sharing string resource is parsed as a boolean and its negation is passed to
		// the selector.
		sharing.showSelectorDialog(!Boolean.parseBoolean(getString(R.string.hide_sharing)));
	}

	@Override
	public void onContentClick(final boolean show) {
		// Posted to the Handler of the thread that created the fragment, so the toolbar views are
		// changed there whatever thread the callback came from.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (show) {
					showToolbar();
				} else {
					hideToolbar();
				}
			}
		});

	}

	@Override
	public void onPageChanged() {
		if (mArticleHTMLWebView == null
				|| mArticleHTMLWebView.getArticleController() == null) {
			return;
		}
		// The preview is refreshed only while the article view is not visible, that is while the
		// page view is shown, with a 1000 ms delay.
		if (getView() == null
				|| getView().getVisibility() == View.VISIBLE) {
			return;
		}

		mArticleHTMLWebView.getArticleController().schedulePreviewLoaded(1000);
	}

	@Override
	public void onPreviewClick(final boolean zoomArticle) {
        // hide starts view animations, so it is moved onto the UI thread.
        getActivity().runOnUiThread( new Runnable() {
            @Override
            public void run() {
                hide(false, zoomArticle);
            }
        });
    }

	/**
	 * Lists Listen and Translate only when each applies, and returns without a popup when offline
	 * or when neither applies. Unlike the check in init, layout version 0 still qualifies for
	 * Listen when isAdvice is true.
	 */
	private void showActionMenu(View v) {
		if(!NetworkConnectionChecker.isNetworkAvailable())
			return ;
		
		final MyLibraryItem item = MyLibraryItem.getCurrent();
		
		final LinkedList<String>  itemsList = new LinkedList<String>();
		if (NetworkConnectionChecker.isNetworkAvailable() && item.getEnableSmart()
                && item.getIsLanguageSupported() == 1
                && (item.getLayoutVersion() > 0||item.isAdvice())
                && item.getSoundDisabled() == 0) {
			itemsList.add(GApp.sInstance.getString(R.string.btn_listen));
		}
		if (Service.explicitServiceExists()
				&& TranslationLanguages.supportTranslation(item.getLayout()
						.getLanguageCode())) {
			itemsList.add(GApp.sInstance.getString(R.string.translate));
		}
		
		if(itemsList.size() ==0 )
			return;
		
		// itemsList is kept alongside the array because the adapter positions index both the same
		// way.
		final String [] items =  itemsList.toArray(new String[itemsList.size()] );
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_selectable_list_item,
				items ) {
			// Conditions are re-checked whenever the adapter asks, so an item turns disabled if
			// the connection drops while the popup is open.
			@Override
			public boolean isEnabled(int position) {
				if(GApp.sInstance.getString(R.string.btn_listen).equals(itemsList.get(position)) ) {
					return NetworkConnectionChecker.isNetworkAvailable() && item.getEnableSmart() && item.getIsLanguageSupported() == 1
                            && (item.getLayoutVersion() > 0||item.isAdvice()) && item.getSoundDisabled() == 0;
				} else if(GApp.sInstance.getString(R.string.translate).equals(itemsList.get(position))){
					return NetworkConnectionChecker.isNetworkAvailable();
				} else {
					return super.isEnabled(position);
				}
					
			}
		};
		final ListPopupWindow select = new ListPopupWindow(getActivity());
		select.setAnchorView(v);
		select.setAdapter(adapter);
		select.setModal(true);
		// 200 dp converted to pixels: at density 2.0 the popup is 400 px wide.
		select.setWidth((int)(200*GApp.sInstance.getResources().getDisplayMetrics().density));
		
		select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
				select.dismiss();
				// Items are matched by their displayed text, not by position, because either entry
				// may be missing.
				if (GApp.sInstance.getString(R.string.btn_listen).equals(itemsList.get(pos))) {
					Intent intent = GApp
							.sInstance
							.getPageController()
							.getRadio(item.getTitle(), item.getCid(),
									item.getIssueDateString());
					startActivity(intent);
					
				} else if (GApp.sInstance.getString(R.string.translate).equals(itemsList.get(pos))) {
					mArticleHTMLWebView.getArticleController().showTranslateMenu();
				}
			}
		});
		
		// The controller's own menus are closed first so they do not overlap the popup.
		mArticleHTMLWebView.getArticleController().hideAllMenus();
		select.show();
		
		
	}

	@Override
	public void onListenClick(Article article) {
		MyLibraryItem  mItem = article.getIssue().getMyLibraryItem();
		Intent intent = GApp
				.sInstance
				.getPageController()
				.getRadio(mItem.getTitle(), mItem.getCid(),
						mItem.getIssueDateString());
		
		// Unlike the menu path, the intent also carries the article id.
		intent.putExtra("issue_article_id",article.getArticleId());
		startActivity(intent);
	}
	
	
	/**
	 * Collapses the preview to zero width, then fades the toolbar and slides it up by its own
	 * height over 300 ms before setting it to GONE. Nothing animates if it is already GONE.
	 */
	private void hideToolbar() {

		mArticleHTMLWebView.article_html_preview.getLayoutParams().width =  0;
		
		if (mToolbar.getVisibility() != View.GONE) {

			Animation animation = new Animation() {

				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					super.applyTransformation(interpolatedTime, t);
					t.setAlpha(1 - interpolatedTime);
					t.getMatrix().setTranslate(0, -mToolbar.getHeight() * interpolatedTime);
				}
			};

			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mToolbar.setVisibility(View.GONE);
				}
			});
			animation.setDuration(300);
			mToolbar.startAnimation(animation);

		}

	}

	/**
	 * Restores the preview's width and makes the toolbar visible as the animation starts. It
	 * slides from minus its height to 0: for a 48 px toolbar at time 0.5, alpha is 0.5 and the
	 * offset is -24 px.
	 */
	private void showToolbar() {

		mArticleHTMLWebView.article_html_preview.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		if (mToolbar.getVisibility() != View.VISIBLE) {
			Animation animation = new Animation() {

				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					super.applyTransformation(interpolatedTime, t);
					t.setAlpha(interpolatedTime);
					t.getMatrix().setTranslate(0, mToolbar.getHeight() * (interpolatedTime - 1));
				}
			};

			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					mToolbar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			animation.setDuration(300);
			mToolbar.startAnimation(animation);

		}

	}

	/**
	 * Forwards the controller's bitmap to the host, if one is set.
	 */
	@Override
	public void onPreviewLoaded(Bitmap bitmap) {
		if (listener != null) {
			listener.onPreviewLoaded(bitmap);
		}
	}

}
