/*
 * Marker interface extending BaseCallback, declaring no members of its own.
 */
package unnamed

interface PermissionCallback : BaseCallback
