/*
 * Declares request-result types: a nullable data holder, a callback that supplies default data,
 * and a shared no-data marker.
 */
package unnamed

abstract class BaseHandler

interface ResultCallback<E> {
    /** The data given when a request yields none. */
    fun getDefaultData(): Any
}

class RequestResult<T>(val data: T?)

object ResultTypes {
    /** Marks a result without data. */
    val NO_DATA = Any()
}
