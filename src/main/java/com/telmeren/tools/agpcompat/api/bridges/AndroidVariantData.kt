package com.telmeren.tools.agpcompat.api.bridges

/**
 * A variant of the Android Gradle plugin, kept apart from its own types like AndroidExtension.
 */
interface AndroidVariantData {
    val name: String
}
