/*
 * Holds one integer per list level and prints each as listLevelN:value on its own line, printing
 * nothing when the array is null.
 */
package com.lanrobex.office.powerpoint.view.table;

public final class ListLevels {

    /**
     * Position in the array is the level number used in toString; e.g. {1, 3} prints listLevel0:1
     * and listLevel1:3.
     */
    public int[] levelValues;

    @Override
    public final String toString() {

        StringBuilder lStringBuilder = new StringBuilder();
        if (this.levelValues != null) {
            for (int lCounter = 0; lCounter < this.levelValues.length; ++lCounter) {
                lStringBuilder.append("listLevel").append(lCounter).append(":").append(this.levelValues[lCounter])
                        .append("\n");
            }
        }
        return lStringBuilder.toString();
    }
}
