package com.king.common.proguard;

/**
 * Marks classes whose field names must stay as they are, because JSON is mapped onto them.
 */
public interface UnProguard {
}
