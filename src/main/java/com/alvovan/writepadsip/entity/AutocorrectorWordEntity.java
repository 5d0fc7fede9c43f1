/*
 * Holds one autocorrector rule: a source word, its replacement and an int of option bits. Three
 * booleans are packed into the flags and read back from them using WritePadAPI bit constants, and
 * other bits are left untouched. Entities sort by source word and print as the source, an arrow,
 * then the replacement.
 */
package com.alvovan.writepadsip.entity;

import android.text.Html;
import android.text.Spanned;

import com.alvovan.writepadsip.WritePadAPI;

import java.io.Serializable;

public class AutocorrectorWordEntity extends CheckableEntity implements Serializable,
        Comparable<AutocorrectorWordEntity> {
    /**
     * The arrow is parsed from an HTML entity once at class load. StringBuilder.append copies its
     * characters, so toString yields plain text without spans.
     */
    private static final Spanned ARROW = Html.fromHtml("&rarr;");
    private String wordFrom;
    private String wordTo;
    private int flags;

    /**
     * The default entity has empty words and flags 0, so all three option getters return false.
     */
    public AutocorrectorWordEntity() {
        wordFrom = "";
        wordTo = "";
    }

    public AutocorrectorWordEntity(String wordFrom, String wordTo, int flags) {
        this.wordFrom = wordFrom;
        this.wordTo = wordTo;
        this.flags = flags;
    }

    /**
     * The copy shares the other entity's string references. A null argument throws
     * NullPointerException inside setAll.
     */
    public AutocorrectorWordEntity(AutocorrectorWordEntity entity) {
        setAll(entity);
    }

    @Override
    public int compareTo(AutocorrectorWordEntity entity) {
        return wordFrom.compareTo(entity.wordFrom);
    }

    public int getFlags() {
        return flags;
    }

    public String getWordFrom() {
        return wordFrom;
    }

    public String getWordTo() {
        return wordTo;
    }

    public boolean isDisabled() {
        return (getFlags() & WritePadAPI.FLAG_DISABLED) != 0;
    }

    public boolean isFlagAlwaysReplace() {
        return (getFlags() & WritePadAPI.FLAG_ALWAYS_REPLACE) != 0;
    }

    public boolean isIgnoreCase() {
        return (getFlags() & WritePadAPI.FLAG_IGNORECASE) != 0;
    }

    public void setAll(AutocorrectorWordEntity entity) {
        wordFrom = entity.getWordFrom();
        wordTo = entity.getWordTo();
        flags = entity.getFlags();
    }

    /**
     * Starting from 0x06 (ALWAYS_REPLACE plus DISABLED), setFlags(false, true, false) clears 0x02
     * to give 0x04, sets 0x01 to give 0x05, then clears 0x04 to give 0x01.
     */
    public void setFlags(boolean replaceInEverywhere, boolean ignoreCase, boolean disabled) {
        if (replaceInEverywhere) {
            flags |= WritePadAPI.FLAG_ALWAYS_REPLACE;
        } else {
            flags &= ~WritePadAPI.FLAG_ALWAYS_REPLACE;
        }
        if (ignoreCase) {
            flags |= WritePadAPI.FLAG_IGNORECASE;
        } else {
            flags &= ~WritePadAPI.FLAG_IGNORECASE;
        }
        if (disabled) {
            flags |= WritePadAPI.FLAG_DISABLED;
        } else {
            flags &= ~WritePadAPI.FLAG_DISABLED;
        }
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setWordFrom(String wordFrom) {
        this.wordFrom = wordFrom;
    }

    public void setWordTo(String wordTo) {
        this.wordTo = wordTo;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(getWordFrom()).append(ARROW).append(getWordTo()).toString();
    }
}
