/*
 * Looks up paragraph and span properties by outline level in a chain of ParagraphDefaults. For a
 * given level, resolveLevel loads that level's paragraph stream from the root, and the span block
 * nested in it, into two fields that findProperty and findSpanProperty read right after. A miss,
 * or a level with no entry, sends the same query to the parent chain, which starts as
 * ParagraphDefaults.DEFAULT_CHAIN. Both fields are shared state, overwritten on each call.
 */
package com.lanrobex.office.powerpoint.resolve;

import com.lanrobex.office.powerpoint.style.ByteStream;
import com.lanrobex.office.powerpoint.style.CharacterPropertyBlock;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.ParagraphDefaults;
import com.lanrobex.office.powerpoint.style.ColorRef;
import com.lanrobex.office.powerpoint.style.ValueHolder;

public class TextPropertyChain {
	private int cachedLevel = Integer.MAX_VALUE;
	private TextPropertyChain parent;
	private ParagraphDefaults root;

	public TextPropertyChain(ParagraphDefaults root) {
		this.root = root;
		parent = ParagraphDefaults.DEFAULT_CHAIN;
	}

	private ByteStream paragraphProps;
	private CharacterPropertyBlock spanProps;

	// 级别0-8对应属性805-813，其他级别使用804
	private void resolveLevel(int level) {
		if (cachedLevel == Integer.MAX_VALUE || cachedLevel != level) {
			ColorRef defls = root;
			int levelID = 804;
			// Example: level 3 reads property 808, while level 9 or -1 matches no case and reads
			// 804.
			switch (level) {
			case 0:
				levelID = 805;
				break;
			case 1:
				levelID = 806;
				break;
			case 2:
				levelID = 807;
				break;
			case 3:
				levelID = 808;
				break;
			case 4:
				levelID = 809;
				break;
			case 5:
				levelID = 810;
				break;
			case 6:
				levelID = 811;
				break;
			case 7:
				levelID = 812;
				break;
			case 8:
				levelID = 813;
				break;
			}
			ValueHolder val = (ValueHolder) defls.getProperty(levelID);
			if (val == null) {
				paragraphProps = null;
				spanProps = null;
				return;
			}
			paragraphProps = (ByteStream) val.getValue();

			// The span block is property 220 inside the level's paragraph stream; without it, only
			// span lookups fall through to the parent.
			ValueHolder spVal = (ValueHolder) paragraphProps.getProperty(220);
			if (spVal == null) {
				spanProps = null;
			} else {
				spanProps = (CharacterPropertyBlock) spVal.getValue();
			}

		}
	}

	public EmptyValue findProperty(int level, int id) {
		resolveLevel(level);
		EmptyValue value = paragraphProps != null ? paragraphProps
				.getProperty(id) : null;
		if (value == null && parent != null) {
			value = parent.findProperty(level, id);
		}
		return value;
	}

	public void setParent(TextPropertyChain parentProperties) {
		parent = parentProperties;
	}

	public EmptyValue findSpanProperty(int level,
			int id) {
		resolveLevel(level);
		EmptyValue value = spanProps != null ? spanProps.getProperty(id)
				: null;
		if (value == null && parent != null) {
			value = parent.findSpanProperty(level, id);
		}
		return value;
	}

}
