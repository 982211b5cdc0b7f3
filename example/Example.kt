/*
 * Runs the two conventions plugins on in-memory projects the way build scripts would, with one
 * version changed for each, then prints what the first Java and Kotlin compile tasks end up with.
 * For the Android library it also sets the namespace and compileSdk that Android needs before
 * evaluation. It also applies VariantPrinter, a bridge consumer that prints each variant with the
 * compileSdk read back through the bridge. Inside evaluate the order matters: apply the plugins,
 * set the extensions, evaluate, and only then read the tasks.
 */
import com.android.build.api.dsl.LibraryExtension
import com.telmeren.plugins.agpbrigde.base.AndroidBridgePluginConsumer
import com.telmeren.plugins.conventions.extension.ConventionsExtension
import org.gradle.api.JavaVersion
import org.gradle.api.Project
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.api.tasks.compile.JavaCompile
import org.gradle.testfixtures.ProjectBuilder
import org.jetbrains.kotlin.gradle.dsl.KotlinVersion
import org.jetbrains.kotlin.gradle.tasks.KotlinJvmCompile
import kotlin.system.exitProcess

/**
 * Does Gradle's part as build scripts would, and prints what the compile tasks get.
 */
fun main() {
    // Only the Java settings move, so this should print Java 17, jvmTarget 17 and Kotlin 1.6, the
    // Kotlin default PluginsTest checks.
    evaluate("java-lib") { setJavaVersion(JavaVersion.VERSION_17) }
    // Here Java keeps its 1.8 default, so jvmTarget stays 1.8 while Kotlin becomes 1.9.
    evaluate("android-lib") { setKotlinVersion(KotlinVersion.KOTLIN_1_9) }
    // Gradle leaves threads running, so the example would not end by itself.
    exitProcess(0)
}

/**
 * The configure block runs on the conventions extension before evaluation, so its setters replace
 * the defaults the plugin set when it was applied.
 */
private fun evaluate(plugin: String, configure: ConventionsExtension.() -> Unit) {
    val project = ProjectBuilder.builder().build()
    project.pluginManager.apply("com.telmeren.plugins.conventions.$plugin")
    // This is null for java-lib, so only the Android project gets the printer and the Android
    // settings.
    project.extensions.findByType(LibraryExtension::class.java)?.let {
        // Printing happens during evaluation, after compileSdk is set below, so each printed
        // variant shows 34.
        project.pluginManager.apply(VariantPrinter::class.java)
        it.namespace = "com.telmeren.example"
        it.compileSdk = 34
    }
    project.extensions.getByType(ConventionsExtension::class.java).configure()
    (project as ProjectInternal).evaluate()
    // first() throws if no such task exists, so this relies on the conventions plugins having
    // added the Java and Kotlin plugins.
    val java = project.tasks.withType(JavaCompile::class.java).first()
    val options = project.tasks.withType(KotlinJvmCompile::class.java).first().compilerOptions
    println("$plugin: Java ${java.sourceCompatibility}, jvmTarget ${options.jvmTarget.get().target}, Kotlin ${options.apiVersion.get().version}")
}

/**
 * A plugin of a build that consumes the bridge.
 */
class VariantPrinter : AndroidBridgePluginConsumer() {

    override fun apply(project: Project) {
        super.apply(project)
        // The callback runs once for each published variant, and it reads compileSdk at that
        // moment rather than when it was registered.
        androidBridge.onVariant { println("variant ${it.name}, compileSdk ${androidBridge.androidExtension.compileSdk}") }
    }
}
