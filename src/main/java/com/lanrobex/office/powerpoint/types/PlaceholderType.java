/*
 * Seventeen placeholder kinds; when matching placeholders, SlideRenderer counts CenteredTitle as
 * Title, and Subtitle, Object and a missing kind as Body.
 */
package com.lanrobex.office.powerpoint.types;

/**
 * Placeholder kinds (ST_PlaceholderType).
 */
public enum PlaceholderType {
	Body, CenteredTitle, Chart, ClipArt, DateTime, Diagram, Footer, Header, Media, None, Object, Picture, SlideImage, SlideNumber, Subtitle, Table, Title
}
