package app.book;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

/**
 * The screens' request to open an issue (ordering it first where needed), under the names they
 * set; OpenNewspaperHelper runs it as the OpenRequest.Info it takes.
 */
public final class OpenNewspaperRequest {
    private OpenNewspaperRequest() {
    }

    public static class Builder {
        public final NewspaperInfo info;
        /** Open the issue once it is ordered. */
        public boolean autoOpen;
        /** An issue already in My Library opens instead of being ordered again. */
        public boolean fromLibrary = true;
        public boolean showOrderDialog = true;
        public boolean forDate;
        public boolean isGoToArchive;
        public boolean asStory;
        public boolean textViewMode;

        public Builder(NewspaperInfo info) {
            this.info = info;
        }

        public final OpenRequest.Info toInfo() {
            OpenRequest.Info options = new OpenRequest.Info(info);
            options.openWhenDone = autoOpen;
            options.openMyLibraryItem = fromLibrary;
            return options;
        }
    }

    public static final class OpenNewspaperOptions extends Builder {
        public OpenNewspaperOptions(NewspaperInfo info) {
            super(info);
        }
    }
}
