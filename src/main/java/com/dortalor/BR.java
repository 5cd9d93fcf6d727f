/*
 * Integer ids naming data-binding variables; DataBinderMapperImpl maps them back to names.
 */
package com.dortalor;

public class BR {
  public static final int _all = 0;

  public static final int model = 2;

  public static final int shopData = 1;
}
