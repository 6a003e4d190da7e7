/*
 * Converts between plain text and HTML. escapeHtml passes the whole input to appendEscaped, which
 * escapes markup characters and characters outside printable ASCII, and keeps runs of spaces.
 * unescapeHtml turns line breaks into <br /> tags and lets Android's Html parser decode entities
 * and tags back into plain text.
 */
package app.util;

import android.text.Html;

public class HtmlUtils {
    /**
     * Escapes &, < and >, and writes characters outside 0x20–0x7E as numeric references. A run of
     * n spaces becomes n-1 &nbsp; plus one space, so three spaces give "&nbsp;&nbsp; ".
     */
    private static void appendEscaped(StringBuilder out, CharSequence text, int start, int end) {
        for (int i = start; i < end; i++) {
            final char seq = text.charAt(i);

            if (seq == '<') {
                out.append("&lt;");
            } else if (seq == '>') {
                out.append("&gt;");
            } else if (seq == '&') {
                out.append("&amp;");
            } else if (seq > 0x7E || seq < ' ') {
                // The UTF-16 code unit is written as a decimal reference: 'é' (233) becomes
                // "&#233;" and a tab (9) becomes "&#9;".
                out.append("&#").append((int)seq).append(";");
            } else if (seq == ' ') {
                // Consumes the rest of the space run by advancing i, so the outer loop resumes
                // after the last space.
                while (i + 1 < end && text.charAt(i + 1) == ' ') {
                    out.append("&nbsp;");
                    i++;
                }

                out.append(' ');
            } else {
                out.append(seq);
            }
        }
    }

    public static String escapeHtml(CharSequence source) {
        StringBuilder out = new StringBuilder();
        // A null source throws here, because length() is called on it.
        appendEscaped(out, source, 0, source.length());
        return (out.toString());
    }

    public static String unescapeHtml(String source) {
        try {
            // Newlines are turned into <br /> first, because the HTML parser would otherwise fold
            // them into plain whitespace; "a\nb" comes back as "a" and "b" on two lines.
            source = source.replaceAll("(\r\n|\n)", "<br />");
            return Html.fromHtml(source).toString();
        } catch (RuntimeException e) {
            e.printStackTrace();
            // On any runtime failure the input is returned with its newlines already replaced; for
            // a null source the NullPointerException lands here, and null is returned.
            return source;
        }
    }
}
