/*
 * Receives each variant a VariantPublisher publishes, one call per variant.
 */
package com.telmeren.tools.agpcompat.api.observable.observers

import com.telmeren.tools.agpcompat.api.bridges.AndroidVariantData

interface VariantObserver {
    fun onVariant(variant: AndroidVariantData)
}
