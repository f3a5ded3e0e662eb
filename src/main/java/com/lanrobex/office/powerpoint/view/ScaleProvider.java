/*
 * Supplies x and y scale factors; groups pass themselves to the children they create.
 */
package com.lanrobex.office.powerpoint.view;

public interface ScaleProvider {
	double getScaleX();
	double getScaleY();
}
