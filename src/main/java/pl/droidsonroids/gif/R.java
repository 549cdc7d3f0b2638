package pl.droidsonroids.gif;

/**
 * Resource identifiers used in library.
 */
public final class R {

    /**
     * Helper class containing attribute identifiers used in library.
     */
    public static final class attr {
        public static final int gifSource = 0x7f030179;
        public static final int freezesAnimation = 0x7f030176;
        public static final int isOpaque = 0x7f03019e;
        public static final int loopCount = 0x7f030239;
        private attr() {}
    }

    /**
     * Helper class containing styleable identifiers used in library.
     */
    public static final class styleable {
        public static final int[] GifTextureView = {0x7f030179, 0x7f03019e};
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;

        public static final int[] GifView = {0x7f030176, 0x7f030239};
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_loopCount = 1;

        private styleable() {}
    }
}
