/*
 * Collects the tab characters of one line, and its spaces when justifying, in text order, and
 * hands them out one at a time. A line's use runs as follows: reset, then optionally enableJustify
 * and setLineWidth, then scanSeparators, then peekPosition and nextStop as the renderer reaches
 * each stop.
 */
package com.lanrobex.office.powerpoint.view.text;

import com.lanrobex.office.powerpoint.elementprops.StyledText;

import java.util.ArrayList;

final class TabStopList {
		private ArrayList stops = new ArrayList();
		private boolean justifying = false;
		/**
		 * Index of the next stop to hand out.
		 */
		private int cursor = 0;
		float spaceWidth = 0;
		private float lineWidth = 0f;
		
		protected TabStopList() {
		}
		
		protected final void reset() {
			stops.clear();
			justifying = false;
			cursor = 0;
			spaceWidth = 0f;
			lineWidth = 0f;
		}

		protected final void setLineWidth(float lineWidth) {
			this.lineWidth = lineWidth;
		}
		
		/**
		 * Spaces are recorded only if justifying was enabled before this call. spaceWidth is the
		 * line width set so far divided by the number of spaces: 60 over 3 spaces gives 20 each.
		 */
		protected final void scanSeparators(int offset,int length,StyledText text) {
			CharSequence chars = text.getText(offset,length);
			int tabCount = 0,spaceCount = 0,count = chars.length();
			
			char ch;
			spaceWidth = 0f;
			for (int i = 0; i < count; i++) {
				ch = chars.charAt(i);
				if (this.justifying && ch == ' ') {
					TabStop tab = new TabStop();
					tab.position = offset + i;
					tab.type = 0;
					stops.add(tab);
					spaceCount++;
				} else if (ch == '\t') {
					TabStop tab = new TabStop();
					tab.position = offset + i;
					tab.type = 1;
					tab.index = tabCount;
					tabCount++;
					stops.add(tab);
				}
			}
			spaceWidth = this.lineWidth / (float)spaceCount;
		}

		/**
		 * Returns the position of the next stop without advancing, or -1 when none remain.
		 */
		protected final int peekPosition() {
			if (stops.size() <= cursor) {
				return -1;
			}
			TabStop stop = (TabStop) stops.get(cursor);
			return stop.position;
		}

		protected final void enableJustify() {
			this.justifying = true;
		}

  	/**
  	 * Returns the next stop and advances past it, or returns null when none remain.
  	 */
  	protected final TabStop nextStop() {
  		TabStop tab;
  		if (stops.size() > cursor) {
  			tab = (TabStop) stops.get(cursor);
  			cursor++;
  		} else {
  			tab = null;
  		}
			return tab;
		}
	}
