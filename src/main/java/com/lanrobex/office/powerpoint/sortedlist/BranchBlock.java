/*
 * Top level of a two-level list: each slot holds a LeafBlock, and its key is the largest absolute
 * position stored in that leaf. Leaf keys are relative to the previous slot's key, so
 * relativeOffset and absoluteOffset subtract or add keys[searchId - 1]; slot 0 uses positions
 * unchanged. insert sends a position to the first slot whose key is not below it, or to the last
 * slot when it lies beyond all of them. A leaf holding 512 or more entries is split when the
 * position is new.
 */
package com.lanrobex.office.powerpoint.sortedlist;

import java.io.Serializable;

/**
 * Contains list of blocks (root part of a list block tree).
 */
public final class BranchBlock extends Block {
    public BranchBlock() {
        LeafBlock leafBlock = (new LeafBlock());
        // With Integer.MIN_VALUE as the starting key, the first insert always raises it to the
        // inserted position.
        keys[0] = Integer.MIN_VALUE;
        values[0] = leafBlock;
        count = 1;
    }

    protected BranchBlock(int size) {
        super(size);
    }

    public int absoluteOffset(int searchId, int position) {
        if (searchId > 0) {
            // Example: if slot 0's key is 700 and slot 1's leaf holds relative key 5, the absolute
            // position is 705.
            return position + keys[searchId - 1];
        }
        return position;
    }

    public void insert(Serializable t, int position) {
        if (count <= 0) {
            throw new IllegalStateException();
        }
        // size > 0.
        int searchId = search(position);
        // A position past the last slot's key goes to the last leaf.
        if (searchId == count) {
            searchId--;
        }
        LeafBlock searchResult = (LeafBlock) getValue(searchId);
        int newPosition = relativeOffset(searchId, position);

        // A full leaf splits only for a new key; replacing an existing key never enlarges it.
        if (searchResult.size() >= 512
                && !searchResult.containsKey(newPosition)) {
            // Split
            int lastKey = lastKey();
            int nextId = searchId + 1;
            LeafBlock rightBlock = (new LeafBlock());
            // The position lies inside the covered range, so a slot is opened after the current
            // one and the leaf splits into it.
            if (position <= lastKey) {
                setCount(nextId,1);
                // If split throws, the slot opened above is removed again before rethrowing, so no
                // slot is left without a leaf.
                try {
                    searchResult.split(newPosition, t, rightBlock);
                } catch (Error e) {
                    setCount(nextId + 1,-1);
                    throw e;
                } catch (RuntimeException e) {
                    setCount(nextId + 1,-1);
                    throw e;
                }
                // This key must be updated before keys[nextId] is computed, because
                // absoluteOffset(nextId, ...) adds keys[searchId].
                keys[searchId] = absoluteOffset(searchId,
                        searchResult.lastKey());
                values[nextId] = rightBlock;
                keys[nextId] = absoluteOffset(nextId, rightBlock.lastKey());
            } else {
                // Appending beyond the last key is valid only when the target is the last slot.
                if (nextId != count) {
                    throw new IllegalStateException();
                }
                // The new right leaf gets the pair with its key relative to the current last slot
                // key, and count is set only after the slot is filled.
                int newCount = openGap(nextId,1);
                rightBlock.append(relativeOffset(nextId, position), t);
                values[nextId] = rightBlock;
                keys[nextId] = absoluteOffset(nextId, rightBlock.lastKey());
                this.count = newCount;
            }
        } else {
            searchResult.insertPosition(newPosition, t);
            // Raises the slot key when the position extends past it, as on the first insert or
            // when appending to the last leaf.
            if (position > keys[searchId]) {
                keys[searchId] = position;
            }
        }
    }

    public int relativeOffset(int searchId, int position) {
        if (searchId > 0) {
            return position - keys[searchId - 1];
        }
        return position;
    }

}
