// Stand-in for Firebase components (not on Maven Central): the two runtime helpers the caller
// invokes; each hands back the registrar it is given.
package com.google.firebase.components;

public final class ComponentRuntime {

    private ComponentRuntime() {
    }

    public static ComponentRegistrar _lambda$toProviders$1(ComponentRegistrar registrar) {
        return registrar;
    }

    public static final class Builder {

        private Builder() {
        }

        public static ComponentRegistrar _lambda$addComponentRegistrar$0(ComponentRegistrar registrar) {
            return registrar;
        }
    }
}
