// Stand-in for React Native (runs no JavaScript): only what the app calls.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushString(String value);

    void pushArray(WritableArray array);

    void pushMap(WritableMap map);
}
