/*
 * Exposes the single menu resource id, copied unchanged from R.menu.
 */
package app.res;

public final class Menus
{
  public static final int menu_barcode_scanner = R.menu.menu_barcode_scanner;
}
