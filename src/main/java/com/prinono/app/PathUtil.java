/*
 * Joins path segments with '/', lets a later absolute segment restart the path, and rejects
 * segments that contain forbidden characters. join sizes a StringBuilder in a first pass, then
 * builds the result in a second pass that starts from the last absolute segment.
 */
package com.prinono.app;

public class PathUtil
{
    public static String join(String... paths)
    {
        int bufferByteCount = 0;
        int firstNonEmptyPathIndex = 0;

        // Validates each non-empty segment. The length count resets at every absolute segment, so
        // only the last absolute segment and those after it are counted, plus one character for a
        // separator wherever a segment does not end in '/', '\\' or ':'.
        for (int i = 0; i < paths.length; ++i)
        {
            if (paths[i].length() != 0)
            {
                validatePath(paths[i]);

                if (isAbsolute(paths[i]))
                {
                    bufferByteCount = paths[i].length();
                    firstNonEmptyPathIndex = i;
                }
                else
                    bufferByteCount += paths[i].length();

                char lastCharacter = paths[i].charAt(paths[i].length() - 1);

                if (lastCharacter != '/'  && lastCharacter != '\\' && lastCharacter != ':')
                    ++bufferByteCount;

            }
        }

        StringBuilder sb = new StringBuilder(bufferByteCount);

        // join("a", "/b", "c") starts at index 1 and gives "/b/c". join("d:", "x") gives "d:x",
        // because no separator is added after ':'. Empty segments are skipped.
        for (int i = firstNonEmptyPathIndex; i < paths.length; ++i)
        {
            if (paths[i].length() != 0)
            {
                if (sb.length() == 0)
                    sb.append(paths[i]);
                else
                {
                    char lastCharacter = sb.charAt(sb.length() - 1);

                    if (lastCharacter != '/' && lastCharacter != '\\' && lastCharacter != ':')
                        sb.append('/');

                    sb.append(paths[i]);
                }
            }
        }

        return sb.toString();
    }

    /**
     * Throws IllegalArgumentException for a double quote, '<', '>', '|' or any control character
     * below 32.
     */
    static void validatePath(String path)
    {
        int characterCount = path.length();

        for (int i = 0; i < characterCount; ++i)
        {
            char c = path.charAt(i);

            if (c == '\"' || c == '<' || c == '>' || c == '|' || c < 32)
                throw new IllegalArgumentException("invalid path");
        }
    }

    /**
     * A path is absolute when it starts with '/' or '\\' or has ':' as its second character. null
     * counts as relative, and invalid characters throw.
     */
    public static boolean isAbsolute(String path)
    {
        boolean result = false;

        if (path != null)
        {
            validatePath(path);

            int characterCount = path.length();

            // d:abc e:\abc d:/abc d:\abc
            if (characterCount >= 1 && (path.charAt(0) == '/' || path.charAt(0) == '\\') ||
                    characterCount >= 2 && path.charAt(1) == ':')
                result = true;
        }

        return result;
    }
}
