/*
 * Holds one shared constant, an Integer version value of 2.
 */
package com.ixvalio;

public class AppConstants {
  public final static Integer VERSION = 2;
}
