// Stand-in for Firebase components (not on Maven Central): supplies a value on request.
package com.google.firebase.inject;

public interface Provider<T> {
    T get();
}
