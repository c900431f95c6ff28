package com.renrimex.stylish.constants;

/**
 * Shared configuration values for model loading and image sizing.
 */
public class Constants {

    /**
     * This is the app ID used for some Ads.
     */
    public static final String ADWordsAppID = "ca-app-pub-0000000000000000~0000000000";

    /**
     * Default input size height and width.
     */
    public static final int desiredSize = 720;

    /**
     * Model ROOT.
     */
    public static final String MODEL_FILE = "file:///android_asset/stylize_quantized.pb";

    /**
     * Input ROOT.
     */
    public static final String INPUT_NODE = "input";

    /**
     * Style ROOT.
     */
    public static final String STYLE_NODE = "style_num";

    /**
     * Output ROOT.
     */
    public static final String OUTPUT_NODE = "transformer/expand/conv3/conv/Sigmoid";

    /**
     * Number of available styles
     */
    public static final int NUM_STYLES = 26;


}
