/*
 * Builds in-memory projects, applies the plugins, configures them as build scripts would, then
 * forces evaluation and checks the applied plugins, the dependency, the compile task settings and
 * the bridge callbacks. conventionsProject and evaluate keep the required order: apply the plugin,
 * run the configure block, set Android's namespace and compileSdk, then evaluate. The bridge tests
 * cover both Android plugins and both orders of applying Android and the bridge consumers.
 */
package com.telmeren.plugins

import com.android.build.api.dsl.CommonExtension
import com.telmeren.plugins.agpbrigde.base.AndroidBridgePluginConsumer
import com.telmeren.plugins.agpbrigde.extension.AndroidBridgeExtension
import com.telmeren.plugins.conventions.extension.ConventionsExtension
import org.gradle.api.JavaVersion
import org.gradle.api.Project
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.api.tasks.compile.JavaCompile
import org.gradle.testfixtures.ProjectBuilder
import org.jetbrains.kotlin.gradle.dsl.JvmTarget
import org.jetbrains.kotlin.gradle.dsl.KotlinVersion
import org.jetbrains.kotlin.gradle.tasks.KotlinJvmCompile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.CsvSource
import org.junit.jupiter.params.provider.ValueSource

class PluginsTest {

    @ParameterizedTest
    @CsvSource("java-lib, java-library, org.jetbrains.kotlin.jvm", "android-lib, com.android.library, org.jetbrains.kotlin.android")
    fun `conventions apply the plugins and the default versions`(plugin: String, java: String, kotlin: String) {
        val project = conventionsProject(plugin) {}

        // Each plugin id is mapped to hasPlugin, so both the Java and the Kotlin plugin must be
        // present.
        assertEquals(listOf(true, true), listOf(java, kotlin).map(project.pluginManager::hasPlugin))
        // With an empty configure block, the defaults must be Java 1.8 and Kotlin 1.6.
        assertVersions(project, JavaVersion.VERSION_1_8, KotlinVersion.KOTLIN_1_6)
        // single() fails unless implementation holds exactly one dependency.
        val stdlib = project.configurations.getByName("implementation").dependencies.single()
        assertEquals("org.jetbrains.kotlin:kotlin-stdlib:1.6.21", "${stdlib.group}:${stdlib.name}:${stdlib.version}")
    }

    @ParameterizedTest
    @ValueSource(strings = ["java-lib", "android-lib"])
    fun `each conventions setter moves only its own versions`(plugin: String) {
        // Each check builds a fresh project, so one setter's change cannot leak into the next
        // assertion.
        assertVersions(conventionsProject(plugin) { setJavaVersion(JavaVersion.VERSION_17) }, JavaVersion.VERSION_17, KotlinVersion.KOTLIN_1_6)
        assertVersions(conventionsProject(plugin) { setKotlinVersion(KotlinVersion.KOTLIN_1_9) }, JavaVersion.VERSION_1_8, KotlinVersion.KOTLIN_1_9)
    }

    @ParameterizedTest
    @ValueSource(strings = ["com.android.library", "com.android.application"])
    fun `the bridge publishes every variant to every observer`(androidPlugin: String) {
        val project = ProjectBuilder.builder().build()
        project.pluginManager.apply("com.telmeren.plugins.agpbridge")
        project.pluginManager.apply(androidPlugin)
        val bridge = project.extensions.getByType(AndroidBridgeExtension::class.java)
        // There are two lists, one per observer, to prove that every observer gets every variant,
        // not only the first.
        val seen = listOf(mutableListOf<String>(), mutableListOf())
        // The observers are registered before evaluation, because variants are published only
        // while the project evaluates.
        seen.forEach { names -> bridge.onVariant { names.add(it.name) } }

        evaluate(project)

        assertEquals(34, bridge.androidExtension.compileSdk)
        // List(2) builds the expected value, two copies of debug and release, one for each
        // observer.
        assertEquals(List(2) { listOf("debug", "release") }, seen)
    }

    @ParameterizedTest
    @ValueSource(booleans = [true, false])
    fun `consumers share the bridge whether the Android plugin comes first or last`(androidFirst: Boolean) {
        val project = ProjectBuilder.builder().build()
        // When true, Android is already present, so withPlugin fires at once. When false, Android
        // arrives below, after the observer is registered.
        if (androidFirst) project.pluginManager.apply("com.android.library")
        val bridge = project.plugins.apply(FirstConsumer::class.java).bridge
        // Both consumer classes must receive the very same extension instance.
        assertSame(bridge, project.plugins.apply(SecondConsumer::class.java).bridge)
        val variants = mutableListOf<String>()
        bridge.onVariant { variants.add(it.name) }
        project.pluginManager.apply("com.android.library")

        evaluate(project)

        // 34 comes from evaluate and is read through the live compileSdk getter.
        assertEquals(34, bridge.androidExtension.compileSdk)
        assertEquals(listOf("debug", "release"), variants)
    }

    private fun conventionsProject(plugin: String, configure: ConventionsExtension.() -> Unit): Project {
        val project = ProjectBuilder.builder().build()
        project.pluginManager.apply("com.telmeren.plugins.conventions.$plugin")
        project.extensions.getByType(ConventionsExtension::class.java).configure()
        return evaluate(project)
    }

    /** Sets what an Android build script must set first. */
    private fun evaluate(project: Project): Project {
        // For java-lib projects this is null, so the block is skipped.
        project.extensions.findByType(CommonExtension::class.java)?.run {
            namespace = "com.telmeren.test"
            compileSdk = 34
        }
        // Forcing evaluation is what runs the variant callbacks. The project is returned so
        // callers can chain.
        return (project as ProjectInternal).evaluate()
    }

    /** Reads what the compile tasks get from the extensions that the plugins configure. */
    private fun assertVersions(project: Project, java: JavaVersion, kotlin: KotlinVersion) {
        val javac = project.tasks.withType(JavaCompile::class.java).first()
        val options = project.tasks.withType(KotlinJvmCompile::class.java).first().compilerOptions
        // Five values are compared at once. For example, VERSION_17 expects source and target
        // "17", a jvmTarget built from "17", and the given Kotlin version as both api and language
        // version.
        assertEquals(
            listOf("$java", "$java", JvmTarget.fromTarget("$java"), kotlin, kotlin),
            listOf(javac.sourceCompatibility, javac.targetCompatibility, options.jvmTarget.get(), options.apiVersion.get(), options.languageVersion.get()),
        )
    }

    open class FirstConsumer : AndroidBridgePluginConsumer() {
        /**
         * Exposes the inherited androidBridge so the tests can compare instances.
         */
        val bridge get() = androidBridge
    }

    /**
     * A separate class, so Gradle applies it as a second plugin rather than returning the first.
     */
    class SecondConsumer : FirstConsumer()
}
