/*
 * The caller sets the paper and screen sizes, then calls calculate(), which fills boardWidth and
 * boardHeight with the largest area of the paper's aspect ratio that fits inside the screen.
 */
package com.example.stukid.penwrapper;

/** Fits the paper into the screen keeping its aspect ratio: calculate() sets the board size. */
public class ScreenConfig {
    public int paperWidth;
    public int paperHeight;
    public int screenWidth;
    public int screenHeight;
    public int boardWidth;
    public int boardHeight;

    public void calculate() {
        // If either paper dimension is 0 or less, the board simply takes the full screen size.
        if (paperWidth <= 0 || paperHeight <= 0) {
            boardWidth = screenWidth;
            boardHeight = screenHeight;
            return;
        }
        // Comparing cross products in long avoids division and overflow. With a 1080x1920 screen
        // and 2100x2970 paper, 3207600 <= 4032000, so the width is the limit and boardHeight =
        // 1080*2970/2100 = 1527.
        if ((long) screenWidth * paperHeight <= (long) screenHeight * paperWidth) {
            boardWidth = screenWidth;
            boardHeight = (int) ((long) screenWidth * paperHeight / paperWidth);
        } else {
            boardHeight = screenHeight;
            boardWidth = (int) ((long) screenHeight * paperWidth / paperHeight);
        }
    }
}
