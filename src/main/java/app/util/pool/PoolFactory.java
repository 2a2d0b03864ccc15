package app.util.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;

/**
 * Factory methods and classes for managing reusable objects and Lists.
 */
public final class PoolFactory {
    private static final int DEFAULT_POOL_SIZE = 20;
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(@NonNull Object object) {
                    // Do nothing.
                }
            };

    private PoolFactory() { }

    /**
     * Returns a {@link Pools.SimplePool} based implementation.
     *
     * @param size    The maximum number of objects to keep in the pool.
     * @param factory The factory that creates {@link app.util.pool.PoolFactory.Poolable} instances when necessary.
     * @param <T>     The type of object in the pool.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> simplePool(int size,
                                                               @NonNull Creator<T> factory) {
        return wrapPool(new Pools.SimplePool<T>(size), factory);
    }

    /**
     * Returns a {@link Pools.SynchronizedPool} based implementation.
     *
     * @param size    The maximum number of objects to keep in the pool.
     * @param factory The factory that creates {@link app.util.pool.PoolFactory.Poolable} instances when necessary.
     * @param <T>     The type of object in the pool.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> synchronizedPool(int size,
                                                                      @NonNull Creator<T> factory) {
        return wrapPool(new Pools.SynchronizedPool<T>(size), factory);
    }

    /**
     * Returns a {@link Pools.SynchronizedPool} based implementation of a {@link List} pool
     * that uses a default size.
     *
     * @param <T> The type of object the list holds.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> listPool() {
        return synchronizedListPool(DEFAULT_POOL_SIZE);
    }

    /**
     * Returns a {@link Pools.SynchronizedPool} based implementation of a {@link List} pool.
     *
     * @param size The maximum number of lists to keep in the pool.
     * @param <T>  The type of object the list will hold.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> synchronizedListPool(int size) {
        Pools.Pool<List<T>> pool = new Pools.SynchronizedPool<>(size);
        Creator<List<T>> creator =
                new Creator<List<T>>() {
                    @NonNull
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                };
        Resetter<List<T>> resetter =
                new Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        object.clear();
                    }
                };
        return createPool(pool, creator, resetter);
    }

    @NonNull
    private static <T extends Poolable> Pools.Pool<T> wrapPool(
            @NonNull Pools.Pool<T> pool, @NonNull Creator<T> factory) {
        return createPool(pool, factory, PoolFactory.<T>noOpResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> createPool(
            @NonNull Pools.Pool<T> pool, @NonNull Creator<T> factory, @NonNull Resetter<T> resetter) {
        return new PoolImpl<>(pool, factory, resetter);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> noOpResetter() {
        return (Resetter<T>) NO_OP_RESETTER;
    }

    /**
     * Wraps a pool, creating new instances when it is empty and resetting instances on release.
     *
     * @param <T> The type of object in the pool.
     */
    private static final class PoolImpl<T> implements Pools.Pool<T> {
        private final Pools.Pool<T> pool;
        private final Creator<T> creator;
        private final Resetter<T> resetter;

        PoolImpl(@NonNull Pools.Pool<T> pool, @NonNull Creator<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.creator = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            if (result == null) {
                result = creator.create();
                if (Log.isLoggable(StringDecoder.decode(new byte[]{}, ""), Log.VERBOSE)) {
                    Log.v(
                            StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, "") + result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getGuard().setReleased(false /*released*/);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getGuard().setReleased(true /*released*/);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    /**
     * Tracks the release state of an object.
     */
    public interface Poolable {
        /**
         * Returns the guard that records whether this object has been released.
         */
        @NonNull
        Guard getGuard();
    }

    /**
     * Creates instances of generic types.
     *
     * @param <T> The type of object to instantiate.
     */
    public interface Creator<T> {
        T create();
    }

    /**
     * Resets instances for reuse.
     *
     * @param <T> the type of object to reset.
     */
    public interface Resetter<T> {
        void reset(@NonNull T object);
    }
}
