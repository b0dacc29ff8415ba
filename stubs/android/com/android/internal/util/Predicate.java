// Stand-in for the framework interface com.android.internal.util.Predicate, removed from Android in
// API 30 and still used by Fresco 0.12.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
