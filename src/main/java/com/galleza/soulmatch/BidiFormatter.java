/*
 * Wraps text in Unicode bidirectional controls so it displays correctly inside a paragraph of
 * either direction. wrapText asks a DirectionHeuristic whether the whole text is right-to-left. It
 * encloses the text in an RLE or LRE embedding closed by PDF when that direction differs from the
 * formatter's context. With isolate set, it also adds an LRM or RLM mark before and after the
 * text, chosen from the direction of the text's first and last strong characters.
 * DirectionalityEstimator finds those characters by scanning forward or backward and tracking
 * embedding levels. Builder returns one of two shared instances, picked by whether the default
 * locale is right-to-left.
 */
package com.galleza.soulmatch;

import android.text.SpannableStringBuilder;

import java.util.Locale;

public final class BidiFormatter {
    /**
     * Heuristic used by both shared instances and by every formatter built with default settings.
     */
    static final DirectionHeuristic defaultHeuristic =
            TextDirections.FIRST_STRONG_LTR;

    /**
     * Embedding controls: RLE or LRE opens an embedding around text of the opposite direction, and
     * PDF closes it.
     */
    private static final char LRE = 8234;

    private static final char PDF = 8236;

    private static final char RLE = 8235;

    /**
     * Shared instances handed out by Builder when the flags are 2 and the heuristic is the
     * default.
     */
    static final BidiFormatter ltrInstance = new BidiFormatter(false, 2, defaultHeuristic);

    /**
     * Left-to-right and right-to-left marks, placed around isolated text so neighbouring
     * characters keep the context direction.
     */
    private static final String ltrMark = Character.toString('\u200e');

    static final BidiFormatter rtlInstance = new BidiFormatter(true, 2, defaultHeuristic);

    private static final String rtlMark = Character.toString('\u200f');

    /**
     * Bit value 2 turns on the leading mark in wrapText; the trailing mark does not depend on it.
     */
    private final int flags;

    private final boolean isRtl;

    private final DirectionHeuristic heuristic;

    /**
     * A fresh Builder starts with flags 2 and the default heuristic, so this returns the shared
     * instance for the default locale's direction.
     */
    public static BidiFormatter getInstance() {
        return new Builder().build();
    }

    BidiFormatter(boolean isRtl, int flags, DirectionHeuristic heuristic) {
        this.isRtl = isRtl;
        this.flags = flags;
        this.heuristic = heuristic;
    }

    public boolean isRtlContext() {
        return isRtl;
    }

    /**
     * Chooses the mark that restores the context direction after the text. For example, in a
     * left-to-right context, text that ends in a right-to-left word gives exitDirection 1 and so
     * gets LRM. It returns an empty string when the text already ends in the context direction.
     */
    private String trailingMark(CharSequence str,
            DirectionHeuristic trailingMarkHeuristic) {
        // This local shadows the field; callers pass ALWAYS_RTL or NEVER_RTL to match the
        // direction wrapText already chose.
        boolean isRtl = trailingMarkHeuristic.isValidRange(str, 0, str.length());
        if (!this.isRtl && (isRtl || exitDirection(str) == 1)) {
            return ltrMark;
        }
        if (this.isRtl && (!isRtl || exitDirection(str) == -1)) {
            return rtlMark;
        }
        return "";
    }

    /**
     * Mirror of trailingMark, but it looks at the text's first strong character, through
     * entryDirection, so the text does not merge with the characters before it.
     */
    private String leadingMark(CharSequence str,
            DirectionHeuristic leadingMarkHeuristic) {
        boolean isRtl = leadingMarkHeuristic.isValidRange(str, 0, str.length());
        if (!this.isRtl && (isRtl || entryDirection(str) == 1)) {
            return ltrMark;
        }
        if (this.isRtl && (!isRtl || entryDirection(str) == -1)) {
            return rtlMark;
        }
        return "";
    }

    /**
     * A null input returns null; otherwise this is the String form of wrapText.
     */
    public String wrapString(String str,
            DirectionHeuristic heuristic, boolean isolate) {
        if (str == null) {
            return null;
        }
        return wrapText(str, heuristic, isolate).toString();
    }

    public CharSequence wrapText(CharSequence str,
            DirectionHeuristic heuristic, boolean isolate) {
        if (str == null) {
            return null;
        }
        // Computed before any marks are added, because it picks both the embedding character and
        // the heuristic passed to the mark helpers.
        boolean isRtl = heuristic.isValidRange(str, 0, str.length());
        SpannableStringBuilder result = new SpannableStringBuilder();
        // The leading mark needs both the isolate argument and flag bit 2.
        if ((flags & 2) != 0 && isolate) {
            result.append(leadingMark(str,
                    isRtl ? TextDirections.ALWAYS_RTL :
                            TextDirections.NEVER_RTL));
        }
        // For example, right-to-left text in a left-to-right context becomes RLE, the text, then
        // PDF; text that matches the context is appended unchanged.
        if (isRtl != this.isRtl) {
            result.append(isRtl ? RLE : LRE);
            result.append(str);
            result.append(PDF);
        } else {
            result.append(str);
        }
        if (isolate) {
            result.append(trailingMark(str,
                    isRtl ? TextDirections.ALWAYS_RTL :
                            TextDirections.NEVER_RTL));
        }
        return result;
    }

    public String unicodeWrap(String str) {
        return wrapString(str, heuristic, true);
    }

    public CharSequence unicodeWrapText(CharSequence str) {
        return wrapText(str, heuristic, true);
    }

    /**
     * getLayoutDirectionFromLocale returns 1 for a right-to-left layout direction.
     */
    static boolean isRtlLocale(Locale locale) {
        return android.text.TextUtils.getLayoutDirectionFromLocale(locale) == 1;
    }

    /**
     * exitDirection and entryDirection return 1 for right-to-left, -1 for left-to-right and 0 when
     * no strong character is found; HTML skipping is off in both.
     */
    private static int exitDirection(CharSequence str) {
        return new DirectionalityEstimator(str, false).findStrongBackward();
    }

    private static int entryDirection(CharSequence str) {
        return new DirectionalityEstimator(str, false).findStrongForward();
    }

    /**
     * Starts from the default locale's direction, flags 2 and the default heuristic.
     */
    public static final class Builder {
        private int flags;

        private boolean isRtl;

        private DirectionHeuristic heuristic;

        public Builder() {
            initialize(BidiFormatter.isRtlLocale(Locale.getDefault()));
        }

        private void initialize(boolean isRtlContext) {
            this.isRtl = isRtlContext;
            this.heuristic = BidiFormatter.defaultHeuristic;
            this.flags = 2;
        }

        private static BidiFormatter selectInstance(boolean isRtl) {
            return isRtl ? BidiFormatter.rtlInstance : BidiFormatter.ltrInstance;
        }

        public BidiFormatter build() {
            // Default settings reuse a shared immutable instance instead of allocating a new one.
            if (flags == 2 && heuristic == BidiFormatter.defaultHeuristic) {
                return selectInstance(isRtl);
            }
            return new BidiFormatter(isRtl, flags, heuristic);
        }
    }

    /**
     * index and lastChar act as a cursor shared by every scan method, so an instance serves one
     * scan at a time; each public scan resets index first. Results use 1 for right-to-left, -1 for
     * left-to-right and 0 for none found.
     */
    static class DirectionalityEstimator {

        /**
         * Holds Character.getDirectionality for every char below 1792, filled once in the static
         * block so common scripts skip the library call.
         */
        private static final byte[] directionalityTable = new byte[1792];

        private int index;

        private char lastChar;

        private final int length;

        private final boolean isHtml;
        private final CharSequence text;

        static {
            for (int i = 0; i < 1792; i++) {
                directionalityTable[i] = Character.getDirectionality(i);
            }
        }

        DirectionalityEstimator(CharSequence text, boolean isHtml) {
            this.text = text;
            this.isHtml = isHtml;
            this.length = text.length();
        }

        /**
         * A strong character at level 0 decides the result at once. Otherwise the loop stops at
         * the first strong or neutral character inside an embedding, records that level, and
         * returns the direction of the embedding opened most recently. After a PDF that direction
         * is 0, so the method walks back to the opener at the recorded level. For example, in RLE
         * LRE PDF x, x sits at level 1 and the backward walk stops at RLE, returning 1.
         */
        int findStrongForward() {
            index = 0;
            int firstNonEmptyLevel = 0;
            int embeddingDirection = 0;
            int embeding = 0;
            while (index < length && firstNonEmptyLevel == 0) {
                byte directionality = nextCharDirection();
                if (directionality != Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                    if (directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT && directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                        // Boundary neutrals are skipped entirely and change neither the level nor
                        // the loop's stop condition.
                        if (directionality == Character.DIRECTIONALITY_BOUNDARY_NEUTRAL) {
                            continue;
                        }
                        switch (directionality) {
                            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                                embeding++;
                                embeddingDirection = -1;
                                continue;
                            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                                embeding++;
                                embeddingDirection = 1;
                                continue;
                            case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                                embeding--;
                                embeddingDirection = 0;
                                continue;
                            default:
                                break;
                        }
                    } else if (embeding == 0) {
                        return 1;
                    }
                } else if (embeding == 0) {
                    return -1;
                }
                firstNonEmptyLevel = embeding;
            }
            if (firstNonEmptyLevel == 0) {
                return 0;
            }
            if (embeddingDirection != 0) {
                return embeddingDirection;
            }
            // walk back to find the embedding that opened the first strong character
            while (index > 0) {
                switch (prevCharDirection()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (firstNonEmptyLevel == embeding) {
                            return -1;
                        }
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (firstNonEmptyLevel == embeding) {
                            return 1;
                        }
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeding++;
                        continue;
                    default:
                        continue;
                }
                // Passing an opener whose level did not match steps one embedding level outward on
                // the way back.
                embeding--;
            }
            return 0;
        }

        /**
         * Scans from the end. A PDF raises the level, because the scan enters an embedding
         * backwards, and the first strong or neutral character met inside records that level. The
         * opener at that level then decides the result. For example, a RLE b PDF returns 1 because
         * b sits inside an RTL embedding. An empty embedding, such as a RLE PDF, is passed over,
         * so the result comes from a and is -1.
         */
        int findStrongBackward() {
            index = length;
            int embeding = 0;
            int lastNonEmptyEmbeddingLevel = 0;
            while (index > 0) {
                byte directionality = prevCharDirection();
                if (directionality != Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                    if (directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT && directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                        if (directionality == Character.DIRECTIONALITY_BOUNDARY_NEUTRAL) {
                            continue;
                        }
                        switch (directionality) {
                            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                                if (lastNonEmptyEmbeddingLevel == embeding) {
                                    return -1;
                                }
                                embeding--;
                                continue;
                            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                                if (lastNonEmptyEmbeddingLevel == embeding) {
                                    return 1;
                                }
                                embeding--;
                                continue;
                            case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                                embeding++;
                                continue;
                            default:
                                if (lastNonEmptyEmbeddingLevel != 0) {
                                    continue;
                                }
                                break;
                        }
                    } else {
                        if (embeding == 0) {
                            return 1;
                        }
                        if (lastNonEmptyEmbeddingLevel != 0) {
                            continue;
                        }
                    }
                } else {
                    if (embeding == 0) {
                        return -1;
                    }
                    if (lastNonEmptyEmbeddingLevel != 0) {
                        continue;
                    }
                }
                lastNonEmptyEmbeddingLevel = embeding;
            }
            return 0;
        }

        /**
         * Chars below 1792 come from the cached table; all others go to
         * Character.getDirectionality.
         */
        private static byte directionalityOf(char c) {
            if (c < '\u0700') {
                return directionalityTable[c];
            }
            return Character.getDirectionality(c);
        }

        /**
         * A high surrogate advances index by the whole code point, two chars for a valid pair. In
         * HTML mode a '<' or '&' makes the whole tag or entity count as one unit.
         */
        byte nextCharDirection() {
            lastChar = text.charAt(index);
            if (Character.isHighSurrogate(lastChar)) {
                int codePoint = Character.codePointAt(text, index);
                index += Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }
            index++;
            byte directionality = directionalityOf(lastChar);
            if (isHtml) {
                if (lastChar == '<') {
                    directionality = skipTag();
                } else if (lastChar == '&') {
                    directionality = skipEntity();
                }
            }
            return directionality;
        }

        /**
         * Backward twin of nextCharDirection; a low surrogate steps back over the whole code
         * point, and '>' or ';' start the backward skip of a tag or entity.
         */
        byte prevCharDirection() {
            lastChar = text.charAt(index - 1);
            if (Character.isLowSurrogate(lastChar)) {
                int codePoint = Character.codePointBefore(text, index);
                index -= Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }
            index--;
            byte directionality = directionalityOf(lastChar);
            if (isHtml) {
                if (lastChar == '>') {
                    directionality = skipTagBackward();
                } else if (lastChar == ';') {
                    directionality = skipEntityBackward();
                }
            }
            return directionality;
        }

        /**
         * Moves past the tag to its closing '>' while stepping over quoted attribute values, so a
         * '>' inside quotes does not end the tag. An unclosed tag restores index, and the '<' then
         * counts as an ordinary neutral.
         */
        private byte skipTag() {
            int initialIndex = index;
            while (index < length) {
                char c = text.charAt(index++);
                lastChar = c;
                if (c == '>') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }

                if (c == '"' || c == '\'') {
                    do {
                        if (index >= length) break;
                    } while ((lastChar = text.charAt(index++)) != c);
                }
            }

            index = initialIndex;
            lastChar = '<';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        /**
         * Reaching another '>' before '<' means the first '>' did not close a tag, so index is
         * restored.
         */
        private byte skipTagBackward() {
            int initialIndex = index;
            while (index > 0) {
                char c = text.charAt(--index);
                lastChar = c;
                if (c == '<') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (c == '>') {
                    break;
                }
                if (c == '"' || c == '\'') {
                    do {
                        if (index <= 0) break;
                    } while ((lastChar = text.charAt(--index)) != c);
                }
            }

            index = initialIndex;
            lastChar = '>';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        /**
         * Consumes up to and including ';', or to the end of the text; either way the entity is
         * reported as whitespace.
         */
        private byte skipEntity() {
            while (true) {
                if (index < length) {
                    char c = text.charAt(index++);
                    lastChar = c;
                    if (c != ';') continue;
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                return Character.DIRECTIONALITY_WHITESPACE;
            }
        }

        /**
         * Walks back to '&'; meeting another ';' or the start of the text first means there is no
         * entity, so index and lastChar are restored.
         */
        private byte skipEntityBackward() {
            int initialIndex = index;
            while (index > 0) {
                char c = text.charAt(--index);
                lastChar = c;
                if (c == '&') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (c == ';') {
                    break;
                }
            }
            index = initialIndex;
            lastChar = ';';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }
    }
}
