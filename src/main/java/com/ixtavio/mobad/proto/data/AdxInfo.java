package com.ixtavio.mobad.proto.data;

import java.util.List;

/**
 * ADX part of an ad response.
 */
public class AdxInfo {
    public static class ExtInfo {
        public Integer type;
        public List<String> data;
    }
}
