package io.reactivex.f;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** Stand-in: RxJava 2's Schedulers under the short name that LocalDataStore calls. */
public final class a {
    private a() {
    }

    /** Schedulers.io() */
    public static Scheduler b() {
        return Schedulers.io();
    }
}
