/*
 * Drives a home-screen widget that shows one library item at a time, using the library list from
 * ServiceLocator. onUpdate shows the last item in the list. Taps come back to onReceive as
 * broadcasts carrying the shown item's key: OPEN launches an activity, and NEXT and PREV redraw
 * the widget with the neighbouring item, wrapping at both ends. updateWidget builds the whole
 * RemoteViews from scratch each time: a fixed-size cover image, a title, and click intents that
 * close this loop. Each callback calls ServiceLocator.init before reading the library.
 */
package com.evsanor.pressreader.android;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RemoteViews;

import com.evsanor.pressreader.android.deeplinking.DeepLinkItem;
import com.evsanor.pressreader.android.hc.R;

import lifecycle.EventSubscription;

import app.library.MyLibraryCatalog;
import app.library.MyLibraryItem;
import app.rx.SubjectHolder;

import java.io.File;
import java.util.List;


import handlers.LibraryEventHandlers;

import imaging.BitmapScaler;

import navigation.IntentFactory;

import services.ServiceLocator;

public class MyLibraryWidgetProvider extends AppWidgetProvider {
    /**
     * Private action names matched in onReceive against the intents that updateWidget attaches to
     * the widget's views; ISSUE_ID is the extra key for the shown item's issue key.
     */
    private static final String OPEN_ACTION = ".OPEN";
    private static final String NEXT_ACTION = ".NEXT";
    private static final String PREV_ACTION = ".PREV";
    private static final String ISSUE_ID = ".ISSUE_ID";

    /**
     * Loaded once on first use, mutated, and then shared by every later redraw; volatile makes the
     * assignment visible across threads.
     */
    public static volatile Drawable plasticBagDrawable;

    /**
     * Library-updated listener; onEnabled creates it only when it is absent or cancelled.
     */
    public EventSubscription subscription;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Must run before any ServiceLocator.getInstance() call in the branches below, including
        // the one inside updateWidget.
        ServiceLocator.init(context);
        String userString = intent.getStringExtra(MyLibraryWidgetProvider.ISSUE_ID);
        String action = intent.getAction();

        // A readable but incomplete issue opens the main screen with a MyLibrary deep link. A
        // readable complete issue opens the issue itself. A missing key, an unknown key or an
        // unreadable issue opens the plain main screen.
        if (action.equals(OPEN_ACTION)) {
            MyLibraryItem issue = userString == null ? null : ServiceLocator.getInstance().getLibrary().findByIssueId(userString);
            IntentFactory nav = new IntentFactory(context);

            PendingIntent result;
            if (issue != null && issue.isReadable()) {
                if (!issue.isComplete()) {
                    Intent i = nav.createMainIntent();
                    i.putExtra("openDeeplink", new DeepLinkItem.MyLibrary());
                    result = PendingIntent.getActivity(context, 0, i,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    result = PendingIntent.getActivity(context, 0, nav.createIssueIntent(issue),
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                }
            } else {
                // No openable issue: open the default screen
                result = PendingIntent.getActivity(context, 0, nav.createMainIntent(),
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }
            // The pending intent is fired at once. A cancellation is logged instead of propagated,
            // so super.onReceive still runs.
            if (result != null) {
                try {
                    result.send();
                } catch (PendingIntent.CanceledException e) {
                    logging.Logger.report(e);
                }
            }
        } else if (action.equals(NEXT_ACTION)) {
            // Finds the shown key and takes the following item, wrapping from last to first. For
            // example, with keys [A, B, C], C gives A. If the key matches more than once, the last
            // match wins.
            MyLibraryItem nextIssue = null;
            List<MyLibraryItem> issues = ServiceLocator.getInstance().getLibrary().getItems();
            for (int i = 0; i < issues.size(); i++) {
                if (issues.get(i).getIssueKey().equals(userString)) {
                    if (i == issues.size() - 1) {
                        nextIssue = issues.get(0);
                    } else {
                        nextIssue = issues.get(i + 1);
                    }
                }
            }
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // An unknown key leaves the widget unchanged. An empty library passes null, which
            // redraws the widget as the splash screen.
            if (nextIssue != null || issues.size() == 0) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                updateWidget(context, appWidgetManager, appWidgetId, nextIssue);
            }
        } else if (action.equals(PREV_ACTION)) {
            // Mirror of NEXT: takes the preceding item, wrapping from first to last, so with keys
            // [A, B, C], A gives C.
            MyLibraryItem prevIssue = null;
            List<MyLibraryItem> issues = ServiceLocator.getInstance().getLibrary().getItems();
            for (int i = 0; i < issues.size(); i++) {
                if (issues.get(i).getIssueKey().equals(userString)) {
                    if (i == 0) {
                        prevIssue = issues.get(issues.size() - 1);
                    } else {
                        prevIssue = issues.get(i - 1);
                    }
                }
            }
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (prevIssue != null || issues.size() == 0) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                updateWidget(context, appWidgetManager, appWidgetId, prevIssue);
            }
        }

        // The base class dispatches the standard widget broadcasts, such as update, enabled and
        // disabled, to the overrides here; the custom actions above are not among them.
        super.onReceive(context, intent);
    }

    @Override
    public final void onEnabled(Context context) {
        super.onEnabled(context);
        ServiceLocator.init(context);

        // The guard keeps repeated enable callbacks from stacking duplicate subscriptions to the
        // same event stream.
        if (subscription == null || subscription.isCancelled()) {
            subscription = new EventSubscription(SubjectHolder.INSTANCE.ofType(MyLibraryCatalog.LibraryUpdatedEvent.class)
                    .observeOn(schedulers.UiScheduler.get())
                    .subscribe(LibraryEventHandlers.ON_ITEMS_CHANGED));
        }
    }

    @Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Stays null if init or the lookup throws; every widget then gets null and shows the
        // splash screen.
        List<MyLibraryItem> issues = null;
        try {
            ServiceLocator.init(context);
            issues = ServiceLocator.getInstance().getLibrary().getItems();
        } catch (Throwable e) {
            logging.Logger.report(e);
        }

        for (int appWidgetId : appWidgetIds) {
            // The last list entry is the one shown after an update.
            MyLibraryItem latestIssue = issues != null && !issues.isEmpty() ? issues.get(issues.size() - 1) : null;
            updateWidget(context, appWidgetManager, appWidgetId, latestIssue);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Redraws every placed widget, for example after a download finished.
     */
    public static void forceUpdateWidgets(Context context) {
        // The broadcast is sent only when at least one widget is placed. super.onReceive turns it
        // into onUpdate, which resets each listed widget to the last library item.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, MyLibraryWidgetProvider.class));
        if (ids != null && ids.length > 0) {
            context.sendBroadcast(new Intent(context, MyLibraryWidgetProvider.class)
                    .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        }
    }

    public static void updateWidget(final Context context, AppWidgetManager appWidgetManager,
                                    final int appWidgetId, MyLibraryItem latestIssue) {
        // A fresh RemoteViews replaces the whole widget, so every view state must be set here.
        // Both arrows start hidden and are shown only further down.
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.mylibrary_widget);

        views.setViewVisibility(R.id.widget_next, View.GONE);
        views.setViewVisibility(R.id.widget_prev, View.GONE);

        if (latestIssue != null) {
            views.setViewVisibility(R.id.widget_item_splash, View.GONE);
            views.setViewVisibility(R.id.widget_item, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.widget_item_splash, View.VISIBLE);
            views.setViewVisibility(R.id.widget_item, View.GONE);
            views.setTextViewText(R.id.widget_title, context.getString(R.string.app_label));
        }

        // The path returned by getThumbnailDir is read as an image file, and its parent directory
        // holds the cached scaled copy.
        if (latestIssue != null && latestIssue.isValidThumbnail() && latestIssue.getThumbnailDir().exists()) {
            try {
                int width = context.getResources().getDimensionPixelSize(R.dimen.widget_mylibrary_width);
                int height = context.getResources().getDimensionPixelSize(R.dimen.widget_mylibrary_height);

                Bitmap bitmap = null;
                // The cache name includes the pixel width, for example widget_300.jpg, so each
                // widget width gets its own file.
                File file = new File(latestIssue.getThumbnailDir().getParentFile(), "widget_" + width + ".jpg");

                if (!file.exists()) {
                    bitmap = BitmapFactory.decodeFile(latestIssue.getThumbnailDir().getAbsolutePath());
                    if (bitmap != null) {
                        // Keeps the aspect ratio with integer math: a 600x900 source at width 300
                        // becomes 300 wide and 900*300/600 = 450 high.
                        bitmap = BitmapScaler.scaleAndSave(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), file);
                    }
                }

                // This fallback decodes the original thumbnail when the cache file already existed
                // or when scaling returned null.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeFile(latestIssue.getThumbnailDir().getAbsolutePath());
                }

                // The output is exactly the widget's dimension size, filled dark grey first. A
                // missing image therefore still yields a plain grey tile.
                Bitmap sbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(sbitmap);

                // Draw background color
                Paint bpaint = new Paint();
                bpaint.setAntiAlias(true);
                bpaint.setColor(Color.parseColor("#484848"));
                bpaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(new Rect(0, 0, width, height), bpaint);

                // Draw bitmap
                if (bitmap == null) {
                    views.setImageViewBitmap(R.id.widget_item, sbitmap);
                } else {
                    Paint redPaint = new Paint();
                    redPaint.setAntiAlias(true);
                    redPaint.setFilterBitmap(true);
                    Rect dst = new Rect(0, 0, width, height);

                    // An unopened, fully downloaded issue gets the bag drawable over the whole
                    // tile, and the cover is inset by 8 px on the left, top and right. The bottom
                    // is not inset.
                    if (!latestIssue.wasOpened() && latestIssue.isComplete()) {
                        if (plasticBagDrawable == null) {
                            plasticBagDrawable = context.getResources().getDrawable(R.drawable.plasticbag).mutate();
                        }
                        dst.left += 8;
                        dst.top += 8;
                        dst.right -= 8;
                        plasticBagDrawable.setBounds(0, 0, width, height);
                        plasticBagDrawable.draw(canvas);
                    }

                    // The source rectangle spans the bitmap's full width and only as many rows as
                    // fill dst at that scale. For example, a 600x900 bitmap into a 300x400 dst
                    // gives a scale of 0.5, so src.bottom = min(900, 400/0.5) = 800 and the lowest
                    // 100 rows are cropped.
                    Rect src = new Rect();
                    src.right = bitmap.getWidth();
                    float scale = dst.width() * 1.0f / src.width();
                    src.bottom = (int) Math.min(bitmap.getHeight(), dst.height() / scale);
                    canvas.drawBitmap(bitmap, src, dst, redPaint);
                    // The decoded bitmap has been drawn into sbitmap and is not used again, so it
                    // is recycled. sbitmap is the image handed to the views.
                    bitmap.recycle();
                    views.setImageViewBitmap(R.id.widget_item, sbitmap);
                }
            } catch (Throwable e) {
                // Any decode, scale or draw failure is only logged; the title below is still set
                // for the item.
                logging.Logger.report(e);
            }

            views.setTextViewText(R.id.widget_title, latestIssue.getTitle());
            views.setViewVisibility(R.id.widget_title, View.VISIBLE);
        }

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending intent, so the
        // key refers to the item just drawn. Without a key, OPEN falls through to the main screen.
        if (latestIssue != null && latestIssue.isReadable()) {
            views.setOnClickPendingIntent(R.id.widget_item,
                    PendingIntent.getBroadcast(context, 0,
                            new Intent(context, MyLibraryWidgetProvider.class)
                                    .setAction(OPEN_ACTION)
                                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                                    .putExtra(ISSUE_ID, latestIssue.getIssueKey()),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            views.setOnClickPendingIntent(R.id.widget_item,
                    PendingIntent.getBroadcast(context, 0,
                            new Intent(context, MyLibraryWidgetProvider.class)
                                    .setAction(OPEN_ACTION)
                                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        // Next and prev carry the current key, which onReceive uses to locate the neighbour.
        if (latestIssue != null) {
            views.setOnClickPendingIntent(R.id.widget_next,
                    PendingIntent.getBroadcast(context, 0,
                            new Intent(context, MyLibraryWidgetProvider.class)
                                    .setAction(NEXT_ACTION)
                                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                                    .putExtra(ISSUE_ID, latestIssue.getIssueKey()),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            views.setOnClickPendingIntent(R.id.widget_prev,
                    PendingIntent.getBroadcast(context, 0,
                            new Intent(context, MyLibraryWidgetProvider.class)
                                    .setAction(PREV_ACTION)
                                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                                    .putExtra(ISSUE_ID, latestIssue.getIssueKey()),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            // With one item, wrapping would return the same item, so the arrows stay hidden.
            if (ServiceLocator.getInstance().getLibrary().getItems().size() > 1) {
                views.setViewVisibility(R.id.widget_next, View.VISIBLE);
                views.setViewVisibility(R.id.widget_prev, View.VISIBLE);
            }
        }

        // Pushes the finished views, replacing whatever this widget showed before.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
