package com.baidu.cesium.hash;

/**
 * Marker type for the tagged constructor of {@link ReflectiveAlgorithm.ReflectiveHasher}.
 */
public abstract class AccessTag {
}
