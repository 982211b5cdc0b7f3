/*
 * Project extension that exposes the Android extension and lets callers subscribe to variants.
 * Each onVariant call wraps its function and registers it with the injected publisher.
 */
package com.telmeren.plugins.agpbrigde.extension

import com.telmeren.tools.agpcompat.api.bridges.AndroidExtension
import com.telmeren.tools.agpcompat.api.bridges.AndroidVariantData
import com.telmeren.tools.agpcompat.api.observable.VariantPublisher
import com.telmeren.tools.agpcompat.api.observable.observers.FunctionVariantObserver

open class AndroidBridgeExtension(private val publisher: VariantPublisher) {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var androidExtension: AndroidExtension

    fun onVariant(function: (AndroidVariantData) -> Unit) {
        publisher.register(FunctionVariantObserver(function))
    }
}
