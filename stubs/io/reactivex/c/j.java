package io.reactivex.c;

import io.reactivex.functions.Predicate;

/** Stand-in: RxJava 2's Predicate under the short name that LocalDataStore calls. */
public interface j<T> extends Predicate<T> {
}
