package model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The author of a user's post shown as an article: id, name, avatar and post date. This version's articles are issue articles and have none. */
public class PostAuthor {
    public String id;
    public String name;
    public String avatarUrl;
    public Date date;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDate() {
        return date == null ? "" : formatDate("yyyy-MM-dd", Locale.getDefault());
    }

    public String formatDate(String pattern, Locale locale) {
        return date == null ? "" : new SimpleDateFormat(pattern, locale).format(date);
    }
}
