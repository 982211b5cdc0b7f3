/*
 * Creates the androidBridge extension around a VariantPublisher. Once either Android plugin is
 * present, it fills the extension's androidExtension with a live view of compileSdk. It also
 * forwards every variant from the Android components API to the publisher as AndroidVariantData.
 * Consumers then depend only on these interfaces, not on Android's types. apply must run first,
 * because bridgeAndroidPlugin needs project and androidBridge to be set.
 */
package com.telmeren.plugins.agpbrigde

import com.android.build.api.dsl.CommonExtension
import com.android.build.api.variant.AndroidComponentsExtension
import com.telmeren.plugins.agpbrigde.extension.AndroidBridgeExtension
import com.telmeren.tools.agpcompat.api.bridges.AndroidExtension
import com.telmeren.tools.agpcompat.api.bridges.AndroidVariantData
import com.telmeren.tools.agpcompat.api.observable.VariantPublisher
import org.gradle.api.Plugin
import org.gradle.api.Project

class AndroidGradlePluginBridge : Plugin<Project> {

    private lateinit var project: Project
    private lateinit var androidBridge: AndroidBridgeExtension
    /**
     * One publisher for each plugin instance, handed to the extension when it is created so both
     * refer to the same publisher.
     */
    private val publisher = VariantPublisher()

    override fun apply(project: Project) {
        this.project = project
        androidBridge = project.extensions.create("androidBridge", AndroidBridgeExtension::class.java, publisher)
        // Runs at once if the Android plugin is applied already, else once it is.
        listOf("com.android.library", "com.android.application").forEach {
            project.pluginManager.withPlugin(it) { bridgeAndroidPlugin() }
        }
    }

    private fun bridgeAndroidPlugin() {
        val android = project.extensions.getByType(CommonExtension::class.java)
        androidBridge.androidExtension = object : AndroidExtension {
            // Read on each call: the build script sets it after the plugins are applied.
            override val compileSdk get() = android.compileSdk
        }
        val components = project.extensions.getByType(AndroidComponentsExtension::class.java)
        // all() selects every variant, and the callback runs during evaluation once per variant,
        // which is debug and release for a default library in the tests.
        components.onVariants(components.selector().all()) { variant ->
            publisher.publish(object : AndroidVariantData {
                override val name = variant.name
            })
        }
    }
}
