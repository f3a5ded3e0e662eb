/*
 * Base type for colors that turn into a packed ARGB int through resolve against a ColorMap. The
 * static factories pick the subclass: RGB, scaled and HSL inputs become a fixed RgbColor at once,
 * while system, scheme and preset colors stay symbolic. Resolving AUTO or PLACEHOLDER throws, so
 * callers check which kind they hold first.
 */
package com.lanrobex.office.powerpoint.style;

import android.graphics.Color;
import com.lanrobex.office.powerpoint.SystemColor;
import com.lanrobex.office.powerpoint.geom.ColorMap;
import com.lanrobex.office.powerpoint.geom.SchemeColor;
import com.lanrobex.office.powerpoint.types.PresetColor;

public abstract class ColorValue implements EmptyValue {

	public static final ColorValue AUTO = new AutoColor();
	public static final ColorValue PLACEHOLDER = new PlaceholderColor();
	public static final ColorValue TRANSPARENT = new RgbColor(0x00000000);
	public static final ColorValue BLACK = new RgbColor(0xFF000000);
	public static final ColorValue RED = new RgbColor(0xFFFF0000);
	public static final ColorValue WHITE = new RgbColor(0xFFFFFFFF);

	public abstract int resolve(ColorMap colorMap);
	
	public boolean isAuto() {
		return false;
	}

	/**
	 * Drops any bits above the low 24 and makes the color opaque, e.g. 0x12FF8000 becomes
	 * 0xFFFF8000.
	 */
	public static ColorValue fromRgb(int rgb) {
		return new RgbColor(Color.rgb( (rgb >> 16) & 0xFF, 
								(rgb >>  8) & 0xFF, 
								(rgb      ) & 0xFF));
	}
	
	public static ColorValue fromArgb(int alpha, int rgb) {
		return new RgbColor(Color.argb( alpha,
									(rgb >> 16) & 0xFF, 
									(rgb >>  8) & 0xFF, 
									(rgb      ) & 0xFF));		
	}
	
	/**
	 * Each channel is integer-divided by 1000000, so inputs are channel values scaled by a
	 * million: 255000000 gives 255, and anything below 1000000 gives 0.
	 */
	public static ColorValue fromRgbPercent(int r, int g, int b) {
		return new RgbColor(Color.rgb( r / 1000000, 
								g / 1000000, 
								b / 1000000));
	}

	public static ColorValue fromArgbPercent(int a, int r, int g, int b) {
		return new RgbColor(Color.argb( a, 
								r / 1000000, 
								g / 1000000, 
								b / 1000000));
	}
	
	public static ColorValue fromSysColor(SystemColor sysColor) {
		return new SysColor(sysColor);
	}

	public static ColorValue fromStyleColor(SchemeColor styleColor) {
		return new StyleColorRef(styleColor);
	}
	
	public static ColorValue fromPalette(PresetColor palette) {
		return new PaletteColor(palette);
	}
	
	public static ColorValue fromHsl(int hue, int saturability, int luminance) {
		// With no saturation the result is grey from luminance alone: luminance 50000 gives 50 /
		// 100 * 255 = 127.5, cast to 127.
		if (saturability == 0) {
			int grey = (int) ((luminance / 1000 / 100.0f * 255.0f));
			return new RgbColor(Color.rgb(grey, grey, grey));
		}
			
		// hue as a fraction of the full circle
		float h = hue / 60000 / 360.0f;
		float l = luminance / 1000 / 100.0f;
		float s = saturability / 1000 / 100.0f;
		
		// temp1 and temp2 are the upper and lower channel bounds; e.g. hue 0, saturation 100000,
		// luminance 50000 give l 0.5, s 1.0, temp1 1.0, temp2 0.0.
		float temp1 = l < 0.5 ? l * (1.0f + s) : l + s - l * s;
		float temp2 = 2.0f * l - temp1;		
		
		float tr = h + (1.0f/3.0f);
		float tg = h;
		float tb = h - (1.0f/3.0f);
		
		float r, g, b;
		// Each channel offset is wrapped once into 0..1; with h 0 the blue offset -1/3 becomes
		// 2/3.
		tr = tr < 0.0f ? tr + 1.0f : tr;
		tg = tg < 0.0f ? tg + 1.0f : tg;
		tb = tb < 0.0f ? tb + 1.0f : tb;
		
		tr = tr > 1.0f ? tr - 1.0f : tr;
		tg = tg > 1.0f ? tg - 1.0f : tg;
		tb = tb > 1.0f ? tb - 1.0f : tb;
		
		// Piecewise ramp per channel: rising below 1/6, flat at temp1 up to 1/2, falling until
		// 2/3, then temp2; in the example r is 1.0 while g and b come out at about 0, giving
		// opaque pure red.
		if (tr < (1.0f/6.0f))
			r = temp2 + (temp1 - temp2) * 6.0f * tr;
		else if (tr >= (1.0f/6.0f) && tr <= (1.0f/2.0f)) 
			r = temp1;
		else if ((1.0f/2.0f) < tr && tr < (2.0f/3.0f)) 
			r = temp2 + (temp1 - temp2) * 6.0f * ((2.0f/3.0f) - tr);
		else 
			r = temp2;
		
		if (tg < (1.0f/6.0f))
			g = temp2 + (temp1 - temp2) * 6.0f * tg;
		else if (tg >= (1.0f/6.0f) && tg <= (1.0f/2.0f)) 
			g = temp1;
		else if ((1.0f/2.0f) < tg && tg < (2.0f/3.0f)) 
			g = temp2 + (temp1 - temp2) * 6.0f * ((2.0f/3.0f) - tg);
		else 
			g = temp2;
		
		if (tb < (1.0f/6.0f))
			b = temp2 + (temp1 - temp2) * 6.0f * tb;
		else if (tb >= (1.0f/6.0f) && tb <= (1.0f/2.0f)) 
			b = temp1;
		else if ((1.0f/2.0f) < tb && tb < (2.0f/3.0f)) 
			b = temp2 + (temp1 - temp2) * 6.0f * ((2.0f/3.0f) - tb);
		else 
			b = temp2;
		
		return new RgbColor(Color.rgb((int) (r * 255), (int) (g * 255), (int) (b * 255)));
	}

}
