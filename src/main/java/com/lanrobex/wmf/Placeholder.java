/*
 * Empty final class with no fields, constructors or methods declared.
 */
package com.lanrobex.wmf;

public final class Placeholder 
{

}
