/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.lanrobex.office.powerpoint.view;

class EnumSwitchMaps2 {
}
