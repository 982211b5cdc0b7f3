package com.telmeren.plugins.conventions.extension

import org.gradle.api.Project

/**
 * The build script's `conventions`. It hands each call on to the plugin that created it, which
 * knows the settings that must stay in step.
 */
open class ConventionsExtension(configurator: VersionConfigurator) : VersionConfigurator by configurator {

    companion object {
        fun createExtension(project: Project, configurator: VersionConfigurator): ConventionsExtension {
            return project.extensions.create("conventions", ConventionsExtension::class.java, configurator)
        }
    }
}
