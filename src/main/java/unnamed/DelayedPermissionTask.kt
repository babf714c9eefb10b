/*
 * Task that, when asked for its delay, passes its flag and request to the permission handler and
 * returns -1.
 */
package unnamed

class DelayedPermissionTask(
    private val tag: String,
    private val enabled: Boolean,
    name: String,
    repeatable: Boolean,
    private val handler: PermissionHandler,
    private val flag: Boolean,
    private val request: PermissionRequest
) : BaseTask(name, repeatable) {

    override fun getDelay(): Long {
        handler.dispatch(flag, request)
        return -1
    }

}
