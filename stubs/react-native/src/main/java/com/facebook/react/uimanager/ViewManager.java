// Stand-in for React Native (runs no JavaScript): only what the app calls.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
