// Stand-in for TensorFlow's Android inference runtime and the trained style model: the runtime's native library
// loads only on Android and the model file is not to be had. It keeps what is fed, and its network hands the
// image fed as "input" back unchanged on every output that is run.
package org.tensorflow.contrib.android;

import android.content.res.AssetManager;

import java.util.HashMap;
import java.util.Map;

public class TensorFlowInferenceInterface {
    private static final String IMAGE_INPUT = "input";

    private final Map<String, float[]> fed = new HashMap<>();
    private final Map<String, float[]> outputs = new HashMap<>();

    /**
     * Loads no model, so any name passes, while the library fails on a model it cannot load.
     */
    public TensorFlowInferenceInterface(AssetManager assetManager, String model) {
    }

    public void feed(String inputName, float[] src, long... dims) {
        fed.put(inputName, src.clone());
    }

    public void run(String[] outputNames, boolean enableStats) {
        for (String outputName : outputNames) {
            outputs.put(outputName, fed.get(IMAGE_INPUT));
        }
    }

    public void fetch(String outputName, float[] dst) {
        float[] output = outputs.get(outputName);
        System.arraycopy(output, 0, dst, 0, dst.length);
    }
}
