// Stand-in for Yandex DivKit's list validator (com.yandex.div.internal.parser.ListValidator), in the non-generic form
// with a nullable list that the Yandex Mobile Ads SDK's copy uses.
package com.yandex.div.internal.parser

interface ListValidator {
    fun isValid(rawValue: List<*>?): Boolean
}
