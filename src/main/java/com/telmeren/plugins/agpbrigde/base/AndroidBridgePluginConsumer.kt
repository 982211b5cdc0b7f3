/*
 * Base Gradle plugin that hands subclasses the project's shared AndroidBridgeExtension. If the
 * project has none yet, it applies AndroidGradlePluginBridge first, so subclasses must call
 * super.apply before reading androidBridge.
 */
package com.telmeren.plugins.agpbrigde.base

import com.telmeren.plugins.agpbrigde.AndroidGradlePluginBridge
import com.telmeren.plugins.agpbrigde.extension.AndroidBridgeExtension
import org.gradle.api.Plugin
import org.gradle.api.Project

open class AndroidBridgePluginConsumer : Plugin<Project> {

    protected lateinit var androidBridge: AndroidBridgeExtension

    override fun apply(project: Project) {
        androidBridge = findAndroidBridgePluginExtension(project)
    }

    private fun findAndroidBridgePluginExtension(project: Project): AndroidBridgeExtension {
        // An existing extension is reused, so there is one bridge per project. Otherwise the
        // bridge plugin must register the extension, or getByType throws.
        return project.extensions.findByType(AndroidBridgeExtension::class.java) ?: run {
            project.plugins.apply(AndroidGradlePluginBridge::class.java)
            project.extensions.getByType(AndroidBridgeExtension::class.java)
        }
    }
}
