package io.reactivex.c;

import io.reactivex.functions.Function;

/** Stand-in: RxJava 2's Function under the short name that LocalDataStore calls. */
public interface h<T, R> extends Function<T, R> {
}
