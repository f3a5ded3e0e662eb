/*
 * Paints a path-shaped picture element by tiling a bitmap across its fill. updateMatrix rebuilds
 * the fill chain from the picture's fill and then delegates to the superclass. setupFill later
 * reads that chain to find the image, loads a bitmap sized to the view, and installs it as a
 * repeating shader with optional alpha. setupFill depends on updateMatrix having run at least
 * once, because bitmapFill is assigned nowhere else.
 */
package com.lanrobex.office.powerpoint.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.lanrobex.office.powerpoint.elementprops.PictureShape;
import com.lanrobex.office.powerpoint.shapestyle.ImageFile;
import com.lanrobex.office.powerpoint.shapestyle.StyleHolder;
import com.lanrobex.office.powerpoint.ids.SequenceId;
import com.lanrobex.office.powerpoint.style.IntProperty;
import com.lanrobex.office.powerpoint.style.PropertyEntry;
import com.lanrobex.office.powerpoint.view.text2.ViewUnits;

/**
 * 以图片平铺填充的PathShape。
 * 
 * 
 */
public final class BitmapFillShape extends PathShapeView {

	/**
	 * Fill value chain for the picture, replaced on every updateMatrix call.
	 */
	private ValueChain bitmapFill;

	public BitmapFillShape(ViewUnits viewContext, StyleHolder styleHolder,
			PictureShape el, ScaleProvider scaleProvider) {
		super(viewContext, styleHolder, el, scaleProvider);
	}

	@Override
	protected final void setupFill(Paint p) {
		super.setupFill(p);

		final PropertyEntry pb = (PropertyEntry) bitmapFill.getValue();

		final IntProperty alpha = pb.getAlpha();
		final SequenceId styleId = pb.getStyle();
		final ImageFile iFile = getParentGroup().getContext()
				.getImage(styleId);
		if (iFile == null) {
			return;
		}
		final Bitmap bitmap = getViewContext().getSettings().loadBitmap(
				iFile,
				styleId, (int) getWidth(), (int) getHeight());
		if (bitmap == null) {
			// 获取图片失败，渲染一个透明块
			p.setColor(Color.TRANSPARENT);
			return;
		}

		// Opaque white resets the paint alpha to 255. A stored alpha of 50000 then gives 50000 /
		// 1000 / 100 * 255 = 127.
		p.setColor(Color.WHITE);
		p.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT));
		// 取alpha
		if (alpha != null)
			p.setAlpha((int) ((alpha.getValue() / 1000f / 100) * 255));
	}

	@Override
	protected final void updateMatrix() {
		bitmapFill = new ValueChain(((PictureShape) getShape()).getFill());
		super.updateMatrix();
	}
}
