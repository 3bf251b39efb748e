/*
 * Builds ChargeKeywordsAbsoluteLayout with two BallInfo items under Robolectric and checks three
 * things: it makes one TextView child per item, it labels the first child with its coins and
 * price, and it keeps a single child selected as balls are clicked.
 */
package com.bririza.miaomiaovr.view.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bririza.miaomiaovr.view.ball.model.BallInfo;
import com.bririza.miaomiaovr.view.ball.widget.ChargeKeywordsAbsoluteLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The floating coin balls: one ball per charge item, and a single one selected at a time. */
@RunWith(RobolectricTestRunner.class)
public class CoinBallsTest {
    @Test
    public void oneBallPerItemAndASingleSelection() {
        ChargeKeywordsAbsoluteLayout balls = new ChargeKeywordsAbsoluteLayout(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        // The 60 and 6 of this item end up in the first child's text as 60喵币, a line break, then
        // 充值6元.
        BallInfo six = new BallInfo(1, "60", "6", "6");
        BallInfo thirty = new BallInfo(2, "300", "30", "30");
        balls.setData(Arrays.asList(six, thirty));

        assertEquals(2, balls.getChildCount());
        assertEquals("60喵币\n充值6元", ((TextView) balls.getChildAt(0)).getText().toString());
        // Clicking the first ball and then the second leaves only the second one selected, and
        // getSelectedBallInfo reports it.
        balls.getChildAt(0).performClick();
        balls.getChildAt(1).performClick();
        assertEquals(thirty, balls.getSelectedBallInfo());
        assertFalse(balls.getChildAt(0).isSelected());
        assertTrue(balls.getChildAt(1).isSelected());
    }
}
