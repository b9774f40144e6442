// Stand-in for React Native (runs no JavaScript): only what the app calls.
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    String getString(int index);

    ReadableArray getArray(int index);

    ReadableMap getMap(int index);
}
