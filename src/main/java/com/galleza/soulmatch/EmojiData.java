package com.galleza.soulmatch;

import com.quavatro.ingkee.common.widget.emoji.model.Emojicon;

/**
 * The emoji the chat keyboard offers: the Unicode emoticons block, U+1F600 to U+1F64F, in code
 * point order.
 */
public final class EmojiData {
    public static final Emojicon[] DATA = build(0x1F600, 0x1F64F);

    private EmojiData() {
    }

    private static Emojicon[] build(int first, int last) {
        Emojicon[] emojicons = new Emojicon[last - first + 1];
        for (int codePoint = first; codePoint <= last; codePoint++) {
            emojicons[codePoint - first] = new Emojicon(new String(Character.toChars(codePoint)));
        }
        return emojicons;
    }
}
