/*
 * Form view for writing an opinion. Text changes feed a query source that ends in OpinionCallback
 * code 0, and each edit updates a counter of symbols left against maxLength. loadSuggestions
 * fetches related opinions (callback codes 1 and 2), and postOpinion sends the text for an article
 * (codes 3 and 4). The host supplies a Handler that receives status messages. Detaching hides the
 * keyboard, cancels the subscriptions held in disposables and drops the handler.
 */
package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import suggestion.SuggestionMapper;

import adapter.OpinionDisposable;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.hc.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jm.v_2;

import callbacks.OpinionCallback;

import settings.ApiSettings;

import component.AppComponent;

import posting.PostMapper;

import actions.RefreshAction;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class AddOpinionView extends FrameLayout {

    public static final int initialFlag = 0;
    public EditText searchText;
    public View progressView;
    public CompositeDisposable disposables = new CompositeDisposable();
    
    public OpinionDisposable disposable;
    public RecyclerView relatedList;
    /**
     * Starting value of the counter. Each edit shows maxLength minus the text length, so 15 typed
     * characters show 105.
     */
    public int maxLength = 120;
    public TextView symbolsLeftView;

    /**
     * Set by the host and may be null. The text watcher checks it, but postOpinion and
     * loadSuggestions call it directly, so it must be set before either runs.
     */
    public Handler handler;

    @SuppressLint("SetTextI18n")
    public AddOpinionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.opinion_add_view, this);

        searchText = findViewById(R.id.opinion_search_text);
        progressView = findViewById(R.id.progress);
        relatedList = findViewById(R.id.related_opinions);
        relatedList.setLayoutManager(new LinearLayoutManager(LinearLayout.VERTICAL, false));
        symbolsLeftView = findViewById(R.id.opinion_symbols_left);

        // Every text change is pushed into this source. The chain built on it takes a 500 ms
        // interval and ends in OpinionCallback code 0, and its subscription is kept in disposables
        // so detaching cancels it.
        vm.b_2<String> query = new vm.b_2<>();
        disposables.add(new v_2<>(query)
                .f(500L, TimeUnit.MILLISECONDS)
                .p(new OpinionCallback(this, 0)));

        symbolsLeftView.setText(Integer.toString(maxLength));

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                query.c(s.toString());
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                symbolsLeftView.setText(Integer.toString(maxLength - s.length()));
                // Tells the host whether there is any text entered
                if (handler != null) {
                    // Deleting the last character sends 200003, and typing the first one sends
                    // 200002.
                    handler.sendEmptyMessage(s.length() > 0 ? 200002 : 200003);
                }
            }
        });

    }

    /**
     * Sends 200004 to the handler, then posts the current text and the article id as a form body
     * to Opinions/. The result is mapped by PostMapper and delivered on the main thread.
     */
    public void postOpinion(String articleId) {
        handler.sendEmptyMessage(200004);
        String comment = searchText.getText().toString();
        // Both values are URL-encoded so characters such as & or = cannot split the body. For
        // example, text "a&b" with article 42 gives text=a%26b&context[articleId]=42, and
        // Locale.US keeps the formatting independent of the device locale.
        String body = String.format(Locale.US, "text=%s&context[articleId]=%s",
                Uri.encode(comment), Uri.encode(articleId));
        ApiRequest request = new ApiRequest(ApiSettings.get(), "Opinions/");
        request.body = body;
        request.contentType = "application/x-www-form-urlencoded; charset=UTF-8";
        request.post()
                .r(PostMapper.INSTANCE)
                .s(AndroidSchedulers.mainThread())
                .A(new OpinionCallback(this, 3), new OpinionCallback(this, 4));
    }

    /**
     * Posts a RefreshAction to the handler, then requests up to 40 suggestions for the current
     * text. The request starts at the first result, includes the user's own opinions and uses
     * order 0. The results are mapped by SuggestionMapper and delivered on the main thread.
     */
    public void loadSuggestions() {
        handler.post(new RefreshAction(this));
        String text = searchText.getText().toString();
        ApiRequest request = new ApiRequest(ApiSettings.get(), "Opinions/suggested");
        request.uriBuilder.appendQueryParameter("text", text == null ? "" : text);
        request.uriBuilder.appendQueryParameter("skip", "0");
        request.uriBuilder.appendQueryParameter("take", "40");
        request.uriBuilder.appendQueryParameter("excludeMyOpinions", "false");
        request.uriBuilder.appendQueryParameter("orderby", "0");
        disposables.add(request.get()
                .r(SuggestionMapper.INSTANCE)
                .s(AndroidSchedulers.mainThread())
                .A(new OpinionCallback(this, 1), new OpinionCallback(this, 2)));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hides the keyboard through the app-level context, cancels every request held in
        // disposables, and nulls the handler so the text watcher stops sending it messages.
        InputMethodManager imm = (InputMethodManager) AppComponent.getInstance().appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        disposables.clear();
        handler = null;
    }

}
