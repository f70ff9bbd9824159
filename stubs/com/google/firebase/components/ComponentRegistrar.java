// Stand-in for Firebase components (not on Maven Central): a registrar of components; the
// caller only passes it around.
package com.google.firebase.components;

public interface ComponentRegistrar {
}
