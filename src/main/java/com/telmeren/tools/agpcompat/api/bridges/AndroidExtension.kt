package com.telmeren.tools.agpcompat.api.bridges

/**
 * Keeps consumers apart from the Android Gradle plugin's own types, which change between versions.
 */
interface AndroidExtension {
    val compileSdk: Int?
}
