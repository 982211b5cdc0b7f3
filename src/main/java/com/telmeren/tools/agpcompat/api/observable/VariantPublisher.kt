/*
 * Keeps observers in the order they register and hands each published variant to all of them in
 * turn, so an observer added after a publish misses that variant.
 */
package com.telmeren.tools.agpcompat.api.observable

import com.telmeren.tools.agpcompat.api.bridges.AndroidVariantData
import com.telmeren.tools.agpcompat.api.observable.observers.VariantObserver

/**
 * Hands each variant to every observer registered so far.
 */
class VariantPublisher {

    private val observers = mutableListOf<VariantObserver>()

    fun register(observer: VariantObserver) {
        observers.add(observer)
    }

    fun publish(variant: AndroidVariantData) {
        observers.forEach { it.onVariant(variant) }
    }
}
