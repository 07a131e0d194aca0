/*
 * Decides whether a range of characters should be laid out right-to-left, with true meaning RTL.
 * Each heuristic first checks the range, then either answers from its fallback alone when it has
 * no scanner, or asks a DirectionalityScanner for a code of 0 (RTL), 1 (LTR) or 2 (unknown) and
 * uses the fallback only on 2. Scanners classify each char through Character.getDirectionality,
 * and fallbacks are either a fixed boolean or derived from the default locale at call time.
 */
package com.galleza.soulmatch;

import java.util.Locale;

public final class TextDirections {

    public static final DirectionHeuristic NEVER_RTL;
    public static final DirectionHeuristic ALWAYS_RTL;
    public static final DirectionHeuristic FIRST_STRONG_LTR;
    public static final DirectionHeuristic FIRST_STRONG_RTL;
    public static final DirectionHeuristic FIRST_STRONG_DEFAULT;
    public static final DirectionHeuristic LOCALE_DEFAULT;

    // Result codes: 0 = RTL, 1 = LTR, 2 = unknown. Embeddings and overrides count as strong.
    static int classifyEmbedding(int directionality) {
        switch(directionality) {
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                return 1;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                return 0;
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                return 1;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                return 0;
            default:
                return 2;
        }
    }

    static {
        // Without a scanner these two ignore the text and always return their constant.
        NEVER_RTL = new TextDirections.ConstantHeuristic(null, false);
        ALWAYS_RTL = new TextDirections.ConstantHeuristic(null, true);
        FirstStrongDetector firstStrong = TextDirections.FirstStrongDetector.INSTANCE;
        // The first char with a strong class or an embedding or override class decides; ranges
        // with none of these fall back to the given constant.
        FIRST_STRONG_LTR = new TextDirections.ConstantHeuristic(firstStrong, false);
        FIRST_STRONG_RTL = new TextDirections.ConstantHeuristic(firstStrong, true);
        // With the RTL scanner and a false fallback, any strong RTL char makes the range RTL: for
        // a left-to-right letter followed by a right-to-left letter, the scanner passes the first,
        // returns 0 on the second, and the result is true; text with no strong chars gives false.
        FIRST_STRONG_DEFAULT = new TextDirections.ConstantHeuristic(TextDirections.FirstStrongHeuristic.RTL, false);
        LOCALE_DEFAULT = TextDirections.LocaleHeuristic.INSTANCE;
    }

    static class LocaleHeuristic extends TextDirections.BaseHeuristic {

        static final TextDirections.LocaleHeuristic INSTANCE;

        static {
            INSTANCE = new TextDirections.LocaleHeuristic();
        }

        /**
         * With no scanner, the answer depends only on the default locale, read anew on each call.
         */
        LocaleHeuristic() {
            super(null);
        }

        // Layout direction 1 is right-to-left.
        @Override
        protected boolean defaultIsRtl() {
            return android.text.TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
        }
    }

    static class ConstantHeuristic extends TextDirections.BaseHeuristic {

        private final boolean value;

        ConstantHeuristic(TextDirections.DirectionalityScanner scanner, boolean value) {
            super(scanner);
            this.value = value;
        }

        @Override
        protected boolean defaultIsRtl() {
            return this.value;
        }
    }

    abstract static class BaseHeuristic implements DirectionHeuristic {

        private final TextDirections.DirectionalityScanner scanner;

        BaseHeuristic(TextDirections.DirectionalityScanner scanner) {
            this.scanner = scanner;
        }

        @Override
        public boolean isValidRange(CharSequence seq, int start, int length) {
            // Writing the bound as seq.length()-length >= start avoids overflowing start+length;
            // for a sequence of length 5 and start 3, length 2 is accepted and length 3 throws.
            if(seq != null && start >= 0 && length >= 0 && seq.length()-length >= start) {
                return this.scanner == null? this.defaultIsRtl(): this.resolveWithScanner(seq, start, length);
            } else {
                throw new IllegalArgumentException();
            }
        }

        private boolean resolveWithScanner(CharSequence seq, int start, int length) {
            int dir = this.scanner.scan(seq, start, length);
            // Maps scanner codes to the boolean result, deferring to the subclass fallback when
            // the scan found nothing decisive.
            switch(dir) {
                case 0:
                    return true;
                case 1:
                    return false;
                default:
                    return this.defaultIsRtl();
            }
        }

        protected abstract boolean defaultIsRtl();
    }

    static class FirstStrongHeuristic implements TextDirections.DirectionalityScanner {

        static final TextDirections.FirstStrongHeuristic RTL = new TextDirections.FirstStrongHeuristic(true);
        private final boolean rtl;

        public int scan(CharSequence seq, int start, int length) {
            boolean found = false;

            // Strong chars opposite to rtl only set found, while the first char matching rtl
            // returns at once; if only opposite ones were seen the opposite code is returned,
            // otherwise 2.
            for(int state = start; state < length+start; ++state) {
                switch(TextDirections.classifyStrongType(Character.getDirectionality(seq.charAt(state)))) {
                    case 0:
                        if(this.rtl) {
                            return 0;
                        }

                        found = true;
                        break;
                    case 1:
                        if(!this.rtl) {
                            return 1;
                        }

                        found = true;
                }
            }

            if(found) {
                return this.rtl? 1: 0;
            } else {
                return 2;
            }
        }

        private FirstStrongHeuristic(boolean rtl) {
            this.rtl = rtl;
        }
    }

    static class FirstStrongDetector implements TextDirections.DirectionalityScanner {

        static final TextDirections.FirstStrongDetector INSTANCE;

        static {
            INSTANCE = new TextDirections.FirstStrongDetector();
        }

        public int scan(CharSequence seq, int start, int length) {
            int result = 2;

            // The loop stops at the first char whose code is not unknown, so an empty range
            // returns 2.
            for(int i = start; i < length+start && result == 2; ++i) {
                result = TextDirections.classifyEmbedding(Character.getDirectionality(seq.charAt(i)));
            }

            return result;
        }

        private FirstStrongDetector() {
        }
    }

    interface DirectionalityScanner {
        int scan(CharSequence seq, int start, int length);
    }

    // Result codes: 0 = RTL, 1 = LTR, 2 = unknown.
    static int classifyStrongType(int directionality) {
        switch(directionality) {
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                return 1;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                return 0;
            default:
                return 2;
        }
    }
}
