package com.telmeren.plugins.conventions.extension

import org.gradle.api.JavaVersion
import org.jetbrains.kotlin.gradle.dsl.KotlinVersion

/**
 * What a conventions plugin lets a build script change after it has set its defaults.
 */
interface VersionConfigurator {
    fun setJavaVersion(version: JavaVersion)

    fun setKotlinVersion(version: KotlinVersion)
}
