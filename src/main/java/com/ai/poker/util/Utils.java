/*
 * Static helpers: one reads a whole asset file into a UTF-8 string, and the other escapes text for
 * use inside a quoted JavaScript string literal.
 */
package com.ai.poker.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class Utils
{
    /**
     * Returns null when the asset can't be opened or read, or when it is empty, so callers must
     * check for null. The buffer is sized from available() and filled by a single read call.
     */
    public static String loadJSONFromAsset(Context context, String jsonFileName)
    {
        String json = null;
        try {

            InputStream is = context.getAssets().open(jsonFileName);

            byte[] buffer = new byte[is.available()];

            int numberOfBytesRead = is.read(buffer);

            is.close();

            // If nothing was read, then don't create a string !
            if (numberOfBytesRead > 0) {
                // Decodes the whole buffer as UTF-8, so non-ASCII text in the asset survives.
                json = new String(buffer, "UTF-8");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    /**
     * Escapes text for use inside a single- or double-quoted JavaScript string. Null or empty input
     * returns an empty string. Other input comes back without surrounding quotes, e.g. a"b/c
     * gives a\"b\/c and can't gives can\'t.
     */
    public static String escapeStringForJavaScript(String jsonString)
    {
        if(jsonString == null || jsonString.length() == 0) {
            return "";
        }

        char currentCharacter;

        StringBuilder sb = new StringBuilder();
        int stringLength = jsonString.length();

        for (int i = 0; i < stringLength; i++) {
            currentCharacter = jsonString.charAt(i);

            switch (currentCharacter) {
                case '"':
                case '\'':
                case '\\':
                // JavaScript reads \/ back as a plain /, so escaping it changes only the raw text.
                // For example, </ becomes <\/.
                case '/':
                    sb.append('\\').append(currentCharacter);
                    break;

                case '\b':
                    sb.append("\\b");
                    break;

                case '\t':
                    sb.append("\\t");
                    break;

                case '\n':
                    sb.append("\\n");
                    break;

                case '\f':
                    sb.append("\\f");
                    break;

                case '\r':
                    sb.append("\\r");
                    break;

                default:
                    if (currentCharacter <= 0x1F) {
                        sb.append(String.format("\\u%04x", (int) currentCharacter));
                    } else {
                        sb.append(currentCharacter);
                    }
            }
        }

        return sb.toString();
    }
}
