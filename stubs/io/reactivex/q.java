package io.reactivex;

import io.reactivex.c.h;
import io.reactivex.c.j;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stand-in: RxJava 2's Observable under the short name that LocalDataStore calls, with the short
 * names of the operators it uses. Each hands on to Observable's own operator.
 */
public class q<T> extends Observable<T> {
    private final ObservableSource<T> source;

    public q(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }

    /** just */
    public static <T> q<T> a(T item) {
        return new q<>(Observable.just(item));
    }

    /** fromCallable */
    public static <T> q<T> b(Callable<? extends T> callable) {
        return new q<>(Observable.fromCallable(callable));
    }

    /** filter */
    public final q<T> a(j<? super T> predicate) {
        return new q<>(filter(predicate));
    }

    /** flatMap */
    public final <R> q<R> c(h<? super T, ? extends ObservableSource<? extends R>> mapper) {
        return new q<>(flatMap(mapper));
    }

    /** map */
    public final <R> q<R> d(h<? super T, ? extends R> mapper) {
        return new q<>(map(mapper));
    }

    /** take */
    public final q<T> d(long count) {
        return new q<>(take(count));
    }

    /** toList */
    public final SingleStream<List<T>> n() {
        return new SingleStream<>(toList());
    }

    /** firstElement */
    public final MaybeStream<T> f() {
        return new MaybeStream<>(firstElement());
    }

    /** The Single that n() gives. */
    public static final class SingleStream<T> extends Single<T> {
        private final SingleSource<T> source;

        SingleStream(SingleSource<T> source) {
            this.source = source;
        }

        @Override
        protected void subscribeActual(SingleObserver<? super T> observer) {
            source.subscribe(observer);
        }

        /** toObservable */
        public q<T> c() {
            return new q<>(toObservable());
        }
    }

    /** The Maybe that f() gives. */
    public static final class MaybeStream<T> extends Maybe<T> {
        private final MaybeSource<T> source;

        MaybeStream(MaybeSource<T> source) {
            this.source = source;
        }

        @Override
        protected void subscribeActual(MaybeObserver<? super T> observer) {
            source.subscribe(observer);
        }

        /** toObservable */
        public q<T> b() {
            return new q<>(toObservable());
        }
    }
}
