/*
 * Mutable pair of a display name and the font id that WritingStyleListAdapter switches on.
 */
package com.pelrivan.adapter;

public class FontStyleItem {

    public String name = "";
    public int fontid = 0;
}
