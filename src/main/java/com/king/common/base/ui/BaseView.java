/*
 * Marker interface for views; it declares no methods to implement.
 */
package com.king.common.base.ui;

public interface BaseView {
}
