package freecell.solitaire.free.cardgame.king.spades.klondike.no.ads.pro.patience;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "freecell.solitaire.free.cardgame.king.spades.klondike.no.ads.pro.patience";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.17.4.20230515";
  public static final int VERSION_CODE = 11704;
}
