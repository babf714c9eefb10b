/*
 * Declares empty marker types, a handler told whether a permission request was granted, and a
 * named task base that reports its delay.
 */
package unnamed

interface BaseCallback

interface PermissionRequest

interface PermissionHandler {
    fun dispatch(granted: Boolean, request: PermissionRequest)
}

abstract class BaseTask(val name: String, val repeatable: Boolean) {
    /** Milliseconds until the task runs; negative for none. */
    abstract fun getDelay(): Long
}
