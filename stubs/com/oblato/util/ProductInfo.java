/* Stand-in for the appliance maker's product info: one model of the ModelInfo table. */
package com.oblato.util;

public class ProductInfo {

    private final String modelName;
    private final long maxBps;

    public ProductInfo(String modelName, long maxBps) {
        this.modelName = modelName;
        this.maxBps = maxBps;
    }

    public String getModelName() {
        return modelName;
    }

    /** Throughput of the model in bits per second, 0 if unknown. */
    public long getMaxBps() {
        return maxBps;
    }
}
