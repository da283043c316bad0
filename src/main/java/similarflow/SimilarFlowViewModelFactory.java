package similarflow;

import dataprovider.SimilarFlowViewModel;

/** The similar-flow screen's view model factory in app.di8.ComponentProvider's map: the view model takes no dependencies, so one shared factory serves it. */
public final class SimilarFlowViewModelFactory implements dagger.internal.Factory<SimilarFlowViewModel> {
    @Override
    public SimilarFlowViewModel get() {
        return new SimilarFlowViewModel();
    }

    public static final class InstanceHolder {
        public static final SimilarFlowViewModelFactory INSTANCE = new SimilarFlowViewModelFactory();
    }
}
