/*
 * Declares an empty final class with no fields or methods, so nothing can extend it.
 */
package com.appsflyer.internal;

public final class NauiY {
}
