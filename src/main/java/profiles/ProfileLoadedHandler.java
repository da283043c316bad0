package profiles;

import app.access.Resource;
import io.reactivex.subjects.BehaviorSubject;
import social.UserProfile;

/** A loaded profile goes into the profile's subject as Success. */
public final class ProfileLoadedHandler {
    public final BehaviorSubject<Resource<UserProfile>> subject;

    public ProfileLoadedHandler(BehaviorSubject<Resource<UserProfile>> subject) {
        this.subject = subject;
    }

    public void invoke(Object profile) {
        subject.onNext(new Resource.Success<>((UserProfile) profile, false));
    }
}
