/*
 * Applies reader text sizes and fonts to article text views, and manages a user text scale that
 * stays between -3 and 3. Base sizes and the squared-scale flag are read once when the class
 * initializes. The scale, step and font flags are read from AppContainer on every call. Each style
 * method adds getScaledTextOffset to its base size and sets the result in scaled pixels. The
 * increase and decrease methods persist the new scale and post a TextScaleEvent on SubjectHolder.
 */
package article.vote;

import android.graphics.Typeface;
import android.widget.TextView;

import com.evsanor.pressreader.android.hc.R;

import app.di4.AppContainer;
import app.factories.AppSettings;
import app.rx.SubjectHolder;

import androidx.core.content.res.ResourcesCompat;

public final class TextSizes {
    /**
     * These are set once in the static block. AppContainer must be ready the first time any member
     * here is used, and later configuration changes are not picked up.
     */
    public static final int headlineTextSize;
    public static final int subHeadlineTextSize;

    public static final int bylineTextSize;
    public static final int bodyTextSize;

    public static final boolean scaleSquared;

    static {
        headlineTextSize = AppContainer.instance()
                .getAppInfo()
                .readerSettings
                .headlineSize;
        subHeadlineTextSize = AppContainer.instance()
                .getAppInfo()
                .readerSettings
                .subHeadlineSize;
        bylineTextSize = AppContainer.instance()
                .getAppInfo()
                .readerSettings
                .bylineSize;
        bodyTextSize = AppContainer.instance()
                .getAppInfo()
                .readerSettings
                .bodySize;
        scaleSquared = AppContainer.instance()
                .getAppInfo()
                .readerSettings
                .scaleSquared;
    }

    public static void applyHeadlineStyles(TextView headline, TextView subHeadline, TextView byline, TextView body) {
        if (headline != null) {
            final int offset = getScaledTextOffset();
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so sizes also follow the system font scale.
            headline.setTextSize(2, (float) (headlineTextSize + offset));

            if (usesCustomFonts()) {
                final Typeface font = ResourcesCompat.getFont(headline.getContext(), R.font.headline_font);
                headline.setTypeface(font);
            } else {
                headline.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }

        if (subHeadline != null) {
            final int offset = getScaledTextOffset();
            subHeadline.setTextSize(2, subHeadlineTextSize + offset);

            // Without custom fonts, the sub-headline keeps its current typeface, whereas the
            // headline falls back to bold.
            if (usesCustomFonts()) {
                final Typeface font = ResourcesCompat.getFont(subHeadline.getContext(), R.font.sub_headline_font);
                subHeadline.setTypeface(font);
            }

            subHeadline.setLineSpacing(0.0f, 1.2f);
        }

        applyBylineStyle(byline);
        applyBodyStyle(body);
    }

    public static void increaseTextScale() {
        final AppSettings settings = AppContainer.instance()
                .getServiceRegistry();
        final int nativeTextScale = settings.getTextViewScaleNative();
        // The scale stops at 3; at that limit nothing is written and no event is posted. apply()
        // saves asynchronously, and the event is posted right after it.
        if (nativeTextScale < 3) {
            settings.getPrefs().edit().putInt("text_view_scale_native", nativeTextScale + 1).apply();
            SubjectHolder.INSTANCE.post(new TextScaleEvent());
        }
    }

    public static void decreaseTextScale() {
        final AppSettings settings = AppContainer.instance()
                .getServiceRegistry();
        final int nativeTextScale = settings.getTextViewScaleNative();
        // Mirrors increaseTextScale, with a floor of -3.
        if (nativeTextScale > -3) {
            settings.getPrefs().edit().putInt("text_view_scale_native", nativeTextScale - 1).apply();
            SubjectHolder.INSTANCE.post(new TextScaleEvent());
        }
    }

    public static void applyBylineStyle(TextView byline) {
        if (byline != null) {
            final int offset = getScaledTextOffset();
            byline.setTextSize(2, bylineTextSize + offset);

            if (usesCustomFonts()) {
                final Typeface font = ResourcesCompat.getFont(byline.getContext(), R.font.byline_font);
                byline.setTypeface(font);
            }
        }
    }

    public static void applyTitleStyle(final TextView textView) {
        if (textView != null) {
            final int offset = getScaledTextOffset();

            // A null typeface with BOLD gives the default family in bold. The base size is a fixed
            // 22 rather than a value from reader settings.
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextSize(2, 22 + offset);
            textView.setLineSpacing(0.0f, 1.2f);
        }
    }

    public static void applySubtitleStyle(final TextView textView) {
        if (textView != null) {
            final int offset = getScaledTextOffset();
            textView.setTextSize(2, 18 + offset);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Always uses merriweather, regardless of the custom-font setting.
     */
    public static void applyMerriweatherStyle(TextView text) {
        if (text != null) {
            final int offset = getScaledTextOffset();
            text.setTextSize(2, 16 + offset);

            final Typeface font = ResourcesCompat.getFont(text.getContext(), R.font.merriweather);
            text.setTypeface(font);
        }
    }

    public static void applyBodyStyle(TextView body) {
        if (body != null) {
            final int offset = getScaledTextOffset();
            body.setTextSize(2, bodyTextSize + offset);

            if (usesCustomFonts()) {
                final Typeface font = ResourcesCompat.getFont(body.getContext(), R.font.body_font);
                body.setTypeface(font);
            } else if (!AppContainer.instance()
                    .getAppInfo()
                    .fontSettings
                    .merriweatherDisabled) {
                final Typeface font = ResourcesCompat.getFont(body.getContext(), R.font.merriweather);
                body.setTypeface(font);
            }

            body.setLineSpacing(0.0f, 1.3f);
        }
    }

    public static void applyHeadlineStyle(final TextView textView) {
        if (textView != null) {
            final int offset = getScaledTextOffset();
            // Uses a fixed base of 32, unlike applyHeadlineStyles, which uses the configured
            // headlineTextSize.
            textView.setTextSize(2, 32 + offset);

            if (usesCustomFonts()) {
                final Typeface font = ResourcesCompat.getFont(textView.getContext(), R.font.headline_font);
                textView.setTypeface(font);
            } else {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    public static int getScaledTextOffset() {
        int textScale = AppContainer.instance()
                .getServiceRegistry()
                .getTextViewScaleNative();

        // Only positive scales are squared, so enlarging speeds up while shrinking stays linear.
        // Example with textScaleStep 2: scale 2 gives 4 times 2, which is 8, and scale -2 gives
        // -4.
        if (scaleSquared && textScale > 0) {
            textScale *= textScale;
        }

        return textScale * AppContainer.instance()
                .getAppInfo()
                .readerSettings
                .textScaleStep;
    }

    public static boolean usesCustomFonts() {
        return AppContainer.instance()
                .getAppInfo()
                .textSettings.customFonts;
    }

    /**
     * Marker event with no data, posted when the text scale changes.
     */
    public static final class TextScaleEvent {
        public TextScaleEvent() {
        }
    }
}
