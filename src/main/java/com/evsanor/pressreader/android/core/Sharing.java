/*
 * Shares one article through a service picked from a selector dialog: it copies the article, opens
 * an email chooser, or posts a message through a server "share" request for Twitter, Facebook,
 * Evernote or Instapaper. showSelectorDialog calls share, which takes one of three paths. For
 * Facebook and Twitter it opens an editable prompt. For Evernote it sends the title directly. For
 * Email and Instapaper it first creates a bookmark in the background and uses the returned string
 * as the email link or the Instapaper message. sendText posts the message with page numbers, ids
 * and any stored access token; a result code other than "0" or "4" starts OAuth authorization, and
 * its completion stores the credentials and resends the same message. Instance fields carry state
 * between these steps, so share must set mType before the later steps read it.
 */
package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.sax.EndTextElementListener;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.utils.ArticleUtils;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Bound to one article and its host activity; the other fields are filled as a share proceeds and
 * are read by later callbacks and background tasks.
 */
public class Sharing {

    /**
     * Progress dialog for sendText, shared by its background task, its result handler and its
     * cancel listener, each of which may dismiss it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Last message passed to sendText, kept so that a finished authorization can resend the same
     * text.
     */
    private String mMessage;
    private Activity mActivity;
    /**
     * Service chosen in share; sendText, showSharingDialog, getShareTitle and the bookmark task's
     * result handler all read it.
     */
    private ShareService mType;
    /**
     * Null until an OAuth authorization completes; a null token or secret is sent as an empty
     * element.
     */
    private String mAccessToken;
    private String mAccessSecret;
    private Article mArticle;

    public Sharing(Activity act, Article article) {
        mActivity = act;
        mArticle = article;
    }

    /**
     * An empty or null text makes this method do nothing. Otherwise it shows a progress dialog,
     * posts the share request on a background thread and reads the result code. "0" shows a sent
     * toast, "4" shows the provider error or a generic server error, and any other non-empty code
     * starts authorization. A null code, as left by network errors, adds nothing further.
     */
    private void sendText(String text) {
        mMessage = text;
        if (!TextUtils.isEmpty(mMessage)) {
            // Set when the user cancels the progress dialog or confirms the no-connectivity alert,
            // so that onPostExecute then skips all of its UI work.
            final NDWrapper<Boolean> flag = new NDWrapper<Boolean>(false);
            final Context context = GApp.sInstance;
            // The dialog is created inside runOnUiThread, so the field is assigned on the UI
            // thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog = ProgressDialog.show(mActivity, "", context.getString(R.string.dlg_processing), false, true);
                }
            });
            final AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                // Filled either by the response parser from one of the two provider-error elements
                // or from a ResponseException; both error elements write this holder, so the one
                // that ends last wins.
                public final NDWrapper<String> message = new NDWrapper<String>();

                @Override
                protected String doInBackground(Void... params) {
                    final NDWrapper<String> result = new NDWrapper<String>();
                    int rightPages, leftPages;
                    // Works out the page pair sent to the server. The first and last pages stand
                    // alone, so both numbers equal the page number. Any other page belongs to a
                    // spread: left page 6 gives 6 and 7, and right page 7 gives 6 and 7 as well.
                    if (mArticle.getPage().isFirstPage() || mArticle.getPage().isLastPage())
                    {
                        leftPages = rightPages = mArticle.getPage().getNumber();
                    }
                    else
                    {
                        if (mArticle.getPage().isLeftPage())
                            leftPages = mArticle.getPage().getNumber();
                        else
                            leftPages = mArticle.getPage().getNumber() - 1;

                        rightPages = leftPages + 1;
                    }

                    MyLibraryItem item = mArticle.getIssue().getMyLibraryItem();
                    HttpRequestHelper helper = new HttpRequestHelper("share");
                    // The body is built as XML fragments joined by concatenation. The token and
                    // secret are escaped with XmlHelper and the message with TextUtils.htmlEncode;
                    // the other values go in as they are. which-pages is 2 for a right page and 1
                    // otherwise.
                    helper.setRequestBody("<cid>" + item.getCid() + "</cid>" +
                            "<current-page-number>" + mArticle.getPage().getNumber() + "</current-page-number>" +
                            "<left-page-number>" + leftPages + "</left-page-number>" +
                            "<right-page-number>" + rightPages + "</right-page-number>" +
                            "<which-pages>" + (mArticle.getPage().isRightPage() ? 2 : 1) + "</which-pages>" +
                            "<article-id>" + mArticle.getArticleId() + "</article-id>" +
                            "<issue-date>" + item.getIssueDateString("yyyy-MM-dd") + "</issue-date>" +
                            "<share-type>" + ShareService.getShare(mType) + "</share-type>" +
                            "<access-token>" + XmlHelper.XmlEncode(mAccessToken == null ? "" : mAccessToken) + "</access-token>" +
                            "<access-token-secret>" + XmlHelper.XmlEncode(mAccessSecret == null ? "" : mAccessSecret) + "</access-token-secret>" +
                            "<message>" + TextUtils.htmlEncode(mMessage) + "</message>");

                    // The result-code text becomes the task's return value; if the element is
                    // missing, the value stays null.
                    helper.getResponseElement().getChild("result-code").setEndTextElementListener(new EndTextElementListener() {
                        @Override
                        public void end(String body) {
                            result.value = body;
                        }
                    });
                    helper.getResponseElement().getChild("service-provider-error").setEndTextElementListener(new EndTextElementListener() {
                        @Override
                        public void end(String body) {
                            message.value = body;
                        }
                    });
                    helper.getResponseElement().getChild("service-provider-error-message").setEndTextElementListener(new EndTextElementListener() {
                        @Override
                        public void end(String body) {
                            message.value = body;
                        }
                    });
                    // A timeout shows the retry alert and dismisses the dialog. Socket and
                    // unknown-host errors show a toast. A ResponseException is turned into code
                    // "4" carrying its message, so onPostExecute shows that text. Any other
                    // failure is only printed and leaves the result null.
                    try {
                        helper.sendRequest();
                    } catch(SocketTimeoutException e) {
                        noConnectivity(flag, mProgressDialog);
                    } catch (SocketException e) {
                        limitedOrNowConnectivity();
                    } catch (UnknownHostException e) {
                        limitedOrNowConnectivity();
                    } catch (HttpRequestHelper.ResponseException e) {
                        result.value = "4";
                        message.value = e.getMessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (AssertionError e) {
                        e.printStackTrace();
                    } finally {
                        // Dismissed here on every outcome, before onPostExecute runs; the same
                        // check is repeated in onPostExecute.
                        if (mProgressDialog.isShowing() && !mActivity.isFinishing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                    return result.value;
                }

                @Override
                protected void onPostExecute(String result) {
                    // After a user cancel or a confirmed retry alert, no toast appears and no
                    // authorization starts.
                    if (flag.value || this.isCancelled())
                        return;

                    if (mProgressDialog.isShowing() && !mActivity.isFinishing()) {
                        mProgressDialog.dismiss();
                    }
                    // A null or empty code, such as after a caught network error, shows nothing.
                    if(!TextUtils.isEmpty(result)) {
                        if (result.equals("0")) {
                            Toast.makeText(context, mActivity.getString(R.string.post_sent), Toast.LENGTH_SHORT).show();
                        } else if (result.equals("4")) {
                            Toast.makeText(context, TextUtils.isEmpty(message.value) ? mActivity.getString(R.string.share_server_error) : message.value, Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // Any other code, for example "1", is taken to need fresh credentials.
                            // If the resent request again returns such a code, another
                            // authorization round starts.
                            tryAuthorize();
                        }
                    }
                }
            }.execute();

            // The cancel listener is attached after execute. It marks the flag, interrupts the
            // running task and closes the dialog.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    flag.value = true;
                    if (!task.isCancelled())
                        task.cancel(true);

                    if (mProgressDialog.isShowing() && !mActivity.isFinishing()) {
                        mProgressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Runs the OAuth flow for mType. On completion it copies the token and secret into the fields
     * and calls sendText with the stored message, which repeats the whole request with the new
     * credentials. An error shows a network-error toast on the UI thread, and a cancel does
     * nothing.
     */
    private void tryAuthorize() {
        final OAuthAuthorization svc = new OAuthAuthorization(mType);
        svc.authorize(mActivity, new OAuthAuthorization.OAuthListener() {

            @Override
            public void onError(String e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity.getApplicationContext(), mActivity.getString(R.string.error_network_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onComplete(Bundle values) {
                mAccessToken = svc.getAccessToken();
                mAccessSecret = svc.getAccessTokenSecret();
                sendText(mMessage);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Declaration order matters: showSelectorDialog lists values() in this order and maps a
     * clicked index back through values()[which].
     */
    public enum ShareService {
        Copy,
        Email,
        Twitter,
        Facebook,
        Evernote,
        Instapaper;

        /**
         * Gives the share-type text for the four posting services; Copy and Email fall through the
         * switch and give null.
         */
        public static String getShare(ShareService mType) {
            String res = null;
            switch (mType) {
                case Twitter:
                    res = "twitter";
                    break;
                case Facebook:
                    res = "facebook";
                    break;
                case Instapaper:
                    res = "instapaper";
                    break;
                case Evernote:
                    res = "evernote";
                    break;
            }
            return res;
        }
    }

    /**
     * Entry point that records the service and routes by type. Facebook and Twitter open the
     * prompt with generated text. Evernote sends the title at once without a prompt. Copy puts the
     * article on the clipboard. Email and Instapaper need a bookmark first.
     */
    public void share(final ShareService type) {
        mType = type;
        if (mType == ShareService.Facebook || mType == ShareService.Twitter) {
            showSharingDialog(null);
        }
        else if (mType == ShareService.Evernote) {
            sendText(mArticle.getTitle().getText());
        } else if (mType == ShareService.Copy) {
            ArticleUtils.copyClipDataArticle(mArticle);
        } else {
            // Email and Instapaper path: a bookmark is fetched in the background, with its own
            // progress dialog and flag, in the same pattern as sendText.
            final NDWrapper<Boolean> flag = new NDWrapper<Boolean>(false);
            final Context context = GApp.sInstance;
            final ProgressDialog progressDialog = ProgressDialog.show(mActivity, "", context.getString(R.string.dlg_processing), false, true);

            final AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    try {
                        // The returned string is used as the link in the email body and as the
                        // whole Instapaper message; any caught failure leads to the final null
                        // return instead.
                        return PRRequests.createBookmark(mArticle);
                    } catch (SocketTimeoutException e) {
                        noConnectivity(flag, progressDialog);
                    } catch (SocketException e) {
                        limitedOrNowConnectivity();
                    } catch (UnknownHostException e) {
                        limitedOrNowConnectivity();
                    } catch (final HttpRequestHelper.ResponseException e) {
                        // doInBackground runs off the UI thread, so the toast is posted through
                        // runOnUiThread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Only this branch dismisses the dialog inside doInBackground; the other
                        // failures leave it to noConnectivity or onPostExecute.
                        if (progressDialog.isShowing() && !mActivity.isFinishing())
                            progressDialog.dismiss();
                    } catch (AssertionError e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    if (flag.value || this.isCancelled())
                        return;

                    if (progressDialog.isShowing() && !mActivity.isFinishing()) {
                        progressDialog.dismiss();
                    }

                    // With a null result the email branch only closes the dialog. Otherwise it
                    // opens a chooser for a mailto URI whose subject is the title and whose body
                    // is the plain-text excerpt with the bookmark string as link, both
                    // URI-encoded.
                    if (mType == ShareService.Email) {
                        if (result != null) {
                            mActivity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO,
                                    Uri.parse(String.format("mailto:?subject=%s&body=%s",
                                            Uri.encode(mArticle.getTitle().getText()),
                                            Uri.encode(generatePlainArticleText(mArticle, result))))
                            ), GApp.sInstance.getResources().getString(R.string.btn_share)));

                        }
                    } else if (mType == ShareService.Instapaper) {
                        // A null bookmark reaches sendText as null, and sendText ignores it.
                        sendText(result);
                    }
                }
            }.execute();

            // Same cancel handling as in sendText: flag set, task interrupted, dialog closed.
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    flag.value = true;
                    if (!task.isCancelled())
                        task.cancel(true);

                    if (progressDialog.isShowing() && !mActivity.isFinishing())
                        progressDialog.dismiss();
                }
            });
        }
    }

    private String generateHtmlArticleText(Article article, String url) {
        StringBuilder articleText = new StringBuilder();
        if (article.getAnnotation() != null) {
            articleText.append(article.getAnnotation().getText());
            articleText.append(". ");
        }
        try {
            List<String> textLines = article.getTextLines();
            if (textLines != null) {
                for (String line : textLines) {
                    articleText.append(line);
                    // limit
                    if (articleText.length() > 255) {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            // If the lines cannot be read, the excerpt keeps only the annotation part.
            e.printStackTrace();
        }

        String articleAuthor = article.getByline() != null ? article.getByline().getText() : "";
        String copyright = String.format("<HR><FONT size=-1><P>%s</P></FONT>", GApp.sInstance.getResources().getString(R.string.default_copyright, Calendar.getInstance().get(Calendar.YEAR)));
        // The URL fills three placeholders: the title link, and both the href and the visible text
        // of the more link.
        return String.format("<BR><BR><HR><A href='%s'><FONT size=+1><STRONG>%s</STRONG></FONT></A><BR><FONT size=-1><EM>%s<BR>%s<BR>%s<BR></EM></FONT><BR>%s...<BR><EM>%s</EM>: <A href='%s'>%s</A><BR style='CLEAR: both'><BR>%s",
                url, article.getTitle() != null ? article.getTitle().getText() : "", articleAuthor, article.getIssue().getTitle(), new SimpleDateFormat("d MMMM yyyy").format(article
                .getIssue().getDate()), articleText, GApp.sInstance.getResources().getString(R.string.more), url, url,
                copyright);
    }

    private String generatePlainArticleText(Article article, String url) {
        StringBuilder articleText = new StringBuilder();
        if (article.getAnnotation() != null) {
            articleText.append(article.getAnnotation().getText());
            articleText.append(". ");
        }
        try {
            List<String> textLines = article.getTextLines();
            if (textLines != null) {
                for (String line : textLines) {
                    articleText.append(line);
                    // limit
                    if (articleText.length() > 255) {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String articleAuthor = article.getByline() != null ? article.getByline().getText() : "";
        String copyright = GApp.sInstance.getResources().getString(R.string.default_copyright, Calendar.getInstance().get(Calendar.YEAR));
        return String.format("%s\n%s\n%s\n%s\n\n%s...\n%s: %s\n\n%s",
                article.getTitle() != null ? article.getTitle().getText() : "", articleAuthor, article.getIssue().getTitle(), new SimpleDateFormat("d MMMM yyyy").format(article.getIssue()
                .getDate()), articleText, GApp.sInstance.getResources().getString(R.string.more), url,
                copyright);
    }

    /**
     * share always passes null here, so the default text is built. The dialog is created on the UI
     * thread and skipped if the activity is finishing. Twitter allows 113 characters and other
     * services 500.
     */
    private void showSharingDialog(final String shareText) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isFinishing()) {
                    LayoutInflater li = LayoutInflater.from(mActivity);
                    View view = li.inflate(R.layout.dialog_prompt, null);
                    final EditText editText = (EditText) view.findViewById(R.id.dialog_prompt_editText);

                    String text = shareText;
                    boolean isFacebookOrTwitter = mType == ShareService.Facebook || mType == ShareService.Twitter;
                    // limit message length: 113 characters for Twitter, 500 otherwise
                    final int maxLength = mType == ShareService.Twitter ? 113 : 500;
                    // The base text comes from the title, then the annotation, then the first text
                    // line, and "" if all of these are missing.
                    if (TextUtils.isEmpty(text)) {
                        if (mArticle.getTitle() != null && mArticle.getTitle().getText() != null) {
                            text = mArticle.getTitle().getText();
                        }
                        if (TextUtils.isEmpty(text) && mArticle.getAnnotation() != null && mArticle.getAnnotation().getText() != null) {
                            text = mArticle.getAnnotation().getText();
                        }
                        if (TextUtils.isEmpty(text)) {
                            text = "";
                            try {
                                // A null or empty line list throws here; the exception is caught
                                // and the text stays "".
                                text = mArticle.getTextLines().get(0);
                            }
                            catch (Exception ignored) {
                            }
                        }

                        // Suffix: for Facebook it adds the annotation when that differs from the
                        // base text, or the first text line when there is no annotation. After
                        // that come the issue date as "MMM d yyyy", the byline, and for Twitter
                        // the Twitter tag.
                        StringBuilder sb = new StringBuilder();
                        // add annotation or first text line
                        if (mType == ShareService.Facebook && mArticle.getAnnotation() != null && mArticle.getAnnotation().getText() != null && !mArticle.getAnnotation().getText().equals(text)) {
                            sb.append(" ").append(mArticle.getAnnotation().getText());
                        }
                        if (mType == ShareService.Facebook && mArticle.getAnnotation() == null) {
                            try {
                                if (!text.equals(mArticle.getTextLines().get(0)))
                                    sb.append(" ").append(mArticle.getTextLines().get(0));
                            } catch (Exception ignored) {
                            }
                        }

                        // add date and author
                        sb.append(" ").append(new SimpleDateFormat("MMM d yyyy").format(mArticle.getIssue().getDate()));
                        if (mArticle.getByline() != null && mArticle.getByline().getText() != null)
                            sb.append(" ").append(mArticle.getByline().getText());

                        if (mType == ShareService.Twitter) {
                            // add Twitter tag
                            sb.append(" ").append(mActivity.getString(R.string.twitter_tag));
                        }

                        // trim length
                        if (text.length() + sb.length() > maxLength) {
                            // Space for the text is the limit minus 4 minus the suffix. Twitter
                            // with a 30-character suffix and a 100-character title gives
                            // 113-4-30=79, so the text becomes 79 characters plus "..." plus the
                            // suffix, 112 in all. If 10 or fewer remain, the text keeps its base
                            // form without the suffix.
                            int available = maxLength - 4 - sb.length();
                            if (available > 10)
                                text = text.substring(0, available) + "..." + sb.toString();
                        }
                        else {
                            text = text + sb.toString();
                        }
                    }

                    final TextView charsLeft = (TextView) view.findViewById(R.id.dialog_prompt_chars_left);
                    InputFilter[] filterArray = new InputFilter[1];
                    // For Facebook and Twitter the text is cut to the limit, and a length filter
                    // stops further typing past it.
                    if (isFacebookOrTwitter) {
                        if (text.length() > maxLength) {
                            text = text.substring(0, maxLength);
                        }
                        filterArray[0] = new InputFilter.LengthFilter(maxLength);
                        editText.setFilters(filterArray);
                    }
                    editText.setText(text);
                    // The counter shows the space left, for example 113 minus a 112-character text
                    // gives 1.
                    charsLeft.setText(String.format(mActivity.getString(R.string.chars_left), maxLength - editText.length()));

                    final boolean finalIsFacebookOrTwitter = isFacebookOrTwitter;
                    final int finalMaxLength = maxLength;
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            if (finalIsFacebookOrTwitter) {
                                charsLeft.setText(String.format(mActivity.getString(R.string.chars_left), finalMaxLength - editText.length()));
                                if (editText.length() == finalMaxLength) {
                                    Toast.makeText(mActivity, String.format(mActivity.getString(R.string.share_message_limit), finalMaxLength), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });

                    // Puts the cursor at the end of the prefilled text.
                    editText.setSelection(text.length());
                    new AlertDialog.Builder(mActivity)
                            .setTitle(getShareTitle())
                            .setNegativeButton(R.string.btn_cancel, null)
                            .setPositiveButton(R.string.btn_send, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The edited text goes to sendText, which ignores it if it is
                                    // empty.
                                    sendText(editText.getText().toString());
                                    dialog.dismiss();
                                }
                            }).setView(view).show();
                }
            }
        });
    }

    /**
     * Title resource for the prompt; Copy and Email give 0.
     */
    private int getShareTitle() {
        int resId = 0;
        switch (mType) {
            case Twitter:
                resId = R.string.tweet_new;
                break;
            case Facebook:
                resId = R.string.facebook_new;
                break;
            case Instapaper:
                resId = R.string.instapaper_new;
                break;
            case Evernote:
                resId = R.string.evernote_new;
                break;
        }
        return resId;
    }

    /**
     * Shows a server-contact toast on the UI thread; the progress dialog is left for onPostExecute
     * to close.
     */
    private void limitedOrNowConnectivity() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity.getApplicationContext(), mActivity.getString(R.string.error_contacting_server), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts a retry alert to the UI thread. Its OK button sets the shared flag, so the pending
     * onPostExecute returns early. The progress dialog is dismissed right away on the calling
     * thread.
     */
    private void noConnectivity(final NDWrapper<Boolean> flag, final ProgressDialog progressDialog) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isFinishing()) {
                    new AlertDialog.Builder(mActivity)
                            .setTitle(R.string.error_dialog_title)
                            .setMessage(R.string.error_contacting_server_retry)
                            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!flag.value) {
                                        flag.value = true;
                                        dialog.dismiss();
                                    }
                                }
                            }).show();
                }
            }
        });

        if (progressDialog.isShowing() && !mActivity.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * With sharing disabled it goes straight to the email path. Otherwise it lists all six
     * services.
     */
    public void showSelectorDialog(boolean enableSharing) {
        if (!enableSharing) {
            share(ShareService.Email);
        }
        else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(R.string.btn_share);

            ListAdapter adapter = new ArrayAdapter<ShareService>(mActivity, android.R.layout.select_dialog_item, android.R.id.text1, ShareService.values()) {
                @Override
                public View getView(final int position, final View convertView, final ViewGroup parent) {
                    // The base view shows the enum constant name; Copy and Email get string
                    // resources instead, and each service gets its own icon.
                    View btn = super.getView(position, convertView, parent);
                    TextView tv = (TextView) btn.findViewById(android.R.id.text1);
                    ShareService service = getItem(position);
                    switch (service) {
                        case Twitter:
                            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_twitter, 0, 0, 0);
                            break;
                        case Facebook:
                            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_facebook, 0, 0, 0);
                            break;
                        case Instapaper:
                            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_instapaper, 0, 0, 0);
                            break;
                        case Evernote:
                            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_evernote, 0, 0, 0);
                            break;
                        case Copy:
                            tv.setText(R.string.menu_copy);
                            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.copy, 0, 0, 0);
                            break;
                        case Email:
                            tv.setText(R.string.email);
                            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_email, 0, 0, 0);
                            break;
                    }

                    // Icon padding is 8dp converted to pixels; a density of 2.0 gives 16 pixels.
                    final float dp = GApp.sInstance.getResources().getDisplayMetrics().density;
                    tv.setCompoundDrawablePadding((int) (8 * dp));
                    return tv;
                }
            };

            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The clicked position indexes values(), which matches the adapter's order.
                    share(ShareService.values()[which]);
                }
            });

            // The dialog is shown through runOnUiThread.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    builder.create().show();
                }
            });
        }

    }
}
