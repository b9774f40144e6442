// Stand-in for React Native (runs no JavaScript): only what the app calls.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    /**
     * A module whose name is already registered replaces the earlier one only when this is true.
     */
    boolean canOverrideExistingModule();
}
