/*
 * Fills TextViews with text looked up by tag in the Translations singleton and caches each tag's
 * result in a synchronized map per loader. Each request runs the lookup on a new thread and posts
 * the view update to the main looper, so callers return at once and the text appears later.
 * translateToRequiredView picks a short or long view by the translation's length, then runs the
 * normal path on the chosen view.
 */
package cat.gencat.mobi.platgescat.base.util;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.model.dao.classes.Translations;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TranslationLoader {

    private Map<String, String> mCache;
    private Translations mTranslations;

    public TranslationLoader() {
        // Synchronized because worker threads fill it while the main thread reads it.
        this.mCache = Collections.synchronizedMap(new HashMap<String, String>());
        this.mTranslations = Translations.getInstance();
    }

    public void translateToView(final String tag, final TextView textView) {
        if(textView == null) return;

        // Delegates with nothing appended.
        translateToView(tag, "", textView);
    }

    public void translateToView(final String tag, final String appendedText,
                                final TextView textView) {
        if(textView == null) return;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Uses containsKey instead of a null check, so a null translation is cached as
                // well and not fetched again.
                if(!mCache.containsKey(tag)) {
                    mCache.put(tag, mTranslations.get(tag));
                }
                setTextInView(textView, tag, appendedText);
            }
        };
        new Thread(runnable).start();
    }

    /**
     * maxLength is compared with the raw translation length, including any HTML markup it holds.
     */
    public void translateToRequiredView(final TextView textView, final TextView longTextView,
                                        final String tag, final int maxLength) {

        if(textView == null || longTextView == null) return;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(!mCache.containsKey(tag)) {
                    mCache.put(tag, mTranslations.get(tag));
                }
                executeTranslationToRequiredView(textView, longTextView, tag, maxLength);
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Runs on the main thread once the tag is cached. With maxLength 20 and a 25-character
     * translation, textView is hidden and longTextView is shown and filled; a null translation
     * keeps the short view. The final translateToView starts another worker, which finds the tag
     * already cached.
     */
    private void executeTranslationToRequiredView(final TextView textView, final TextView longTextView,
                                        final String tag, final int maxLength) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                TextView requiredView = textView;
                String translatedString = mCache.get(tag);
                if(translatedString != null && translatedString.length() > maxLength) {
                    requiredView.setVisibility(View.GONE);
                    requiredView = longTextView;
                    requiredView.setVisibility(View.VISIBLE);
                } else {
                    longTextView.setVisibility(View.GONE);
                }
                translateToView(tag, requiredView);
            }
        });
    }

    /**
     * Uses the view's current text as the tag, so the view must still show its key; a second call
     * would look up the translated text as a tag.
     */
    public void translateView(final TextView textView) {
        translateToView(textView.getText().toString(), textView);
    }

    private void setTextInView(final TextView textView, final String tag, final String appendedText) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                String translation = mCache.get(tag);
                // A translation starting with "<" leaves the view untouched, text and visibility
                // alike.
                if(translation != null && translation.startsWith("<")) return;
                if ((translation == null) || (translation.isEmpty())) {
                    textView.setVisibility(View.GONE);
                } else {
                    // appendedText is joined before HTML parsing, so any markup in it is
                    // interpreted too.
                    String text = translation.concat(appendedText);
                    textView.setText(Html.fromHtml(text));
                    textView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
