package unnamed

import kotlin.coroutines.coroutineContext

/**
 * Checks the coroutine context for the element bound to this [ThreadLocal],
 * throws [IllegalStateException] if not found.
 *
 * @see asContextElement
 */
@Suppress("NOTHING_TO_INLINE")
public suspend inline fun ThreadLocal<*>.requireThreadLocal() {
    // The lookup uses the key built from this ThreadLocal, so it finds the element whatever value
    // it holds, even null. It doesn't read the thread's current value.
    coroutineContext[ThreadLocalKey(this)]
            ?: error("ThreadLocal $this is missing from context $coroutineContext")
}

/**
 * Checks if the current coroutine context contains the element bound to this [ThreadLocal].
 *
 * @see asContextElement
 */
@Suppress("NOTHING_TO_INLINE")
public suspend inline fun ThreadLocal<*>.hasThreadLocal(): Boolean = coroutineContext[ThreadLocalKey(this)] != null

/**
 * Creates a [ThreadLocalElement] holding [value] for this thread local.
 */
public fun <T> ThreadLocal<T>.asContextElement(value: T = get()): ThreadLocalElement<T> =
        ThreadLocalContextElement(value, this)
