// Stand-in for React Native (runs no JavaScript): only what the app calls.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * An array held in plain Java.
 */
public class JavaOnlyArray implements WritableArray {
    /**
     * Holds only strings, arrays and maps, while React Native's JavaOnlyArray also takes numbers,
     * booleans and nulls.
     */
    private final List<Object> mBackingList = new ArrayList<>();

    @Override
    public int size() {
        return mBackingList.size();
    }

    @Override
    public String getString(int index) {
        return (String) mBackingList.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) mBackingList.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mBackingList.get(index);
    }

    @Override
    public void pushString(String value) {
        mBackingList.add(value);
    }

    @Override
    public void pushArray(WritableArray array) {
        mBackingList.add(array);
    }

    @Override
    public void pushMap(WritableMap map) {
        mBackingList.add(map);
    }

    @Override
    public String toString() {
        return mBackingList.toString();
    }
}
