/*
 * Shows the outcome of an image load on a SmartImageView: a non-null bitmap is displayed,
 * otherwise the fallback resource if one was given, and then the optional completion listener is
 * told.
 */
package cn.teltaren.xxt.notice.widget.smartimageview;

import android.graphics.Bitmap;

class SmartImageView$1
  extends SmartImageTask.OnCompleteHandler
{
  private final SmartImageView imageView;
  private final Integer fallbackResource;
  private final SmartImageTask.OnCompleteListener completeListener;
  
  SmartImageView$1(SmartImageView paramSmartImageView, Integer paramInteger, SmartImageTask.OnCompleteListener paramOnCompleteListener)
  {
    this.imageView = paramSmartImageView;
    this.fallbackResource = paramInteger;
    this.completeListener = paramOnCompleteListener;
  }
  
  @Override
  public void onComplete(Bitmap paramBitmap)
  {
    if (paramBitmap != null) {
      this.imageView.setImageBitmap(paramBitmap);
    } else if (this.fallbackResource != null) {
      this.imageView.setImageResource(this.fallbackResource.intValue());
    }
    // The listener runs after the view is updated, even when the bitmap and fallback were both
    // null and the view kept its old image.
    if (this.completeListener != null) {
      this.completeListener.onComplete();
    }
  }
}
