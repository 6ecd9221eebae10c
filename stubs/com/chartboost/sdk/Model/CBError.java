// Stand-in for the Chartboost SDK's CBError: the reasons a load can fail (the stand-in never fails one, so none is listed).
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
    }
}
