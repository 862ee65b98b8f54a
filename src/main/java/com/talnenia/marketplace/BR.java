/*
 * Defines only the catch-all binding id, zero, for data binding.
 */
package com.talnenia.marketplace;

public class BR {
  public static final int _all = 0;
}
