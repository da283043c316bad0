package app.analytics2

class FetchCompleteListener(
    val firebaseRemoteConfig: if_.c_2,
    val onComplete: (Throwable?) -> Unit,
    val owner: OnboardingConfig,
) : rb.c_2<Void> {

    /**
     * First link of the chain. On the first branch it continues through ActivateCompleteListener.
     * Otherwise onComplete gets configTask.i() and the chain ends.
     */
    override fun c(configTask: rb.g_2<Void>) {
        if (configTask.n()) {
            val fetchResult = firebaseRemoteConfig.a()
            fetchResult.c(ActivateCompleteListener(firebaseRemoteConfig, onComplete, owner))
        } else {
            onComplete.invoke(configTask.i())
        }
    }

}
