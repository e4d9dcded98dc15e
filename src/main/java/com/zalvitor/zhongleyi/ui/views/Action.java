/*
 * Declares a single no-argument callback, onAction, with no return value.
 */
package com.zalvitor.zhongleyi.ui.views;

public interface Action {
    void onAction();
}
