package com.talvatro.cxnj.njzxc.util;

import java.io.Serializable;
import java.util.Map;

/**
 * 可序列化的Map, for passing a map in a Bundle.
 */
public class SerializableMap implements Serializable {

    /**
     * Every value must itself be Serializable, or writing the Bundle fails with
     * NotSerializableException.
     */
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
