package pooling

/**
 * A pool of reusable objects holding at most capacity of them.
 */
class ObjectPool(val capacity: Int)
