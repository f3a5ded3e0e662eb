/*
 * Holds a fixed table from single-byte character codes to replacement strings and looks codes up
 * in it. The static block fills the map once when the class is initialised. It reuses one Integer
 * variable, and the assignment expressions box each code as the key. Where a code is put twice,
 * the second put replaces the first, so only the later string is ever returned. getSymbol performs
 * a plain lookup and returns null for any code without an entry.
 */
package com.lanrobex.wmf;

import java.util.HashMap;

public final class SymbolMap
{
	/**
	 * Raw HashMap keyed by Integer with String values. The capacity of 200 rounds up to a 256-slot
	 * table, whose resize threshold of 192 exceeds the 189 distinct keys, so filling it never
	 * resizes.
	 */
	private static HashMap symbols = new HashMap(200);
	
	/**
	 * Runs once at class load, before any getSymbol call can read the map.
	 */
	static
	{
		// code is assigned inside each put call, so each put uses the latest assigned key; puts
		// without an assignment reuse the previous key.
		Integer code = 0x0020;
		symbols.put(code," ");
		// Same key as the line above, so 0x20 ends up mapped to this string and the preceding one
		// is discarded.
		symbols.put(code,"\u00A0");
		symbols.put(code = 0x0021,"!");
		symbols.put(code = 0x0022,"\u2200");
		symbols.put(code = 0x0023,"#");
		symbols.put(code = 0x0024,"\u2203");
		symbols.put(code = 0x0025,"%");
		symbols.put(code = 0x0026,"&");
		symbols.put(code = 0x0027,"\u220B");
		symbols.put(code = 0x0028,"(");
		symbols.put(code = 0x0029,")");	
		symbols.put(code = 0x002A,"\u2217");
		symbols.put(code = 0x002B,"+");
		symbols.put(code = 0x002C,",");
		symbols.put(code = 0x002D,"\u2212");
		symbols.put(code = 0x002E,".");
		symbols.put(code = 0x002F,"/");
		symbols.put(code = 0x0030,"0");
		symbols.put(code = 0x0031,"1");   
		symbols.put(code = 0x0032,"2");	
		symbols.put(code = 0x0033,"3");      	
		symbols.put(code = 0x0034,"4");       	
		symbols.put(code = 0x0035,"5");	
		symbols.put(code = 0x0036,"6");	
		symbols.put(code = 0x0037,"7");	
		symbols.put(code = 0x0038,"8");
		symbols.put(code = 0x0039,"9");		
		symbols.put(code = 0x003A,":");
		symbols.put(code = 0x003B,";");
		symbols.put(code = 0x003C,"<");
		symbols.put(code = 0x003D,"=");
		symbols.put(code = 0x003E,">");	
		symbols.put(code = 0x003F,"?");	
		symbols.put(code = 0x0040,"\u2245");	
		symbols.put(code = 0x0041,"\u0391");		
		symbols.put(code = 0x0042,"\u0392");		
		symbols.put(code = 0x0043,"\u03A7");
		symbols.put(code = 0x0044,"\u0394");
		// No new assignment, so this overwrites the 0x44 entry; lookups of 0x44 return this
		// string.
		symbols.put(code,"\u2206");
		symbols.put(code = 0x0045,"\u0395");	
		symbols.put(code = 0x0046,"\u03A6");
		symbols.put(code = 0x0047,"\u0393");	
		symbols.put(code = 0x0048,"\u0397");			
		symbols.put(code = 0x0049,"\u0399");	
		symbols.put(code = 0x004A,"\u03D1");
		symbols.put(code = 0x004B,"\u039A");
		symbols.put(code = 0x004C,"\u039B");
		symbols.put(code = 0x004D,"\u039C");
		symbols.put(code = 0x004E,"\u039D");       	   	
		symbols.put(code = 0x004F,"\u039F");
		symbols.put(code = 0x0050,"\u03A0");
		symbols.put(code = 0x0051,"\u0398");
		symbols.put(code = 0x0052,"\u03A1");
		symbols.put(code = 0x0053,"\u03A3");   	
		symbols.put(code = 0x0054,"\u03A4");   	
		symbols.put(code = 0x0055,"\u03A5");
		symbols.put(code = 0x0056,"\u03C2");
		symbols.put(code = 0x0057,"\u03A9");
		// Again reuses the key, replacing the value just stored for 0x57.
		symbols.put(code,"\u2126");
		symbols.put(code = 0x0058,"\u039E");
		symbols.put(code = 0x0059,"\u03A8");
		symbols.put(code = 0x005A,"\u0396");
		symbols.put(code = 0x005B,"[");
		symbols.put(code = 0x005C,"\u2234");
		symbols.put(code = 0x005D,"]");   	
		symbols.put(code = 0x005E,"\u22A5");
		symbols.put(code = 0x005F,"_");
		symbols.put(code = 0x0060,"\uF8E5");
		symbols.put(code = 0x0061,"\u03B1");
		symbols.put(code = 0x0062,"\u03B2");
		symbols.put(code = 0x0063,"\u03C7");
		symbols.put(code = 0x0064,"\u03B4");
		symbols.put(code = 0x0065,"\u03B5");   	
		symbols.put(code = 0x0066,"\u03C6");         
		symbols.put(code = 0x0067,"\u03B3");    
		symbols.put(code = 0x0068,"\u03B7");
		symbols.put(code = 0x0069,"\u03B9");
		symbols.put(code = 0x006A,"\u03D5");    
		symbols.put(code = 0x006B,"\u03BA");
		symbols.put(code = 0x006C,"\u03BB");    
		symbols.put(code = 0x006D,"\u00B5");
		// Replaces the 0x6D value set on the previous line.
		symbols.put(code,"\u03BC");
		symbols.put(code = 0x006E,"\u03BD");    
		symbols.put(code = 0x006F,"\u03BF");    
		symbols.put(code = 0x0070,"\u03C0");       
		symbols.put(code = 0x0071,"\u03B8");
		symbols.put(code = 0x0072,"\u03C1");   	
		symbols.put(code = 0x0073,"\u03C3");
		symbols.put(code = 0x0074,"\u03C4");   	
		symbols.put(code = 0x0075,"\u03C5");         
		symbols.put(code = 0x0076,"\u03D6");            
		symbols.put(code = 0x0077,"\u03C9");     
		symbols.put(code = 0x0078,"\u03BE");      
		symbols.put(code = 0x0079,"\u03C8"); 
		symbols.put(code = 0x007A,"\u03B6");     
		symbols.put(code = 0x007B,"{");   	
		symbols.put(code = 0x007C,"|");  	
		symbols.put(code = 0x007D,"}");        
		symbols.put(code = 0x007E,"\u223C");
		// Codes jump from 0x7E to 0xA0 here, so 0x7F through 0x9F have no entry and getSymbol
		// returns null for them.
		symbols.put(code = 0x00A0,"\u20AC");
		symbols.put(code = 0x00A1,"\u03D2");
		symbols.put(code = 0x00A2,"\u2032");
		symbols.put(code = 0x00A3,"\u2264");      
		symbols.put(code = 0x00A4,"\u2044");
		// Replaces the 0xA4 value just stored.
		symbols.put(code,"\u2215");
		symbols.put(code = 0x00A5,"\u221E");
		symbols.put(code = 0x00A6,"\u0192");         
		symbols.put(code = 0x00A7,"\u2663");
		symbols.put(code = 0x00A8,"\u2666");      
		symbols.put(code = 0x00A9,"\u2665");   
		symbols.put(code = 0x00AA,"\u2660");
		symbols.put(code = 0x00AB,"\u2194");
		symbols.put(code = 0x00AC,"\u2190");   
		symbols.put(code = 0x00AD,"\u2191");     
		symbols.put(code = 0x00AE,"\u2192");   
		symbols.put(code = 0x00AF,"\u2193");   
		symbols.put(code = 0x00B0,"\u00B0");   	
		symbols.put(code = 0x00B1,"\u00B1");   
		symbols.put(code = 0x00B2,"\u2033");
		symbols.put(code = 0x00B3,"\u2265");
		symbols.put(code = 0x00B4,"\u00D7");   	
		symbols.put(code = 0x00B5,"\u221D");
		symbols.put(code = 0x00B6,"\u2202");
		symbols.put(code = 0x00B7,"\u2022");        
		symbols.put(code = 0x00B8,"\u00F7");
		symbols.put(code = 0x00B9,"\u2260");    
		symbols.put(code = 0x00BA,"\u2261"); 	
		symbols.put(code = 0x00BB,"\u2248");
		symbols.put(code = 0x00BC,"\u2026");
		symbols.put(code = 0x00BD,"\uF8E6");  
		symbols.put(code = 0x00BE,"\uF8E7");   	
		symbols.put(code = 0x00BF,"\u21B5");
		symbols.put(code = 0x00C0,"\u2135");
		symbols.put(code = 0x00C1,"\u2111");    
		symbols.put(code = 0x00C2,"\u211C");      
		symbols.put(code = 0x00C3,"\u2118");            
		symbols.put(code = 0x00C4,"\u2297");      
		symbols.put(code = 0x00C5,"\u2295");    
		symbols.put(code = 0x00C6,"\u2205");    
		symbols.put(code = 0x00C7,"\u2229");
		symbols.put(code = 0x00C8,"\u222A");       
		symbols.put(code = 0x00C9,"\u2283");   
		symbols.put(code = 0x00CA,"\u2287");   	
		symbols.put(code = 0x00CB,"\u2284"); 	
		symbols.put(code = 0x00CC,"\u2282");         
		symbols.put(code = 0x00CD,"\u2286");
		symbols.put(code = 0x00CE,"\u2208");  
		symbols.put(code = 0x00CF,"\u2209"); 	
		symbols.put(code = 0x00D0,"\u2220");
		symbols.put(code = 0x00D1,"\u2207");      	
		symbols.put(code = 0x00D2,"\uF6DA");      
		symbols.put(code = 0x00D3,"\uF6D9");
		symbols.put(code = 0x00D4,"\uF6DB");
		symbols.put(code = 0x00D5,"\u220F"); 
		symbols.put(code = 0x00D6,"\u221A");   
		symbols.put(code = 0x00D7,"\u22C5");   
		symbols.put(code = 0x00D8,"\u00AC");
		symbols.put(code = 0x00D9,"\u2227");   
		symbols.put(code = 0x00DA,"\u2228");      	
		symbols.put(code = 0x00DB,"\u21D4");   
		symbols.put(code = 0x00DC,"\u21D0"); 
		symbols.put(code = 0x00DD,"\u21D1");     
		symbols.put(code = 0x00DE,"\u21D2");     
		symbols.put(code = 0x00DF,"\u21D3");     
		symbols.put(code = 0x00E0,"\u25CA");    
		symbols.put(code = 0x00E1,"\u2329");  
		symbols.put(code = 0x00E2,"\uF8E8");     
		symbols.put(code = 0x00E3,"\uF8E9");  	
		symbols.put(code = 0x00E4,"\uF8EA");  	
		symbols.put(code = 0x00E5,"\u2211");      
		symbols.put(code = 0x00E6,"\uF8EB");    
		symbols.put(code = 0x00E7,"\uF8EC");    
		symbols.put(code = 0x00E8,"\uF8ED");   
		symbols.put(code = 0x00E9,"\uF8EE");     
		symbols.put(code = 0x00EA,"\uF8EF");      
		symbols.put(code = 0x00EB,"\uF8F0");      
		symbols.put(code = 0x00EC,"\uF8F1");    
		symbols.put(code = 0x00ED,"\uF8F2");      
		symbols.put(code = 0x00EE,"\uF8F3");      
		symbols.put(code = 0x00EF,"\uF8F4");
		// 0xF0 is skipped, so it too has no entry. The table ends at 0xFE, and codes outside 0x20
		// to 0xFE return null.
		symbols.put(code = 0x00F1,"\u232A");
		symbols.put(code = 0x00F2,"\u222B");
		symbols.put(code = 0x00F3,"\u2320");      
		symbols.put(code = 0x00F4,"\uF8F5");      
		symbols.put(code = 0x00F5,"\u2321");       
		symbols.put(code = 0x00F6,"\uF8F6");
		symbols.put(code = 0x00F7,"\uF8F7"); 
		symbols.put(code = 0x00F8,"\uF8F8");  
		symbols.put(code = 0x00F9,"\uF8F9");   
		symbols.put(code = 0x00FA,"\uF8FA");    
		symbols.put(code = 0x00FB,"\uF8FB");      	
		symbols.put(code = 0x00FC,"\uF8FC");   	
		symbols.put(code = 0x00FD,"\uF8FD");    
		symbols.put(code = 0x00FE,"\uF8FE");    
	}
	
	/**
	 * Boxes the int argument to an Integer, which equals the boxed keys, and returns the stored
	 * String or null when the code is absent. For example, 0x44 gives the second string stored for
	 * it and 0x80 gives null.
	 */
	public static String getSymbol(int character)
	{
		// The cast is needed because the raw map returns Object; every value put into it is a
		// String, so the cast cannot fail.
		return (String)symbols.get(character);
	}
}
