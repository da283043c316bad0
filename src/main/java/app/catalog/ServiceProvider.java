package app.catalog;

import app.categories.CategoryFilterRepository;

/**
 * Each getter wraps a newly built object created with 2 and null. Nothing is cached, so every call
 * yields a fresh result.
 */
public final class ServiceProvider implements CategoryFilterRepository {

    @Override // app.categories.CategoryFilterRepository
    public final l10.b_2 getCategoryFilters() {
        return a0.s_2.f(new PremiumTrialFragment(2, null));
    }

    @Override // app.categories.CategoryFilterRepository
    public final l10.b_2 getSourceFilters() {
        return a0.s_2.f(new ServiceAddedSubscription(2, null));
    }

    @Override // app.categories.CategoryFilterRepository
    public final l10.b_2 getDateFilters() {
        return a0.s_2.f(new OrderCompleteEventSubscription(2, null));
    }

    @Override // app.categories.CategoryFilterRepository
    public final l10.b_2 getLanguageFilters() {
        return a0.s_2.f(new SubscriptionChangeSubscriber(2, null));
    }
}
