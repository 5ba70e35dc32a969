package com.yandex.div.core.expression.variables

import com.yandex.div.internal.parser.ListValidator
import kotlin.jvm.internal.FunctionAdapter

// Adapts a Kotlin function to the ListValidator interface; equality is based on the wrapped function.
internal class ListValidatorFunction(
    private val function: (List<*>?) -> Boolean
) : ListValidator, FunctionAdapter {

    override fun isValid(rawValue: List<*>?): Boolean {
        return function.invoke(rawValue)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        // Two wrappers around the same function compare equal; the other side must also implement
        // FunctionAdapter.
        return other is ListValidator && other is FunctionAdapter && this.getFunctionDelegate() == other.getFunctionDelegate()
    }

    /**
     * Uses the delegate's hash so equal wrappers hash alike.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
