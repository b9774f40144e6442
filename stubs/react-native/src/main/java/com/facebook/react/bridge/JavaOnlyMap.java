// Stand-in for React Native (runs no JavaScript): only what the app calls.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

/**
 * A map held in plain Java.
 */
public class JavaOnlyMap implements WritableMap {
    /**
     * Takes only strings, booleans and doubles, while React Native's JavaOnlyMap also takes ints,
     * nulls, maps and arrays.
     */
    private final Map<String, Object> mBackingMap = new HashMap<>();

    @Override
    public boolean hasKey(String name) {
        return mBackingMap.containsKey(name);
    }

    @Override
    public String getString(String name) {
        return (String) mBackingMap.get(name);
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) mBackingMap.get(name);
    }

    @Override
    public double getDouble(String name) {
        return (Double) mBackingMap.get(name);
    }

    @Override
    public void putString(String key, String value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mBackingMap.put(key, value);
    }

    @Override
    public String toString() {
        return mBackingMap.toString();
    }
}
