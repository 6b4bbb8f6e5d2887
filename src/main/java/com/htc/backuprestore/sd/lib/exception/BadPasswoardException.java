/*
 * Checked exception whose getMessage returns its own stored message, or null when built without
 * one.
 */
package com.htc.backuprestore.sd.lib.exception;

public class BadPasswoardException extends Exception{
  private String message;
  public BadPasswoardException(){
  }
  
  public BadPasswoardException(String message){
    this.message = message;
  }

  public String getMessage(){
    return message;
  }
}
