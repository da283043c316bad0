package app.access

import androidx.fragment.app.m0_2

object NoOpFragmentActionC : (m0_2) -> Unit {
    /**
     * Ignores its receiver, so invoking it has no effect.
     */
    override fun invoke(receiver: m0_2) = Unit
}
