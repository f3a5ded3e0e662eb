/*
 * Shows an integer score as text and keeps the value so it can be read back.
 */
package com.zendeza.cloud.view.handwriting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The score given to an answer; -1 means not scored yet and shows nothing. */
public class ScoreView extends TextView {
    /**
     * -1 until a score is set.
     */
    private int score = -1;

    public ScoreView(Context context) {
        super(context);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
        // Any negative value shows empty text: 85 shows "85", -1 shows "".
        setText(score < 0 ? "" : String.valueOf(score));
    }
}
