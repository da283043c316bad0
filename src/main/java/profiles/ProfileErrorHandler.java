package profiles;

import app.access.Resource;
import app.issues3.UserProfileRepository;
import io.reactivex.subjects.BehaviorSubject;
import social.UserProfile;

/** A failed profile load goes into the profile's subject as a retryable Error that keeps the data it had. */
public final class ProfileErrorHandler {
    public final BehaviorSubject<Resource<UserProfile>> subject;
    public final UserProfileRepository repository;

    public ProfileErrorHandler(BehaviorSubject<Resource<UserProfile>> subject, UserProfileRepository repository) {
        this.subject = subject;
        this.repository = repository;
    }

    public void invoke(Throwable error) {
        timber.log.Timber.e(error);
        final Resource<UserProfile> previous = subject.getValue();
        subject.onNext(new Resource.Error<>(String.valueOf(error.getMessage()), true, previous == null ? null : previous.getData(), false));
    }
}
