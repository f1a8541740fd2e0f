/*
 * Bounded stack pool whose release, unlike the support library's, does not throw for an instance
 * already pooled.
 */
package android.support.v4.util;
// Stand-in for the support library's Pools (android.support.v4.util), which Fresco 1.13 links against.
public final class Pools {
    public interface Pool<T> { T acquire(); boolean release(T instance); }
    public static class SimplePool<T> implements Pool<T> {
        private final Object[] pool; private int size;
        public SimplePool(int maxPoolSize) { pool = new Object[maxPoolSize]; }
        @SuppressWarnings("unchecked") public T acquire() { if (size > 0) { T t = (T) pool[--size]; pool[size] = null; return t; } return null; }
        public boolean release(T instance) { if (size < pool.length) { pool[size++] = instance; return true; } return false; }
    }
    public static class SynchronizedPool<T> extends SimplePool<T> {
        public SynchronizedPool(int maxPoolSize) { super(maxPoolSize); }
        public synchronized T acquire() { return super.acquire(); }
        public synchronized boolean release(T instance) { return super.release(instance); }
    }
}
