/*
 * Converts between "#RRGGBB" strings and red, green and blue components. getRGB validates the
 * string with CheckHex, then reads each two-digit pair through HexColor2Decimal and HexDigit2Dec,
 * and prints the three values rather than returning them. getRandColor goes the other way and
 * formats three integers as an upper-case hex colour.
 */
package com.hc360.imgup.common.util;

public class ColorCoventUtil {
	/**
	 * @param strcolor
	 * [#FF00FF]
	 */
	
 public static void getRGB(String strcolor) {
        // strcolor must not be null, because isHexColor calls length() on it; invalid input only
        // prints a message and returns.
        if (CheckHex(strcolor))
        {
        
            // The pairs start at offsets 1, 3 and 5, after the '#'; "#FF00FF" gives r 255, g 0, b
            // 255.
            int r = HexColor2Decimal(strcolor, 1);
            int g = HexColor2Decimal(strcolor, 3);
            int b = HexColor2Decimal(strcolor, 5);
            System.out.println(" r:" + r + "  g:" + g + " b:" + b);
           
     
        }
    } 
 private static int HexColor2Decimal(String colorstr, int pos)
 {
     // High digit times 16 plus low digit, e.g. 'F','F' gives 15*16+15 = 255.
     return 16 * HexDigit2Dec(colorstr.charAt(pos)) + HexDigit2Dec(colorstr.charAt(pos + 1));

 }

 private static int HexDigit2Dec(char digit)
 {
     switch (digit)
     {
         case '0':
             return 0; 
         case '1': 
             return 1; 
         case '2': 
             return 2; 
         case '3':
             return 3; 
         case '4': 
             return 4; 
         case '5': 
             return 5; 
         case '6': 
             return 6; 
         case '7':
             return 7; 
         case '8':
             return 8; 
         case '9':
             return 9; 
         case 'A':
             return 10;
         case 'a': 
             return 10;
         case 'B':
             return 11; 
         case 'b':
             return 11; 
         case 'C':
             return 12;
         case 'c':
             return 12;
         case 'D': 
             return 13;
         case 'd': 
             return 13; 
         case 'E': 
             return 14; 
         case 'e': 
             return 14; 
         case 'F': 
             return 15; 
         case 'f': 
             return 15; 
         // Reached only for non-hex characters, which isHexColor rejects before any call gets
         // here.
         default: 
             return 0;
     }
 }

 private static boolean CheckHex(String colorstr)
 {
     if (!isHexColor(colorstr))
     {
         System.out.println("不是颜色值");
         return false;
     }
 	
     return true; 
 }

 private static boolean isHexColor(String h)
 {
     if (h.length() == 7 && h.charAt(0) == '#')
     {
         for (int i = 1; i < 7; i++)
         {
             int c = h.charAt(i); 
             // 48–57, 65–70 and 97–102 are the character codes of '0'–'9', 'A'–'F' and 'a'–'f'.
             if (!((48 <= c && c <= 57) || (65 <= c && c <= 70) || (97 <= c && c <= 102)))
             {
                 return false; 
             }
         }
         return true;
     }
     return false;
 	
 }
 public static String getRandColor(int r,int g,int b){ 
   String sr = Integer.toHexString(r).toUpperCase();
   String sg = Integer.toHexString(g).toUpperCase(); 
   String sb = Integer.toHexString(b).toUpperCase(); 
   // Pads single-digit values so each channel is two characters: (255, 8, 0) gives "#FF0800".
   // Components outside 0–255 produce more digits.
   sr=(sr.length()==1)?("0"+sr):sr;
   sg=(sg.length()==1)?("0"+sg):sg;
   sb=(sb.length()==1)?("0"+sb):sb;

   return "#"+sr+sg+sb; 
} 

}
