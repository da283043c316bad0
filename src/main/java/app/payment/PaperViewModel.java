package app.payment;

import androidx.lifecycle.ViewModel;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.access.PublicationPeriod;

/**
 * Fields are public and stay null until filled in; both enabled flags start out true.
 */
public final class PaperViewModel extends ViewModel {
    public NewspaperInfo newspaperInfo;
    public PublicationPeriod period;
    public boolean primaryEnabled = true;
    public boolean secondaryEnabled = true;

    // True only when both the newspaper id and the issue date are known.
    public final boolean hasIssue() {
        NewspaperInfo newspaperInfo = this.newspaperInfo;
        return (newspaperInfo != null ? newspaperInfo.newspaperId : null) != null && (newspaperInfo != null ? newspaperInfo.issueDate : null) != null;
    }
}
