package com.bun.miitmdid.interfaces;

/** Stand-in (device identifier service): hears whether the device has the ids, and their supplier. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
