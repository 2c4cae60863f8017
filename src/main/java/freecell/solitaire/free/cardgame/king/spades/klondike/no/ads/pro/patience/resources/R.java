package freecell.solitaire.free.cardgame.king.spades.klondike.no.ads.pro.patience.resources;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f110058;
  }

  public static final class xml {
    private xml() {}

    public static final int my_backup_rules = 0x7f140001;

    /**
     * This file defines application's Network Security Configuration
     */
    public static final int network_security_config = 0x7f140002;
  }
}
