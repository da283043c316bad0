package app.analytics2

class ActivateCompleteListener(
    val firebaseRemoteConfig: if_.c_2,
    val onComplete: (Throwable?) -> Unit,
    val owner: OnboardingConfig,
) : rb.c_2<Void> {

    override fun c(fetchTask: rb.g_2<Void>) {
        if (fetchTask.n()) {
            val fetchA = firebaseRemoteConfig.c.b()
            val fetchB = firebaseRemoteConfig.d.b()
            // fetchA and fetchB go both into the combining call and into the if_.a_2 continuation,
            // so the outcome handed on depends on both.
            val activation = rb.j_2.g(fetchA, fetchB)
                .h(
                    firebaseRemoteConfig.b,
                    if_.a_2(
                        firebaseRemoteConfig,
                        fetchA,
                        fetchB
                    )
                )
            activation.c(OnboardingTaskHandler(owner, onComplete))
        } else {
            // On this branch OnboardingTaskHandler is never reached, so onComplete is called here
            // instead.
            onComplete.invoke(fetchTask.i())
        }
    }

}
