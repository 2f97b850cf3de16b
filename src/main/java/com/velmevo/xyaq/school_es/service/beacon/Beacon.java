/*
 * Immutable value for one parsed iBeacon advertisement. All four fields are final and set once in
 * the constructor, so an instance never changes after it is built.
 */
package com.velmevo.xyaq.school_es.service.beacon;

/**
 * One iBeacon advertisement as BeaconScanManager reads it: proximity UUID, major, minor and the
 * calibrated TX power.
 */
public class Beacon {

    public final String uuid;
    public final int major;
    public final int minor;
    public final int power;

    public Beacon(String uuid, int major, int minor, int power) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.power = power;
    }
}
