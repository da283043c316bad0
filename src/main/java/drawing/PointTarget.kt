package drawing

/**
 * Something that receives points handed on by a PointHandler.
 */
interface PointTarget
