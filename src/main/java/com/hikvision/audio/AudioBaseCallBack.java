/*
 * Empty marker interface; it declares no methods, so implementing it adds no behaviour.
 */
package com.hikvision.audio;

public interface AudioBaseCallBack {
}
