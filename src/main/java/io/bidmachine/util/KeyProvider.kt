/*
 * Declares a single read-only string property, key, for implementers to supply.
 */
package io.bidmachine.util

interface KeyProvider {

    val key: String

}
