package org.cocos2dx.lua

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Reads the expectations from the sources: every layout a file names must inflate with the app's
 * theme, and every id a file names must be found, as a view of the type the code casts it to, in a
 * layout that the file names or that a file naming its class names (a subclass, the adapter of a
 * holder, the host of a fragment). Lookups the code guards with ?. or != null may miss. Each
 * android:onClick handler of a layout must be a method of the file or of a referrer.
 */
@RunWith(RobolectricTestRunner::class)
class LayoutsTest {
    private class Source(file: File) {
        val text = file.readText()
        val name = file.nameWithoutExtension
        val pkg = Regex("""package ([\w.]+)""").find(text)!!.groupValues[1]
        val layouts = Regex("""(?:R\.layout|LayoutIds)\.(\w+)""").findAll(text).map { it.groupValues[1] }.toSet()
        private val ids = Regex("""(?<!android\.)\b(?:R\.id|AlbeDorIds|GameKitIds)\.(\w+)""").findAll(text).map { it.groupValues[1] }.toSet()
        private val lookups = LOOKUP.findAll(text).map { it.destructured }.toList()

        /** Id and type for findViewById<T>(id), (T) x.findViewById(id), T x = / x: T = / field = findViewById(id); "View" for ids only named. */
        val expected = lookups.filter { it.component7().isEmpty() }.map { (cast, javaType, kotlinType, field, generic, id) ->
            val fieldType = if (field.isEmpty()) "" else Regex("""\b$field\s*:\s*(\w+)""").find(text)?.groupValues?.get(1).orEmpty()
            id to listOf(generic, cast, javaType, kotlinType, fieldType, "View").first { it.isNotEmpty() }
        } + (ids - lookups.map { it.component6() }.toSet()).map { it to "View" }

        fun type(simple: String): Class<*> {
            val imported = Regex("""import ([\w.]+\.$simple)\b""").find(text)?.groupValues?.get(1)
            return (listOfNotNull(imported, "$pkg.$simple") + listOf("android.view.", "android.widget.", "android.webkit.").map { it + simple })
                .firstNotNullOfOrNull { runCatching { Class.forName(it) }.getOrNull() } ?: error("$name: no class $simple")
        }
    }

    @Test
    fun everyLayoutInflatesWithTheIdsItsCodeLooksUp() {
        val context = ContextThemeWrapper(GameHost.launch(), R.style.base_theme)
        val sources = File("src/main/java").walk().filter { it.extension == "kt" || it.extension == "java" }.map(::Source).toList()
        val inflated = sources.flatMap { it.layouts }.associateWith { name ->
            runCatching { LayoutInflater.from(context).inflate(R.layout::class.java.getField(name).getInt(null), FrameLayout(context), true) }
        }
        val failures = inflated.filterValues { it.isFailure }
            .map { (name, result) -> "$name: ${generateSequence(result.exceptionOrNull()) { it.cause }.joinToString(" <- ")}" }.toMutableList()
        for (source in sources) {
            val word = Regex("""\b${source.name}\b""")
            val referrers = sources.filter { it !== source && word.containsMatchIn(it.text) }
            val layouts = source.layouts + referrers.flatMap { it.layouts }
            for ((id, type) in source.expected.takeIf { layouts.isNotEmpty() }.orEmpty()) {
                val value = R.id::class.java.getField(id).getInt(null)
                val views = layouts.mapNotNull { inflated[it]?.getOrNull()?.findViewById<View>(value) }
                if (views.none { source.type(type).isInstance(it) }) failures += "${source.name}: $id as $type in none of $layouts"
            }
            // an android:onClick handler is a public method(View) of the file's class or of a referrer's (a fragment's host)
            val hosts = (referrers + source).mapNotNull { runCatching { Class.forName("${it.pkg}.${it.name}") }.getOrNull() }
            for (layout in source.layouts) {
                for (handler in Regex("""android:onClick="(\w+)"""").findAll(xml(layout))) {
                    val method = handler.groupValues[1]
                    val found = hosts.any { host -> host.methods.any { it.name == method && it.parameterTypes.contentEquals(arrayOf(View::class.java)) } }
                    if (!found) failures += "$layout: no $method(View)"
                }
            }
        }
        assertEquals("", failures.distinct().joinToString("\n"))
    }

    private companion object {
        /** A layout's XML with the layouts it includes. */
        fun xml(layout: String): String = File("src/main/res/layout/$layout.xml").readText()
            .let { text -> text + Regex("""layout="@layout/(\w+)"""").findAll(text).joinToString("") { xml(it.groupValues[1]) } }

        val LOOKUP = Regex(
            """(?:\((\w+)\)\s*|(?:\b(?!va[lr]\b|return\b)(\w+)[ \t]+\w+|\w+[ \t]*:[ \t]*(\w+)\??)[ \t]*=\s*|\b(\w+)\s*=\s*)?""" +
                """(?:\w+(?:\(\))?[?!]*\.)*findViewById(?:<(\w+)\??>)?\(\s*(?:R\.id|AlbeDorIds|GameKitIds)\.(\w+)\s*\)(\s*(?:\?\.|!=\s*null))?"""
        )
    }
}
