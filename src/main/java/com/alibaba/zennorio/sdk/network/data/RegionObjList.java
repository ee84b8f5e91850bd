/*
 * Serializable holder for a list of CGRegionObj entries, starting as an empty ArrayList rather
 * than null.
 */
package com.alibaba.zennorio.sdk.network.data;

import com.alibaba.zennorio.service.model.CGRegionObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RegionObjList implements Serializable {

    public List<CGRegionObj> regionlist = new ArrayList<>();
}
