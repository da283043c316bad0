/*
 * Second step of the remote config chain: a successful fetch is activated and its result goes to
 * OnboardingTaskHandler, while a failed fetch reports its exception.
 */
package app.analytics2

class ActivateCompleteListener(
    val firebaseRemoteConfig: com.google.firebase.remoteconfig.FirebaseRemoteConfig,
    val onComplete: (Throwable?) -> Unit,
    val owner: OnboardingConfig,
) : com.google.android.gms.tasks.OnCompleteListener<Void> {

    override fun onComplete(fetchTask: com.google.android.gms.tasks.Task<Void>) {
        if (fetchTask.isSuccessful) {
            val activation = firebaseRemoteConfig.activate()
            activation.addOnCompleteListener(OnboardingTaskHandler(owner, onComplete))
        } else {
            onComplete.invoke(fetchTask.exception)
        }
    }

}
