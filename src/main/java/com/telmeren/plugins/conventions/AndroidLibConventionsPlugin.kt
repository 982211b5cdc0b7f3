/*
 * Applies the Android library and Kotlin Android plugins and sets default Java and Kotlin versions
 * on them. apply stores the project, creates the conventions extension with this plugin as its
 * VersionConfigurator, applies both plugins, then configures their extensions. setJavaVersion and
 * setKotlinVersion later reconfigure those same extensions, replacing the defaults.
 */
package com.telmeren.plugins.conventions

import com.android.build.api.dsl.LibraryExtension
import com.telmeren.plugins.conventions.extension.ConventionsExtension
import com.telmeren.plugins.conventions.extension.VersionConfigurator
import org.gradle.api.JavaVersion
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.jetbrains.kotlin.gradle.dsl.JvmTarget
import org.jetbrains.kotlin.gradle.dsl.KotlinAndroidProjectExtension
import org.jetbrains.kotlin.gradle.dsl.KotlinVersion

class AndroidLibConventionsPlugin : Plugin<Project>, VersionConfigurator {

    /**
     * Set first in apply, and every helper reads it, so no helper may run before apply.
     */
    private lateinit var project: Project

    override fun apply(project: Project) {
        this.project = project
        ConventionsExtension.createExtension(project, this)
        // Both plugins must be applied before the configure steps, because configure looks up
        // LibraryExtension and KotlinAndroidProjectExtension by type and fails if either is
        // absent.
        applyAndroidLibPlugin()
        applyKotlinLibPlugin()
        configureAndroidLibPluginJavaVersion(Versions.JAVA_VERSION)
        configureKotlinLibPluginVersions(Versions.JAVA_VERSION, Versions.MIN_KOTLIN_VERSION)
        Versions.addKotlinStdlib(project)
    }

    private fun applyAndroidLibPlugin() {
        project.plugins.apply("com.android.library")
    }

    private fun applyKotlinLibPlugin() {
        project.plugins.apply("org.jetbrains.kotlin.android")
    }

    private fun configureAndroidLibPluginJavaVersion(javaVersion: JavaVersion) {
        project.extensions.configure(LibraryExtension::class.java) {
            it.compileOptions {
                sourceCompatibility = javaVersion
                targetCompatibility = javaVersion
            }
        }
    }

    /**
     * A null argument leaves that setting untouched, so callers can change one side alone.
     * jvmTarget comes from JavaVersion's string: VERSION_17 gives "17" and VERSION_1_8 gives
     * "1.8".
     */
    private fun configureKotlinLibPluginVersions(javaVersion: JavaVersion?, minKotlinVersion: KotlinVersion?) {
        project.extensions.configure(KotlinAndroidProjectExtension::class.java) {
            it.compilerOptions {
                if (javaVersion != null) {
                    jvmTarget.set(JvmTarget.fromTarget(javaVersion.toString()))
                }

                if (minKotlinVersion != null) {
                    apiVersion.set(minKotlinVersion)
                    languageVersion.set(minKotlinVersion)
                }
            }
        }
    }

    /**
     * Sets Java compile options and Kotlin jvmTarget together so the two targets stay matched.
     */
    override fun setJavaVersion(version: JavaVersion) {
        configureAndroidLibPluginJavaVersion(version)
        configureKotlinLibPluginVersions(version, null)
    }

    override fun setKotlinVersion(version: KotlinVersion) {
        configureKotlinLibPluginVersions(null, version)
    }
}
