package com.alibaba.zennorio.service.model;

/**
 * The kind of server cluster the SDK talks to; it picks the API names and versions.
 */
public enum CGServiceClusterType {
    CO_CONSTRUCTION_CLUSTER,
    CO_CONSTRUCTION_MUL_CLUSTER,
    SELF_BUILT_CLUSTER,
    CLUSTER_VERSION_2
}
