/*
 * Opens the evaluation screen for an already rated order and checks that it shows the stored
 * comment read-only. The test expects the text and verdict filled in, five stars on an indicator
 * bar, a disabled text field and no submit button.
 */
package com.ly.quanminsudumm;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.ly.quanminsudumm.activities.WriteEvalutionActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Viewing an order's comment. */
public class CommentTest extends AppTestBase {

    @Test
    public void commentShownReadOnly() throws Exception {
        loggedIn("1");
        WriteEvalutionActivity a = start(WriteEvalutionActivity.class, new Intent(app, WriteEvalutionActivity.class)
                .putExtra("ordernum", "R2004").putExtra("type", "orderList"));
        // The comment arrives after setup, so the looper is pumped until the text field holds it.
        waitUntil(() -> text(a, R.id.et).equals("送货很快，态度很好！"));
        assertEquals("非常满意", text(a, R.id.tv_result));
        RatingBar stars = a.findViewById(R.id.rtb);
        assertEquals(5f, stars.getRating(), 0f);
        assertTrue(stars.isIndicator());
        assertFalse(a.findViewById(R.id.et).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.bt).getVisibility());
    }
}
