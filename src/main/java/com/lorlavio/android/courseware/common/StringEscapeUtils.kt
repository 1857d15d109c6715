package com.lorlavio.android.courseware.common

/**
 * Escapes text for a JSON (and so a JavaScript) string literal: quote, backslash and slash get a
 * backslash, control characters their short form, and every other character outside printable
 * ASCII a \uXXXX escape.
 */
internal object StringEscapeUtils {

    @JvmStatic
    fun escapeJson(input: String?): String? {
        input ?: return null
        val sb = StringBuilder(input.length + 16)
        for (c in input) {
            when (c) {
                '"' -> sb.append("\\\"")
                '\\' -> sb.append("\\\\")
                '/' -> sb.append("\\/")
                '\b' -> sb.append("\\b")
                '\u000C' -> sb.append("\\f")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\t' -> sb.append("\\t")
                else -> if (c.code < 32 || c.code >= 0x7f) {
                    sb.append(String.format("\\u%04X", c.code))
                } else {
                    sb.append(c)
                }
            }
        }
        return sb.toString()
    }
}
