/*
 * Computes a value on the first get and caches it: a volatile read avoids locking once set, and a
 * synchronized recheck runs the supplier at most once.
 */
package com.minelix.connectcommon.utils;

public final class Lazy<T> {
    private ILazySupplier<T> supplier;
    private volatile T value;
    public Lazy(ILazySupplier<T> supplier) {
        this.supplier = supplier;
    }

    public T get() {
        T result = value;
        // If the supplier returns null, value stays null and the supplier runs again on the next
        // get.
        return result == null ? maybeCompute(supplier): result;
    }

    private synchronized T maybeCompute(ILazySupplier<T> supplier) {
        if (value == null) {
            value = supplier.get();
        }
        return value;
    }

    public interface ILazySupplier<T> {
        T get();
    }

}
