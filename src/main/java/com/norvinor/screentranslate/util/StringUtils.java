/*
 * Small string helpers; unescapeText walks the text once, left to right, and entityValue resolves
 * the name between & and ; for it.
 */
package com.norvinor.screentranslate.util;

import android.text.TextUtils;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 还原译文中的转义字符：反斜杠转义（n、t、r、引号、反斜杠、斜杠和uXXXX）和HTML实体
     * （amp、lt、gt、quot、apos、nbsp及数字实体）。无法识别的序列原样保留。
     */
    public static String unescapeText(String text) {
        // Null and empty input are returned unchanged.
        if (isEmpty(text)) return text;
        StringBuilder builder = new StringBuilder(text.length());
        int length = text.length();
        int i = 0;
        while (i < length) {
            char c = text.charAt(i);
            // A lone backslash at the end falls through and is copied as it is.
            if (c == '\\' && i + 1 < length) {
                char next = text.charAt(i + 1);
                switch (next) {
                    case 'n':
                        builder.append('\n');
                        i += 2;
                        continue;
                    case 't':
                        builder.append('\t');
                        i += 2;
                        continue;
                    case 'r':
                        builder.append('\r');
                        i += 2;
                        continue;
                    case '"':
                    case '\'':
                    case '\\':
                    case '/':
                        builder.append(next);
                        i += 2;
                        continue;
                    case 'u':
                        if (i + 6 <= length) {
                            try {
                                builder.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                                i += 6;
                                continue;
                            } catch (NumberFormatException ignored) {
                                // not an escape, kept as it is
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else if (c == '&') {
                int end = text.indexOf(';', i);
                // The entity must be non-empty and at most nine characters between & and ;, e.g.
                // "&amp;" becomes "&" and reading resumes after the semicolon.
                if (end > i + 1 && end - i <= 10) {
                    String entity = text.substring(i + 1, end);
                    String value = entityValue(entity);
                    if (value != null) {
                        builder.append(value);
                        // Output is never scanned again, so "&amp;lt;" becomes "&lt;", not "<".
                        i = end + 1;
                        continue;
                    }
                }
            }
            builder.append(c);
            i++;
        }
        return builder.toString();
    }

    private static String entityValue(String entity) {
        switch (entity) {
            case "amp":
                return "&";
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "quot":
                return "\"";
            case "apos":
                return "'";
            case "nbsp":
                return " ";
            default:
                break;
        }
        // Numeric forms: "#65" and "#x41" both give "A"; Character.toChars builds a surrogate pair
        // for code points above the basic plane.
        if (entity.startsWith("#")) {
            try {
                int code = entity.startsWith("#x") || entity.startsWith("#X")
                        ? Integer.parseInt(entity.substring(2), 16)
                        : Integer.parseInt(entity.substring(1));
                return new String(Character.toChars(code));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }
}
