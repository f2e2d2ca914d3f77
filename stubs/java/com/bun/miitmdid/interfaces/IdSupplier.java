package com.bun.miitmdid.interfaces;

/** Stand-in (device identifier service): gives the device's advertising id. */
public interface IdSupplier {
    /**
     * Only getOAID here; the real supplier also gives VAID and AAID.
     */
    String getOAID();
}
