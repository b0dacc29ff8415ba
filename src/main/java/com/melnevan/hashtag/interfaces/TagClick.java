/*
 * Callback contract that receives the character sequence of a clicked tag.
 */
package com.melnevan.hashtag.interfaces;

public interface TagClick {
    public void clickedTag(CharSequence s);
}
