/*
 * First step after the settings are applied: if setConfigSettingsAsync succeeds, a fetch starts
 * and ActivateCompleteListener is chained with the same callback and owner. If it fails, the
 * settings task's exception goes to onComplete.
 */
package app.analytics2

class FetchCompleteListener(
    val firebaseRemoteConfig: com.google.firebase.remoteconfig.FirebaseRemoteConfig,
    val onComplete: (Throwable?) -> Unit,
    val owner: OnboardingConfig,
) : com.google.android.gms.tasks.OnCompleteListener<Void> {

    override fun onComplete(configTask: com.google.android.gms.tasks.Task<Void>) {
        if (configTask.isSuccessful) {
            val fetchResult = firebaseRemoteConfig.fetch()
            fetchResult.addOnCompleteListener(ActivateCompleteListener(firebaseRemoteConfig, onComplete, owner))
        } else {
            onComplete.invoke(configTask.exception)
        }
    }

}
