/*
 * Checks several small pieces on their own: the bucket list a new-energy config appends to,
 * ThreadLocal values carried as coroutine context elements, a delayed permission task that reports
 * on every delay query, and a visibility transition whose animators hold a fixed value. Each test
 * builds its object directly and asserts only on what it returns or calls back.
 */
package unnamed

import android.animation.ValueAnimator
import android.widget.FrameLayout
import com.baidu.navisdk.pronavi.newenergy.ui.bucket.config.NewEnergyBucketConfig
import com.baidu.navisdk.pronavi.ui.base.BaseUiContext
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem
import com.baidu.navisdk.ui.widget.bucket.BNViewPriorityBucket
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {
    @Test
    fun newEnergyBucketComesAfterTheBaseBuckets() {
        val list = ArrayList<BucketItem>()
        // addBuckets appends to the passed list, so starting from an empty list the ids show
        // exactly what this config adds, in order.
        NewEnergyBucketConfig(BaseUiContext()).addBuckets(list)
        assertEquals(listOf(46, 50, 47), list.map { it.id })
        val item = list.last()
        assertEquals(19, item.groupId)
        // The last item excludes the two buckets added before it and is placed at the END of its
        // bucket.
        assertArrayEquals(intArrayOf(46, 50), item.mutexIds)
        assertEquals(BNViewPriorityBucket.ItemLocation.END, item.location)
    }

    @Test
    fun threadLocalHoldsItsValueOnlyInsideTheContext() {
        val local = ThreadLocal<String?>()
        local.set("outer")
        runBlocking {
            // A plain set() on the thread does not count as present; only an element in the
            // coroutine context does.
            assertFalse(local.hasThreadLocal())
            // The nested runBlocking starts a fresh coroutine whose context has no element for
            // local, so the check must throw IllegalStateException.
            assertThrows(IllegalStateException::class.java) { runBlocking { local.requireThreadLocal() } }
            withContext(local.asContextElement("inner")) {
                assertEquals("inner", local.get())
                assertTrue(local.hasThreadLocal())
                local.requireThreadLocal()
            }
            // Leaving withContext puts back the value the thread held before, as asContextElement
            // does.
            assertEquals("outer", local.get())
            // An element whose value is null still counts as present, so this check passes.
            withContext(local.asContextElement(null)) { local.requireThreadLocal() }
        }
    }

    @Test
    fun delayedTaskDispatchesOnEveryQuery() {
        val calls = ArrayList<Pair<Boolean, PermissionRequest>>()
        val request = object : PermissionRequest {}
        val handler = object : PermissionHandler {
            override fun dispatch(granted: Boolean, request: PermissionRequest) {
                calls.add(granted to request)
            }
        }
        val task = DelayedPermissionTask("tag", true, "location", false, handler, true, request)
        // Each getDelay call returns -1 and dispatches once with granted true and the same
        // request, so two calls leave two identical records.
        assertEquals(-1L, task.getDelay())
        assertEquals(-1L, task.getDelay())
        assertEquals(listOf(true to request, true to request), calls)
    }

    @Test
    fun visibilityGivesConstantAnimators() {
        val group = FrameLayout(RuntimeEnvironment.getApplication())
        val view = FrameLayout(group.context)
        val transition = FloatAnimatorVisibility()
        val appear = transition.onAppear(group, view, null, null) as ValueAnimator
        val disappear = transition.onDisappear(group, view, null, null) as ValueAnimator
        assertNotSame(appear, disappear)
        for (animator in listOf(appear, disappear)) {
            assertEquals(1, animator.values.size)
            // Halfway through, each animator still yields 0f; with a single value holder, this
            // shows the animated value never moves.
            animator.setCurrentFraction(0.5f)
            assertEquals(0f, animator.animatedValue)
        }
    }
}
