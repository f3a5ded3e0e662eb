/*
 * Maps a shape element to the view class that draws it, testing its runtime type in a fixed order
 * and casting it for the matching constructor. The first matching test wins, so this order decides
 * the result for an element that passes more than one test. An element matching none of the tested
 * types throws IllegalStateException rather than returning null.
 */
package com.lanrobex.office.powerpoint.view;

import com.lanrobex.office.powerpoint.elementprops.ConnectorShape;
import com.lanrobex.office.powerpoint.elementprops.GroupShape;
import com.lanrobex.office.powerpoint.elementprops.ShapeTree;
import com.lanrobex.office.powerpoint.elementprops.TableElementContext;
import com.lanrobex.office.powerpoint.elementprops.TextElementContext;
import com.lanrobex.office.powerpoint.elementprops.PictureShape;
import com.lanrobex.office.powerpoint.elementprops.ShapeElement;
import com.lanrobex.office.powerpoint.shapestyle.StyleHolder;
import com.lanrobex.office.powerpoint.view.text2.ViewUnits;

public final class ShapeViewFactory {

    public static ShapeView createView(final ViewUnits viewUnits,
                                       final StyleHolder parentGroup, final ShapeElement shape,
                                       final ScaleProvider scaleProvider) {
        // Text elements are tested first, so they become PlaceholderView even if they also match a
        // later type.
        if (TextElementContext.class.isInstance(shape)) {
            return new PlaceholderView(viewUnits, parentGroup,
                    (TextElementContext) shape, scaleProvider);
        } else if (PictureShape.class.isInstance(shape)) {
            return new BitmapFillShape(viewUnits, parentGroup,
                    (PictureShape) shape, scaleProvider);
        } else if (ShapeTree.class.isInstance(shape)) {
            // ShapeTree is tested before GroupShape and gets NoChildGroup, whose constructor takes
            // no scale provider.
            return new NoChildGroup(viewUnits, parentGroup,
                    (GroupShape) shape);
        } else if (GroupShape.class.isInstance(shape)) {
            return new ShapeGroup(viewUnits, parentGroup,
                    (GroupShape) shape, scaleProvider);
        } else if(PictureShape.class.isInstance(shape)){
        	return new BitmapFillShape(viewUnits, parentGroup, (PictureShape)shape, scaleProvider);
        }else if (TableElementContext.class.isInstance(shape)){
        	return new TableShapeView(viewUnits,parentGroup,(TableElementContext)shape,scaleProvider);
        }else if(ConnectorShape.class.isInstance(shape)){
        	return new ConnectorShapeView(viewUnits, parentGroup, (ConnectorShape)shape, scaleProvider);
        } 
        else {
            throw new IllegalStateException("Uncompatible shape.");
        }
    }

}
