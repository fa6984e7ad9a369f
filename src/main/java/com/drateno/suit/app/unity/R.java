package com.drateno.suit.app.unity;

public final class R {  public static final class raw {
    public static final int drateno_games_config=0x7f060000;
    private raw() {}
  }
    private R() {}
}
