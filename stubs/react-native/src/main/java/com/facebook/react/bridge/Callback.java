// Stand-in for React Native (runs no JavaScript): only what the app calls.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
