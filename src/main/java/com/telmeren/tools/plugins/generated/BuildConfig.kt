/*
 * Compile-time string constants naming an SDK dependency coordinate and Kotlin versions.
 */
package com.telmeren.tools.plugins.generated

object BuildConfig {
    const val SDK_DEPENDENCY_URI = "com.telmeren.tools:android-compilation-testing:3.1.0"
    const val MIN_KOTLIN_VERSION = "1.6"
    const val KOTLIN_STDLIB_VERSION = "1.6.21"
}
