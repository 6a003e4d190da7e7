/*
 * Class with no members; its code holds no state or behavior.
 */
package com.jaltalor.platform.util;

public class EmptyHolder {
}
