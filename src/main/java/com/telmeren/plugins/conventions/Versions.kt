/*
 * Holds Java and Kotlin version settings shared by Gradle convention code.
 */
package com.telmeren.plugins.conventions

import org.gradle.api.JavaVersion
import org.gradle.api.Project
import org.jetbrains.kotlin.gradle.dsl.KotlinVersion

object Versions {
    val JAVA_VERSION = JavaVersion.VERSION_1_8
    val MIN_KOTLIN_VERSION = KotlinVersion.fromVersion("1.6")
    private const val KOTLIN_STDLIB_VERSION = "1.6.21"

    fun addKotlinStdlib(project: Project) {
        // Adds the standard library to the implementation configuration, pinned to the fixed
        // version above.
        project.dependencies.add("implementation", "org.jetbrains.kotlin:kotlin-stdlib:$KOTLIN_STDLIB_VERSION")
    }
}
