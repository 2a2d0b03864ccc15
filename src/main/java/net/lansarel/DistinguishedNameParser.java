/*
 * Finds the value of one attribute in an X.500 name by scanning its string form with a
 * hand-written cursor. findMostSpecific resets the shared cursor fields and copies the name into
 * chars. It then alternates parseKeyword with a value parser chosen by the value's first
 * character, and returns the first attribute, in string order, whose type matches. The value
 * parsers unescape by writing back into chars in place, which is why each call starts from a fresh
 * copy. Malformed input raises IllegalStateException, and a name with no match returns null.
 */
package net.lansarel;

import javax.security.auth.x500.X500Principal;

import strings.StringDecoder;

final class DistinguishedNameParser {
    private final int length;
    private final String distinguishedName;
    /**
     * Working copy that the value parsers compact in place while unescaping; writes stay at or
     * behind pos, so unread characters are never overwritten.
     */
    private char[] chars;
    private int pos;
    /**
     * Start of the current keyword or value; end and trailingEnd mark its exclusive end, the
     * latter before any trailing spaces of a raw value.
     */
    private int keywordStart;
    private int end;
    private int trailingEnd;

    DistinguishedNameParser(X500Principal x500Principal) {
        distinguishedName = x500Principal.getName(StringDecoder.decode(new byte[]{}, ""));
        length = distinguishedName.length();
    }

    /**
     * Skips leading spaces and returns null at the end of the string. Otherwise it reads up to '='
     * or a space and leaves pos just past '=' and any spaces after it. The string must not end
     * before the '=' is found, or the method throws.
     */
    private String parseKeyword() {
        while (pos < length && chars[pos] == ' ') {
            pos++;
        }
        if (pos == length) {
            return null;
        }
        keywordStart = pos;
        pos++;
        while (pos < length && chars[pos] != '=' && chars[pos] != ' ') {
            pos++;
        }
        if (pos >= length) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "") + distinguishedName);
        }
        end = pos;
        if (chars[pos] == ' ') {
            // Spaces between a keyword and its '=' are allowed, as in "CN = x".
            while (pos < length && chars[pos] != '=' && chars[pos] == ' ') {
                pos++;
            }
            if (chars[pos] != '=' || pos == length) {
                throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "") + distinguishedName);
            }
        }
        pos++;
        while (pos < length && chars[pos] == ' ') {
            pos++;
        }
        if (end - keywordStart > 4 && chars[keywordStart + 3] == '.'
                && (chars[keywordStart] == 'O' || chars[keywordStart] == 'o')
                && (chars[keywordStart + 1] == 'I' || chars[keywordStart + 1] == 'i')
                && (chars[keywordStart + 2] == 'D' || chars[keywordStart + 2] == 'd')) {
            keywordStart += 4;
        }

        return new String(chars, keywordStart, end - keywordStart);
    }

    /**
     * Entered on the opening quote. It copies characters up to the closing quote, resolving
     * backslash escapes, so "a\"b" yields a"b. A missing closing quote throws, and spaces after
     * the quote are skipped.
     */
    private String parseQuotedValue() {
        pos++;
        keywordStart = pos;
        end = keywordStart;
        while (true) {
            if (pos == length) {
                throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "") + distinguishedName);
            }
            if (chars[pos] == '"') {
                pos++;
                break;
            } else if (chars[pos] == '\\') {
                chars[end] = readEscapedChar();
            } else {
                chars[end] = chars[pos];
            }
            pos++;
            end++;
        }
        while (pos < length && chars[pos] == ' ') {
            pos++;
        }
        return new String(chars, keywordStart, end - keywordStart);
    }

    /**
     * Entered on '#'. The value runs to a separator or a space and is lowercased in place by
     * adding 32, e.g. 'A' (65) becomes 'a' (97).
     */
    private String parseHexValue() {
        if (pos + 4 >= length) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "") + distinguishedName);
        }
        keywordStart = pos;
        pos++;
        while (true) {
            if (pos == length || chars[pos] == '+' || chars[pos] == ',' || chars[pos] == ';') {
                end = pos;
                break;
            } else if (chars[pos] == ' ') {
                end = pos;
                pos++;
                while (pos < length && chars[pos] == ' ') {
                    pos++;
                }
                break;
            } else {
                if (chars[pos] >= 'A' && chars[pos] <= 'F') {
                    chars[pos] = (char) (chars[pos] + ' ');
                }
                pos++;
            }
        }
        int byteLength = end - keywordStart;
        // The length counts the '#', so it must be odd and at least 5: "#0403" has length 5 and
        // holds two bytes.
        if (byteLength < 5 || (byteLength & 1) == 0) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "") + distinguishedName);
        }
        byte[] bytes = new byte[byteLength / 2];
        int p = keywordStart + 1;
        // Each hex pair goes through parseHexByte, which throws on a non-hex digit.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) parseHexByte(p);
            p += 2;
        }

        // The result is the '#'-prefixed lowercased text, not the decoded bytes.
        return new String(chars, keywordStart, byteLength);
    }

    /**
     * Reads up to an unescaped ';', ',' or '+', or the end of the string, resolving escapes into
     * chars as it goes.
     */
    private String parseRawValue() {
        end = keywordStart = pos;

        while (true) {
            if (pos >= length) {
                return new String(chars, keywordStart, end - keywordStart);
            }
            switch (chars[pos]) {
                case ';':
                case ',':
                case '+':
                    return new String(chars, keywordStart, end - keywordStart);
                case '\\':
                    chars[end++] = readEscapedChar();
                    pos++;
                    break;
                case ' ':
                    // A run of spaces is copied, but trailingEnd remembers where it began. If the
                    // run reaches the end or a separator, the spaces are cut, so "a b  ," yields
                    // "a b" while inner spaces stay.
                    trailingEnd = end;
                    pos++;
                    chars[end++] = ' ';
                    while (pos < length && chars[pos] == ' ') {
                        chars[end++] = ' ';
                        pos++;
                    }
                    if (pos == length || chars[pos] == ',' || chars[pos] == '+' || chars[pos] == ';') {
                        return new String(chars, keywordStart, trailingEnd - keywordStart);
                    }
                    break;
                default:
                    chars[end] = chars[pos];
                    pos++;
                    end++;
            }
        }
    }

    /**
     * Entered on the backslash and leaves pos on the last character of the escape, so the caller's
     * pos++ moves past it. A backslash at the very end throws. Listed specials are returned
     * literally; anything else is read as hex-encoded UTF-8.
     */
    private char readEscapedChar() {
        pos++;
        if (pos == length) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "") + distinguishedName);
        }
        switch (chars[pos]) {
            case ' ':
            case '\"':
            case '#':
            case '%':
            case '*':
            case '+':
            case ',':
            case ';':
            case '<':
            case '=':
            case '>':
            case '\\':
            case '_':
                return chars[pos];
            default:
                return readUtf8Char();
        }
    }

    /**
     * A first byte below 128 is ASCII. 192–223, 224–239 and 240–247 start sequences with one, two
     * or three continuation bytes, and other values give '?'. For "\C3\A9": 195 & 31 = 3, then (3
     * << 6) + (169 & 63) = 233, which is 'é'.
     */
    private char readUtf8Char() {
        int firstByte = parseHexByte(pos);
        pos++;
        if (firstByte < 128) {
            return (char) firstByte;
        }
        if (firstByte >= 192 && firstByte <= 247) {
            int mask;
            int nBytes;
            if (firstByte <= 223) {
                nBytes = 1;
                mask = firstByte & 31;
            } else if (firstByte <= 239) {
                nBytes = 2;
                mask = firstByte & 15;
            } else {
                nBytes = 3;
                mask = firstByte & 7;
            }
            for (int i = 0; i < nBytes; i++) {
                // Moves from the second hex digit of the previous byte to where the next backslash
                // must be.
                pos++;

                // A missing backslash, or a byte without the 10xxxxxx continuation pattern, yields
                // '?' instead of throwing.
                if (pos == length || chars[pos] != '\\') {
                    return '?';
                }
                pos++;

                int nextByte = parseHexByte(pos);
                pos++;
                if ((nextByte & 0xC0) != 0x80) {
                    return '?';
                }
                mask = (mask << 6) + (nextByte & 0x3F);
            }
            return (char) mask;
        }
        return '?';
    }

    /**
     * Reads two hex digits at p and p+1 in either case, e.g. "3f" gives 3*16 + 15 = 63. It throws
     * if fewer than two characters remain or a digit is not hex.
     */
    private int parseHexByte(int p) {
        int d1;
        int d2;

        if (p + 1 >= length) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "") + distinguishedName);
        }
        char c1 = chars[p];
        if (c1 >= '0' && c1 <= '9') {
            d1 = c1 - '0';
        } else if (c1 >= 'a' && c1 <= 'f') {
            d1 = c1 - 'a' + 10;
        } else if (c1 >= 'A' && c1 <= 'F') {
            d1 = c1 - 'A' + 10;
        } else {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "") + distinguishedName);
        }

        char c2 = chars[p + 1];
        if (c2 >= '0' && c2 <= '9') {
            d2 = c2 - '0';
        } else if (c2 >= 'a' && c2 <= 'f') {
            d2 = c2 - 'a' + 10;
        } else if (c2 >= 'A' && c2 <= 'F') {
            d2 = c2 - 'A' + 10;
        } else {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "") + distinguishedName);
        }

        return (d1 << 4) + d2;
    }

    public String findMostSpecific(String attributeType) {
        // Initialize internal state.
        pos = 0;
        keywordStart = 0;
        end = 0;
        trailingEnd = 0;
        // Recopied on every call because the value parsers overwrite chars.
        chars = distinguishedName.toCharArray();

        // Read the first keyword.
        String attType = parseKeyword();
        if (attType == null) {
            return null;
        }

        while (true) {
            String attValue = "";
            if (pos == length) {
                return null;
            }

            // A separator right after '=' leaves the value as an empty string.
            switch (chars[pos]) {
                case '"':
                    attValue = parseQuotedValue();
                    break;
                case '#':
                    attValue = parseHexValue();
                    break;
                case '+':
                case ',':
                case ';':
                    break;
                default:
                    attValue = parseRawValue();
                    break;
            }

            // Types compare ignoring case, and the first match wins even when a later attribute
            // has the same type.
            if (attributeType.equalsIgnoreCase(attType)) {
                return attValue;
            }

            if (pos >= length) {
                return null;
            }

            // ',' and ';' separate names and '+' joins attributes within one; all three are
            // stepped over alike, and any other character throws.
            if (chars[pos] == ',' || chars[pos] == ';') {
            } else if (chars[pos] != '+') {
                throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "") + distinguishedName);
            }

            pos++;
            // A separator must be followed by another keyword, so a trailing comma throws.
            attType = parseKeyword();
            if (attType == null) {
                throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "") + distinguishedName);
            }
        }
    }

}
