package com.lanrobex.emf.base;

// Marker for records after which reading stops
public abstract interface StateRecord {
}
