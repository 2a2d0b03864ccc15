/*
 * Checks PoolFactory's pools. synchronizedPool and simplePool call the given factory when empty
 * and keep at most the given number of released objects. listPool returns a released list emptied.
 * Each Poolable's Guard fails checkNotReleased while its object sits in a pool and passes again
 * once the object is acquired.
 */
package app.util.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoolFactoryTest {

    static final class Frame implements PoolFactory.Poolable {
        private final Guard guard = Guard.create();

        @NonNull
        @Override
        public Guard getGuard() {
            return guard;
        }
    }

    @Test
    public void poolsCreateResetAndReuse() {
        int[] created = {0};
        // The one-element array lets the lambda count its own calls.
        Pools.Pool<Frame> pool = PoolFactory.synchronizedPool(1, () -> {
            created[0]++;
            return new Frame();
        });

        Frame first = pool.acquire();
        first.getGuard().checkNotReleased();
        assertTrue(pool.release(first));
        assertSame(first, pool.acquire());
        // The reuse emptied the pool, so this acquire calls the factory a second time, which makes
        // created equal 2.
        Frame second = pool.acquire();
        assertNotSame(first, second);
        assertEquals(2, created[0]);

        Pools.Pool<List<String>> lists = PoolFactory.listPool();
        List<String> list = lists.acquire();
        list.add("a");
        lists.release(list);
        List<String> again = lists.acquire();
        assertSame(list, again);
        assertTrue(again.isEmpty());
    }

    @Test
    public void aReleasedObjectFailsItsCheckUntilAcquiredAgainAndAFullPoolDropsIt() {
        Pools.Pool<Frame> pool = PoolFactory.simplePool(1, Frame::new);
        Frame frame = pool.acquire();
        Frame other = pool.acquire();
        pool.release(frame);
        try {
            frame.getGuard().checkNotReleased();
            throw new AssertionError("no throw");
        } catch (IllegalStateException expected) {
        }
        // The size-1 pool already holds frame, so other is not kept and release returns false.
        assertEquals(false, pool.release(other));
        assertSame(frame, pool.acquire());
        frame.getGuard().checkNotReleased();
    }
}
