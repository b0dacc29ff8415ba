package com.melnevan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;
import android.text.style.ClickableSpan;

import com.melnevan.AppTestCase;
import com.melnevan.api.RuntimeApi;
import com.melnevan.hashtag.TagSelectingTextView;
import com.melnevan.hashtag.interfaces.TagClick;
import com.melnevan.listener.ApiCallbackEventListener;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules of the helpers that the jobs rest on: validation, joins, de-duplication, the text
 * encoding of posts and comments, hashtags and the routing of API answers.
 */
public class AppUtilityTest extends AppTestCase {

    @Test
    public void validatesEmailsAndNumbers() {
        assertTrue(AppUtility.isValidEmail("asha@example.com"));
        assertFalse(AppUtility.isValidEmail("asha@"));
        assertFalse(AppUtility.isValidEmail(""));
        assertTrue(AppUtility.isValidCallingNumber("9876543210"));
        // Five digits are too few for a calling number.
        assertFalse(AppUtility.isValidCallingNumber("12345"));
        // Returns the number, not a flag: "+91-98765 43210" comes back as the ten digits
        // 9876543210.
        assertEquals("9876543210", AppUtility.isValidMobileNumber("+91-98765 43210"));
    }

    @Test
    public void joinsAndRemovesDuplicates() throws Exception {
        ArrayList<String> numbers = new ArrayList<>(Arrays.asList("98", "97", "98"));
        // The repeat is dropped and first-seen order kept: 98, 97, 98 joins as "98,97" with no
        // trailing comma.
        assertEquals("98,97", AppUtility.componentSepratedByComma(AppUtility.removeDuplicateContact(numbers)));
        List<Object> tagged = Arrays.<Object>asList(new JSONObject("{\"UserId\":\"4\"}"), new JSONObject("{\"UserId\":\"7\"}"));
        // The join takes each object's UserId, not the whole JSON.
        assertEquals("4,7", AppUtility.componentSepratedByCommaWithJosnData(tagged));
    }

    @Test
    public void encodingRoundTripKeepsEmojiAndSymbols() {
        String text = "Sunset at 100% \uD83D\uDE00 #beach & more";
        String encoded = AppUtility.encodeStringWithURLEncoder(text);
        // The encoded form is URL-style, so the spaces are gone.
        assertFalse(encoded.contains(" "));
        // The emoji (a surrogate pair), "%" and "&" all come back unchanged.
        assertEquals(text, AppUtility.decodeStringWithURLDecoder(encoded));
    }

    @Test
    public void hashtagClickPassesTheTag() {
        final List<String> clicked = new ArrayList<>();
        CharSequence text = new TagSelectingTextView().addClickablePart("Evening #sunset here", new TagClick() {
            @Override
            public void clickedTag(CharSequence s) {
                clicked.add(s.toString());
            }
        }, 0, "#0000FF");
        ClickableSpan[] spans = ((SpannableString) text).getSpans(0, text.length(), ClickableSpan.class);
        // One hashtag gives exactly one clickable span.
        assertEquals(1, spans.length);
        // The span ignores the view it is clicked from, so null is enough.
        spans[0].onClick(null);
        // The tag passed on keeps its "#".
        assertEquals(Arrays.asList("#sunset"), clicked);
    }

    @Test
    public void runtimeApiAnswersWithTheRequestCode() throws Exception {
        final List<String> answers = new ArrayList<>();
        ApiCallbackEventListener listener = new ApiCallbackEventListener() {
            @Override
            public void onSuccess(int statusCode, int requestCode, String body) {
                answers.add("ok " + requestCode + " " + statusCode);
            }

            @Override
            public void onFailure(int statusCode, int requestCode, String error) {
                answers.add("fail " + requestCode);
            }
        };
        RequestParams params = new RequestParams();
        params.put("requestAction", "forgotPassword");
        params.put("fld_email", "nobody@example.com");
        new RuntimeApi(RuntimeEnvironment.getApplication(), false, "", false)
                .postMethod("https://backend.example/api.php", params, 7, listener);
        // Nothing is expected to answer on loopback port 9, so request 8 must end in onFailure.
        new RuntimeApi(RuntimeEnvironment.getApplication(), false, "", false)
                .postMethod("http://127.0.0.1:9/api.php", params, 8, listener);
        // The two answers may come in either order, so they are checked with contains.
        waitUntil(() -> answers.size() == 2);
        // A success reports both the request code and the HTTP status: 7 and 200.
        assertTrue(answers.contains("ok 7 200"));
        assertTrue(answers.contains("fail 8"));
    }
}
