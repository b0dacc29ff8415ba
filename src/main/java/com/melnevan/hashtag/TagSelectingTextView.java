package com.melnevan.hashtag;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import co.in.valvadex.debug.DebugLog;

import com.melnevan.hashtag.interfaces.TagClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Not a View: builds text in which every #tag is coloured and clickable.
 * The TextView showing it needs LinkMovementMethod for the clicks.
 */
public class TagSelectingTextView {

    /**
     * Flag value that draws tags as underlined links; any other value draws
     * them without underline (they stay clickable).
     */
    private static final int HYPER_LINK_ENABLED = 1;

    /**
     * A '#' followed by letters, digits or underscores.
     */
    private static final Pattern HASH_TAG_PATTERN = Pattern.compile("#[\\p{L}\\p{N}_]+");

    /**
     * @param text          the text to show
     * @param tagClick      called with the tag, '#' included (e.g. "#sunset"), when it is tapped
     * @param hyperLinkFlag 1 to underline the tags, 0 not to
     * @param colourHex     colour of the tags, e.g. "#0000FF"
     * @return the text with a coloured ClickableSpan on each tag
     */
    public CharSequence addClickablePart(String text, final TagClick tagClick, int hyperLinkFlag, String colourHex) {
        SpannableString spannable = new SpannableString(text);
        // Parsed before any span is set; an unknown colour string throws IllegalArgumentException.
        final int colour = Color.parseColor(colourHex);
        final boolean underline = hyperLinkFlag == HYPER_LINK_ENABLED;
        Matcher matcher = HASH_TAG_PATTERN.matcher(text);
        // Matches never overlap and end at the first other character: "#sun-set!" gives "#sun",
        // and a lone "#" or "# x" gives none.
        while (matcher.find()) {
            // Captured per match, so each span reports its own tag.
            final String tag = matcher.group();
            DebugLog.d("hashtag=" + tag);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    tagClick.clickedTag(tag);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(colour);
                    ds.setUnderlineText(underline);
                }
            }, matcher.start(), matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
