/*
 * Lists the kinds of slide layout as an enum.
 */
package com.lanrobex.office.powerpoint.shapestyle;

/**
 * Slide layout kinds (ST_SlideLayoutType).
 */
public enum SlideLayout {
	/**
	 * Constants are in alphabetical order. Reordering or renaming them changes what ordinal() and
	 * valueOf return.
	 */
	Blank, CharAndText, Chart, ClipArtAndText, ClipArtAndVerticalText, Custom, Diagram, FourObjects, MediaAndText, None, Object, ObjectAndText, ObjectAndTwoObject, ObjectOverText, PictureAndCaption, SectionHeader, Table, Text, TextAndChar, TextAndClipArt, TextAndMedia, TextAndObject, TextAndTwoObjects, TextOverObject, Title, TitleAndObject, TitleAndObjectAndCaption, TitleOnly, TwoColumnText, TwoObjects, TwoObjectsAndObject, TwoObjectsAndText, TwoObjectsOverText, TwoTextAndTwoObjects, VerticalText, VerticalTitleAndText, VerticalTitleAndTextOverChart
}
