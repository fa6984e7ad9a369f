package com.drateno.ski;

public final class R {
  private R() {}
  public static final class array {
    public static final int TACloneCrashConfig=0x7f010000;
    private array() {}
  }
  public static final class color {
    public static final int staticSplashScreenBackgroundColor=0x7f020000;
    private color() {}
  }
  public static final class drawable {
    public static final int app_banner=0x7f030000;
    private drawable() {}
  }
  public static final class id {
    public static final int thinking_analytics_clone_tag_view_fragment_name=0x7f040000;
    public static final int thinking_analytics_clone_tag_view_id=0x7f040001;
    public static final int thinking_analytics_clone_tag_view_ignored=0x7f040002;
    public static final int thinking_analytics_clone_tag_view_onclick_timestamp=0x7f040003;
    public static final int thinking_analytics_clone_tag_view_properties=0x7f040004;
    public static final int thinking_analytics_clone_tag_view_value=0x7f040005;
    public static final int unitySurfaceView=0x7f040006;
    private id() {}
  }
  public static final class mipmap {
    /**
     * Launcher icons
     */
    public static final int app_icon=0x7f050000;
    public static final int app_icon_round=0x7f050001;
    private mipmap() {}
  }
  public static final class raw {
    public static final int drateno_games_config=0x7f060000;
    private raw() {}
  }
  public static final class string {
    public static final int FreeformWindowOrientation_landscape=0x7f070000;
    public static final int FreeformWindowOrientation_portrait=0x7f070001;
    public static final int FreeformWindowSize_maximize=0x7f070002;
    public static final int FreeformWindowSize_phone=0x7f070003;
    public static final int FreeformWindowSize_tablet=0x7f070004;
    public static final int app_name=0x7f070005;
    public static final int game_view_content_description=0x7f070006;
    private string() {}
  }
  public static final class style {
    public static final int BaseGameTheme=0x7f080000;
    public static final int BaseUnityTheme=0x7f080001;
    public static final int GameTheme=0x7f080002;
    public static final int GameTheme_Translucent=0x7f080003;
    public static final int UnityThemeSelector=0x7f080004;
    public static final int UnityThemeSelector_Translucent=0x7f080005;
    private style() {}
  }
}
