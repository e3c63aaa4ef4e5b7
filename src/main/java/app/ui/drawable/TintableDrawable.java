/*
 * Drawable that paints nothing and ignores alpha and color-filter changes. Asking it for a tint
 * list throws NullPointerException, which is what throw null raises.
 */
package app.ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.b_2;

// Drawable that implements the tint interface.
public class TintableDrawable extends Drawable implements b_2 {
  
  @Override
  public void draw(Canvas canvas) {

  }
  
  @Override
  public void setAlpha(int alpha) {
    
  }
  
  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    
  }
  
  @Override
  public int getOpacity() {
    // Reported as OPAQUE even though draw paints no pixels.
    return PixelFormat.OPAQUE;
  }
  
  public ColorStateList getTintList() {
    throw null;
  }
}
