package viewmodels;

import app.section.SectionViewModel;

/** The section screen's view model factory in app.di8.ComponentProvider's map (SectionFragment asks it for SectionViewModel, which takes no dependencies). */
public final class StandaloneViewModelFactory implements dagger.internal.Factory<SectionViewModel> {
    @Override
    public SectionViewModel get() {
        return new SectionViewModel();
    }

    public static final class InstanceHolder {
        public static final StandaloneViewModelFactory INSTANCE = new StandaloneViewModelFactory();
    }
}
