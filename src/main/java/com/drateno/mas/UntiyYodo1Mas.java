package com.drateno.mas;

/**
 * The misspelt, deprecated name of the Unity bridge; only its native ad placement is still used
 * (by the deprecated Yodo1MasNativeUtil.addNativeView). The bridge itself is UnityYodo1Mas.
 */
@Deprecated
public class UntiyYodo1Mas {

    /**
     * A plain holder with no checks: the size, position and offsets are stored exactly as given.
     */
    @Deprecated
    public static class NativeAdConfig {
        public int width;
        public int height;
        public int position;
        public int x;
        public int y;
        public int offsetX;
        public int offsetY;
    }
}
