/*
 * Pairs a display String with an integer id so the pair can be used wherever a CharSequence is
 * expected; charAt, length, subSequence and toString all work on the text, and getId returns the
 * id.
 */
package com.htc.calendar;

 public class ItemValue implements CharSequence
 {
   private String text = null;
   private int itemId = -1;

   public ItemValue(String theText, int theItemId)
   {
     this.text = theText;
     this.itemId = theItemId;
   }
   
   public int getId()
   {
     return this.itemId;
   }

   public char charAt(int index)
   {
     return this.text.charAt(index);
   }

   public int length()
   {
     return this.text.length();
   }

   public CharSequence subSequence(int start, int end)
   {
     return this.text.subSequence(start, end);
   }

   public String toString()
   {
     return this.text;
   }
 }
