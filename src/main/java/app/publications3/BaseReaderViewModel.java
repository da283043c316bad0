package app.publications3;

import androidx.lifecycle.ViewModel;

import ax.a_2;

public abstract class BaseReaderViewModel extends ViewModel {
    public int lastIndex;
    public int selectedIndex;

    public String query = "";

    public final a_2 disposables = new a_2();

    /**
     * Subclasses that override this must call super, or disposables.d() is skipped.
     */
    @Override
    public void onCleared() {
        this.disposables.d();
    }
}
