// Stand-in for emojicon's Emojicon (io.github.rockerhieu.emojicon.emoji), which is not served: one emoji character.
package io.github.rockerhieu.emojicon.emoji;

import java.io.Serializable;

/**
 * One emoji, kept as the text that is inserted into an edit box.
 */
public class Emojicon implements Serializable {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }

    /**
     * The few emoji the picker grid offers.
     */
    public static final Emojicon[] DATA = {
            fromCodePoint(0x1F600), fromCodePoint(0x1F601), fromCodePoint(0x1F602), fromCodePoint(0x1F60A),
            fromCodePoint(0x1F60D), fromCodePoint(0x1F618), fromCodePoint(0x1F61C), fromCodePoint(0x1F60E),
            fromCodePoint(0x1F622), fromCodePoint(0x1F62D), fromCodePoint(0x1F621), fromCodePoint(0x1F44D),
            fromCodePoint(0x1F44F), fromCodePoint(0x1F64F), fromCodePoint(0x1F4AA), fromCodePoint(0x1F339),
            fromCodePoint(0x1F389), fromCodePoint(0x2764)
    };
}
