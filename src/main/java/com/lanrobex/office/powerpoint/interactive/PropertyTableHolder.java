/*
 * Reads a 4-byte little-endian int and then the PropertyTable that immediately follows it.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public final class PropertyTableHolder
{
  private int intValue;
  private PropertyTable propertyTable;

  public PropertyTableHolder()
  {
  }

  public PropertyTableHolder(byte[] data, int offset, int length)
  {
    this.intValue = LittleEndian.getInt(data, offset);
    this.propertyTable = new PropertyTable();
    // The constructor discards the nested table's size, unlike parse.
    this.propertyTable.parse(data, offset + 4);
  }

  public final int getIntValue()
  {
    return this.intValue;
  }

  public final int parse(byte[] data, int offset)
  {
    this.intValue = LittleEndian.getInt(data, offset);
    this.propertyTable = new PropertyTable();
    // The total is the 4-byte int plus what the nested table consumed, for example 4 + 10 = 14.
    return 4 + this.propertyTable.parse(data, offset + 4);
  }

  public final PropertyTable getPropertyTable()
  {
    return this.propertyTable;
  }
}
