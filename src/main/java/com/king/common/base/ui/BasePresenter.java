/*
 * Declares start, the single call that sets a presenter going.
 */
package com.king.common.base.ui;

public interface BasePresenter {
    void start();
}
