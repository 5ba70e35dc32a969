/*
 * Empty final class with no fields or methods.
 */
package io.bidmachine.media3.ui;

public final class Bycl {
}
