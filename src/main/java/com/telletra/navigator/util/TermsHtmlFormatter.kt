/*
 * Wraps terms-of-use markup in a page with white text on a dark background and light gold links;
 * the input is appended as given, so it must already be HTML.
 */
package com.telletra.navigator.util

class TermsHtmlFormatter {

    fun wrap(termsOfUse: String): String {
        val html = StringBuilder()
        html.append("<html><head>")
        html.append("<style type=\"text/css\">").append("html{")
            .append("color:#FFFFFF; background-color:#33363E;")
            .append("}   h1 { color: white; } a{color:#FFD780}").append("</style></head><body>")
        html.append(termsOfUse).append("</body></html>")
        return html.toString()
    }
}
