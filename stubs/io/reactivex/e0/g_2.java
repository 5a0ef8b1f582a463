// Replaces the host's copy of RxJava's Consumer.
package io.reactivex.e0;

public interface g_2<T> {
    void b(T t);
}
