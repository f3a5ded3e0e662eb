package com.example.stukid.penwrapper;

/**
 * calculate scaled2d-image parameters based on pageWidth and pageHeight
 */
public class PageScaler {

    public int viewWidth;
    public int viewHeight;

    public int pageWidth;
    public int pageHeight;

    public int scaledWidth;
    public int scaledHeight;
    public int offsetX;
    public int offsetY;

    public int boundedWidth;
    public int boundedHeight;

    public PageScaler()
    {

    }

    public void fitToView()
    {
        // Calculate scale based on pageWidth/pageHeight
        if (pageWidth > pageHeight)
        {
            scaledWidth = viewWidth;
            // Wide page first fills the view width, then shrinks to the height if that overflows;
            // e.g. page 300x200 in view 600x500 gives 600x400 with offsetY 50.
            scaledHeight = (int)(pageHeight * ((float)scaledWidth / pageWidth));

            if (scaledHeight > viewHeight)
            {
                scaledWidth = (int)(scaledWidth * ((float)viewHeight / scaledHeight));
                scaledHeight = viewHeight;
                offsetX = (viewWidth - scaledWidth) / 2;
                offsetY = 0;
            }
            else
            {
                offsetX = 0;
                offsetY = (viewHeight - scaledHeight) / 2;
            }
        }
        else
        {
            // Tall or square page first fills the view height, then shrinks to the width if that
            // overflows.
            scaledHeight = viewHeight;
            scaledWidth = (int)(pageWidth * ((float)scaledHeight / pageHeight));

            if (scaledWidth > viewWidth)
            {
                // Rescale the height before overwriting scaledWidth, because the ratio uses the
                // old width.
                scaledHeight = (int)(scaledHeight * ((float)viewWidth / scaledWidth));
                scaledWidth = viewWidth;
                offsetX = 0;
                offsetY = (viewHeight - scaledHeight) / 2;
            }
            else
            {
                offsetX = (viewWidth - scaledWidth) / 2;
                offsetY = 0;
            }
        }
    }

    /**
     * Requires fitToView first, since it reads scaledWidth and scaledHeight; a zero scaled side
     * gives NaN or infinity before the int cast.
     */
    public void limitToMax(int maxLimit)
    {

        boundedWidth = scaledWidth;
        boundedHeight = scaledHeight;

        // Limit the shorter side to maxLimit, keeping the aspect ratio
        if (boundedWidth > boundedHeight)
        {
            if (boundedHeight > maxLimit)
            {
                boundedHeight = maxLimit;
                // e.g. 800x400 with maxLimit 200 gives 400x200.
                boundedWidth = (int)((float)maxLimit / scaledHeight * boundedWidth);
            }

        } else
        {
            if (boundedWidth > maxLimit)
            {
                boundedWidth = maxLimit;
                boundedHeight = (int)((float)maxLimit / scaledWidth * boundedHeight);
            }

        }

    }


}
