package com.telmeren.tools.agpcompat.api.observable.observers

import com.telmeren.tools.agpcompat.api.bridges.AndroidVariantData

/**
 * Lets a build script observe variants with a plain function.
 */
class FunctionVariantObserver(private val function: (AndroidVariantData) -> Unit) : VariantObserver {

    override fun onVariant(variant: AndroidVariantData) {
        function(variant)
    }
}
