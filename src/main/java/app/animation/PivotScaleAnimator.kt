package app.animation

/**
 * The pivot a StaggeredScaleAnimator scales each view around; a negative value keeps the view's
 * own pivot on that axis.
 */
interface PivotScaleAnimator {
    val pivotX: Float
    val pivotY: Float
}
