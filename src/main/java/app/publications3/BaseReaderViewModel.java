package app.publications3;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
public abstract class BaseReaderViewModel extends ViewModel {
    public int lastIndex;
    public int selectedIndex;

    public String query = "";

    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Subclasses that override this must call super, or disposables.clear() is skipped.
     */
    @Override
    public void onCleared() {
        this.disposables.clear();
    }
}
