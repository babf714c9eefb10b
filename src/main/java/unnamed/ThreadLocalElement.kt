/*
 * Carries a thread-local value inside a coroutine context. The coroutines library calls
 * updateThreadContext whenever the coroutine resumes on a thread, and restoreThreadContext with
 * the returned old value when the coroutine suspends or ends.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/** Finds the element of one [ThreadLocal] in a coroutine context, whatever value it holds. */
@PublishedApi
internal data class ThreadLocalKey(private val threadLocal: ThreadLocal<*>) : CoroutineContext.Key<ThreadLocalElement<*>>

/** Sets its value on the thread local while the coroutine runs, and restores the old one after. */
interface ThreadLocalElement<T> : ThreadContextElement<T>

internal class ThreadLocalContextElement<T>(
    private val value: T,
    private val threadLocal: ThreadLocal<T>
) : ThreadLocalElement<T> {
    /**
     * Keys are equal for the same ThreadLocal, so a context holds one element per thread local and
     * a newer element replaces the older one.
     */
    override val key: CoroutineContext.Key<*> = ThreadLocalKey(threadLocal)

    override fun updateThreadContext(context: CoroutineContext): T {
        val oldState = threadLocal.get()
        threadLocal.set(value)
        return oldState
    }

    override fun restoreThreadContext(context: CoroutineContext, oldState: T) {
        threadLocal.set(oldState)
    }
}
