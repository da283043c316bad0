package com.evsanor.pressreader.android.core.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.widget.Toast;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.layout.Article;

import java.io.IOException;
import java.text.SimpleDateFormat;

public class ArticleUtils {
    @SuppressWarnings("deprecation")
    public static void copyClipDataArticle(Article article) {
        StringBuilder plainText = new StringBuilder();
        // Stays empty when the article has no title text, and is also used as the ClipData label.
        String title = "";

        if (article.getTitle() != null && article.getTitle().getText() != null) {
            title = article.getTitle().getText();
            plainText.append(title).append("\n");
        }

        if (article.getByline() != null) {
            plainText.append(article.getByline().getText()).append("\n");
        }

        if (article.getCopyright() != null) {
            plainText.append(article.getCopyright().getText()).append("\n");
        }

        plainText.append(article.getIssue().getTitle()).append("\n");
        // The pattern gives an unpadded day, the full month name and a four-digit year, in the
        // device's default locale.
        plainText.append(new SimpleDateFormat("d MMMM yyyy").format(article.getIssue().getDate())).append("\n");
        plainText.append("\n");

        if (article.getAnnotation() != null) {
            // The annotation ends with ". " rather than a newline, so it runs straight into the
            // first body line.
            plainText.append(article.getAnnotation().getText()).append(". ");
        }

        try {
            for(String textLine : article.getTextLines(true, false))
                plainText.append(textLine).append("\n");
        }
        catch (IOException e) {
            // A read failure is only logged, so the clipboard still receives the header text
            // gathered so far.
            e.printStackTrace();
        }

        // Devices above API 10 use the ClipData-based manager; older ones use the deprecated
        // text-only manager, which is why the method suppresses deprecation warnings.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
        {
            ClipboardManager clipboard = (ClipboardManager) GApp.sInstance.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(title, plainText.toString());
            clipboard.setPrimaryClip(clip);
        }
        else
        {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) GApp.sInstance.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            clipboard.setText(plainText.toString());
        }

        Toast.makeText(GApp.sInstance, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
    }
}
